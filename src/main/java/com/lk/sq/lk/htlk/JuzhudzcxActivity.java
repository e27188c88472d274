/*
 * Runs an address search screen. initMvp reads the pick-mode flag, inflates the layout, lets
 * JuzhudzcxViewModel build the input rows and draws a watermark. When search is tapped,
 * clickSearch turns the view model's values into a condition string and sends it to
 * BaseSqlListActivity with the table name, search columns, display settings and
 * HouseOwnerInfoActivity as the detail class. In pick mode this screen closes right after starting
 * the list.
 */
package com.lk.sq.lk.htlk;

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
import edition.lkapp.common.view.BaseSqlListActivity;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @des 居住地址查询Activity
 */

public class JuzhudzcxActivity extends BaseActivity {
    /**
     * Read once from the starting intent, with false as the default. It is forwarded to the list
     * screen and decides whether this screen finishes after a search.
     */
    private boolean isPickMode;
    private ActivityHomeVisitBinding binding;
    private JuzhudzcxViewModel viewModel;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        isPickMode = getIntent().getBooleanExtra("isPickMode", false);
        // The binding must exist before the view model is built, because the view model keeps it
        // and adds rows to binding.llScContainer.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_visit);
        viewModel = new JuzhudzcxViewModel(binding);
        viewModel.setActivityStyle("地址查询", STATUS_BLUE);
        viewModel.initViews();
        // Must run after setContentView, since it looks up syLayout in the inflated content.
        addSy();
    }

    /**
     * The watermark lines are the account and jyxm values from the policeInfo preferences plus the
     * current time stamped to the minute. A missing preference key adds null to the list.
     */
    private void addSy() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> strings = new ArrayList<>();
        SharedPreferences foo = getSharedPreferences("policeInfo", MODE_PRIVATE);
        strings.add(foo.getString("user_account", null));
        strings.add(foo.getString("jyxm", null));
        strings.add(format.format(new Date()));
        LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
        layout.setBackground(new WaterMarkBg(this, strings, -30, 13));
    }

    public void clickSearch(View view) {
        //初始化查询条件
        String dwdm = new LoginPresenter(this, null).getSpString("dwdm", null, this, "policeInfo");
        Intent intent = new Intent();
        intent.setClass(this, BaseSqlListActivity.class);
        intent.putExtra("tableName", "E000");
        intent.putExtra("whereStr", getWhereStr(dwdm));
        intent.putExtra("searchStr", "JWZRQ,ZLQZ,ZLHZ,DYH,SHHZ,MPQZ,MPHZ,FHHZ,ZLH,SH," +
                "FSXZ,FH,MPH,JLX,ZZBH,SSSQ,JWZRQ,DZXZ,JWH,XZJD");
        // showField and getName are passed unchanged for the list screen to use. DZXZ is the only
        // name requested.
        intent.putExtra("showField", new String[]{""});
        intent.putExtra("getName", new String[]{"DZXZ"});
        intent.putExtra("className", HouseOwnerInfoActivity.class);
        intent.putExtra("isPickMode", isPickMode);
        startActivity(intent);
        // In pick mode the search form finishes, so going back from the list skips it.
        if (isPickMode) {
            finish();
        }
    }

    /**
     * 获取查询条件
     */
    private String getWhereStr(String dwdm) {
        // The local names do not follow the getters. room holds the 街路巷 key, room_ the 室号 text and
        // room2 the 警务责任区 key.
        String streetNum = viewModel.getHomeNumText();
        String selectBuilding = viewModel.getHomeNum2Text();
        String selectBuilding2 = viewModel.getPreBuildingText();
        String code = viewModel.getBuildingNumText();
        String unit = viewModel.getUnitNumText();
        String room = viewModel.getDistrictText();
        String room_ = viewModel.getHouseNumText();
        String room2 = viewModel.getJwzrqText();


        StringBuilder sb = new StringBuilder();
        // The fixed base condition is always present, so each optional clause can start with " and
        // ". Clauses are added in this order: MPH, FH, ZLQZ, ZLH, SH, JLX, JWZRQ, DYH. For
        // example, 门牌号 12 and unit key 3 with nothing else set gives "czbs < 3 and cxbs = 0 and
        // MPH='12' and DYH='3'".
        sb.append("czbs < 3 and cxbs = 0");
        // Typed fields are added only when not empty, and their quotes are doubled by escapeSql.
        if (!TextUtils.isEmpty(streetNum)) {
            sb.append(" and MPH='").append(escapeSql(streetNum)).append("'");
        }
        if (!TextUtils.isEmpty(selectBuilding)) {
            sb.append(" and FH='").append(escapeSql(selectBuilding)).append("'");
        }
        // For picker keys, "000" means no selection and skips the clause. Any other key is
        // appended exactly as the picker returns it.
        if (!(selectBuilding2.equals("000"))) {
            sb.append(" and ZLQZ='").append(selectBuilding2).append("'");
        }
        if (!TextUtils.isEmpty(code)) {

            sb.append(" and ZLH='").append(escapeSql(code)).append("'");
        }
        if (!TextUtils.isEmpty(room_)) {
            sb.append(" and SH='").append(escapeSql(room_)).append("'");
        }
        if (!room.equals("000")) {
            sb.append(" and JLX='").append(room).append("'");
        }

        if (!room2.equals("000")) {
            // This is a prefix match on the first eight characters of the 警务责任区 key, so a key
            // "ABCDEFGHIJ" gives JWZRQ like 'ABCDEFGH%'. The key needs at least eight characters,
            // or substring throws.
            sb.append(" and JWZRQ like '").append(room2.substring(0, 8)).append("%'");
        }

        if (!(unit.equals("000"))) {
            sb.append(" and DYH='").append(unit).append("'");
        }

        return sb.toString();
    }

    // 转义用户输入中的单引号，避免破坏查询条件
    private static String escapeSql(String s) {
        // For example, O'Neil becomes O''Neil.
        return s.replace("'", "''");
    }


}
