/*
 * Shows query results as a table whose rows come from a JSON array string passed in the launching
 * Intent, and opens a detail screen for a chosen row. The "showField" extra supplies column
 * headers and "getName" the JSON key read for each column, so the two arrays are used position by
 * position. The parsed array is kept in a field so that a row index from the adapter's click
 * callback can be used to fetch the same record again. Tapping a row's "详情" button copies that
 * record's fields into an Intent for QxjInfoActivity and closes this list.
 */
package com.lk.sq.zdry.rcgl.tsqt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.zdry.qxj.QxjInfoActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TsqtListActivity  extends TopBarActivity {
	/**
	 * Parsed records; the adapter row index is used directly as an index into this array when a
	 * row is clicked.
	 */
	private JSONArray arr;
	private String jsons;
	private String[]showField;
	private String[]getName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The "num" extra, which the search screen fills with a count string such as "共3条", is
		// passed on to the top bar setup.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				"请销假列表", R.drawable.control_back,getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}
	private void createListViewLayout() {
		Intent getIn=getIntent();
		jsons=getIn.getStringExtra("jsons");
		showField=getIn.getStringArrayExtra("showField");
	    	  getName=getIn.getStringArrayExtra("getName");
	    	  jsons=getIn.getStringExtra("jsons");
		String[] BtnTextList = {"详情"};
		TableListAdapter tableAdapter = new TableListAdapter(this,showField, BtnTextList);

		// getArray yields null for a null, empty, unparsable or zero-length string, and the list
		// is then left with no rows.
		arr = getArray(jsons);
		if (arr != null) {
			for(int i=0;i<arr.length();i++)
				{
					try {
						tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}

		tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int iRow, int iBtnIndex) {
				doItemClick(iRow, iBtnIndex);   
			}
		});

		ListView listView = (ListView)findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);	
	}
	
	private void doItemClick(int iRow, int iBtnIndex)
	{
		// The index is the position of the tapped button in BtnTextList, so "详情" arrives as 0.
		switch (iBtnIndex) {
			case 0:
				gotoManage(iRow);
				break;
			case 1:
				gotoEmployeeInfo(iRow);
				break;
			default:
				break;
		}
	}
	
	private void gotoManage(int i)
	{
		Intent in=new Intent();
		try {
			// getString throws on any missing key; the catch below then logs it and nothing is
			// started, so the user stays on the list.
			in.putExtra("rybh", arr.getJSONObject(i).getString("RYBH"));
			in.putExtra("xm", arr.getJSONObject(i).getString("XM"));
			in.putExtra("sfzh", arr.getJSONObject(i).getString("SFZH"));
			in.putExtra("xb", arr.getJSONObject(i).getString("XB"));
			in.putExtra("mz", arr.getJSONObject(i).getString("MZ"));
			in.putExtra("hjxz", arr.getJSONObject(i).getString("HJXZ"));
			in.putExtra("sjhm", arr.getJSONObject(i).getString("SJHM"));
			in.putExtra("ksrq", arr.getJSONObject(i).getString("KSRQ"));
			in.putExtra("fhrq", arr.getJSONObject(i).getString("FHRQ"));
			in.putExtra("lcyy", arr.getJSONObject(i).getString("LCYY"));
			in.putExtra("lrdqh", arr.getJSONObject(i).getString("LRDQH"));
			in.putExtra("lrddz", arr.getJSONObject(i).getString("LRDDZ"));
			in.putExtra("djr", arr.getJSONObject(i).getString("DJR"));
			in.putExtra("djdw", arr.getJSONObject(i).getString("DJDW"));
			in.putExtra("spnr", arr.getJSONObject(i).getString("SPNR"));
			in.setClass(TsqtListActivity.this, QxjInfoActivity.class);
			startActivity(in);
			// Finishing here means going back from the detail screen skips this list.
			this.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void gotoEmployeeInfo(int iRow) {
		Toast.makeText(this, "暂无记录！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Turns the raw extra into an array, collapsing a null string, an empty string, a parse error
	 * or an empty array to null, so callers need only one null check.
	 */
	public JSONArray getArray(String str){
		JSONArray arr= null;
		try {
			if(str!=null&&!str.equals("")){
				arr= new JSONArray(str);
				if(arr!=null&&arr.length()>0){
				}else{
					arr=null;
				}	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}
	/**
	 * Builds one row's cells: cell i is the value under key getName[i], so a 7-column setup gives
	 * 7 cells, and a key missing from obj leaves that cell null.
	 */
	public String[] getStr(JSONObject obj){
		String[]str=null;
		if(!obj.equals(null)){
			str=new String[showField.length];
			for(int i=0;i<showField.length;i++)
			{
				try {
					str[i]=obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}
