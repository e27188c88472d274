/*
 * Helpers for the index screen. gotoLoginActivity opens LogingActivity with the chosen category in
 * the "cate" extra. offsetLayout shifts the three entry text views outward with negative margins
 * (czf and sqry to the left, ygdw to the right), and resetLayout animates those same margins back
 * to zero. Both methods should get the same offset, because the animation starts from the offset
 * value. copyDatabase hands the work to a new CopyDataBase.
 */
package edition.lkapp.index.presenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.lk.databinding.ActivityIndexBinding;
import com.lk.util.CopyDataBase;
import com.utils.DensityUtils;

import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.LogingActivity;

public class IndexPresenter {


    public void gotoLoginActivity(Context context, String pCate){
        Intent intent = new Intent(context,LogingActivity.class);
        intent.putExtra("cate",pCate);
        context.startActivity(intent);
    }

    /**
     * 入口按钮向外偏移
     * @param binding dataBinding
     * @param offset 偏移大小(dp)
     */
    public void offsetLayout(ActivityIndexBinding binding,int offset){
        // The offset is given in dp and converted to pixels; for example, at a density of 2, an
        // offset of 20 becomes 40 px and the margin becomes -40.
        int dp2px = DensityUtils.dp2px(binding.getRoot().getContext(), offset);
        // The casts require each text view's parent to be a LinearLayout; otherwise they throw
        // ClassCastException.
        LinearLayout.LayoutParams czfLp = (LinearLayout.LayoutParams) binding.tvCzf.getLayoutParams();
        czfLp.leftMargin = -dp2px;
        // The LayoutParams object is changed in place, so requestLayout is needed for the new
        // margin to take effect.
        binding.tvCzf.requestLayout();

        LinearLayout.LayoutParams ygdSp = (LinearLayout.LayoutParams) binding.tvYgdw.getLayoutParams();
        ygdSp.rightMargin = -dp2px;
        binding.tvYgdw.requestLayout();

        LinearLayout.LayoutParams sqryLp = (LinearLayout.LayoutParams) binding.tvSqry.getLayoutParams();
        sqryLp.leftMargin = -dp2px;
        binding.tvSqry.requestLayout();
    }


    /**
     * 重置到原始的位置，带有动画效果
     */
    public void resetLayout(ActivityIndexBinding binding, int offset){
        int dp2px = DensityUtils.dp2px(binding.getRoot().getContext(), offset);
        // Counts down from the pixel offset to 0, and each frame sets the margins to the negated
        // value, so they move from -offset back to 0 over 400 ms.
        ValueAnimator animator = ValueAnimator.ofInt(dp2px,0);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            int animatedValue = (int) valueAnimator.getAnimatedValue();
            LinearLayout.LayoutParams czfLp = (LinearLayout.LayoutParams) binding.tvCzf.getLayoutParams();
            czfLp.leftMargin = -animatedValue;
            binding.tvCzf.requestLayout();

            LinearLayout.LayoutParams ygdSp = (LinearLayout.LayoutParams) binding.tvYgdw.getLayoutParams();
            ygdSp.rightMargin = -animatedValue;
            binding.tvYgdw.requestLayout();

            LinearLayout.LayoutParams sqryLp = (LinearLayout.LayoutParams) binding.tvSqry.getLayoutParams();
            sqryLp.leftMargin = -animatedValue;
            binding.tvSqry.requestLayout();
        });
        animator.start();
    }


    public void copyDatabase(BaseActivity activity){
        // A new CopyDataBase is created on every call, so no copier state is kept between calls.
        new CopyDataBase(activity).copyData();
    }

}
