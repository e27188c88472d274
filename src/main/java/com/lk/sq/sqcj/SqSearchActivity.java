/*
 * Shows a three-field form for a visit record linked to the person number passed in as rybh, and
 * posts the first field as the title and the third as the content to the visit insert service on a
 * worker thread. After a successful insert, addHandler starts a second worker that fetches the
 * visit list for the same rybh and then finishes this screen. jwryzfHandler opens a new
 * SqSearchActivity carrying the list JSON, the column captions, the field keys and rybh. Each
 * worker passes its outcome to a handler as a Bundle with a boolean result and either jsons or an
 * error msg.
 */
package com.lk.sq.sqcj;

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
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SqSearchActivity extends TopBarActivity {

	InputContainer m_gridView = null;
	//工作信息标题、工作内容描述
	private InputItemText gzxxbt_adpterBase,gznrms_adpterBase;
	private List<InputItemBase> dataList;
	private String rybh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,"涉情信息采集", R.drawable.control_back,getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// Sent with both the insert and the list request; it is null if the starting Intent has no
		// rybh extra.
		rybh = getIntent().getStringExtra("rybh");
		// 数据初始化
		initData();
	}
	
	/**
	 * 描述:数据初始化.
	 */
	private void initData() {
		if(m_gridView!=null) {
			List<InputItemBase> stringList=new ArrayList<InputItemBase>();
			stringList.add(new InputItemText("信息标题","",true));
			stringList.add(new InputItemText("信息来源","", true));
			stringList.add(new InputItemText("发现时间","", true));
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			// Index 2 is the third item added above, captioned as the discovery time; it is
			// treated as the content field and its height is set here.
			gznrms_adpterBase =(InputItemText) dataList.get(2);
			gznrms_adpterBase.SetHeight();
		} 
	}
	
	Handler addHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			if(result){
				// finish() runs right after the list request starts, so the list result reaches
				// jwryzfHandler, which opens a fresh SqSearchActivity instead of updating this
				// one.
				Thread zfxxThread = new Thread(new getJwryzf());
				zfxxThread.start();
				finish();
			}else{
				 Toast.makeText(SqSearchActivity.this,"添加走访信息失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	/**
	 * 开启子线程添加走访信息
	 */
	class AddJzHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf=getSharedPreferences("policeInfo", MODE_PRIVATE);
			// Widgets are looked up again from the container on the worker thread rather than
			// taken from the fields set by the click listener.
			dataList = m_gridView.GetData();
			// Position 0 is sent as the title and position 2 as the content, matching the order
			// used in initData.
			gzxxbt_adpterBase =(InputItemText) dataList.get(0);
			gznrms_adpterBase =(InputItemText) dataList.get(2);//rybh,gzxxbt,gznrms,czr,czdw 
			params.add(new BasicNameValuePair("RYBH",rybh));
			params.add(new BasicNameValuePair("GZXXBT", gzxxbt_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("GZNRMS", gznrms_adpterBase.GetStringResult()));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",null)));
			
			OptRequest.timeout=30*1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+
					"/jwryzf/insertJwryzf.action", params,SqSearchActivity.this);;// 进行post请求
			Message message=new Message(); 
			Bundle bundle = new Bundle();
			if(by!=null){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					// Only the reply's boolean flag is used here; its jsons content is ignored.
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result",false);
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
	 * 返回
	 */
	class OnClickSearchListener  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 保存走访信息
	 */
	class OnClickSaveListener  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!Validate.isFastClick()){
				dataList= m_gridView.GetData();
				gznrms_adpterBase =(InputItemText) dataList.get(2);
				gzxxbt_adpterBase =(InputItemText) dataList.get(0);
				String nr=gznrms_adpterBase.GetStringResult();
				String bt=gzxxbt_adpterBase.GetStringResult();
				// Submission is blocked only when both fields are empty; for example, a title with
				// empty content still goes ahead.
				if (nr.length() == 0&&bt.length()==0) {
					Toast.makeText(SqSearchActivity.this, "请填完整数据在添加",Toast.LENGTH_LONG).show();
				} else {
					ShowLoading(SqSearchActivity.this, "正在添加数据...");
					Thread addJzThread = new Thread(new AddJzHandler());
					addJzThread.start();
				}
			}
		}
	};
	
	/**
	 * 处理走访信息列表的查询结果.
	 */
	Handler jwryzfHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean sign=msg.getData().getBoolean("result");
			if (sign) {
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Captions and keys are parallel: caption i is shown for JSON key i in the next
				// screen.
				String[] field={"工作信息类别","工作信息标题","登记日期"};
				String[] getName={"GZXXLB","GZXXBT","DJRQ"};
				i.putExtra("showField", field);
				i.putExtra("getName", getName);
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(SqSearchActivity.this,SqSearchActivity.class);
				startActivity(i);
			}else{
				// The msg text was set by getJwryzf and depends on whether the request or the
				// parsing failed.
				Toast.makeText(SqSearchActivity.this, msg.getData().getString("msg"),Toast.LENGTH_LONG).show();
			}
		};
	};
	
	/**
	 * 开启线程请求警务人员走访信息列表.
	 */
	class getJwryzf implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH",rybh));
			
			// Sets the same shared static timeout as the insert request.
			OptRequest.timeout=30*1000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+
					"/jwryzf/getBaseList.action", params,SqSearchActivity.this);
			
			Message message=new Message(); 
			Bundle bundle = new Bundle();
			// Unlike the insert, an empty body is treated here as a network failure, not only a
			// null one.
			if(by!=null&&by.length>0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons =msg.getJsons();
					// Result is true whenever parsing succeeds, whatever the reply's message flag
					// says.
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					jwryzfHandler.sendMessage(message); 
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					jwryzfHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				jwryzfHandler.sendMessage(message);
			} 
		}
	}
	
}
