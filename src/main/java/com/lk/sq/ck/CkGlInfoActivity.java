/*
 * Shows a menu of ten coloured blocks for one person, whose rybh, sfzh and xm come from the
 * launching intent and stay in fields for later clicks. Some blocks open a screen at once. The
 * others show a loading indicator and start a worker thread that posts the person's number to a
 * service endpoint and parses the reply as an Info.Msg. Each worker sends a Bundle to its own
 * Handler: "result" plus "jsons" on success, or "msg" on failure. The Handler closes the indicator
 * and then opens a list screen, shows the error, or offers to add a first record when the reply
 * was empty.
 */
package com.lk.sq.ck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.sq.ck.clxx.ClxxAddActivity;
import com.lk.sq.ck.clxx.ClxxListActivity;
import com.lk.sq.ck.gxry.RygxAddActivity;
import com.lk.sq.ck.gxry.RygxListActivity;
import com.lk.sq.ck.jbxx.JbxxUpdateActivity;
import com.lk.sq.ck.jfgl.JfglAddActivity;
import com.lk.sq.ck.jfgl.JfglListActivity;
import com.lk.sq.ck.lxfs.LxWlGlActivity;
import com.lk.sq.ck.ryjl.RyjlAddActivity;
import com.lk.sq.ck.ryjl.RyjlListActivity;
import com.lk.sq.ck.tmtz.TmTsYcActivity;
import com.lk.sq.ck.zjxx.ZjxxAddActivity;
import com.lk.sq.ck.zjxx.ZjxxListActivity;
import com.lk.sq.dw.DwSearchActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CkGlInfoActivity extends TopBarActivity{
	/**
	 * Read from the "rybh" extra in onCreate. Each worker sends it as its query key, under the
	 * parameter name its endpoint expects (RYBH, CDRKBH or GLBH), and most opened screens receive
	 * it as "rybh".
	 */
	private String rybh;
	/**
	 * Passed to the photo screen under the key "gmsfhm", and to the points and document screens
	 * under "sfzh".
	 */
	private String sfzh;
	/**
	 * Only the points and document screens, both list and add, receive this value.
	 */
	private String xm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData looks up R.id.colorlistview, so the layout passed here has to contain that list
		// view.
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view, savedInstanceState,"户籍人员管理", R.drawable.control_back);
		
		setLeftBtnListener(new OnClickBack());
		// getStringExtra returns null for an absent key, so a launch without these extras leaves
		// the fields null, and the null values are sent in requests and intents.
		Intent getIn=getIntent();
		rybh=getIn.getStringExtra("rybh");
		xm=getIn.getStringExtra("xm");
		sfzh=getIn.getStringExtra("sfzh");
		initData();
	}
	
	/**
	 * Binds the ten labels to the list and maps each tapped position to its action. Workers and
	 * handlers read the fields at click time, not when they are built.
	 */
	private void initData(){
		ListView listView=(ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter=new ColorBlockAdapter(this);
		// The index of each label is the switch case that handles it, so reordering or inserting a
		// label means renumbering the cases below.
		String [] NameArray=new String[]{
			"人员照片采集",
			"基本信息",
			"证件信息",
			"关系人员",
			"网络身份",
			"人员经历",
			"积分管理",
			"体貌特征",
			"从业登记",
			"车辆信息"
			};
		// One colour per label, ten in all, using colours 1 to 6 and then 1 to 4 again.
		adapter.AppendData(NameArray, new int []{
				R.color.item_block_color1,R.color.item_block_color2,R.color.item_block_color3,R.color.item_block_color4,R.color.item_block_color5,
				R.color.item_block_color6,R.color.item_block_color1,R.color.item_block_color2,R.color.item_block_color3,R.color.item_block_color4
				});			
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i=null;
				// Position is the label's index in NameArray, for example 3 for the
				// related-persons block, which starts the getRygx query.
				switch(position){
				case 0:
					// On a fast click the whole case is skipped, including the code it would
					// otherwise continue into.
					if(Validate.isFastClick()){
						break;
					}
					i=new Intent();
					// The photo screen gets the identity number under "gmsfhm", not "sfzh".
					i.putExtra("rybh", rybh);
					i.putExtra("gmsfhm", sfzh);
					i.setClass(CkGlInfoActivity.this, AddPhoto.class);
					startActivity(i);
					// falls through to the basic info query
				case 1:
					if(!Validate.isFastClick()){
						// Each query case shows the loading indicator on the UI thread before
						// starting the worker, and the matching Handler's first step closes it.
						ShowLoading(CkGlInfoActivity.this, "正在查询数据...");
						Thread jbxxThread=new Thread(new getJbxx());
						jbxxThread.start();
					}
					break;
				case 2:
					if(!Validate.isFastClick()){
						ShowLoading(CkGlInfoActivity.this, "正在查询数据...");
						Thread zjxxThread=new Thread(new getZjxx());
						zjxxThread.start();
					}
					break;
				case 3:
					if(!Validate.isFastClick()){
						ShowLoading(CkGlInfoActivity.this, "正在查询数据...");
						Thread rygxThread=new Thread(new getRygx());
						rygxThread.start();
					}
					break;
				case 4:
					 // This case has no fast-click check and runs no query; the screen opens
					 // directly with only the person number.
					 i=new Intent(CkGlInfoActivity.this,LxWlGlActivity.class);
					 i.putExtra("rybh", rybh);
					 startActivity(i);
					break;
				case 5:
					if(!Validate.isFastClick()){
						ShowLoading(CkGlInfoActivity.this, "正在查询数据...");
						Thread ryjlThread=new Thread(new getRyjl());
						ryjlThread.start();
					}
					break;
				case 6:
					if(!Validate.isFastClick()){
						ShowLoading(CkGlInfoActivity.this, "正在查询数据...");
						Thread xsbxThread=new Thread(new getXsbx());
						xsbxThread.start();
					}
					break;
				case 7:
					if(!Validate.isFastClick()){
						// Opens directly without a query; only the person number goes along.
						i=new Intent(CkGlInfoActivity.this,TmTsYcActivity.class);
						i.putExtra("rybh", rybh);
						startActivity(i);
					}
					break;
				case 8:
					if(!Validate.isFastClick()){
						 // Opens a search screen with no extras, so nothing about the current
						 // person is passed on.
						 i=new Intent(CkGlInfoActivity.this,DwSearchActivity.class);
						 startActivity(i);
					}
					break;
				case 9:
					if(!Validate.isFastClick()){
						ShowLoading(CkGlInfoActivity.this, "正在查询数据...");
						Thread clxxThread=new Thread(new getClxx());
						clxxThread.start();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	//此类获取车辆信息列表
	class getClxx implements Runnable{
		@Override
		public void run() {
			// Vehicle query for the current person, run on a worker thread because doPost blocks
			// until the server answers or times out.
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CDRKBH",rybh));
			// The timeout is a static shared by every OptRequest caller, so each worker sets it to
			// 30 seconds just before posting.
			OptRequest.timeout=30000;
			// The endpoint is the "servicesURL" resource plus a fixed path; the reply body comes
			// back as raw bytes.
			byte[] by=OptRequest.doPost((GetResource.getResource("servicesURL")+"/ryclxx/getBaseList.action"), params, CkGlInfoActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			// A null response is treated as a network failure and an empty one as no records.
			// Only a non-empty body is parsed.
			if (by != null && by.length > 0){
				try {
					// Parsing or reading the JSON field can throw; the catch reports it as a
					// failed query instead of letting the worker thread die.
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					bundle.putBoolean("result",true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					clxxHandler.sendMessage(message);
				}catch (Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					clxxHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				if (by == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				clxxHandler.sendMessage(message);
			}
		}
	}
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the one
	 * building the activity, so handleMessage runs there and may touch views.
	 */
	Handler clxxHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// getBoolean returns false when the key is missing, so every non-success path arrives
			// here as false.
			boolean result=msg.getData().getBoolean("result");
			// Null only when the reply was an empty body, because every other failure path stores
			// a message.
			String errMsg=msg.getData().getString("msg");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// showField and getName are parallel arrays: label i is shown for JSON key i, so
				// "车辆号牌" displays each record's CLHP value. Both arrays must keep the same length
				// and order.
				i.putExtra("showField",new String[]{
						"车辆类型","车辆号牌","登记日期"
						});
				i.putExtra("getName",new String[]{
						"CLLX","CLHP","DJRQ"
						});
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(CkGlInfoActivity.this, ClxxListActivity.class);
				startActivity(i);
			}else if(errMsg!=null){
				new AlertDialog.Builder(CkGlInfoActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			}else{
				// An empty reply is presented as "no records" with an offer to add one.
				AlertDialog.Builder builder = new AlertDialog.Builder(CkGlInfoActivity.this).setMessage("暂无车辆信息信息,是否添加新的信息？").setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(CkGlInfoActivity.this, ClxxAddActivity.class);
						startActivity(i);
					}
				});
				// The cancel listener does nothing; the dialog simply closes.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};
	
	//此类获取人员经历列表
	class getRyjl implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// The work history endpoint takes the person number under the key RYBH.
			params.add(new BasicNameValuePair("RYBH",rybh));
			OptRequest.timeout=30000;
			byte[] by=OptRequest.doPost((GetResource.getResource("servicesURL")+"/ryjl/getBaseList.action"), params, CkGlInfoActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			if (by != null && by.length > 0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					bundle.putBoolean("result",true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					ryjlHandler.sendMessage(message);
				}catch (Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ryjlHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				if (by == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				ryjlHandler.sendMessage(message);
			}
		}
	}
	Handler ryjlHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			String errMsg=msg.getData().getString("msg");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Four columns: the label at each index pairs with the key at the same index in
				// getName.
				i.putExtra("showField",new String[]{
						"处罚记录","起始日期","终止日期","登记日期"
						});
				i.putExtra("getName",new String[]{
						"CFJL","QSRQ","ZZRQ","DJRQ"
						});
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(CkGlInfoActivity.this, RyjlListActivity.class);
				startActivity(i);
			}else if(errMsg!=null){
				new AlertDialog.Builder(CkGlInfoActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			}else{
				// Confirming opens the add screen for this person; cancelling just closes the
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(CkGlInfoActivity.this).setMessage("暂无人员经历信息,是否添加新的信息？").setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(CkGlInfoActivity.this, RyjlAddActivity.class);
						startActivity(i);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};
	
	
	
	//此类获取基本信息
	class getJbxx implements Runnable{
		@Override
		public void run() {
			// Basic-info query; its Handler treats results differently from the list queries.
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH",rybh));
			OptRequest.timeout=30000;
			byte[] by=OptRequest.doPost((GetResource.getResource("servicesURL")+"/localPerson/getBaseList.action"), params, CkGlInfoActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			if (by != null && by.length > 0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					bundle.putBoolean("result",true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					jbxxHandler.sendMessage(message);
				}catch (Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					jbxxHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				if (by == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				jbxxHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Success opens the edit screen with only the JSON and no person fields. Every failure,
	 * including an empty reply, is reported with a short toast instead of a dialog, and no add
	 * option is offered.
	 */
	Handler jbxxHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			String errMsg=msg.getData().getString("msg");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				i.putExtra("jsons", jsonStr);
				i.setClass(CkGlInfoActivity.this, JbxxUpdateActivity.class);
				startActivity(i);
			}else{
				// With no message, meaning an empty reply, a fixed "no matching records" text is
				// shown instead.
				Toast.makeText(CkGlInfoActivity.this, errMsg!=null ? errMsg : "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	
	
	//此类获取积分管理列表
	class getXsbx implements Runnable{
		@Override
		public void run() {
			// This endpoint takes the person number as GLBH rather than RYBH.
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("GLBH",rybh));
			OptRequest.timeout=30000;
			byte[] by=OptRequest.doPost((GetResource.getResource("servicesURL")+"/xsbx/getBaseList.action"), params, CkGlInfoActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			if (by != null && by.length > 0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					bundle.putBoolean("result",true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					xsbxHandler.sendMessage(message);
				}catch (Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					xsbxHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				if (by == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				xsbxHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Unlike most list handlers, this one also forwards sfzh and xm, because the points screens
	 * use the identity number and name.
	 */
	Handler xsbxHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			String errMsg=msg.getData().getString("msg");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Three columns: unit (DJDWMC), visitor (ZFRYXM) and visit time (ZFSJ), matched by
				// index.
				i.putExtra("showField",new String[]{
						"登记单位","走访人","走访时间"
						});
				i.putExtra("getName",new String[]{
						"DJDWMC","ZFRYXM","ZFSJ"
						});
				i.putExtra("jsons", jsonStr);
				i.putExtra("sfzh", sfzh);
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.setClass(CkGlInfoActivity.this, JfglListActivity.class);
				startActivity(i);
			}else if(errMsg!=null){
				new AlertDialog.Builder(CkGlInfoActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			}else{
				// The add screen gets the same three person fields as the list screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(CkGlInfoActivity.this).setMessage("暂无积分信息,是否添加新的信息？").setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.putExtra("sfzh", sfzh);
						i.putExtra("xm", xm);
						i.setClass(CkGlInfoActivity.this, JfglAddActivity.class);
						startActivity(i);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};
	
	
	//此类获取人员关系详细列表
	class getRygx implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// Related-persons query; on success the Handler opens the relation list.
			params.add(new BasicNameValuePair("RYBH",rybh));
			OptRequest.timeout=30000;
			byte[] by=OptRequest.doPost((GetResource.getResource("servicesURL")+"/rygx/getBaseList.action"), params, CkGlInfoActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			if (by != null && by.length > 0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					bundle.putBoolean("result",true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					rygxHandler.sendMessage(message);
				}catch (Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					rygxHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				if (by == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				rygxHandler.sendMessage(message);
			}
		}
	}
	
	Handler rygxHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			String errMsg=msg.getData().getString("msg");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// GMSFHM here is the related person's identity number, read from each record, not
				// this activity's sfzh.
				i.putExtra("showField",new String[]{
						"姓名","关系类别","人员关系","身份证号"
						});
				i.putExtra("getName",new String[]{
						"XM","GXLB","RYGX","GMSFHM"
						});
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(CkGlInfoActivity.this, RygxListActivity.class);
				startActivity(i);
			}else if(errMsg!=null){
				new AlertDialog.Builder(CkGlInfoActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(CkGlInfoActivity.this).setMessage("暂无关系人员信息,是否添加新的关系人员？").setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.setClass(CkGlInfoActivity.this, RygxAddActivity.class);
						startActivity(i);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};
	
	
	
	//此类获取证件信息列表
	class getZjxx implements Runnable{
		@Override
		public void run() {
			// Document query, keyed by RYBH like most others.
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH",rybh));
			OptRequest.timeout=30000;
			byte[] by=OptRequest.doPost((GetResource.getResource("servicesURL")+"/zjxx/getBaseList.action"), params, CkGlInfoActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			if (by != null && by.length > 0){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					String jsons=msg.getJsons();
					bundle.putBoolean("result",true);
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				}catch (Exception e){
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					zjxxHandler.sendMessage(message);
				}
			}else{
				bundle.putBoolean("result", false);
				if (by == null) {
					bundle.putString("msg", "网路连接异常，请检查网络");
				}
				message.setData(bundle);
				zjxxHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Forwards rybh, xm and sfzh on both the list path and the add path.
	 */
	Handler zjxxHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			String errMsg=msg.getData().getString("msg");
			if(result){
				String jsonStr=msg.getData().getString("jsons");
				Intent i=new Intent();
				// Four columns, matched by index: issuing country or region, name on the document,
				// issue date and document number.
				i.putExtra("showField",new String[]{
						"证件国家地区","证件姓名","制发日期","证件号码"
						});
				i.putExtra("getName",new String[]{
						"ZJGJDQ","ZJXM","ZFRQ","ZJHM"
						});
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.putExtra("xm", xm);
				i.putExtra("sfzh", sfzh);
				i.setClass(CkGlInfoActivity.this, ZjxxListActivity.class);
				startActivity(i);
			}else if(errMsg!=null){
				new AlertDialog.Builder(CkGlInfoActivity.this).setTitle("提示").setMessage(errMsg)
						.setPositiveButton("确定", null).create().show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(CkGlInfoActivity.this).setMessage("暂无证件信息,是否添加新的信息？").setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i=new Intent();
						i.putExtra("rybh", rybh);
						i.putExtra("xm", xm);
						i.putExtra("sfzh", sfzh);
						i.setClass(CkGlInfoActivity.this, ZjxxAddActivity.class);
						startActivity(i);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};
	
	
	/**
	 * The body is empty, so a call changes nothing and leaves any running query thread alone.
	 */
	public void exit(){
	}
	
}
