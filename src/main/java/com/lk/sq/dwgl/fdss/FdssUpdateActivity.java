/*
 * Edits the type and quantity of one existing record, found by the "fdssbh" extra. onCreate reads
 * four extras, and initData builds a two-item form prefilled with the given lx and sl. Save checks
 * that the quantity is not empty, shows a loading dialog and runs updateLcHandler off the UI
 * thread, which posts to updateFdss.action and reports to updateHandler. On success, updateHandler
 * starts getfdss to reload the list for jgbh and finishes this activity. When that fetch succeeds,
 * fdssHandler opens FdssglList with the returned JSON. Both handlers close the loading dialog
 * before checking the result.
 */
package com.lk.sq.dwgl.fdss;

import android.content.Context;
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
 * <p>标题：FdssUpdateActivity</p>
 * <p>类描述：发电设施更改</p>
 */
public class FdssUpdateActivity extends TopBarActivity {
    
	/**
	 * Holds the two form items; initData does nothing if the layout has no view with this id.
	 */
	InputContainer m_gridView = null;
	private String jgbh;
	/**
	 * Record id from the Intent, sent as FDSSBH in the update request.
	 */
	private String fdssbh;
	/**
	 * Initial type and quantity from the Intent; lx is passed to SetSelect and sl to SetValue.
	 */
	private String lx;
	private String sl;
	private String[] lx_xb;
	private String[] lx_;
	private String[] nyfs_xb;
	private String[] nyfs_;
	/**
	 * Cached item references, fetched again from the container in the save listener and in the
	 * worker, so they always reflect the current form.
	 */
	private InputItemSpinner lx_adpterBase;
	private InputItemText sl_adpterBase; 
	private List<InputItemBase> dataList;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {		
	    super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "人员证件信息维护", R.drawable.control_back, getString(R.string.save));
	    
	    setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
	    m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
	    Intent intent = getIntent();
	    jgbh = intent.getStringExtra("jgbh");
	    fdssbh = intent.getStringExtra("fdssbh");
	    lx = intent.getStringExtra("lx");
	    sl = intent.getStringExtra("sl");
	    
	    initData();
	  }
	  class OnClickSaveListener implements  View.OnClickListener{
			@Override
			public void onClick(View v) {
					if(!Validate.isFastClick()){//快速单击无效
						//检查SL是否填写
						dataList = m_gridView.GetData();
						// Position 1 is the 数量 item, following the add order in initData.
						sl_adpterBase = (InputItemText) dataList.get(1);
						String slValue = sl_adpterBase.GetStringResult();
						// Only the quantity is checked; the type always comes from the spinner.
						if(slValue.length() == 0){
							Toast.makeText(FdssUpdateActivity.this, "请填完整数据在修改", Toast.LENGTH_LONG).show();
						}else{
							// The loading dialog shown here is closed in updateHandler for both
							// outcomes.
							ShowLoading(FdssUpdateActivity.this, "正在更新数据...");
							Thread addJzThread = new Thread(new updateLcHandler());
							addJzThread.start();
						}
					}
			}
			
		}
	    class OnClickSearchListener implements  View.OnClickListener{
			@Override
			public void onClick(View v) {
					FdssUpdateActivity.this.finish();
			}
	    }
	  private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> _list = new ArrayList<InputItemBase>();
			// getSZ also fills lx_xb, which updateLcHandler uses to turn the spinner position into
			// a code.
			String[] lx = getSZ(getResources().getStringArray(R.array.fdss_lx_category), "lx");
			_list.add(new InputItemSpinner("类型",lx,true));
			_list.add(new InputItemText("数量","",true));
			m_gridView.AppendData(_list);
			//获取输入项
			dataList = m_gridView.GetData();
			// Positions 0 and 1 match the two adds above.
			lx_adpterBase = (InputItemSpinner) dataList.get(0);
			sl_adpterBase = (InputItemText) dataList.get(1);
			//给输入项赋值
			lx_adpterBase.SetSelect(this.lx);
			sl_adpterBase.SetValue(sl);
		}
	}
	  
	  	/**
		 * 将 "键=值" 形式的数组拆分为键数组和值数组，返回值数组
		 * @param sz "键=值" 形式的数组
		 * @param bz 类别标识（lx 或 nyfs）
		 * @return 值数组
		 */
		public String[] getSZ(String[] sz,String bz){
			// Same rules as the add form's getSZ: null or empty input, or an unknown bz, returns
			// null, and each "key=value" entry is split into parallel key and value arrays at the
			// same index.
			if(sz != null){
				if(sz.length > 0){
					if(bz.equals("lx")){
						lx_xb = new String[sz.length];
						lx_ = new String[sz.length];
						for (int i = 0;i < sz.length;i++) {
							String[] spStr = sz[i].split("=");
							if(spStr != null){
								if(spStr.length > 0){
									lx_xb[i] = spStr[0];
									lx_[i] = spStr[1];
								}
							}
						}
						return lx_;
					}
					if(bz.equals("nyfs")){
						nyfs_xb = new String[sz.length];
						nyfs_ = new String[sz.length];
						for (int i = 0;i < sz.length;i++) {
							String[] spStr = sz[i].split("=");
							if(spStr != null){
								if(spStr.length > 0){
									nyfs_xb[i] = spStr[0];
									nyfs_[i] = spStr[1];
								}
							}
						}
						return nyfs_;
					}
				}
			}
			return null;
		}
	  Handler updateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {	
				// The dialog is closed before the result is checked, so it disappears on success
				// and on failure alike.
				CloseLoading();
				Bundle bundle = msg.getData();			
				boolean result = bundle.getBoolean("result");
				if(result){
					Toast.makeText(FdssUpdateActivity.this, "发电设施信息修改成功！", Toast.LENGTH_LONG).show();
			    	// The reload runs on its own thread and delivers to fdssHandler even though
			    	// finish is called right after.
			    	Thread fdssThread = new Thread(new getfdss());
					fdssThread.start();
					FdssUpdateActivity.this.finish();	
				}else{
					Toast.makeText(FdssUpdateActivity.this, "发电设施信息修改失败！", Toast.LENGTH_LONG).show();
				}
			}
		};
		Handler fdssHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {	
				CloseLoading();
				Bundle bundle = msg.getData();			
				boolean result = bundle.getBoolean("result");
				if(result){
					String jsonStr = msg.getData().getString("jsons");
					Intent i = new Intent();
					// showField and getName are parallel: label "类型" pairs with JSON key LX_NAME
					// and "数量" with SL.
					i.putExtra("showField", new String [] {"类型","数量"});
					i.putExtra("getName", new String [] {"LX_NAME","SL"});
					i.putExtra("jsons", jsonStr);
					i.putExtra("jgbh", jgbh);
					i.setClass(FdssUpdateActivity.this, FdssglList.class);
					FdssUpdateActivity.this.startActivity(i);
					
				}else{
					// Every failure from getfdss ends here, whether from the network or from
					// parsing, and shows the worker's "msg".
					Toast.makeText(FdssUpdateActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
				}
			}
		};
		class getfdss implements Runnable {
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("JGBH", jgbh));
				// Sets the shared static OptRequest timeout to 30000 ms before the post.
				OptRequest.timeout = 30*1000;
				byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/fdss/getFdssList.action",
						params,FdssUpdateActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				if(result != null && result.length > 0){
					try {
						Info.Msg msg = Info.Msg.parseFrom(result);
						String jsons = msg.getJsons();
						// Success only means the reply parsed; msg.getMessage is not checked on
						// this path.
						bundle.putBoolean("result", true);
						bundle.putString("jsons", jsons);
						message.setData(bundle);
								fdssHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						bundle.putString("msg", "查询信息失败");
						message.setData(bundle);
						fdssHandler.sendMessage(message);
					}
				}else{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "网路连接异常，请检查网络");
					message.setData(bundle);
					fdssHandler.sendMessage(message);
				}
				
			}
		}
		class updateLcHandler implements Runnable {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
				// The worker reads the form items itself, so it sends whatever the form holds when
				// it runs.
				dataList = m_gridView.GetData();
				lx_adpterBase = (InputItemSpinner) dataList.get(0);
				sl_adpterBase = (InputItemText) dataList.get(1); 
				// The spinner result is treated as a position into lx_xb, so result "0" sends the
				// key of the first resource entry.
				int _lx= Integer.parseInt(lx_adpterBase.GetStringResult());
				
				params.add(new BasicNameValuePair("FDSSBH", fdssbh));
				params.add(new BasicNameValuePair("LX", lx_xb[_lx]));
				params.add(new BasicNameValuePair("SL", sl_adpterBase.GetStringResult()));
				params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
				params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
				OptRequest.timeout = 30*1000;
				byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/fdss/updateFdss.action",params,FdssUpdateActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				// Only null counts as a network failure here. An empty array goes on to parseFrom,
				// which yields a message whose boolean field has its default false, so the outcome
				// is still a failure.
				if(result != null){
					try {
						Info.Msg msg = Info.Msg.parseFrom(result);
						boolean boo = msg.getMessage();
						if(boo){
							bundle.putBoolean("result", true);
							message.setData(bundle);
							updateHandler.sendMessage(message);
						}else{
							bundle.putBoolean("result", false);
							message.setData(bundle);
							updateHandler.sendMessage(message);
						}
					} catch (InvalidProtocolBufferException e) {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					}
				}else{
					bundle.putBoolean("result", false);
					message.setData(bundle);
					updateHandler.sendMessage(message);
				}
			}
		}
}
