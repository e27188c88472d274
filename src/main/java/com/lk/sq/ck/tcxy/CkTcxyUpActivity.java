/*
 * Lets the user edit a person's discharged-service record, passed as JSON in the "sjxx" intent
 * extra, and saves it to the server as an SQL UPDATE statement. initMvp sets up the title bar and
 * save button. initData then builds the input items from the JSON and appends them to the
 * InputContainer, and addSy draws the watermark. Pressing save runs chackAll, which requires nine
 * text fields; when all are filled it starts an upTcxy thread. That thread builds the statement
 * with getupdateSql, posts it, and reports the outcome to the UI thread through addTcxyHandler as
 * a toast.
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
import com.lk.util.EncryptUtils;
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

/**
 * 
 * @Description: 退出现役信息修改
 * @ClassName: CkTcxyUpActivity
 */
public class CkTcxyUpActivity extends BaseActivity {
	InputContainer m_gridView = null;
	private String json;
	/**
	 * Record key used in the UPDATE's WHERE clause; initData reads it last, so it stays null if
	 * any earlier getString throws.
	 */
	private String sjrybh;
	List<InputItemBase> stringList;
	InputItemText sjjzdxz;
	InputItemText zyjjly;
	InputItemText xszcxfxbt;
	InputItemText yfydw;
	InputItemText yfyzw;
	InputItemText yfydd;
	InputItemText tyfs;
	InputItemText xfwcs;
	InputItemText tyazqk;
	InputItemForCodeSpinner tylb;
	InputItemText sfyfc;
	InputItemText lxfs;
	InputItemSpinner sfsj;
	InputItemSpinner sfzk;
	InputItemSpinner rysx;
	InputItemSpinner sfsyzdry;
	InputItemSpinner sfsypkry;
	InputItemSpinner cbqk;
	InputItemText bz;
	InputItemText ztyppj;

	/**
	 * Label-to-code lookups filled by setMap from "label(code)" strings, for example "养老" → "1".
	 */
	private Map<String, String> tylbMap = new HashMap<String, String>();
	private Map<String, String> rysxMap = new HashMap<String, String>();
	private Map<String, String> cbqkMap = new HashMap<String, String>();

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		// The extra is read before the layout is set up; initData later parses it with new
		// JSONObject.
		json = getIntent().getStringExtra("sjxx");
		setContentView(R.layout.activity_common_layout);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		View parentView = (View) tvTitle.getParent();
		parentView.setBackgroundColor(STATUS_BLUE);
		tvTitle.setText("退出现役信息修改");
		TextView btnSave = (TextView) findViewById(R.id.tv_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnSave.setOnClickListener(new OnClickSaveListener());
		View tvSearch = findViewById(R.id.tv_search);
		tvSearch.setVisibility(View.GONE);

		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// A JSONException, such as one from an absent key, is only printed. AppendData runs after
		// every item is built, so the form then stays empty and sjrybh stays null.
		try {
			initData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addSy();
	}

	private void addSy(){
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		final List<String> strings = new ArrayList<String>();
		SharedPreferences person = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		strings.add(person.getString("user_account", null));
		strings.add(person.getString("jyxm", null));
		strings.add(format.format(new Date()));
		final LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
		WaterMarkBg bg = new WaterMarkBg(this, strings, -30, 13);
		layout.setBackground(bg);
	}
	
	private void initData() throws JSONException {
		if (null == m_gridView) {
			return;
		}
		JSONObject dataJson = new JSONObject(json);
		// Each option is written as "label(code)". The same array feeds both the spinner and
		// setMap, which keeps each label paired with its code.
		String[] tylbs = new String[] { "复员干部(100)", "企业军转干部(200)", "转业志愿兵(300)","符合置条件退役士兵(400)", "参展退役人员(500)", "参加核试验退役人员(600)","伤病残退役人员(700)" };
		setMap(tylbs, "tylbMap");
		// The leading "" gives the spinner an empty first choice with no code.
		String[] cbqks = new String[] { "", "养老(1)", "医疗保险(2)", "事业保险(3)", "未参保(4)", };
		setMap(cbqks, "cbqkMap");
		String[] rysxs = new String[] { "", "挑头骨干人员(1)", "活跃参与人员(2)","一般关注人员(3)" };
		setMap(rysxs, "rysxMap");

		sjjzdxz = new InputItemText("实际居住地详址", dataJson.getString("SJJZDXZ"), true);
		zyjjly = new InputItemText("主要经济来源", dataJson.getString("ZYJJLY"), true);
		xszcxfxbt = new InputItemText("享受政策性抚恤补贴", dataJson.getString("XSZCXFXBT"), true);
		yfydw = new InputItemText("原服役单位", dataJson.getString("YFYDW"), true);
		yfyzw = new InputItemText("原服役职务", dataJson.getString("YFYZW"), true);
		yfydd = new InputItemText("原服役地点", dataJson.getString("YFYDD"), true);
		tyfs = new InputItemText("离开现役方式", dataJson.getString("LKXYFS"), true);
		xfwcs = new InputItemText("现服务处所", dataJson.getString("XFWCS"), true);
		tyazqk = new InputItemText("退役安置情况", dataJson.getString("TYAZQK"), true);
		// getXb picks the preselected index; for example, TYLB "300" matches index 2,
		// "转业志愿兵(300)".
		tylb = new InputItemForCodeSpinner("退役类别", tylbs, getXb(tylbs,dataJson.getString("TYLB")), true);
		// A JSON null reads back as the text "null" and selects index 0 (否). Any other value is
		// parsed as the index itself, so "1" selects 是.
		sfsypkry = new InputItemSpinner("是否属于贫困人员",new String[] { "否", "是" }, dataJson.getString("SFPKRY").equals("null") ? 0: Integer.parseInt(dataJson.getString("SFPKRY")));
		cbqk = new InputItemSpinner("参保情况", cbqks, getXb(cbqks,dataJson.getString("CBQK")));
		// The text "null" from a JSON null is shown as an empty field.
		lxfs = new InputItemText("联系方式", dataJson.getString("LXFS").equals("null")? "" : dataJson.getString("LXFS"));
		sfyfc = new InputItemText("是否有房产", dataJson.getString("SFYFC").equals("null")? "" : dataJson.getString("SFYFC"));
		sfsj = new InputItemSpinner("是否随军", new String[] { "否", "是" }, dataJson.getString("SFSJ").equals("null") ? 0 : Integer.parseInt(dataJson.getString("SFSJ")));
		sfzk = new InputItemSpinner("是否在控", new String[] { "否", "是" }, dataJson.getString("SFZK").equals("null") ? 0 : Integer.parseInt(dataJson.getString("SFZK")));
		rysx = new InputItemSpinner("人员属性", rysxs, getXb(rysxs, dataJson.getString("RYSX")));
		sfsyzdry = new InputItemSpinner("是否重点人员", new String[] { "否", "是" }, dataJson.getString("SFZDRY").equals("null") ? 0 : Integer.parseInt(dataJson.getString("SFZDRY")));
		bz = new InputItemText("备注", dataJson.getString("BZ").equals("null") ? "" : dataJson.getString("BZ"));
		ztyppj = new InputItemText("总体研判评价", dataJson.getString("ZTYPPJ").equals("null") ? "" : dataJson.getString("ZTYPPJ"));
		// Items are appended to the container in the order they are added to this list.
		stringList = new ArrayList<InputItemBase>();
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
		m_gridView.AppendData(stringList);
		bz.bigText(120);
		ztyppj.bigText(120);

		sjrybh = dataJson.getString("SJRYBH");
	}
	
	/**
	 *   上传退出现役的信息
	 */
	class OnClickSaveListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			chackAll();
		}
	}
	
	/**
	 *   校验退出现役的相关信息
	 */
	private void chackAll(){
		// Checks run in this order and stop at the first blank field, so each press shows at most
		// one toast; the remaining items are not checked here.
		if (sjjzdxz.GetStringResult() == null	|| sjjzdxz.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写实际居住地详址",
					Toast.LENGTH_SHORT).show();
		}else if (zyjjly.GetStringResult() == null || zyjjly.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写主要经济来源",
					Toast.LENGTH_SHORT).show();
		}else if (xszcxfxbt.GetStringResult() == null || xszcxfxbt.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写享受政策性抚恤补贴",
					Toast.LENGTH_SHORT).show();
		}else if (yfydw.GetStringResult() == null || yfydw.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写原服役单位",
					Toast.LENGTH_SHORT).show();
		}else if (yfyzw.GetStringResult() == null || yfyzw.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写原服役职务",
					Toast.LENGTH_SHORT).show();
		}else if (yfydd.GetStringResult() == null || yfydd.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写原服役地点",
					Toast.LENGTH_SHORT).show();
		}else if (tyfs.GetStringResult() == null ||	tyfs.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写退役方式",
					Toast.LENGTH_SHORT).show();
		}else if (xfwcs.GetStringResult() == null || xfwcs.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写现服役处所",
					Toast.LENGTH_SHORT).show();
		}else if (tyazqk.GetStringResult() == null ||tyazqk.GetStringResult().trim().length() == 0) {
			Toast.makeText(CkTcxyUpActivity.this, "请填写退役安置情况",
					Toast.LENGTH_SHORT).show();
		}else{
			// The request runs off the UI thread; its result comes back through addTcxyHandler.
			new Thread(new upTcxy()).start();
		}
	}

	/**
	 * 修改退出现役情况的实有人口信息
	 */
	private String getupdateSql() {
		// Text values are quoted through escapeSql; for example, O'Neil is written as 'O''Neil'.
		StringBuilder sb = new StringBuilder(0);
		SharedPreferences person = getSharedPreferences("policeInfo",
				Context.MODE_APPEND);
		sb.append("UPDATE SJRY_JBXX SET ");
		sb.append("sjjzdxz='").append(escapeSql(sjjzdxz.GetStringResult())).append("',");
		sb.append("zyjjly='").append(escapeSql(zyjjly.GetStringResult())).append("',");
		sb.append("xszcxfxbt='").append(escapeSql(xszcxfxbt.GetStringResult())).append("',");
		sb.append("yfydw='").append(escapeSql(yfydw.GetStringResult())).append("',");
		sb.append("yfyzw='").append(escapeSql(yfyzw.GetStringResult())).append("',");
		sb.append("yfydd='").append(escapeSql(yfydd.GetStringResult())).append("',");
		sb.append("lkxyfs='").append(escapeSql(tyfs.GetStringResult())).append("',");
		sb.append("xfwcs='").append(escapeSql(xfwcs.GetStringResult())).append("',");
		sb.append("tyazqk='").append(escapeSql(tyazqk.GetStringResult())).append("',");
		// Optional fields are appended only when they are non-blank, so a blank input leaves the
		// stored column as it was instead of clearing it.
		if (lxfs.GetStringResult() != null
				&& lxfs.GetStringResult().trim().length() > 0) {
			sb.append("lxfs='").append(escapeSql(lxfs.GetStringResult())).append("',");
		}
		if (sfyfc.GetStringResult() != null
				&& sfyfc.GetStringResult().trim().length() > 0) {
			sb.append("sfyfc='").append(escapeSql(sfyfc.GetStringResult())).append("',");
		}
		// The selected label is mapped back to its code, so "活跃参与人员" writes '2'. The empty first
		// choice has no map entry and writes ''.
		sb.append("rysx='")
				.append(rysxMap.get(rysx.getStringForName()) == null ? ""
						: rysxMap.get(rysx.getStringForName())).append("',");
		sb.append("cbqk='")
				.append(cbqkMap.get(cbqk.getStringForName()) == null ? ""
						: cbqkMap.get(cbqk.getStringForName())).append("',");

		if (bz.GetStringResult() != null
				&& bz.GetStringResult().trim().length() > 0) {
			sb.append("bz='").append(escapeSql(bz.GetStringResult())).append("',");
		}
		if (ztyppj.GetStringResult() != null
				&& ztyppj.GetStringResult().trim().length() > 0) {
			sb.append("ztyppj='").append(escapeSql(ztyppj.GetStringResult())).append("',");
		}

		// Yes/no spinners write "1" for 是 and "0" for anything else.
		sb.append("sfsj='")
				.append(sfsj.getStringForName().equals("是") ? "1" : "0")
				.append("',");
		sb.append("sfzk='")
				.append(sfzk.getStringForName().equals("是") ? "1" : "0")
				.append("',");
		sb.append("sfzdry='")
				.append(sfsyzdry.getStringForName().equals("是") ? "1" : "0")
				.append("',");
		sb.append("sfpkry='")
				.append(sfsypkry.getStringForName().equals("是") ? "1" : "0")
				.append("',");
		// CZR and CZDW come from the "policeInfo" preferences; escapeSql needs them to be
		// non-null.
		sb.append("CZR='").append(escapeSql(person.getString("jyid", null)))
				.append("',");
		sb.append("CZDW='").append(escapeSql(person.getString("dwdm", null)))
				.append("',");
		// Every earlier column ends with a comma and CZBS='2' is the last one, so the SET list
		// stays well formed whichever optional columns were skipped. The WHERE clause limits the
		// update to rows with this SJRYBH and CZBS below 3.
		sb.append("CZSJ='(XTSJ)',").append("CZBS='2'")
				.append(" WHERE CZBS < 3 AND SJRYBH='").append(escapeSql(sjrybh))
				.append("'");
		// The finished statement goes through EncryptUtils.getStrToJm, and that result is what
		// upTcxy posts.
		return EncryptUtils.getStrToJm(sb.toString());
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its SQL literal. A null value throws
		// NullPointerException, which is why the optional fields are null-checked before they
		// reach this method.
		return value.replace("'", "''");
	}

	/**
	 * 设定map 
	 */
	private void setMap(String[] dtls, String dtl) {
		// The dtl name selects the target map, and an unknown name changes nothing. Each entry is
		// split at its first "(" and ")", so "医疗保险(2)" becomes the key "医疗保险" with the value "2".
		if (dtl.equals("tylbMap")) {
			for (int i = 0; i < dtls.length; i++) {
				tylbMap.put(dtls[i].substring(0, dtls[i].indexOf("(")),
						dtls[i].substring(dtls[i].indexOf("(") + 1,
								dtls[i].indexOf(")")));
			}
		} else if (dtl.equals("rysxMap")) {
			// Starting at 1 skips the leading "", which has no "(": indexOf would return -1 and
			// substring(0, -1) would throw StringIndexOutOfBoundsException. tylbs has no blank
			// entry, so its loop starts at 0.
			for (int i = 1; i < dtls.length; i++) {
				rysxMap.put(dtls[i].substring(0, dtls[i].indexOf("(")),
						dtls[i].substring(dtls[i].indexOf("(") + 1,
								dtls[i].indexOf(")")));
			}
		} else if (dtl.equals("cbqkMap")) {
			for (int i = 1; i < dtls.length; i++) {
				cbqkMap.put(dtls[i].substring(0, dtls[i].indexOf("(")),
						dtls[i].substring(dtls[i].indexOf("(") + 1,
								dtls[i].indexOf(")")));
			}
		}
	}
	
	/**
	 * 获取包含指定值的选项下标，未找到时返回0
	 */
	private int getXb(String[] whs, String string1) {
		// A null or blank value selects the first option.
		if (string1 == null || string1.trim().length() <= 0) {
			return 0;
		}
		for (int i = 0; i < whs.length; i++) {
			// This is a substring match, and the first entry that contains the value wins. For
			// CBQK "2", neither "" nor "养老(1)" contains it, but "医疗保险(2)" does, so the result is
			// 2. A JSON null read as "null" matches nothing, and the result is 0.
			if (whs[i].indexOf(string1) != -1) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and can show toasts.
	 */
	Handler addTcxyHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// "result" holds either the server's boolean or false when the request or parsing
			// failed.
			if (bundle.getBoolean("result") == true) {
				Toast.makeText(CkTcxyUpActivity.this, "退出现役信息修改成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CkTcxyUpActivity.this, "退出现役信息修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/** 
	 * @Description: 修改退出现役信息修改的操作
	 * @ClassName: upTcxy
	 */
	class upTcxy implements Runnable {
		@Override
		public void run() {
			// The only form parameter is "updateSql", which carries the processed statement.
			List strings = new ArrayList<BasicNameValuePair>();
			strings.add(new BasicNameValuePair("updateSql", getupdateSql()));
			byte[] bt = OptRequest.doPost(
					GetResource.getResource("servicesURL")
							+ "/dwxj/updateBySql.action", strings,
					CkTcxyUpActivity.this);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Every path sends exactly one message. An empty response or a parse exception reports
			// false; only a parsed Info.Msg reports its getMessage() value.
			if (bt != null && bt.length > 0) {
				try {
					Info.Msg msgs = Info.Msg.parseFrom(bt);
					bundle.putBoolean("result", msgs.getMessage());
					msg.setData(bundle);
					addTcxyHandler.sendMessage(msg);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					msg.setData(bundle);
					addTcxyHandler.sendMessage(msg);
				}
			} else {
				bundle.putBoolean("result", false);
				msg.setData(bundle);
				addTcxyHandler.sendMessage(msg);
			}
		}
	}
}
