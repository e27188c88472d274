package com.lk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.lk.R;
import com.lk.ui.layout.TopBarLayout;
import com.lk.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call one onCreateActivity overload from their onCreate instead of super.onCreate,
 * because InitActivity calls Activity.onCreate.
 */
public class TopBarActivity extends Activity {
	private TopBarLayout m_topBarHandle = null;
	protected ProgressDialog m_progressDlg;
	
	String m_title;
	String m_rightBtnTxt;
	String m_leftBtnTxt;
	int m_leftBtnBg = 0;
	int m_rightbtnBg = 0;
	
	protected void onCreateActivity(int layoutResID, Bundle savedInstanceState, String title) {
		m_title = title;
		InitActivity(layoutResID,savedInstanceState);
	}
	
	protected void onCreateActivity(int layoutResID, Bundle savedInstanceState, String title, String rightBtnTxt) {
		m_title = title;
		m_rightBtnTxt = rightBtnTxt;
		InitActivity(layoutResID,savedInstanceState);
	}
	
	protected void onCreateActivity(int layoutResID, Bundle savedInstanceState, String title, int leftBtnBg) {
		m_title = title;
		m_leftBtnBg = leftBtnBg;
		InitActivity(layoutResID,savedInstanceState);
	}
	
	protected void onCreateActivity(int layoutResID, Bundle savedInstanceState, String title, int leftBtnbg, String rightBtnTxt) {
		m_title = title;
		m_rightBtnTxt = rightBtnTxt;
		m_leftBtnBg = leftBtnbg;
		InitActivity(layoutResID,savedInstanceState);
	}
	
	protected void onCreateActivity(int layoutResID, Bundle savedInstanceState, String title, int leftBtnbg, int rightBtnBg) {
		m_title = title;
		m_leftBtnBg = leftBtnbg;
		m_rightbtnBg = rightBtnBg;
		InitActivity(layoutResID,savedInstanceState);
	}
	
	private void InitActivity(int layoutResID, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		
		Drawable drawable = getResources().getDrawable(R.color.white);
		getWindow().setBackgroundDrawable(drawable);
		
		if(m_topBarHandle == null) {
			// The layout must contain a TopBarLayout with id home_topbar, otherwise this throws
			// NullPointerException.
			m_topBarHandle = (TopBarLayout)findViewById(R.id.home_topbar);
			m_topBarHandle.createTopBar(this,m_title, m_leftBtnTxt, m_rightBtnTxt, m_leftBtnBg, m_rightbtnBg);
		}
		// By default the left button finishes the activity. Calling setLeftBtnListener later
		// replaces it.
		setLeftBtnListener(new OnClickBack());
	}
	
	/**
	 * Valid only after onCreateActivity, since m_topBarHandle is null before then.
	 */
	protected void setLeftBtnListener(View.OnClickListener listener) {
		m_topBarHandle.setLeftBtnListener(listener);
	}
	
	protected void setRightBtnListener(View.OnClickListener listener) {
		m_topBarHandle.setRightBtnListener(listener);
	}
	
	protected void setTitle(String title) {
		if(m_topBarHandle != null) {
			m_topBarHandle.setTitle(title);
		}
	}
	
	protected void setRightBtnVisble(boolean visible) {
		findViewById(R.id.top_bar_right).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setRightBtnTx(String tx){
		if(m_topBarHandle != null){
			m_topBarHandle.setRightBtnText(tx);
		}
	}
	
	/*
	 * 显示loading
	 * */
	public void ShowLoading(Context context,String text){	
		// The text is parsed as HTML. Each call makes a new dialog and replaces the field, so
		// CloseLoading dismisses only the latest one. CloseLoading before any ShowLoading throws
		// NullPointerException.
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(text));
		m_progressDlg.show();
	}
	
	/*
	 * 关闭loading
	 * */
	public void CloseLoading(){
		m_progressDlg.dismiss();
	}
	
	/*
	 * 显示消息提示对话框
	 * context当前activity
	 * text显示内容
	 * */
	public void DialogBox(Context context,String text){
		new AlertDialog.Builder(context).setTitle(
					"提示").setMessage(text).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {								
						}
		}).show();
	}
	
	/**
	 * Builds a JSON log record from the stored police info plus the module fields. A missing
	 * preference gives null, and JSONObject.put with null drops that key. time is 14 digits in
	 * yyyyMMddHHmmss form. Returns "" on JSONException.
	 */
	public String getLogMsg(String code, String name, String detail, String czbz){
		SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
		JSONObject json = new JSONObject();
		
		try {
			json.put("userId", spf.getString("jyjh",null));
			json.put("userName", spf.getString("jyxm", null));
			json.put("unitId", spf.getString("dwdm", null));
			json.put("unitName", spf.getString("dwmc", null));
			json.put("moduleCode", code);
			json.put("moduleName", name);
			json.put("detail", detail);
			json.put("time", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
			json.put("czbz", czbz);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		
		return json.toString();
	}
	
	public class OnClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
		
    }
}
