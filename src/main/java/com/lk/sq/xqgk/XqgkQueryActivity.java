/*
 * Collects a start and end date, posts them with the officer's unit code to the server on a
 * background thread, and on success opens XqgkInfoActivity with the returned JSON and both dates.
 * The search listener re-reads the date pickers, shows a loading dialog and starts the worker.
 * Each branch of the worker sends one message to getXqgkHandler, which closes the dialog on the
 * main thread and then either opens the info page or shows a toast. The picker fields are written
 * on the UI thread and read by the worker.
 */
package com.lk.sq.xqgk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XqgkQueryActivity extends TopBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,"辖区概况信息");
		setLeftBtnListener(new OnClickBack());
		// m_gridView is declared further down. initData returns early if the lookup gave null.
		m_gridView=(InputContainer)this.findViewById(R.id.InputContainer);
		initData();
		addSy();
	}

	/**
	 * 添加水印背景
	 */
	private void addSy(){
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmm");
		List<String> list=new ArrayList<>();
		SharedPreferences sp = this.getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		list.add(sp.getString("user_account",null));
		list.add(sp.getString("jyxm",null));
		list.add(format.format(new Date()));

		LinearLayout layout=(LinearLayout)findViewById(R.id.syLayout);
		layout.setBackground(new WaterMarkBg(this,list,-30,13));
	}


	InputContainer m_gridView=null;
	private List<InputItemBase> dataList;
	
	private InputItemDatePicker qsrq_adpterBase;
	private InputItemDatePicker jzrq_adpterBase;

	private void initData() {
		if (m_gridView==null) {
			return;
		}
		List<InputItemBase> m_ItemInputList=new ArrayList<InputItemBase>();
		OnClickSearchListener onClickSearchListener=new OnClickSearchListener();
		
		// The order fixes the indices: 0 is the start date, 1 the end date, 2 the search button.
		// The listener reads the pickers by these positions.
		m_ItemInputList.add(new InputItemDatePicker("起始日期",""));
		m_ItemInputList.add(new InputItemDatePicker("截至日期",""));
		InputItemButton btnclick=new InputItemButton(getString(R.string.search));
		btnclick.setLeftBtnListener(onClickSearchListener);
		m_ItemInputList.add(btnclick);
		m_gridView.AppendData(m_ItemInputList);
		dataList = m_gridView.GetData();
		qsrq_adpterBase = (InputItemDatePicker) dataList.get(0);
		qsrq_adpterBase = (InputItemDatePicker) dataList.get(1);
	}
	
	/**
	 * Runs off the UI thread because the post blocks until the server answers or the timeout
	 * passes.
	 */
	class getXqgkxx implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			SharedPreferences sp = XqgkQueryActivity.this
					.getSharedPreferences("policeInfo",
							Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));
			params.add(new BasicNameValuePair("QSRQ", qsrq_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("JZRQ", jzrq_adpterBase.GetStringResult()));
			// timeout is a static field, so this 150-second value stays in force for every later
			// request until another caller sets it, as BasePageList does with 30000.
			OptRequest.timeout = 150000;
			byte[] data = OptRequest.doPost("" + GetResource.getResource("servicesURL") + "/ybss/searXqgkList.action", params, XqgkQueryActivity.this);
			
			Message msg = Message.obtain();
			Bundle bd = new Bundle();
			// A null or empty response counts as failure, like a parse error, so the handler shows
			// the retry toast.
			if (data != null && data.length > 0) {
				try {
					Info.Msg rtn = Info.Msg.parseFrom(data);
					
					bd.putBoolean("result", rtn.getMessage());
					bd.putString("jsons", rtn.getJsons());
					msg.setData(bd);
					getXqgkHandler.sendMessage(msg);
				} catch (Exception e) {
					bd.putBoolean("result", false);
					msg.setData(bd);
					getXqgkHandler.sendMessage(msg);
				}

			} else {
				bd.putBoolean("result", false);
				msg.setData(bd);
				getXqgkHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread, here the main thread, so
	 * handleMessage can touch views.
	 */
	Handler getXqgkHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before branching, so both outcomes dismiss it.
			CloseLoading();
			
			if (msg.getData().getBoolean("result")) {
				String jsons = msg.getData().getString("jsons");
				Intent intent = new Intent();
				intent.putExtra("jsons", jsons);
				// The dates are read again at handling time, so they show the pickers' current
				// values, which may differ from those sent if the user changed them meanwhile.
				intent.putExtra("qssj", qsrq_adpterBase.GetStringResult());
				intent.putExtra("jzsj", jzrq_adpterBase.GetStringResult());
				intent.setClass(XqgkQueryActivity.this, XqgkInfoActivity.class);
				startActivity(intent);
			}else{
				IToast.toast("信息检索失败，请从新检索");
			}
		}
	};
	
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Rapid repeat taps are ignored so that only one request thread starts.
			if (Validate.isFastClick()) {
				return;
			}
			// The picker references are refreshed from the container before each search, so the
			// worker reads the current items.
			dataList = m_gridView.GetData();
			qsrq_adpterBase = (InputItemDatePicker) dataList.get(0);
			jzrq_adpterBase = (InputItemDatePicker) dataList.get(1);
			ShowLoading(XqgkQueryActivity.this, "正在添加数据...");
			new Thread(new getXqgkxx()).start();
		}
	}

	class OnClickScanCardListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

		}
	}
}
