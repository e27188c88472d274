/*
 * Builds a five-field form for recording how a case was handled for a person, checks the required
 * time and place on save, and posts a generated INSERT statement from a background thread. initMvp
 * sets the layout and save button, then builds the form and the watermark. The save listener runs
 * chackAll, which starts addSjwtczqk; its run method gets the SQL from getInserSql and passes a
 * success flag to sjwtczqkHandler for a toast. The person keys come from the intent's "json"
 * extra, and the unit and user codes come from the policeInfo preferences.
 */
package com.lk.sq.ck.tcxy.czqk;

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
import com.lk.ui.input.InputItemDatePicker;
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

public class YsjwtczqkAddActivity extends BaseActivity {
	InputContainer m_gridView = null ; 
	InputItemDatePicker czsj_tx;
	InputItemText czdd_tx,sfsd_tx,jyqk_tx,czjg_tx;
	List<InputItemBase> stringList;
	/**
	 * Parsed from the intent's json extra; supplies SJRYBH and RYBH to the insert.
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
		tv_title.setText("因涉军问题处置情况添加");
		
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(new OnClickSaveListener());

		findViewById(R.id.tv_search).setVisibility(View.GONE);

		// The container is taken from the layout set just above; initData skips building the form
		// if this is null.
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);

		initData();
		addSy();
	}
	/**
	 * Watermark of account, jyxm and the current time as twelve digits, drawn behind syLayout.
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
	 * Appends the date picker and four text items in display order. Both narrative items get
	 * bigText(120) after they are appended; the item fields stay referenced for validation and SQL
	 * building.
	 */
	private void initData() {
		if (m_gridView == null)
			return;
		try {
			obj_sj = new JSONObject(getIntent().getStringExtra("json"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		czsj_tx = new InputItemDatePicker("处置时间", "");
		czdd_tx = new InputItemText("处置地点", "");
		sfsd_tx = new InputItemText("上访手段", "");
		jyqk_tx = new InputItemText("简要情况", "");
		czjg_tx = new InputItemText("处置结果", "");

		stringList = new ArrayList<InputItemBase>();
		stringList.add(czsj_tx);
		stringList.add(czdd_tx);
		stringList.add(sfsd_tx);
		stringList.add(jyqk_tx);
		stringList.add(czjg_tx);
		m_gridView.AppendData(stringList);
		
		jyqk_tx.bigText(120);
		czjg_tx.bigText(120);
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
    	if (czsj_tx.GetStringResult()==null||czsj_tx.GetStringResult().trim().length()==0) {
    		Toast.makeText(this,"请选择处置时间", Toast.LENGTH_SHORT).show();
    		return;
		}if (czdd_tx.GetStringResult()==null||czdd_tx.GetStringResult().trim().length()==0) {
    		Toast.makeText(this,"请填写处置地点", Toast.LENGTH_SHORT).show();
    		return;
		}
    	// The network work runs on a new thread; the UI is updated only through the handler.
    	new Thread(new addSjwtczqk()).start();
	}
    
	/**
	 * Bound to the looper of the thread that constructs the activity, so its toasts are shown
	 * there; a missing result key reads as false.
	 */
	Handler sjwtczqkHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			if(b.getBoolean("result")){
				Toast.makeText(YsjwtczqkAddActivity.this,"因涉军问题处置情况成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(YsjwtczqkAddActivity.this,"因涉军问题处置情况失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	class addSjwtczqk implements Runnable{
		@Override
		public void run() {
			List paras = new ArrayList();
			paras.add(new BasicNameValuePair("insertSql", getInserSql()));
			// The 30000 value is stored on the OptRequest class rather than on this one request,
			// and it stays set after this call.
			OptRequest.timeout=30000;
			byte[] result = OptRequest.doPost(
					GetResource.getResource("servicesURL")
					+ "/dwxj/insertBySqlReplaceTime.action", paras,YsjwtczqkAddActivity.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			// An empty reply, a null reply and a parse failure all report false.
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
	 * Keeps the column list and the VALUES list in step: every optional column is appended only
	 * together with its quoted value. With SFSD and CZJG filled but JYQK blank, the columns read
	 * CHZDD,SFSD,CZJG,DJDW and the values 'place','means','result','unit'. A JSONException yields
	 * an empty statement, which run still posts.
	 */
	private String getInserSql(){
		StringBuilder inserSql = new StringBuilder(0);
		StringBuilder val_Sql = new StringBuilder(0);
		SharedPreferences msharedPreferences = this.getSharedPreferences("policeInfo",MODE_APPEND);
		inserSql.append("INSERT INTO SJRY_CZXX(SJRYCZBH,SJRYBH,RYBH,CHZSJ,CHZDD,");
		val_Sql.append("VALUES('");
		val_Sql.append(escapeSql(GetKey.getYdjzKey32(msharedPreferences.getString("dwdm", null))));
		val_Sql.append("','");
		try {
			val_Sql.append(escapeSql(String.valueOf(obj_sj.get("SJRYBH"))));
			val_Sql.append("','");
			val_Sql.append(escapeSql(String.valueOf(obj_sj.get("RYBH"))));
			val_Sql.append("','");
			// The picker's text goes into CHZSJ; CZSJ, later in the column list, is a separate
			// column that receives (XTSJ).
			val_Sql.append(escapeSql(czsj_tx.GetStringResult()));
			val_Sql.append("','");
			val_Sql.append(escapeSql(czdd_tx.GetStringResult()));
			val_Sql.append("','");
			if (sfsd_tx.GetStringResult()!=null && sfsd_tx.GetStringResult().trim().length()>0) {
				inserSql.append("SFSD,");
				val_Sql.append(escapeSql(sfsd_tx.GetStringResult()));
				val_Sql.append("','");
			}
			if (jyqk_tx.GetStringResult()!=null && jyqk_tx.GetStringResult().trim().length()>0) {
				inserSql.append("JYQK,");
				val_Sql.append(escapeSql(jyqk_tx.GetStringResult()));
				val_Sql.append("','");
			}
			if (czjg_tx.GetStringResult()!=null && czjg_tx.GetStringResult().trim().length()>0) {
				inserSql.append("CZJG,");
				val_Sql.append(escapeSql(czjg_tx.GetStringResult()));
				val_Sql.append("','");
			}
			// Fixed trailing columns: DJDW and CZDW take dwdm, DJR and CZR take jyid, and CZBS
			// takes 1.
			inserSql.append("DJDW,DJSJ,DJR,CZDW,CZSJ,CZR,CZBS)");
			val_Sql.append(escapeSql(msharedPreferences.getString("dwdm", null)));
			val_Sql.append("','");
			// The literal (XTSJ) is quoted for DJSJ and again for CZSJ instead of a client-side
			// time.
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
			// Closes the final quote and the VALUES parenthesis.
			val_Sql.append("')");
			inserSql.append(val_Sql);
			return inserSql.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
