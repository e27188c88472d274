/*
 * Lets the user pick a body part and a special mark from two spinners and upload them for the
 * person number passed in the intent. Tapping save checks both choices, then AddJlHandler posts
 * them on a worker thread and reports a boolean to addHandler on the UI thread. On success,
 * addHandler starts getTstz, which fetches the person's full record list and passes it to
 * tstzHandler. tstzHandler then opens TstzListActivity with that list and closes this screen.
 * getSZ must fill the code arrays during initData before any upload, because AddJlHandler reads
 * codes from them by spinner index.
 */
package com.lk.sq.ck.tmtz;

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
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 特殊特征
 */
@SuppressWarnings("deprecation")
public class TstzAddActivity extends TopBarActivity {
	/**
	 * Display labels for the body-part spinner, taken from the text after "=" in each resource
	 * entry.
	 */
	private String []tsbw_;
	private String []tsbj_;
	/**
	 * Codes kept in the same index order as tsbw_; the upload sends the code at the chosen label's
	 * index.
	 */
	private String [] tsbw_xb;
	private String [] tsbj_xb;
	private InputItemSpinner bw_adpterBase;
	private InputItemSpinner tsbj_adpterBase;
	private String rybh;
	/**
	 * Holds the two spinner items; the save and upload code reads the body part at index 0 and the
	 * mark at index 1, so the order in initData must stay the same.
	 */
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"特殊特征登记", R.drawable.control_back,
				getString(R.string.save));
		this.setLeftBtnListener(new OnClickBack());
		this.setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		Intent intent = getIntent();
		// Person number from the list screen; it is sent with both the insert request and the
		// follow-up query.
		rybh = intent.getStringExtra("rybh");
	}

	/**
	 * 初始化数据源数据
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList();
			// Added first, so GetData().get(0) returns this spinner.
			stringList.add(new InputItemSpinner("部位",getSZ(getResources().getStringArray(R.array.tstzbw_category), "tsbw")));
			stringList.add(new InputItemSpinner("特殊标记",getSZ(getResources().getStringArray(R.array.tstzbj_category), "tsbj")));
			// 绑定数据到序列里
			m_gridView.AppendData(stringList);
		}
	}
	
	/**
	 * Splits each "code=label" entry at "=" and stores the code and label at the same index in the
	 * matching field pair. It returns the label array for the spinner, for example "A=X" gives
	 * code "A" and label "X" at index 0. A null or empty array, or a key other than "tsbw" or
	 * "tsbj", returns null and leaves the fields unchanged.
	 */
	public String[] getSZ(String []str,String bz){
		if (str != null && str.length > 0) {
			if(bz.equals("tsbw")){
				tsbw_xb = new String[str.length];
				tsbw_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tsbw_xb[i] = spStr[0];
						tsbw_[i] = spStr[1];
					}
				}
				return tsbw_;
			 }else if(bz.equals("tsbj")){
				tsbj_xb = new String[str.length];
				tsbj_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tsbj_xb[i] = spStr[0];
						tsbj_[i] = spStr[1];
					}
				}
				return tsbj_;
			 }
		}
		return null;
	}
	
	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	// 右侧按钮 保存数据;
	class OnClickSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Drops rapid repeated taps so that only one upload thread starts per save.
			if (Validate.isFastClick()) {
				return;
			}
			dataList = m_gridView.GetData();
			bw_adpterBase = (InputItemSpinner) dataList.get(0);
			tsbj_adpterBase = (InputItemSpinner) dataList.get(1);
			String str1 = bw_adpterBase.GetStringResult();
			String str2 = tsbj_adpterBase.GetStringResult();
			// An empty result from either spinner blocks the upload and shows a toast instead.
			if(str1.length()==0 || str2.length()==0){
				Toast.makeText(TstzAddActivity.this, "请填完整数据在添加", Toast.LENGTH_LONG).show();
			}else{
				ShowLoading(TstzAddActivity.this, "正在添加数据...");
				// Network work runs off the UI thread; the loading dialog stays open until
				// addHandler closes it.
				Thread addJlThread = new Thread(new AddJlHandler());
				addJlThread.start();
			}
		}
	}
	
	// 保存所有信息
	class AddJlHandler implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			bw_adpterBase = (InputItemSpinner) dataList.get(0);
			tsbj_adpterBase = (InputItemSpinner) dataList.get(1);
			// The spinner result is parsed as a position and used as an index into the code
			// arrays. Choosing the third label sends tsbw_xb[2].
			int tsbw = Integer.parseInt(bw_adpterBase.GetStringResult());
			int tsbj = Integer.parseInt(tsbj_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("BW", tsbw_xb[tsbw]));
			params.add(new BasicNameValuePair("TSBJ", tsbj_xb[tsbj]));
			params.add(new BasicNameValuePair("RYBH", rybh));
			// Operator id and unit code come from the "policeInfo" preferences keys "jyid" and
			// "dwdm", and are null if those keys are absent.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",null)));
			// The timeout is set on the class before each request and is in milliseconds.
			OptRequest.timeout = 30000;
			byte [] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/tstz/insertTstz.action", params, TstzAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null response, a protobuf parse failure and a false server flag each send
			// result=false. Only a parsed message whose flag is true sends true.
			if(by !=null){
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					boolean boo = msg.getMessage();
					if(boo){
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Runs on the thread that created the activity. On success it chains to the list query instead
	 * of closing the screen, so the next screen shows the new record.
	 */
	Handler addHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if(result){
				ShowLoading(TstzAddActivity.this, "正在查询数据...");
				Thread tstzThread = new Thread(new getTstz());
				tstzThread.start();
			}else{
				Toast.makeText(TstzAddActivity.this, "添加特殊特征信息失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Re-queries all records for rybh. A null or empty response reports a network message, and a
	 * parse error reports a query failure.
	 */
	class getTstz implements Runnable {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			OptRequest.timeout = 30000;
			byte[] byteJson = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/tstz/getBaseList.action",params, TstzAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (byteJson != null && byteJson.length > 0) {
				try {
					Info.Msg baseMsg = Info.Msg.parseFrom(byteJson);
					String jsons = baseMsg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					tstzHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					tstzHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				tstzHandler.sendMessage(message);
			}
			
		}
		
	}
	
	/**
	 * On success it hands the JSON list to the list screen and finishes, so pressing back does not
	 * return to this form. On failure it shows the bundle's "msg" text.
	 */
	Handler tstzHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				// Column titles and the JSON keys on the next line are parallel arrays: column i
				// shows the value at key getName[i].
				i.putExtra("showField",new String[] { "部位", "特殊标记", "登记日期" });
				i.putExtra("getName",new String[] { "BW", "TSBJ", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(TstzAddActivity.this, TstzListActivity.class);
				startActivity(i);
				finish();
			} else {
				Toast.makeText(TstzAddActivity.this, "添加特殊特征信息成功，" + msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
			}
		}
	};
}
