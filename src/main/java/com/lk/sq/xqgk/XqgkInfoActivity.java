/*
 * Shows a summary of the jurisdiction's housing, unit and personnel figures, read from the local
 * database when the presenter says no request is needed and otherwise fetched from the server.
 * initMvp builds the database helper, binding, view model and presenter, then sets up the view and
 * loads data. The title-bar action reloads through the same path. A server reply is a
 * comma-separated string that is split, shown and handed to the presenter to store, and the
 * database helper is closed when the activity is destroyed.
 */
package com.lk.sq.xqgk;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityXqgkInfoBinding;
import com.lk.util.DBHelper;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.framwork.http.base.ResponseBody;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.model.XqgkViewModel;
import edition.lkapp.sqry.presenter.XqgkPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据展示页面
 */
public class XqgkInfoActivity extends BaseActivity {
    private XqgkViewModel viewModel;
    ActivityXqgkInfoBinding binding;
    private DBHelper db;
    private XqgkPresenter presenter;

    protected void initMvp(){
        db=new DBHelper(this);
        binding= DataBindingUtil.setContentView(XqgkInfoActivity.this,R.layout.activity_xqgk_info);
        viewModel=new XqgkViewModel(binding);
        presenter = new XqgkPresenter(this);
        // initView and refreshData both go through viewModel, presenter and db, so these must be
        // created first.
        initView();
        refreshData();
    }

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    private void initView(){
        viewModel.setTitle("辖区信息概括",STATUS_BLUE, view -> {
            refreshData();
        });
        viewModel.setBigTitle("房屋信息","单位信息","人员信息");
        // Content starts empty (null) until cached or server data arrives.
        viewModel.setContent(null);

        addSy();
    }

    /**
     * 添加水印背景
     */
    private void addSy(){
        // Watermark lines are the account, the jyxm value and the current time as twelve digits
        // (year, month, day, hour, minute).
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmm");
        List<String> list=new ArrayList<>();
        SharedPreferences sp = this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        list.add(sp.getString("user_account",null));
        list.add(sp.getString("jyxm",null));
        list.add(format.format(new Date()));

        LinearLayout layout=(LinearLayout)findViewById(R.id.syLayout);
        layout.setBackground(new WaterMarkBg(this,list,-30,13));
    }

    private void refreshData(){
        createLoadingDialog();
        // The loading dialog is opened first on both paths. The cached path closes it after a
        // delay, and the server path closes it in XqgkInfoResult.
        if(!presenter.isNeedRequest(db)) {
            final String[] data = presenter.getDatabaseData(db);
            viewModel.setContent(data);
            delayCloseLoadingDialog();
            return;
        }
        presenter.getXqgkServerData(new XqgkInfoResult());
    }

    private class XqgkInfoResult extends ResponseBody{
        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            closeLoadingDialog();
            // A null or empty reply only shows a toast. Existing content stays and nothing is
            // stored.
            if(TextUtils.isEmpty(s)){
                IToast.toast("暂无数据展示!");
                return;
            }
            // For example, "3,5,7" becomes {"3","5","7"}, which is displayed and then saved, so a
            // later refresh can read it from the database.
            final String[] data = s.split(",");
            viewModel.setContent(data);
            presenter.insertData(data,db);
        }

        @Override
        public void onError(String errorDesc) {
            closeLoadingDialog();
            IToast.toast("暂无数据展示!");
        }
    }

    private void delayCloseLoadingDialog(){
        // Runs on the UI thread after 1000 ms, so the dialog stays visible briefly even when the
        // database read is instant.
        binding.getRoot().postDelayed(()->{
            closeLoadingDialog();
        },1000);
    }
    @Override
    protected void onDestroy() {
        // Any failure while closing is ignored so that super.onDestroy still runs.
        try {
            db.sqlClose();
        }
        catch (Exception e){

        }
        super.onDestroy();
    }
}
