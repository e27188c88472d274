/*
 * An activity that builds an address search form, loads the street list from the local ZDB table
 * and starts CheckOfAdressList with the entered criteria. The form is built only after the street
 * data loads: initJlx posts a message, and its handler runs getJLx to fill zdz and jlxmap before
 * calling initData. A scanned QR code supplies a building address code (zzbh), which is sent with
 * the current form values. When the list activity returns a chosen address, its fields are copied
 * under new keys into a result intent and this activity finishes.
 */
package com.lk.sq.adress;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.example.qr_codescan.MipcaActivityCapture;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.Validate;
import com.utils.IToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdressSearchOfCheck extends TopBarActivity {

	/**
	 * Holds the form rows; searchMsage reads them back by position, so it depends on the row order
	 * set in initData.
	 */
	InputContainer m_gridView = null;

	private List<InputItemBase> dataList;

	private String mph;//门牌
	private String fh;//副号
	private String zlh;//栋楼号
	private String dyh;//单元号
	private String sh;//室号楼
	/**
	 * Building address code taken from a scanned QR code; the search button clears it so a manual
	 * search does not reuse an old scan.
	 */
	private String zzbh;//栋建筑地址编号

	private InputItemText ewm_adpterBase;

	private String jlxmc;
	/**
	 * Street names in cursor order, filled by getJLx and used as the items of the street spinner.
	 */
	private String[] zdz;//街路巷name
	
	private DBHelper db;

	InputItemSpinner zxbsSpin;

	/**
	 * 记录街路巷名称,key为名称,值为对应code
	 */
	private Map<String, String> jlxmap = null;

	/**
	 * Maps each displayed unit label to its code; built by getSplitValue while initData creates
	 * the unit spinner.
	 */
	private Map<String, String> dyhmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo,
				savedInstanceState, getResources().getString(R.string.di_zhi_cha_xun), R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = findViewById(R.id.InputContainer);
		// Opened here and closed in onDestroy.
		db=new DBHelper(this);
		// The form is not built here: it is built only once the street table has been read, in
		// upHandler.
		initJlx();
	}

	private void initData() {
		if(m_gridView==null){
			return;
		}
		// Row order is fixed: 0 QR code, 1 door number, 2 sub-number, 3 building, 4 unit spinner,
		// 5 room, 6 street spinner, 7 search button. Adding or moving a row means updating the
		// indices in searchMsage.
		List<InputItemBase> list = new ArrayList<InputItemBase>();
		InputItemText item = new InputItemText("二维码", "");
		item.setEwmListener(new OnClickEwmListener());
		list.add(item);
		list.add(new InputItemText("门 牌 号","" ));
		list.add(new InputItemText("副号", ""));
		list.add(new InputItemText("幢楼号", ""));
		// The spinner shows the part after "=" of each array entry, and getSplitValue records the
		// label-to-code pairs in dyhmap.
		list.add(new InputItemSpinner("单元号", getSplitValue(getResources().getStringArray(R.array.unit_num))));
		list.add(new InputItemText("室号", ""));
		list.add(new InputItemSpinner("街路巷", zdz,false,true));
		InputItemButton itemButton = new InputItemButton(
				getString(R.string.search));
		itemButton.setLeftBtnListener(new OnClickSearchListener());
		list.add(itemButton);
		m_gridView.AppendData(list);
		dataList = m_gridView.GetData();
		ewm_adpterBase = (InputItemText) dataList.get(0);
		ewm_adpterBase.SetHint("点击扫描二维码");
	}
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread. An
	 * empty or unreadable street table shows a toast, and no form is built.
	 */
	Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] s = getJLx();
			if (s != null && s.length > 0) {
				initData();
			} else {
				IToast.toast("街路巷数据加载失败，请到APP的系统设置从新加载街路巷");
			}
		}
	};
	private void initJlx(){
		// Sending a message defers loading until the main thread handles the queue, after onCreate
		// returns.
		Message msg = Message.obtain();
		upHandler.sendMessage(msg);
	}
	private String[] getJLx(){
		Cursor cursor = null;
		try {
			// Each row pairs a name (zdmc) with a code (zddm). Duplicate names each take a slot in
			// zdz, but jlxmap keeps only the last code for that name.
			cursor = db.selectData("select zdmc,zddm from ZDB", null);
			if (cursor.getCount() > 0) {
				jlxmap = new HashMap<String, String>();
				zdz = new String[cursor.getCount()];
				int i = 0;
				while (cursor.moveToNext()) {
					zdz[i] = cursor.getString(cursor.getColumnIndex("zdmc"));
					jlxmap.put(cursor.getString(cursor.getColumnIndex("zdmc")), cursor.getString(cursor.getColumnIndex("zddm")));
					i++;
				}
				return zdz;
			} else {
				// Returns null for an empty table, and also after an exception. In either case the
				// finally block closes the cursor.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	/**
	 * 动态改变下拉框数据
	 * @param position
	 * @param data
	 */
	public void upSpinner(int position, String[] data){
		List<InputItemBase> baseList = m_gridView.GetData();
		// The row at position must be an InputItemSpinner, or the cast throws ClassCastException.
		InputItemSpinner spin = (InputItemSpinner)baseList.get(position);
		spin.SetValue(data);
	}

	@Override
	/**
	 * 二维码扫描
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String[] resultdz=null;
		// Request code 0 is the QR scanner started by OnClickEwmListener, and 1 is the list
		// started by searchMsage.
		switch (requestCode) {
		case 0:// 二维码扫描
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String pes_code = bundle.getString("result");
				if(pes_code!=null&&!pes_code.equals("")){
					// The code is the text after the first "?" (or, failing that, "@"). For
					// example, "a?12" splits to ["a","12"], so zzbh is "12". For "a?b?c" it is
					// "b". For "a?" the split has one element, so nothing happens.
					if(pes_code.indexOf("?")!=-1){
						resultdz=pes_code.split("[?]");
						if(resultdz!=null&&resultdz.length>1){
							zzbh=resultdz[1];
							searchMsage();
						}
					}else if(pes_code.indexOf("@")!=-1){
						resultdz=pes_code.split("@");
						if(resultdz!=null&&resultdz.length>1){
							zzbh=resultdz[1];
							searchMsage();
						}
					}else{
						IToast.toast("二维码扫描内容格式不正确！");
					}
				}else{
					IToast.toast("二维码扫描为空！");
				}
			}
			break;
		case 1:// 获取地址信息
			// Runs only when the list activity returned data. Its fields are renamed to the keys
			// this activity's caller reads, with isTrue set to true.
			if (data != null) {
				Intent intent = new Intent();// 返回Intent
				intent.putExtra("dzbh", data.getStringExtra("ZZBH"));
				intent.putExtra("dzmc", data.getStringExtra("DZXZ"));
				intent.putExtra("ssxq", data.getStringExtra("SSXQ"));
				intent.putExtra("jlx", data.getStringExtra("JLX"));
				intent.putExtra("mlph", data.getStringExtra("MPH"));
				intent.putExtra("mphz", data.getStringExtra("MPHZ"));
				intent.putExtra("mlxz", data.getStringExtra("MLXZ"));
				intent.putExtra("jwh", data.getStringExtra("JWH"));
				intent.putExtra("xzjd", data.getStringExtra("XZJD"));
				intent.putExtra("isTrue", true);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void searchMsage() {
		// Casts follow the row order built in initData.
		InputItemText mphNo = (InputItemText) dataList.get(1);
		InputItemText fhText = (InputItemText) dataList.get(2);
		InputItemText zlhText = (InputItemText) dataList.get(3);
		InputItemSpinner dyhSp = (InputItemSpinner) dataList.get(4);
		InputItemText shNo = (InputItemText) dataList.get(5);
		InputItemSpinner jliSp = (InputItemSpinner) dataList.get(6);

		this.mph = mphNo.GetStringResult();
		this.fh = fhText.GetStringResult();
		this.zlh = zlhText.GetStringResult();
		this.dyh = dyhSp.getStringForName();
		this.sh = shNo.GetStringResult();
		this.jlxmc = jliSp.getStringForName();
		// A street must be chosen; the selected name is turned into its code through jlxmap, and
		// the unit label through dyhmap.
		if(jliSp.GetStringResult()!=null&&!"".equals(jliSp.GetStringResult()))
		{
		try {
			SharedPreferences sp = getSharedPreferences("policeInfo", MODE_APPEND);
			Intent intent = new Intent();
			// The registering unit code comes from the "policeInfo" preferences under the key
			// "jwsdwdm".
			intent.putExtra("DJDW", sp.getString("jwsdwdm", null));
			intent.putExtra("MPH", mph);
			intent.putExtra("FH", fh);
			intent.putExtra("ZLQZ", "");
			intent.putExtra("ZLH", zlh);
			intent.putExtra("SH", sh);
			intent.putExtra("JLX", jlxmap.get(jlxmc));
			intent.putExtra("ZZBH", zzbh);
			// The list shows one column with an empty header, filled from each record's DZXZ
			// field. The records' fhzd fields are what the list returns on selection.
			intent.putExtra("showField",new String[]{""});
			intent.putExtra("getName",new String[]{"DZXZ"});
			intent.putExtra("fhzd",new String[]{"ZZBH","DZXZ","SSXQ","JLX","MPH","MPHZ","MLXZ"});
			intent.putExtra("DYH", dyhmap.get(dyh));
			intent.putExtra("JCBZ",getIntent().getStringExtra("JCBZ"));
			intent.setClass(AdressSearchOfCheck.this,CheckOfAdressList.class);
			// Request code 1 routes the returned data to the second case of onActivityResult.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else{
			IToast.toast("请选择街路巷");
		}

	}

	// 单元号下拉框
	public String[] getSplitValue(String[] array) {

		// Each entry must have the form "code=label". For "A=B", value gets "B" and dyhmap maps
		// "B" to "A". An entry with no "=" throws ArrayIndexOutOfBoundsException.
		if (array != null && array.length > 0) {
			dyhmap = new HashMap<String, String>();
			String[] value = new String[array.length];// 拆解后的value
			for (int i = 0; i < array.length; i++) {
				String tmpStr = array[i];
				String[] tmpArray = tmpStr.split("=");
				dyhmap.put(tmpArray[1], tmpArray[0]);
				value[i] = tmpArray[1];
			}
			return value;
		}
		return null;
	}

	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Rapid repeated taps are ignored, so only one list activity is started.
			if (Validate.isFastClick()) {
				return;
			}
			zzbh = null;
			searchMsage();
		}
	}

	class OnClickEwmListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// The scanner opens when the finger lifts. Returning false leaves the touch for other
			// handlers too.
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(AdressSearchOfCheck.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
				break;
			}
			return false;
		}

	}
	@Override
	protected void onDestroy() {
		// Close errors are ignored so that super.onDestroy still runs.
		try {
			db.sqlClose();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
