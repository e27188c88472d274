/*
 * A grid adapter that builds a new TextView for every row from a list of tool entries, with the
 * entry's icon above its text and the entry's click listener attached. Each cell's size and top
 * padding come from one third of the screen width, which is computed once in the constructor.
 */
package edition.lkapp.sqry.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lk.R;
import com.utils.DensityUtils;

import edition.framwork.pojo.SqryIndexToolData;

import java.util.ArrayList;
import java.util.List;

public class SqryToolsAdapter extends BaseAdapter {
    private List<SqryIndexToolData> list = new ArrayList<>();
    private Context context;
    private final int drawablePadding, width_1_3;

    public SqryToolsAdapter(Context context, List<SqryIndexToolData> list) {
        this.context = context;
        // Keeps the caller's list by reference, so changes to it show after notifyDataSetChanged.
        this.list = list;
        drawablePadding = DensityUtils.dp2px(context, 5);
        width_1_3 = DensityUtils.screenRatio(context, 1f / 3);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SqryIndexToolData data = list.get(position);
        // convertView is ignored, so every call builds a fresh view.
        TextView view = createItemView();
        view.setText(data.text);
        view.setOnClickListener(data.itemClickListener);
        // The entry's image goes in the top drawable slot, which puts the icon above the text.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, data.imgId, 0, 0);
        return view;
    }

    private TextView createItemView() {
        TextView view = new TextView(context);
        view.setBackgroundResource(R.drawable.bg_btn_selector);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding is a fifth of the cell width and the height is 0.8 of it. A 360 px cell gets
        // 72 px padding and a height of 288 px.
        view.setPadding(0, width_1_3 / 5, 0, 0);
        view.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
        int height = (int) (width_1_3 * 0.8F);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width_1_3, height);
        view.setLayoutParams(layoutParams);

        return view;
    }
}
