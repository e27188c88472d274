/*
 * Shows the top menu of the combined query screens as a list of icon-and-title rows and opens the
 * matching query activity when a row is tapped. The rows come from two parallel arrays that are
 * turned into maps for a SimpleAdapter. The tapped position decides which activity starts.
 */
package com.lk.sq.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.fw.HouseQueryActivity;
import com.lk.sq.search.hj.HjQueryActivity;
import com.lk.sq.search.jzz.JzzSearchActivity;
import com.lk.sq.search.lk.LkQueryActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchMacageActivity extends TopBarActivity{
	private ListView listview;
	 private TextView tvTitle;
	 /**
	  * This array is parallel to itemName, and the two pair up by index. The loop runs
	  * imagesId.length times, so itemName must have at least that many entries.
	  */
	 private int[] imagesId = {R.drawable.search_person,R.drawable.resident_sign,R.drawable.permanent_population,R.drawable.rkgl};
	 private String[] itemName = { "流动人员查询","户籍人员查询","房屋信息查询","居住证状态查询" };
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Android requires custom-title mode to be requested before setContentView; setFeatureInt
	    // can supply the title layout only after the content is set.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.gl_items);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);
	    tvTitle= (TextView) findViewById(R.id.tleText);
	    tvTitle.setText("综合查询服务");
	    
	    initlistview();

	   
	  }
	
	
	private void initlistview(){
		
		 listview = (ListView) findViewById(R.id.mlistView);
		 ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		 
		 for(int i=0;i<imagesId.length;i++){
			 HashMap<String, Object> map = new HashMap<String, Object>();
			 map.put("ItemImage", imagesId[i]);
			 map.put("ItemTitle", itemName[i]);
			 isItem.add(map);
		 }
		 // SimpleAdapter binds each map key to the view id at the same index: ItemImage goes to
		 // the image view and ItemTitle goes to the text view.
		 SimpleAdapter sim = new SimpleAdapter(this,isItem,R.layout.complex_list_item,new String[]{"ItemImage","ItemTitle"}, new int[]{R.id.ItemImage,R.id.ItemTitle});
		 listview.setAdapter(sim);
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// Positions 0 to 3 follow the itemName order. Each branch checks
					// Validate.isFastClick first, so quick repeated taps do not open duplicate
					// screens.
					if (position == 0) {
						if(Validate.isFastClick()){
							return;
						}
						Intent intent1=new Intent();
						intent1.setClass(SearchMacageActivity.this, LkQueryActivity.class);
						SearchMacageActivity.this.startActivity(intent1);
					}
					if (position == 1) {
						if(Validate.isFastClick()){
							return;
						}
						Intent intent1=new Intent();
						intent1.setClass(SearchMacageActivity.this, HjQueryActivity.class);
						SearchMacageActivity.this.startActivity(intent1);					
					  }
					if (position == 2) {
						if(Validate.isFastClick()){
							return;
						}
						Intent intent1=new Intent();
						intent1.setClass(SearchMacageActivity.this, HouseQueryActivity.class);
						SearchMacageActivity.this.startActivity(intent1);	
					
					}
                    if (position == 3) {
						if(Validate.isFastClick()){
							return;
						}
						Intent intent1=new Intent();
						intent1.setClass(SearchMacageActivity.this, JzzSearchActivity.class);
						SearchMacageActivity.this.startActivity(intent1);	
					}
                     
                     
					
				}
				 
			 });         
	}

}
