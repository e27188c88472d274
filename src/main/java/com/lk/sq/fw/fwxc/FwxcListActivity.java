/*
 * Shows a list of patrol records handed in through intent extras as a JSON array string, with the
 * columns picked by the parallel label and key arrays. Each row gets one "查看" button. Tapping it
 * reads that row's BHGX field and turns it into 1-based positions in the fwxc_sj string array
 * resource. The matching items are then shown, numbered, in a dialog. The field arr is filled
 * while the list is built and read again on click. The top bar's right button opens XcAddActivity
 * for the same fwbh.
 */
package com.lk.sq.fw.fwxc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.Validate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FwxcListActivity extends TopBarActivity {
	private String jsons;
	/**
	 * Parsed records; row numbers from the adapter index straight into this array, because rows
	 * are appended in array order.
	 */
	private JSONArray arr;
	/**
	 * showField[i] is a column header and getName[i] the JSON key that fills it; getStr loops over
	 * showField.length, so getName must be at least as long.
	 */
	private String[] showField;
	private String[] getName;
	private String fwbh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "巡查信息列表"
				, R.drawable.control_back, getString(R.string.append));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickAppendListener());
		createListViewLayout();
	}

	private void createListViewLayout() {		
		Intent getIn = getIntent();
		jsons = getIn.getStringExtra("jsons");
		showField = getIn.getStringArrayExtra("showField");
		getName = getIn.getStringArrayExtra("getName");
		fwbh = getIn.getStringExtra("fwbh");
		// Only one button column, so the click handler only ever needs column 0.
		String[] BtnTextList = new String[] { "查看" };
		TableListAdapterOne tableAdapter = new TableListAdapterOne(this,
				showField, BtnTextList);
		arr = getArray(jsons);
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

			@Override
			public void onItemClick(int row, int col) {
				doItemClick(row, col);
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(tableAdapter);
	}

	private void doItemClick(int row, int col) {
		switch (col) {
		case 0:
			gotoManage(row);
			break;
		}
	}

	private void gotoManage(int row) {
		try {
			// A JSON null BHGX becomes an empty string; a missing key throws JSONException, which
			// is caught, so no dialog appears.
			String bhgx = JSONObject.NULL.equals(arr.getJSONObject(row).get("BHGX")) ? "" : arr.getJSONObject(row).getString("BHGX");
			StringBuilder sb = new StringBuilder();
			// An empty BHGX still shows the dialog, with an empty message.
			if(bhgx!=null&&!bhgx.equals("")){
				int[] fwxcnum = getFwxcxb(bhgx);
				if(fwxcnum!=null){
					String[] fwxc_sz = getResources().getStringArray(R.array.fwxc_sj);
					for (int i = 0; i < fwxcnum.length; i++) {
						if(i==0){
							// Keeps the text after the first '.' of each entry; e.g. BHGX
							// "'2','5'" gives {2,5}, so entries 1 and 4 are shown as lines "1、…"
							// and "2、…".
							sb.append(i+1).append("、").append(fwxc_sz[(fwxcnum[i]-1)].substring(fwxc_sz[(fwxcnum[i]-1)].indexOf(".")+1, fwxc_sz[(fwxcnum[i]-1)].length()));
						}else{
							sb.append("\n").append(i+1).append("、").append(fwxc_sz[(fwxcnum[i]-1)].substring(fwxc_sz[(fwxcnum[i]-1)].indexOf(".")+1, fwxc_sz[(fwxcnum[i]-1)].length()));
						}
					}
				}else{
					sb.append("不合格数据为空");
				}
			}
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("不合格项");
			builder2.setMessage(sb.toString());
			builder2.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null, empty, unparseable or zero-length input, so callers see one "no
	 * data" value.
	 */
	public JSONArray getArray(String str) {
		try {
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				if (array != null && array.length() > 0)
					return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A key missing from the object leaves that slot null instead of stopping the row.
	 */
	public String[] getStr(JSONObject obj) {
		String[] str = null;
		if (!obj.equals(null)) {
			str = new String[showField.length];
			for (int i = 0; i < showField.length; i++) {
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return str;
		}
		return str;
	}

	/**
	 * Strips single quotes, splits on commas and parses each piece; e.g. "'3','7'" becomes "3,7"
	 * and then {3,7}. A non-numeric piece throws NumberFormatException, which neither this method
	 * nor gotoManage catches.
	 */
	public int[] getFwxcxb(String xcStr) {
		int[] nums = null;
		if (xcStr != null && !xcStr.equals("")) {
			String str_rp = xcStr.replace("'", "");
			String[] bhgx_sz = str_rp.split(",");
			if (bhgx_sz != null && bhgx_sz.length > 0) {
				nums = new int[bhgx_sz.length];
				for (int i = 0; i < bhgx_sz.length; i++) {
					nums[i] = Integer.parseInt(bhgx_sz[i]);
				}
				return nums;
			} else {
				nums = new int[] { Integer.parseInt(str_rp) };
			}
		}
		return nums;
	}
	class OnClickAppendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
				Intent i = new Intent(FwxcListActivity.this,XcAddActivity.class);
				i.putExtra("fwbh", fwbh);
				startActivity(i);
				// Finishing here means going back from the add screen does not return to this
				// list.
				FwxcListActivity.this.finish();
			}
		}

	}
}
