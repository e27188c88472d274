/*
 * Lets a user edit an existing employee record and submit the changes. The record arrives as a
 * JSON string in the launching intent and is parsed into the String fields. Those fields pre-fill
 * two input tabs, and each spinner's starting position is found by matching a stored code. On
 * save, checkAll reads the widgets back by position, turns spinner indexes into codes, validates
 * them and starts a worker thread. The worker posts the fields to the server and reports success
 * or failure through upCyryHandler, which shows a toast.
 */
package com.lk.sq.dwgl.cyry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.HomeTabLayout;
import com.lk.ui.TopBarActivity;
import com.lk.ui.UIUtil;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改从业人员信息
 */
public class EditCyry extends TopBarActivity {
	/** 顶层选项卡视图 */
	private HomeTabLayout m_topTabHandle = null;
	/**基本信息*/
	InputContainer m_basicGridView = null;
	/**从业信息*/
	InputContainer m_otherGridView = null;
	private InputItemText lxdhText; 
	//身份证号码
	String sfzhIn;
	//姓名
	String xmIn;
	//性别
	String xbIn;
	//民族
	String mzIn;
	//出生日期
	String csrqIn;
	//劳务性质
	String lwxzIn;
	//上岗日期
	String sgrqIn;
	//联系电话
	String lxdh;
	//从业人员编号
	String cyrybh;
	//性别编号
	String[] xb_xb;
	/**
	 * Label half of the split sex entries, index-aligned with xb_xb. Both arrays are filled by
	 * getSZ and used both to build the spinner and to map its selected index back to a code.
	 */
	String[] xb_;
	//民族编号
	String[] mz_xb;
	/**
	 * Labels for the nation spinner, index-aligned with the codes in mz_xb.
	 */
	String[] mz_;
	//劳务性质编号
	String[] lwxz_xb;
	/**
	 * Labels for the labour-type spinner, index-aligned with the codes in lwxz_xb.
	 */
	String[] lwxz_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(
				R.layout.activity_main_layout, savedInstanceState,
				getString(R.string.employee_info), R.drawable.control_back,
				getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());

		m_topTabHandle = (HomeTabLayout) findViewById(R.id.home_tab);

		// Both tabs must be appended before initData, because creating their views is what assigns
		// m_basicGridView and m_otherGridView.
		m_topTabHandle.appendView("基本信息", getBasicInfoView());
		m_topTabHandle.appendView("从业信息", getEmployInfoView());
		initData();
		// Runs after initData, because lxdhText is only created there.
		lxdhText.SetDigital(11);
	}
	
	/** 
	 * 获得基本信息视图 
	 **/
	private View getBasicInfoView() {
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_basicGridView = (InputContainer) basicView.findViewById(R.id.InputContainer);
		return basicView;
	}

	/** 获得从业信息视图*/
	private View getEmployInfoView() {
		View basicView = UIUtil.CreateView(this, R.layout.ctrl_input_view);
		m_otherGridView = (InputContainer) basicView.findViewById(R.id.InputContainer);
		return basicView;
	}
	/**
	 * 初始化输入框数据
	 */
	private void initData() {
		//获得intent传递过来的值
		getIntentValue(getIntent().getStringExtra("json_str"));
		
		// The label array is indexed directly. Index 7 is skipped, so the phone label comes from
		// index 8.
		String[] labelsStrings = getResources().getStringArray(R.array.dan_wei_employee_info_items);
		List<InputItemBase> stringList = new ArrayList<InputItemBase>();
		InputItemBtnText scancard = new InputItemBtnText(labelsStrings[0], sfzhIn, true);
		stringList.add(scancard);
		stringList.add(new InputItemText(labelsStrings[1], xmIn));
		// Java evaluates arguments left to right, so getSZ fills xb_xb before getSpinnerXB
		// searches it for xbIn's position. The same holds for the nation and labour spinners
		// below.
		stringList.add(new InputItemSpinner(labelsStrings[2], getSZ(getResources().getStringArray(R.array.sex_category),
				"xb"),getSpinnerXB(xb_xb,xbIn)));
		stringList.add(new InputItemSpinner(labelsStrings[3], getSZ(getResources().getStringArray(R.array.nation_category),
				"mz"),getSpinnerXB(mz_xb,mzIn)));
		stringList.add(new InputItemDatePicker(labelsStrings[4], csrqIn));
		// The order of items here is the order checkAll relies on when it reads and casts them
		// back by index.
		m_basicGridView.AppendData(stringList);

		List<InputItemBase> stringList2 = new ArrayList<InputItemBase>();
		stringList2.add(new InputItemSpinner(labelsStrings[5], getSZ(getResources().getStringArray(R.array.lao_wu_category),
				"lwxz"),getSpinnerXB(lwxz_xb,lwxzIn),true));
		stringList2.add(new InputItemDatePicker(labelsStrings[6], sgrqIn));
		lxdhText = new InputItemText(labelsStrings[8], lxdh);
		stringList2.add(lxdhText);
		m_otherGridView.AppendData(stringList2);

	}
	/** 取得下拉框的值 */
	private String[] getSZ(String[] items,String type) {
		if (items != null && items.length > 0) {
			if (type.equals("xb")) {
				xb_xb=new String[items.length];
				xb_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						xb_xb[i]=spStr[0];
						xb_[i] = spStr[1];
					}
				}
				return xb_;
			}else if(type.equals("mz")){
				mz_xb=new String[items.length];
				mz_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						mz_xb[i]=spStr[0];
						mz_[i] = spStr[1];
					}
				}
				return mz_;
			}else{
				lwxz_xb=new String[items.length];
				lwxz_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						lwxz_xb[i]=spStr[0];
						lwxz_[i] = spStr[1];
					}
				}
				return lwxz_;
			}
		}
		return null;
	}
	
	/** 解析传递过来的从业人员JSON数据 */
	private void getIntentValue(String jsString) {
		// A null or blank string leaves every field null, so the form starts empty.
		if (jsString != null && !jsString.trim().equals("")) {
			try {
				JSONObject jo = new JSONObject(jsString);
				if(jo!=null && jo.length()>0){
					// getString throws when a key is absent. The catch then stops the parse, so
					// fields read before the missing key keep their values and later ones stay
					// null.
					sfzhIn=jo.getString("GMSFHM");
					xmIn=jo.getString("XM");
					xbIn=jo.getString("XB_");
					mzIn=jo.getString("MZ_");
					csrqIn=jo.getString("CSRQ");
					lwxzIn=jo.getString("LWXZ_");
					sgrqIn=jo.getString("SGRQ");
					cyrybh=jo.getString("CYRYBH");
					lxdh=jo.getString("LXDH");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//查找编码在下拉框中的位置，未找到时为0
	private int getSpinnerXB(String[] xb,String val){
		// Defaulting to 0 means an unknown or null code selects the first spinner entry.
		int index = 0;
		if(xb!=null && xb.length>0){		
			for (int i = 0; i < xb.length; i++) {if(xb[i].equals(val)){index = i;break;}}		
		}
		return index;
	}
	
	// 保存
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			checkAll();
		}
	}
	//判断全部验证
	private void checkAll() {
		    List<InputItemBase> dataList=m_basicGridView.GetData();// 基本信息			
			List<InputItemBase> dataList2=m_otherGridView.GetData();// 从业信息		
			// These indexes and casts mirror the order in which initData appended the items.
			InputItemBase sfz_adp= dataList.get(0);
			InputItemText xmText= (InputItemText) dataList.get(1);
			InputItemSpinner xbSp= (InputItemSpinner) dataList.get(2);
			InputItemSpinner mzSp= (InputItemSpinner) dataList.get(3);
			InputItemBase csrq_adp= dataList.get(4);
			InputItemSpinner lwxz_adp=(InputItemSpinner) dataList2.get(0);
			InputItemBase sgrq_adp= dataList2.get(1);		
			
			sfzhIn=sfz_adp.GetStringResult();
			xmIn=xmText.GetStringResult();
			// The spinner result is its selected position, which getCode turns into the stored
			// code string.
			xbIn=getCode(xb_xb,xbSp.GetStringResult());
			mzIn=getCode(mz_xb,mzSp.GetStringResult());
			csrqIn=csrq_adp.GetStringResult();
			lwxzIn=getCode(lwxz_xb,lwxz_adp.GetStringResult());
			lxdh=lxdhText.GetStringResult();
			sgrqIn=sgrq_adp.GetStringResult();
			
			// Without an employee number from the intent, no edit is attempted at all.
			if(cyrybh==null||cyrybh.trim().equals("")){
				Toast.makeText(this, "从业人员编号为空,不能修改从业人员", Toast.LENGTH_SHORT).show();	
			}else{
				// Checks run in order and only the first failure is shown. The submit thread
				// starts only when every check passes.
				if(sfzhIn == null||sfzhIn.equals("")){
					Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show();	
				}else if(sfzhIn.length() != 18&&sfzhIn.length() != 15){
					Toast.makeText(this, "身份证号位数不正确", Toast.LENGTH_SHORT).show();	
				}else if(xmIn == null||xmIn.equals("")){
					Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
				}else if(xbIn == null||xbIn.equals("000")){
					Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
				}else if(mzIn == null||mzIn.equals("000")){
					Toast.makeText(this, "请选择民族", Toast.LENGTH_SHORT).show();
				}else if(csrqIn == null||csrqIn.length()==0){
					Toast.makeText(this, "请填写出生日期", Toast.LENGTH_SHORT).show();
				}else if(lwxzIn == null){
					Toast.makeText(this, "请选择劳务性质", Toast.LENGTH_SHORT).show();	
				}else if(sgrqIn == null||sgrqIn.equals("")){
					Toast.makeText(this, "请填写上岗日期", Toast.LENGTH_SHORT).show();
				}else{
					Thread upCyry = new Thread(new upCyry());
					upCyry.start();
				}
			}
			
		}
	// 获取下拉框Code
	private String getCode(String[] xx, String num) {
		String result="";
		if(xx!=null&&xx.length>0&&num!=null&&!num.equals("")){
			int n=Integer.parseInt(num);
			result=xx[n];
		}
		return result;
	}
	//修改从业人员
	class upCyry implements Runnable{
		@Override
		public void run() {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"policeInfo", Context.MODE_APPEND);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("CYRYBH", cyrybh));
			pairs.add(new BasicNameValuePair("GMSFHM", sfzhIn));
			pairs.add(new BasicNameValuePair("XM", xmIn));
			pairs.add(new BasicNameValuePair("XB", xbIn));
			pairs.add(new BasicNameValuePair("MZ", mzIn));
			pairs.add(new BasicNameValuePair("CSRQ", csrqIn));
			pairs.add(new BasicNameValuePair("SGRQ", sgrqIn));
			pairs.add(new BasicNameValuePair("LWXZ", lwxzIn));
			// The phone number is sent only when it is exactly 11 characters; otherwise the LXDH
			// parameter is omitted.
			if(lxdh.length()==11){
				pairs.add(new BasicNameValuePair("LXDH", lxdh));
			}
			// The registering unit and user come from the "policeInfo" preferences and default to
			// null when absent.
			pairs.add(new BasicNameValuePair("DJDW", sharedPreferences.getString("jwsdwdm", null)));
			pairs.add(new BasicNameValuePair("DJR", sharedPreferences.getString("jyid", null)));
			pairs.add(new BasicNameValuePair("logInfo",getLogMsg("CYRY", "从业人员-修改", "从业人员编号："+cyrybh, "2")));
			
			OptRequest.timeout=30000;
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+"/cyry/upCyry.action", pairs, EditCyry.this);
			Message msg = new Message();
			Bundle b = new Bundle();
			// An empty response, or any exception while parsing it as Info.Msg, is reported as a
			// failure.
			if (result != null && result.length > 0) {
				Info.Msg info;
				try {
					info = Info.Msg.parseFrom(result);
					b.putBoolean("result", info.getMessage());
					msg.setData(b);
					upCyryHandler.sendMessage(msg);
				} catch (Exception e) {
					b.putBoolean("result", false);
					msg.setData(b);
					upCyryHandler.sendMessage(msg);
				}
			} else {
				b.putBoolean("result", false);
				msg.setData(b);
				upCyryHandler.sendMessage(msg);
			}
		}
	}
	//修改从业人员
	Handler upCyryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// A missing "result" key reads as false and shows the failure toast.
			if (b.getBoolean("result")) {
				Toast.makeText(EditCyry.this, "从业人员修改成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditCyry.this, "从业人员修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	//自动填充身份证信息（暂无操作）
	class OnClickScancardListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
}
