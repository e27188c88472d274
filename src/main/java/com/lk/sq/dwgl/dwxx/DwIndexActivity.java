/*
 * Shows a two-entry colour-block menu for unit management and employee management, and opens the
 * matching screen when an entry is tapped. Titles and colour ids go to the adapter as parallel
 * arrays, and the tapped list position is mapped to a target activity in doItemClick.
 */
package com.lk.sq.dwgl.dwxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dwgl.cyry.CyryglList;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.Validate;

public class DwIndexActivity extends TopBarActivity{

	private ColorBlockAdapter m_adapterAdapter=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the layout, title text and back icon through the base activity before any view
		// lookup, because findViewById in createListViewLayout needs the layout to be inflated.
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view ,savedInstanceState , "辖区单位管理" ,R.drawable.control_back);
		this.setLeftBtnListener(new OnClickBack());
		
		createListViewLayout();
	}
	
	
	private void createListViewLayout() {
		String[] strPersonTypeArray={ "单位管理","从业人员管理"};
		// Sized from the title array so AppendData gets two arrays of equal length.
		int[] nColorArray=new int[strPersonTypeArray.length];
		for (int i = 0; i < nColorArray.length; i++) {
			// consecutive color resource ids, one per block
			nColorArray[i]=R.color.item_block_color1+i;
		}
		
	    ListView listView=(ListView)findViewById(R.id.colorlistview);
	    m_adapterAdapter=new ColorBlockAdapter(this);
	    m_adapterAdapter.AppendData(strPersonTypeArray, nColorArray);
	    listView.setAdapter(m_adapterAdapter);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				 doItemClick(position);
			}
		});
	    	    

	}
	/**
	 * col is the tapped list position: 0 opens DwSearchActivity and 1 opens CyryglList; a click
	 * that Validate.isFastClick flags as too quick leaves the intent null.
	 */
	private void doItemClick(int col) {
		Intent _intentIntent = null;
		switch (col) {
		case 0:
			if (!Validate.isFastClick()) {
				 _intentIntent = new Intent(this, DwSearchActivity.class);
			}
			break;			
		case 1:			
			if (!Validate.isFastClick()) {
				 _intentIntent = new Intent(this, CyryglList.class);
			}
			
			break ;			
		case 2 :
			if (!Validate.isFastClick()) {
				Toast.makeText(this, "该功能未开启", Toast.LENGTH_SHORT).show() ;
			}
			break ;			
		default:
			break;
		}
		
		// Null when the click was too fast or the position has no screen, so nothing starts.
		if (_intentIntent != null) {
			startActivity(_intentIntent) ;
		}
	}


}
