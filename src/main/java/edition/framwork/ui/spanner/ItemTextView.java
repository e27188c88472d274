/*
 * Read-only form row: it inflates a label-plus-TextView layout and appends it to the given group
 * at ITEM_HEIGHT dp. The right text starts as a hint only. The visibility setters hide views with
 * INVISIBLE, so the row keeps its space in the layout.
 */
package edition.framwork.ui.spanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;

import edition.framwork.utils.DensityUtil;

public class ItemTextView extends BaseItemView {

    private final Context context;
    private final View itemView;
    private final TextView tvLeft;
    private final TextView tvRight;

    /**
     * The row is added to the parent during construction; the right argument becomes the hint.
     */
    public ItemTextView(String left, String right, ViewGroup spanner) {
        this.context = spanner.getContext();
        itemView = View.inflate(context, R.layout.common_text_item_with_flag_layout, null);
        int height = DensityUtil.dip2px(context, BaseItemView.ITEM_HEIGHT);
        spanner.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvLeft = (TextView) itemView.findViewById(R.id.tv_flag);
        tvRight = (TextView) itemView.findViewById(R.id.tv_content);
        tvLeft.setText(left);
        tvRight.setHint(right);
        // Clears any left, top, right or bottom drawable the layout puts on the content view.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Same as the three-argument constructor, but isRequired true colours the label red.
     */
    public ItemTextView(String left, String right, ViewGroup spanner,boolean isRequired) {
        this.context = spanner.getContext();
        itemView = View.inflate(context, R.layout.common_text_item_with_flag_layout, null);
        int height = DensityUtil.dip2px(context, BaseItemView.ITEM_HEIGHT);
        spanner.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvLeft = (TextView) itemView.findViewById(R.id.tv_flag);
        tvRight = (TextView) itemView.findViewById(R.id.tv_content);
        if(isRequired){
            tvLeft.setTextColor(Color.RED);
        }
        tvLeft.setText(left);
        tvRight.setHint(right);
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public View getLeftView() {
        return tvLeft;
    }

    @Override
    public String getLeftText() {
        return tvLeft.getText().toString();
    }

    @Override
    public TextView getRightView() {
        return tvRight;
    }

    @Override
    public String getRightText() {
        return tvRight.getText().toString();
    }

    @Override
    public String getRightKey() {
        // Returns the displayed text, the same value as getRightText.
        return tvRight.getText().toString();
    }

    @Override
    public void initRight() {

    }

    @Override
    public void setLeftContent(String msg) {
        tvLeft.setText(msg);
    }

    @Override
    public void setClickable(boolean isclick) {
        // Only the right view's clickability changes; the label and the row keep theirs.
        tvRight.setClickable(isclick);
    }

    @Override
    public void setLeftVisible(boolean isVisible) {
        tvLeft.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void setRightVisible(boolean isVisible) {
        tvRight.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }
    @Override
    public void setVisibleSelf(boolean isVisible) {
        // INVISIBLE keeps the row's 55 dp slot, whereas ItemEditView uses GONE and collapses it.
        itemView.setVisibility(isVisible?View.VISIBLE: View.INVISIBLE);
    }



}
