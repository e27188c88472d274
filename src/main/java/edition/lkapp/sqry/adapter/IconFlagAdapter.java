/*
 * A list adapter that keeps three parallel lists (titles, icon resource ids and enabled flags)
 * indexed by row position. The single-item AppendData adds one row to the end. The array overloads
 * replace all rows and drop the cached views. getView inflates a row once per position, caches it,
 * and on every call sets its text colour from the row's enabled flag. setChildViewEnable changes
 * one flag and asks the list to redraw, which runs getView again for the visible rows.
 */
package edition.lkapp.sqry.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 图标 + 文字 的列表适配器，每一项可单独设置是否可用
 // 单个数据时必须带 Icon参数
public class IconFlagAdapter extends BaseAdapter {
    /**
     * The enable list is created here so that each AppendData overload can add to it or clear it
     * without its own null check.
     */
    public IconFlagAdapter(Context context) {
        m_context = context;
        if(m_enableArray == null)
            m_enableArray = new ArrayList<Boolean>();
    }
    private Context m_context = null;
    private List<String> m_titleArray = null;
    private List<Integer> mIconArray = null;
    private List<Boolean> m_enableArray = null;    // 每一个是否可选
    /**
     * Maps a row position to the view built for it. The array overloads clear it so that a
     * position does not keep an old row's icon after the data is replaced.
     */
    private Map<Integer, View> m_ViewMap = new HashMap<>();


    public void AppendData(String items, int iconResId){
        if(m_titleArray == null)
            m_titleArray = new ArrayList<String>();
        if(mIconArray == null)
            mIconArray = new ArrayList<Integer>();

        m_titleArray.add(items);
        mIconArray.add(iconResId);
        m_enableArray.add(true);
    }
    public void AppendData(String[] items, int[] iconResIds){
        // The icon array may be longer than the titles, and extra icons are ignored: 3 titles with
        // 4 icons gives 3 rows. If there are fewer icons than titles, the call returns and the
        // current rows stay.
        if(items == null || iconResIds == null || iconResIds.length < items.length)
            return;
        if(m_titleArray == null)
            m_titleArray = new ArrayList<String>();
        if(mIconArray == null)
            mIconArray = new ArrayList<Integer>();

        // Despite the name, this overload replaces the rows instead of appending to them.
        m_titleArray.clear();
        mIconArray.clear();
        m_enableArray.clear();
        m_ViewMap.clear();

        for(int i=0; i < items.length; ++i){
            m_titleArray.add(items[i]);
            mIconArray.add(iconResIds[i]);
            m_enableArray.add(true);
        }
    }
    public void AppendData(int[] items, int[] iconResIds){
        if(items == null || iconResIds == null || iconResIds.length < items.length)
            return;

        if(m_titleArray == null)
            m_titleArray = new ArrayList<String>();
        if(mIconArray == null)
            mIconArray = new ArrayList<Integer>();

        m_titleArray.clear();
        mIconArray.clear();
        m_enableArray.clear();
        m_ViewMap.clear();

        for(int i=0; i < items.length; ++i){
            // Here the items are string resource ids, and each one is resolved to its text through
            // the context.
            m_titleArray.add(m_context.getString(items[i]));
            mIconArray.add(iconResIds[i]);
            m_enableArray.add(true);
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows until the first AppendData call creates the title list.
        return m_titleArray == null ? 0 : m_titleArray.size();
    }

    @Override
    public Object getItem(int position) {
        return m_titleArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and given its icon once per position, then kept in the map until
        // the items are replaced. Later calls only refresh its text and text colour.
        View view = m_ViewMap.get(position);
        if(view == null) {
            // The icon is set only when the row is inflated, so a later icon change for a cached
            // position is not shown.
            view = LayoutInflater.from(m_context).inflate(R.layout.item_common_flag_text_layout, null);
            ImageView iconView = (ImageView)view.findViewById(R.id.iv_flag);
            iconView.setImageResource(mIconArray.get(position));
            m_ViewMap.put(position, view);
        }
        TextView textView = (TextView)view.findViewById(R.id.tv_content);
        textView.setText(m_titleArray.get(position));

        // Casts the context to Activity, so the adapter must be built with an Activity context.
        int txtColor =  ((Activity)m_context).getResources().getColor(R.color.black);
        int txtUseableColor = ((Activity)m_context).getResources().getColor(R.color.ctrl_item_text_unable_color);
        boolean isEnable = true;
        // A position with no flag in the list is drawn as enabled.
        if(m_enableArray != null && m_enableArray.size() > position){
            isEnable = m_enableArray.get(position);
        }

        if(isEnable){
            textView.setTextColor(txtColor);
        }
        else{
            textView.setTextColor(txtUseableColor);
        }
        return view;
    }

    public void setChildViewEnable(boolean bEnable, int position){
        // A negative or out-of-range position is ignored.
        if(position < 0 || m_enableArray == null || m_enableArray.size() <= position)
            return;

        m_enableArray.set(position, bEnable);
        // Redraws the list, so getView recolours the affected row.
        notifyDataSetChanged();
    }
}
