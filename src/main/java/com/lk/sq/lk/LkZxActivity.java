/*
 * Cancels a person record on the server after the user picks two coded options. Each option list
 * comes from a resource string array of "code=label" entries, which getSZ splits into labels shown
 * in a spinner and a parallel code array kept in a field. Saving starts a worker thread that turns
 * the chosen positions back into codes, adds the ldrkbh extra and the operator's jyid and dwdm
 * from the "policeInfo" preferences, and posts them. The reply is reduced to a "result" boolean
 * for addHandler on the main thread, which on success stores ldrkbh, the time and xm through
 * DBHelper and shows a dialog, otherwise a toast.
 */
package com.lk.sq.lk;

import android.content.ContentValues;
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
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 流动人员注销
 */
public class LkZxActivity extends TopBarActivity{
	InputContainer m_gridView = null;
	private  List<InputItemBase> dataList;
	private InputItemSpinner zzbs_adpterBase;
	private InputItemSpinner zzlb_adpterBase;
	private String ldrkbh;
	private String xm;
	/**
	 * Code arrays run parallel to the label arrays: index i of zxlb_xb holds the code for the
	 * label zxlb_[i], and getSZ sets both.
	 */
	private String[] zxlb_,zxlb_xb;//注销类别
	private String[] zxbs_,zxbs_xb;//注销标识
	private DBHelper db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "流动人员注销",R.drawable.control_back,"注销");
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		Intent intent = getIntent();
		ldrkbh=intent.getStringExtra("ldrkbh");
		xm=intent.getStringExtra("xm");
		db=new DBHelper(this);
	}
	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			// Item order is relied on: the worker thread casts item 0 as the zxbs spinner and item
			// 1 as the zxlb spinner.
			stringList.add(new InputItemSpinner("注销标识",getSZ(getResources().getStringArray(R.array.orgnization_state_category),"zxbs"),true));
			stringList.add(new InputItemSpinner("注销类别",getSZ(getResources().getStringArray(R.array.person_zxlb),"zxlb"),true));
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			
		}
	}
	/**
	 * Splits each entry at "=" into a code in the *_xb array and a label in the other, e.g.
	 * "3=abc" at index 1 gives code "3" and label "abc" at index 1. The tag picks which field pair
	 * is replaced; a null or empty array, or any other tag, returns null and changes nothing.
	 */
	public String[] getSZ(String[] str,String bz){
		if(str!=null&&str.length>0){
			if(bz.equals("zxbs")){
				zxbs_xb=new String[str.length];
				zxbs_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zxbs_xb[i]=spStr[0];
						zxbs_[i]=spStr[1];
					}
				}
				return zxbs_;
			}else if(bz.equals("zxlb")){
				zxlb_xb=new String[str.length];
				zxlb_=new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zxlb_xb[i]=spStr[0];
						zxlb_[i]=spStr[1];
					}
				}
				return zxlb_;
			}
		}
		return null;
	}
	class OnClickSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LkZxActivity.this.finish();
		}
	}
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap that Validate.isFastClick reports as a rapid repeat is ignored, so no second
			// request starts.
			if (!Validate.isFastClick()) {
				ShowLoading(LkZxActivity.this, "正在注销流动人员信息...");
				// The post runs off the main thread, since Android rejects network calls there.
				Thread addZxThread = new Thread(new zxCzrHandler());
				addZxThread.start();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 注销操作人
	 **/
	class zxCzrHandler implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = LkZxActivity.this.getSharedPreferences("policeInfo",MODE_PRIVATE);
			dataList = m_gridView.GetData();
			zzbs_adpterBase = (InputItemSpinner) dataList.get(0);
			zzlb_adpterBase = (InputItemSpinner) dataList.get(1);
			// The spinner result is parsed as the selected position and used to index the code
			// array; a result of "2" sends zxbs_xb[2].
			int _zzbs=Integer.parseInt(zzbs_adpterBase.GetStringResult());
			int _zzlb=Integer.parseInt(zzlb_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("ZXBS",zxbs_xb[_zzbs]));//注销标识
			params.add(new BasicNameValuePair("ZXLB",zxlb_xb[_zzlb]));//注销类别
			params.add(new BasicNameValuePair("LDRKBH",ldrkbh));//流动人口编号
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));//操作人
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));//操作人单位
			// The timeout is a static field on OptRequest, so it is set right before each post.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/lk/zxlk.action", params, LkZxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Each branch sends exactly one message; "result" is true only when a body came back,
			// parsed as Info.Msg, and its message flag is true.
			if (by != null) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}
	//消息处理
	Handler addHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if(result){
				ContentValues cvs=new ContentValues();
				cvs.put("LKZXBH", ldrkbh);
				// ZXSJ is stored as a 14-digit year-to-second timestamp string.
				cvs.put("ZXSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
				cvs.put("XM", xm);
				db.insertData("LKZXXX", cvs);
				db.sqlClose();
				DialogBox(LkZxActivity.this, "流动人员注销成功");
			}else{
				Toast.makeText(LkZxActivity.this, "流动人员注销失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

}
