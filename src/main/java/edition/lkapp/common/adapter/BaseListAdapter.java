/*
 * Backs a list view with rows of string columns, shown in a row layout of four text views. Rows
 * are added through appendData, which refreshes the list. getView then reuses or inflates a row
 * view, makes as many text views visible as the first row has columns, and fills them from the row
 * at that position. When the label array given at construction has the same length as a row, each
 * value gets its label as a prefix, and for a few labels the value is replaced by its dictionary
 * text.
 */
package edition.lkapp.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;

import edition.framwork.ui.spanner.DictModel;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each entry is one list row with one string per column, read in column order by setItemData.
     */
    private List<String[]> datas = new ArrayList<>();
    /**
     * Labels matched by index to row columns; they are used only when their count equals a row's
     * length.
     */
    private String[] showFields;

    public BaseListAdapter(Context context, String[] fields) {
        this.context = context;
        showFields = fields;
    }

    /**
     * Adds the given rows after the existing ones and notifies the list so it redraws.
     */
    public void appendData(List<String[]> datas) {
        if (this.datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void appendData(String[] dataStr) {
        if (this.datas != null) {
            this.datas.add(dataStr);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if rows before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder model = null;
        // A recycled view already carries its ViewHolder as its tag, so the findViewById lookups
        // run once per inflated row.
        if (convertView == null) {
            model = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_base_list_layout, null);
            model.tv0 = (TextView) convertView.findViewById(R.id.tv_0);
            model.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
            model.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
            model.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
            convertView.setTag(model);
            
        } else {
            model = (ViewHolder) convertView.getTag();
        }
        // Visibility is set before the text so every row shows as many views as the first row has
        // columns.
        showFields(model);
        setItemData(position, model);
        return convertView;
    }

    /**
     * Fills the row's text views; when labels match the row's column count,
     * each value is prefixed with its label and translated through the dictionaries.
     */
    private void setItemData(int position, ViewHolder model) {
        String[] strs = datas.get(position);
        // Text views are reached as children of tv0's parent, so column i goes to the parent's
        // i-th child; the layout must keep the four text views as its first children, in order.
        ViewGroup parent = (ViewGroup) model.tv0.getParent();
        for (int i = 0; i < strs.length; i++) {
            TextView tv = (TextView) parent.getChildAt(i);
            // Example: with labels {"姓名", ""} and a row {"x","y"}, the texts become "姓名:x" and
            // "y"; with three labels, the same row shows "x" and "y" unchanged.
            if (showFields.length == strs.length) {
                String label;
                if (TextUtils.isEmpty(showFields[i])) {
                    label = "";
                } else {
                    label = showFields[i] + ":";
                }
                tv.setText(label + getValue(label, strs[i]));
            } else {
                tv.setText(strs[i]);
            }
        }
    }

    /**
     * Each label test is independent, so a label containing more than one key is translated in
     * turn by each matching lookup; a label with none of them, including an empty one, returns the
     * value unchanged.
     */
    private String getValue(String label, String str) {
        if (label.contains("人员类别")) {
            str = GetResource.getProperties("/assets/dictproperties/person/rylb.properties", str);
        }
        if (label.contains("人员状态")) {
            str = GetResource.getProperties("/assets/dictproperties/person/ryzt.properties", str);
        }
        if (label.contains("性别")) {
            DictModel rylbModel = new DictModel(context, R.array.sex_category);
            str = rylbModel.getValue(str);
        }
        return str;
    }

    /**
     * Shows as many text views as the first row has columns.
     */
    private void showFields(ViewHolder model) {
        // getView runs only for positions below getCount, so the first row exists here; a length
        // of 0 or above 4 changes no visibility.
        switch (datas.get(0).length) {
            case 4:
                model.tv0.setVisibility(View.VISIBLE);
                model.tv1.setVisibility(View.VISIBLE);
                model.tv2.setVisibility(View.VISIBLE);
                model.tv3.setVisibility(View.VISIBLE);
                break;
            case 3:
                model.tv0.setVisibility(View.VISIBLE);
                model.tv1.setVisibility(View.VISIBLE);
                model.tv2.setVisibility(View.VISIBLE);
                break;
            case 2:
                model.tv0.setVisibility(View.VISIBLE);
                model.tv1.setVisibility(View.VISIBLE);
                break;
            case 1:
                model.tv0.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    class ViewHolder {
        TextView tv0;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }

}
