/*
 * Shows a read-only text summary of one person's discharged-service record, which the caller
 * passes as a JSON string in the "jsons" intent extra. onCreate loads the layout first. initData
 * then wires the back button and formats the record into one multi-line TextView, and addSy tiles
 * a watermark over the scroll view. Coded fields become labels in one of two ways: through
 * GetResource property files, or by fixed rules written inline.
 */
package com.lk.sq.ck.tcxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 查看退出现役人员登记信息
 * @ClassName: CkTcxyInfoActivity
 *
 */
public class CkTcxyInfoActivity extends Activity {
	private Intent intent;
	private ImageButton fhBtn;
	private TextView infoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("退出现役信息");
		// initData and addSy both run after setContentView because they look up fhBtn, infoView
		// and R.id.srcollView in the inflated layout.
		initData();
		addSy();
	}
	
	private void addSy(){
		// The watermark lines are the account and the jyxm value from the "policeInfo"
		// preferences, plus the current time to the minute; a missing preference key adds a null
		// entry to the list.
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		final List<String> strings = new ArrayList<String>();
		SharedPreferences person = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		strings.add(person.getString("user_account", null));
		strings.add(person.getString("jyxm", null));
		strings.add(format.format(new Date()));
		final ScrollView scrollView = (ScrollView) findViewById(R.id.srcollView);
		WaterMarkBg bg = new WaterMarkBg(this, strings, -30,13);
		scrollView.setBackground(bg);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);  //返回按钮
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");   //获取传入的数据
		// When the extra is absent or empty the method returns once the back button is wired, so
		// infoView keeps whatever text the layout gives it.
		if(jsons == null || jsons.equals("")){
			return;
		}
		// Every field is read with getString, which throws JSONException for an absent key; the
		// catch then skips setText, so a single missing key leaves the view unfilled instead of
		// showing a partial list.
		try {
			JSONObject json = new JSONObject(jsons);
			infoView = (TextView) findViewById(R.id.infoView);
			StringBuffer sb = new StringBuffer();
			sb.append("姓名：").append(Validate.isNull(json.getString("XM"))).append("\n");
			sb.append("身份证号：").append(Validate.isNull(json.getString("GMSFHM"))).append("\n");
			// The raw code and the properties file name go to GetResource.getResource, and its
			// result is what gets displayed.
			sb.append("性别：").append(Validate.isNull(GetResource.getResource("person/", "xb.properties", json.getString("XB")))).append("\n");
			sb.append("民族：").append(Validate.isNull(GetResource.getResource("person/", "mz.properties", json.getString("MZ")))).append("\n");
			sb.append("出生日期：").append(json.getString("CSRQ")).append("\n");
			sb.append("文化程度：").append(Validate.isNull(GetResource.getResource("person/", "whcd.properties", json.getString("WHCD")))).append("\n");
			sb.append("婚姻状况：").append(Validate.isNull(GetResource.getResource("person/", "hyzk.properties", json.getString("HYZK")))).append("\n");
			sb.append("户籍祥址：").append(Validate.isNull(json.getString("HJXZ"))).append("\n");
			sb.append("实际居住地：").append(Validate.isNull(json.getString("SJJZDXZ"))).append("\n");
			sb.append("退役类别：").append(Validate.isNull(json.getString("TYLB_ZDZ"))).append("\n");
			sb.append("主要经济来源：").append(Validate.isNull(json.getString("ZYJJLY"))).append("\n");
			sb.append("享受政策性抚恤补贴：").append(Validate.isNull(json.getString("XSZCXFXBT"))).append("\n");
			sb.append("原服役单位：").append(Validate.isNull(json.getString("YFYDW"))).append("\n");
			sb.append("原服役职务：").append(Validate.isNull(json.getString("YFYZW"))).append("\n");
			sb.append("原服役地点：").append(Validate.isNull(json.getString("YFYDD"))).append("\n");
			sb.append("离开现役方式：").append(Validate.isNull(json.getString("LKXYFS"))).append("\n");
			sb.append("现服务处所：").append(Validate.isNull(json.getString("XFWCS"))).append("\n");
			sb.append("退役安置情况：").append(Validate.isNull(json.getString("TYAZQK"))).append("\n");
			// Only the exact string "1" shows 是; "0", an empty value or anything else shows 否.
			sb.append("是否属于贫困人员：").append(json.getString("SFPKRY").equals("1") ? "是" : "否").append("\n");
			String cbqk = json.getString("CBQK");
			// Codes 1, 2 and 3 count as insured; for example, CBQK "4" or "" shows 未参保.
			sb.append("参保情况：").append(cbqk.equals("1") || cbqk.equals("2") || cbqk.equals("3") ? "已参保" : "未参保").append("\n");
			// DJSJ passes through DateUtil.getDatesWithName before display.
			sb.append("登记日期：").append(Validate.isNull(DateUtil.getDatesWithName(json.getString("DJSJ")))).append("\n");
			infoView.setText(sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
