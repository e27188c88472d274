/*
 * Builds the building search form, loads the street dictionary in the background, and on search
 * turns the form's values into a where-clause. That clause is sent to the server with a field list
 * and table name, and a successful result opens the list screen. Background threads post their
 * outcome as a Bundle to a Handler, which updates the UI on the main thread. Form rows are read
 * back by fixed position, so the order in which initData adds them must match the indexes used in
 * initkj and upSpinner. The add button forwards the dictionary JSON and works only after the
 * dictionary request has returned.
 */
package com.lk.sq.bzdz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.utils.IToast;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建筑物查询
 * 
 */
public class BzdzQueryActivity extends TopBarActivity {

	InputContainer m_gridView = null;

	Button m_btnSave = null;

	// 建筑物名称
	private InputItemText jzwmc_adpterBase;

	// 门牌号
	private InputItemText mph_adpterBase;

	// 幢楼号
	private InputItemText zlh_adpterBase;

	// 副号
	private InputItemText fh_adpterBase;

	// 楼栋排类型
	private InputItemSpinner zlplx_adpterBase;

	// 建筑物状态
	private InputItemSpinner jzwzt_adpterBase;

	// 街路巷
	private InputItemSpinner jlx_adpterBase;

	// 建筑物名称
	private String jzwmc;

	// 门牌号
	private String mph;

	// 幢楼号
	private String zlh;

	// 副号
	private String fh;

	// 楼栋排类型
	private String zlplx;

	// 建筑物状态
	private String jzwzt;

	// 街路巷
	private String jlx;

	/**
	 * The form items as held by the container, re-read in initkj before each search.
	 */
	List<InputItemBase> dataList;

	// 建筑物状态
	private String[] jzwzt_xb = null;

	/**
	 * jzwzt_ holds the names shown in the status spinner; jzwzt_xb holds the codes at the same
	 * positions. getSZ fills both.
	 */
	private String[] jzwzt_ = null;

	// 楼栋排类型
	private String[] jzwlzplx_xb = null;

	/**
	 * Names shown in the type spinner, position-matched to the codes in jzwlzplx_xb.
	 */
	private String[] jzwlzplx_ = null;

	/**
	 * Street dictionary entries from the server, each with a display name ZDZ and a code ZDDM; set
	 * when the dictionary arrives and read by getCodeByName.
	 */
	JSONArray jlxArr = null;// 街路巷

	private String jlxbh;

	/**
	 * Raw dictionary JSON. It stays null until dictHandler receives a successful response, and the
	 * add button checks it before opening the add screen.
	 */
	private String jsonStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState,
				"建筑物查询", R.drawable.control_back,
				getString(R.string.append));
		super.setLeftBtnListener(new OnClickBack());
		super.setRightBtnListener(new OnClickAppendListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// 查询
		initData();
		// 获得街巷的数据字典
		new Thread(new getDicDyh()).start();
	}

	/**
	 * 加载初始化数据
	 */
	private void initData() {

		// Without the container there is nothing to fill, so the form is left empty.
		if (m_gridView == null)
			return;
		List<InputItemBase> list = new ArrayList<InputItemBase>();

		OnClickSearchListener mOnClickSearchLisener = new OnClickSearchListener();

		list.add(new InputItemText("建筑物名称", ""));
		list.add(new InputItemText("门牌号", ""));
		list.add(new InputItemText("幢楼号", ""));
		list.add(new InputItemText("副号", ""));
		String[] s = getSZ(
				getResources().getStringArray(R.array.jzw_lzplx),
				"jzwlzplx");
		list.add(new InputItemSpinner("楼栋排类型", s));
		s = getSZ(getResources().getStringArray(R.array.jzw_ztbs),
				"jzwzt");
		list.add(new InputItemSpinner("建筑物状态", s));
		// The street spinner starts with no values; dictHandler fills it through upSpinner once
		// the dictionary arrives.
		list.add(new InputItemSpinner("街路巷", null));

		// 查询按钮
		InputItemButton loginButton = new InputItemButton(
				getString(R.string.search));
		loginButton.setLeftBtnListener(mOnClickSearchLisener);
		list.add(loginButton);
		m_gridView.AppendData(list);
		dataList = m_gridView.GetData();
	}

	/**
	 * 获得用户输入的信息
	 */
	public void initkj() {
		// Re-reads the items so the casts below use the current rows; indexes 0 to 6 follow the
		// order set in initData.
		dataList = m_gridView.GetData();
		// 建筑物名称
		jzwmc_adpterBase = (InputItemText) (dataList.get(0));

		// 门牌号
		mph_adpterBase = (InputItemText) (dataList.get(1));

		// 幢楼号
		zlh_adpterBase = (InputItemText) (dataList.get(2));

		// 副号
		fh_adpterBase = (InputItemText) (dataList.get(3));

		// 楼栋排类型
		zlplx_adpterBase = (InputItemSpinner) (dataList.get(4));

		// 建筑物状态
		jzwzt_adpterBase = (InputItemSpinner) (dataList.get(5));

		// 街路巷
		jlx_adpterBase = (InputItemSpinner) (dataList.get(6));

		jzwmc = jzwmc_adpterBase.GetStringResult();

		mph = mph_adpterBase.GetStringResult();

		zlh = zlh_adpterBase.GetStringResult();

		fh = fh_adpterBase.GetStringResult();

		zlplx = zlplx_adpterBase.GetStringResult();

		jzwzt = jzwzt_adpterBase.GetStringResult();

		// For the street, the selected display name is taken rather than a position, because
		// getCodeByName later maps that name to its code.
		jlx = jlx_adpterBase.getStringForName();

		
	}

	/**
	 * 获得楼栋排类型，建筑物状态信息
	 */
	public String[] getSZ(String[] arr, String type) {
		// Each resource entry has the form code=name. For an entry "A=B", the code "A" goes into
		// the _xb array and the name "B" into the name array at the same index, and only the name
		// array is returned for the spinner. Any type other than the two handled returns null.
		if (arr != null && arr.length > 0) {
			if (type.equals("jzwlzplx")) {
				jzwlzplx_xb = new String[arr.length];
				jzwlzplx_ = new String[arr.length];
				for (int i = 0; i < arr.length; i++) {
					String[] b = arr[i].split("=");
					if (b != null && b.length > 0) {

						// 获得下标
						jzwlzplx_xb[i] = b[0];
						// 获得名称
						jzwlzplx_[i] = b[1];
					}
				}
				return jzwlzplx_;
			}
			if (type.equals("jzwzt")) {
				jzwzt_xb = new String[arr.length];
				jzwzt_ = new String[arr.length];
				for (int j = 0; j < arr.length; j++) {
					String[] a = arr[j].split("=");
					if (a != null && a.length > 0) {
						// 获得下标
						jzwzt_xb[j] = a[0];
						// 获得名称
						jzwzt_[j] = a[1];
					}
				}
				return jzwzt_;
			}
		}
		return null;
	}

	/**
	 * 获得字典值(街路巷)
	 */
	public String[] getZDZ(JSONObject objs, String type) {

		String[] result = null;
		try {
			// getString throws if the key is absent, which lands in the catch and returns null.
			String str = objs.getString(type);
			if (str != null && str.length() > 0) {
				if ("JLX".equals(type)) {
					jlxArr = new JSONArray(str);
					if (jlxArr != null && jlxArr.length() > 0) {
						result = new String[jlxArr.length()];
						for (int i = 0; i < jlxArr.length(); i++) {
							// Only display names go to the spinner; jlxArr keeps the full entries
							// so the code can be found again by name.
							result[i] = jlxArr.getJSONObject(i).getString(
									"ZDZ");
						}
						return result;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void upSpinner(int i, String[] asmUnit) {
		// i is the row's position in the container, so 6 is the street spinner, the last row added
		// before the button.
		InputItemSpinner asmUnitSpinner = (InputItemSpinner) m_gridView
				.GetData().get(i);
		asmUnitSpinner.SetValue(asmUnit);
	}

	/**
	 * 获得街路巷字典代码值
	 * 
	 * @param name
	 * @param jlxArr
	 * @return
	 */
	private String getCodeByName(String name, JSONArray jlxArr) {
		if (jlxArr != null && name != null) {
			for (int i = 0; i < jlxArr.length(); i++) {
				try {
					// Returns the code of the first entry whose display name equals name. No
					// match, no dictionary yet, or a null name all give an empty string, which
					// leaves the street out of the search.
					if (jlxArr.getJSONObject(i).getString("ZDZ").equals(name)) {
						return jlxArr.getJSONObject(i).getString("ZDDM");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 转义查询条件中的单引号
	 */
	private String escapeSql(String value) {
		// Doubles each single quote so the text stays one quoted SQL literal; for example, a'b
		// becomes a''b.
		return value.replace("'", "''");
	}

	/**
	 * 查询事件
	 */
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap that Validate.isFastClick reports is ignored.
			if (Validate.isFastClick()) {
				return;
			}
			// The form values are copied into fields here, before the thread starts, because
			// getBzdz reads those fields rather than the views.
			initkj();
			// 查询建筑物信息
			ShowLoading(BzdzQueryActivity.this, "正在查询...");
			// The network call runs off the main thread; its result comes back through
			// bzdzHandler, which also closes the loading dialog.
			new Thread(new getBzdz()).start();
		}
	}

	/**
	 * 获得查询结果
	 */
	class getBzdz implements Runnable {

		@Override
		public void run() {
			// 获取公共信息
			SharedPreferences sp = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			String dwdm = sp.getString("dwdm", null);

			// zlplx and jzwzt hold the selected spinner positions as text, and each indexes the
			// code array that getSZ built; for example, position "2" gives the third code.
			String zlplx_name = jzwlzplx_xb[Integer.parseInt(zlplx)];
			String jzwzt_name = jzwzt_xb[Integer.parseInt(jzwzt)];

			jlxbh = getCodeByName(jlx, jlxArr);

			List<NameValuePair> NList = new ArrayList<NameValuePair>();

			StringBuffer tj = new StringBuffer();

			// The clause always starts with CZBS < 3, so every optional condition can be prefixed
			// with AND.
			tj.append("CZBS").append(" < 3");

			// A status code of "9" or a type code of "000" adds no condition, so all statuses or
			// types match.
			if (!jzwzt_name.equals("9")) {
				tj.append(" AND ").append("ZTBS").append(" = ").append("'")
						.append(jzwzt_name).append("'");
			}
			if (!zlplx_name.equals("000")) {
				tj.append(" AND ").append("JZWFL").append(" = ").append("'")
						.append(zlplx_name).append("'");
			}
			if (jzwmc != null && !jzwmc.equals("")) {
				tj.append(" AND ").append("JZWMC").append(" like ").append("'%")
						.append(escapeSql(jzwmc)).append("%'");
			}
			if (mph != null && !mph.equals("")) {
				tj.append(" AND ").append("MPH").append(" = ").append("'")
						.append(escapeSql(mph)).append("'");
			}
			if (zlh != null && !zlh.equals("")) {
				tj.append(" AND ").append("ZLH").append(" = ").append("'")
						.append(escapeSql(zlh)).append("'");
			}
			if (fh != null && !fh.equals("")) {
				tj.append(" AND ").append("FH").append(" = ").append("'")
						.append(escapeSql(fh)).append("'");
			}
			if (jlxbh != null && !jlxbh.equals("")) {
				tj.append(" AND ").append("JLX").append(" = ").append("'")
						.append(jlxbh).append("'");
			}
			// The community condition is always added, using the dwdm value saved in the
			// policeInfo preferences.
			tj.append(" AND ").append("SSSQ").append(" = ").append("'")
					.append(dwdm).append("'");
			NList.add(new BasicNameValuePair("WhereStr", tj.toString()));
			NList.add(new BasicNameValuePair("SearchStr", "JZWMC,JZWFL,SSSQ,JLX,MPH,MPHZ,ZLH,ZLHZ,FH,FHHZ,JZWDZ,ZTBS,DYS,DYNDZBH,DYHSX,FJHSX,DJDW,DJRQ"));
			NList.add(new BasicNameValuePair("TableName", "D001"));

			// timeout is a static field shared by the requests, so it is set right before each
			// call.
			OptRequest.timeout = 50000;
			byte[] mbyte = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/ybss/searchList.action",
					NList, BzdzQueryActivity.this);

			Message msg = new Message();
			Bundle bd = new Bundle();
			// Each outcome sends exactly one message: the parsed JSON on success, or a failure
			// text for a parse error or an empty response.
			if (mbyte != null && mbyte.length > 0) {
				try {
					Info.Msg myMsg;
					myMsg = Info.Msg.parseFrom(mbyte);
					String jsonStr = myMsg.getJsons();
					bd.putBoolean("result", true);
					bd.putString("jsons", jsonStr);

					msg.setData(bd);
					bzdzHandler.sendMessage(msg);
				} catch (Exception e) {
					bd.putBoolean("result", false);
					bd.putString("msg", "查询信息失败");
					msg.setData(bd);
					bzdzHandler.sendMessage(msg);
				}
			} else {
				bd.putBoolean("result", false);
				bd.putString("msg", "网路连接异常，请检查网络");
				msg.setData(bd);
				bzdzHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * 查询回调函数
	 */
	Handler bzdzHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The loading dialog is closed before the outcome is checked, so it also closes on
			// failure.
			CloseLoading();

			Bundle bd = msg.getData();
			boolean bl = bd.getBoolean("result");

			try {
				if (bl) {
					String jsons = msg.getData().getString("jsons");

					// The array is parsed here only to count its rows for the header text; the
					// list screen receives the raw string and parses it again.
					JSONArray arr = new JSONArray(jsons);
					Intent it = new Intent();
					it.putExtra("num", "共" + arr.length() + "条");
					// showFile and getName are position-matched: column 0 shows JZWMC and column 1
					// shows JZWDZ.
					String[] showFile = { "建筑物名称", "地址" };
					it.putExtra("showField", showFile);
					String[] getName = { "JZWMC", "JZWDZ" };
					it.putExtra("getName", getName);
					it.putExtra("jsons", jsons);
					it.setClass(BzdzQueryActivity.this, BzdzListActivity.class);
					startActivity(it);
				} else {
					IToast.toast(bd.getString("msg"));
				}
			} catch (Exception e) {
				// Any parse or start-up error in this step shows a generic failure toast.
				IToast.toast("查询信息失败，请核对查询条件");
			}

		}
	};

	/**
	 * 添加事件
	 */
	class OnClickAppendListener implements View.OnClickListener {
		// 添加按钮
		@Override
		public void onClick(View v) {
			// 防快速点击
			if (Validate.isFastClick()) {
				return;
			}
			
			// jsonStr is set only by dictHandler after a successful dictionary load, so until then
			// the add screen cannot open.
			if(jsonStr != null && !jsonStr.equals("")) {

			// 跳转到建筑物添加界面
			Intent it = new Intent(BzdzQueryActivity.this,
					BzdzAddActivity.class);
			it.putExtra("jsonStr", jsonStr);
			startActivity(it);
			} else {
				IToast.toast("正在加载街路向数据！请稍后在点添加");
			}

		}

	}

	class getDicDyh implements Runnable {

		@Override
		public void run() {
			SharedPreferences sp = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();

			// The request asks for the JLX entry of dictionary 1646, scoped by the jwsdwdm and
			// dwdm values saved in preferences.
			pairs.add(new BasicNameValuePair("QQXX", "JLX" + "=街路巷"));
			pairs.add(new BasicNameValuePair("ZDBH", "1646"));
			pairs.add(new BasicNameValuePair("ZDDM", sp.getString("jwsdwdm",
					null)));
			pairs.add(new BasicNameValuePair("SSSQ", sp.getString("dwdm", null)));

			OptRequest.timeout = 20000;
			byte[] mbyte = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/dict/getJLXandDYH.action",
					pairs, BzdzQueryActivity.this);
			Message msg = new Message();
			Bundle bd = new Bundle();
			if (mbyte != null) {
				try {
					Info.Msg myMsg;
					myMsg = Info.Msg.parseFrom(mbyte);
					String jsonStr = myMsg.getJsons();
					// The timeout is raised after a successful response, so later requests that do
					// not set their own timeout use 30000.
					OptRequest.timeout = 30000;
					bd.putBoolean("result", true);
					bd.putString("jsons", jsonStr);
					msg.setData(bd);
					dictHandler.sendMessage(msg);
				} catch (Exception e) {
					bd.putBoolean("result", false);
					bd.putString("msg", "获取字典信息失败");
					msg.setData(bd);
					dictHandler.sendMessage(msg);
				}

			} else {
				bd.putBoolean("result", false);
				bd.putString("msg", "网路连接异常，请检查网络");
				msg.setData(bd);
				dictHandler.sendMessage(msg);
			}

		}

	}

	Handler dictHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			boolean bl = bd.getBoolean("result");

			try {
				if (bl) {
					jsonStr = msg.getData().getString("jsons");
					// The dictionary response is a JSON object whose JLX member holds the street
					// list as a JSON array string, which getZDZ parses.
					JSONObject dictObject = new JSONObject(jsonStr);

					if (dictObject != null) {
						String[] asmStreet = getZDZ(dictObject, "JLX");
						upSpinner(6, asmStreet);
					}
				} else {
					IToast.toast("加载字典失败！");
				}
			} catch (JSONException e) {
				IToast.toast("加载字典失败！");
			}

		}
	};

	class OnClickScanCardListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		}
	}
}
