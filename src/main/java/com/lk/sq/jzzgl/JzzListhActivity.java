/*
 * Shows records received through the starting Intent as a table with one "查看" action per row and
 * opens JzzUpActivity for a tapped row. The Intent supplies the column headers (showField), the
 * matching JSON keys (getName) and the JSON array text (jsons). Each record gets a BLZTMC value
 * looked up from blzt.properties by its BLZT code before its cells are built, so a key list naming
 * BLZTMC can show it. The parsed array is kept in arr so a clicked row index can fetch the same
 * object later.
 */
package com.lk.sq.jzzgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.GetResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JzzListhActivity extends TopBarActivity {
    //拿到上一个页面传过来的intent对象
    private Intent getIn ;
    /**
     * Parallel arrays: getStr loops over showField.length and indexes getName with the same i, so
     * getName needs at least as many entries.
     */
    private String [] showField,getName;       //表格的列名  获取json字符串的列名 
    private String  jzzslbh;
    private String jsons;
    /**
     * Parsed records, including the added BLZTMC, indexed by the row numbers the adapter reports
     * on click.
     */
    private JSONArray arr ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "num" extra, e.g. "共3条" from the caller, is passed along with the title.
        super.onCreateActivity(R.layout.activity_list_tempate,savedInstanceState, "信息列表", R.drawable.control_back, getIntent().getStringExtra("num"));
        setLeftBtnListener(new OnClickBack());
        setRightBtnListener(new OnClickSaveListener());

        createListViewLayout();
    }

    private void createListViewLayout() {
        getIn = getIntent();
        showField = getIn.getStringArrayExtra("showField");
        getName = getIn.getStringArrayExtra("getName");
        jsons = getIn.getStringExtra("jsons");

        // 表格可以显示什么内容单元格
        String [] Content_One = {"查看"};

        final TableListAdapter adapter = new TableListAdapter(this, showField,Content_One);
        arr = getArray(jsons);
        // getArray yields null for missing, empty, unparseable or zero-length input, leaving the
        // table empty.
        if(arr!=null){
            for(int i=0 ; i<arr.length() ;i++){
                try {
                    // A record without BLZT throws here and is logged and skipped, so it gets no
                    // table row.
                    arr.getJSONObject(i).put("BLZTMC", GetResource.getResource("jzz/","blzt.properties",arr.getJSONObject(i).getString("BLZT")));
                    String [] db = getStr(arr.getJSONObject(i));
                    adapter.AppendData(db);
                } catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int rowIndex, int columnIndex) {
                // Column indices come from the adapter; only column 0, the single "查看" cell, has
                // an action.
                doItemClick(rowIndex, columnIndex);
            }
        });
        
        ListView listView = (ListView)this.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }
    /*
     * 点击
     */
    private void doItemClick(int rowIndex, int columnIndex) {
        switch(columnIndex){
        case 0:
            jzzgj(rowIndex);
            break;
        }
    }

    /**
     * 跳转修改页面
     */
    private void jzzgj(int rowIndex)
    {	try {
	        Intent intent = new Intent(JzzListhActivity.this,JzzUpActivity.class );
	        // The full record text, including BLZTMC, goes to the edit screen, with its BLZT code
	        // also passed on its own.
	        intent.putExtra("jsons",arr.getJSONObject(rowIndex).toString());
	        intent.putExtra("blzt",arr.getJSONObject(rowIndex).getString("BLZT"));
	        startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    class OnClickSaveListener implements View.OnClickListener 
    {
        @Override
        public void onClick(View arg0) {
        }
    }
    
    /**
     * Returns a non-empty array or null; invalid JSON is logged and treated like no data.
     */
    public JSONArray getArray(String js){
    	try {
	    	if(js!=null&&!js.equals("")){
				JSONArray arr = new JSONArray(js);
				
				if(arr!=null&&arr.length()>0){
					return arr;
				}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    public String[] getStr(JSONObject js){
    	if(!js.equals(null)){
    		// One cell per header, filled in column order.
    		String str []  =new String[showField.length];
    		for(int i = 0 ; i < showField.length;i++){
				try {
					// A key missing from the record is logged and leaves that cell null.
					str[i]=js.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		return str;
    	}
    	return null;
    	
    }
}
