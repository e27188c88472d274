/*
 * Edits one key-site record. onCreate reads the record's JSON from the intent, fills seven input
 * rows in a fixed order and wires the save button. Saving reads the rows back by position,
 * validates them and posts the values from a worker thread. The result boolean then reaches the
 * main thread through upZybwHandler, which shows a toast. The row indexes used by upView and
 * chackAll must match the order in which initData adds the rows.
 */
package com.lk.sq.dwgl.zybw;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ZybwEdit extends TopBarActivity{
	/**
	 * These hold the record as loaded from the intent; chackAll then overwrites them with the
	 * edited values that upZybw posts.
	 */
	private String zybwbh,bwlb,bwdd,qdrq,zrrxm,zrrgmsfhm,dh,bwms;//每项值
	/**
	 * Parallel arrays filled by getSZ: bwlb_xb holds the category codes and bwlb_mc the display
	 * names at the same index.
	 */
	private String[] bwlb_xb,bwlb_mc;
	List<InputItemBase> stringList;
	InputContainer m_gridView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,"重要部位信息",R.drawable.control_back,getString(R.string.save));
		super.setLeftBtnListener(new OnClickBack());
		super.setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData must run before upView, because upView casts rows 5 and 6 of the list that
		// initData builds.
		initData();
		upView();
		
	};
	//get intent
	private void initData(){
		try {
			// A parse failure is only printed and leaves the fields null; optString gives an empty
			// string for keys that are absent.
			JSONObject obj=new JSONObject(getIntent().getStringExtra("json_str"));
			zybwbh=obj.optString("ZYBWBH");
			bwlb=obj.optString("BWLB");
			bwdd=obj.optString("BWDD");
			qdrq=obj.optString("QDRQ");
			zrrxm=obj.optString("ZRRXM");
			zrrgmsfhm=obj.optString("ZRRGMSFHM");
			dh=obj.optString("DH");
			bwms=obj.optString("BWMS");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (m_gridView != null) {
			stringList = new ArrayList<InputItemBase>();
			// Other methods read rows by position: 0 place, 1 date, 2 name, 3 ID number, 4
			// category, 5 phone, 6 description.
			stringList.add(new InputItemText("地点", bwdd, true));
			stringList.add(new InputItemDatePicker("确定日期",  qdrq, true));	
			stringList.add(new InputItemText("责任人姓名", zrrxm, true));	
			stringList.add(new InputItemText("身份证号",zrrgmsfhm));
			// Arguments are evaluated left to right, so getSZ fills bwlb_xb before that field is
			// passed to getSpinnerXB, which finds the stored code's position to preselect.
			stringList.add(new InputItemSpinner("部位类别", getSZ(getResources().getStringArray(R.array.zybw_bwlb)),getSpinnerXB(bwlb_xb,bwlb)));
			stringList.add(new InputItemText("电话",dh));
			stringList.add(new InputItemText("部位描述",bwms));
			m_gridView.AppendData(stringList);
		}
	}
	private void upView(){
		// Row 6 (description) becomes a larger text box and row 5 (phone) accepts digits only.
		InputItemText ms2Text = (InputItemText) stringList.get(6);
		ms2Text.bigText(120);
		InputItemText slText = (InputItemText) stringList.get(5);
		slText.SetDigital();
	}
	//保存按钮监听器
	class OnClickSaveListener implements View.OnClickListener {
		public void onClick(View v) {
			// Validate.isFastClick filters repeated taps so that one save does not start several
			// upload threads.
			if (!Validate.isFastClick())	chackAll();
		}
	}
	private void chackAll(){
		InputItemText ddTx = (InputItemText) stringList.get(0);
		InputItemBase qdrqBs = stringList.get(1);
		InputItemText zrrxmTx = (InputItemText) stringList.get(2);
		InputItemText sfzhTx = (InputItemText) stringList.get(3);
		InputItemSpinner bwlbSp = (InputItemSpinner) stringList.get(4);
		InputItemText dhTx = (InputItemText) stringList.get(5);
		InputItemText bwmsTx = (InputItemText) stringList.get(6);		
		// The spinner result is the selected position as text, and it is mapped back to the
		// category code; for example, position 2 gives bwlb_xb[2].
		bwlb=bwlb_xb[Integer.parseInt(bwlbSp.GetStringResult())];
		bwdd=ddTx.GetStringResult();
		qdrq=qdrqBs.GetStringResult();
		zrrxm=zrrxmTx.GetStringResult();
		zrrgmsfhm=sfzhTx.GetStringResult();
		dh=dhTx.GetStringResult();
		bwms=bwmsTx.GetStringResult();
		
		// The checks run in order and only the first failing one shows a toast; the upload starts
		// only when all of them pass.
		if (bwdd ==null || bwdd.length() == 0){
			Toast.makeText(this, "请填写部位地点", Toast.LENGTH_SHORT).show();
		}else if(qdrq == null || qdrq.length() == 0 ){
			Toast.makeText(this, "请填写确定日期", Toast.LENGTH_SHORT).show();
		}else if(zrrxm == null || zrrxm.length() == 0){
			Toast.makeText(this, "请填写责任人姓名", Toast.LENGTH_SHORT).show();
		}else if(zrrgmsfhm == null || zrrgmsfhm.length() <= 0 ? false : zrrgmsfhm.length() == 18 || zrrgmsfhm.length() == 15 ? false : true){
			Toast.makeText(this, "身份证号长度填写有误", Toast.LENGTH_SHORT).show();
		}else if(dh == null || dh.length() <= 0 ? false : dh.length() == 11 || dh.length() == 7 ? false : true){
			Toast.makeText(this, "电话位数输入有误", Toast.LENGTH_SHORT).show();
		}else{
			// The network call runs off the main thread, and its outcome comes back through
			// upZybwHandler.
			Thread upzybw = new Thread(new upZybw());
			upzybw.start();
		}
	}
	//更新重要部位基本信息
	class upZybw implements Runnable {
		public void run() {
			// The registering unit and user come from the login details stored in the policeInfo
			// preferences.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("ZYBWBH",zybwbh));
			params.add(new BasicNameValuePair("BWDD",bwdd));
			params.add(new BasicNameValuePair("QDRQ",qdrq));
			params.add(new BasicNameValuePair("ZRRXM",zrrxm));
			params.add(new BasicNameValuePair("ZRRGMSFHM",zrrgmsfhm));
			params.add(new BasicNameValuePair("DH",dh));
			params.add(new BasicNameValuePair("BWMS",bwms));
			// The category is sent only when its code is not "000".
			if (!bwlb.equals("000"))params.add(new BasicNameValuePair("BWLB",bwlb));
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("logInfo",getLogMsg("DWGL", "重要部位-修改", "重要部位编号："+zybwbh, "2")));
		
			// OptRequest.timeout is a shared static, so it is set right before each post; the
			// delete in ZybwglList sets its own value.
			OptRequest.timeout=30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/zybw/upZybw.action", params,ZybwEdit.this);

			Message message = new Message();
			Bundle bundle = new Bundle();

			// Each path sends exactly one message: the parsed boolean on success, or false for an
			// empty response or a parse error.
			if (by != null && by.length > 0) {
				try {
					bundle.putBoolean("result", Info.Msg.parseFrom(by).getMessage());
					message.setData(bundle);
					upZybwHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					upZybwHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				upZybwHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Returns the index of str in xb, or 0 when xb is null, is empty or does not contain str.
	 */
	private int getSpinnerXB(String[] xb,String str){
		if(xb!=null&&xb.length>0){
			for(int i=0;i<xb.length;i++){
				if(str.equals(xb[i])){
					return i;
				}
			}
		}
		return 0;
	}
	//截取部位类型返回值
	public String[] getSZ(String[] str){
		if(str!=null&&str.length>0){
			bwlb_xb=new String[str.length];
			bwlb_mc=new String[str.length];
			String[] spStr=null;
			for(int i=0;i<str.length;i++){
				spStr=str[i].split("=");
				if(spStr!=null&&spStr.length>0){
					bwlb_xb[i]=spStr[0];
					bwlb_mc[i]=spStr[1];
				}
			}
		}else{
			return null;
		}
		return bwlb_mc;
	}
	/**
	 * Runs on the main thread to show the toast; the activity stays open whether or not the save
	 * succeeded.
	 */
	Handler upZybwHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data.getBoolean("result")) Toast.makeText(ZybwEdit.this, "单位重要部位修改成功", Toast.LENGTH_SHORT).show();
			else Toast.makeText(ZybwEdit.this, "单位重要部位修改失败", Toast.LENGTH_SHORT).show();
		}
	};
}
