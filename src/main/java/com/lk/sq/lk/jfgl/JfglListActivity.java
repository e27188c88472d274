/*
 * Shows a read-only list of points records handed over as a JSON array string, with an 添加 button
 * in the title bar. createListViewLayout copies the intent extras into fields, parses the JSON and
 * builds one row per object by reading the keys listed in getName, then gives the rows to
 * TableListAdapterOne. Tapping column 0 only shows a toast. The add button opens JfglAddActivity
 * with the stored person fields and closes this list.
 */
package com.lk.sq.lk.jfgl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.sq.ck.jfgl.JfglAddActivity;
import com.lk.databinding.ActivityBaseListLayoutBinding;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    积分信息列表Activity
 */

public class JfglListActivity extends BaseActivity {
    private ActivityBaseListLayoutBinding binding;

    /**
     * Filled from the starting intent in createListViewLayout and later forwarded by
     * OnClickSaveListener.
     */
    private String lkbh, jsons, rybh, xm, sfzh, zfbs;
    private JSONArray arr;
    /**
     * The two arrays run in parallel: getName[i] is the JSON key for display column i. getName
     * must be at least as long as showField.
     */
    private String[] showField, getName;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_list_layout);
        binding.layoutTitle.tvTitle.setText("积分信息列表");
        ((View) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
        binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);
        binding.layoutTitle.tvRight.setText("添加");
        // The listener reads fields that createListViewLayout fills on the next line, which is in
        // time because a click can only come later.
        binding.layoutTitle.tvRight.setOnClickListener(new JfglListActivity.OnClickSaveListener());
        createListViewLayout();
        addSy();
    }

    private void addSy() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> strings = new ArrayList<>();
        SharedPreferences foo = getSharedPreferences("policeInfo", MODE_PRIVATE);
        strings.add(foo.getString("user_account", null));
        strings.add(foo.getString("jyxm", null));
        strings.add(sDateFormat.format(new Date()));
        LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
        layout.setBackground(new WaterMarkBg(this, strings, -30, 13));
    }

    //初始化列表
    private void createListViewLayout() {
        Intent intent = getIntent();
        jsons = intent.getStringExtra("jsons");
        rybh =intent.getStringExtra("rybh");
        xm=intent.getStringExtra("xm");
        sfzh=intent.getStringExtra("sfzh");
        zfbs=intent.getStringExtra("zfbs");
        lkbh=intent.getStringExtra("lkbh");
        showField = intent.getStringArrayExtra("showField");
        getName = intent.getStringArrayExtra("getName");

        // This placeholder text is handed to the adapter along with the column titles.
        String[] mactionList = {"暂无内容"};
        TableListAdapterOne mAdapter = new TableListAdapterOne(this, showField, mactionList);
        // A null result means no rows are appended.
        arr = getArray(jsons);
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // A bad element is logged and skipped, and the loop goes on with the next index.
                try {
                    mAdapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        mAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

            @Override
            public void onItemClick(int row, int col) {
                // row is the record index and col is the tapped column, passed on as current and
                // position.
                doItemClick(row, col);
            }

        });
        binding.listView.setAdapter(mAdapter);
    }

    //单项目点击--当前只提供了管理功能
    private void doItemClick(int current, int position) {
        // Only column 0 reacts; taps on other columns are ignored.
        switch (position) {
            case 0:
                gotoManage(current);
                break;
            default:
                break;
        }

    }

    private void gotoManage(int current) {
        // The row index is not used; every tap in column 0 shows the same toast.
        IToast.toast("暂不开启该功能，修改操作请到警综完成！");
    }

    //添加监听
    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(JfglListActivity.this, JfglAddActivity.class);
            intent.putExtra("rybh",rybh);
            intent.putExtra("lkbh",lkbh);
            intent.putExtra("xm",xm);
            intent.putExtra("sfzh",sfzh);
            intent.putExtra("zfbs",zfbs);
            startActivity(intent);
            // The list finishes once the add screen starts, so returning from that screen does not
            // come back here.
            finish();
        }
    }

    /**
     * Returns null for null, "", text that is not valid JSON, or an empty array such as "[]". For
     * example, "[{}]" returns a one-element array.
     */
    public JSONArray getArray(String jsons) {
        JSONArray array = null;
        try {
            if (jsons != null && !jsons.equals("")) {
                array = new JSONArray(jsons);
                if (array != null&&array.length()>0) {
                    return array;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获得对应显示字段
    public String[] getStr(JSONObject jsonObject) {
        if (!jsonObject.equals(null)) {
            String[] str = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    str[i] = jsonObject.getString(getName[i]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return str;
        } else {
            return null;
        }
    }
}
