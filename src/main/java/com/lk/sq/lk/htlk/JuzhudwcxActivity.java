/*
 * Unit lookup screen: the layout is set up by JuzhudwcxViewModel and watermarked with the user's
 * account, name and time. clickSearch opens BaseSqlListUnitActivity on table D000, filtered by the
 * district from the "dwdm" preference and, if given, by the entered unit name, and passes along
 * HouseOwnerInfoActivity as the target class and the unit-mode flag. In unit mode this screen
 * closes once the list is opened.
 */
package com.lk.sq.lk.htlk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityHomeVisitBinding;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.BaseSqlListUnitActivity;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * des 居住单位查询
 */
public class JuzhudwcxActivity extends BaseActivity {
    private ActivityHomeVisitBinding binding;
    /**
     * Read from the intent with a default of false; it is forwarded to the list screen and decides
     * whether this screen finishes.
     */
    private boolean isUnitMode;
    private JuzhudwcxViewModel viewModel;

    //重写父类方法(修改状态栏颜色)
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        isUnitMode = getIntent().getBooleanExtra("isUnitMode",false);
        // The view model must be built after the binding exists, and its views are set up before
        // the watermark is added.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_visit);
        viewModel = new JuzhudwcxViewModel(binding);
        viewModel.setActivityStyle("单位查询",STATUS_BLUE);
        viewModel.initViews();
        addSy();
    }
    private void addSy() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> source = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        source.add(preferences.getString("user_account", null));
        source.add(preferences.getString("jyxm", null));
        source.add(formatter.format(new Date()));
        LinearLayout syLayout = findViewById(R.id.syLayout);
        syLayout.setBackground(new WaterMarkBg(this, source, -30, 13));
    }
    /**
     * des 单位搜索
     */
    public void clickSearch(View view) {
        // Despite the local name, this reads the "dwdm" preference; getWhereStr needs at least six
        // characters of it.
        String jwsdwdm = new LoginPresenter(this, null).getSpString("dwdm", null, this, "policeInfo");
        Intent intent = new Intent();
        intent.setClass(this, BaseSqlListUnitActivity.class);
        intent.putExtra("tableName", "D000");
        intent.putExtra("whereStr", getWhereStr(jwsdwdm));
        intent.putExtra("searchStr", "JGBH,DWMC,SSSQ,JWZRQ");
        intent.putExtra("showField", new String[]{""});
        intent.putExtra("getName", new String[]{"DWMC"});
        intent.putExtra("className", HouseOwnerInfoActivity.class);
        intent.putExtra("isUnitMode",isUnitMode);
        startActivity(intent);
        // In unit mode this screen is finished after the list starts, so going back skips it.
        if (isUnitMode) finish();
    }

    private String getWhereStr(String jwsdwdm) {
        // An empty name adds no DWMC condition, leaving only the czbs and district filter.
        String dwmc = viewModel.getHomeDwmcText();
        StringBuilder str =new StringBuilder();
        // The base filter keeps to the district of the officer's unit code (its first 6 characters).
        // For example, with unit 6532019Q0101 and name abc the result is
        // "czbs < 3 and JWZRQ like '653201%' and DWMC like '%abc%'".
        str.append("czbs").append(" < 3").append(" and ").append("JWZRQ like '").append(jwsdwdm.substring(0, 6)).append("%'");
        if (!TextUtils.isEmpty(dwmc)) {
           // 单引号转义，避免破坏查询条件
           str.append(" and DWMC like '%").append(dwmc.replace("'", "''")).append("%'");
        }
        return str.toString();
    }
}
