/*
 * Loads rows of a server table query page by page into a list and lets the user open or choose
 * one. initMvp reads the table name, where clause, search string and display fields from the
 * intent, builds the list, then requests page 1. Every response goes through the one
 * RemoteSqlResult instance. It appends rows and full JSON strings on success, or rolls back the
 * page counter when a page is empty or fails. onloadMore requests the next page. A click either
 * opens the detail class with the row's JSON or, in unit mode, broadcasts it as ACTION_UNIT_ITEM
 * and closes the screen.
 */
package edition.lkapp.common.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lk.R;
import com.lk.databinding.ActivityBaseListLayoutBinding;
import com.utils.IToast;
import com.widget.lib.LoadMoreListView;

import edition.framwork.http.base.ResponseBody;
import edition.lkapp.common.adapter.BaseListAdapter;
import edition.lkapp.common.model.BaseListViewModel;
import edition.lkapp.common.presenter.BaseJsonPresenter;
import edition.lkapp.common.presenter.ReqSqlPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 只要获取activity中需要显示的json name
 * 和json tag 相似的
 */

public class BaseSqlListUnitActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    private BaseListViewModel viewModel;
    private String tableName;
    private String whereStr;
    private ActivityBaseListLayoutBinding binding;
    private BaseListAdapter adapter;
    /**
     * 1-based number of the last page asked for, rolled back by the callbacks on an empty or
     * failed page.
     */
    private int currentIndex;
    public static final int START_INDEX = 1;
    private RemoteSqlResult remoteSqlResult;
    private ReqSqlPresenter presenter;
    private boolean isUnitMode;
    private String[] getName;   //想要传回的json字段
    private String[] showFields;// 显示字段数组
    private Class detailClazz;
    /**
     * Grows from each response alongside the adapter rows, so a clicked position indexes the
     * matching row's JSON.
     */
    private List<String> jsonList = new ArrayList<>();
    private String searchStr;
    private BaseJsonPresenter parseJson;
    public static final String ACTION_UNIT_ITEM = "unit_item_adress";
    /**
     * Filled, together with the next two arrays, only when "sffy" is "yes"; otherwise null.
     */
    private String[] tranceDict;//字典project编号
    private String[]  dictPath;//字典path
    private String[] fileName ; //字典表名称

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {

        initIntent();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_list_layout);
        viewModel = new BaseListViewModel(binding);

        presenter = new ReqSqlPresenter();
        parseJson = new BaseJsonPresenter();
        initView();

        remoteSqlResult = new RemoteSqlResult();
        // -1 stands as the count before the first response and after any empty or failed one.
        viewModel.setCount(-1);
        currentIndex = START_INDEX;
        requestData(START_INDEX);
    }

    private void initView() {
        viewModel.setActivityStyle("列表展示", STATUS_BLUE);
        binding.listView.setOnLoadMoreListener(this);
        // The adapter lays out rows by showFields, so the "showField" extra must be read before
        // this.
        adapter = new BaseListAdapter(this, showFields);
        viewModel.initListView(adapter, this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        //是否用于选择模式
        isUnitMode = intent.getBooleanExtra("isUnitMode", false);
        //想要传回的字段
        getName = intent.getStringArrayExtra("getName");
        //显示字段
        showFields = intent.getStringArrayExtra("showField");
        //表名
        tableName = intent.getStringExtra("tableName");
        //whereStr
        whereStr = intent.getStringExtra("whereStr");
        //搜索字符串
        searchStr = intent.getStringExtra("searchStr");
        //点击item之后的跳转class
        detailClazz = (Class) intent.getSerializableExtra("className");
        //是否需要翻译
        if(intent.getStringExtra("sffy")!=null) {
            if ("yes".equals(intent.getStringExtra("sffy"))) {
                tranceDict = intent.getStringArrayExtra("tranceDict");
                dictPath = intent.getStringArrayExtra("dictPath");
                fileName = intent.getStringArrayExtra("fileName");
            }
        }
    }

    private void requestData(final int page) {
        createLoadingDialog(false);

        // Page number plus the shared callback; because the callback is shared, overlapping
        // requests would all adjust the same currentIndex.
        presenter.requestServer(BaseSqlListUnitActivity.this, whereStr, searchStr, tableName, page, true, remoteSqlResult);
    }

    class RemoteSqlResult extends ResponseBody<String> {
        @Override
        public void onSuccess(final String result) {
            super.onSuccess(result);
            closeLoadingDialog();
            if (!TextUtils.isEmpty(result)) {
                jsonList.addAll(parseJson.parseJson(result));
                List show = parseJson.parseJson(getName, result);
                adapter.appendData(show);
                // Ends the loading state so the list can ask for more again.
                loadComplete();
                viewModel.setCount(adapter.getCount());
            } else {
                boolean isStartIndex = currentIndex == START_INDEX;
                // Example: currentIndex 4 with an empty reply goes back to 3, so the next scroll
                // requests page 4 again; at page 1 it stays 1.
                currentIndex = isStartIndex ? START_INDEX : --currentIndex;
                loadComplete();
                viewModel.setCount(-1);
                IToast.toast("没有数据.");
            }
        }

        @Override
        public void onError(String result) {
            closeLoadingDialog();
            boolean isStartIndex = currentIndex == START_INDEX;
            currentIndex = isStartIndex ? START_INDEX : --currentIndex;
            loadComplete();
            viewModel.setCount(-1);
            IToast.toast("没有数据.");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isUnitMode) {
            Intent intent = new Intent(BaseSqlListUnitActivity.this, detailClazz);
            intent.putExtra("jsons", jsonList.get(position));
            startActivity(intent);
        } else {  //回传父页面
            // Unit mode: broadcast limited to this app's package with the row's JSON under "data",
            // then this screen finishes.
            Intent intent = new Intent();
            intent.setAction(ACTION_UNIT_ITEM);
            intent.setPackage(getPackageName());
            intent.putExtra("data", jsonList.get(position));
            sendBroadcast(intent);
            finish();
        }
    }

    private void loadComplete() {
        binding.listView.setLoadCompleted();
    }

    @Override
    public void onloadMore() {
        // Counter goes up before the request, e.g. from 2 to 3, so page 3 is fetched.
        int currentIndex1 = ++currentIndex;
        requestData(currentIndex1);
    }
}
