/*
 * Shows the flow-population management menu, a list of three icon-and-title entries. The entries
 * come from the parallel imagesId and itemName arrays. A tap is routed by its position to the
 * registration, "三无人员" search or person search screen.
 */
package com.lk.sq.lk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.sq.lk.swry.SwrySearchActivity;
import com.lk.sq.search.person.PersonSearchActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class LkMacageActivity extends TopBarActivity{
    //页面表头
    private TextView tvTitle;
    /**
     * Paired by index with itemName; the loop uses this length, so itemName must have at least as
     * many entries.
     */
    private int[] imagesId = new int[]{
    		R.drawable.rkgl,
    		R.drawable.object_management,
    		R.drawable.search_local_employer,
    };
    private String[] itemName = new String[]{
    		"信息登记",
    		"三无人员",
    		"流口信息管理",
    };
    /*
     * 新建一个列表框
     */
    private ListView listview;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, and the custom title layout
		// can only be applied after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.gl_items);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_cx);
	    tvTitle =  (TextView)findViewById(R.id.tleText);
	    tvTitle.setText("流动人口管理");
	    initlistview();
	}

	/*
	 * 创建每个功能的Item选项
	 * 
	 */
	private void initlistview() {
		listview=(ListView)findViewById(R.id.mlistView);
		 //绑定数据
        ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String,Object>>();
        for (int i=0; i<imagesId.length; i++){
        	//建立Map对象用于存放ListView的数据，然后用键值对的方式加到ArrayList中去
        	 HashMap<String, Object> map = new HashMap<String, Object>();
        	 // These keys must match the from array given to SimpleAdapter, or the image and title
        	 // views stay empty.
        	 map.put("ItemImage", imagesId[i]);
        	 map.put("ItemTitle", itemName[i]);
        	 isItem.add(map);
        }
        
        // 载入适配器
        SimpleAdapter sim=new SimpleAdapter(this,isItem,
        		R.layout.complex_list_item,
        		new String[]{"ItemImage","ItemTitle",},
        		new int[]{R.id.ItemImage, R.id.ItemTitle});
        listview.setAdapter(sim);
     // 响应item被点击的事件 
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position,
 					long id) {
 				Intent intent = new Intent();
 			// Positions follow the array order, so reordering the arrays also requires changing
 			// these branches.
 			if(position ==0){
 		     	 // When Validate.isFastClick reports true, the tap is dropped and no screen opens.
 		     	 if (Validate.isFastClick()) {
 	                    return;
 	                }
 					Intent i = new Intent();
 					i.setClass(LkMacageActivity.this, LkAddActivity.class);
 					startActivity(i);
 			  }else if(position ==1){
 		     	 if (Validate.isFastClick()) {
 	                    return;
 	                }
 					Intent i = new Intent();
 					i.setClass(LkMacageActivity.this, SwrySearchActivity.class);
 					startActivity(i);
 			  }else if(position ==2){ // 流口信息管理
 		     	 if (Validate.isFastClick()) {
 	                    return;
 	                }
 					Intent i = new Intent();
 					i.setClass(LkMacageActivity.this, PersonSearchActivity.class);
 					startActivity(i); 
 			  }
 			}
 		});
	}
}
