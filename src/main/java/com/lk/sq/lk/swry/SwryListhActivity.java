/*
 * Shows a JSON array of records, received through the intent, as a table with one "管理" button per
 * row, and opens the update screen for the row whose button is tapped. createListViewLayout reads
 * the showField, getName and jsons extras and parses the array once into arr. It then turns each
 * object into a row through getStr. fzfwxx later indexes the same arr, so row positions must stay
 * equal to array positions.
 */
package com.lk.sq.lk.swry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwryListhActivity extends TopBarActivity {
	private String[] showField;
	private Intent getIn;
	private String[] getName;
	private String jsons;
	private JSONArray arr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The right side of the title bar shows the "num" extra, which the search screen fills
		// with a record count.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表", R.drawable.control_back, getIntent().getStringExtra("num"));
		this.setLeftBtnListener(new OnClickBack());
		this.setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}
	private void createListViewLayout(){
		getIn = this.getIntent();
		showField  = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		jsons = getIn.getStringExtra("jsons");
		String[] BtnTextList={"管理"};
		TableListAdapter tableAdapter = new TableListAdapter(this, showField,BtnTextList);
		// getArray gives null for null or empty text, unparsable JSON or an empty array, and then
		// no rows are added.
		arr = this.getArray(jsons);
		if(arr!=null){
			for(int i=0;i<arr.length();i++){
				try {
					tableAdapter.AppendData(this.getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			public void onItemClick(int index, int item) {
				doItemClick(index,item);
			}
		});
		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}
	/**
	 * 控件事件
	 * @param index
	 * @param item
	 */
	private void doItemClick(int index,int item){
		// item is the button position within BtnTextList, so 0 is its single "管理" button.
		switch(item){
		case 0:
			fzfwxx(index);
			break;
		}
	}
	private void fzfwxx(int index){
		Intent i = new Intent(this,SwryUpdateActivity.class);
		String json_str = "";
		try {
			// The whole record goes on as JSON text under "jsons"; if the object cannot be read,
			// an empty string is sent instead.
			json_str = arr.getJSONObject(index).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		i.putExtra("jsons",json_str);
		this.startActivity(i);
	}
	public JSONArray getArray(String str){
		try {
			if(str==null||str.equals("")){
				return null;
			}
			JSONArray array = new JSONArray(str);
			if(array!=null&&array.length()>0){
				return array;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds one row: cell i is the value of key getName[i], so getName must be at least as long
	 * as showField; a missing key is logged and leaves that cell null.
	 */
	public String[] getStr(JSONObject obj){
		String[] str = null;
		if(!obj.equals(null)){
			str = new String[showField.length];
			for(int i=0;i<showField.length;i++){
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	class OnClickSaveListener implements View.OnClickListener {
		public void onClick(View v) {
			
		}
	}
}
