/*
 * Home screen for rental-house owners. initMvp sets activity_sqry_index as the content view, and
 * onCreate then looks up the tool grid and the horizontal scroll container. Those lookups find the
 * views only if that layout is already the content view when super.onCreate returns. The grid gets
 * six tool entries through SqryToolsAdapter, and the container gets four inflated child views.
 */
package edition.lkapp.czf.view;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;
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

/**
 * 出租房主主界面
 */
public class CzfIndexActivity extends BaseActivity {


    private ViewDataBinding binding;
    private GridView gvTools;
    private List<SqryIndexToolData> toolsData;
    private LinearLayout llScContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gvTools = (GridView) findViewById(R.id.gv_tools);
        toolsData = getToolsData();
        gvTools.setAdapter(new SqryToolsAdapter(this,toolsData));
        llScContainer = (LinearLayout) findViewById(R.id.ll_sc_container);
        // Adds four scroll items; setScChildViews adds one child view per count.
        setScChildViews(4);
    }

    @Override
    protected void initMvp() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sqry_index);
    }


    /**
     * 主界面滑动工具条目内容，共用，需要适配条目内容长度
     */
    private void setScChildViews(int c){
        for(int m = 0;m<c;m++){
            // Width comes from DensityUtils.screenRatio with factor 0.95 and the height fills the
            // container; the 10 dp right margin is converted to pixels for the device.
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams
                    (DensityUtils.screenRatio(this,.95f), LinearLayout.LayoutParams.MATCH_PARENT);
            childLayoutParams.rightMargin = DensityUtils.dp2px(this,10);
            // Inflated with no parent, so the child's size comes entirely from childLayoutParams
            // passed to addView.
            View childView = View.inflate(this, R.layout.sqry_index_scroll_item_layout, null);
            llScContainer.addView(childView,childLayoutParams);
        }
    }


    /**
     * 主界面工具条目数据，点击时提示条目名称
     */
    private List<SqryIndexToolData> getToolsData(){
        List<SqryIndexToolData> tools = new ArrayList<>();
        // Each listener casts the view it gets to TextView and shows that text as a toast; if the
        // adapter passed a view that is not a TextView, the cast would throw ClassCastException.
        tools.add(new SqryIndexToolData("信息管理", R.drawable.icon_info_manage, v -> {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            IToast.toast(text);
        }));
        tools.add(new SqryIndexToolData("信息查询",R.drawable.icon_info_query, v -> {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            IToast.toast(text);
        }));
        tools.add(new SqryIndexToolData("辖区概况",R.drawable.icon_summary, v -> {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            IToast.toast(text);
        }));
        tools.add(new SqryIndexToolData("辖区访客",R.drawable.icon_customer, v -> {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            IToast.toast(text);
        }));
        tools.add(new SqryIndexToolData("系统设置",R.drawable.icon_settings, v -> {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            IToast.toast(text);
        }));
        tools.add(new SqryIndexToolData("敬请期待",R.drawable.icon_lookfoward, v -> {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            IToast.toast(text);
        }));
        return tools;
    }

}
