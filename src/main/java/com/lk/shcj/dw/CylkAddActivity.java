/*
 * Builds a supplementary residence registration form for one person, fills it from the launching
 * intent and local tables, and posts the entries to the server. On creation a message to upHandler
 * reads community cadre names from the local SQGB table. Only when rows exist does initData build
 * the form and a background refresh of that table start. Spinner labels and their codes come from
 * "code=label" resource arrays split by getSZ. On save, checkAll validates the entries, then
 * AddLkHandler maps each spinner position back to its code, posts the record off the main thread
 * and hands the reply to addHandler.
 */
package com.lk.shcj.dw;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CylkAddActivity extends TopBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the layout, title and back and save top-bar buttons; the save button runs
		// OnClickSaveListener. initJlx must run after db is created because the message it posts
		// queries the SQGB table through db.
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"单位居住补充登记", R.drawable.control_back,
				getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		db = new DBHelper(CylkAddActivity.this);
		initJlx();
		addSy();
	}

	/**
	 * Items as held by the container after AppendData; later lookups rely on the order they were
	 * appended in initData.
	 */
	private List<InputItemBase> dataList;
	InputContainer m_gridView = null;
	private InputItemText lxdh_adpterBase;// 联系电话
	private InputItemText sg_adpterBase;// 身高
	private InputItemSpinner zzsy_adpterBase;
	private InputItemSpinner zzcs_adpterBase;
	private InputItemSpinner hklb_adpterBase;// 户口类别
	private InputItemSpinner njzsj_adpterBase;
	private InputItemSpinner zzlx_adpterBase;// 居住方式
	private InputItemSpinner lrqy_Spinner;// 流入区域
	private InputItemText sszrq_adpterBase; // 所属责任区
	private InputItemSpinner ssgb_Spinner; // 所属社区干部
	private InputItemText dzsm;// 地址说明(居住信息)
	private InputItemSpinner hkszdlx_Spinner;// 户口所在地类型
	private InputItemSpinner xxmc_Spinner;// 学校名称spinner

	private String sszrqdm;
	private String sssqdm;
	private String zzbh = "";// 住址编号
	private String dzxz = "";// 地址详址
	private String sfzh = "";// 身份证号
	private String lxdh = "";// 联系电话
	private String czr;// 操作人
	private String czdw;// 操作单位

	private DBHelper db;
	/**
	 * Code halves of the "code=label" resource entries, kept by getSZ at the same positions as the
	 * labels shown in each spinner, so a selected position indexes straight into them at submit
	 * time.
	 */
	private String[] zzsy_xb;// (序号) JZSY
	private String[] zzcs_xb;// (序号) JZCS
	private String[] hklb_xb;// 户口类别(序号) YHKLB
	private String[] njzsj_xb;// (序号) NJZSJ
	private String[] zzlx_xb;// 居住方式(序号) JZFS
	private String[] lrqy_xb;// 流入区域(序号) LRFW
	private String[] xxmc_xb;// 学校名称(序号) XXMC
	private String[] hkszdlx_xb;// 户口所在地类型

	/**
	 * Label halves shown in the spinners, index-aligned with the matching _xb arrays.
	 */
	private String[] zzsy_;
	private String[] zzcs_;
	private String[] hklb_;
	private String[] njzsj_;
	private String[] lrqy_;
	private String[] zzlx_;
	private String[] hkszdlx_;// 户口所在地类型
	private String[] xxmc_;// 学校名称
	/**
	 * Filled by getJLx from the xm column of SQGB, in cursor order, and used as the cadre
	 * spinner's entries.
	 */
	private String[] zdz;// 社区干部姓名数组

	InputItemBtnText sfzText;// 身份证号
	InputItemText lxdhtext;// 联系电话
	InputItemText sgtext;// 身高
	InputItemText sszrq;// 所属责任区
	private String sfzhyz;// 身份证校验结果，为空表示通过
	private String sg;// 身高

	/**
	 * Draws a watermark behind the form from the stored person's ID number and name in the "frxx"
	 * preferences plus the current time to the minute (a 12-digit yyyyMMddHHmm string).
	 */
	private void addSy() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");// 设置日期格式
		List<String> list = new ArrayList<String>();

		SharedPreferences appShared = getSharedPreferences("frxx",
				Activity.MODE_PRIVATE);
		list.add(appShared.getString("frsfz", null));
		list.add(appShared.getString("frxm", null));
		list.add(df.format(new Date()));
		LinearLayout lay = (LinearLayout) findViewById(R.id.syLayout);
		lay.setBackground(new WaterMarkBg(this, list, -30, 13));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Closes the database before the activity is torn down; any exception from closing is
		// ignored so super.onDestroy still runs.
		try {
			db.sqlClose();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Runs on the main thread after initJlx posts to it. The form is built only when the local
	 * cadre table has rows; otherwise just a toast is shown and no form is built.
	 */
	Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String jwszdz[] = getJLx();// 社区干部姓名
			if (jwszdz != null && jwszdz.length > 0) {
				initData();
				ShowLoading(CylkAddActivity.this,
						"正在加载社区干部信息，请稍候...");
				// The server refresh runs off the main thread and reports through
				// getSqgbListHandler; rows it writes are read by getJLx the next time the screen
				// is built, not by the spinner already created.
				new Thread(new loadSqgb()).start();
			} else {
				IToast.toast("暂无社区干部数据，到系统设置从新加载！");
			}
		}
	};

	/**
	 * Reads the intent extras, then builds the form items in a fixed order: text fields, spinners,
	 * a date picker at position 6, the cadre spinner at 12, and a school spinner at 14 only for
	 * unit codes starting with "6501". The casts that follow take items by these same positions,
	 * so adding or moving an item means updating both places.
	 */
	private void initData() {
		SharedPreferences appShared = getSharedPreferences("frxx",
				Activity.MODE_PRIVATE);

		Intent intent = getIntent();
		sszrqdm = intent.getStringExtra("sszrq");// 所属责任区代码
		sssqdm = intent.getStringExtra("sssqdm");// 获取所属社区代码
		zzbh = intent.getStringExtra("zzbh");
		dzxz = intent.getStringExtra("dzxz");// 获取地址信息
		sfzh = intent.getStringExtra("sfzh");
		lxdh = intent.getStringExtra("lxdh");
		czr = intent.getStringExtra("czr");
		czdw = intent.getStringExtra("czdw");
		// Extras are stored before this check, so they are available even if the container is
		// missing.
		if (m_gridView == null)
			return;
		String[] dataName = getResources().getStringArray(R.array.add_lk);
		List<InputItemBase> srdData = new ArrayList<InputItemBase>();
		OnClickScanCardListener scanReg = new OnClickScanCardListener();
		dzsm = new InputItemText(dataName[0], "", true);
		srdData.add(dzsm);
		sfzText = new InputItemBtnText(dataName[1], "", true);
		sfzText.setBtnListener(scanReg);
		srdData.add(sfzText);// 身份证号

		lxdhtext = new InputItemText(dataName[2], "", true);
		srdData.add(lxdhtext);// 联系电话

		sgtext = new InputItemText(dataName[3], "", true);
		srdData.add(sgtext);// 身高
		srdData.add(new InputItemSpinner(dataName[4], getSZ(
				getResources().getStringArray(R.array.zzsy_category), "zzsy"),
				true));
		srdData.add(new InputItemSpinner(dataName[5],
				getSZ(getResources().getStringArray(R.array.zzcs_bc_category),
						"zzcs"), true));
		srdData.add(new InputItemDatePicker(dataName[6], "", true));
		srdData.add(new InputItemSpinner(dataName[7],
				getSZ(getResources().getStringArray(R.array.hklb_category),
						"hklb"), true));// 户口类别

		srdData.add(new InputItemSpinner(dataName[8],
				getSZ(getResources().getStringArray(R.array.njzsj_category),
						"njzsj"), true));
		srdData.add(new InputItemSpinner(dataName[9],
				getSZ(getResources().getStringArray(R.array.zzlx_category),
						"zzlx"), true));// 居住方式
		srdData.add(new InputItemSpinner(dataName[10],
				getSZ(getResources().getStringArray(R.array.ldqy_category),
						"lrqy"), true));// 流入区域

		sszrq = new InputItemText(dataName[11], "", true);
		srdData.add(sszrq);// 所属责任区
		// Uses the names read by getJLx instead of a resource array, so it has no code array; the
		// submit sends the selected name itself.
		srdData.add(new InputItemSpinner(dataName[12], zdz, true, true));// 社区干部姓名
		srdData.add(new InputItemSpinner(dataName[13],
				getSZ(getResources().getStringArray(R.array.hksdzlx_category),
						"hkszdlx"), true));
		String dwdm = appShared.getString("dwdm", null);// 获取单位代码

		// Reads the first four characters of the unit code, so the stored dwdm must have at least
		// four characters.
		if (dwdm.substring(0, 4).equals("6501")) {
			srdData.add(new InputItemSpinner(dataName[14], getSZ(
					getResources().getStringArray(R.array.xxmc), "xxmc"), true));// 学校名称
		}
		// The button reads the container's item at position 1, which is this ID field, and appends
		// "X" to its current text, e.g. "11010119900101123" becomes "11010119900101123X".
		sfzText.setBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputItemBase inputItemBase = m_gridView.GetData().get(1);
				sfzText.SetValue(inputItemBase.GetStringResult() + "X");
			}
		});

		m_gridView.AppendData(srdData);
		dataList = m_gridView.GetData();
		dzsm = (InputItemText) dataList.get(0);
		InputItemBase sfz = dataList.get(1);
		lxdh_adpterBase = (InputItemText) dataList.get(2);// 联系电话
		sg_adpterBase = (InputItemText) dataList.get(3);// 身高
		zzsy_adpterBase = (InputItemSpinner) dataList.get(4);
		zzcs_adpterBase = (InputItemSpinner) dataList.get(5);
		hklb_adpterBase = (InputItemSpinner) dataList.get(7);// 户口类别
		njzsj_adpterBase = (InputItemSpinner) dataList.get(8);
		zzlx_adpterBase = (InputItemSpinner) dataList.get(9);
		lrqy_Spinner = (InputItemSpinner) dataList.get(10);
		sszrq_adpterBase = (InputItemText) dataList.get(11);// 所属责任区
		ssgb_Spinner = (InputItemSpinner) dataList.get(12);// 所属社区干部
		hkszdlx_Spinner = (InputItemSpinner) dataList.get(13);// 户口所在地类型

		if (dwdm.substring(0, 4).equals("6501")) {
			xxmc_Spinner = (InputItemSpinner) dataList.get(14);
		}
		// Prefills contact, address and ID from the intent and shows the responsibility-area name
		// looked up in sszrq.properties by its code.
		lxdh_adpterBase.SetValue(lxdh);
		sg_adpterBase.SetHint("例如1米7请输入：170");// 设置身高提示
		dzsm.SetValue(dzxz);// 设置地址详址
		sfzText.SetValue(sfzh);
		sszrq_adpterBase.SetValue(GetResource.getResource("unit/", "sszrq.properties", sszrqdm));
	}

	/**
	 * Filled by getJLx and read at submit to send the phone of the selected cadre; duplicate names
	 * keep the phone of the last row read.
	 */
	private Map<String, String> jlxmap = null;// 社区干部姓名 -> 联系电话

	private void initJlx() {
		upHandler.sendMessage(Message.obtain());
	}

	/**
	 * Reads every row of SQGB into zdz and jlxmap and returns zdz. It returns null when the table
	 * is empty or the query fails; the cursor is closed in every case.
	 */
	private String[] getJLx() {
		String[] returnValue = null;
		Cursor c = null;
		try {
			c = db.selectData("select xm,lxdh from SQGB", null);
			if (c.getCount() > 0) {
				jlxmap = new HashMap<String, String>();
				zdz = new String[c.getCount()];
				int i = 0;
				while (c.moveToNext()) {
					zdz[i] = c.getString(c.getColumnIndex("xm"));
					jlxmap.put(c.getString(c.getColumnIndex("xm")),
							c.getString(c.getColumnIndex("lxdh")));
					i++;
				}
				return zdz;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return returnValue;
	}

	/**
	 * Handles the server reply for the cadre list. On success with a non-empty array, every
	 * existing SQGB row is deleted and each entry is inserted with the current unit code czdw. An
	 * empty array leaves the table as it was. A JSON error after the delete keeps only the rows
	 * inserted before it.
	 */
	Handler getSqgbListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean message = msg.getData().getBoolean("result");
			if (message) {
				try {
					JSONArray array = new JSONArray(msg.getData().getString(
							"jsons"));
					if (array != null && array.length() > 0) {
						db.deleteData("SQGB", null, null);
						for (int i = 0; i < array.length(); i++) {
							ContentValues values = new ContentValues();
							values.put("XM", array.getJSONObject(i).getString(
									"XM"));
							values.put("LXDH", array.getJSONObject(i)
									.getString("LXDH"));
							values.put("DWDM", czdw);

							db.insertData("SQGB", values);
						}
						IToast.toast("社区干部信息加载成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				IToast.toast("信息加载失败，请确认该社区受否有社区干部人员");
			}
		}
	};

	/**
	 * Posts the community code sssqdm to the cadre-list service and always sends
	 * getSqgbListHandler a message. result is false when there is no response or it cannot be
	 * parsed.
	 */
	class loadSqgb implements Runnable {
		@Override
		public void run() {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("SSDWCODE", sssqdm));
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/dict/getSqgb.action", params, CylkAddActivity.this);
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			if (result != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(result);
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", msg.getJsons());
					message.setData(bundle);
					getSqgbListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getSqgbListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getSqgbListHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 将 "下标=值" 形式的字符串数组拆分，下标存入对应的 _xb 数组，值存入对应的 _ 数组
	 * 
	 * @param cs
	 *            需要处理的字符串数组.
	 * @param name
	 *            字段名，决定存入哪一组数组.
	 * @return 拆分出的值数组，未匹配时为 null.
	 */
	public String[] getSZ(String[] cs, String name) {
		// Splits each entry at "=", e.g. "3=租住" stores "3" as the code and "租住" as the label at
		// the same index. A null or empty input, or a name not listed below, returns null and
		// changes no fields.
		if (cs != null && cs.length > 0) {
			if (name.equals("zzsy")) {
				zzsy_xb = new String[cs.length];
				zzsy_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						zzsy_xb[i] = xbz[0];
						zzsy_[i] = xbz[1];
					}
				}
				return zzsy_;
			}

			if (name.equals("zzcs")) {
				zzcs_xb = new String[cs.length];
				zzcs_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						zzcs_xb[i] = xbz[0];
						zzcs_[i] = xbz[1];
					}
				}
				return zzcs_;
			}

			if (name.equals("hklb")) {
				hklb_xb = new String[cs.length];
				hklb_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						hklb_xb[i] = xbz[0];
						hklb_[i] = xbz[1];
					}
				}
				return hklb_;
			}

			if (name.equals("njzsj")) {
				njzsj_xb = new String[cs.length];
				njzsj_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						njzsj_xb[i] = xbz[0];
						njzsj_[i] = xbz[1];
					}
				}
				return njzsj_;
			}

			if (name.equals("zzlx")) {
				zzlx_xb = new String[cs.length];
				zzlx_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						zzlx_xb[i] = xbz[0];
						zzlx_[i] = xbz[1];
					}
				}
				return zzlx_;
			}

			if (name.equals("hkszdlx")) {
				hkszdlx_xb = new String[cs.length];
				hkszdlx_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						hkszdlx_xb[i] = xbz[0];
						hkszdlx_[i] = xbz[1];
					}
				}
				return hkszdlx_;
			}

			if (name.equals("lrqy")) {
				lrqy_xb = new String[cs.length];
				lrqy_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						lrqy_xb[i] = xbz[0];
						lrqy_[i] = xbz[1];
					}
				}
				return lrqy_;
			}

			if (name.equals("xxmc")) {
				xxmc_xb = new String[cs.length];
				xxmc_ = new String[cs.length];
				for (int i = 0; i < cs.length; i++) {
					String str = cs[i];
					String[] xbz = str.split("=");
					if (xbz != null && xbz.length > 0) {
						xxmc_xb[i] = xbz[0];
						xxmc_[i] = xbz[1];
					}
				}
				return xxmc_;
			}
		}
		return null;
	}

	/**
	 * 从数组中取出每一项的 JWSNAME
	 * 
	 * @param array
	 *            服务器返回的数据.
	 * @return 名称数组，数组为空时为 null.
	 */
	public String[] getDwxzZDZ(JSONArray array) {
		String zdz_[] = null;
		try {
			// A null or empty array shows a toast and returns null. A JSONException stops the
			// loop, and positions after it stay null.
			if (array != null && array.length() > 0) {
				zdz_ = new String[array.length()];
				for (int j = 0; j < array.length(); j++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject = array.getJSONObject(j);
					zdz_[j] = jsonObject.getString("JWSNAME");
				}

			} else {
				IToast.toast("null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz_;

	}

	/*
	 * 从数组中取出干部姓名 XM
	 */
	public String[] getGbxm(JSONArray array) {
		String gbxm[] = null;
		try {
			if (array != null && array.length() > 0) {
				gbxm = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject = array.getJSONObject(i);
					gbxm[i] = jsonObject.getString("XM");
				}
			} else {
				IToast.toast("null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gbxm;
	}

	/**
	 * Re-reads the ID, phone and height from the form into the fields that AddLkHandler later
	 * sends. The ID check's empty result means it passed; any other text is shown as the error.
	 */
	private boolean checkAll() {
		// 取得填充的组件信息
		dataList = m_gridView.GetData();
		sfzh = dataList.get(1).GetStringResult();// 身份证号
		lxdh = lxdh_adpterBase.GetStringResult();// 获取填写的联系电话
		sg = sg_adpterBase.GetStringResult();// 获取身高
		sfzhyz = SfzVerification.IDCardValidate(sfzh); // 验证身份证

		if (!"".equals(sfzhyz)) {
			IToast.toast(sfzhyz);
			return false;
		}

		// Only an exactly 11-character phone passes, whatever the characters are.
		if (lxdh.length() != 11 || "".equals(lxdh)) {
			IToast.toast("联系电话信息错误,请输入11为电话，如果是固定电话加4位区号");
			return false;
		}
		// Height is only checked for being non-empty; its content is sent as typed.
		if ("".equals(sg)) {
			IToast.toast("身高信息错误，请输入数字，例如1米7，输入170");
			return false;
		}

		return true;

	}

	/**
	 * Click handler with an empty body; clicking it has no effect.
	 */
	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignores repeated taps that Validate reports as too fast, so one save does not start
			// two upload threads.
			if (Validate.isFastClick()) {
				return;
			}

			if (checkAll()) {
				ShowLoading(CylkAddActivity.this,
						"数据正在提交...");
				new Thread(new AddLkHandler()).start();

			}
		}

	}

	/**
	 * Shows the server reply on the main thread. A non-empty bdjg appears in a dialog whether or
	 * not the save succeeded. The success toast depends only on the result flag, and on failure
	 * the server's msg text is shown. A missing or unparsable JSON body gives the generic failure
	 * toast.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();

			boolean message = msg.getData().getBoolean("result");
			String json = msg.getData().getString("jsons");
			if (json != null && !json.equals("")) {
				try {
					JSONObject obj;
					obj = new JSONObject(json);
					String bdjg = obj.getString("bdjg");
					if (message) {
						if (!bdjg.equals("")) {
							DialogBox(CylkAddActivity.this,
									bdjg);
						}
						IToast.toast("信息补充登记成功");
					} else {
						if (!bdjg.equals("")) {
							DialogBox(CylkAddActivity.this,
									bdjg);
						}
						IToast.toast(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					IToast.toast("信息补充登记失败，请从新添加！");
				}
			} else {
				IToast.toast("信息补充登记失败，请从新添加！");
			}

		}
	};

	/**
	 * Gathers the validated fields, the stored operator details and each spinner's code, posts
	 * them to the registration service, and always sends addHandler a message.
	 */
	class AddLkHandler implements Runnable {
		@Override
		public void run() {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			SharedPreferences appShared = getSharedPreferences("frxx",
					Activity.MODE_PRIVATE);
			String sqgb = ssgb_Spinner.getStringForName();// 获取所属社区干部名字
			// Each spinner result is parsed as an integer position and used as an index into the
			// matching _xb array, e.g. position 2 of a list built from {"1=a","2=b","9=c"} sends
			// "9".
			int zzsy_jlx = Integer.parseInt(zzsy_adpterBase.GetStringResult());
			int zzcs_jlx = Integer.parseInt(zzcs_adpterBase.GetStringResult());
			int hklb_jlx = Integer.parseInt(hklb_adpterBase.GetStringResult());
			int njzsj_jlx = Integer.parseInt(njzsj_adpterBase
					.GetStringResult());
			int zzlx_jlx = Integer.parseInt(zzlx_adpterBase.GetStringResult());
			int lrqy_jlx = Integer.parseInt(lrqy_Spinner.GetStringResult());
			int hkszdlx_jlx = Integer.parseInt(hkszdlx_Spinner
					.GetStringResult());// 户口所在地类型
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			// Sends the first six characters of the stored unit code as the residence area code.
			params.add(new BasicNameValuePair("JZDZSSXQ", appShared.getString(
					"dwdm", null).toString().substring(0, 6)));
			params.add(new BasicNameValuePair("JZDZXZ", dzxz));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("LXDH", lxdh));
			params.add(new BasicNameValuePair("SG", sg));// 身高
			params.add(new BasicNameValuePair("JZSY", zzsy_xb[zzsy_jlx]));
			params.add(new BasicNameValuePair("JZCS", zzcs_xb[zzcs_jlx]));
			params.add(new BasicNameValuePair("YHKLB", hklb_xb[hklb_jlx]));
			params.add(new BasicNameValuePair("NJZSJ", njzsj_xb[njzsj_jlx]));
			params.add(new BasicNameValuePair("JZFS", zzlx_xb[zzlx_jlx]));
			params.add(new BasicNameValuePair("LRFW", lrqy_xb[lrqy_jlx]));
			params.add(new BasicNameValuePair("HKSZDLX", hkszdlx_xb[hkszdlx_jlx]));// 户口所在地类型
			params.add(new BasicNameValuePair("SQGB", sqgb));// 社区干部
			params.add(new BasicNameValuePair("SSZRQ", sszrqdm));// 所属责任区
			// Looks up the phone by the selected cadre name in the map built by getJLx.
			params.add(new BasicNameValuePair("GBLXDH", jlxmap.get(sqgb)));// 干部联系电话
			String czBmDm = sszrqdm.substring(0, 4);
			// Tests the prefix of the responsibility-area code, while initData created the school
			// spinner by the unit-code prefix; both must match for XXMC to be sent.
			if (czBmDm.equals("6501") && xxmc_Spinner != null) {// 责任区代码以6501开头时提交学校名称
				int xxmc_jlx = Integer.parseInt(xxmc_Spinner
						.GetStringResult());// 学校名称
				// Position 0 sends an empty school name; any other position sends its code.
				if (xxmc_jlx < 1) {
					params.add(new BasicNameValuePair("XXMC", ""));
				} else {

					params.add(new BasicNameValuePair("XXMC", xxmc_xb[xxmc_jlx]));
				}
			}
			params.add(new BasicNameValuePair("CZR", czr));// 操作人
			params.add(new BasicNameValuePair("CZDW", czdw));// 当前单位代码
			params.add(new BasicNameValuePair("jyxm", appShared.getString("jyxm", null)));
			params.add(new BasicNameValuePair("jysfz", appShared.getString("jysfz", null)));
			params.add(new BasicNameValuePair("jydw", appShared.getString("jwsdwdm", null)));
			// Sets a static field of OptRequest, so the value stays in effect for its later
			// requests too.
			OptRequest.timeout = 30000;
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/lk/insertLkDj.action", params,
					CylkAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (result != null) {

				try {
					Info.Msg msg = Info.Msg.parseFrom(result);
					// Both branches store the reply's own flag; the JSON body is forwarded either
					// way, so addHandler can show the server's message on failure.
					if (msg.getMessage()) {
						bundle.putBoolean("result", msg.getMessage());
					} else
						bundle.putBoolean("result", false);
					bundle.putString("jsons", msg.getJsons());
					message.setData(bundle);
					addHandler.sendMessage(message);

				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					bundle.putString("jsons", "");
					message.setData(bundle);
					addHandler.sendMessage(message);

				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("jsons", "");
				message.setData(bundle);
				addHandler.sendMessage(message);
			}

		}
	}

	/**
	 * Click handler that closes the activity.
	 */
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
