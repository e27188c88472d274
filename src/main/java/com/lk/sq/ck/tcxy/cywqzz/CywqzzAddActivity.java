/*
 * Builds a four-field form for adding an organisation record linked to a person, checks the two
 * required fields on save, and posts a generated INSERT statement to the server on a background
 * thread. initMvp sets the layout, wires the save button, then builds the form and the watermark.
 * The save listener runs chackAll, which starts addSjwtczqk; its run method builds the SQL through
 * getInserSql and reports the outcome to sjwtczqkHandler. The person keys SJRYBH and RYBH come
 * from JSON passed in the launching intent under "json", and the unit and user codes come from the
 * policeInfo preferences.
 */
package com.lk.sq.ck.tcxy.cywqzz;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetKey;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CywqzzAddActivity extends BaseActivity {
	InputContainer m_gridView = null ; 
	InputItemText zzmc_tx,cjrs_tx,sfjs_tx,bz_tx;
	List<InputItemBase> stringList;
	/**
	 * Parsed from the intent's json extra in initData; getInserSql reads SJRYBH and RYBH from it
	 * when it builds the VALUES list.
	 */
	private JSONObject obj_sj;
	
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		setContentView(R.layout.activity_common_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
		tv_title.setText("参与维权组织信息添加");
		
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(new OnClickSaveListener());

		findViewById(R.id.tv_search).setVisibility(View.GONE);

		// Looked up after setContentView so the container comes from the inflated layout; initData
		// returns early without building the form when this is null.
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		// initData must run after the container lookup, because it appends the form items to
		// m_gridView.
		initData();
		addSy();
	}

	/**
	 * Paints a watermark behind syLayout from three lines of text: the stored user account, the
	 * jyxm value and the current time as twelve digits (year, month, day, hour, minute).
	 */
	private void addSy() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		//水印文案设置
		ArrayList<String> watermarkText = new ArrayList<>();
		android.content.SharedPreferences msharedPreferences = this.getSharedPreferences("policeInfo",MODE_PRIVATE);
		watermarkText.add(msharedPreferences.getString("user_account", null));
		watermarkText.add(msharedPreferences.getString("jyxm", null));
		watermarkText.add(sdf.format(new Date()));
		
		LinearLayout sv_zxyj = (LinearLayout) findViewById(R.id.syLayout);
		WaterMarkBg prbg = new WaterMarkBg(this, watermarkText, -30, 13);
		sv_zxyj.setBackground(prbg);
	}
	
	/**
	 * Creates the items in display order and appends them as one list; the item fields are kept so
	 * chackAll and getInserSql can read each item's text later. The remarks item is set to
	 * bigText(120) and the count item to digital input only after they are appended.
	 */
	private void initData() {
		if (m_gridView == null)
			return;
		try {
			obj_sj = new JSONObject(getIntent().getStringExtra("json"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		zzmc_tx = new InputItemText("组织名称", "");
		cjrs_tx = new InputItemText("参加人数", "");
		sfjs_tx = new InputItemText("身份角色", "");
		bz_tx = new InputItemText("备注", "");

		stringList = new ArrayList<InputItemBase>();
		stringList.add(zzmc_tx);
		stringList.add(cjrs_tx);
		stringList.add(sfjs_tx);
		stringList.add(bz_tx);
		m_gridView.AppendData(stringList);
		
		bz_tx.bigText(120);
		cjrs_tx.SetDigital();
	}

	//点击保存事件
    class OnClickSaveListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			chackAll();
		}
    	
    }
	//非空校验
	private void chackAll() {
    	if (zzmc_tx.GetStringResult()==null||zzmc_tx.GetStringResult().trim().length()==0) {
    		Toast.makeText(this,"请填写组织名称", Toast.LENGTH_SHORT).show();
    		return;
		}if (cjrs_tx.GetStringResult()==null||cjrs_tx.GetStringResult().trim().length()==0) {
    		Toast.makeText(this,"请填写参加人数", Toast.LENGTH_SHORT).show();
    		return;
		}
    	// The post runs off the main thread; its result comes back through sjwtczqkHandler.
    	new Thread(new addSjwtczqk()).start();
	}
    
	/**
	 * Made with the no-argument constructor while the activity is constructed, so it binds to that
	 * thread's looper and shows its toasts there.
	 */
	Handler sjwtczqkHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			if(b.getBoolean("result")){
				Toast.makeText(CywqzzAddActivity.this,"参与维权组织登记成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(CywqzzAddActivity.this,"参与维权组织登记失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	class addSjwtczqk implements Runnable{
		@Override
		public void run() {
			List paras = new ArrayList();
			// The whole statement travels as the single insertSql form field.
			paras.add(new BasicNameValuePair("insertSql", getInserSql()));
			byte[] result = OptRequest.doPost(
					GetResource.getResource("servicesURL")
					+ "/dwxj/insertBySqlReplaceTime.action", paras,CywqzzAddActivity.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			// A null or empty reply and a reply that fails to parse both put false into the
			// bundle, so every error path ends in the failure toast.
			if(result!=null && result.length>0){
				try {
					b.putBoolean("result", Info.Msg.parseFrom(result).getMessage());//成功或者失败
					msg.setData(b);
					sjwtczqkHandler.sendMessage(msg);
				} catch (Exception e) {
					b.putBoolean("result", false);
					msg.setData(b);
					sjwtczqkHandler.sendMessage(msg);
				}
			}else{
				b.putBoolean("result", false);
				msg.setData(b);
				sjwtczqkHandler.sendMessage(msg);
			}
		}
		
	}

	// Doubles single quotes so user input cannot close the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds the column list and the VALUES list side by side, so each added column must be
	 * matched by exactly one quoted value in the same position. Each value is followed by ','
	 * which opens the next quote; with SFJS blank and BZ filled, the columns read
	 * ZZMC,CJRS,BZ,DJDW and the values 'name','12','note','unit'. A JSONException returns an empty
	 * string, and that empty string is still posted.
	 */
	private String getInserSql(){
		StringBuilder inserSql = new StringBuilder(0);
		StringBuilder val_Sql = new StringBuilder(0);
		SharedPreferences msharedPreferences = this.getSharedPreferences("policeInfo",MODE_APPEND);
		inserSql.append("INSERT INTO SJRY_CYWQZZXX(SJRYCYWQZZBH,SJRYBH,RYBH,ZZMC,CJRS,");
		val_Sql.append("VALUES('");
		// The record key is generated by GetKey from the unit code in preferences.
		val_Sql.append(escapeSql(GetKey.getYdjzKey32(msharedPreferences.getString("dwdm", null))));
		val_Sql.append("','");
		try {
			val_Sql.append(escapeSql(String.valueOf(obj_sj.get("SJRYBH"))));
			val_Sql.append("','");
			val_Sql.append(escapeSql(String.valueOf(obj_sj.get("RYBH"))));
			val_Sql.append("','");
			val_Sql.append(escapeSql(zzmc_tx.GetStringResult()));
			val_Sql.append("','");
			val_Sql.append(escapeSql(cjrs_tx.GetStringResult()));
			val_Sql.append("','");
			if (sfjs_tx.GetStringResult()!=null && sfjs_tx.GetStringResult().trim().length()>0) {
				inserSql.append("SFJS,");
				val_Sql.append(escapeSql(sfjs_tx.GetStringResult()));
				val_Sql.append("','");
			}
			if (bz_tx.GetStringResult()!=null && bz_tx.GetStringResult().trim().length()>0) {
				inserSql.append("BZ,");
				val_Sql.append(escapeSql(bz_tx.GetStringResult()));
				val_Sql.append("','");
			}
			// Fixed trailing columns: DJDW and CZDW both take dwdm, and DJR and CZR both take
			// jyid.
			inserSql.append("DJDW,DJSJ,DJR,CZDW,CZSJ,CZR,CZBS)");
			val_Sql.append(escapeSql(msharedPreferences.getString("dwdm", null)));
			val_Sql.append("','");
			// The literal (XTSJ) is sent inside quotes for both time columns in place of a
			// client-side timestamp.
			val_Sql.append("(XTSJ)");
			val_Sql.append("','");
			val_Sql.append(escapeSql(msharedPreferences.getString("jyid", null)));
			val_Sql.append("','");
			val_Sql.append(escapeSql(msharedPreferences.getString("dwdm", null)));
			val_Sql.append("','");
			val_Sql.append("(XTSJ)");
			val_Sql.append("','");
			val_Sql.append(escapeSql(msharedPreferences.getString("jyid", null)));
			val_Sql.append("','");
			val_Sql.append("1");
			// Closes the last quote and the VALUES parenthesis after the status value 1.
			val_Sql.append("')");
			inserSql.append(val_Sql);
			return inserSql.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
