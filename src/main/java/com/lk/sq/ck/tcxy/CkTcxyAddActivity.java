/*
 * Presents a form for recording a person's departure from active military service and sends it to
 * a server as one SQL INSERT statement. initMvp sets the layout and title bar, initData builds the
 * input items and the code maps, and addSy draws a watermark of the logged-in account, name and
 * current time. Pressing the save text runs chackAll, which checks the required text fields and
 * starts an addTcxy thread. That thread builds the statement with getInserSql, posts it, and hands
 * the outcome to addTcxyHandler, which shows a toast on the main thread. Person details come from
 * the "json" intent extra, and officer details come from the "policeInfo" shared preferences.
 */
package com.lk.sq.ck.tcxy;

import android.content.Context;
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
import com.lk.ui.input.InputItemForCodeSpinner;
import com.lk.ui.input.InputItemSpinner;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CkTcxyAddActivity extends BaseActivity{

	/**
	 * Container view that lays out every input item; initData returns early and builds nothing
	 * when it is null.
	 */
	InputContainer m_gridView = null;

	InputItemText sjjzdxz;

	InputItemText zyjjly;

	InputItemText xszcxfxbt;

	InputItemText yfydw;

	InputItemText yfyzw;

	InputItemText yfydd;

	InputItemText tyfs;

	InputItemText xfwcs;

	InputItemText tyazqk;

	InputItemSpinner sfsypkry;

	InputItemForCodeSpinner cbqk;

	InputItemText lxfs;

	InputItemText sfyfc;

	InputItemSpinner sfsj;

	InputItemSpinner sfzk;

	InputItemSpinner sfsyzdry;

	InputItemForCodeSpinner rysx;

	InputItemText bz;

	InputItemText ztyppj;

	InputItemForCodeSpinner tylb;
	/**
	 * Items in display order, as passed to m_gridView.AppendData.
	 */
	List<InputItemBase> stringList; // 组建列表
	/**
	 * Person record from the "json" intent extra; getInserSql reads keys such as RYBH, GMSFHM, XM
	 * and HJDXZ from it, and a missing key or unparsable text makes the insert null.
	 */
	private String json;
	// key : 复员干部 ,value 100
	private Map<String, String> tylbMap = new HashMap<String, String>();
	/**
	 * Like tylbMap, rysxMap and cbqkMap map a spinner label without its bracketed code to that
	 * code and are filled by setMap; for example 活跃参与人员 maps to "2".
	 */
	private Map<String, String> rysxMap = new HashMap<String, String>();
	private Map<String, String> cbqkMap = new HashMap<String, String>();
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		json = getIntent().getStringExtra("json");
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		
		// 添加title
		setContentView(R.layout.activity_common_layout);
		TextView txv = (TextView) findViewById(R.id.tv_title);
		((View) txv.getParent()).setBackgroundColor(STATUS_BLUE);
		txv.setText("退出现役信息添加");
		TextView rightView = (TextView) findViewById(R.id.tv_right);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("保存");
		rightView.setOnClickListener(new OnClickSaveListener());
		findViewById(R.id.tv_search).setVisibility(View.GONE);

		// Looked up after setContentView, so the container comes from activity_common_layout;
		// initData relies on this being non-null.
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData must run before any save, since chackAll and getInserSql read the items it
		// creates.
		initData();
		addSy();

	}

	private void addSy() {
		// This pattern yields a twelve-digit timestamp, to the minute, for the watermark text.
		SimpleDateFormat sbf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> syList = new ArrayList<String>();
		SharedPreferences pf = getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		// The three watermark lines are the account, the jyxm preference and the time; a missing
		// preference adds null to the list.
		syList.add(pf.getString("user_account", null));
		syList.add(pf.getString("jyxm", null));
		syList.add(sbf.format(new Date()));
		LinearLayout ll = (LinearLayout) findViewById(R.id.syLayout);
		ll.setBackground(new WaterMarkBg(CkTcxyAddActivity.this, syList, -30,
				13));

	}

	private void initData() {

		if (m_gridView == null)
			return;

		// 退役类别
		String[] tylbStrings = new String[] { "复员干部(100)", "企业军转干部(200)", "转业志愿兵(300)",
				"符合置条件退役士兵(400)", "参展退役人员(500)", "参加核试验退役人员(600)", "伤病残退役人员(700)" };
		// setMap splits each label, so "复员干部(100)" gives key 复员干部 and value 100.
		setMap(tylbStrings, "tylbMap");
		// The leading empty string is a blank choice; setMap skips index 0 for this array and for
		// rysxStrings.
		String[] cbqkStrings = new String[] { "", "养老(1)", "医疗保险(2)", "事业保险(3)",
				"未参保(4)" };
		setMap(cbqkStrings, "cbqkMap");

		String[] rysxStrings = new String[] { "", "挑头骨干人员(1)", "活跃参与人员(2)",
				"一般关注人员(3)" };
		setMap(rysxStrings, "rysxMap");

		// 实际居住地详址
		sjjzdxz = new InputItemText("实际居住地详址", "", true);
		// 主要经济来源
		zyjjly = new InputItemText("主要经济来源", "", true);
		// 享受政策性抚恤补贴
		xszcxfxbt = new InputItemText("享受政策性抚恤补贴", "", true);
		// 原服役单位
		yfydw = new InputItemText("原服役单位", "", true);
		// 原服役职务
		yfyzw = new InputItemText("原服役职务", "", true);
		// 原服役地点
		yfydd = new InputItemText("原服役地点", "", true);
		// 离开现役方式
		tyfs = new InputItemText("离开现役方式", "", true);
		// 现服务处所
		xfwcs = new InputItemText("现服务处所", "", true);
		// 退役安置情况
		tyazqk = new InputItemText("退役安置情况", "", true);
		// 退役类别
		tylb = new InputItemForCodeSpinner("退役类别", tylbStrings, true);
		// 是否属于贫困人员
		sfsypkry = new InputItemSpinner("是否属于贫困人员", new String[] { "否", "是" });
		// 参保情况
		cbqk = new InputItemForCodeSpinner("参保情况", cbqkStrings);
		// 联系方式
		lxfs = new InputItemText("联系方式", "");
		// 是否有房产
		sfyfc = new InputItemText("是否有房产", "");
		// 是否随军
		sfsj = new InputItemSpinner("是否随军", new String[] { "否", "是" });
		// 是否在控
		sfzk = new InputItemSpinner("是否在控", new String[] { "否", "是" });
		// 人员属性
		rysx = new InputItemForCodeSpinner("人员属性", rysxStrings);
		// 是否重点人员
		sfsyzdry = new InputItemSpinner("是否重点人员", new String[] { "否", "是" });
		// 备注
		bz = new InputItemText("备注", "");
		// 总体研判评价
		ztyppj = new InputItemText("总体研判评价", "");

		// 初始化列表
		stringList = new ArrayList<InputItemBase>();
		// 往列表中添加内容
		stringList.add(sjjzdxz);
		stringList.add(zyjjly);
		stringList.add(xszcxfxbt);
		stringList.add(yfydw);
		stringList.add(yfyzw);
		stringList.add(yfydd);
		stringList.add(tyfs);
		stringList.add(xfwcs);
		stringList.add(tyazqk);
		stringList.add(tylb);
		stringList.add(sfyfc);
		stringList.add(lxfs);
		stringList.add(sfsj);
		stringList.add(sfzk);
		stringList.add(rysx);
		stringList.add(sfsyzdry);
		stringList.add(sfsypkry);
		stringList.add(cbqk);
		stringList.add(bz);
		stringList.add(ztyppj);
		// The nine text items built with a third argument of true are the same nine that chackAll
		// rejects when blank.
		m_gridView.AppendData(stringList);
		bz.bigText(120);
		ztyppj.bigText(120);
	}
	
	// 保存监听
	class OnClickSaveListener implements View.OnClickListener {

		/**
		 * Only validates here; the network work starts from chackAll once every check passes.
		 */
		@Override
		public void onClick(View view) {
			// 必填项检测
			chackAll();
		}
	}

	/**
	 * 判断文本框,是否全部填充
	 */
	private void chackAll() {
		// Checks run in display order and stop at the first blank field, so only one toast is
		// shown; input made only of whitespace counts as blank. Optional text fields and spinners
		// are not checked here.
		if (sjjzdxz.GetStringResult() == null
				|| sjjzdxz.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写实际居住地详址", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (zyjjly.GetStringResult() == null
				|| zyjjly.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写主要经济来源", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (xszcxfxbt.GetStringResult() == null
				|| xszcxfxbt.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写享受政策性抚恤补贴", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (yfydw.GetStringResult() == null
				|| yfydw.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写原服役单位", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (yfyzw.GetStringResult() == null
				|| yfyzw.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写原服役职务", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (yfydd.GetStringResult() == null
				|| yfydd.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写原服役地点", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (tyfs.GetStringResult() == null
				|| tyfs.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写退役方式", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (xfwcs.GetStringResult() == null
				|| xfwcs.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写现服役处所", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (tyazqk.GetStringResult() == null
				|| tyazqk.GetStringResult().trim().length() == 0) {
			Toast.makeText(this, "请填写退役安置情况", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// The request runs off the main thread, and each press that passes validation starts its
		// own thread.
		new Thread(new addTcxy()).start();
	}

	/**
	 * Created while the activity is constructed, so the no-argument Handler is bound to the main
	 * thread's looper and can show toasts. It reads "result" and, on failure, the optional "msg"
	 * text, falling back to a generic failure message.
	 */
	Handler addTcxyHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			boolean b = msg.getData().getBoolean("result");
			if (b) {
				Toast.makeText(CkTcxyAddActivity.this, "退出现役信息登记成功",
						Toast.LENGTH_SHORT).show();
			} else {
				String err = msg.getData().getString("msg");
				Toast.makeText(CkTcxyAddActivity.this, err != null ? err : "退出现役信息登记失败",
						Toast.LENGTH_SHORT).show();
			}
		};

	};

	class addTcxy implements Runnable {

		@Override
		public void run() {
			// Sends the statement as the single form field insertSql to servicesURL plus
			// /dwxj/insertBySqlReplaceTime.action.
			List list = new ArrayList<BasicNameValuePair>();
			String insertSql = getInserSql();
			BasicNameValuePair param = new BasicNameValuePair("insertSql",
					insertSql);
			list.add(param);
			// When getInserSql returned null the request is skipped, b stays null, and the else
			// branch reports the incomplete household record message.
			byte[] b = insertSql == null ? null : OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/dwxj/insertBySqlReplaceTime.action", list,
					CkTcxyAddActivity.this);
			Message msg = new Message();
			Bundle back = new Bundle();
			// A non-empty reply is parsed with Info.Msg.parseFrom and its getMessage flag becomes
			// the result; a parse error, an empty reply or a null reply reports false.
			if (b != null && b.length > 0) {
				try {
					back.putBoolean("result", Info.Msg.parseFrom(b)
							.getMessage());
					msg.setData(back);
					addTcxyHandler.sendMessage(msg);
				} catch (Exception e) {
					back.putBoolean("result", false);
					msg.setData(back);
					addTcxyHandler.sendMessage(msg);
				}
			} else {
				back.putBoolean("result", false);
				if (insertSql == null) {
					back.putString("msg", "户籍人员信息不完整,无法添加兵役信息");
				}
				msg.setData(back);
				addTcxyHandler.sendMessage(msg);
			}
		}
	}

	// 单引号转义，避免输入内容破坏拼接的SQL
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien, so the quote stays inside the quoted literal;
		// null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the column list in insSqlSb and the value list in insSqlSbTwo side by side, so each
	 * column must be appended together with its value to keep them aligned. Every value is closed
	 * with "','", which also opens the next one. Example: with 实际居住地详址 as the only optional field,
	 * filled as A, and 复员干部 chosen, the result starts INSERT INTO SJRY_JBXX(SJRYBH,sjjzdxz,TYLB,
	 * and its values start VALUES('key','A','100',.
	 */
	private String getInserSql() {
		StringBuilder insSqlSb = new StringBuilder(0);
		StringBuilder insSqlSbTwo = new StringBuilder(0);
		SharedPreferences pf = getSharedPreferences("policeInfo",
				Context.MODE_PRIVATE);
		insSqlSb.append("INSERT INTO SJRY_JBXX(SJRYBH,");
		// The primary key SJRYBH comes from GetKey.getYdjzKey32 applied to the dwdm preference.
		insSqlSbTwo.append("VALUES('")
				.append(escapeSql(GetKey.getYdjzKey32(pf.getString("dwdm", null))))
				.append("','");
		if (sjjzdxz.GetStringResult() != null
				&& sjjzdxz.GetStringResult().trim().length() > 0) {
			insSqlSb.append("sjjzdxz,");
			insSqlSbTwo.append(escapeSql(sjjzdxz.GetStringResult())).append("','");
		}
		if (zyjjly.GetStringResult() != null
				&& zyjjly.GetStringResult().trim().length() > 0) {
			insSqlSb.append("zyjjly,");
			insSqlSbTwo.append(escapeSql(zyjjly.GetStringResult())).append("','");
		}
		if (xszcxfxbt.GetStringResult() != null
				&& xszcxfxbt.GetStringResult().trim().length() > 0) {
			insSqlSb.append("xszcxfxbt,");
			insSqlSbTwo.append(escapeSql(xszcxfxbt.GetStringResult())).append("','");
		}
		if (yfydw.GetStringResult() != null
				&& yfydw.GetStringResult().trim().length() > 0) {
			insSqlSb.append("yfydw,");
			insSqlSbTwo.append(escapeSql(yfydw.GetStringResult())).append("','");
		}
		if (yfyzw.GetStringResult() != null
				&& yfyzw.GetStringResult().trim().length() > 0) {
			insSqlSb.append("yfyzw,");
			insSqlSbTwo.append(escapeSql(yfyzw.GetStringResult())).append("','");
		}
		if (yfydd.GetStringResult() != null
				&& yfydd.GetStringResult().trim().length() > 0) {
			insSqlSb.append("yfydd,");
			insSqlSbTwo.append(escapeSql(yfydd.GetStringResult())).append("','");
		}
		if (tyfs.GetStringResult() != null
				&& tyfs.GetStringResult().trim().length() > 0) {
			// The 离开现役方式 input is stored in column lkxyfs rather than a column named after its
			// field.
			insSqlSb.append("lkxyfs,");
			insSqlSbTwo.append(escapeSql(tyfs.GetStringResult())).append("','");
		}
		if (xfwcs.GetStringResult() != null
				&& xfwcs.GetStringResult().trim().length() > 0) {
			insSqlSb.append("xfwcs,");
			insSqlSbTwo.append(escapeSql(xfwcs.GetStringResult())).append("','");
		}
		if (tyazqk.GetStringResult() != null
				&& tyazqk.GetStringResult().trim().length() > 0) {
			insSqlSb.append("tyazqk,");
			insSqlSbTwo.append(escapeSql(tyazqk.GetStringResult())).append("','");
		}
		if (lxfs.GetStringResult() != null
				&& lxfs.GetStringResult().trim().length() > 0) {
			insSqlSb.append("lxfs,");
			insSqlSbTwo.append(escapeSql(lxfs.GetStringResult())).append("','");
		}

		if (sfyfc.GetStringResult() != null
				&& sfyfc.GetStringResult().trim().length() > 0) {
			insSqlSb.append("sfyfc,");
			insSqlSbTwo.append(escapeSql(sfyfc.GetStringResult())).append("','");
		}
		// Code spinners store the code looked up by label, not the label itself; these codes come
		// from the fixed arrays and are not passed through escapeSql.
		if(rysx.getStringForName() != null && !rysx.getStringForName().equals("")){
			insSqlSb.append("rysx,");
			insSqlSbTwo.append(rysxMap.get(rysx.getStringForName())).append("','");
		}
		if(cbqk.getStringForName() != null && !cbqk.getStringForName().equals("")){
			insSqlSb.append("cbqk,");
			insSqlSbTwo.append(cbqkMap.get(cbqk.getStringForName())).append("','");
		}
		if (bz.GetStringResult() != null
				&& bz.GetStringResult().trim().length() > 0) {
			insSqlSb.append("bz,");
			insSqlSbTwo.append(escapeSql(bz.GetStringResult())).append("','");
		}
		if (ztyppj.GetStringResult() != null
				&& ztyppj.GetStringResult().trim().length() > 0) {
			insSqlSb.append("ztyppj,");
			insSqlSbTwo.append(escapeSql(ztyppj.GetStringResult())).append("','");
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// The fixed tail lists 23 columns, matched one for one by the 23 values appended below
			// in the same order; the closing bracket is followed directly by VALUES with no space.
			insSqlSb.append("TYLB,SFPKRY,RYBH,GMSFHM,XM,XB,MZ,CSRQ,WHCD,HYZK,HJQH,HJXZ,BYZK,DJDW,DJSJ,DJR,CZDW,CZSJ,CZR,CZBS,SFSJ,SFZK,SFZDRY)");
			// Yes/no spinners map 是 to "1" and anything else to "0". BYZK and CZBS get the literal
			// 1, DJDW and CZDW get the dwdm preference, DJR and CZR get the jyid preference, and
			// DJSJ and CZSJ get the literal text (XTSJ).
			insSqlSbTwo.append(tylbMap.get(tylb.getStringForName())).append("','")
					.append(sfsypkry.getStringForName().equals("是") ? "1" : "0")
					.append("','").append(escapeSql(jsonObject.getString("RYBH")))
					.append("','").append(escapeSql(jsonObject.getString("GMSFHM")))
					.append("','").append(escapeSql(jsonObject.getString("XM")))
					.append("','").append(escapeSql(jsonObject.getString("XB_DM")))
					.append("','").append(escapeSql(jsonObject.getString("MZ_DM")))
					.append("','").append(escapeSql(jsonObject.getString("CSRQ")))
					.append("','").append(escapeSql(jsonObject.getString("WHCD_DM")))
					.append("','").append(escapeSql(jsonObject.getString("HYZK_DM")))
					.append("','").append(escapeSql(jsonObject.getString("HJDSSXQ_DM")))
					.append("','").append(escapeSql(jsonObject.getString("HJDXZ")))
					.append("','").append("1").append("','")
					.append(escapeSql(pf.getString("dwdm", null))).append("','")
					.append("(XTSJ)").append("','")
					.append(escapeSql(pf.getString("jyid", null))).append("','")
					.append(escapeSql(pf.getString("dwdm", null))).append("','")
					.append("(XTSJ)").append("','")
					.append(escapeSql(pf.getString("jyid", null))).append("','")
					.append("1").append("','")
					.append(sfsj.getStringForName().equals("是") ? "1" : "0")
					.append("','").append(sfzk.getStringForName().equals("是") ? "1" : "0")
					.append("','")
					.append(sfsyzdry.getStringForName().equals("是") ? "1" : "0")
					.append("')");
			insSqlSb.append(insSqlSbTwo);
			return insSqlSb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Fills the map named by mapName; any other name does nothing. Each entry must contain "(" and
	 * ")", because an entry without them, such as the empty first choice, would make substring
	 * throw; this is why the rysx and cbqk loops start at index 1. When two labels repeat, the
	 * later code wins.
	 */
	private void setMap(String[] mapString, String mapName){
		if (mapName.equals("tylbMap")) {
			for (int i = 0; i < mapString.length; i++) {
				tylbMap.put(
						mapString[i].substring(0, mapString[i].indexOf("(")),
						mapString[i].substring(mapString[i].indexOf("(") + 1,
								mapString[i].indexOf(")")));

			}
		}
		else if(mapName.equals("rysxMap")){
			for (int i = 1; i < mapString.length; i++) {
				rysxMap.put(
						mapString[i].substring(0, mapString[i].indexOf("(")),
						mapString[i].substring(mapString[i].indexOf("(") + 1,
								mapString[i].indexOf(")")));

			}
		}
		else if(mapName.equals("cbqkMap")){
			for (int i = 1; i < mapString.length; i++) {
				cbqkMap.put(
						mapString[i].substring(0, mapString[i].indexOf("(")),
						mapString[i].substring(mapString[i].indexOf("(") + 1,
								mapString[i].indexOf(")")));

			}
		}
		
	}

}
