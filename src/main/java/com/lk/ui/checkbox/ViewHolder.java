/*
 * Holds the name, address and checkbox views of one list row.
 */
package com.lk.ui.checkbox;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	 
    //保存每个信息界面对象值
    public TextView name;
    public TextView address;
    public CheckBox selected;
 
}
