/*
 * Shows a list built from a JSON array handed over in the launching intent, with no network
 * request. initMvp reads the extras first, then binds the layout and builds the adapter from the
 * display fields. After that it sets the row count, appends the rows parsed from the JSON, and
 * draws a watermark behind the list. Tapping a row asks the presenter for that position's element
 * of the array and opens the detail class with it in the "jsons" extra.
 */
package edition.lkapp.common.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityBaseListLayoutBinding;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.adapter.BaseListAdapter;
import edition.lkapp.common.model.BaseListViewModel;
import edition.lkapp.common.presenter.BaseJsonPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*************************************
 * <p>
 * BaseJson 解析json数组的activity类,
 * 可调用的有点击item跳转和显示的字段栏目,
 * 只需在intent传入classname showfield,
 * 因为此activity是json型,所以还须传入json,在下一页
 * 从新的intent获取该json,然后需要定义分配给那些字段.
 *************************************/
public class BaseJsonArraysActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private BaseJsonPresenter presenter;
    private BaseListViewModel viewModel;

    private String jsons;//jsonarray数组
    private String[] showFields;// 显示字段数组
    private Class detailClazz;
    private ActivityBaseListLayoutBinding binding;
    private BaseListAdapter adapter;
    private String[] jsonFields;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    /**
     * Fills every field that the rest of the screen reads from the extras "className",
     * "showField", "getName" and "jsons", so it has to run before the adapter is built.
     */
    private void initIntent() {
        Intent intent = getIntent();
        //要跳转到那一页
        detailClazz = (Class) intent.getSerializableExtra("className");
        //前一页显示字段
        showFields = intent.getStringArrayExtra("showField");
        //前一页想要传的字段
        jsonFields = intent.getStringArrayExtra("getName");
        //json
        jsons = intent.getStringExtra("jsons");
    }

    @Override
    protected void initMvp() {
        initIntent();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_list_layout);
        viewModel = new BaseListViewModel(binding);

        presenter = new BaseJsonPresenter();
        initView();
        viewModel.setCount(presenter.getParsedCount(jsons));
        // jsonFields picks which values of each array element are turned into a row for the
        // adapter.
        adapter.appendData(presenter.parseJson(jsonFields, jsons));
        addSy();
    }

    /**
     * Watermark text has three lines: the stored "user_account", the stored "jyxm" and the current
     * time as a 12-digit year-month-day-hour-minute stamp. Missing preferences yield null entries.
     */
    private void addSy(){
        DateFormat format=new SimpleDateFormat("yyyyMMddHHmm");
        List<String> forTextArray=new ArrayList<>();
        SharedPreferences policeInfo = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        forTextArray.add(policeInfo.getString("user_account",null));
        forTextArray.add(policeInfo.getString("jyxm",null));
        forTextArray.add(format.format(new Date()));
        LinearLayout syLayout=(LinearLayout) findViewById(R.id.syLayout);
        WaterMarkBg waterMarkBg=new WaterMarkBg(this,forTextArray,-30,13);
        syLayout.setBackground(waterMarkBg);
    }
    private void initView() {
        viewModel.setActivityStyle("列表展示", STATUS_BLUE);
        viewModel.setCount(0);
        adapter = new BaseListAdapter(this, showFields);
        viewModel.initListView(adapter, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in the same JSON string the list was built from, so the detail
        // screen gets only the clicked element and must read it from its own "jsons" extra.
        String json = presenter.getJson(jsons, position);
        Intent intent = new Intent(BaseJsonArraysActivity.this, detailClazz);
        intent.putExtra("jsons", json);
        startActivity(intent);
    }
}
