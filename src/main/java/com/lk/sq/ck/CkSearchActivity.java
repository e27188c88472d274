/*
 * Runs a search screen for household-register persons: a form with an address QR scan, ID number,
 * name and three code spinners, whose values feed two search paths. The search button copies the
 * form into the shared criteria fields through initkj and hands them to New_CkList, while a
 * successful QR scan does the same and then posts the criteria to the server on a worker thread,
 * with personHandler opening CkGlListActivity on the reply. ID number and name can also be filled
 * from an NfcB card through foreground dispatch, onNewIntent and mHandler, or, on HD508 models
 * with the SFDK flag set, from PriteriaIDcard callbacks routed through mHandler_508 into
 * updateGuidInfo.
 */
package com.lk.sq.ck;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;
import com.zbar.lib.EwmTestActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 户籍人员查询主界面
 */
public class CkSearchActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack {

	/**
	 * Form rows in fixed order: 0 address scan, 1 ID number, 2 name, 3 cancellation spinner, 4
	 * household spinner, 5 survey spinner, 6 search button; initkj, the NFC handler and
	 * onNewIntent all read rows by these indices.
	 */
	InputContainer m_gridView=null;
	
	Button m_btnSave=null;
	//读取居民地址维护表中的地址
	private String dzbh = "";
	
	
	private String sfzh;//身份证号
	private String xm;//姓名
	private String zzbs;//注销标识
	private String sfrh;//是否入户(户别)
	private String mpbs;//摸排标识

	private String[] zxbs_;//注销标识
	/**
	 * Codes parallel to the displayed names in zxbs_, so spinner position i stands for code
	 * zxbs_xb[i]; the other *_xb arrays pair with their name arrays the same way.
	 */
	private String[] zxbs_xb;//注销标识
	
	private String[] sfrh_;//是否入户(户别)
	private String[] sfrh_xb;//是否入户(户别)
	private String[] mpbs_;//摸排标识
	private String[] mpbs_xb;//摸排标识
	
	private String[] cjzw_;//采集指纹
	private String[] cjzw_xb;//采集指纹
	private String[] cjhm_;//采集虹膜
	private String[] cjhm_xb;//采集虹膜
	private String[] cjsw_;//采集声纹
	private String[] cjsw_xb;//采集声纹
	private String[] cjdna_;//采集DNA
	private String[] cjdna_xb;//采集DNA
	private String[] swrx_;
	private String[] swrx_xb;
	private String[] sfcjxy_;
	private String[] sfcjxy_xb;
	private List<InputItemBase> dataList;


	private InputItemSpinner zzbs_adpterBase;
	private InputItemText sfz_adpterBase;
	private InputItemText xm_adpterBase;
	private InputItemSpinner ssrh_adpterBase;
	private InputItemSpinner mpbs_adpterBase;
	InputItemText sfzText;
	InputItemText xmText;
	PriteriaIDcard priteriaIDcard = null;
	private OTGReadCardAPI ReadCardAPI;// nfc读卡
	private String [][] mTechLists;//nfc相关
	private ArrayList<String> IPArray = null;//国民nfc服务器地址
	private int portin;//nfc端口号
	private InputItemText dzsm;
	public final static int MESSAGE_VALID_NFCBUTTON = 16;// nfc读卡消息
	private NfcAdapter mAdapter = null;//NFC适配器	
	private PendingIntent pi = null;//PendingIntent对象用于描述你要在NFC卡片被扫描之后，启动的下一个Intent
	private IntentFilter tagDetected = null;//事先设置tag过滤器
	private Intent inintent = null;
	/**
	 * Set to 1 while an NFC read is queued or running, so onNewIntent drops further tags until
	 * mHandler sets it back to 0.
	 */
	private int readflag = 0;//是否正在读nfc
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_search, savedInstanceState, "户籍人员查询", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView=(InputContainer)findViewById(R.id.InputContainer);
		// initData must run first because it creates dzsm, which the hint call below uses.
		initData();
		initNFCData();
		dzsm.SetHint("点击扫描地址二维码");
	}

	private void initData() {
		if(m_gridView!=null)
		{

			List<InputItemBase> stringList=new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSearchListener();
			dzsm = new InputItemText("地址扫描","");
			dzsm.setEwmListener(new OnClickDwsm());
			stringList.add(dzsm);
			stringList.add(new InputItemText("身份证",""));
			stringList.add(new InputItemText("姓名", ""));
			stringList.add(new InputItemSpinner("注销标识",getSZ(getResources().getStringArray(R.array.ck_zxbs), "zxbs")));
			stringList.add(new InputItemSpinner("入户标识",getSZ(getResources().getStringArray(R.array.ck_sfrh), "rhbs")));
			stringList.add(new InputItemSpinner("摸排标识",getSZ(getResources().getStringArray(R.array.ck_mpbs), "mpbs")));
			InputItemButton btnsearch= new InputItemButton(getString(R.string.search));		
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			
			// Items are read back from the container after AppendData; rows 1 and 2 are the ID and
			// name text items that the card readers fill.
			dataList=m_gridView.GetData();
			sfz_adpterBase=(InputItemText) dataList.get(1);
			xm_adpterBase=(InputItemText)dataList.get(2);
			// May start the PriteriaIDcard reader, so that reader exists only when the check below
			// passes.
			yz508dk();
		}
	}
	private void yz508dk() {
		DBHelper db = new DBHelper(this);
		Cursor cs = null;
		//判断设备型号不为508，直接不去读取数据库
		try {
			Build build = new Build();
			// Only a model string containing "HD508" leads to the SFDK lookup; every other device
			// skips both the database read and the card reader.
			if(build.MODEL.indexOf("HD508")!= -1){
				String sql = "select DKBS from SFDK";
				cs = db.selectData(sql, null);
				String bs = "";
				// Each row overwrites bs, so only the last row's DKBS decides; an empty table
				// leaves "" and no reader is started.
				while(cs.moveToNext()) {
					bs = cs.getString(cs.getColumnIndex("DKBS"));
				}
				if(bs.equals("true")){
					readCard();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs != null){
				cs.close();
			}
			if(db != null){
				db.sqlClose();
			}
		}
	}
	class OnClickDwsm implements View.OnTouchListener{    	
		@Override
		public boolean onTouch(View view,MotionEvent event) {
			// Opens the scanner only when the finger lifts, and returns false so the touch is not
			// consumed.
			if(event.getAction()==MotionEvent.ACTION_UP){
				Intent in=new Intent();
		    	in.setClass(CkSearchActivity.this,EwmTestActivity.class);
		    	// Request code 0 is the one onActivityResult handles as a scan result.
		    	startActivityForResult(in,0);
			}
			return false;
		}

	}
	class OnClickScanCardListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(resultCode==RESULT_OK){
				String resultStr=data.getExtras().getString("result");
				if(resultStr==null||resultStr.equals("")){
					Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
				}else{
					// Expected form is "text@number": for "addr@A001", str[0] "addr" is shown in
					// the field and str[1] "A001" becomes dzbh; text without '@' gives one part
					// and a format error, and parts after the second are ignored.
					String [] str = resultStr.split("@");
					if(!(str == null)&&str.length>1){
						if(str.length>0){
							dzbh = str[1];
							dzsm.SetValue(str[0]);
							// Refreshes the shared criteria before the worker thread reads them,
							// so the query uses the form's current values.
							initkj();
							ShowLoading(this, "正在查询...");
							// The request runs off the UI thread; personHandler closes the loading
							// dialog when the result arrives.
							Thread personThread = new Thread(new getPerson());
							personThread.start();
						}
					}else{
						Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	class OnClickSearchListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// isFastClick filters rapid repeat taps so one press opens one result screen.
			if(!Validate.isFastClick()){
				initkj();
				searchMsage();
			}
		}
	}
	//获取所有控件的值
	public void initkj(){
		// Rows are fetched again on every call, so the criteria always match what is on screen;
		// searchMsage and getPerson read only these fields.
		dataList=m_gridView.GetData();
		sfz_adpterBase=(InputItemText) dataList.get(1);
		xm_adpterBase=(InputItemText)dataList.get(2);
		zzbs_adpterBase=(InputItemSpinner) dataList.get(3);
		ssrh_adpterBase=(InputItemSpinner) dataList.get(4);
		mpbs_adpterBase = (InputItemSpinner) dataList.get(5);
		sfzh=sfz_adpterBase.GetStringResult();
		xm = xm_adpterBase.GetStringResult();
		zzbs=zzbs_adpterBase.GetStringResult();
		sfrh=ssrh_adpterBase.GetStringResult();
		mpbs = mpbs_adpterBase.GetStringResult();
	}
	/**
	 * 查询消息
	 */
	private void searchMsage(){
		// The stored jwsdwdm value becomes HJDPCS, or null when no value is saved.
		SharedPreferences spf=getSharedPreferences("policeInfo",MODE_PRIVATE);
    	Intent in=new Intent();
    	in.putExtra("GMSFHM", sfzh);
        in.putExtra("ZZBH", dzbh);
        in.putExtra("XM", xm);
        in.putExtra("HJDPCS", spf.getString("jwsdwdm", null));
		// Spinner results are parsed as positions, so each must be an integer inside its code
		// array; e.g. position 1 with zxbs_xb[1] "1" sends RYZT "0", code "2" sends "1", any other
		// code sends "".
		int zzbs_ = Integer.parseInt(zzbs);
		int sfrh_ = Integer.parseInt(sfrh);
		int mpbs_ = Integer.parseInt(mpbs);
		if(zxbs_xb[zzbs_].equals("1")){
			in.putExtra("RYZT","0");
		}else if(zxbs_xb[zzbs_].equals("2")){
			in.putExtra("RYZT","1");
		}else{
			in.putExtra("RYZT","");
		}
		// Household and survey codes "1" and "2" pass through unchanged; any other code sends an
		// empty value.
		if(sfrh_xb[sfrh_].equals("1")){
			in.putExtra("SFRH","1");
		}else if(sfrh_xb[sfrh_].equals("2")){
			in.putExtra("SFRH","2");
		}else{
			in.putExtra("SFRH","");
		}
		if(mpbs_xb[mpbs_].equals("1")){
			in.putExtra("MPBS", "1");
		}else if(mpbs_xb[mpbs_].equals("2")){
			in.putExtra("MPBS", "2");
		}else{
			in.putExtra("MPBS", "");
		}
    	// showField holds display labels and getName the matching JSON keys, in the same order, so
    	// the two arrays must stay aligned.
    	in.putExtra("showField",new String[]{"姓名","性别","民族","身份证号"});
		in.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"});
    	in.putExtra("fhzd", new String[]{"ZZBH","GMSFHM","XM","HJDPCS","MZ","XB"});
    	in.setClass(CkSearchActivity.this,New_CkList.class);
    	startActivity(in);
	}
	
	/*
	 * 
	 * 将各标识的"编号=名称"数组拆分为编号数组和名称数组，返回名称数组
	 * 
	 */
	/*
	 * 
	 * 参数为所在string数组，与类型判断字段
	 * 
	 */
	public String[] getSZ(String[] str,String bz){
		if(str!=null&&str.length>0){
			if(bz.equals("zxbs")){
				zxbs_xb = new String[str.length];
				zxbs_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						zxbs_xb[i] = spStr[0];
						zxbs_[i] = spStr[1];
					}
				}
				return zxbs_;
			}else if(bz.equals("rhbs")){
				sfrh_xb = new String[str.length];
				sfrh_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						sfrh_xb[i] = spStr[0];
						sfrh_[i] = spStr[1];
					}
				}
				return sfrh_;
			}else if(bz.equals("mpbs")){
				mpbs_xb = new String[str.length];
				mpbs_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						mpbs_xb[i] = spStr[0];
						mpbs_[i] = spStr[1];
					}
				}
				return mpbs_;
			}else if(bz.equals("cjzw")){
				cjzw_xb = new String[str.length];
				cjzw_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						cjzw_xb[i] = spStr[0];
						cjzw_[i] = spStr[1];
					}
				}
				return cjzw_;
			}else if(bz.equals("cjhm")){
				cjhm_xb = new String[str.length];
				cjhm_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						cjhm_xb[i] = spStr[0];
						cjhm_[i] = spStr[1];
					}
				}
				return cjhm_;
			}else if(bz.equals("cjsw")){
				cjsw_xb = new String[str.length];
				cjsw_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						cjsw_xb[i] = spStr[0];
						cjsw_[i] = spStr[1];
					}
				}
				return cjsw_;
			}else if(bz.equals("cjdna_")){
				cjdna_xb = new String[str.length];
				cjdna_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						cjdna_xb[i] = spStr[0];
						cjdna_[i] = spStr[1];
					}
				}
				return cjdna_;
			}else if(bz.equals("swrx")){
				swrx_xb = new String[str.length];
				swrx_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						swrx_xb[i] = spStr[0];
						swrx_[i] = spStr[1];
					}
				}
				return swrx_;
			}else if(bz.equals("sfcjxy")){
				sfcjxy_xb = new String[str.length];
				sfcjxy_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null&&spStr.length>0){
						sfcjxy_xb[i] = spStr[0];
						sfcjxy_[i] = spStr[1];
					}
				}
				return sfcjxy_;
			}
		}
		return null;
	}
	
	/**
	  * 初始化国密模块
	  */
	 private void initNFCData(){
		// Sets up the card-reading API with its server address list and port; the path flag is
		// passed to the library as it stands.
		IPArray = new ArrayList<String>();
		//国密公告专用ip和端口
		portin = 19018;
		IPArray.add("203.0.113.10");
		ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), IPArray);
		ReadCardAPI.setport(portin);
		ReadCardAPI.setpathflag(2);
		// 获取系统环境的NFC功能
		mAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());
		if (mAdapter != null) {
			init_NFC();//nfc初始化参数
	     }
	}
	
	/**
	 * Reads the tag saved in inintent, turns the result code into a toast, and on 90 fills the ID
	 * and name rows only when the stored device model sbxh contains "HD508".
	 */
	private final Handler mHandler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			ReadCardAPI.setport(portin);
			int tt = 0;
			switch (msg.what) {
			case MESSAGE_VALID_NFCBUTTON:
				tt= ReadCardAPI.NfcReadCard(inintent);	
				if(tt==2)
				{
					Toast.makeText(CkSearchActivity.this,"nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
				}
				if(tt==41){
					Toast.makeText(CkSearchActivity.this,"读卡失败,请重试！", Toast.LENGTH_SHORT).show();
					
				}
				if(tt==42){
					Toast.makeText(CkSearchActivity.this,"没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
					
				}
				if(tt==43){
					Toast.makeText(CkSearchActivity.this,"nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
					
				}
							
				if(tt==90){//读卡成功，填入身份证号和姓名
					SharedPreferences sp = CkSearchActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
					String sbxh = sp.getString("sbxh", "");
					if(sbxh.indexOf("HD508")!=-1){
						((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.CardNo());
						((InputItemText)dataList.get(2)).SetValue(ReadCardAPI.Name());
					}else{
						Toast.makeText(CkSearchActivity.this, "读卡失败,请检查设备是否拥有NFC功能！",
								Toast.LENGTH_SHORT).show();
					}
					// The reader is released only after a successful read; failure codes leave it
					// as is.
					ReadCardAPI.release();
				}
				// Reset after every result, including codes with no toast, so the next tag is
				// accepted.
				readflag = 0;
				break;
			default:
				break;
			}
		}
		
	};
	
	/*
	 * 
	 * nfc初始化
	 */
	private void init_NFC(){
		// 在此配置意图的名字和类型 PendingIntent对象用于描述你要在NFC卡片被扫描之后，启动的下一个Intent
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// 在此配置IntentFilter tag过滤器
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		// The pending intent reopens this activity with SINGLE_TOP, so a tag arrives through
		// onNewIntent instead of a new instance, and the tech list limits dispatch to NfcB cards.
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		// 只处理NfcB类型的卡片
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };

	}
	/**
	 * 将Bytes字节数组转换成Bimap
	 * */
	public Bitmap Bytes2Bimap(byte[] b){
		  //判断文件是否为空
		if (b.length != 0) {
		  // An empty array returns null without decoding; BitmapFactory returns null for bytes it
		  // cannot decode.
		  return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
		  return null;
		}
	}
	
	/**
	 * 查询户籍人员
	 */
	class getPerson implements Runnable{
		@Override
		public void run() {
			SharedPreferences spf=getSharedPreferences("policeInfo",MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();//传递的参数
			params.add(new BasicNameValuePair("GMSFHM", sfzh));
			params.add(new BasicNameValuePair("ZZBH",dzbh));
			params.add(new BasicNameValuePair("XM", xm));
			params.add(new BasicNameValuePair("HJDPCS", spf.getString("jwsdwdm", null)));
			if(zzbs.equals("1")){
				params.add(new BasicNameValuePair("RYZT", "0"));	
			}else if(zzbs.equals("2")){
				params.add(new BasicNameValuePair("RYZT", "1"));
			}else{
				params.add(new BasicNameValuePair("RYZT", ""));
			}
			if(mpbs.equals("1")){
				params.add(new BasicNameValuePair("HCYXXWHBZ", "1"));
			}else if(mpbs.equals("2")){
				params.add(new BasicNameValuePair("HCYXXWHBZ", "0"));
			}else{
				params.add(new BasicNameValuePair("HCYXXWHBZ", ""));
			}
			if(sfrh.equals("1")){
				params.add(new BasicNameValuePair("SFRH", "1"));	
			}else if(sfrh.equals("2")){
				params.add(new BasicNameValuePair("SFRH", "2"));
			}else{
				params.add(new BasicNameValuePair("SFRH", ""));
			}
			// timeout is a static field, so this 30000 ms value also holds for other OptRequest
			// calls made afterwards.
			OptRequest.timeout=30000;
			byte[] by=OptRequest.doPost(GetResource.getResource("servicesURL")+"/ck/getCkList.action",params,CkSearchActivity.this);
		   	Message message = new Message();
		   	Bundle bundle = new Bundle();
			// Each of the three outcomes sends one message: parsed JSON text, a parse failure, or
			// an empty or missing reply reported as a network error.
			if(by != null&&by.length>0){
				try {
					info.Info.Msg msg = info.Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					OptRequest.timeout=30000;
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					personHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					personHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				personHandler.sendMessage(message);
			}
			
		}
	}
	/**
	 * 户籍人员显示
	 */
	Handler personHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed first so it is dismissed on success and failure alike.
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try {
					String jsonStr=msg.getData().getString("jsons");
					// The count is the JSON array length, e.g. 3 elements show "共3条"; text that is
					// not a JSON array throws and shows the no-matching-records toast.
					JSONArray arr=new JSONArray(jsonStr);
					Intent in=new Intent();
					in.putExtra("num","共" + arr.length()+"条");
					in.putExtra("showField", new String[]{"姓名","性别","民族","身份证号"});
					in.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"});
					in.putExtra("jsons", jsonStr);
					in.setClass(CkSearchActivity.this, CkGlListActivity.class);
					startActivity(in);
				} catch (JSONException e) {
					Toast.makeText(CkSearchActivity.this, "没有符合条件的记录，请重新查询！",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(CkSearchActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
			}		
		}
		
	};
	
	/*
	 * 处理nfc
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Tags arriving while a read is pending are ignored so two reads never overlap.
		if(readflag == 1){
			return;
		}
 		inintent = intent;
		// The ID and name rows are cleared next so stale values are not left when the new read
		// fails.
		readflag = 1;
		((InputItemText)dataList.get(1)).SetValue("");
		((InputItemText)dataList.get(2)).SetValue("");
		// Zero delay still queues the read on the main looper, so onNewIntent returns before
		// NfcReadCard runs.
		mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
	}
	
    @Override
    public void onPause() {
    	super.onPause();
		// Foreground dispatch is turned off on pause and back on in onResume, so tags reach this
		// screen only while it is in front.
		if(mAdapter != null)
			stopNFC_Listener();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	if (mAdapter != null) {
    		startNFC_Listener();
    	}
    }
    private void startNFC_Listener(){
		mAdapter.enableForegroundDispatch(this, pi,new IntentFilter[] {this.tagDetected },this.mTechLists);
	}
	private void stopNFC_Listener(){
		mAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onDestroy() {
		//开启系统盒刷卡功能
		if (priteriaIDcard != null) {
			// Restarts the system card-reading service that readCard stopped, and sets isRunning
			// to false on the reader.
			sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
			priteriaIDcard.isRunning = false;
		}
		super.onDestroy();
	}
	public void readCard() {
		// Broadcasts a stop to the system card-reading service, waits 500 ms on the calling
		// thread, then starts the reader with this activity as context and callback.
		priteriaIDcard = new PriteriaIDcard();
		//停止系统盒刷卡功能
		sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		priteriaIDcard.init(this, this);
	}
	
	private void updateInfo(Bundle bu) {
		
		// Plays a beep as read feedback; the player releases itself when playback completes.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep); 
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		// The reader's bundle supplies the ID number under "idCode" and the name under "name".
		sfz_adpterBase.SetValue(bu.getString("idCode"));
		xm_adpterBase.SetValue(bu.getString("name"));
	}
	private void updateGuidInfo(int arg1, int arg2, Object obj) {
		// 999 asks the reader for card data and 2002 delivers it as Info; 1003, 2000, 2001 and
		// 2004 are ignored, and any code not listed shows the generic connection toast.
		switch (arg1) {
		case -2004:
			Toast.makeText(this,
					"设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡",
					Toast.LENGTH_SHORT).show();
			break;
		case -2002:
			Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
			break;
		case 999:
			priteriaIDcard.getIdCardInfo();
			break;
		case 1003:
		case 2000:
		case 2001:
		case 2004:
			break;
		case 2002:
			updateInfo(((Info) obj).getBundleInfo());
			break;
		case 3001:
			Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this,
					"连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/*
	 * 自定义handler
	 */
	private Handler mHandler_508 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Only what == 1 is handled; any other message type from the reader is dropped.
			case 1:
				updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
				break;
			default:
				break;
			}
		}

	};
	


	/*
	 * 实现接口
	 */
	@Override
	public void onReceived(int what, int arg1, int arg2, Object obj) {
		// Forwards each reader callback as a message, so updateGuidInfo runs on the looper of the
		// thread that built the activity rather than on the caller's thread.
		mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}
	
}
