/*
 * Shows a two-row menu of icon and title pairs and opens one of two entry screens for the person
 * code the caller passed in. onCreate hides the title bar, loads the layout and builds the list.
 * The click listener sends row 0 to TmtzAddActivity and row 1 to YctzAddActivity, and passes the
 * same rybh extra to both.
 */
package com.lk.sq.ck.tmtz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lk.R;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class TmYcGlActivity extends Activity {
	private ListView listview;
	private String rybh;
	/**
	 * Row icons, kept parallel to valueId: index i of both arrays forms row i, so the two arrays
	 * must stay in the same order.
	 */
	private int[] ImagesId={R.drawable.one,R.drawable.two};
	private int[] valueId ={R.string.tm_tz_xz,R.string.tm_yc_xz}; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.gl_items);
	    initlistview();
	}
	
	private void initlistview() {
		listview=(ListView) findViewById(R.id.mlistView);
		// This is null if the starting Intent lacks the extra, and it is passed on unchanged.
		rybh = getIntent().getStringExtra("rybh");
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();  
        // The row count comes from ImagesId.length, so valueId needs at least as many entries. The
        // map keys must match the from-array given to the SimpleAdapter below.
        for(int i=0; i<ImagesId.length; i++)  
        {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            map.put("ItemImage", ImagesId[i]);  
            map.put("ItemTitle", getString(valueId[i]));  
            isItem.add(map);  
        }  
        // 生成适配器，数组===》ListIte
        SimpleAdapter sim = new SimpleAdapter(this, isItem, R.layout.complex_list_items,  new String[] {"ItemImage","ItemTitle" }, new int[] { R.id.ItemImage,R.id.ItemTitle });  
        listview.setAdapter(sim);
      //响应listview 中的item的单击事件  
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
            	Intent i = new Intent();
            	// Positions follow the array order above: 0 is the first row and 1 the second, so
            	// a new row needs its own branch. The fast-click check returns before
            	// startActivity, so a quick double tap does not open the screen twice.
            	if(position == 0){
            		if(Validate.isFastClick())
   			    	{
        				return;
   			    	}
            		i.setClass(TmYcGlActivity.this, TmtzAddActivity.class);
            		i.putExtra("rybh", rybh);
            		startActivity(i);
            	}
            	if(position==1){
            		if(Validate.isFastClick())
   			    	{
        				return;
   			    	}
            		i.setClass(TmYcGlActivity.this, YctzAddActivity.class);
            		i.putExtra("rybh", rybh);
            		startActivity(i);
            	}
            }  
        });
	}

}
