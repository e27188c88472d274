/*
 * Shows one unit's record, passed in as a JSON string extra, as labelled text lines under a
 * watermark of the logged-in user and the current time. initMvp sets the layout, then initData
 * parses the record, keeps its JGBH in a field and fills the detail text. getCyrys then wires the
 * button, whose click builds a filter on that JGBH and opens a paged list of matching personnel
 * rows. initData must run before getCyrys, because it assigns the button field that getCyrys uses.
 */
package com.lk.sq.search.dw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.baselist.BasePageListTranceDict;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DwInfoActivity extends BaseActivity{
	private Intent intent;
	private TextView xxinfoView,glshbjbtn;
	/**
	 * Set only when the extra parses and has a JGBH key; otherwise it stays null, and
	 * String.valueOf later puts the literal text "null" into the filter.
	 */
	private String jgbh;
	
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}
	
	@Override
	protected void initMvp() {
		setContentView(R.layout.search_ry_qg_info);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Colours the title's parent container, so the whole title bar matches the status bar
		// colour.
		View tvBg = (View) tv_title.getParent();
		tvBg.setBackgroundColor(STATUS_BLUE);
		tv_title.setText("单位详情信息");
		// Must come before getCyrys, which calls setOnClickListener on the glshbjbtn field that
		// initData assigns; in the other order that field is still null.
		initData();
		getCyrys();
		addSy();
		
	}
	/**
	 * 增加水印
	 */
	private void addSy() {
		//水印时间
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		//待水印的文字
		List<String> syText=new ArrayList<String>();
		//获取登录用户信息
		SharedPreferences sharedPreferences= getSharedPreferences("policeInfo", Context.MODE_PRIVATE); 
		// A missing preference gives null here, so the watermark list can hold null entries.
		syText.add(sharedPreferences.getString("user_account", null));
		syText.add(sharedPreferences.getString("jyxm", null));
		// The pattern gives twelve digits, from year down to minute.
		syText.add(df.format(new Date()));
		
		LinearLayout htmlAllView=(LinearLayout) findViewById(R.id.syLayout);//要加水印的布局
		WaterMarkBg bg=new WaterMarkBg(this,syText,-30,13);
		htmlAllView.setBackground(bg);
	
	}
	
	private void initData() {
		glshbjbtn = (TextView) findViewById(R.id.glshbjbtn);
		glshbjbtn.setText("查看从业人员信息");
		xxinfoView = (TextView) findViewById(R.id.xxinfoView);
		TextView bdView = (TextView) findViewById(R.id.bdView);
		bdView.setVisibility(View.GONE);
		ImageView imgView = (ImageView) findViewById(R.id.imgView);
		imgView.setVisibility(View.GONE);
		ImageView image_z = (ImageView) findViewById(R.id.image_z);
		image_z.setVisibility(View.GONE);
		ImageView image_y = (ImageView) findViewById(R.id.image_y);
		image_y.setVisibility(View.GONE);
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		// Logs only the payload length, or 0 when the extra is absent, never its contents.
		Log.e("json", "========"+(jsons == null ? 0 : jsons.length()));
		// With a null or empty extra the detail view keeps its layout default and jgbh stays null.
		if (jsons != null && !jsons.equals("")) {
			try {
				JSONObject json = new JSONObject(jsons);
				StringBuffer sb = new StringBuffer();
				// getString throws JSONException for any missing key, so one absent field aborts
				// the whole text build and nothing is shown.
				jgbh = json.getString("JGBH");
				sb.append("单位名称：")
				.append(Validate.isNull(json.getString("DWMC")))
				.append("\n")
				.append("单位电话：")
				.append(Validate.isNull(json.getString("DWDH")))
				.append("\n")
				.append("是否为治安保卫重点单位：")
				.append(Validate.isNull(GetResource.getResource("address/", "sf.properties", json.getString("ZDDWBS"))))
				.append("\n")
				.append("法人姓名：")
				.append(Validate.isNull(json.getString("FRDBXM")))
				.append("\n")
				.append("法人身份证：")
				.append(Validate.isNull(json.getString("FRDBGMSFHM")))
				.append("\n")
				.append("法人电话：")
				.append(Validate.isNull(json.getString("FRDNLXFS")))
				.append("\n")
				.append("负责人姓名：")
				.append(Validate.isNull(json.getString("DWFZRXM")))
				.append("\n")
				.append("负责人身份证：")
				.append(Validate.isNull(json.getString("DWFZRGMSFHM")))
				.append("\n")
				.append("负责人电话：")
				.append(Validate.isNull(json.getString("DWFZRLXFS")))
				.append("\n")
				.append("单位性质：")
				.append(Validate.isNull(GetResource.getResource("unit/", "dwxz.properties", json.getString("DWXZ"))))
				.append("\n")
				.append("单位类别：")
				.append(Validate.isNull(GetResource.getResource("unit/", "dwlb.properties", json.getString("DWLB"))))
				.append("\n")
				.append("开业日期：")
				.append(Validate.isNull(json.getString("KYRQ")))
				.append("\n")
				.append("从业人数：")
				.append(Validate.isNull(json.getString("CYRS")))
				.append("\n")
				.append("经营面积：")
				.append(Validate.isNull(json.getString("JYMJ")))
				.append("\n")
				.append("注册地址详址：")
				.append(Validate.isNull(json.getString("ZCDZXZ")))
				.append("\n")
				.append("注册省市县区：")
				.append(Validate.isNull(json.getString("ZCDZSSXQ")))
				.append("\n")
				.append("注册日期：")
				.append(Validate.isNull(DateUtil.getRyRq(json.getString("ZCRQ"))))
				.append("\n")
				.append("经营范围主营：")
				.append(Validate.isNull(json.getString("JYFWZY")))
				.append("\n")
				.append("核查标识：");
				// "0" prints 待核实, "1" prints 已核实, any other non-empty value prints an empty line,
				// and an empty value prints "--".
				String hqbs =  json.getString("HQ_HQBS");//核实标识
				if(hqbs !=null && !hqbs.equals("")){
					if(hqbs.equals("0")){
						sb.append("待核实").append("\n");;
					}
					else if(hqbs.equals("1")){
						sb.append("已核实").append("\n");;
					}else{
						sb.append("\n");
					}
				}else{
					sb.append("--").append("\n");
				}
				sb.append("核签单位：");
				// A code containing the letter Q is looked up in sssq.properties, and any other
				// code in sszrq.properties; the 操作单位 and 登记单位 blocks below use the same rule.
				if(json.getString("HQ_GAJGJGDM") !=null && json.getString("HQ_GAJGJGDM").indexOf("Q") != -1){
					//核查单位
					sb.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", json.getString("HQ_GAJGJGDM"))));
				}else if(json.getString("HQ_GAJGJGDM") !=null){
					sb.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", json.getString("HQ_GAJGJGDM"))));
				}else{
					sb.append("--");
				}
				sb.append("\n")
				.append("核查日期：")
				.append(Validate.isNull(DateUtil.getRyRq(json.getString("HQSJ"))))
				.append("\n")
				.append("注销标识：")
				.append(Validate.isNull(GetResource.getResource("person/", "zxbs.properties", json.getString("ZXBS"))))
				.append("\n")
				.append("所属社区：")
				.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", json.getString("SSSQ"))))
				.append("\n");
				sb.append("操作单位：");
				if(json.getString("CZDW") !=null && json.getString("CZDW").indexOf("Q") != -1){
					sb.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", json.getString("CZDW"))));
				}else if(json.getString("CZDW") !=null){
					sb.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", json.getString("CZDW"))));
				}else{
					sb.append("--");
				}
				sb.append("\n")
				.append("操作时间：")
				.append(Validate.isNull(DateUtil.getDatesWithName(json.getString("CZSJ"))))
				.append("\n")
				.append("登记单位：");
				if(json.getString("DJDW") !=null && json.getString("DJDW").indexOf("Q") != -1){
					sb.append(Validate.isNull(GetResource.getResource("unit/", "sssq.properties", json.getString("DJDW"))));
				}else if(json.getString("DJDW") !=null){
					sb.append(Validate.isNull(GetResource.getResource("unit/", "sszrq.properties", json.getString("DJDW"))));
				}else{
					sb.append("--");
				}
				sb.append("\n")
				.append("登记日期：")
				.append(Validate.isNull(DateUtil.getRyRq(json.getString("DJRQ"))));
				// The text is set only after every field has been appended, so a failure part way
				// through leaves the view unchanged rather than half filled.
				xxinfoView.setText(sb.toString());
			} catch (JSONException e) {
				// The error is only printed; the screen stays as the layout left it.
				e.printStackTrace();
			}
		}
	}

	private void getCyrys() {
		glshbjbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a new thread, so repeated taps open the list screen again.
				new Thread(new getCyry()).start();
			}
		});
	}
	/**
	 * 打开本单位从业人员列表
	 */
	class getCyry implements Runnable{

		@Override
		public void run() {
			List<String> mapList=new ArrayList<String>();
			// An initial capacity of zero is fine, because the buffer grows as it is appended to.
			StringBuffer whereStr = new StringBuffer(0);
			// Single quotes are doubled before quoting, so a value a'b becomes 'a''b'; the filter
			// also keeps only rows with CZBS below 3 and ZXBS equal to '0'.
			whereStr.append(" JGBH='").append(String.valueOf(jgbh).replace("'", "''")).append("' AND CZBS < 3 AND ZXBS = '0'");
			Intent intent = new Intent();
			intent.setClass(DwInfoActivity.this, BasePageListTranceDict.class);
			intent.putExtra("tableName", "Y003");
			intent.putExtra("whereStr", whereStr.toString());
			intent.putExtra("searchStr", "JGBH,RYBH,GMSFHM,XM,XB," +
					"MZ,CSRQ," +
					"ZZMM," +
					"HYZK," +
					"HJDXZ,DJRQ,DJDW,LWXZ,SGRQ,CYDWMC,LXDH,WHCD,HJDSSXQ,ZXBS");
			// Labels pair by index with the getName columns: 姓名 with XM and 身份证号 with GMSFHM.
			intent.putExtra("showField",new String[] { "姓名","身份证号"});
			intent.putExtra("getName",new String[] {"XM","GMSFHM"});
			// The target screen is named by a string, not a class reference, so the compiler won't
			// catch a rename or move of that class.
			intent.putExtra("className", "com.lk.sq.search.dw.CyryInfoActivity");
			DwInfoActivity.this.startActivity(intent);
		}
		
	}
}
