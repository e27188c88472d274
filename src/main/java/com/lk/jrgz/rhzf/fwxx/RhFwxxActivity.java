/*
 * Shows one house record, looked up by the residence number in the starting intent, along with
 * counts of flow population, residents and registered units, and lets the user open lists or add
 * screens for each. Background Runnables post to the server through OptRequest and parse the reply
 * as an Info.Msg. Each one hands a Bundle with a "result" flag and "jsons" text to its matching
 * Handler, which updates the views on the main thread. The handlers run as a chain: house record,
 * then flow population, then residents, then units. Fields filled along the way (fwbh, zpzt, the
 * JSON strings and the counts) are read later by the button listeners, which act as if nothing
 * exists until their data arrives.
 */
package com.lk.jrgz.rhzf.fwxx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.ck.CkGlListActivity;
import com.lk.sq.dwgl.dwxx.DwList;
import com.lk.sq.fw.czr.CzrAddActivity;
import com.lk.sq.fw.czr.FwCzrListhActivity;
import com.lk.sq.fw.fwtx.HousePhotoActivity;
import com.lk.sq.fw.fwxc.XcAddActivity;
import com.lk.sq.lk.LkListActivity;
import com.lk.ui.TopBarActivity;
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

/**
 * 人户关联信息
 */
public class RhFwxxActivity extends TopBarActivity { 
	private TextView fwxxView,dzxz_view,lkView,ckView,dwView;
	private ImageButton fhBtn; 
	private Button jzckBtn,jzlkBtn,zcdwBtn,czryBtn,fwxcBtn,fwzpBtn;
	/**
	 * zzbh and zzxz come from the intent, and fwbh and zpzt come from the first house record. The
	 * JSON strings hold the raw arrays returned by the list queries and are passed on unchanged to
	 * the list screens.
	 */
	private String zzbh,zzxz,zpzt,lkjson,ckjson,dwjson,fwbh,fwxxjson;
	/**
	 * These are the entry counts of the lk, ck and dw arrays. Each stays 0 until its handler
	 * parses a reply, so until then the matching button shows a toast instead of opening a list.
	 */
	private int lkrs,ckrs,dwsl;
	/**
	 * Each showField/getName pair is parallel: the label at index i is shown for the JSON key at
	 * index i. Both arrays must keep the same length and order, which is five for flow population
	 * and four each for residents and units.
	 */
	private String[] lk_showField = {"姓名","性别","民族","身份证号","注销标识"};
	private String[] lk_getName = {"XM","XB","MZ","GMSFHM","ZXBS"};
	private String[] ck_showField = {"姓名","性别","民族","身份证号"};
	private String[] ck_getName = {"XM","XB","MZ","GMSFHM"};
	private String[] dw_showField = {"单位名称","法定代表人","注销标识","注册地址"};
	private String[] dw_getName = {"DWMC","FRDBXM","ZXBS","DWDZXZ"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.rhzf_xx_info);
		super.setTitle("房屋信息");
		Intent getIn = getIntent();
		// zzxz must be read before findView, which writes it into the address view.
		zzbh = getIn.getStringExtra("zzbh");
		zzxz = getIn.getStringExtra("zzxz");
		findView();
		fh();
		// 加载房屋信息
		ShowLoading(RhFwxxActivity.this, "正在加载请稍候...");
		// The page loads in a strict chain: the house record first, then flow population
		// (getLkxx), then residents (getCkxx), then units (getDwList). Each step is started from
		// the previous handler, so only one progress dialog exists at a time. CloseLoading
		// dismisses only the dialog held in m_progressDlg, so a second ShowLoading before it would
		// leave the first dialog open. Once the user has left the screen no further step starts.
		Thread getList = new Thread(new getFwxx());
		getList.start(); 
		// The listeners are attached at once, while the data is still loading. Each one reads the
		// shared fields when it is tapped, not when it is registered.
		jzlk();
		jzck();
		xqdw();
		czry();
		xcdj();
		fwzp();
	} 
	
	/**
     * 定义控件
     */
    private void findView() {
    	fwxxView = (TextView) findViewById(R.id.fwxxView);
    	dzxz_view = (TextView) findViewById(R.id.dzxz_view);
    	lkView = (TextView) findViewById(R.id.lkView);
    	ckView = (TextView) findViewById(R.id.ckView);
    	dwView = (TextView) findViewById(R.id.dwView);
    	fhBtn = (ImageButton) findViewById(R.id.fhBtn);
    	jzckBtn = (Button) findViewById(R.id.jzckBtn);
    	jzlkBtn = (Button) findViewById(R.id.jzlkBtn);
    	zcdwBtn = (Button) findViewById(R.id.zcdwBtn);
    	czryBtn = (Button) findViewById(R.id.czryBtn);
    	fwxcBtn = (Button) findViewById(R.id.fwxcBtn);
    	fwzpBtn = (Button) findViewById(R.id.fwzpBtn);
    	fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
    	dzxz_view.setText(zzxz);
    }
    
    /**
     * 返回上一步
     */
    private void fh() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    
	/**
	 * 填充房屋信息
	 * 
	 * @param value
	 */
	private void initData(String value) {
		// Only the first element of the array is used. An empty array makes getJSONObject(0)
		// throw. The exception is only printed, and none of the later loads start.
		try {
			JSONArray arr = new JSONArray(value);
			StringBuffer fwsb = new StringBuffer();
			// fwbh keys the tenant, inspection and photo actions. zpzt repeats the rental status
			// that the tenant and inspection buttons check.
			fwbh = arr.getJSONObject(0).getString("FWBH");
			zpzt = arr.getJSONObject(0).getString("ZLZT_NAME");
			fwsb.append("房主姓名：");
			fwsb.append(arr.getJSONObject(0).getString("XM"));fwsb.append("\n");
			fwsb.append("房主身份证：");
			fwsb.append(arr.getJSONObject(0).getString("GMSFHM"));fwsb.append("\n");
			fwsb.append("房屋类别：");
			// Name fields go through Validate.isNull. The owner name, ID number, areas and room
			// count are appended as returned, so FWMJ "80" prints as "房屋面积：80平米".
			fwsb.append(Validate.isNull(arr.getJSONObject(0).getString("FWLB_NAME")));fwsb.append("\n");
			fwsb.append("房屋用途：");
			fwsb.append(Validate.isNull(arr.getJSONObject(0).getString("FWYT_NAME")));fwsb.append("\n");
			fwsb.append("使用形式：");
			fwsb.append(Validate.isNull(arr.getJSONObject(0).getString("SYXS_NAME")));fwsb.append("\n");
			fwsb.append("房屋面积：");
			fwsb.append(arr.getJSONObject(0).getString("FWMJ")).append("平米");fwsb.append("\n");
			fwsb.append("房屋所在地：");
			fwsb.append(Validate.isNull(arr.getJSONObject(0).getString("SZDXZ")));fwsb.append("\n");
			fwsb.append("租赁状态：");
			fwsb.append(Validate.isNull(arr.getJSONObject(0).getString("ZLZT_NAME")));fwsb.append("\n");
			fwsb.append("租住类型：");
			fwsb.append(Validate.isNull(arr.getJSONObject(0).getString("ZZLX_NAME")));fwsb.append("\n");
			fwsb.append("出租总面积：");
			fwsb.append(arr.getJSONObject(0).getString("CZZMJ")).append("平米");fwsb.append("\n");
			fwsb.append("出租总间数：");
			fwsb.append(arr.getJSONObject(0).getString("CZZJS")).append("间");
			fwxxView.setText(fwsb.toString());
			// 加载居民信息 
			if (isFinishing()) return;
			ShowLoading(RhFwxxActivity.this, "正在加载当前房屋下居住人员数据");
			Thread czrThread = new Thread(new getLkxx());
			czrThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 
     * 加载流动人口
     */
    private void jzlk() {
    	jzlkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after lkHandler parses a three-entry array, lkrs is 3 and the list
				// opens with "共3条" and the raw lkjson. With 0 only the toast shows.
				if (lkrs>0) {
					Intent i = new Intent();
					i.putExtra("num", "共"+lkrs+"条");
					i.putExtra("showField", lk_showField);
					i.putExtra("getName", lk_getName);
					i.putExtra("jsons", lkjson);
					i.setClass(RhFwxxActivity.this, LkListActivity.class);
					startActivity(i);
				}else{
					Toast.makeText(RhFwxxActivity.this, "无居住流动人员！",Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    /** 
     * 加载常住人口
     */
    private void jzck() {
    	jzckBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if (ckrs>0) {
    				Intent i = new Intent();
    				i.putExtra("num", "共"+ckrs+"条");
    				i.putExtra("showField", ck_showField);
    				i.putExtra("getName", ck_getName);
    				i.putExtra("jsons", ckjson);
    				i.setClass(RhFwxxActivity.this, CkGlListActivity.class);
    				startActivity(i);
    			}else{
    				Toast.makeText(RhFwxxActivity.this, "无居住户籍人员！",Toast.LENGTH_SHORT).show();
    			}
    		}
    	});
    }
    
    /** 
     * 查询单位信息
     */
    private void xqdw() {
    	zcdwBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unit count uses the measure word 个 rather than 条. dwjson goes to DwList
				// unchanged.
				if (dwsl>0) {
					Intent i = new Intent();
					i.putExtra("num", "共"+dwsl+"个");
					i.putExtra("showField", dw_showField);
					i.putExtra("getName", dw_getName);
					i.putExtra("jsons", dwjson);
					i.setClass(RhFwxxActivity.this, DwList.class);
					startActivity(i);
				}else{
					Toast.makeText(RhFwxxActivity.this, "暂无注册单位信息！",Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    private void czry(){
    	czryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// zpzt is the rental status set in initData. Houses marked "非出租" or "停租" cannot
				// register tenants. Until a house record has loaded it is null and a tap does nothing.
				if (zpzt == null) return;
				// The comparison is on exact strings. Any other status, including an empty one,
				// lets the tenant query run.
				if (zpzt.equals("非出租") || zpzt.equals("停租")){
					Toast.makeText(RhFwxxActivity.this, "该房屋为非出租房屋，如要登记承租人员，请先登记当前房屋为出租房屋！",Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog opens before the thread starts, and czrHandler dismisses it when the
				// reply arrives.
				ShowLoading(RhFwxxActivity.this,"正在查询数据");
				Thread rhflThread = new Thread(new getCzrxx());
				rhflThread.start();
			}
		});
    }
    
    private void xcdj(){
    	fwxcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zpzt == null) return;
				if (zpzt.equals("非出租") || zpzt.equals("停租")) {
					Toast.makeText(RhFwxxActivity.this, "该房屋为非出租房屋！",Toast.LENGTH_SHORT).show();
					return;
				}
				Intent i = new Intent();
				// The key here is lowercase fwbh, while the photo screen receives the same value
				// under FWBH.
				i.putExtra("fwbh", fwbh);
				i.setClass(RhFwxxActivity.this, XcAddActivity.class);
				startActivity(i);
			}
		});
    }
    
    private void fwzp() {
    	fwzpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the tenant and inspection buttons, this one does not check zpzt. It opens
				// for any rental status, and if tapped before the house loads it passes fwbh as
				// null.
				Intent it = new Intent();
				it.putExtra("FWBH", fwbh);
				it.setClass(RhFwxxActivity.this, HousePhotoActivity.class);
				startActivity(it);
			}
		});
    }
    
    class getFwxx implements Runnable {
		@Override
		public void run() { 
			// SSSQ is the "dwdm" value stored in policeInfo, or null if it was never stored. ZZBH
			// is the residence number from the intent.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			// OptRequest.timeout is static and getDwList changes it, so each request sets 30 s
			// again before posting.
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/house/getJcBaseList.action", params, RhFwxxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// fwxxHandler gets one of three outcomes: a parsed reply, a parse failure, or a null
			// or empty body. Only the last two carry a msg text.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// Here the result follows the server's own flag. A false flag therefore
					// reaches the handler without msg and ends in its fallback toast.
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					fwxxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					fwxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				fwxxHandler.sendMessage(message);
			}
		}
	}
    
    /**
     * As a field initializer, this Handler binds to the looper of the thread that builds the
     * activity, which is the main thread. That is why handleMessage may touch views.
     */
    Handler fwxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消Dialog
			CloseLoading();
			// 查询成功
			if (msg.getData().getBoolean("result")) {
				try {
					fwxxjson = msg.getData().getString("jsons");
					// initData catches its own JSONException. Any other exception thrown inside it
					// lands here and shows the no-record toast.
					initData(fwxxjson);
				} catch (Exception e) {
					Toast.makeText(RhFwxxActivity.this, "没有符合条件的记录，请重新查询！",Toast.LENGTH_SHORT).show();
				}
			}else{
				String failMsg = msg.getData().getString("msg");
				// failMsg is null only when the server flag was false, because both local failure
				// paths set msg.
				Toast.makeText(RhFwxxActivity.this, failMsg != null ? failMsg : "查询信息为空,请更改查询条件！",Toast.LENGTH_SHORT).show();
			}
		}
	};
    
    /**
     * 租住人员
     */ 
	class getCzrxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// czry starts this only once zpzt is non-null. initData sets zpzt right after fwbh, so
			// fwbh is already set by then.
			params.add(new BasicNameValuePair("FWBH", fwbh));
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/fwczr/getBaseList.action", params, RhFwxxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// The result is true whatever the server flag says, so only an empty body or a
					// parse failure reaches the add prompt.
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					czrHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					czrHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				czrHandler.sendMessage(message);
			}
		}
	}
	
	Handler czrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消Dialog
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String jsonStr = msg.getData().getString("jsons");
				try {
					JSONArray arr = new JSONArray(jsonStr);
					Intent i = new Intent();
					// A successful reply always opens the list, even for an empty array, where num
					// reads "共0条". A JSONException leaves the screen unchanged.
					i.putExtra("num", "共"+arr.length()+"条");
					i.putExtra("showField", new String[]{"姓名","性别","起租日期","身份证"});
					i.putExtra("getName", new String[]{"XM","XB","QZRQ","GMSFHM"});
					i.putExtra("jsons", jsonStr);
					// The house JSON and the address travel with the tenant array to the list
					// screen.
					i.putExtra("jsons_fwxx", fwxxjson);
					i.putExtra("szdxz", zzxz);
					i.setClass(RhFwxxActivity.this, FwCzrListhActivity.class);
					startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// This branch runs on an empty body or a parse failure. Confirming opens the add
				// screen with the whole house JSON, and cancelling just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(RhFwxxActivity.this)
				.setMessage("暂无承租人信息,是否添加新的信息？")
				.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent();
						i.putExtra("jsons", fwxxjson);
						i.setClass(RhFwxxActivity.this, CzrAddActivity.class);
						startActivity(i);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	};
	
	/**
     * 流动人口信息
     */
	class getLkxx implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",Context.MODE_PRIVATE);
			// The flow-population query is keyed by ZZBH and the community code, like the house
			// query, not by fwbh.
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/lk/getBaseList.action", params, RhFwxxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// As in the tenant query, success sets true regardless of the server flag.
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					lkHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					lkHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				lkHandler.sendMessage(message);
			}
		}
	}
	
	Handler lkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消Dialog
			CloseLoading();
			// 查询成功
			if (msg.getData().getBoolean("result")) {
				lkjson = msg.getData().getString("jsons");
				try {
					JSONArray arr = new JSONArray(lkjson);
					lkrs = arr.length();
					// Example: a reply of three entries sets lkrs to 3 and shows "居住3人".
					lkView.setText("居住"+lkrs+"人");
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			}else{
				String failMsg = msg.getData().getString("msg");
				Toast.makeText(RhFwxxActivity.this, failMsg != null ? failMsg : "查询信息为空！",Toast.LENGTH_SHORT).show();
			}
			// 加载常住人口
			if (isFinishing()) return;
			ShowLoading(RhFwxxActivity.this, "正在加载当前房屋下居住人员数据");
			Thread czrThread = new Thread(new getCkxx());
			czrThread.start();
		}
	};
	
	/**
     * 常住人口信息
     */
	class getCkxx implements Runnable {
		@Override
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo",Context.MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Besides ZZBH and SSSQ, this query sends HJDPCS, taken from the "jwsdwdm" preference.
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("HJDPCS", spf.getString("jwsdwdm", null)));
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/ck/getJcCkList.action", params, RhFwxxActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					OptRequest.timeout = 30000;
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					ckHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ckHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ckHandler.sendMessage(message);
			}
		}
	}
	
	Handler ckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消Dialog
			CloseLoading();
			// 查询成功
			if (msg.getData().getBoolean("result")) {
				ckjson = msg.getData().getString("jsons");
				try {
					JSONArray arr = new JSONArray(ckjson);
					ckrs = arr.length();
					ckView.setText("居住"+ckrs+"人");
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON parse error is reported as having no residents. A failed request
					// instead gets the generic toast below, and its msg text is ignored.
					Toast.makeText(RhFwxxActivity.this, "无常住户！",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RhFwxxActivity.this, "查询信息失败！",Toast.LENGTH_SHORT).show();
			}
			// 加载用工单位
			if (isFinishing()) return;
			ShowLoading(RhFwxxActivity.this, "正在加载用工单位数据");
			Thread czrThread = new Thread(new getDwList());
			czrThread.start();
		}
	};
	
	class getDwList implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",Context.MODE_APPEND);
			params.add(new BasicNameValuePair("ZZBH", zzbh));
			// ZXBS "0" and an empty CXBZ are sent with every unit query.
			params.add(new BasicNameValuePair("ZXBS", "0"));
			params.add(new BasicNameValuePair("CXBZ", ""));
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			// The timeout is a static shared by every request, so each runnable sets it before
			// posting. This one lowers it to 10 s and puts 30 s back as soon as the request returns.
			OptRequest.timeout = 10000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/dwxx/getDwList.action", params, RhFwxxActivity.this);
			OptRequest.timeout = 30000;
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					// As with the house query, the server flag decides the result, so a false flag
					// goes to the handler's toast.
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getDwListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					// No msg text is set. The handler shows the same fixed toast for every
					// failure.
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
	
	Handler getDwListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消等待
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				dwjson = msg.getData().getString("jsons");
				try {
					JSONArray arr = new JSONArray(dwjson);
					dwsl = arr.length();
					// Example: two units give "在册单位2". This is the last step of the chain, and
					// nothing further starts.
					dwView.setText("在册单位"+dwsl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				Toast.makeText(RhFwxxActivity.this, "查询信息为空,请更换查询条件！",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
     * 显示加载框
     * 
     * @param context
     * @param text
     */
	@Override
    public void ShowLoading(Context context, String text) {
        // Each call builds a fresh dialog and replaces m_progressDlg. The text goes through
        // Html.fromHtml, so any markup in it is rendered rather than shown literally.
        m_progressDlg = new ProgressDialog(context);
        m_progressDlg.setMessage(Html.fromHtml(text));
        m_progressDlg.show();
    }
    
    /**
     * 关闭加载框
     */
	@Override
    public void CloseLoading() {
        // Every handler calls this first, to close the dialog opened by the ShowLoading that
        // started its request.
        m_progressDlg.dismiss();
    }
}
