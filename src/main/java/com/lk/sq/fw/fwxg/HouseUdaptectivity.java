/*
 * Edits an existing house record: the launching intent's JSON array fills a form of one address
 * field and four spinners, and saving posts the chosen codes to the server on a background thread.
 * Spinner options come from string-array resources of "code=label" entries, which getSZ splits
 * into parallel code and label arrays kept in fields. The save thread turns each selected position
 * back into a code from those arrays. The outcome returns through addHandler on the main thread,
 * which may offer rental registration with the house number the server returns.
 */
package com.lk.sq.fw.fwxg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.sq.fw.czfwdj.HouseCzAddActivity;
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

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseUdaptectivity extends TopBarActivity {
	private String jsons;
	private String fwbh;
	private String szdxz;
	private String fwlb;
	/**
	 * Labels shown in the house-category spinner; fwlb_xb holds the code at the same index, and
	 * the other three spinner pairs follow the same pattern.
	 */
	private String[] fwlb_;
	private String[] fwlb_xb;
	private String fwxz;
	private String[] fwxz_;
	private String[] fwxz_xb;
	private String fwyt;
	private String[] fwyt_;
	private String[] fwyt_xb;
	private String syxs;
	private String[] syxs_;
	private String[] syxs_xb;
	/**
	 * Usage-form code sent by the last save, kept so the handler can decide whether to offer
	 * rental registration.
	 */
	private String fwsyxs;
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;
	private InputItemText fwdz_adpterBase;
	private InputItemSpinner fwlb_adpterBase;
	private InputItemSpinner fwxz_adpterBase;
	private InputItemSpinner fwyt_adpterBase;
	private InputItemSpinner syxs_adpterBase;
	InputItemBtnText sfzText;
	InputItemText xmText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "房屋信息维护", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) this.findViewById(R.id.InputContainer);
		initData();
	}
	private void initData(){
		// The intent extra is expected to be a JSON array of record objects; if a key is absent,
		// getString throws, the rest of the loop is skipped, and the fields stay as already set.
		jsons = this.getIntent().getStringExtra("jsons");
		try {
			JSONArray array = new JSONArray(jsons);
			if(array.length() > 0){
					// Each element overwrites the same fields, so with two elements the form shows
					// the values of the second.
					for(int i =0; i < array.length(); i ++){
						JSONObject jsonobj = array.getJSONObject(i);
						
						fwbh = jsonobj.getString("FWBH");
						szdxz = jsonobj.getString("SZDXZ");
						fwlb = jsonobj.getString("FWLB_NAME");
						syxs = jsonobj.getString("SYXS_NAME");
						fwyt = jsonobj.getString("FWYT_NAME");
						fwxz = jsonobj.getString("FWXZ_NAME");
						
					}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (m_gridView != null) {
			List<InputItemBase> Stringlist = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			Stringlist.add(new InputItemText("房屋地址","",true));
			// Java evaluates arguments left to right, so getSZ fills fwlb_ before getSpinnerXB
			// reads it to find the initial position of the record's category label.
			Stringlist.add(new InputItemSpinner("房屋类别", getSZ(getResources().getStringArray(R.array.fwlb_category), "fwlb"),getSpinnerXB(fwlb_, fwlb), true));
			Stringlist.add(new InputItemSpinner("房屋性质", getSZ(getResources().getStringArray(R.array.fwxz_category), "fwxz"), getSpinnerXB(fwxz_, fwxz), true));
			Stringlist.add(new InputItemSpinner("房屋用途", getSZ(getResources().getStringArray(R.array.fwyt_category), "fwyt"), getSpinnerXB(fwyt_, fwyt), true));
			Stringlist.add(new InputItemSpinner("使用形式", getSZ(getResources().getStringArray(R.array.syxs_category), "syxs"), getSpinnerXB(syxs_, syxs), true));
			InputItemButton btnsearch  = new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			Stringlist.add(btnsearch);
			m_gridView.AppendData(Stringlist);
			dataList = m_gridView.GetData();
			// The casts rely on the order the items were appended above: the address at 0, the
			// four spinners at 1 to 4, and the save button last.
			fwdz_adpterBase = (InputItemText) dataList.get(0);
			fwlb_adpterBase = (InputItemSpinner) dataList.get(1);
			fwxz_adpterBase = (InputItemSpinner) dataList.get(2);
			fwyt_adpterBase = (InputItemSpinner) dataList.get(3);
			syxs_adpterBase = (InputItemSpinner) dataList.get(4);
			fwdz_adpterBase.SetValue(szdxz);
			fwlb_adpterBase.SetSelect(fwlb);
			fwxz_adpterBase.SetSelect(fwxz);
			fwyt_adpterBase.SetSelect(fwyt);
			syxs_adpterBase.SetSelect(syxs);
		}
	}
	/**
	 * Splits each resource entry at "=" into a code and a label, e.g. "3=X" stores "3" in the code
	 * array and "X" in the label array at the same index. The flag selects which field pair is
	 * filled. It returns null for an empty array or an unrecognised flag.
	 */
	public String[] getSZ(String[] str,String bz){
		if(str == null || str.length <= 0)
			return null;
		if(bz.equals("fwlb")){
			fwlb_xb = new String[str.length];
			fwlb_ = new String[str.length];
			for(int i = 0;i<str.length;i++){
				String[] spStr = str[i].split("=");
				if(spStr != null && spStr.length > 0){
					fwlb_xb[i] = spStr[0];
					fwlb_[i] = spStr[1];
				}
			}
			return fwlb_;
		}else if (bz.equals("fwxz")){
			fwxz_xb = new String[str.length];
			fwxz_ = new String[str.length];
			for(int i = 0;i<str.length;i++){
				String[] spStr = str[i].split("=");
				if(spStr != null && spStr.length > 0){
					fwxz_xb[i] = spStr[0];
					fwxz_[i] = spStr[1];
				}
			}
			return fwxz_;
		}else if (bz.equals("fwyt")){
			fwyt_xb = new String[str.length];
			fwyt_ = new String[str.length];
			for(int i = 0;i<str.length;i++){
				String[] spStr = str[i].split("=");
				if(spStr != null && spStr.length > 0){
					fwyt_xb[i] = spStr[0];
					fwyt_[i] = spStr[1];
				}
			}
			return fwyt_;
		}else if (bz.equals("syxs")){
			syxs_xb = new String[str.length];
			syxs_ = new String[str.length];
			for(int i = 0;i<str.length;i++){
				String[] spStr = str[i].split("=");
				if(spStr != null && spStr.length > 0){
					syxs_xb[i] = spStr[0];
					syxs_[i] = spStr[1];
				}
			}
			return syxs_;
		}
		return null;
	}
	
	/**
	 * Finds the position of a label by linear search and returns the first match, e.g. labels {A,
	 * B, C} with "B" gives 1. With a null or empty array or no match it returns 0, so the first
	 * option becomes the default.
	 */
	private int getSpinnerXB(String[] xb,String str){
		if(xb == null || xb.length <= 0)
			return 0;
		for(int i = 0; i < xb.length;i++){
			if(xb[i].equals(str)){
				return i;
			}
		}
		return 0;
	}
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Starts a save only when Validate.isFastClick() reports no rapid repeat, and shows
			// the loading indicator until addHandler closes it.
			if (!Validate.isFastClick()) {
				HouseUdaptectivity.this.ShowLoading(HouseUdaptectivity.this, "正在添加数据...");
				Thread addCzrThread1 = new Thread(new addCzrThread());
				addCzrThread1.start();
			}
		}
	}
	class addCzrThread implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", Activity.MODE_PRIVATE);
			// Re-reads the form items on the worker thread so the spinners' current selections are
			// sent, not the ones set at load time.
			dataList = m_gridView.GetData();
			fwlb_adpterBase = (InputItemSpinner) dataList.get(1);
			fwxz_adpterBase = (InputItemSpinner) dataList.get(2);
			fwyt_adpterBase = (InputItemSpinner) dataList.get(3);
			syxs_adpterBase = (InputItemSpinner) dataList.get(4);
			// Each spinner result is parsed as a position and used to index the code array built
			// by getSZ, e.g. position 2 sends fwlb_xb[2].
			int _fwlb = Integer.parseInt(fwlb_adpterBase.GetStringResult());
			int _fwxz = Integer.parseInt(fwxz_adpterBase.GetStringResult());
			int _fwyt = Integer.parseInt(fwyt_adpterBase.GetStringResult());
			int syxs_value = Integer.parseInt(syxs_adpterBase.GetStringResult());
			fwsyxs = syxs_xb[syxs_value];
			parms.add(new BasicNameValuePair("FWBH", fwbh));
			parms.add(new BasicNameValuePair("FWLB", fwlb_xb[_fwlb]));
			parms.add(new BasicNameValuePair("FWXZ", fwxz_xb[_fwxz]));
			parms.add(new BasicNameValuePair("FWYT", fwyt_xb[_fwyt]));
			parms.add(new BasicNameValuePair("SYXS", fwsyxs));
			// Operator id and unit code come from the "policeInfo" preferences, and a missing key
			// sends null.
			parms.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			parms.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			// The timeout is a static field on OptRequest, so the 30-second value also applies to
			// later requests made through it.
			OptRequest.timeout = 1000 * 30;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/house/updateFw.action", parms, HouseUdaptectivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			Info.Msg msg;
			// Every branch sends exactly one message with a "result" flag, so the loading
			// indicator is always closed. Only a parsed reply whose message is true counts as
			// success, and it carries the reply's jsons as the new house number.
			if(by!= null){
				try {
					msg = Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						bundle.putBoolean("result", true);
						bundle.putString("fwbh", msg.getJsons());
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
	 * Created with the no-argument constructor while the activity is built, so messages from the
	 * worker are handled on the main thread, where the dialogs and toasts must run.
	 */
	Handler addHandler = new Handler(){
		public void handleMessage(Message msg){
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if(result){
				fwbh = msg.getData().getString("fwbh");
				// fwsyxs was set by the worker before it sent the message, so it holds the code
				// just saved. Code "2" triggers the offer to register rental details.
				if(fwsyxs.equals("2")){
					AlertDialog.Builder builder = new AlertDialog.Builder(HouseUdaptectivity.this)
							.setMessage("该房屋形式为出租房屋，是否登记出租房屋信息？")
							.setTitle("房屋变更成功")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Passes the house number returned by the server to the rental
									// registration screen.
									Intent i = new Intent();
									i.putExtra("fwbh", fwbh);
									i.setClass(HouseUdaptectivity.this, HouseCzAddActivity.class);
									startActivity(i);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								// Cancelling only dismisses the dialog, and the user stays on this
								// form.
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					builder.create().show();
				}
			}else{
				// Shown for a null response, an unparsable reply, or a reply whose message is
				// false.
				Toast.makeText(HouseUdaptectivity.this, "房屋变更失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
}
