/*
 * Collects a building registration form, fills its dropdowns from string resources and from a JSON
 * dictionary passed in the launching intent, and posts the entries to a server. onCreate binds the
 * views and listeners and, when GPS is on, starts GpsService, whose broadcasts MyReceiver writes
 * into the coordinate views. onResume starts that pair later if GPS was off, and onDestroy
 * unregisters and stops it. Two child screens return unit and floor values through
 * onActivityResult, and these feed later form fields. The submit listener checks required fields
 * for the selected category; AddFailureHandler then posts on a worker thread, and addHandler
 * reports the outcome on the main thread, opening the photo screen on success.
 */
package com.lk.sq.bzdz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ljq.activity.GpsService;
import com.lk.R;
import com.lk.util.Cltem;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.gps.UtilTool;
import com.utils.IToast;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 建筑物普查
 */

public class BzdzAddActivity extends Activity {
	private static final String TAG = BzdzAddActivity.class.getSimpleName();
	private EditText jzwmcText,mphText,fhText,zlhText,fsxzText,dysText,dxsjsText,spjsText,spcsText;
	private TextView lcsText,dynhsText,zglcsText,sssq,jwzrq,xView,yView,dxscsView;
	private Spinner jzwflSpinner,jlxSpinner,mpqzSpinner,mphzSpinner,fhhzSpinner,
	zlqzSpinner,zlhzSpinner,dybhSpinner,spbhSpinner,dysxSpinner,fjsxSpinner;
	private ImageButton fhBtn;
	private Button jzwBtn;
	private TableLayout dypzTablay,dxsspTablay;
	private TextView djdwpzView,djdxspzView;
	private ProgressDialog m_progressDlg;
	//部标规范字典表
	private String  jsonStr;
	//传递参数
	String value=null;
	//轮次
	private String lc = "";
	//户数
	private String hs = "";
	//定位信息
	private MyReceiver receiver=null;
	/**
	 * Hold the first eight characters of the latest broadcast coordinates; the request sends the
	 * text of xView and yView rather than these fields.
	 */
	private String lon="";
	private String lat="";
	/**
	 * Assigned only by getZDZ, which stores the parsed JLX array here as a side effect.
	 */
	JSONArray jlxArr=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.upload_erect_add);

		// findViewById must run first, because isHide, isdyText and isdxsText attach listeners to
		// views that it assigns.
		findViewById();
		isHide();
		isdyText();
		isdxsText();
		fh();
	}

	private void findViewById() {
		jsonStr=getIntent().getStringExtra("jsonStr");//部标数据字典表
		 // The policeInfo preferences supply the unit names shown here and, in AddFailureHandler,
		 // the codes sent with every registration.
		 SharedPreferences sharedata = getSharedPreferences("policeInfo",Context.MODE_PRIVATE);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		jzwBtn = (Button) findViewById(R.id.jzwBtn);
		djdwpzView = (TextView) findViewById(R.id.djdwpzView);
		dypzTablay = (TableLayout) findViewById(R.id.dypzTablay);
		dxsspTablay = (TableLayout) findViewById(R.id.dxsspTablay);
		fjsxSpinner = (Spinner) findViewById(R.id.fjsxSpinner);
		dybhSpinner = (Spinner) findViewById(R.id.dybhSpinner);
		dysxSpinner = (Spinner) findViewById(R.id.dysxSpinner);
		jzwmcText = (EditText) findViewById(R.id.jzwmcText);
		jzwflSpinner = (Spinner) findViewById(R.id.jzwflSpinner);
		jlxSpinner = (Spinner) findViewById(R.id.jlxSpinner);
		mpqzSpinner = (Spinner) findViewById(R.id.mpqzSpinner);
		mphText = (EditText) findViewById(R.id.mphText);
		mphzSpinner = (Spinner) findViewById(R.id.mphzSpinner);
		fhText = (EditText) findViewById(R.id.fhText);
		fhhzSpinner = (Spinner) findViewById(R.id.fhhzSpinner);
		zlqzSpinner = (Spinner) findViewById(R.id.zlqzSpinner);
		zlhText = (EditText) findViewById(R.id.zlhText);
		zlhzSpinner = (Spinner) findViewById(R.id.zlhzSpinner);
		fsxzText = (EditText) findViewById(R.id.fsxzText);
		dysText = (EditText) findViewById(R.id.dysText);
		dynhsText = (TextView) findViewById(R.id.dynhsText);
		zglcsText = (TextView) findViewById(R.id.zglcsText);
		lcsText = (TextView) findViewById(R.id.lcsText);
		spjsText = (EditText) findViewById(R.id.spjsText);
		spcsText = (EditText) findViewById(R.id.spcsText);
		dxsjsText = (EditText) findViewById(R.id.dxsjsText);
		spbhSpinner = (Spinner) findViewById(R.id.spbhSpinner);
		djdxspzView = (TextView) findViewById(R.id.djdxspzView);
		dxscsView = (TextView) findViewById(R.id.dxscsView);
		
		// Starts hidden, and only the category listener in isHide makes it visible again, for
		// positions 0 and 2.
		djdxspzView.setVisibility(View.GONE);
		
		sssq = (TextView) findViewById(R.id.sssqView);
		jwzrq = (TextView) findViewById(R.id.jwzrqView);
		xView = (TextView) findViewById(R.id.xView);
		yView = (TextView) findViewById(R.id.yView);
		sssq.setText(sharedata.getString("dwmc", null));
		jwzrq.setText(sharedata.getString("jwsdwmc", null));
		//按钮
		jzwBtn.setText("登记");
		jzwBtn.setOnClickListener(searchBtnClickListener);
		
		//设置下拉列表
		setSpinner(jzwflSpinner,getResources().getStringArray(R.array.jzw_lzplx_xl), false);
		// Passing true makes getSplitValues put a "000" placeholder first, so these four spinners
		// submit "000" when left untouched, while the others start on their first real entry.
		setSpinner(mpqzSpinner,getResources().getStringArray(R.array.jzw_mpqz_xl), true);
		setSpinner(mphzSpinner,getResources().getStringArray(R.array.jzw_mphz_xl), false);	
		setSpinner(fhhzSpinner,getResources().getStringArray(R.array.jzw_fhhz_xl), true);	
		setSpinner(zlqzSpinner,getResources().getStringArray(R.array.jzw_zlqz_xl), true);	
		setSpinner(zlhzSpinner,getResources().getStringArray(R.array.jzw_zlzz_xl), true);
		setSpinner(dybhSpinner,getResources().getStringArray(R.array.jzw_dysfbh_xl), false);
		setSpinner(dysxSpinner,getResources().getStringArray(R.array.jzw_dysx_xl), false);
		setSpinner(fjsxSpinner,getResources().getStringArray(R.array.jzw_fjsx_xl), false);
		setSpinner(spbhSpinner,getResources().getStringArray(R.array.jzw_dysfbh_xl), false);	
		
		try {
			// A JSONException here is only logged, and jlxSpinner then gets no dictionary entries.
			JSONObject json=new JSONObject(jsonStr);
			if(json!=null){
				// false means no placeholder, so the first JLX dictionary entry is preselected.
				List<Cltem> cltemlist = getListCltem(json, "JLX",false);
				this.upSpinnerCltem(cltemlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		//启动服务定位信息
		Log.i(TAG, UtilTool.isGpsEnabled((LocationManager) this.getSystemService(LOCATION_SERVICE))+"");
		// When GPS is off, the return skips starting GpsService and registering MyReceiver until
		// onResume finds GPS switched on.
		if (!UtilTool.isGpsEnabled((LocationManager) this
				.getSystemService(LOCATION_SERVICE))) {
			IToast.toast("GSP当前已禁用，请在您的系统设置屏幕启动。");
			// Opens the system location settings so the user can switch GPS on; onResume picks up
			// the change when the user returns.
			Intent GPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(GPSIntent);
			return;
		}
		startGps();
	}
	/** Starts GpsService and registers MyReceiver for its coordinates. */
	private void startGps() {
		Intent intent = new Intent(this, GpsService.class);
		startService(intent);
		// 需要注册一个广播,为的是获取Service中的数据
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver gets only broadcasts carrying this exact action string.
		filter.addAction("com.ljq.activity.GpsService");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps a second resume from registering another receiver, while a return
		// from the settings screen with GPS now on starts location once.
		if (receiver == null && UtilTool.isGpsEnabled((LocationManager) getSystemService(LOCATION_SERVICE))) {
			startGps();
		}
	}
	@Override
	protected void onDestroy() {
		// Only a registered receiver is unregistered, because unregistering one that was never
		// registered throws IllegalArgumentException; clearing the field matches the null check in
		// onResume.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		stopService(new Intent(this, GpsService.class));
		super.onDestroy();
	}
	private void isHide(){
		jzwflSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions follow the order of the jzw_lzplx_xl entries: positions 0 and 2
					// show the unit and basement tables and the basement link, and position 1
					// hides them.
					switch(position){
					case 0:	dypzTablay.setVisibility(View.VISIBLE);
					dxsspTablay.setVisibility(View.VISIBLE);
					djdxspzView.setVisibility(View.VISIBLE);
					break;
					case 1:dypzTablay.setVisibility(View.GONE);
					dxsspTablay.setVisibility(View.GONE);
					djdxspzView.setVisibility(View.GONE);
					break;
					case 2:dypzTablay.setVisibility(View.VISIBLE);
					dxsspTablay.setVisibility(View.VISIBLE);
					djdxspzView.setVisibility(View.VISIBLE);
					break;
					default:
						break;
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
	}
	
	private void fh(){
		fhBtn=(ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BzdzAddActivity.this.finish();
				
			}
		});
	}
	
	
	private void isdyText() {
		djdwpzView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent();
				// The child screen gets the current unit count as typed, even when it is empty.
				intent.putExtra("dys", dysText.getText().toString());
				intent.setClass(BzdzAddActivity.this, BzdzDypzActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	private void isdxsText() {
		djdxspzView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("dxsjs", dxsjsText.getText().toString());
				intent.setClass(BzdzAddActivity.this, BzdzDxspzActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by the result code the child screen sets, not by the request code,
		// so the unit screen must answer with 1 and the basement screen with 2.
		switch(resultCode){
		case 1:
			if(data!=null){
				// Only the unit screen sets lc and hs, which are sent as LCS and DYNHS.
				lc=data.getStringExtra("lc");
				hs=data.getStringExtra("hs");
				lcsText.setText(lc);
				dynhsText.setText(hs);
				// The unit screen returns the dys value, which fills zglcsText and is later sent
				// as ZGLCS.
				zglcsText.setText(data.getStringExtra("dys"));
			}
			;break;
		case 2 :
			if(data!=null){
				// The basement screen's lc value fills only dxscsView, which is sent as DXSMJCS.
				dxscsView.setText(data.getStringExtra("lc"));
			}
			;break;
			
		}
	}





//提交表单按钮监听
	public View.OnClickListener searchBtnClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			// Validation depends on the category ID. ID "2" needs only the name and the house
			// number, while "1" and any other ID also need the unit count and the three values
			// returned by the unit screen.
			String type=((Cltem)jzwflSpinner.getSelectedItem()).getID();
			if(type.equals("1")){
				// lcsText and dynhsText are filled only in onActivityResult, so for these
				// categories the user must complete the unit screen before the form submits.
				if (jzwmcText.getText().length() != 0 && mphText.getText().length() != 0 && dysText.getText().length() != 0&& zglcsText.getText().length() != 0
						&& lcsText.getText().length() != 0 && dynhsText.getText().length() != 0) {
					ShowLoading();
					// The network call runs off the main thread, and the dialog shown just before
					// it is dismissed by addHandler when the worker reports back.
					new Thread(new AddFailureHandler()).start();

				} else {
					IToast.toast("请将红色标识字段填写完毕！");
				}
			}else if(type.equals("2")){
				if (jzwmcText.getText().length() != 0&& mphText.getText().length() != 0) {
					ShowLoading();
					new Thread(new AddFailureHandler()).start();

				} else {
					IToast.toast("请将红色标识字段填写完毕！");
				}
			}else{
				if (jzwmcText.getText().length() != 0 && mphText.getText().length() != 0 && dysText.getText().length() != 0&& zglcsText.getText().length() != 0
						&& lcsText.getText().length() != 0 && dynhsText.getText().length() != 0) {
					ShowLoading();
					new Thread(new AddFailureHandler()).start();

				} else {
					IToast.toast("请将红色标识字段填写完毕！");
				}
			}
			

		}
	};	

	//显示LOadding
	private void ShowLoading() {
		// A new dialog is created on each submit, and m_progressDlg always points to the latest
		// one, which is the one addHandler dismisses.
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setMessage("正在提交数据...");
		m_progressDlg.show();
	}

	//将以等号分割的字符串数组转成 List<Cltem>
	public List<Cltem> getSplitValues(String[] str,boolean fg) {
		// Each resource entry is split at '=' into ID and label, so an entry "1=abc" becomes ID
		// "1" with label "abc", and any text after a second '=' is dropped.
		List<Cltem> jxllist = new ArrayList<Cltem>();
		if(fg){
		 jxllist.add(new Cltem("000", "请选择"));	
		}
		for (int i = 0; i < str.length; i++) {
			String[] strs = str[i].split("=");
			if (strs.length > 0) {
				jxllist.add(new Cltem(strs[0], strs[1]));
			}
		}
		return jxllist;
	}

	//将传进来的字符串和需要设置的Spinner组件关联起来
	private void setSpinner(Spinner sp, String[] str,boolean fg) {
		// A null or empty array leaves the spinner with no new adapter.
		if (str != null && str.length > 0) {
			List<Cltem> types = getSplitValues(str,fg);
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_dropdown_item, types);
			sp.setAdapter(adapter);
		}
	}
	
	/**
	 * Reads the value under key as a JSON array string and maps each object's ZDDM to the ID and
	 * ZDZ to the label. An empty array or a JSONException, such as a missing key, returns null,
	 * which upSpinnerCltem ignores. The placeholder ID here is "00", not the "000" used by
	 * getSplitValues.
	 */
	private List<Cltem> getListCltem(JSONObject json,String key,boolean fg){
		List<Cltem> listcltem=null;
		if(json!=null){
			try{
				JSONArray jsonarr=new JSONArray(json.getString(key));
				if(jsonarr!=null&&jsonarr.length()>0){
					listcltem=new ArrayList<Cltem>();
					if(fg){
						listcltem.add(new Cltem("00",  "请选择"));	
					}
					for(int i=0;i<jsonarr.length();i++){
						listcltem.add(new Cltem(jsonarr.getJSONObject(i).getString("ZDDM"), jsonarr.getJSONObject(i).getString("ZDZ")));
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listcltem;
	}
	
	/**
	 * 返回字典值
	 * @param json
	 * @param key
	 * @return
	 */
	public String[] getZDZ(JSONObject json,String key){
		// Only the key "JLX" produces labels; any other key, or a missing one, returns null. The
		// returned array keeps only the ZDZ labels, and the full objects stay in jlxArr.
		String[] str=null;
		try {
			String jsonstr=json.getString(key);
			if(jsonstr!=null&&jsonstr.length()>0&&"JLX".equals(key)){
				jlxArr=new JSONArray(jsonstr) ;
				if(jlxArr!=null&&jlxArr.length()>0){ 
					str=new String[jlxArr.length()];
					for(int i=0;i<jlxArr.length();i++){
						str[i]=jlxArr.getJSONObject(i).getString("ZDZ");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	//将文件下载的字典值，刷新到页面显示下拉菜单
	
	public void upSpinnerCltem(List<Cltem> ls){
		// A null or empty list leaves jlxSpinner unchanged.
		if(ls!=null&&ls.size()>0){
			ArrayAdapter<Cltem> adapter = new ArrayAdapter<Cltem>(this, android.R.layout.simple_spinner_dropdown_item, ls);
			jlxSpinner.setAdapter(adapter);
		}
	}
	
	// 定义Handler对象
	Handler addHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the result is read, so it closes on both success and
			// failure.
			m_progressDlg.dismiss();
			Boolean result = msg.getData().getBoolean("result");
			String jzwbh=msg.getData().getString("jzwbh");
			if (result) {			
				IToast.toast("建筑物信息添加成功！");
				//跳转到图片界面
				Intent intent=new Intent();
				intent.setClass(BzdzAddActivity.this, BzdzZpActivity.class);
				// jzwbh is the string the server returned on success, and the photo screen also
				// receives the coordinates currently shown.
				intent.putExtra("jzwbh", jzwbh);
				intent.putExtra("zbx", xView.getText().toString());
				intent.putExtra("zby", yView.getText().toString());
				startActivity(intent);//保存之后
			} else {
				IToast.toast("建筑物信息添加失败，请重试！");
			}

		}

	};
	
	
	// 提交表单信息线程
	class AddFailureHandler implements Runnable {
		public void run() {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// Fields are read from the views at the moment the worker runs, not when the button
			// was pressed.
			SharedPreferences sharedata = getSharedPreferences("policeInfo",Context.MODE_PRIVATE);
			nameValuePairs.add(new BasicNameValuePair("JZWMC", jzwmcText.getText().toString()));//建筑物名称
			nameValuePairs.add(new BasicNameValuePair("JZWFL",((Cltem)jzwflSpinner.getSelectedItem()).getID()));//建筑物分类
			nameValuePairs.add(new BasicNameValuePair("JLX",((Cltem)jlxSpinner.getSelectedItem()).getID()));//建筑类型
			nameValuePairs.add(new BasicNameValuePair("MPQZ",((Cltem)mpqzSpinner.getSelectedItem()).getID()));//门牌前缀
			nameValuePairs.add(new BasicNameValuePair("MPH", mphText.getText().toString()));//门牌号
			nameValuePairs.add(new BasicNameValuePair("MPHZ",((Cltem)mphzSpinner.getSelectedItem()).getID()));//门牌后缀
			nameValuePairs.add(new BasicNameValuePair("FH", fhText.getText().toString()));//房号
			nameValuePairs.add(new BasicNameValuePair("FHHZ",((Cltem)fhhzSpinner.getSelectedItem()).getID()));//房号后缀
			nameValuePairs.add(new BasicNameValuePair("ZLQZ",((Cltem)zlqzSpinner.getSelectedItem()).getID()));//租赁前缀
			nameValuePairs.add(new BasicNameValuePair("ZLH", zlhText.getText().toString()));//租赁号
			nameValuePairs.add(new BasicNameValuePair("ZLHZ",((Cltem)zlhzSpinner.getSelectedItem()).getID()));//租赁后缀
			nameValuePairs.add(new BasicNameValuePair("FSXZ", fsxzText.getText().toString()));//房屋隶属性质
			nameValuePairs.add(new BasicNameValuePair("DYS", dysText.getText().toString()));//单元数
			nameValuePairs.add(new BasicNameValuePair("XZB", xView.getText().toString()));//X坐标
			nameValuePairs.add(new BasicNameValuePair("YZB", yView.getText().toString()));//Y坐标
			nameValuePairs.add(new BasicNameValuePair("DYNDZBH",((Cltem)dybhSpinner.getSelectedItem()).getID()));//电信设施地址代码
			nameValuePairs.add(new BasicNameValuePair("SPDZBH",((Cltem)spbhSpinner.getSelectedItem()).getID()));//视频地址代码
			nameValuePairs.add(new BasicNameValuePair("FJHSX",((Cltem)fjsxSpinner.getSelectedItem()).getID()));//附加号属性
			nameValuePairs.add(new BasicNameValuePair("DYHSX",((Cltem)dysxSpinner.getSelectedItem()).getID()));//单元号属性
			nameValuePairs.add(new BasicNameValuePair("ZGLCS",zglcsText.getText().toString()));//总轮次
			// LCS and DYNHS come from the fields set in onActivityResult, so they stay empty
			// strings until the unit screen returns.
			nameValuePairs.add(new BasicNameValuePair("LCS", lc));//轮次数
			nameValuePairs.add(new BasicNameValuePair("DYNHS", hs));//单元内户数
			nameValuePairs.add(new BasicNameValuePair("SPJS", spjsText.getText().toString()));//视频监室
			nameValuePairs.add(new BasicNameValuePair("SPCS", spcsText.getText().toString()));//视频层数
			nameValuePairs.add(new BasicNameValuePair("DXSJS",dxsjsText.getText().toString()));//对讲室监室
			nameValuePairs.add(new BasicNameValuePair("DXSMJCS", dxscsView.getText().toString()));//对讲室每监层数
			
			//公共
			nameValuePairs.add(new BasicNameValuePair("DJDW", sharedata.getString("dwdm", null)));//登记单位
			nameValuePairs.add(new BasicNameValuePair("DJR", sharedata.getString("jyid", null)));//登记人
			nameValuePairs.add(new BasicNameValuePair("SSZRQ", sharedata.getString("jwsdwdm", null)));//所属责任区
			// SSSQ repeats the dwdm value sent as DJDW, and a missing preference key yields a null
			// value for these pairs.
			nameValuePairs.add(new BasicNameValuePair("SSSQ", sharedata.getString("dwdm", null)));//所属社区
			
			// A null response body is treated as failure in the branch below.
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+"/bzdz/insertBzdz.action", nameValuePairs,BzdzAddActivity.this);
			
			// 定义一个Message
			Message m = new Message();
			// 定义一个Bundle对象
			Bundle b = new Bundle();
			// Every path sends exactly one message with a result flag, and only a successful parse
			// with a true flag adds jzwbh. A protobuf parse error counts as a failure, so the
			// dialog is always dismissed.
			if (result != null) {
				try {
					// The response is decoded as an Info.Msg. Its boolean getMessage decides
					// success, and getJsons supplies the building number passed to the photo
					// screen.
					Info.Msg message = Info.Msg.parseFrom(result);
					if (message.getMessage()) {
						b.putBoolean("result", true);
						b.putString("jzwbh", message.getJsons());
						m.setData(b);
						addHandler.sendMessage(m);// 向主线程发出消息
					} else {
						b.putBoolean("result", false);
						m.setData(b);
						addHandler.sendMessage(m);// 向主线程发出消息
					}
				} catch (InvalidProtocolBufferException e) {
					b.putBoolean("result", false);
					m.setData(b);
					addHandler.sendMessage(m);// 向主线程发出消息
				}
			} else {
				b.putBoolean("result", false);
				m.setData(b);
				addHandler.sendMessage(m);// 向主线程发出消息
			}
		}
	}
	
private class MyReceiver extends BroadcastReceiver {
		
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			// Keeps the first eight characters of each coordinate, so "116.397481" becomes
			// "116.3974"; xView and yView show these cut values, and they are what is submitted.
			lon=b.getString("lon").substring(0, 8);
			lat=b.getString("lat").substring(0, 8);
			
			if(lon == null||"".equals(lon)||lat == null || "".equals(lat)){
				xView.setText(lon);
				yView.setText(lat);
			}else{
				xView.setText(lon);
				yView.setText(lat);
			}
		}
	}
}
