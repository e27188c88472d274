/*
 * Builds the rows of a home-visit form inside binding.llScContainer and reads back what the user
 * entered. initViews must run before any setter or getter, because it creates the row objects that
 * those methods use. The rows appear in the order they are constructed, with a 10dp divider after
 * the first three. The getters return the typed text of the edit rows, and they return the
 * selected key of the prefix and unit pickers.
 */
package edition.lkapp.sqry.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityHomeVisitBinding;

import edition.framwork.ui.spanner.ItemCheckView;
import edition.framwork.ui.spanner.ItemEditView;
import edition.framwork.ui.spanner.ItemTextView;
import edition.framwork.utils.DensityUtil;

public class HomeVisitViewModel {
    private ActivityHomeVisitBinding binding;
    private ItemTextView code2View;
    private ItemEditView homeNumView, homeNum2View, buildingNumView, houseNumView;
    private ItemCheckView preBuildingView, unitNumView, districtView;

    public HomeVisitViewModel(ActivityHomeVisitBinding binding) {
        this.binding = binding;
    }

    /**
     * Sets the title text and paints the title's parent view with the given colour.
     */
    public void setActivityStyle(String title, int color) {
        binding.layoutTitle.tvTitle.setText(title);
        View parent = (View) binding.layoutTitle.tvTitle.getParent();
        parent.setBackgroundColor(color);
    }

    public void initViews(View.OnClickListener listener) {
        // The context is taken from an existing view in the binding so that the divider can be
        // inflated.
        Context context = binding.layoutTitle.ivLeft.getContext();

        code2View = new ItemTextView("二维码", "点击扫描二维码", binding.llScContainer);
        code2View.getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_code_2, 0);
        // The given listener fires when the user taps the right-hand part of the QR-code row.
        setCode2ClickListener(listener);

        homeNumView = new ItemEditView("门牌号", "请输入正确的门牌号", binding.llScContainer);
        homeNum2View = new ItemEditView("副号", "请输入", binding.llScContainer);
        // Goes two levels up from the sub-number row's label and hides the second child of that
        // group.
        ViewGroup viewGroup = (ViewGroup) homeNum2View.getLeftView().getParent().getParent();
        viewGroup.getChildAt(1).setVisibility(View.GONE);

        // This divider is added between the row constructions, so it sits after the sub-number row
        // and before the building-prefix row.
        View dividerView = View.inflate(context, R.layout.common_item_10dp_span_layout, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 10));
        binding.llScContainer.addView(dividerView, layoutParams);

        preBuildingView = new ItemCheckView("幢楼前缀", R.array.pre_building, binding.llScContainer, false);
        buildingNumView = new ItemEditView("幢楼号", "请输入", binding.llScContainer, false);
        unitNumView = new ItemCheckView("单元号", R.array.unit_num, binding.llScContainer, false);
        houseNumView = new ItemEditView("室号", "请输入", binding.llScContainer);
        // Unlike the other pickers, the street picker gets no array resource, and its choices come
        // from setDistrictData.
        districtView = new ItemCheckView("街路巷", binding.llScContainer, false);
    }

    /**
     * Works only after initViews has created districtView.
     */
    public void setDistrictData(String[] data) {
        districtView.setElements(data);
    }

    private void setCode2ClickListener(View.OnClickListener clickListener) {
        code2View.getRightView().setOnClickListener(clickListener);
    }

    public String getCode2Text() {
        return code2View.getRightText();
    }

    public String getHomeNumText() {
        return homeNumView.getRightText();
    }

    public String getHomeNum2Text() {
        return homeNum2View.getRightText();
    }

    /**
     * Returns the picker's key rather than its displayed text, and the unit number does the same.
     */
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
        return districtView.getRightText();
    }
}
