/*
 * Shows an institution's staff list from JSON rows passed in the intent, with a watermark
 * background and a header combining the unit name and a count text. Each row displays the fields
 * named by the parallel showField and getName extras, after XB has been replaced by its label from
 * xb.properties. Row actions open AddPhoto for a photo or CyryZxActivity for deregistration; the
 * latter closes this list. The top bar's right button opens CyryAddActivity with the unit JSON and
 * also closes this list. The parsed arr field is shared between building the list and handling row
 * clicks.
 */
package com.lk.shcj.dw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DwCyrListhActivity extends TopBarActivity{
	private String jsons;
	/**
	 * Row i in the adapter matches index i here because rows are appended in array order; heCzr
	 * and zxCzr rely on this.
	 */
	private JSONArray arr;
	private String[] showField;
	private String[] getName;
	private Intent getIn;
	private TextView dzxzView;
	private String dwjsons;
	private String dwmc;
	private String num;
	private String jgbh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_czr_list_tempate, savedInstanceState, "从业人员列表", R.drawable.control_back, "登记");
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		createListViewLayout();
		addSy();
	}
	  /**
	   * Sets the same watermark as the deregistration screen: the frsfz and frxm preference values
	   * plus the current time as yyyyMMddHHmm.
	   */
	  private void addSy() {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");   
			List<String > list = new ArrayList<String>();
			SharedPreferences sp = getSharedPreferences("frxx", MODE_PRIVATE); 
			list.add(sp.getString("frsfz", null));
			list.add(sp.getString("frxm", null));
			list.add(formatter.format(new Date()));
	 		Drawable draw = new WaterMarkBg(this, list, -30,13);
	 		LinearLayout oprea = (LinearLayout) findViewById(R.id.syLayout);
	 		oprea.setBackground(draw);}
		private void createListViewLayout() {
			getIn = getIntent();
			showField = getIn.getStringArrayExtra("showField");
			getName = getIn.getStringArrayExtra("getName");
			jsons = getIn.getStringExtra("jsons");
			dwmc = getIn.getStringExtra("dwmc");
			jgbh = getIn.getStringExtra("jgbh");
			dwjsons = getIn.getStringExtra("dwjsons");
			num = getIn.getStringExtra("num");
			dzxzView = (TextView) findViewById(R.id.dzxzView);
			dzxzView.setText(Validate.ToDBC(dwmc+num));
			// The order of these actions sets the action numbers doItemClick receives: 0 for the
			// photo, 1 for deregistration.
			String[] doStr = { "人像照片拍摄", "离职注销"};
			TableListAdapterOne adapter = new TableListAdapterOne(DwCyrListhActivity.this, showField,doStr);
			arr = getArray(jsons);
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						// If a row has no XB this throws and is logged, and the row is still
						// appended by the next block with whatever values it holds.
						arr.getJSONObject(i).put("XB", GetResource.getResource("person/", "xb.properties", arr.getJSONObject(i).getString("XB")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						adapter.AppendData(getStr(arr.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
				@Override
				public void onItemClick(int i, int action) {
					doItemClick(i, action);
				}
			});
			ListView listView = (ListView) findViewById(R.id.list_view);
			listView.setAdapter(adapter);
	}

		private void doItemClick(int i, int action) {
			switch(action){
			case 0: heCzr(i); break;
			case 1: zxCzr(i); break;
			default:break;
			}
		}
		private void heCzr(int i) {
				try {
					Intent it = new Intent();
					it.putExtra("rybh", arr.getJSONObject(i).getString("RYBH"));
					it.putExtra("gmsfhm", arr.getJSONObject(i).getString("GMSFHM"));
					it.putExtra("xm", arr.getJSONObject(i).getString("XM"));
					it.putExtra("czdw", arr.getJSONObject(i).getString("CZDW"));
					it.putExtra("czr", arr.getJSONObject(i).getString("CZR"));
					it.setClass(DwCyrListhActivity.this, AddPhoto.class);
					startActivity(it);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		}
		/**
		 * A blank CYRYBH stops with a toast. On success, finish() lets the list that
		 * CyryZxActivity reopens after deregistering take this screen's place.
		 */
		private void zxCzr(int i) {
			try {
				Intent it = new Intent();
				String cyrybh=arr.getJSONObject(i).getString("CYRYBH");
				if (!cyrybh.equals("")) {
					it.putExtra("cyrybh", cyrybh);
					it.putExtra("jgbh",jgbh);
					it.putExtra("dwmc",dwmc);
					it.putExtra("dwjsons", dwjsons);
					it.setClass(DwCyrListhActivity.this, CyryZxActivity.class);
					startActivity(it);
					finish();
				}else {
					IToast.toast("从业人员编号为空,无法注销该从业人员");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	    /**
	     * Returns null for a null or empty string, invalid JSON or a zero-length array, which
	     * leaves the list without rows.
	     */
	    public JSONArray getArray(String jsons) {
			try {
				if(jsons!=null){
					if(!jsons.equals("")){
						JSONArray arr = new JSONArray(jsons);
						if(arr!=null){
							if(arr.length()>0){
								return arr;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	    /**
	     * Builds one cell per showField entry from the key at the same index in getName; a missing
	     * key is logged and leaves that cell null. getName must be at least as long as showField.
	     */
	    public String[] getStr(JSONObject obj){
			if(!obj.equals(null)){
				String[] strs = new String[showField.length];
				for(int i=0;i<showField.length;i++){
					try {
						strs[i] = obj.getString(getName[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return strs;
			}
			return null;
			
		}
	    /**
	     * Opens the add screen with the unit JSON received from the caller and closes this list.
	     */
	    class OnClickSaveListener implements View.OnClickListener {
		        public void onClick(View v) {
					Intent in = new Intent(DwCyrListhActivity.this,CyryAddActivity.class);
					in.putExtra("jsons", dwjsons);
					startActivity(in);
					finish();
				}
	    }
}
