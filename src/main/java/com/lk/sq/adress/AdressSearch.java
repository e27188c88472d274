/*
 * Builds an address search form, fills its two dropdowns from a server dictionary, and opens
 * AdressList with the criteria entered. onCreate builds the form, then starts getDicDyh on a
 * worker thread. dictHandler parses that reply into dyhArr and jlxArr, which later turn displayed
 * names into codes, and fills the spinners at positions 4 and 6. A search starts from the button,
 * or right after a QR scan (request 0) that supplies zzbh. searchMsage reads the form by fixed
 * positions 1 to 6 and starts AdressList as request 1. The row that comes back is renamed into
 * this activity's own result, and the activity finishes.
 */
package com.lk.sq.adress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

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
import com.zbar.lib.EwmTestActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressSearch extends TopBarActivity {

	private InputItemText ewm_adpterBase;
	private List<InputItemBase> dataList;
	private String mph;
	private String fh;
	private String zlh;
	private String dyh;
	private String sh;
	private String jlxmc;
	private String jlxbh;
	/**
	 * zzbh stays null until a scan sets it, and later button searches reuse the last scanned
	 * value.
	 */
	private String zzbh;
	InputContainer m_gridView = null;
	/**
	 * Dictionary rows, each with a display name ZDZ and a code ZDDM. Both stay null until the
	 * dictionary loads.
	 */
	JSONArray dyhArr = null;
	JSONArray jlxArr = null;
	InputItemSpinner zxbsSpin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				getResources().getString(R.string.di_zhi_cha_xun), R.drawable.control_back);
		super.setLeftBtnListener(new TopBarActivity.OnClickBack());

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		Thread getDicDyh1 = new Thread(new getDicDyh());
		getDicDyh1.start();

	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			// The order of items fixes their positions in dataList: 0 QR code, 1 to 3 text, 4 unit
			// spinner, 5 text, 6 street spinner, 7 button. upSpinner and searchMsage rely on these
			// indexes.
			InputItemText ewmText = new InputItemText("二维码", "");
			ewmText.setEwmListener(new OnClickEwmListener());
			stringList.add(ewmText);
			stringList.add(new InputItemText("门 牌 号", ""));
			stringList.add(new InputItemText("副号", ""));
			stringList.add(new InputItemText("幢楼号", ""));
			stringList.add(new InputItemSpinner("单元号", null));
			stringList.add(new InputItemText("室号", ""));
			stringList.add(new InputItemSpinner("街路巷", null, true, true));
			InputItemButton btnsearch = new InputItemButton(
					getString(R.string.search));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());

			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			ewm_adpterBase = (InputItemText) dataList.get(0);
			ewm_adpterBase.SetHint("点击扫描二维码");

		}
	}

	Handler dictHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.getData().getBoolean("result")) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONObject obj = new JSONObject(jsonStr);
					// Positions 4 and 6 are the unit and street spinners added in initData.
					upSpinner(4, getZDZ(obj, "DYH"));
					upSpinner(6, getZDZ(obj, "JLX"));
				} catch (JSONException e) {
					Toast.makeText(AdressSearch.this, "加载字典失败！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(AdressSearch.this, "加载字典失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Returns the ZDZ display names for the DYH or JLX key, in array order. As a side effect it
	 * stores the parsed array in dyhArr or jlxArr for later code lookup. It returns null when the
	 * key is missing, empty or unparseable.
	 */
	public String[] getZDZ(JSONObject obj, String name) {
		String[] zdz = null;
		try {
			String jsons = obj.getString(name);
			if (jsons != null && jsons.length() > 0) {
				if ("DYH".equals(name)) {
					dyhArr = new JSONArray(jsons);
					if (dyhArr != null && dyhArr.length() > 0) {
						zdz = new String[dyhArr.length()];
						for (int i = 0; i < dyhArr.length(); i++) {
							zdz[i] = dyhArr.getJSONObject(i).getString("ZDZ");
						}
						return zdz;
					}
				} else if ("JLX".equals(name)) {
					jlxArr = new JSONArray(jsons);
					if (jlxArr != null && jlxArr.length() > 0) {
						zdz = new String[jlxArr.length()];
						for (int i = 0; i < jlxArr.length(); i++) {
							zdz[i] = jlxArr.getJSONObject(i).getString("ZDZ");
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}

	/**
	 * The item at num must be an InputItemSpinner, or the cast fails.
	 */
	public void upSpinner(int num, String[] str) {
		List<InputItemBase> dataList = m_gridView.GetData();
		InputItemSpinner spBase = (InputItemSpinner) dataList.get(num);
		spBase.SetValue(str);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String resultStr = bundle.getString("result");
				if (resultStr != null && !resultStr.equals("")) {
					// Only the part after the first '@' is used. For example, "A@B@C" sets zzbh to
					// "B". Text with no '@' splits into one part and is rejected.
					String[] str = resultStr.split("@");
					if (str != null && str.length > 1) {
						if (str.length > 0) {
							zzbh = str[1];
						}
						// A scan runs the search at once with the current form values plus zzbh.
						searchMsage();
					} else {
						Toast.makeText(this, "二维码扫描内容格式不正确！",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 1:
			// data is null when AdressList closes without setting a result. Otherwise its
			// uppercase fhzd keys are renamed for this activity's caller.
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra("dzbh", data.getStringExtra("ZZBH"));
				intent.putExtra("dzmc", data.getStringExtra("DZXZ"));
				intent.putExtra("ssxq", data.getStringExtra("SSXQ"));
				intent.putExtra("jlx", data.getStringExtra("JLX"));
				intent.putExtra("mlph", data.getStringExtra("MPH"));
				intent.putExtra("mphz", data.getStringExtra("MPHZ"));
				intent.putExtra("mlxz", data.getStringExtra("MLXZ"));
				intent.putExtra("isTrue", true);
				setResult(0, intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Linear search from display name to code. It returns "" when the name is absent or arr is
	 * null, and skips rows it cannot read.
	 */
	private String getCodeByName(String name, JSONArray arr) {
		if (arr != null && name != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					if (arr.getJSONObject(i).getString("ZDZ").equals(name)) {
						return arr.getJSONObject(i).getString("ZDDM");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	class OnClickEwmListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			// The scanner opens only on finger release. Returning false does not consume the
			// touch.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent in = new Intent();
				in.setClass(AdressSearch.this, EwmTestActivity.class);
				startActivityForResult(in, 0);
			}
			return false;
		}

	}

	private void searchMsage() {
		InputItemText mph_adpterBase = (InputItemText) dataList.get(1);
		InputItemText fh_adpterBase = (InputItemText) dataList.get(2);
		InputItemText zlh_adpterBase = (InputItemText) dataList.get(3);
		InputItemSpinner dyh_adpterBase = (InputItemSpinner) dataList.get(4);
		InputItemText sh_adpterBase = (InputItemText) dataList.get(5);
		InputItemSpinner jlx_adpterBase = (InputItemSpinner) dataList.get(6);
			mph = mph_adpterBase.GetStringResult();
			fh = fh_adpterBase.GetStringResult();
			zlh = zlh_adpterBase.GetStringResult();
			// The unit spinner's result is parsed as an integer index into dyhArr below. A
			// non-numeric value, an out-of-range value or an unloaded dictionary throws and leads
			// to the unit toast.
			dyh = dyh_adpterBase.GetStringResult();
			sh = sh_adpterBase.GetStringResult();
			jlxmc = jlx_adpterBase.getStringForName();
		// Without a street name no search starts.
		if (jlxmc != null) {
			try {
				SharedPreferences spf = getSharedPreferences("policeInfo",
						Context.MODE_APPEND);
				Intent in = new Intent();
				jlxbh = getCodeByName(jlxmc, jlxArr);
				in.putExtra("DJDW", spf.getString("jwsdwdm", null));
				in.putExtra("MPH", mph);
				in.putExtra("FH", fh);
				in.putExtra("ZLH", zlh);
				in.putExtra("SH", sh);
				in.putExtra("JLX", jlxbh);
				in.putExtra("ZZBH", zzbh);
				// AdressList shows one column filled from DZXZ and returns the seven fhzd keys
				// that onActivityResult renames.
				in.putExtra("showField", new String[] { "" });
				in.putExtra("getName", new String[] { "DZXZ" });
				in.putExtra("fhzd", new String[] { "ZZBH", "DZXZ", "SSXQ",
						"JLX", "MPH", "MPHZ", "MLXZ" });
				in.putExtra("DYH", dyhArr.getJSONObject(Integer.parseInt(dyh))
						.getString("ZDDM"));
				in.setClass(AdressSearch.this, AdressList.class);
				startActivityForResult(in, 1);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "请选择单元号或重新加载字典", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请选择街路巷", Toast.LENGTH_SHORT).show();
		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			// Validate.isFastClick filters out rapid repeated taps, so one tap starts one search.
			if (!Validate.isFastClick()) {
				searchMsage();
			}
		}
	}

	class getDicDyh implements Runnable {
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// One request fetches both dictionaries, unit and street, keyed by DYH and JLX.
			params.add(new BasicNameValuePair("QQXX", "DYH=单元号,JLX=街路巷"));
			params.add(new BasicNameValuePair("ZDBH", "1646"));
			params.add(new BasicNameValuePair("ZDDM", spf.getString("jwsdwdm",
					null)));
			params.add(new BasicNameValuePair("SSSQ", spf
					.getString("dwdm", null)));
			// The dictionary request uses a shorter 10 s timeout. The static value is set back to
			// 30 s once the request returns.
			OptRequest.timeout = 10000; // 设置连接超时为10秒
			byte[] by = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/dict/getJLXandDYH.action",
					params, AdressSearch.this);
			// The static timeout is shared, so the 30 s value is set back once this request
			// returns.
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// result is true whenever parsing succeeds. dictHandler then fails only if the
					// jsons text is not a JSON object.
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					dictHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "获取字典信息失败");
					message.setData(bundle);
					dictHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dictHandler.sendMessage(message);
			}
		}
	}
}
