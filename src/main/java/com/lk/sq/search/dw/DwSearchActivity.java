/*
 * Builds a unit search form, loads the economic-nature dictionary in the background, and sends
 * unit queries either from typed criteria or from a scanned address QR code. Network calls run on
 * worker threads (getDic, getDwList), which hand their results back through the two Handler fields
 * running on the main thread. Before each query thread starts, initkj copies the form values into
 * fields. The dictionary array saved by getZDZ later turns the selected spinner position into a
 * code. Results open DwListActivity with the raw JSON and column settings.
 */
package com.lk.sq.search.dw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dw.DwListActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.zbar.lib.EwmTestActivity;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合查询-单位查询
 */
public class DwSearchActivity extends TopBarActivity {

	/**
	 * Holds the form rows. upSpinner and initkj find rows by their position in the list built by
	 * initData, so the add order there must not change.
	 */
	InputContainer m_gridView = null;
	
	/**
	 * Dictionary entries saved by getZDZ. getDwList reads ZDDM from it by the selected spinner
	 * position, so it must be loaded before a search with a nature chosen.
	 */
	JSONArray jjxzArr=null;
	
	InputItemText dzsm;
	InputItemSpinner zxbsSpin;
	
	/**
	 * Query values copied from the form by initkj on the main thread and read by the getDwList
	 * worker thread; dzbh is only ever set from a scan.
	 */
	private String dzbh,dwmc,frdb,jjxz,jjxzStr,kyrq,zxbs,zxbsStr;
	/**
	 * 查询单位列表后跳转到列表页
	 */
	Handler getDwListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the loading shown before the thread started, on success or failure. The
			// "result" flag is the server's message flag, so a false flag is shown as an empty
			// result.
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				try {
					String jsonStr=msg.getData().getString("jsons");
					JSONArray arr=new JSONArray(jsonStr);
					Intent in = new Intent();
					// For a list of 3 entries the count text is 共3条. showField and getName are
					// parallel: each label is shown with the JSON key at the same index.
					in.putExtra("num", "共" + arr.length() + "条");
			        in.putExtra("showField", new String[] { "单位名称", "法定代表人", "注销标识", "注册地址" });
			        in.putExtra("getName", new String[] { "DWMC", "FRDBXM", "ZXBS", "DWDZXZ" });
					in.putExtra("jsons", jsonStr);
					in.setClass(DwSearchActivity.this, DwListActivity.class);
					startActivity(in);
				} catch (JSONException e) {
					Toast.makeText(DwSearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DwSearchActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 获取经济性质字典
	 */
	Handler dictHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
				try {
					String jsonStr=msg.getData().getString("jsons");
					JSONObject obj=new JSONObject(jsonStr);
					// Index 3 is the 经济性质 spinner, added fourth in initData.
					upSpinner(3, getZDZ(obj,"JJXZ"));
				} catch (JSONException e) {
					Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DwSearchActivity.this, "加载字典失败！", Toast.LENGTH_SHORT).show();
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreateActivity(R.layout.activity_input_damo, savedInstanceState, this.getResources().getString(R.string.dan_wei_guan_li), R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());				
		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		// initData must run before the hint call because it creates dzsm.
		initData();
		dzsm.SetHint("点击扫描单位地址二维码");

		// The dictionary loads off the main thread, and the spinner stays empty until dictHandler
		// fills it.
		Thread getDict=new Thread(new getDic());
		getDict.start();
	}

	private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			
			dzsm=new InputItemText("地址扫描", "");
			// Touching this row opens the QR scanner through OnClickDwsm.
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			stringList.add(new InputItemText("单位名称", ""));
			stringList.add(new InputItemText("法定代表人", ""));
			stringList.add(new InputItemSpinner("经济性质", null));
			stringList.add(new InputItemDatePicker("开业日期", ""));
			
			stringList.add(new InputItemSpinner("注销标识",getResources().getStringArray(R.array.orgnization_state_category_all),1));

			
			
			InputItemButton btnsearch = new InputItemButton(getString(R.string.search));
			btnsearch.setLeftBtnListener(new OnClickSearchListener());
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
		}
	}
	
	/**
	 * Returns the ZDZ text of each entry in the array stored under name and keeps the parsed array
	 * in jjxzArr for later code lookup. It returns null when the key holds an empty string or an
	 * empty array. On a JSON error it returns whatever array was built so far, possibly null.
	 */
	public String[] getZDZ(JSONObject obj,String name) {
		 String [] zdz=null;		
		  try {
			 String jsons=obj.getString(name);
			  if(jsons!=null && jsons.length()>0){
				  jjxzArr=new JSONArray(jsons);
				  if(jjxzArr!=null&&jjxzArr.length()>0){
					   zdz=new String[jjxzArr.length()];
					   for(int i=0;i<jjxzArr.length();i++){
						   zdz[i]=jjxzArr.getJSONObject(i).getString("ZDZ");
					   }
				  }
			  }

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zdz;
	}
	public void upSpinner(int num,String [] str){
		// The cast is unchecked, so num must point at an InputItemSpinner row.
		List<InputItemBase> dataList=m_gridView.GetData();
		InputItemSpinner spBase=(InputItemSpinner)dataList.get(num);
		spBase.SetValue(str);		
	}
	
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Request code 0 is the scanner started by OnClickDwsm.
	    switch (requestCode) {
	      case 0: {
	        if (resultCode == RESULT_OK) {
	          String str=data.getExtras().getString("result");	
	          if(str != null&&!str.equals("")){
	          // The scan text must hold at least one '@'. For "A@B" the field shows A and dzbh
	          // becomes B; text without '@' gives one part and the format toast.
	          String[] strss = str.split("@");
	          if(strss != null && strss.length>1){
		          if(strss.length>0){
		        	  dzbh=strss[1];
		        	  dzsm.SetValue(strss[0]);
		          }
				 
		          ShowLoading(this, "正在查询...");
		          // A scan search also captures the typed fields but skips the name/representative
		          // check that the search button applies.
		          initkj();
		          Thread getDwList1 = new Thread(new getDwList());
				  getDwList1.start();
		        
				  break;
	             }else{
	              Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
	             }  
	          }else{
	        	  Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
	          }
	        }
	      }
	    }
	  }
	
	  public void initkj(){
		  // Indexes 1 to 5 follow the initData order. The 注销标识 value is read as text so getDwList
		  // can compare it with 正常 and 注销.
		  List<InputItemBase>dataList=m_gridView.GetData();
		  InputItemBase dwmcText=dataList.get(1);
		  InputItemBase frdbText=dataList.get(2);
		  InputItemSpinner jjxzSpin=(InputItemSpinner)dataList.get(3);
		  InputItemDatePicker kyrqDate=(InputItemDatePicker)dataList.get(4);
		  zxbsSpin=(InputItemSpinner)dataList.get(5);
		 
		dwmc=dwmcText.GetStringResult();
	    frdb=frdbText.GetStringResult();	    
	    jjxz=jjxzSpin.GetStringResult();
	    kyrq=kyrqDate.GetStringResult();
	    zxbs=zxbsSpin.getStringForName();
	  }
	
	class OnClickDwsm implements View.OnTouchListener {

		
		public boolean onTouch(View v, MotionEvent event) {
			// Opens the scanner only when the finger lifts, so one touch starts one scan.
			// Returning false leaves the event unconsumed.
			if(event.getAction()==MotionEvent.ACTION_UP){
			  Intent in = new Intent();
		      in.setClass(DwSearchActivity.this, EwmTestActivity.class);
		      startActivityForResult(in, 0);
		      }
			return false;
		}

	}


	class OnClickSearchListener implements View.OnClickListener {

		public void onClick(View v) {
			// Does nothing when Validate.isFastClick() reports a repeated click.
			if(!Validate.isFastClick()){		
				initkj();
				// Clearing dzbh keeps a code from an earlier scan out of this typed search.
				dzbh = null;
				// At least one of unit name and legal representative must be non-empty.
				if(dwmc.equals("") && frdb.equals("")){
					Toast.makeText(DwSearchActivity.this, "单位名称和法人代表至少填写一项", Toast.LENGTH_SHORT).show();
				}else {
					ShowLoading(DwSearchActivity.this, "正在查询...");
					Thread getDwList1 = new Thread(new getDwList());
					getDwList1.start();
				}
			}
		}

	}


	/**
	 * 获取经济性质
	 */
	class getDic implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("QQXX", "JJXZ=单位性质"));			
			// OptRequest.timeout is a shared static value. It is lowered to 10000 for the
			// dictionary call and set back to 30000 afterwards.
			OptRequest.timeout = 10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dict/getDict.action", params,DwSearchActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null) {
				try {
					// Any failure while parsing the reply is sent to dictHandler as result false.
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons =msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					dictHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "获取字典信息失败");
					message.setData(bundle);
					dictHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				dictHandler.sendMessage(message);
			}
		}
	}
	

	
	/**
	 * 根据查询条件获取单位列表
	 *
	 */
	class getDwList implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// DJDW is the jwsdwdm value stored in the policeInfo preferences, or null if it was
			// never stored.
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DWMC", dwmc));
			params.add(new BasicNameValuePair("FRDB", frdb));
			// dzbh is set only by a scan and cleared by a manual search, so only a scan sends it.
			params.add(new BasicNameValuePair("ZZBH", dzbh));
			params.add(new BasicNameValuePair("KYRQ",kyrq));
			params.add(new BasicNameValuePair("CXBZ","xg"));
			// Any value other than 000 is parsed as a position into jjxzArr, and the ZDDM at that
			// position is sent as DWXZ. For 000 no DWXZ is sent.
			if(!jjxz.equals("000")){
				int xb=Integer.parseInt(jjxz);
				try {
					jjxzStr=jjxzArr.getJSONObject(xb).getString("ZDDM");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    params.add(new BasicNameValuePair("DWXZ",jjxzStr));
			}
			
			// Maps the cancellation choice to the server code: 正常 to 0, 注销 to 1, any other choice
			// to 9.
			if(zxbs.equals("正常")){
				zxbsStr="0";
			}else if(zxbs.equals("注销")){
				zxbsStr="1";
			}else{
				zxbsStr="9";
			}
			params.add(new BasicNameValuePair("ZXBS",zxbsStr));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dwxx/getDwList.action", params,DwSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply is reported as result false, the same as a parse error.
			if (by != null&&by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getDwListHandler.sendMessage(message);
			}
		}
	}
	
	
}
