/*
 * Shows the records passed in the intent as a JSON array string, one table row per record, with a
 * single "修改" button on each row. The intent also supplies the column titles and the JSON key read
 * for each column. The edit button opens TstzUpdateActivity for that row, but only if pdQx allows
 * it. The add button opens TstzAddActivity for the same person number, which comes back here with
 * a fresh list.
 */
package com.lk.sq.ck.tmtz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊特征
 */
public class TstzListActivity extends TopBarActivity {
	private String jsons;
	private String rybh;
	/**
	 * The parsed records, or null when there are none. Adapter row i is arr index i, which
	 * gotoManage relies on.
	 */
	private JSONArray arr;
	private String [] showField;
	private String [] getName;
	/**
	 * The registrant of the tapped row, compared in pdQx with djr_, the logged-in officer id.
	 */
	private String djr;
	private String djr_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate,savedInstanceState, "特殊特征", R.drawable.control_back, "新增");
		this.setLeftBtnListener(new OnClickBack());
		this.setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();

	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		rybh = getIn.getStringExtra("rybh");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		String[] listButtonName = { "修改" };
		TableListAdapterOne tableListAdapterOneLayout = new TableListAdapterOne(
				TstzListActivity.this, showField, listButtonName);
		// Rows are appended in array order, so row positions match arr indexes.
		arr = getArray(jsons);
		if (arr != null) {// 查询结果大于0条记录时显示列表
			for (int i = 0; i < arr.length(); i++) {
				try {
					tableListAdapterOneLayout.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 点击事件重载
		tableListAdapterOneLayout.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int rowId, int buttonId) {
				doItemClick(rowId, buttonId);
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableListAdapterOneLayout);
	}

	private void doItemClick(int r, int b) {
		// Button 0 is the only button on a row ("修改"); other ids do nothing.
		switch (b) {
		case 0:
			gotoManage(r);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the row's TSTZBH, TSBJ and BW plus rybh and an empty map to the update screen, then
	 * finishes this list.
	 */
	private void gotoManage(int row) {
		try {
			djr = arr.getJSONObject(row).optString("DJR");
			djr_ = getSharedPreferences("policeInfo",MODE_PRIVATE).getString("jyid",null);
			if (pdQx()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				Intent intent = new Intent(TstzListActivity.this, TstzUpdateActivity.class);
				intent.putExtra("data_map", map);
				intent.putExtra("tstzbh", arr.getJSONObject(row).optString("TSTZBH"));
				intent.putExtra("tsbj", arr.getJSONObject(row).optString("TSBJ"));
				intent.putExtra("bw", arr.getJSONObject(row).optString("BW"));
				intent.putExtra("rybh", rybh);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(TstzListActivity.this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * jsonStr转换成JSONArray
	 * */
	public JSONArray getArray(String str){
		// Returns null for a null or empty string, for invalid JSON, or for a zero-length array,
		// so callers only need a null check.
		JSONArray array = null;
		try {
		    if(str!=null && !str.equals("")){
			     array = new JSONArray(str);
			    	if(array!=null&&array.length()>0){
			    		return array;
			    	}
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 每一行的显示信息
	public String[] getStr(JSONObject obj) {
		String [] str = null;
		// Builds the cells in showField order; a missing key is logged and leaves that cell null.
		if(!obj.equals(null)){
			    str = new String[showField.length];
			for(int i =0; i<showField.length; i++){
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return str;
		}else{
			return str;
		}
	}

	// 右侧按钮 新增
	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TstzListActivity.this,TstzAddActivity.class);
			intent.putExtra("rybh", rybh);
			startActivity(intent);
		}
	}
	/**判断权限*/
	private boolean pdQx() {
		String zw = getSharedPreferences("policeInfo",MODE_APPEND).getString("zw",null);
		// Editing is allowed when the "zw" preference is the string "true", or when the row's DJR
		// equals the stored "jyid".
		return "true".equals(zw) || djr.equals(djr_) ? true : false;
	}
}
