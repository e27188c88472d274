/*
 * Registers one staff record for the unit whose details arrive as JSON in the "jsons" intent
 * extra. onCreate copies that unit's fields into activity fields, builds five input items and
 * paints a watermark. Save checks the form, then posts it to the insert action on a worker thread,
 * and addHandler handles the reply on the UI thread. If the selected SFJZ code is "0", or the
 * dialog is cancelled, getCyry lists the unit's staff and cyryHandler opens DwCyrListhActivity.
 * The dialog's confirm button runs getDzxx instead, and dzHandler opens CylkAddActivity with the
 * address and the entered ID and phone.
 */
package com.lk.shcj.dw;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.dialog.CustomDialog;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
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
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyryAddActivity extends TopBarActivity
{
	/**
	 * Starts empty and is set from the first input item by checkAll; addCyry sends it as GMSFHM
	 * and dzHandler forwards it.
	 */
	private String	sfzh		= "";
	private String	czr;
	private String	czdw;
	private String	sssq;
	private String	sszrq;
	/**
	 * Raw unit JSON from the intent. The handlers' local "jsons" variables shadow it, which is why
	 * cyryHandler reaches it through CyryAddActivity.this.
	 */
	private String	jsons;
	private String	sfzhyz;
	private String	dwmc;
	private String	zzbh;
	private String	lxdh;
	private String	jgbh;
	InputContainer	m_gridView	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "从业人员登记", R.drawable.control_back, "保存");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData only needs m_gridView, so it can run before the intent extras are read.
		initData();

		jsons = getIntent().getStringExtra("jsons");
		try
		{
			JSONObject bodyObj = new JSONObject(jsons);

			// An empty object leaves every unit field null. Because getString throws on a missing
			// key, fields read before that key keep their values and the later ones stay null.
			if (bodyObj.length() > 0)
			{
				jgbh = bodyObj.getString("JGBH");
				sszrq = bodyObj.getString("JWZRQ");
				sssq = bodyObj.getString("SSSQ");
				czdw = bodyObj.getString("CZDW");
				czr = bodyObj.getString("CZR");
				dwmc = bodyObj.getString("DWMC");
				zzbh = bodyObj.getString("ZZBH");
			}

		}
		catch (JSONException e)
		{
			// The failure is only printed; the activity stays open with whatever fields were set.
			e.printStackTrace();
		}

		addSy();

	}

	/**
	 * The watermark lists the stored ID number and name from the "frxx" preferences, then the
	 * current time as yyyyMMddHHmm, so 14:05 ends the text with "1405".
	 */
	private void addSy()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> syInfo = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("frxx", MODE_PRIVATE);
		String sfz = sp.getString("frsfz", null);
		String xm = sp.getString("frxm", null);
		syInfo.add(sfz);
		syInfo.add(xm);
		syInfo.add(format.format(new Date()));
		LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
		WaterMarkBg waterMarkBg = new WaterMarkBg(this, syInfo, -30, 13);
		syLayout.setBackground(waterMarkBg);
	}

	InputItemBtnText				sfzText;
	private InputItemText			lxdhText;
	private InputItemDatePicker		sgrq_adpterBase;
	private InputItemSpinner		lwxz_adpterBase;
	private InputItemSpinner		sfjz_adpterBase;
	/**
	 * Items as held by the container after AppendData, read by position in checkAll and initData.
	 */
	private List<InputItemBase>		dataList;

	private void initData()
	{
		if (m_gridView == null) return;
		// The array must have at least five titles, since indices 0 to 4 are read.
		String[] titles = this.getResources().getStringArray(R.array.shcj_cyry);
		List<InputItemBase> items = new ArrayList<InputItemBase>();

		InputItemBase temp;

		// 操作按钮
		OnClickScanCardListener m_OnClickScanCardListener = new OnClickScanCardListener();

		sfzText = new InputItemBtnText(titles[0], "", true);
		sfzText.setBtnListener(m_OnClickScanCardListener);
		items.add(sfzText);
		lxdhText = new InputItemText(titles[1], "", true);
		items.add(lxdhText);
		temp = new InputItemDatePicker(titles[2], "", true);
		items.add(temp);
		// getSZ also fills lwxz_xb here as a side effect; addCyry later needs it to turn the
		// spinner position back into a code.
		temp = new InputItemSpinner(titles[3], getSZ(getResources().getStringArray(R.array.lao_wu_category), "lwxz"), true);
		items.add(temp);
		temp = new InputItemSpinner(titles[4], getSZ(getResources().getStringArray(R.array.jzw_dysfbh_xl), "sfjz"), true);
		items.add(temp);

		// This listener is set after the scan listener. A tap appends "X" to the value of item 0,
		// which is sfzText itself.
		sfzText.setBtnListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InputItemBase sfzhItem = m_gridView.GetData().get(0);
				sfzText.SetValue(sfzhItem.GetStringResult() + "X");
			}
		});
		// 数据绑定到界面
		m_gridView.AppendData(items);

		// Positions 1 to 4 are cast to the types added above, so the order items are appended in
		// must match these indices.
		dataList = m_gridView.GetData();
		lxdhText = (InputItemText) dataList.get(1);
		sgrq_adpterBase = (InputItemDatePicker) dataList.get(2);
		lwxz_adpterBase = (InputItemSpinner) dataList.get(3);
		sfjz_adpterBase = (InputItemSpinner) dataList.get(4);
		lxdhText.SetDigital();

	}

	private String[]	lwxz_xb;
	private String[]	lwxz_;
	private String[]	sfjz_xb;
	private String[]	sfjz_;

	/**
	 * Each entry is "code=label". The code goes into the *_xb array and the label into the
	 * returned array, so spinner position i maps to *_xb[i]; "2=abc" gives code "2" and label
	 * "abc". A null or empty array, or any other key, returns null.
	 */
	public String[] getSZ(String[] sz, String key)
	{
		if (sz != null && sz.length > 0)
		{
			if (key.equals("lwxz"))
			{
				lwxz_xb = new String[sz.length];
				lwxz_ = new String[sz.length];
				for (int i = 0; i < sz.length; i++)
				{
					String[] stringTmp = sz[i].split("=");
					if (stringTmp != null && stringTmp.length > 0)
					{
						lwxz_xb[i] = stringTmp[0];
						lwxz_[i] = stringTmp[1];
					}
				}
				return lwxz_;
			}
			else if (key.equals("sfjz"))
			{
				sfjz_xb = new String[sz.length];
				sfjz_ = new String[sz.length];
				for (int i = 0; i < sz.length; i++)
				{
					String[] stringTmp = sz[i].split("=");
					if (stringTmp != null && stringTmp.length > 0)
					{
						sfjz_xb[i] = stringTmp[0];
						sfjz_[i] = stringTmp[1];
					}
				}
				return sfjz_;
			}
		}
		return null;
	}

	/**
	 * Queries table Y003 for rows of unit jgbh with CZBS below 3, ZXBS '0' and both DJR and CZR
	 * set. Every branch sends exactly one message to cyryHandler.
	 */
	class getCyry implements Runnable
	{

		@SuppressWarnings("static-access")
		public void run()
		{
			List params = new ArrayList();
			StringBuffer sql = new StringBuffer(0);

			sql.append(" JGBH='").append(jgbh).append("' AND CZBS < 3 AND ZXBS = '0' AND DJR IS NOT NULL AND CZR IS NOT NULL");
			params.add(new BasicNameValuePair("WhereStr", sql.toString()));
			params.add(new BasicNameValuePair("SearchStr", "JGBH,CYRYBH,CZR,CZDW,RYBH,GMSFHM,XM,XB,MZ,CSRQ,ZZMM,HYZK,HJDXZ,DJRQ,DJDW,LWXZ,SGRQ,CYDWMC,DJRQ,LXDH,DJR"));
			params.add(new BasicNameValuePair("TableName", "Y003"));
			// Runs on a worker thread, so the blocking post stays off the UI thread.
			byte[] rspByte = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/searchList.action", params, CyryAddActivity.this);
			Message message = new Message();// 创建消息对象
			Bundle bundle = new Bundle();

			// A null or empty reply means a network error, while a reply that fails to parse
			// reports a query failure; either way "result" is false.
			if (rspByte != null && rspByte.length > 0)
			{
				try
				{
					Info.Msg msg = Info.Msg.parseFrom(rspByte);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					cyryHandler.sendMessage(message);
				}
				catch (Exception e)
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					cyryHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				cyryHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Looks up ZZBH, SSXQ and DZXZ in table E000 for the unit's zzbh, and reports to dzHandler the
	 * same way getCyry does.
	 */
	class getDzxx implements Runnable
	{

		public void run()
		{
			List params = new ArrayList();
			StringBuffer sql = new StringBuffer(0);

			sql.append(" ZZBH='").append(zzbh).append("'");
			params.add(new BasicNameValuePair("WhereStr", sql.toString()));
			params.add(new BasicNameValuePair("SearchStr", "ZZBH,SSXQ,DZXZ"));
			params.add(new BasicNameValuePair("TableName", "E000"));
			byte[] rspByte = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/searchList.action", params, CyryAddActivity.this);
			Message message = new Message();// 创建消息对象
			Bundle bundle = new Bundle();

			if (rspByte != null && rspByte.length > 0)
			{
				try
				{
					Info.Msg msg = Info.Msg.parseFrom(rspByte);
					String jsons = msg.getJsons();

					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					dzHandler.sendMessage(message);
				}
				catch (Exception e)
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					dzHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dzHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created with the activity on the UI thread, so its messages are handled there. The
	 * confirm-button path shows no loading indicator, so this handler closes none.
	 */
	Handler	dzHandler	= new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								boolean result = msg.getData().getBoolean("result");
								if (result)
								{
									String jsons = msg.getData().getString("jsons");
									try
									{
										// 解析获取的jsons串
										JSONArray jsonArray1 = new JSONArray(jsons);
										Intent intent = new Intent();
										// Only the first row's DZXZ is used. An empty array throws
										// JSONException, and the catch turns that into the retry
										// toast.
										intent.putExtra("dzxz", jsonArray1.getJSONObject(0).get("DZXZ").toString());
										intent.putExtra("zzbh", zzbh);
										intent.putExtra("sfzh", sfzh);
										intent.putExtra("lxdh", lxdh);
										intent.putExtra("czr", czr);
										intent.putExtra("czdw", czdw);
										intent.putExtra("sssqdm", sssq);
										intent.putExtra("sszrq", sszrq);
										intent.setClass(CyryAddActivity.this, CylkAddActivity.class);
										startActivity(intent);
										finish();
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										IToast.toast("信息加载失败，请重试！");
									}
								}
								else
								{
									IToast.toast("信息加载失败，请重试！");
								}
							}
						};

	/**
	 * Closes the loading indicator that was shown before getCyry started.
	 */
	Handler	cyryHandler	= new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								CloseLoading();
								boolean result = msg.getData().getBoolean("result");

								if (result)
								{
									String jsons = msg.getData().getString("jsons");
									try
									{
										// 解析获取的jsons串
										JSONArray jsonArray1 = new JSONArray(jsons);
										Intent intent = new Intent();
										// The row count is put into the label text, so three rows
										// give "共有3条从业人员信息".
										intent.putExtra("num", "共有" + jsonArray1.length() + "条从业人员信息");
										// showField and getName are parallel: the title at index i
										// labels the value of field i, and XM has an empty title.
										intent.putExtra("showField", new String[] { "", "身份证号", "性别" });// title
										intent.putExtra("getName", new String[] { "XM", "GMSFHM", "XB" });// 展示值名称

										intent.putExtra("jsons", jsons);
										intent.putExtra("jgbh", jgbh);
										intent.putExtra("dwmc", dwmc);
										intent.putExtra("dwjsons", CyryAddActivity.this.jsons);
										intent.setClass(CyryAddActivity.this, DwCyrListhActivity.class);
										startActivity(intent);
										finish();
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										IToast.toast("信息加载失败，请重试！");
									}
								}
								else
								{
									IToast.toast("信息加载失败，请重试！");
								}
							}
						};

	/**
	 * Closes the screen without saving.
	 */
	class OnClickSearchListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			CyryAddActivity.this.finish();
		}
	}

	class OnClickScanCardListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast. IDCardValidate returns ""
	 * for a valid number and otherwise the message to show. As a side effect this stores sfzh for
	 * addCyry.
	 */
	private boolean checkAll()
	{
		dataList = m_gridView.GetData();
		sfzh = dataList.get(0).GetStringResult();
		sfzhyz = SfzVerification.IDCardValidate(sfzh);
		if (!"".equals(sfzhyz))
		{
			IToast.toast(sfzhyz);
			return false;
		}
		else if (lxdhText.GetStringResult().length() != 11 || "".equals(lxdhText.GetStringResult()))
		{
			IToast.toast("请输入11位电话号码！");
			return false;
		}
		else if (sgrq_adpterBase.GetStringResult() == null || sgrq_adpterBase.GetStringResult().trim().equals(""))
		{
			IToast.toast("请填写上岗日期！");
			return false;
		}
		return true;
	}

	class OnClickSaveListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			// Ignores taps that come too soon after the last one, so one record is not submitted
			// twice.
			if (Validate.isFastClick()) { return; }
			if (checkAll())
			{
				// addHandler closes this indicator when the reply arrives.
				ShowLoading(CyryAddActivity.this, "数据正在提交...");
				new Thread(new addCyry()).start();
			}

		}

	}

	/**
	 * Written on the worker thread in addCyry and read in addHandler. The handler message is sent
	 * after the write, so the handler sees the new value.
	 */
	private int	sfjzNum;

	class addCyry implements Runnable
	{

		@SuppressWarnings("static-access")
		public void run()
		{
			List params = new ArrayList();
			// Spinner results are parsed as integer positions and used to index the code arrays
			// from getSZ.
			int lwxzNum = Integer.parseInt(lwxz_adpterBase.GetStringResult());
			sfjzNum = Integer.parseInt(sfjz_adpterBase.GetStringResult());
			lxdh = lxdhText.GetStringResult();
			params.add(new BasicNameValuePair("JGBH", jgbh));
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("LXDH", lxdh));
			params.add(new BasicNameValuePair("SGRQ", sgrq_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("LWXZ", lwxz_xb[lwxzNum]));

			// sszrq is sent both as DJDW and as SSZRQ.
			params.add(new BasicNameValuePair("DJDW", sszrq));
			params.add(new BasicNameValuePair("CZDW", czdw));
			params.add(new BasicNameValuePair("DJR", czr));
			params.add(new BasicNameValuePair("SSSQ", sssq));
			params.add(new BasicNameValuePair("SSZRQ", sszrq));
			params.add(new BasicNameValuePair("DWMC", dwmc));
			params.add(new BasicNameValuePair("SFJZ", sfjz_xb[sfjzNum]));

			byte[] rspByte = OptRequest.doPost(GetResource.getResource("servicesURL") + "/cyry/shcjinsertCyry.action", params, CyryAddActivity.this);
			Message message = new Message();// 创建消息对象
			Bundle bundle = new Bundle();
			// Only null counts as no reply here; an empty array goes on to parsing.
			if (rspByte != null)
			{
				try
				{
					Info.Msg msg;

					msg = Info.Msg.parseFrom(rspByte);
					if (msg.getMessage())
					{
						bundle.putBoolean("result", true);
						bundle.putString("jsons", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
					else
					{
						bundle.putBoolean("result", false);
						bundle.putString("jsons", msg.getJsons());
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				}
				catch (InvalidProtocolBufferException e)
				{
					// A reply that cannot be parsed is reported as a failure with empty jsons.
					bundle.putString("jsons", "");
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}
			else
			{
				// No "jsons" key is put here, so addHandler reads null and goes straight to the
				// result check.
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

	Handler	addHandler	= new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								CloseLoading();
								boolean result = msg.getData().getBoolean("result");
								String jsons = msg.getData().getString("jsons");

								// The "djlk" reply is checked before the result flag, so it shows
								// its own message whatever the result.
								if ("djlk".equals(jsons))
								{
									IToast.toast("该人员第一次来疆，请联系管辖社区或者警务室先进行基础人员信息采集！");
								}
								else
								{
									if (result)
									{
										// Code "0" reports success and goes straight to the staff
										// list; any other code asks whether to continue with
										// further registration.
										if (sfjz_xb[sfjzNum].equals("0"))
										{
											IToast.toast("添加成功！");

											ShowLoading(CyryAddActivity.this, "正在比对数据...");
											new Thread(new getCyry()).start();
										}
										else
										{
											CustomDialog.Builder builder = new CustomDialog.Builder(CyryAddActivity.this);
											builder.setMessage("该人员在本单位居住，请登记补充登记人员信息");
											builder.setTitle("从业信息登记成功");

											builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int which)
												{
													// Confirming goes on to the address lookup, whose
													// handler opens the next registration screen.
													new Thread(new getDzxx()).start();
													dialog.dismiss();
												}
											});

											builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int which)
												{
													// Cancelling takes the same path as code "0": show
													// loading and list the unit's staff.
													dialog.dismiss();
													ShowLoading(CyryAddActivity.this, "正在比对数据...");
													new Thread(new getCyry()).start();
												}
											});
											builder.create().show();
										}
									}
									else
									{
										IToast.toast("添加失败，请重试！");
									}
								}

							}
						};

}
