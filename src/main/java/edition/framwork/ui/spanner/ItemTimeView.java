/*
 * Adds one form row whose right text is set only by a DatePickerDialog. The constructor inflates
 * and sizes the row like the other spanner rows, and initRight wires the tap. The shown text is
 * the only record of the date, so getRightText and getRightKey both read it back.
 */
package edition.framwork.ui.spanner;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;

import java.util.Calendar;
import java.util.Locale;

import edition.framwork.utils.DensityUtil;

/**
 * Row with a label on the left and a date on the right, picked by tapping it and shown as year,
 * month and day joined by the given separator. Until a date is picked the text is "".
 */
public class ItemTimeView extends BaseItemView<TextView> {

    private final Context context;
    private final View itemView;
    private final TextView tvLeft;
    private final TextView tvRight;
    /**
     * Placed between year and month and between month and day, so "-" gives yyyy-MM-dd and ""
     * gives yyyyMMdd.
     */
    private final String separator;

    public ItemTimeView(String left, String separator, ViewGroup spanner, boolean isRequired) {
        this.context = spanner.getContext();
        this.separator = separator;
        itemView = View.inflate(context, R.layout.common_text_item_with_flag_layout, null);
        int height = DensityUtil.dip2px(context, BaseItemView.ITEM_HEIGHT);
        spanner.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvLeft = (TextView) itemView.findViewById(R.id.tv_flag);
        tvRight = (TextView) itemView.findViewById(R.id.tv_content);
        if (isRequired) {
            tvLeft.setTextColor(Color.RED);
        }
        tvLeft.setText(left);
        tvRight.setHint("请选择日期");
        initRight();
    }

    @Override
    protected void initRight() {
        tvRight.setOnClickListener(v -> {
            // The picker always opens at today's date, not at the date already shown.
            Calendar today = Calendar.getInstance();
            // The picker's month is 0-based, hence month + 1. Padding turns month index 0 into
            // "01" and day 5 into "05". Locale.ROOT keeps the digits ASCII whatever the device
            // language.
            new DatePickerDialog(context, (picker, year, month, day) -> tvRight.setText(
                    String.format(Locale.ROOT, "%04d%s%02d%s%02d", year, separator, month + 1, separator, day)),
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        });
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
        // There is no separate code for a date, so the key is the same text as getRightText,
        // including "" before a pick.
        return tvRight.getText().toString();
    }

    @Override
    public void setLeftContent(String msg) {
        tvLeft.setText(msg);
    }

    @Override
    public void setClickable(boolean isclick) {
        tvRight.setClickable(isclick);
    }

    @Override
    public void setLeftVisible(boolean isVisible) {
        tvLeft.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setRightVisible(boolean isVisible) {
        tvRight.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setVisibleSelf(boolean isVisible) {
        itemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
