/*
 * Lists medical units passed in as a JSON array and opens a detail screen for a clicked row.
 * Intent extras are read before the layout is set. createListViewLayout turns each array element
 * into a table row through getArray and getStr, and keeps the parsed array in arr so that a
 * clicked row index can be mapped back to its object. jzrqxx then fills the header labels with the
 * unit count and the current date, week and time.
 */
package com.lk.sq.search.jyry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.ExitAPPUtils;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管辖医院相关信息
 */
public class JydwListhActivity extends BaseActivity {
	/**
	 * JSON keys read for each column, in the same order as showField.
	 */
	private String[] getName;
	/**
	 * Column labels given to the adapter. Their length fixes how many cells getStr fills in each
	 * row.
	 */
	private String[] showField;
	private String jsons;
	private String num;
	/**
	 * Parsed list kept after the adapter is filled. Click row indexes are used to fetch objects
	 * from it.
	 */
	private JSONArray arr;
	private TextView dwtjVeiw;
	private TextView sbqkVeiw;
	private TextView dlsjVeiw;
	private TextView lbVeiw;
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		initIntent();
		setContentView(R.layout.activity_jydw_list_tempate);
		initTitle();
		createListViewLayout();
		jzrqxx();
		ExitAPPUtils.getInstance().notifyLoginSuccess(this);
	}

	private void initTitle() {
		findViewById(R.id.iv_left).setVisibility(View.GONE);
		TextView tv_title = findViewById(R.id.tv_title);
		tv_title.setText("管辖区医院（诊所）情况");
		((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
	}

	private void initIntent() {
		Intent intent = getIntent();
		showField = intent.getStringArrayExtra("showField");
		getName = intent.getStringArrayExtra("getName");
		jsons = intent.getStringExtra("jsons");
		num = intent.getStringExtra("num");
	}

	private void createListViewLayout() {
		dwtjVeiw=findViewById(R.id.dwtjVeiw);
		sbqkVeiw=findViewById(R.id.sbqkVeiw);
		dlsjVeiw=findViewById(R.id.dlsjVeiw);
		lbVeiw=findViewById(R.id.lbVeiw);
		lbVeiw.setText("医院情况");
		// Only one header name is given, and only clicks in column 0 open details.
		String[] columnname = { "医院信息" };
		TableListAdapter adapter = new TableListAdapter(this, showField,columnname);
		// getArray returns null for a missing, empty or malformed payload and for an empty array,
		// so in those cases the list stays empty.
		arr=this.getArray(jsons);
		if(arr!=null){
			String[] Str=null;
			for(int i=0;i<arr.length();i++){
				try {
					Str=getStr(arr.getJSONObject(i));
					adapter.AppendData(Str);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
			@Override
			public void onItemClick(int row, int column) {
				doItemClick(row, column);
			}
		});
		ListView lv = findViewById(R.id.list_view);
		lv.setAdapter(adapter);
		addSy();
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

	private void jzrqxx(){

		String time = Validate.getCurrentDateFormat("yyyyMMddHHmm");
		String shi = Validate.getCurrentDateFormat("HH:mm");
		String str = Validate.getCurrentDateFormat("MM月dd日");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		Date date1=null;
		try {
			date1 = sdf.parse(time);
		} catch (Exception e){
			e.printStackTrace();
		}
		String week = Validate.getCurrentWeekOfMonth(date1);
		StringBuilder labStr = new StringBuilder();
		// num is put into the HTML as received and is shown in red inside the sentence.
		labStr.append("您管辖区<font color=\"#ff4444\">" + num + "</font>家医院(诊所)");
		dwtjVeiw.setText(Html.fromHtml(labStr.toString()));
		sbqkVeiw.setText("人员上报情况查看");
		// Shows month and day, a slash, the week value from Validate, then hours and minutes, with
		// no separator between the week and the time.
		dlsjVeiw.setText(str + "/" + week +  shi);
	}

	private void doItemClick(int row, int column) {
		switch (column) {
			case 0:
				dwxx(row);
				break;
		}
	}

	public void onSbqkClick(View v){
		Intent intent = new Intent();
		intent.setClass(JydwListhActivity.this,
				JysbglActivity.class);
		startActivity(intent);
	}
	private void dwxx(int row) {
		try {
			Intent intent = new Intent();
			try {
				// Row indexes match array positions because rows were appended in array order. The
				// whole object goes on as a string for JydwInfoActivity to parse.
				intent.putExtra("jsons", arr.getJSONObject(row).toString());
				intent.setClass(JydwListhActivity.this, JydwInfoActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public JSONArray getArray(String jsons){
		JSONArray json=null;
		try {
			if(jsons!=null&&!jsons.equals("")){
				json=new JSONArray(jsons);
				if(json!=null&&json.length()>0){
					return json;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Fills cell i from the key getName[i], so getName needs at least as many entries as
	 * showField. A key that is missing from the object leaves that cell null after the stack trace
	 * is printed.
	 */
	public String[] getStr(JSONObject json){
		String[] Str=null;
		if(!json.equals(null)){
			int Strlen=showField.length;
			Str=new String[Strlen];
			for(int i=0;i<showField.length;i++){
				try {
					Str[i]=json.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return Str;
	}
}
