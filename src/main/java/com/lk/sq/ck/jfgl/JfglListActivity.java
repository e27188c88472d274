/*
 * Shows a table of records handed over by the launching Intent as a JSON array string, along with
 * the column titles (showField) and the JSON key read for each column (getName).
 * createListViewLayout parses the array, turns each object into one row of cell strings with
 * getStr, and binds the rows to the list view. Tapping the first column only shows a toast. The
 * top-bar right button opens JfglAddActivity with the same person identifiers and closes this
 * screen.
 */
package com.lk.sq.ck.jfgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JfglListActivity extends TopBarActivity{
	private String jsons;
	private String rybh;
	private String xm;
	private String sfzh;
   	//显示列数据
    private	String[] showField;
    //显示列数据对应数据名
    private	String[] getName;
    /**
     * Parsed records; null when the extra was null, empty, malformed or a zero-length array.
     */
    private JSONArray arr;
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
		// The layout has to be set here, before createListViewLayout runs, because that method
		// looks up R.id.list_view in it.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "积分信息列表", R.drawable.control_back, "添加");
        this.setLeftBtnListener(new TopBarActivity.OnClickBack());
        this.setRightBtnListener(new OnClickSaveListener());
        //获取传值               
        createListViewLayout();
    }
	
	/**
     * 创建布局及数据
     */
    private void createListViewLayout() {
    	Intent getIn = getIntent();
    	jsons = getIn.getStringExtra("jsons");
    	rybh = getIn.getStringExtra("rybh");
    	xm = getIn.getStringExtra("xm");
    	sfzh = getIn.getStringExtra("sfzh");
        showField = getIn.getStringArrayExtra("showField");
        getName = getIn.getStringArrayExtra("getName");

        //table第一列显示按钮，如果只有一列，则用操作作为按钮列显示
        String[] BtnTextList = { "暂无内容"};
        //定义table适配器
        TableListAdapterOne tableAdapter=new TableListAdapterOne(this,showField,BtnTextList);
		// When getArray returns null the loop is skipped and the table stays empty.
		arr = getArray(jsons);
    	if (arr != null) {
    		for (int i = 0; i < arr.length(); i++) {
				try {
					// An object that cannot be read is skipped with a printed stack trace, so the
					// other rows still appear.
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
		}

        //table监听事件
        tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int row, int col) {
            	doItemClick(row,col);
            }
        });
        ListView listView =(ListView)this.findViewById(R.id.list_view);
        listView.setAdapter(tableAdapter);  
	}
	private void doItemClick(int row,int col)
	{
		// Only column 0 responds, and it only shows a toast; the row is passed along but not used.
		switch (col)
		{
			//修改
			case 0:
				gotoManage(row);
				break;
			default:
				break;
		}
	}
	/**
     * 提示修改功能暂未开启
     */
    private void gotoManage(int row) {   
    Toast.makeText(this, "暂不开启该功能，修改操作请到警综完成！", Toast.LENGTH_SHORT).show();
    }
    public JSONArray getArray(String str) {
    	try {
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				// An empty array is reported as null, the same as bad input.
				if (array != null && array.length() > 0) {
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
    }
    public String[] getStr(JSONObject obj) {
		JSONObject json = obj;
		String[] str = null;
		if (!json.equals(null)) {
			// One cell per showField entry, using getName at the same index. For example, with
			// getName {"x","y"} and the object {"x":"1"}, the result is {"1", null}, because the
			// missing key throws and leaves that cell null.
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = json.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}
		return str;
	}
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(JfglListActivity.this,JfglAddActivity.class);
			i.putExtra("rybh", rybh);
			i.putExtra("xm", xm);
			i.putExtra("sfzh", sfzh);
			startActivity(i);
			// Finishing here means Back from the add screen does not come back to this list.
			JfglListActivity.this.finish();
		}
		
	}
	
}
