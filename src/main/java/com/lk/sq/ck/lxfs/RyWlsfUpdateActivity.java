/*
 * Edits one existing network-identity record of a person: the values passed in the launching
 * Intent prefill a four-field form, and Save posts the edited values to the update service on a
 * worker thread. Results come back through the addHandler and wlsfHandler Handlers as a Bundle
 * with a boolean "result". On success the activity starts a re-query of the person's records and
 * finishes, and wlsfHandler then opens RyWlsfListActivity with the fresh JSON. getSZ must run
 * while the form is built, because the code arrays it fills are what the save step uses to turn
 * spinner positions back into codes.
 */
package com.lk.sq.ck.lxfs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 人员网络身份修改
 */
public class RyWlsfUpdateActivity extends TopBarActivity
{

	InputContainer m_gridView = null;

	private List<InputItemBase> dataList;
	private InputItemSpinner sflb_adpterBase;
	private InputItemText hm_adpterBase;
	private InputItemText wm_adpterBase;
	private InputItemSpinner swcs_adpterBase;

	/**
	 * Parallel arrays filled by getSZ: the _xb array holds the code before "=" and the other holds
	 * the label after it, at the same index.
	 */
	private String[] sflb_xb;
	private String[] sflb_;

	private String[] swcs_xb;
	private String[] swcs_;

	/**
	 * Identifies the record being edited and is sent unchanged as WLSFBH; the four fields below
	 * only prefill the form.
	 */
	private String wlsfbh;
	private String sflb;
	private String hm;
	private String wm;
	private String swcs;

	/**
	 * Person number, used both to re-query the list after saving and as an extra for the list
	 * screen.
	 */
	private String rybh;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "网络身份修改", R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		Intent intent = this.getIntent();
		wlsfbh = intent.getStringExtra("wlsfbh");
		sflb = intent.getStringExtra("sflb");
		hm = intent.getStringExtra("hm");
		wm = intent.getStringExtra("wm");
		swcs = intent.getStringExtra("swcs");
		rybh = intent.getStringExtra("rybh");
		// Must run after the extras are read, since initData copies them into the form.
		initData();
	}

	/**
	 * 添加控件列表
	 */
	private void initData()
	{
		if (m_gridView != null)
		{
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			// Besides returning the spinner labels, this getSZ call fills sflb_xb as a side
			// effect; the swcs call below fills swcs_xb.
			stringList.add(new InputItemSpinner("身份类别", getSZ(getResources().getStringArray(R.array.wlsflb_category), "sflb"), true));
			stringList.add(new InputItemText("号码", "", true));
			stringList.add(new InputItemText("网名", "", true));
			stringList.add(new InputItemSpinner("上网场所", getSZ(getResources().getStringArray(R.array.swcs_category), "swcs"), true));

			m_gridView.AppendData(stringList);
			// The order of the four adds fixes indexes 0 to 3, which the save listener and
			// AddWlsfHandler rely on when they cast items back.
			dataList = m_gridView.GetData();
			sflb_adpterBase = (InputItemSpinner) dataList.get(0);
			hm_adpterBase = (InputItemText) dataList.get(1);
			wm_adpterBase = (InputItemText) dataList.get(2);
			swcs_adpterBase = (InputItemSpinner) dataList.get(3);

			hm_adpterBase.SetValue(hm);
			wm_adpterBase.SetValue(wm);

			sflb_adpterBase.SetSelect(sflb);
			swcs_adpterBase.SetSelect(swcs);

		}
	}

	// 身份类别\上网场所,编码转换
	public String[] getSZ(String[] items, String type)
	{
		// Returns null when items is null or empty, or when type is neither "sflb" nor "swcs".
		if (items != null && items.length > 0)
		{
			if (type.equals("sflb"))
			{
				sflb_xb = new String[items.length];
				sflb_ = new String[items.length];
				for (int i = 0; i < items.length; i++)
				{
					// For an entry "A=B", spStr[0] is "A" (stored as the code) and spStr[1] is "B"
					// (stored as the label).
					String[] spStr = items[i].split("=");

					if (spStr != null && spStr.length > 0)
					{
						sflb_xb[i] = spStr[0];
						sflb_[i] = spStr[1];
					}
				}
				return sflb_;
			}
			else if (type.equals("swcs"))
			{
				swcs_xb = new String[items.length];
				swcs_ = new String[items.length];
				for (int i = 0; i < items.length; i++)
				{
					String[] spStr = items[i].split("=");

					if (spStr != null && spStr.length > 0)
					{
						swcs_xb[i] = spStr[0];
						swcs_[i] = spStr[1];
					}
				}
				return swcs_;
			}
		}
		return null;
	}

	// 上传网络身份信息
	class OnClickSaveListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// When Validate.isFastClick() returns true, the tap is ignored.
			if (!Validate.isFastClick())
			{

				dataList = m_gridView.GetData();
				hm_adpterBase = (InputItemText) dataList.get(1);
				wm_adpterBase = (InputItemText) dataList.get(2);

				String hm1 = hm_adpterBase.GetStringResult();
				String wm1 = wm_adpterBase.GetStringResult();

				// Saving is blocked when the number or the nickname is empty. Only both filled goes
				// on to the upload.
				if (hm1.length() == 0 || wm1.length() == 0)
				{
					Toast.makeText(RyWlsfUpdateActivity.this, "请填写完毕数据在进行保存操作", Toast.LENGTH_LONG).show();

				}
				else
				{
					// The loading dialog is closed by addHandler once the worker reports back.
					ShowLoading(RyWlsfUpdateActivity.this, "正在更新数据...");
					Thread addWlsfThread = new Thread(new AddWlsfHandler());
					addWlsfThread.start();
				}

			}

		}
	}

	/**
	 * Created on the main thread with the default Looper, so its handleMessage runs on the UI
	 * thread and can show a Toast or finish the activity.
	 */
	Handler addHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result)
			{
				// The re-query runs on its own thread and reports to wlsfHandler even though this
				// activity finishes right away.
				Thread wlsfThread = new Thread(new getWlsf());
				wlsfThread.start();
				finish();

			}
			else
			{
				Toast.makeText(RyWlsfUpdateActivity.this, "人员网络身份修改添加失败！", Toast.LENGTH_LONG).show();
			}

		};
	};

	@SuppressWarnings("deprecation")
	class AddWlsfHandler implements Runnable
	{
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			sflb_adpterBase = (InputItemSpinner) dataList.get(0);
			hm_adpterBase = (InputItemText) dataList.get(1);
			wm_adpterBase = (InputItemText) dataList.get(2);
			swcs_adpterBase = (InputItemSpinner) dataList.get(3);

			// The spinner result is parsed as a position and used as an index into sflb_xb. For
			// example, a result of "2" sends sflb_xb[2], the code part of the third array entry.
			int sflb = Integer.parseInt(sflb_adpterBase.GetStringResult());
			int swcs = Integer.parseInt(swcs_adpterBase.GetStringResult());

			params.add(new BasicNameValuePair("WLSFBH", wlsfbh));
			params.add(new BasicNameValuePair("SFLB", sflb_xb[sflb]));
			params.add(new BasicNameValuePair("HM", hm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("WM", wm_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("SWCS", swcs_xb[swcs]));

			// Operator id and unit code come from the "policeInfo" preferences and are null when
			// those keys are absent.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));

			// The timeout is a static field on OptRequest, so it is set again before every call.
			OptRequest.timeout = 30000;
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lxfswlsf/updateWlsf.action", params, RyWlsfUpdateActivity.this);

			Message message = new Message();
			Bundle bundle = new Bundle();
			// Every path sends exactly one message; "result" is true only when the bytes parse and
			// getMessage() returns true.
			if (bytes != null)
			{
				try
				{
					Info.Msg msg = Info.Msg.parseFrom(bytes);
					boolean flag = msg.getMessage();

					if (flag)
					{
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
					else
					{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				}
				catch (InvalidProtocolBufferException e)
				{
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Closes the screen when clicked.
	 */
	class OnClickSearchListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	}

	/**
	 * Receives the outcome of getWlsf; on success it hands the raw JSON to the list screen.
	 */
	Handler wlsfHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result)
			{
				String jsonStr = msg.getData().getString("jsons");

				Intent i = new Intent();
				// showField labels and getName keys are parallel arrays and must stay in the same
				// order.
				i.putExtra("showField", new String[] { "身份类别", "号码", "上网场所" });
				i.putExtra("getName", new String[] { "SFLB", "HM", "SWCS" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(RyWlsfUpdateActivity.this, RyWlsfListActivity.class);
				// If a RyWlsfListActivity is already in the task, it is brought to the top and the
				// activities above it are closed.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}
			else
			{
				// Shows the text that getWlsf put under "msg".
				Toast.makeText(RyWlsfUpdateActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
			}

		};
	};

	/**
	 * Queries all records for rybh and posts the outcome to wlsfHandler.
	 */
	class getWlsf implements Runnable
	{
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lxfswlsf/getWlsfBaseList.action", params, RyWlsfUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty response is reported as a network error, while a parse failure is
			// reported as a query failure.
			if (bytes != null && bytes.length > 0)
			{
				try
				{
					Info.Msg msg = Info.Msg.parseFrom(bytes);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					wlsfHandler.sendMessage(message);

				}
				catch (Exception ex)
				{

					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					wlsfHandler.sendMessage(message);
				}

			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				wlsfHandler.sendMessage(message);
			}

		}
	}

}
