/*
 * Builds a home screen with two parts: a grid of six tool tiles, each of which toasts its own
 * label when clicked, and a horizontal container filled with four copies of a scroll item layout.
 * initMvp sets the content view through data binding, and onCreate then looks up the grid and
 * container from that layout.
 */
package edition.lkapp.ygdw.view;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.utils.DensityUtils;
import com.utils.IToast;

import edition.framwork.pojo.SqryIndexToolData;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.adapter.SqryToolsAdapter;

import java.util.ArrayList;
import java.util.List;

public class YgdwIndexActivity extends BaseActivity {

    private GridView gvTools;
    private ViewDataBinding binding;
    private List<SqryIndexToolData> toolsData;
    private LinearLayout llScContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById here relies on the content view from initMvp already being set; otherwise
        // it returns null.
        gvTools = (GridView) findViewById(R.id.gv_tools);
        // The same list is kept in toolsData and handed to the adapter.
        gvTools.setAdapter(new SqryToolsAdapter(this, toolsData = getToolsData()));
        llScContainer = (LinearLayout) findViewById(R.id.ll_sc_container);
        //设置横向滚动列表的子项
        setScChildViews(4);
    }

    @Override
    protected void initMvp() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sqry_index);
    }

    /**
     * 设置横向滚动列表的子项目
     *
     * @param count 子项目数量
     */
    private void setScChildViews(int count) {
        // A new LayoutParams object is built for every child, so no two views share one set of
        // parameters.
        for (int i = 0; i < count; i++) {
            //设置宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.screenRatio(this, 0.95f),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            //设置右边边距
            params.rightMargin = DensityUtils.dp2px(this, 10f);
            //加载子项目布局并添加
            View view = View.inflate(this, R.layout.sqry_index_scroll_item_layout, null);
            // Children are added in loop order, so with count 4 the container ends up holding four
            // identical items.
            llScContainer.addView(view, params);
        }
    }

    /**
     * 获取首页顶部标签的信息
     *
     * @return 返回标签信息
     */
    private List<SqryIndexToolData> getToolsData() {
        List<SqryIndexToolData> sqryIndexToolDataList = new ArrayList<>();
        // Every click handler casts the clicked view to TextView and toasts its text. A view of
        // any other type would throw ClassCastException.
        sqryIndexToolDataList.add(new SqryIndexToolData("信息管理", R.drawable.icon_info_manage, (view) -> {
            IToast.toast(((TextView) view).getText().toString());
        }));//信息管理
        sqryIndexToolDataList.add(new SqryIndexToolData("信息查询", R.drawable.icon_info_query, (view) -> {
            IToast.toast(((TextView) view).getText().toString());
        }));//信息查询
        sqryIndexToolDataList.add(new SqryIndexToolData("辖区概况", R.drawable.icon_summary, (view) -> {
            IToast.toast(((TextView) view).getText().toString());
        }));//辖区概况
        sqryIndexToolDataList.add(new SqryIndexToolData("辖区访客", R.drawable.icon_customer, (view) -> {
            IToast.toast(((TextView) view).getText().toString());
        }));//辖区访客
        sqryIndexToolDataList.add(new SqryIndexToolData("系统设置", R.drawable.icon_settings, (view) -> {
            IToast.toast(((TextView) view).getText().toString());
        }));//系统设置
        // Sixth and last tile. Like the other five, it only shows a toast.
        sqryIndexToolDataList.add(new SqryIndexToolData("敬请期待", R.drawable.icon_lookfoward, (view) -> {
            IToast.toast(((TextView) view).getText().toString());
        }));//敬请期待
        return sqryIndexToolDataList;
    }
}
