/*
 * Runs an address search, either from a scanned QR code or from typed address parts, and opens a
 * result list. Touching the QR field starts EwmTestActivity with request code 0. A result of the
 * form "address@number" fills the QR field, stores the number in zzbh and starts a query at once.
 * The search button instead runs the query from the form. Either way the UI thread copies the
 * query values into the shared fields. A getAddress thread then posts them to the server and
 * reports back through personHandler, which closes the loading dialog and opens BaseList with the
 * returned JSON.
 */
package com.lk.sq.fw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemText;
import com.lk.ui.list.BaseList;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.zbar.lib.EwmTestActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 二维码地址信息查询
 * 
 */
public class HouseEwmSearchActivity extends TopBarActivity {
	/**
	 * Form items sit in the order appended in initData: index 0 is the QR field, 1–6 are the text
	 * fields, and 7 is the search button. Other methods read items by these indexes.
	 */
	InputContainer m_gridView = null;
	Button m_btnSave = null;
	private InputItemText ewm_adpterBase;
	private List<InputItemBase> dataList;
	/**
	 * These query fields are written on the UI thread just before a worker starts, and the
	 * getAddress worker reads them when it runs.
	 */
	private String erm;
	private String mph;
	private String fh;
	private String zlh;
	private String dyh;
	private String sh;
	private String jlxmc;
	/**
	 * Set only by a scan. It stays for later searches until a search runs with the QR field empty,
	 * which sets it to null.
	 */
	private String zzbh;
	private String dzxz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState,
				"地址信息查询", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
	}

	private void initData() {
		if (m_gridView != null) {

			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			
			View.OnClickListener searchListener = new OnClickSearchListener();
			View.OnTouchListener ermListener = new OnClickEwmListener();

			this.ewm_adpterBase = new InputItemText("二维码", "");
			// The QR field reacts to touch rather than click, so touching it opens the scanner.
			ewm_adpterBase.setEwmListener(ermListener);
			stringList.add(ewm_adpterBase);
			stringList.add(new InputItemText("门 牌 号", ""));
			stringList.add(new InputItemText("副号", ""));
			stringList.add(new InputItemText("幢楼号", ""));
			stringList.add(new InputItemText("单元号", ""));
			stringList.add(new InputItemText("室号", ""));
			stringList.add(new InputItemText("街路巷名称", ""));
			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.search));
			btnsearch.setLeftBtnListener(searchListener);

			stringList.add(btnsearch);

			m_gridView.AppendData(stringList);

			dataList = m_gridView.GetData();
			// Item 0 is taken back from the container so the hint is set on the field the
			// container holds.
			ewm_adpterBase = (InputItemText) dataList.get(0);
			ewm_adpterBase.SetHint("点击扫描二维码");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 0 matches the scanner launch in OnClickEwmListener; any other request code is
		// ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// 获取解析结果
				String resultStr = data.getExtras().getString("result");
				if (resultStr == null || resultStr.equals("")) {
					Toast.makeText(HouseEwmSearchActivity.this, "二维码扫描为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					//解析二维码
					String[] str = resultStr.split("@");
					if (null != str && str.length > 1) {
						dataList = m_gridView.GetData();
						ewm_adpterBase = (InputItemText) dataList.get(0);
						// 地址详址
						dzxz = str[0];
						ewm_adpterBase.SetValue(dzxz);
						// 住宅编号
						zzbh = str[1];
						// 查询
						ShowLoading(this, "正在查询...");
						// The other query fields are read from what the form currently shows.
						mph = ((InputItemText) dataList.get(1)).GetStringResult();
						fh = ((InputItemText) dataList.get(2)).GetStringResult();
						zlh = ((InputItemText) dataList.get(3)).GetStringResult();
						dyh = ((InputItemText) dataList.get(4)).GetStringResult();
						sh = ((InputItemText) dataList.get(5)).GetStringResult();
						jlxmc = ((InputItemText) dataList.get(6)).GetStringResult();
						Thread addressThread = new Thread(new getAddress());
						addressThread.start();
					}else{
						Toast.makeText(HouseEwmSearchActivity.this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		}
	}

	class OnClickEwmListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			// The scanner opens only on the press, not on move or release. Returning false leaves
			// the touch unconsumed, so the view still handles it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Intent in = new Intent();
				in.setClass(HouseEwmSearchActivity.this, EwmTestActivity.class);
				startActivityForResult(in, 0);
			}
			return false;
		}
	}

	class OnClickScanCardListener implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			if (!Validate.isFastClick()) {
				dataList = m_gridView.GetData();
				ewm_adpterBase = (InputItemText) dataList.get(0);
				InputItemText mph_adpterBase = (InputItemText) dataList.get(1);
				InputItemText fh_adpterBase = (InputItemText) dataList.get(2);
				InputItemText zlh_adpterBase = (InputItemText) dataList.get(3);
				InputItemText dyh_adpterBase = (InputItemText) dataList.get(4);
				InputItemText sh_adpterBase = (InputItemText) dataList.get(5);
				InputItemText jlxmc_adpterBase = (InputItemText) dataList.get(6);

				// The QR field value is only used in the empty check. The request sends the zzbh
				// kept from the last scan unless the QR field has been cleared.
				erm = ewm_adpterBase.GetStringResult();
				if (erm.equals("")) {
					zzbh = null;
				}
				mph = mph_adpterBase.GetStringResult();
				fh = fh_adpterBase.GetStringResult();
				zlh = zlh_adpterBase.GetStringResult();
				dyh = dyh_adpterBase.GetStringResult();
				sh = sh_adpterBase.GetStringResult();
				jlxmc = jlxmc_adpterBase.GetStringResult();

				// The query runs when any one field has text. For example, with only 室号 "3"
				// filled, the other parameters go out as empty strings.
				if (erm.equals("") && mph.equals("") && fh.equals("")
						&& zlh.equals("") && dyh.equals("") && sh.equals("")
						&& jlxmc.equals("")) {
					Toast.makeText(HouseEwmSearchActivity.this, "请至少输入一项查询条件！", Toast.LENGTH_SHORT).show();
				} else {
					// 执行查询
					ShowLoading(HouseEwmSearchActivity.this, "正在查询...");
					Thread addressThread = new Thread(new getAddress());
					addressThread.start();
				}
			}
		}
	}

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs there and
	 * may show toasts and start activities.
	 */
	Handler personHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				String jsonStr = msg.getData().getString("jsons");
				try {
					// The count label comes from the array length, e.g. three entries give "共3条".
					// Unparseable JSON gives the same failure toast as a failed request.
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					in.putExtra("num", "共" + arr.length() + "条");
					in.putExtra("className", "com.lk.sq.fw.HouseAddActivity");

					in.putExtra("showField", new String[] { "" });
					in.putExtra("getName", new String[] { "DZXZ" });
					in.putExtra("jsons", jsonStr);
					// 住宅编号
					in.putExtra("zzbh", zzbh);
					in.putExtra(zzbh, zzbh);

					in.setClass(HouseEwmSearchActivity.this, BaseList.class);
					startActivity(in);
				} catch (JSONException e) {
					Toast.makeText(HouseEwmSearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(HouseEwmSearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class getAddress implements Runnable {
		/**
		 * Each search or scan starts a new thread running this. It reads the shared query fields
		 * at the moment the parameters are built.
		 */
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// JWZRQ takes the "jwsdwdm" entry of the "policeInfo" preferences, or null when that
			// entry is absent.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);

			params.add(new BasicNameValuePair("MPH", mph));
			params.add(new BasicNameValuePair("FH", fh));
			params.add(new BasicNameValuePair("ZLH", zlh));
			params.add(new BasicNameValuePair("DYH", dyh));
			params.add(new BasicNameValuePair("SH", sh));
			params.add(new BasicNameValuePair("JLXMC", jlxmc));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("JWZRQ", spf.getString("jwsdwdm",
					null)));
			
			// timeout is a static field of OptRequest, so this 30-second value also applies to
			// later OptRequest calls made from elsewhere.
			OptRequest.timeout = 30 * 1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/address/getBaseList.action", params,HouseEwmSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();

			// Each path sends exactly one message: decoded data with result true, a decoding
			// exception with result false, or a null or empty response with result false.
			if (by != null && by.length > 0) {
				try {
					// The response body is decoded as an Info.Msg, and only its jsons string is
					// passed on to the handler.
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
		}
	}
}
