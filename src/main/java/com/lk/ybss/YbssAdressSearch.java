/*
 * Builds an address search form and turns its values, or a scanned code, into a SQL where clause
 * on table E000, which it passes to BasePageListTranceDict. onCreate posts a message, and its
 * handler reads street rows from ZDB into zdz and jlxmap; only if rows exist does it build the
 * eight input items and the search button. While the spinners are built, zlqzmap and dyhmap are
 * filled from resource arrays. The search button copies item values into fields that a getAddress
 * thread reads, and a scan result sets zzbh and starts getErmAddress instead.
 */
package com.lk.ybss;

import android.content.Context;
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
import com.lk.ui.baselist.BasePageListTranceDict;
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

public class YbssAdressSearch extends TopBarActivity {
	/**
	 * Holds the input items in the order initData adds them, so index 0 is the code field and 7 is
	 * the street spinner.
	 */
	InputContainer m_gridView = null;
    private List<InputItemBase> dataList;
	private InputItemText mph_adpterBase;
	private InputItemText fh_adpterBase;
	private InputItemSpinner zlqz_adpterBase;// 3
	private InputItemText zlh_adpterBase;
	private InputItemSpinner dyh_adpterBase;// 5
	private InputItemText sh_adpterBase;
	private InputItemSpinner jlx_adpterBase;
	InputItemSpinner zxbsSpin;
	private InputItemText ewm_adpterBase;
	private DBHelper db;
    /**
     * Street names in ZDB row order; the street spinner shows these.
     */
    private String[] zdz;// 街路巷
    private String mph;
    private String fh;
    private String zlqz;
    private String zzbh;
    private String zlh;
    private String dyh;
    private String sh;
    private String jlxmc;
    /**
     * Each map turns a displayed spinner name back into its code; the search threads read all
     * three and never the raw names.
     */
    private Map<String, String> dyhmap = null;
    private Map<String, String> zlqzmap = null;
    private Map<String, String> jlxmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo,
				savedInstanceState, getResources().getString(
						R.string.di_zhi_cha_xun), R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) this
				.findViewById(R.id.InputContainer);
		// Opened here and closed in onDestroy.
		db = new DBHelper(this);
		// Loading goes through upHandler, so the form is built after onCreate returns, on the
		// thread that created the handler.
		initJlx();
	}
	private void initData() {
		if( m_gridView == null ) return;
		List<InputItemBase> listBase = new ArrayList<InputItemBase>();
		InputItemText tempInputItemText = new InputItemText("二维码", "");
		tempInputItemText.setEwmListener(new OnClickEwmListener());
		listBase.add(tempInputItemText);
		listBase.add(new InputItemText("门 牌 号", ""));
		listBase.add(new InputItemText("副号", ""));
		// getSpzlqzValue also fills zlqzmap, which getAddress needs before any search runs.
		listBase.add(new InputItemSpinner("幢楼前缀",getSpzlqzValue(getResources().getStringArray(R.array.pre_building)), false, true));
		listBase.add(new InputItemText("幢楼号",""));
		listBase.add(new InputItemSpinner("单元号",getSplitValue( getResources().getStringArray(R.array.unit_num))));
		listBase.add(new InputItemText("室号", ""));
		// zdz is non-empty here because upHandler calls initData only after getJLx returned rows.
		listBase.add(new InputItemSpinner("街路巷", zdz, false, true));
		InputItemButton tempInputItemButton = new InputItemButton(this
				.getString(R.string.search));
		tempInputItemButton.setLeftBtnListener(new OnClickSearchListener());
		listBase.add(tempInputItemButton);
		m_gridView.AppendData(listBase);
		// The casts below and in OnClickSearchListener depend on the add order above, so
		// reordering the items breaks them.
		dataList = m_gridView.GetData();
		ewm_adpterBase = (InputItemText) dataList.get(0);
		mph_adpterBase = (InputItemText) dataList.get(1);
		fh_adpterBase = (InputItemText) dataList.get(2);
		zlqz_adpterBase = (InputItemSpinner) dataList.get(3);
		zlh_adpterBase = (InputItemText) dataList.get(4);
		dyh_adpterBase = (InputItemSpinner) dataList.get(5);
		sh_adpterBase = (InputItemText) dataList.get(6);
		jlx_adpterBase = (InputItemSpinner) dataList.get(7);
		mph = mph_adpterBase.GetStringResult();
		fh = fh_adpterBase.GetStringResult();
		zlqz = zlqz_adpterBase.getStringForName();
		zlh = zlh_adpterBase.GetStringResult();
		dyh = dyh_adpterBase.getStringForName();
		sh = sh_adpterBase.GetStringResult();
		jlxmc = jlx_adpterBase.getStringForName();
		ewm_adpterBase.SetHint("点击扫描二维码");
	}
	
	private void initJlx(){
		upHandler.sendMessage(Message.obtain());
	}

	/**
	 * 加载街路巷数据，成功后初始化输入项
	 */
	Handler upHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Without street data no form is built, so the search button and scanner never appear.
			String[] value = getJLx();
			if( value != null && value.length > 0 ){
				initData(); 
			}else{ 
				IToast.toast("街路巷数据加载失败，请到APP的系统设置从新加载街路巷");
			}
		};
	};
	/**
	 * 街路巷数据查询
	 */
	private String[] getJLx() {
		Cursor cursor = null;
		try {
			cursor = db.selectData("select zdmc,zddm from ZDB", null);
			// Zero rows, or any exception, yields null, and the finally block closes the cursor in
			// every case.
			if (cursor.getCount() > 0) {
				jlxmap = new HashMap<String, String>();
				zdz = new String[cursor.getCount()];
				int i = 0;
				while(cursor.moveToNext()) {
					zdz[i] = cursor.getString(cursor.getColumnIndex("zdmc"));
					// If zdmc repeats, zdz keeps both entries but jlxmap keeps only the later
					// row's zddm.
					jlxmap.put(cursor.getString(cursor.getColumnIndex("zdmc")), cursor.getString(cursor.getColumnIndex("zddm")));
					i++;
				}
				return zdz;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			if( cursor != null ) cursor.close();
		}
		return null;
	}
	
	/**
	 * Replaces the choices of the spinner at index i of the container.
	 */
	public void upSpinner( int i,String[] data ){
		List<InputItemBase> list = m_gridView.GetData();
		((InputItemSpinner)list.get(i)).SetValue(data);
	}
	
	class OnClickSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			// The click is ignored when Validate.isFastClick reports true.
			if (Validate.isFastClick()) {
				return;
			}
			dataList = m_gridView.GetData();
			ewm_adpterBase = (InputItemText) dataList.get(0);
			mph_adpterBase = (InputItemText) dataList.get(1);
			fh_adpterBase = (InputItemText) dataList.get(2);
			zlqz_adpterBase = (InputItemSpinner) dataList.get(3);
			zlh_adpterBase = (InputItemText) dataList.get(4);
			dyh_adpterBase = (InputItemSpinner) dataList.get(5);
			sh_adpterBase = (InputItemText) dataList.get(6);
			jlx_adpterBase = (InputItemSpinner) dataList.get(7);

			mph = mph_adpterBase.GetStringResult();
			fh = fh_adpterBase.GetStringResult();
			zlqz = zlqz_adpterBase.getStringForName();
			zlh = zlh_adpterBase.GetStringResult();
			dyh = dyh_adpterBase.getStringForName();
			sh = sh_adpterBase.GetStringResult();
			jlxmc = jlx_adpterBase.getStringForName();
			// Cleared so a form search does not carry over the code from an earlier scan.
			zzbh = null;
			// The clause is built off the main thread from the fields set just above.
			new Thread(new getAddress()).start();
		}
	}

	class getAddress implements Runnable {
		@Override
		public void run() {
			SharedPreferences sp = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			StringBuilder sb = new StringBuilder(0);
			// Every clause starts from this condition, and each non-empty field adds one " and
			// COLUMN='value'" term.
			sb.append("czbs < 3 and cxbs = 0");
			//判断门牌号不为空
			if (mph != null && !mph.equals("")) {
				sb.append(" and MPH='");
				// Doubling single quotes keeps the value inside the SQL literal, e.g. a'b becomes
				// 'a''b'.
				sb.append(mph.replace("'", "''"));
				sb.append("'");
			}
			//判断副号不为空
			if (fh != null && !fh.equals("")) {
				sb.append(" and FH='");
				sb.append(fh.replace("'", "''"));
				sb.append("'");
			}
			//判断幢楼前缀不为000
			if (!zlqzmap.get(zlqz).equals("000")) {
				sb.append(" and ZLQZ='");
				sb.append(zlqzmap.get(zlqz));
				sb.append("'");
			}
			//判断幢楼号不为空
			if (zlh != null && !zlh.equals("")) {
				sb.append(" and ZLH='");
				sb.append(zlh.replace("'", "''"));
				sb.append("'");
			}
			//判断室号不为空
			if (sh != null && !sh.equals("")) {
				sb.append(" and SH='");
				sb.append(sh.replace("'", "''"));
				sb.append("'");
			}
			//判断街路巷名称不为空
			if (jlxmap.get(jlxmc) != null && !jlxmap.get(jlxmc).equals("")) {
				sb.append(" and JLX='");
				sb.append(jlxmap.get(jlxmc));
				sb.append("'");
			}
			//判断二维码编号不为空
			if (zzbh != null && !zzbh.equals("")) {
				sb.append(" and ZZBH='");
				sb.append(zzbh.replace("'", "''"));
				sb.append("'");
			}
			//判断单元号不为000
			if (!dyhmap.get(dyh).equals("000")) {
				sb.append(" and DYH='");
				sb.append(dyhmap.get(dyh));
				sb.append("'");
			}
			sb.append(" and SSSQ='");
			// If the preference has no dwdm, getString returns null and the clause gets
			// SSSQ='null'.
			sb.append(sp.getString("dwdm", null));
			sb.append("'");
			Intent i = new Intent();
			i.setClass(YbssAdressSearch.this, BasePageListTranceDict.class);
			// The list screen gets as extras the table, the where clause, the columns to fetch,
			// the DZXZ field under getName and the class name to pass on.
			i.putExtra("tableName", "E000");
			i.putExtra("whereStr", sb.toString());
			i.putExtra("searchStr",
					"JWZRQ,ZLQZ,ZLHZ,DYH,SHHZ,MPQZ,MPHZ,FHHZ,ZLH,SH,FSXZ,FH,MPH,JLX,ZZBH,SSSQ,JWZRQ,DZXZ,JWH,XZJD,SSXQ");
			i.putExtra("showField", new String[] { "" });
			i.putExtra("getName", new String[] { "DZXZ" });
			i.putExtra("className",
					"com.lk.ybss.YbssGlActivity");
			startActivity(i);
		}
	}
	
	class getErmAddress implements Runnable {
		@Override
		public void run() {
			SharedPreferences sp = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			StringBuilder sb = new StringBuilder(0);
			sb.append("czbs < 3 and cxbs = 0");
			// With a scanned code, it filters on ZZBH and SSSQ; otherwise it falls back to the
			// street currently chosen in the form.
			if (zzbh != null && !zzbh.equals("")) {
				sb.append(" and ZZBH='");
				sb.append(zzbh.replace("'", "''"));
				sb.append("'");
				sb.append(" and SSSQ='");
				sb.append(sp.getString("dwdm", null));
				sb.append("'");
			} else {
				sb.append(" and JLX='");
				sb.append(jlxmap.get(jlxmc));
				sb.append("'");
			}
			Intent i = new Intent();
			i.setClass(YbssAdressSearch.this, BasePageListTranceDict.class);
			i.putExtra("tableName", "E000");
			i.putExtra("whereStr", sb.toString());
			i.putExtra("searchStr",
					"JWZRQ,ZLQZ,ZLHZ,DYH,SHHZ,MPQZ,MPHZ,FHHZ,ZLH,SH,FSXZ,FH,MPH,JLX,ZZBH,SSSQ,JWZRQ,DZXZ,JWH,XZJD,SSXQ");
			i.putExtra("showField", new String[] { "" });
			i.putExtra("getName", new String[] { "DZXZ" });
			i.putExtra("className",
					"com.lk.ybss.YbssGlActivity");
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Any exception from closing is dropped so super.onDestroy always runs.
			db.sqlClose();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描二维码/条码回传
		if (requestCode == 0 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			if (result == null || result.equals("")) {
				IToast.toast("二维码扫描为空！");
				return;
			}
			// '?' is checked before '@'. The regex [?] is used because a bare ? is a
			// metacharacter; "a?123?b" gives zzbh "123", the text between the first two
			// separators.
			if (result.indexOf("?") != -1) {
				String[] matrixResult = result.split("[?]");
				if (matrixResult != null && matrixResult.length > 1) {
					zzbh = matrixResult[1];
					new Thread(new getErmAddress()).start();
				}
			} else if (result.indexOf("@") != -1) {
				// Same rule with '@', e.g. "a@456" gives zzbh "456".
				String[] matrixResult = result.split("@");
				if (matrixResult != null && matrixResult.length > 1) {
					zzbh = matrixResult[1];
					new Thread(new getErmAddress()).start();
				}
			} else {
				IToast.toast("二维码扫描内容格式不正确！");
				return;
			}
		}
	}

	/**
	 * 获取spinner的值
	 */
	public String[] getSplitValue(String[] arrayList) {
		if (arrayList != null && arrayList.length > 0) {
			dyhmap = new HashMap<String, String>();
			String[] arr = new String[arrayList.length];
			for (int i = 0; i < arrayList.length; i++) {
				String[] parts = arrayList[i].split("=");
				dyhmap.put(parts[1], parts[0]);
				arr[i] = parts[1];
			}
			return arr;
		}
		return null;
	}
	
	/**
	 * 获取幢楼前缀
	 */
	public String[] getSpzlqzValue(String[] arrayList) {
		if (arrayList != null && arrayList.length > 0) {
			zlqzmap = new HashMap<String, String>();
			String[] arr = new String[arrayList.length];
			for (int i = 0; i < arrayList.length; i++) {
				String[] parts = arrayList[i].split("=");
				zlqzmap.put(parts[1], parts[0]);
				arr[i] = parts[1];
			}
			return arr;
		}
		return null;
	}

	/**
	 * 二维码扫描
	 */
	class OnClickEwmListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The scanner opens on finger lift with request code 0, which onActivityResult
			// matches. Returning false leaves the touch for the view's own handling.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent newIntent = new Intent();
				newIntent.setClass(YbssAdressSearch.this,
						MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance in the task and
				// finishes the activities above it.
				newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(newIntent, 0);
			}
			return false;
		}
	}
}
