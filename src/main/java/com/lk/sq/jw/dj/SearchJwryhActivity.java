/*
 * Builds a two-field search form (document number text and document-type spinner) with a search
 * button, and stamps the screen with a watermark of account, officer name and current minute. On
 * search, the listener reads both inputs by position and starts getPerson on a worker thread,
 * which posts them and reports back through a Bundle with "result", "msg" or "jsons".
 * personHandler runs on the main thread, closes the loading dialog and either toasts the message
 * or opens JwGlListActivity with the raw JSON and its column setup. The spinner labels come from a
 * "code=label" resource array that getSZ splits into parallel code and label arrays.
 */
package com.lk.sq.jw.dj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.sq.jw.JwGlListActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Search screen for one person by 证件号码 and 证件类别. The query runs on a worker thread, and the result
 * comes back through personHandler, which lists the records found in JwGlListActivity.
 */
public class SearchJwryhActivity extends TopBarActivity {

	/**
	 * Input container found in onCreate; initData returns without building the form when it is
	 * null.
	 */
	InputContainer m_gridView = null;
	Button m_btnSave = null;
	
	/**
	 * Snapshot of the container's items: index 0 is the number text, 1 the type spinner and 2 the
	 * search button, following the order initData appends them.
	 */
	private List<InputItemBase> dataList;
    
	private InputItemText wwm_adpterBase;  //证件号码
	/**
	 * Assigned only in the search listener, just before getPerson starts, which is the one place
	 * that reads it.
	 */
	private InputItemSpinner gj_adpterBase;// 证件类别
	/**
	 * Parallel arrays filled by getSZ: gj_xb holds codes and gj_ the labels shown in the spinner,
	 * sharing each index.
	 */
	private String[] gj_ ,gj_xb;
	
	private String wwm;   //证件号码
	private String gj;
	
	private String rjrq;
	private String wwx;
	private String djrq;
	private String zxbs;
	private String zwxm;
	InputItemBtnText xmText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState,"境外人员查询",R.drawable.control_back,"");
		
		// 设置左上角返回处理函数
		setLeftBtnListener(new OnClickBack());
		setRightBtnVisble(false);
		// Must be looked up before initData, which does nothing without it.
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		
		initData();
		addSy();
	}

	/**
	 * @Description:加水印
	 */
	private void addSy() {
		// Twelve-digit year-to-minute stamp, so the watermark changes at most once per minute of
		// screen creation.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> text=new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
		// Account and name default to null when absent and are still added to the watermark text
		// list.
		String user_account = sp.getString("user_account", null);
		String xm = sp.getString("jyxm", null);
		text.add(user_account);
		text.add(xm);
		String date=sdf.format(new Date());
		text.add(date);
		LinearLayout sy=(LinearLayout)findViewById(R.id.syLayout);
		sy.setBackground(new WaterMarkBg(this,text,-30,13));
	}

	/**
	 * 增加输入框
	*/
	private void initData(){
		if( m_gridView == null ) return;
		OnClickScanCardListener scanCardListener = new OnClickScanCardListener();
		// This local list shadows the field; the field is set afterwards from the container so it
		// reflects what the container holds.
		List<InputItemBase> dataList = new ArrayList<InputItemBase>();
		
		OnClickSearchListener searchListener= new OnClickSearchListener();
		
		dataList.add(new InputItemText("证件号码","") );
		// The spinner shows the labels returned by getSZ, while the matching codes stay in gj_xb.
		dataList.add(new InputItemSpinner("证件类别",getSZ(getResources().getStringArray(R.array.zjmc_category), "zjmc"),false, true));
		
		InputItemButton buttonSearch = new InputItemButton(getString(R.string.search));
		buttonSearch.setLeftBtnListener(searchListener);
		dataList.add(buttonSearch);
		m_gridView.AppendData(dataList);
		// Reading back from the container keeps dataList indices aligned with the displayed rows.
		this.dataList=m_gridView.GetData();
		wwm_adpterBase=(InputItemText)this.dataList.get(0);
		wwm_adpterBase.setDxXxSz(); // 设置身份证输入框；
	}
	
	/*
	 * 拆分字符串
	 */
	public String[] getSZ(String[] sz,String boj){
		// Returns null for a null or empty array, or for any key other than "zjmc".
		if(sz!=null&&sz.length>0){
			
			if(boj.equals("zjmc")){
				gj_xb = new String[sz.length];
				gj_ = new String[sz.length];
				for(int i = 0 ; i < sz.length ; i++){
					// Each entry is split on "=", so "A=B" stores code "A" in gj_xb and label "B"
					// in gj_; extra parts after the second are dropped.
					String jg [] = sz[i].split("=");
					if(jg!=null&&jg.length>0){
						gj_xb[i] = jg[0];
						gj_[i] = jg[1];
					}
				}
				// Returns the field array itself, so spinner positions map straight onto gj_xb.
				return gj_;
			}
			
		}
		return null;
	}
	
	
	/**
	 * 扫描输入框
	 */
	class OnClickScanCardListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
		}
	}
	
	/**
	 * 新增
	 */
	class OnClickAppendListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v)
		{
			// Rapid repeat taps are dropped so only one add screen opens.
			if(Validate.isFastClick())return;
			
			Intent intent = new Intent();
			intent.putExtra("bs", "jwdj");
			intent.setClass(SearchJwryhActivity.this, JwAddActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Created with the no-argument Handler while the activity is constructed, so messages from the
	 * worker thread are handled on the main thread.
	 */
	Handler personHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// The loading dialog shown by the search listener is closed before either outcome.
			CloseLoading();
			if(!msg.getData().getBoolean("result")){
				IToast.toast(msg.getData().getString("msg"));
			}else{
				try {
					String jsonStr = msg.getData().getString("jsons");
					// Parsing only counts the rows, e.g. three elements give "共3条"; the unparsed
					// string is forwarded.
					JSONArray arr = new JSONArray(jsonStr);
					Intent in = new Intent();
					in.putExtra("num", "共"+arr.length()+"条");
					// Headers and JSON keys are parallel, so column i shows key i, e.g. "姓名" reads
					// XM.
					in.putExtra("showField", new String[]{"外文姓","外文名","姓名","性别"});
					in.putExtra("getName", new String[]{"YWX","YWM","XM","XB"});
					in.putExtra("jsons", jsonStr);
					in.setClass(SearchJwryhActivity.this, JwGlListActivity.class);
					startActivity(in);
				} catch (JSONException e) {
					IToast.toast("查询信息失败！");
				}
			}
		}
	};
	/**
	 * Worker that posts CRBZ and ZJHM to the service and sends a Bundle for each outcome: data
	 * found, parsed failure or no reply.
	 */
	class getPerson implements Runnable{
		@Override
		public void run(){
			SharedPreferences policeInfo = getSharedPreferences("policeInfo", MODE_PRIVATE);
			List<BasicNameValuePair> nps = new ArrayList<BasicNameValuePair>();
			nps.add(new BasicNameValuePair("CRBZ",gj_adpterBase.GetStringResult()));
			nps.add(new BasicNameValuePair("ZJHM",wwm_adpterBase.GetStringResult()));
			// doPost returns the raw reply bytes, or null when nothing came back, which the else
			// branch reports.
			byte[] rbms = OptRequest.doPost(GetResource.getResource("servicesURL")+"/jwry/getJwryxx.action", nps,SearchJwryhActivity.this);
			Message m = new Message();
			Bundle b = new Bundle();
			if(null != rbms){
				Info.Msg msg;
				try {
					msg = Info.Msg.parseFrom(rbms);
					String jsons=msg.getJsons();
					// Static field, set after this request has finished, so it can only affect
					// later OptRequest calls.
					OptRequest.timeout=30000;
					// A parsed reply with empty jsons counts as a failure; an empty reply, the server's
					// answer when nothing is found, parses as one.
					if(TextUtils.isEmpty(jsons)){
						b.putBoolean("result", false);
						b.putString("msg", "查询信息失败！");
					}else{
						b.putBoolean("result", true);
						b.putString("jsons", jsons);
					}
					m.setData(b);
					personHandler.sendMessage(m);
				} catch (Exception e) {
					b.putBoolean("result", false);
					b.putString("msg", "查询信息失败！");
					m.setData(b);
					personHandler.sendMessage(m);
				}
			}else{
				// No reply is reported as a network error rather than a query failure.
				b.putBoolean("result", false);
				b.putString("msg", "网路连接异常，请检查网络");
				m.setData(b);
				personHandler.sendMessage(m);
			}
		}
	}
	class OnClickSearchListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v)
		{
			if(Validate.isFastClick())return;
			// Items are re-read on every tap so the current input values are used.
			dataList = m_gridView.GetData();
			wwm_adpterBase=(InputItemText)dataList.get(0);
			gj_adpterBase = (InputItemSpinner)dataList.get(1);

			wwm=wwm_adpterBase.GetStringResult();
			gj=gj_adpterBase.GetStringResult();
			
			// The search is refused only when both inputs are empty; one filled field is enough.
			if (wwm.equals("")&&gj.equals("")) {
				IToast.toast("至少输入一项条件");
				return;
			}else{
				ShowLoading(SearchJwryhActivity.this, "正在查询...");
				// A new thread per accepted tap; the fast-click guard above limits duplicates.
				new Thread(new getPerson()).start();
			}
		}
	}
}
