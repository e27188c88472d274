/*
 * Builds the address search form inside binding.llScContainer and exposes getters that
 * JuzhudzcxActivity reads when it builds its query. Text rows return what was typed through
 * getRightText. Picker rows return the selected key through getRightKey, and the activity treats
 * "000" as no choice. initViews must run before any getter, because every row field is null until
 * then.
 */
package com.lk.sq.lk.htlk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityHomeVisitBinding;

import edition.framwork.ui.spanner.ItemCheckView;
import edition.framwork.ui.spanner.ItemEditView;
import edition.framwork.utils.DensityUtil;

/**
 * @des 居住地址查询ViewModel
 */

public class JuzhudzcxViewModel {
    private ItemEditView homeNumView;
    private ItemEditView houseNumView;
    private ItemEditView buildingNumView;
    private ItemEditView homeNum2View;
    private ItemCheckView preBuildingView;
    private ItemCheckView unitNumView;
    private ItemCheckView districtView;
    private ItemCheckView jwzrqView;
    private ActivityHomeVisitBinding binding;

    public JuzhudzcxViewModel(ActivityHomeVisitBinding binding) {
        this.binding = binding;
    }

    public void setActivityStyle(String title, int color) {
        binding.layoutTitle.tvTitle.setText(title);
        ((View) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(color);
    }

    public void initViews() {
        // Any view's context works here. It is used to inflate the spacer and convert dp to
        // pixels.
        Context context = binding.layoutTitle.ivLeft.getContext();
        homeNumView = new ItemEditView("门牌号", "请输入正确的门牌号", binding.llScContainer);
        homeNum2View = new ItemEditView("副号", "请输入", binding.llScContainer);

        ((ViewGroup) homeNum2View.getLeftView().getParent().getParent()).getChildAt(1).setVisibility(View.GONE);
        // The spacer is added directly after the 副号 row and before the first picker, so moving
        // these lines moves the visible gap.
        View itemSpan = View.inflate(context, R.layout.common_item_10dp_span_layout, null);

        // The height is 10 dp converted to pixels for the current screen density, and the width
        // fills the container.
        LinearLayout.LayoutParams params10 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 10f));
        binding.llScContainer.addView(itemSpan, params10);

        // Picker options come from R.array.pre_building. The activity adds a ZLQZ clause only when
        // the chosen key is not "000".
        preBuildingView = new ItemCheckView("幢楼前缀", R.array.pre_building, binding.llScContainer, false);
        buildingNumView = new ItemEditView("幢楼号", "请输入", binding.llScContainer);
        unitNumView = new ItemCheckView("单元号", R.array.unit_num, binding.llScContainer, false);
        houseNumView = new ItemEditView("室号", "请输入", binding.llScContainer);
        // The 街路巷 options come from R.array.htsjlx. The selected key becomes the activity's JLX
        // condition.
        districtView = new ItemCheckView("街路巷", R.array.htsjlx, true, binding.llScContainer, false);
        // The activity keeps only the first eight characters of this key for a prefix match, so
        // every key in R.array.htspcs other than "000" needs at least eight characters.
        jwzrqView = new ItemCheckView("警务责任区", R.array.htspcs, binding.llScContainer, false);
    }

    public String getHomeNumText() {
        return homeNumView.getRightText();
    }

    public String getJwzrqText() {
        return jwzrqView.getRightKey();
    }

    public String getHomeNum2Text() {
        return homeNum2View.getRightText();
    }

    public String getPreBuildingText() {
        return preBuildingView.getRightKey();
    }

    public String getBuildingNumText() {
        return buildingNumView.getRightText();
    }

    public String getUnitNumText() {
        return unitNumView.getRightKey();
    }

    public String getHouseNumText() {
        return houseNumView.getRightText();
    }

    public String getDistrictText() {
        return districtView.getRightKey();
    }
}
