/*
 * Editable form row: it inflates a label-plus-EditText layout, appends it to the given group at
 * ITEM_HEIGHT dp, and then exposes the label and the typed text. The IEdit methods all act on the
 * EditText through getRightView(). Some of them replace the field's whole filter array and others
 * its input type, so when setters are combined, the call order decides which rule survives.
 */
package edition.framwork.ui.spanner;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;

import edition.framwork.utils.DensityUtil;

public class ItemEditView extends BaseItemView implements IEdit {

    private final Context context;
    private final View itemView;
    private final TextView tvLeft;
    private final EditText etRight;

    /**
     * The row is added to the parent here, so constructing the object is enough to show it. The
     * right argument becomes only the hint; the field starts with no text.
     */
    public ItemEditView(String left, String right, ViewGroup spanner) {
        this.context = spanner.getContext();
        itemView = View.inflate(context, R.layout.common_edit_item_with_flag_layout, null);
        int height = DensityUtil.dip2px(context, BaseItemView.ITEM_HEIGHT);
        spanner.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvLeft = (TextView) itemView.findViewById(R.id.tv_flag);
        etRight = (EditText) itemView.findViewById(R.id.et_content);
        tvLeft.setText(left);
        etRight.setHint(right);
    }

    /**
     * Same as the three-argument constructor, except that isRequired true paints the label red.
     */
    public ItemEditView(String left, String right, ViewGroup spanner,boolean isRequired) {
        this.context = spanner.getContext();
        itemView = View.inflate(context, R.layout.common_edit_item_with_flag_layout, null);
        int height = DensityUtil.dip2px(context, BaseItemView.ITEM_HEIGHT);
        spanner.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvLeft = (TextView) itemView.findViewById(R.id.tv_flag);
        etRight = (EditText) itemView.findViewById(R.id.et_content);
        if(isRequired){
            tvLeft.setTextColor(Color.RED);
        }
        tvLeft.setText(left);
        etRight.setHint(right);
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
    public EditText getRightView() {
        return etRight;
    }

    @Override
    public String getRightText() {
        return etRight.getText().toString();
    }

    @Override
    public String getRightKey() {
        // Returns the typed text, exactly what getRightText gives.
        return etRight.getText().toString();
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

    }
    @Override
    public void setLeftVisible(boolean isVisible) {

    }
    @Override
    public void setRightVisible(boolean isVisible) {

    }
    @Override
    public void setVisibleSelf(boolean isVisible) {
        // GONE removes the row from layout, so the rows below move up.
        itemView.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    @Override
    public void setMaxLength(int maxLengh) {
        // setFilters replaces every filter, so a later setInputBigCharacter or
        // setInputSmallCharacter drops this length limit, and the reverse is also true.
        getRightView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengh)});
    }

    @Override
    public void setMaxLines(int lines) {
        getRightView().setMaxLines(lines);
    }

    @Override
    public void setInputDigtal() {
        // The decimal flag lets the number keyboard accept a point, e.g. "12.5".
        getRightView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void setInputCharacter() {
        // CAP_CHARACTERS only asks the keyboard for capitals; unlike setInputBigCharacter, it does
        // not convert the text.
        getRightView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    @Override
    public void setInputBigCharacter() {
        getRightView().setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    @Override
    public void setInputSmallCharacter() {
        // The filter returns the whole inserted span in lower case, e.g. pasting "AbC" inserts
        // "abc". It replaces any length filter.
        getRightView().setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.toString().toLowerCase();
            }
        }});
    }

    @Override
    public void setInputPassword() {
        // Replaces the input type set by setInputDigtal or setInputCharacter.
        getRightView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void setEditable(boolean isEdit) {
        // Turning off the cursor and focus blocks typing; the current text stays readable through
        // getRightText.
        getRightView().setCursorVisible(isEdit);
        getRightView().setFocusable(isEdit);
        getRightView().setFocusableInTouchMode(isEdit);
    }
}
