/*
 * Fills the data-bound views of a summary screen: a title bar with a refresh button, three section
 * headings, and eight label/value rows of house, unit and population counts. The constructor keeps
 * the binding, and each setter writes straight into its views, so the setters may be called in any
 * order once the object exists. setContent ties array positions 0 to 7 to fixed rows and adds a
 * unit suffix to each value.
 */
package edition.lkapp.sqry.model;

import android.view.View;
import android.view.ViewGroup;

import com.lk.databinding.ActivityXqgkInfoBinding;

import edition.framwork.utils.DensityUtil;

public class XqgkViewModel {

    /**
     * Every setter writes into this binding, so it must stay tied to the live layout for as long
     * as this object is used.
     */
    private ActivityXqgkInfoBinding binding;

    public XqgkViewModel(ActivityXqgkInfoBinding binding) {
        this.binding = binding;
    }

    /**
     * The int named textColor is used as the background colour of the title's parent container,
     * not as the text colour.
     */
    public void setTitle(String title,int textColor, View.OnClickListener listener) {
        binding.layoutTitle.tvTitle.setText(title);
        ((ViewGroup) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(textColor);

        // 10 dp is converted to pixels with the screen density, so the right button's side padding
        // stays the same physical size on any screen.
        int padding = DensityUtil.dip2px(binding.getRoot().getContext(), 10);
        binding.layoutTitle.tvRight.setPadding(padding, 0, padding, 0);
        binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);

        binding.layoutTitle.tvRight.setText("刷新");
        // Each call replaces the previous click listener, so only the most recently passed
        // listener reacts to the refresh button.
        binding.layoutTitle.tvRight.setOnClickListener(listener);
    }

    public void setBigTitle(String title0, String title1, String title2) {
        binding.layoutBigTitle0.title.setText(title0);
        binding.layoutBigTitle1.title.setText(title1);
        binding.layoutBigTitle2.title.setText(title2);
    }

    /**
     * Index mapping: 0 all houses, 1 rented, 2 not rented, 3 renters, 4 units, 5 employees, 6
     * inflow people, 7 registered residents; a null element shows as "null" followed by its
     * suffix.
     */
    public void setContent(String[] content) {
        binding.layoutTotalHouse.tvLeftContent.setText("共有房屋");
        binding.layoutInRentHouse.tvLeftContent.setText("其中出租房屋");
        binding.layoutOutRentHouse.tvLeftContent.setText("非其中出租房屋");
        binding.layoutHirePersonCount.tvLeftContent.setText("承租人员总数");

        binding.layoutTotalCompany.tvLeftContent.setText("共有单位");
        binding.layoutCompanyEmployees.tvLeftContent.setText("从业人员");

        binding.layoutInflowCount.tvLeftContent.setText("流入人员总数");
        binding.layoutLocalCount.tvLeftContent.setText("户籍人员总数");
        // A null array shows zero in every row instead of leaving the rows blank.
        if (content == null) {
            binding.layoutTotalHouse.tvRightContent.setText("0" + "间");
            binding.layoutInRentHouse.tvRightContent.setText("0" + "间");
            binding.layoutOutRentHouse.tvRightContent.setText("0" + "间");
            binding.layoutHirePersonCount.tvRightContent.setText("0" + "人");

            binding.layoutTotalCompany.tvRightContent.setText("0" + "家");
            binding.layoutCompanyEmployees.tvRightContent.setText("0" + "人");

            binding.layoutInflowCount.tvRightContent.setText("0" + "人");
            binding.layoutLocalCount.tvRightContent.setText("0" + "人");
        } else {
            // A short array fills rows up to its length, and the next index then throws; for
            // example, length 5 fills rows 0 to 4, the exception is swallowed, and rows 5 to 7
            // keep their earlier text.
            try {
                binding.layoutTotalHouse.tvRightContent.setText(content[0] + "间");
                binding.layoutInRentHouse.tvRightContent.setText(content[1] + "间");
                binding.layoutOutRentHouse.tvRightContent.setText(content[2] + "间");
                binding.layoutHirePersonCount.tvRightContent.setText(content[3] + "人");

                binding.layoutTotalCompany.tvRightContent.setText(content[4] + "家");
                binding.layoutCompanyEmployees.tvRightContent.setText(content[5] + "人");

                binding.layoutInflowCount.tvRightContent.setText(content[6] + "人");
                binding.layoutLocalCount.tvRightContent.setText(content[7] + "人");
            } catch (Exception e) {

            }
        }
    }
}
