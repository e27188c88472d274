/*
 * Shows visit records passed in as a JSON array string, with column headers and JSON keys also
 * taken from the intent, and offers a button that opens XsbxAddActivity for the same person.
 */
package com.lk.sq.zdry.rczf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走访信息列表
 *
 */
public class XsbxListActivity extends TopBarActivity {

	private String jsons;
	private JSONArray arr;
	
	private String[] showField;

	/**
	 * JSON keys read for each column, matched by index to showField.
	 */
	private String[] getName;
	private String sfzh;
	private String xm;
	private String rybh;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"走访信息列表", R.drawable.control_back, "+添加");
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
	}
	/**
	 * 创建ListView布局
	 */
	private void createListViewLayout() {
		// 读取传入参数
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		sfzh=getIn.getStringExtra("sfzh");
		xm=getIn.getStringExtra("xm");
		rybh=getIn.getStringExtra("rybh");
		showField=getIn.getStringArrayExtra("showField");
		getName=getIn.getStringArrayExtra("getName");
		// With a null or empty jsons extra no adapter is attached and the list stays empty.
		if (jsons != null && !jsons.equals("")) {
			String[] BtnTextList={"暂无内容"};
			TableListAdapterOne tableAdapter=new TableListAdapterOne(this,showField, BtnTextList);
			
			// getArray returns null for text that does not parse or for an empty array, so the
			// table then has no rows.
			arr=getArray(jsons);
			
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
						try {
							tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
			tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
				public void onItemClick(int row, int col) {
					XsbxListActivity.this.doItemClick(row, col);
				}

			});
			// 显示到表格视图
			ListView listView = (ListView) findViewById(R.id.list_view);
			listView.setAdapter(tableAdapter);
		}
	}
	
	
	
	/**
	 * 响应列表点击事件
	 */
	private void doItemClick(int row, int col) {
		// Only column 0 is dispatched; clicks on other columns do nothing.
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		}
	}

	private void gotoManage(int row)
	{
	}

	public JSONArray getArray(String str){
		try {
			if(str!=null && !str.equals("")){
				JSONArray array=new JSONArray(str);
				if(array!=null && array.length()>0){
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds one cell per showField entry by reading key getName[i]; a missing key leaves that
	 * cell null after logging the exception.
	 */
	public String[] getStr(JSONObject obj){
		String[] str=null;
		if(!obj.equals(null)){
			str=new String[showField.length];
			for(int i=0;i<showField.length;i++){
				try{
					str[i]=obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}
		return str;
	}
	/**
	 * 新增按钮事件响应
	 *
	 */
	class OnClickSaveListener implements View.OnClickListener {
		
		public void onClick(View v) {
			// Forwards the person identifiers this screen received and closes the list after
			// starting the form.
			Intent i=new Intent(XsbxListActivity.this,XsbxAddActivity.class);
			i.putExtra("sfzh",sfzh);
			i.putExtra("xm", xm);
			i.putExtra("rybh", rybh);
			startActivity(i);
			finish();
		}
	}
	
}
