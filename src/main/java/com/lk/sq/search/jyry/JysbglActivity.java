/*
 * Shows four counts of medical units for the user's unit, and each count can be clicked to open a
 * filtered list. On start a background thread posts the unit code from preferences to the jysbList
 * service and hands the decoded reply to getJyDataHandler, which splits it into the four counts
 * and fills their labels. A click on a nonzero count stores a category code from 1 to 4 in fltjbs,
 * shows the loading dialog and runs getJyfltj, which sends that code with the unit code to the
 * fltjjyList service. getflHandler closes the dialog and starts JyzqdwListActivity with the
 * returned JSON array and the four counts.
 */
package com.lk.sq.search.jyry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 上报情况查询
 */
public class JysbglActivity extends BaseActivity {
	/**
	 * Counts held as strings from the service: today unreported, today reported, three-day
	 * unreported and three-day reported. They stay null until the first reply is handled, and the
	 * click handlers check for that.
	 */
	private String jrwsb,jrysb,stwsb,stysb;
	private TextView wsb_yy;
	private TextView ysb_yy;
	private TextView stn_wsb_yy;
	private TextView stn_ysb_yy;
	private ProgressBar progressBar1,progressBar2,progressBar3,progressBar4;
	/**
	 * Category code of the last clicked count. It is written on the main thread before getJyfltj
	 * starts, and getJyfltj sends it as the JYTJBS parameter.
	 */
	private String fltjbs="";
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		setContentView(R.layout.activity_jygk_info);
		TextView tv_title = findViewById(R.id.tv_title);
		((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
		tv_title.setText("就医情况概括");
		addSy();
		initDate();
	}

	private void initDate() {
		wsb_yy=findViewById(R.id.wsb_yy); //未上报
		ysb_yy=findViewById(R.id.ysb_yy);  //已上报
		stn_wsb_yy=findViewById(R.id.stn_wsb_yy);//三天未上报
		stn_ysb_yy=findViewById(R.id.stn_ysb_yy);//三天已上报
		progressBar1=findViewById(R.id.progressBar1);//未上报进度条
		progressBar2=findViewById(R.id.progressBar2);//已上报进度条
		progressBar3=findViewById(R.id.progressBar3);//三天未上报进度条
		progressBar4=findViewById(R.id.progressBar4);//三天已上报进度条
		// The request runs off the main thread, and its result comes back only through
		// getJyDataHandler.
		Thread  thead = new Thread(new getJysbtj());
		thead.start();

	}
	private void addSy(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> s = new ArrayList<>();
		SharedPreferences sp = this.getSharedPreferences("policeInfo", MODE_PRIVATE);
		String jybh = sp.getString("user_account",null);
		String jyxm = sp.getString("jyxm",null);
		String time = df.format(new Date());
		s.add(jybh);
		s.add(jyxm);
		s.add(time);
		LinearLayout syLayout = findViewById(R.id.syLayout);
		Drawable drawable = new WaterMarkBg(this,s,-30,13);
		syLayout.setBackground(drawable);
	}
	//未上报
	public void onWsbClick(View v){
		// A "0" count shows a toast instead of querying. Clicks before the counts are loaded are
		// ignored.
		if(jrwsb==null) return;
		// Counts are compared as strings, so only the exact text "0" counts as empty.
		if(!jrwsb.equals("0")) {
			fltjbs="1";
			createLoadingDialog();
			Thread thead = new Thread(new getJyfltj());
			thead.start();
		}else {
			IToast.toast("今日辖区上报就医人员医院诊所为0家");
		}

	};
	//已上报
	public void onYsbClick(View v){
		// Same pattern as onWsbClick, with code 2. Codes 3 and 4 follow for the three-day counts.
		if(jrysb==null) return;
		if(!jrysb.equals("0")) {
			fltjbs="2";
			createLoadingDialog();
			Thread thead = new Thread(new getJyfltj());
			thead.start();
		}else {
			IToast.toast("今日辖区上报就医人员医院诊所为0家");
		}
	};
	//三天未上报
	public void onStwsbClick(View v){
		if(stwsb==null) return;
		if(!stwsb.equals("0")) {
			fltjbs="3";
			createLoadingDialog();
			Thread thead = new Thread(new getJyfltj());
			thead.start();
		}else {
			IToast.toast("三天内辖区上报就医人员医院诊所为0家");
		}
	};
	//三天已上报
	public void onStYsbClick(View v){

		if(stysb==null) return;
		if(!stysb.equals("0")) {
			fltjbs="4";
			createLoadingDialog();
			Thread thead = new Thread(new getJyfltj());
			thead.start();
		}else {
			IToast.toast("三天内辖区上报就医人员医院诊所为0家");
		}
	};
	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper
	 * and can update views.
	 */
	Handler getJyDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				String strjs = msg.getData().getString("jsons");
				// Expects four comma-separated values in count order. For "3,5,1,7", today
				// unreported is 3 and three-day reported is 7.
				String[] jsonStrs = strjs.split(",");
				if(jsonStrs!=null && jsonStrs.length>0) {
					jrwsb=jsonStrs[0].toString();
					jrysb=jsonStrs[1].toString();
					stwsb=jsonStrs[2].toString();
					stysb=jsonStrs[3].toString();
					wsb_yy.setText(Html.fromHtml("<font color=\"#ff4444\">" + jrwsb + "家</font>"));
					progressBar1.setVisibility(View.GONE);
					ysb_yy.setText(Html.fromHtml("<font color=\"#ff4444\">" + jrysb + "家</font>"));
					progressBar2.setVisibility(View.GONE);
					stn_wsb_yy.setText(Html.fromHtml("<font color=\"#ff4444\">" + stwsb + "家</font>"));
					progressBar3.setVisibility(View.GONE);
					stn_ysb_yy.setText(Html.fromHtml("<font color=\"#ff4444\">" + stysb + "家</font>"));
					progressBar4.setVisibility(View.GONE);
				}
			} else {
				IToast.toast("注销信息加载失败，请点击今日核实工作旁边刷新按钮从新加载！");
			}
		}
	};
	Handler getflHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, so it goes away on failure as well as on success.
			closeLoadingDialog();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				try {
					String strjs = msg.getData().getString("jsons");
					JSONArray jsonArr = new JSONArray(strjs);
					Intent intent = new Intent();
					// For a reply array of 12 elements, num becomes "共12".
					String xxstr="共"+jsonArr.length();
					intent.putExtra("num",xxstr);
					// Every branch sets the same labels and keys, so these extras are identical
					// whichever count is nonzero.
					if(!jrwsb.equals("0")) {
						String[] dw = { "","地址", "上报情况" };
						String[] fields = { "DWMC","DWDZ","SBQK"};
						intent.putExtra("showField", dw);
						intent.putExtra("getName", fields);
					}
					if(!jrysb.equals("0")) {
						String[] dw = { "","地址", "上报情况" };
						String[] fields = { "DWMC","DWDZ","SBQK"};
						intent.putExtra("showField", dw);
						intent.putExtra("getName", fields);
					}
					if(!stwsb.equals("0")) {
						String[] dw = { "","地址", "上报情况" };
						String[] fields = { "DWMC","DWDZ","SBQK"};
						intent.putExtra("showField", dw);
						intent.putExtra("getName", fields);
					}
					if(!stysb.equals("0")) {
						String[] dw = { "","地址", "上报情况" };
						String[] fields = { "DWMC","DWDZ","SBQK"};
						intent.putExtra("showField", dw);
						intent.putExtra("getName", fields);
					}
					// The raw array, the category code and all four counts are passed on along
					// with the column setup.
					intent.putExtra("jsons", strjs);
					intent.putExtra("fltjbs",fltjbs);
					intent.putExtra("jrwsb",jrwsb);
					intent.putExtra("jrysb",jrysb);
					intent.putExtra("stwsb",stwsb);
					intent.putExtra("stysb",stysb);
					intent.setClass(JysbglActivity.this, JyzqdwListActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				IToast.toast("信息加载失败！");
			}
		}
	};
	class getJysbtj implements Runnable{

		@Override
		public void run() {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			SharedPreferences sp = JysbglActivity.this.getSharedPreferences(
					"policeInfo", MODE_PRIVATE);
			paramList.add(new BasicNameValuePair("CZDW", sp.getString("jwsdwdm",
					null)));
			// The service base address comes from the servicesURL resource, and the path selects
			// the count query.
			byte[] jsons = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/jysbList.action", paramList,JysbglActivity.this);
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			// A null or empty response and a decode exception both post result false, so each path
			// sends one message to the handler.
			if (jsons != null && jsons.length>0) {
				try {
					Info.Msg postMSG = Info.Msg.parseFrom(jsons);
					b.putBoolean("result", postMSG.getMessage());
					b.putString("jsons",postMSG.getJsons());
					msg.setData(b);
					getJyDataHandler.sendMessage(msg);
				} catch (Exception e) {
					b.putBoolean("result", false);
					msg.setData(b);
					getJyDataHandler.sendMessage(msg);
				}
			}else {
				b.putBoolean("result", false);
				msg.setData(b);
				getJyDataHandler.sendMessage(msg);
			}
		}

	}
	class getJyfltj implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			SharedPreferences sp = JysbglActivity.this.getSharedPreferences(
					"policeInfo", MODE_PRIVATE);
			paramList.add(new BasicNameValuePair("CZDW", sp.getString("jwsdwdm",
					null)));
			// Same request shape as getJysbtj, plus the category code as fltjbs holds it when this
			// thread runs.
			paramList.add(new BasicNameValuePair("JYTJBS", fltjbs));
			byte[] jsons = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/fltjjyList.action", paramList,JysbglActivity.this);
			Message msg = Message.obtain();
			Bundle b = new Bundle();

			if (jsons != null && jsons.length>0) {
				try {
					Info.Msg postMSG = Info.Msg.parseFrom(jsons);
					b.putBoolean("result", postMSG.getMessage());
					b.putString("jsons",postMSG.getJsons());
					msg.setData(b);
					getflHandler.sendMessage(msg);
				} catch (Exception e) {
					b.putBoolean("result", false);
					msg.setData(b);
					getflHandler.sendMessage(msg);
				}
			}else {
				b.putBoolean("result", false);
				msg.setData(b);
				getflHandler.sendMessage(msg);
			}
		}
		}

}
