/*
 * Shows records that arrive as a JSON array string in the launching Intent, one list row per
 * object. Each row's cells come from the keys named in the "getName" extra, and "showField" is
 * handed to the adapter along with a single "管理" button label. The parsed array stays in a field
 * so that a click on row iRow can read the same object again. A click on column 0 opens
 * ZdryInfoActivity for that row and closes this screen.
 */
package com.lk.sq.zdry;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZdryListActivity extends TopBarActivity {
	
	/**
	 * Rows are appended in array order, so the adapter's row index is used directly as an index
	 * into this array.
	 */
	private JSONArray arr;
	private String jsons;
	private String[] showField;
	private String[] getName;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "信息列表", R.drawable.control_back, 
    			this.getIntent().getStringExtra("num"));
		setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}
	
	private void createListViewLayout() {
        Intent getIn=getIntent();
		jsons=getIn.getStringExtra("jsons");
		showField= getIn.getStringArrayExtra("showField");
		getName=getIn.getStringArrayExtra("getName");
        String[] BtnTextList={"管理"};
        TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField, BtnTextList);
        // Null is returned for a null or empty string, unparsable JSON, or an empty array, and the
        // list then stays empty.
        arr=getArray(jsons);
		if(arr!=null){				
	        for (int i = 0; i < arr.length(); i++) {
	        	try {
					tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}	        		        		        	
	        }    		    		
        }        
        tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener(){
            public void onItemClick(int iRow, int iCol) {				
				doItemClick(iRow, iCol);
			}        	
        });      
        ListView listView = (ListView) findViewById(R.id.list_view);      
        listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int iRow, int iCol) {
		switch(iCol){
		case 0:    	//管理按钮	
			gotoQjgl(iRow);		
			break;
		case 1:
			gotoLsqjxx(iRow);						
			break;			
		}
	}
	
	private void gotoQjgl(int iRow){
		Intent i=new Intent();
		try {					
			i.putExtra("rybh", arr.getJSONObject(iRow).getString("RYBH"));
			i.putExtra("xm", arr.getJSONObject(iRow).getString("XM"));
			i.putExtra("sfzh", arr.getJSONObject(iRow).getString("GMSFHM"));
			i.setClass(ZdryListActivity.this, ZdryInfoActivity.class);
			startActivity(i);
			// Closing here means that going back from the info screen does not return to this
			// list.
			finish();
		} catch (JSONException e) {							
			e.printStackTrace();
		}			
	}
	
	private void gotoLsqjxx(int iRow){
		
	}
	
	public JSONArray getArray( String str ){
		try {
			if( str == null || str.equals("") )
				return null;

			JSONArray root = new JSONArray(str);
			
			if( root != null && root.length() > 0 ){
				return root;
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String[] getStr( JSONObject obj ){
		String[] str = null;
		if (!obj.equals(null)) {
			// Sized by showField but read through getName[i]. With getName {"XM","RYBH"}, cell 0
			// gets the XM value. A missing key leaves its cell null after the caught exception.
			str=new String[showField.length];

			for(int i=0;i<showField.length;i++){
				try {
					str[i]= obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}
