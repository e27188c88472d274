/*
 * Fills the home screen of this module: the welcome line, the title bar, and three category
 * panels. The panels are children 0, 1 and 2 of binding.llScContainer. Each panel setter does one
 * of two things. Called with null, it writes the panel's fixed labels. Called with an array, it
 * writes the counts. To get both labels and numbers, call it once with null and then again with
 * data. setScroll moves the horizontal scroller that holds the panels.
 */
package edition.lkapp.sqry.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lk.R;
import com.lk.databinding.ActivitySqryIndexBinding;

import edition.framwork.utils.WelcomeTextUtils;

public class SqryIndexViewModel {
    private ActivitySqryIndexBinding binding;

    public SqryIndexViewModel(ActivitySqryIndexBinding binding) {
        this.binding = binding;
    }

    public void setWelcomeText(WelcomeTextUtils.WelcomeInfo info) {
        // Shows time on the first line and name, a tab and the address on the second.
        binding.tvWelcome.setText(info.time + "\n" + info.name + "\t" + info.address);
    }

    public void setHsgzData(String[] datas) {
        View view = binding.llScContainer.getChildAt(0);
        // A null array only writes the labels and leaves the counts untouched.
        if (datas == null) {
            TextView tvCate = (TextView) view.findViewById(R.id.tv_cate);
            TextView tvChildCate0 = (TextView) view.findViewById(R.id.tv_child_cate_0);
            TextView tvChildCate1 = (TextView) view.findViewById(R.id.tv_child_cate_1);
            TextView tvChildCate2 = (TextView) view.findViewById(R.id.tv_child_cate_2);
            TextView tvChildCate3 = (TextView) view.findViewById(R.id.tv_child_cate_3);
            tvCate.setText("核实工作");
            tvChildCate0.setText("核实房屋");
            tvChildCate1.setText("核实单位");
            tvChildCate2.setText("核实流口");
            tvChildCate3.setText("核实地址");
            return;
        }
        TextView tvCount0 = (TextView) view.findViewById(R.id.tv_count_0);
        TextView tvCount1 = (TextView) view.findViewById(R.id.tv_count_1);
        TextView tvCount2 = (TextView) view.findViewById(R.id.tv_count_2);
        TextView tvCount3 = (TextView) view.findViewById(R.id.tv_count_3);
        try {
            // A null or empty entry is shown as "0". A short array throws partway through, and the
            // exception is swallowed. For example, {"5", ""} sets the first count to 5 and the
            // second to 0, and keeps the last two counts as they were.
            tvCount0.setText(TextUtils.isEmpty(datas[0]) ? "0" : datas[0]);
            tvCount1.setText(TextUtils.isEmpty(datas[1]) ? "0" : datas[1]);
            tvCount2.setText(TextUtils.isEmpty(datas[2]) ? "0" : datas[2]);
            tvCount3.setText(TextUtils.isEmpty(datas[3]) ? "0" : datas[3]);
        } catch (Exception ignored) {
        }
    }

    public void setZxgzData(String[] datas) {
        View view = binding.llScContainer.getChildAt(1);
        if (datas == null) {
            TextView tvCate = (TextView) view.findViewById(R.id.tv_cate);
            TextView tvChildCate0 = (TextView) view.findViewById(R.id.tv_child_cate_0);
            TextView tvChildCate1 = (TextView) view.findViewById(R.id.tv_child_cate_1);
            TextView tvChildCate2 = (TextView) view.findViewById(R.id.tv_child_cate_2);
            // This panel has three sub-categories. The fourth label and count are hidden but still
            // take up space.
            view.findViewById(R.id.tv_child_cate_3).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_count_3).setVisibility(View.INVISIBLE);
            tvCate.setText("注销工作");
            tvChildCate0.setText("承租人员");
            tvChildCate1.setText("从业人员");
            tvChildCate2.setText("流入人员");
            return;
        }
        // Only three counts are read, so a fourth array entry is ignored.
        TextView tvCount0 = (TextView) view.findViewById(R.id.tv_count_0);
        TextView tvCount1 = (TextView) view.findViewById(R.id.tv_count_1);
        TextView tvCount2 = (TextView) view.findViewById(R.id.tv_count_2);
        try {
            tvCount0.setText(TextUtils.isEmpty(datas[0]) ? "0" : datas[0]);
            tvCount1.setText(TextUtils.isEmpty(datas[1]) ? "0" : datas[1]);
            tvCount2.setText(TextUtils.isEmpty(datas[2]) ? "0" : datas[2]);
        } catch (Exception ignored) {
        }

    }

    public void setJrgzData(String[] datas) {
        View view = binding.llScContainer.getChildAt(2);
        if (datas == null) {
            TextView tvCate = (TextView) view.findViewById(R.id.tv_cate);
            TextView tvChildCate0 = (TextView) view.findViewById(R.id.tv_child_cate_0);
            TextView tvChildCate1 = (TextView) view.findViewById(R.id.tv_child_cate_1);
            TextView tvChildCate2 = (TextView) view.findViewById(R.id.tv_child_cate_2);
            TextView tvChildCate3 = (TextView) view.findViewById(R.id.tv_child_cate_3);
            tvCate.setText("新增工作");
            tvChildCate0.setText("承租人员");
            tvChildCate1.setText("从业人员");
            tvChildCate2.setText("流入人口");
            tvChildCate3.setText("境外人员");
            return;
        }
        TextView tvCount0 = (TextView) view.findViewById(R.id.tv_count_0);
        TextView tvCount1 = (TextView) view.findViewById(R.id.tv_count_1);
        TextView tvCount2 = (TextView) view.findViewById(R.id.tv_count_2);
        TextView tvCount3 = (TextView) view.findViewById(R.id.tv_count_3);
        try {
            tvCount0.setText(TextUtils.isEmpty(datas[0]) ? "0" : datas[0]);
            tvCount1.setText(TextUtils.isEmpty(datas[1]) ? "0" : datas[1]);
            tvCount2.setText(TextUtils.isEmpty(datas[2]) ? "0" : datas[2]);
            tvCount3.setText(TextUtils.isEmpty(datas[3]) ? "0" : datas[3]);
        } catch (Exception ignored) {
        }

    }

    public void setActivityStyle(WelcomeTextUtils.WelcomeInfo info, View.OnClickListener rightListener) {
        // The centred title is hidden, and the left text is shown instead of the back icon.
        binding.layoutTitle.tvTitle.setVisibility(View.INVISIBLE);

        binding.layoutTitle.tvLeft.setVisibility(View.VISIBLE);
        binding.layoutTitle.ivLeft.setVisibility(View.GONE);
        binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);

        binding.layoutTitle.tvLeft.setText(info.good);
        binding.layoutTitle.tvRight.setText("工作提示");
        // The right-hand title text opens the work prompts through the given listener.
        binding.layoutTitle.tvRight.setOnClickListener(rightListener);
    }

    /**
     * llScContainer's parent must be a HorizontalScrollView. It scrolls to an x offset of padding
     * pixels at the top.
     */
    public void setScroll(int padding) {
        ((HorizontalScrollView) binding.llScContainer.getParent()).smoothScrollTo(padding, 0);
    }
}
