/*
 * Collects a visit record for one person in a seven-field form and sends it to the server on a
 * background thread. initData builds the form, and getSZ splits each "code=label" resource entry
 * into a code array kept in a field and a label array shown in the spinner. The save listener
 * reads the form and maps each spinner position back to its code. If every field is filled, it
 * starts AddXsbxHandler, which posts those values together with the person's identifiers and the
 * operator data from shared preferences. The result comes back as a boolean Message to addHandler,
 * which closes the loading indicator and reports success or failure.
 */
package com.lk.sq.zdry.rczf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 走访信息维护
 *
 */
public class XsbxAddActivity extends TopBarActivity
{

	InputContainer m_gridView=null;
	private List<InputItemBase> dataList;
	private String sfzh;
	private String xm;
	private String rybh;
	private InputItemSpinner cszy_Spinner;
	private InputItemSpinner ysr_Spinner;
	private InputItemText zfr_adpterBase;
	private InputItemSpinner sf_Spinner;
	/**
	 * Codes from the left side of each "code=label" entry, at the same indexes as the labels in
	 * cszy_; the ysr and sf pairs work the same way.
	 */
	private String cszy_xb[];
	private String ysr_xb[];
	private String sf_xb[];
	private String cszy_[];
	private String ysr_[];
	private String sf_[];
	private InputItemText tmtz_adpterBase;
	private InputItemText xsbx_adpterBase;
	private InputItemText zhpg_adpterBase;
	private String cszyStr;
	private String ysrStr;
	private String sfStr;
	private String zfr;
	private String tmtz;
	private String xsbx;
	private String zhpg;
	private String cszy;
	private String ysr;
	private String sf;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "重点人员走访登记",
				R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView =(InputContainer)findViewById(R.id.InputContainer);
		initData();
		Intent intent=getIntent();
		// XsbxListActivity passes these identifiers, and they are sent unchanged as GMSFHM, XM and
		// GLBH.
		sfzh=intent.getStringExtra("sfzh");
		xm=intent.getStringExtra("xm");
		rybh=intent.getStringExtra("rybh");
	}
	
	private void initData(){
		if(m_gridView!=null){
			List<InputItemBase> stringList=new ArrayList<InputItemBase>();
			stringList.add(new InputItemSpinner("从事职业",getSZ(getResources().getStringArray(R.array.zdry_ryzf_cszy),"cszy"),true));

			stringList.add(new InputItemSpinner("月收入",getSZ(getResources().getStringArray(R.array.zdry_ryzf_ysr),"ysr"),true));

			stringList.add(new InputItemText("走访人", "", true));

			stringList.add(new InputItemSpinner("是否交往重点人员", getSZ(getResources().getStringArray(R.array.zdry_ryzf_sf),"sf"), true));

			stringList.add(new InputItemText("体貌特征","",true));

			stringList.add(new InputItemText("现实表现", "", true));

			stringList.add(new InputItemText("综合评估", "", true));
			

			m_gridView.AppendData(stringList);
			
			// The items are fetched back and cast by position, so these indexes must follow the
			// order in which stringList was filled; inserting an item means shifting every index
			// below.
			dataList=m_gridView.GetData();
			
			cszy_Spinner=(InputItemSpinner)dataList.get(0);
			ysr_Spinner=(InputItemSpinner)dataList.get(1);
			zfr_adpterBase=(InputItemText)dataList.get(2);
			sf_Spinner=(InputItemSpinner)dataList.get(3);
			tmtz_adpterBase=(InputItemText)dataList.get(4);
			xsbx_adpterBase=(InputItemText)dataList.get(5);
			zhpg_adpterBase=(InputItemText)dataList.get(6);

			tmtz_adpterBase.SetHeight();
			xsbx_adpterBase.SetHeight();
			zhpg_adpterBase.SetHeight();
		}
	}
	/**
	 * Runs off the UI thread because doPost waits for the response; it reads the fields the save
	 * listener assigned just before starting it.
	 */
	class AddXsbxHandler implements Runnable{

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf=getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("CSZY",cszyStr));
			params.add(new BasicNameValuePair("YSR",ysrStr));
			params.add(new BasicNameValuePair("JWRQSF",sfStr));
			params.add(new BasicNameValuePair("ZFRYXM",zfr));
			params.add(new BasicNameValuePair("TMTZ",tmtz));
			params.add(new BasicNameValuePair("BXNR",xsbx));
			params.add(new BasicNameValuePair("ZHPG",zhpg));
			params.add(new BasicNameValuePair("GLBH",rybh));
			params.add(new BasicNameValuePair("XM",xm));
			params.add(new BasicNameValuePair("GMSFHM",sfzh));
			// The operator fields come from the "policeInfo" preferences; a missing key yields a
			// null value for that pair.
			params.add(new BasicNameValuePair("CZR",spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW",spf.getString("dwdm", null)));
			params.add(new BasicNameValuePair("CZRXM",spf.getString("jyxm", null)));
			params.add(new BasicNameValuePair("CZDWMC",spf.getString("dwmc", null)));
			
			// This assigns a static field of OptRequest, so the 30000 value stays in effect for
			// later requests made through it.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/xsbx/insertXsbx.action", params, XsbxAddActivity.this);
			Message message=new Message();
			Bundle bundle=new Bundle();
			// Each path sends exactly one message: true only when the body parses as Info.Msg and
			// its message flag is true; a null response, a false flag or a parse failure all send
			// false.
			if(by!=null){
				try {
					Info.Msg msg=Info.Msg.parseFrom(by);
					if(msg.getMessage()){
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
				
			}else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
		
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can update
	 * the UI.
	 */
	Handler addHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			CloseLoading();
			boolean result=msg.getData().getBoolean("result");
			System.out.println("99999999999"+result);
			if(result){
				DialogBox(XsbxAddActivity.this,"重点人员走访添加成功");
			}
			else{
				Toast.makeText(XsbxAddActivity.this, "添加重点人员走访信息失败，请重试！", Toast.LENGTH_LONG).show();
			}
		};
	};
    /**
     * Returns the labels for key cszy, ysr or sf and stores the matching codes in the fields; e.g.
     * entry "01=X" puts "01" in the code array and "X" at the same index of the result. An unknown
     * key or a null or empty input returns null.
     */
    public String[] getSZ(String[] str,String bz){
    	if(str!=null && str.length>0){
    		if(bz.equals("cszy")){
    			cszy_xb=new String[str.length];
    			cszy_=new String[str.length];
    			for(int i=0;i<str.length;i++){
    				String[] spStr=str[i].split("=");
    				if(spStr!=null && spStr.length>0){
    					cszy_xb[i]=spStr[0];
    					cszy_[i]=spStr[1];
    				}
    			}
    			return cszy_;
    		}else if(bz.equals("ysr")){
    			ysr_xb=new String[str.length];
    			ysr_=new String[str.length];
    			for(int i=0;i<str.length;i++){
    				String[] spStr=str[i].split("=");
    				if(spStr!=null && spStr.length>0){
    					ysr_xb[i]=spStr[0];
    					ysr_[i]=spStr[1];
    				}
    			}
    			return ysr_;
    		}else if(bz.equals("sf")){
    			sf_xb=new String[str.length];
    			sf_=new String[str.length];
    			for(int i=0;i<str.length;i++){
    				String[] spStr=str[i].split("=");
    				if(spStr!=null && spStr.length>0){
    					sf_xb[i]=spStr[0];
    					sf_[i]=spStr[1];
    				}
    			}
    			return sf_;
    		}
    	}
    	return null;
    }
	/**
	 * 保存按钮的事件响应
	 *
	 */
	class OnClickSaveListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			if(!Validate.isFastClick()){
				zfr=zfr_adpterBase.GetStringResult();
				tmtz=tmtz_adpterBase.GetStringResult();
				xsbx=xsbx_adpterBase.GetStringResult();
				zhpg=zhpg_adpterBase.GetStringResult();
				
				
				cszy= cszy_Spinner.GetStringResult();
				ysr = ysr_Spinner.GetStringResult();
				sf = sf_Spinner.GetStringResult();
				// The spinner result is parsed as an index into the code arrays from getSZ; e.g.
				// "2" selects the code of the third resource entry.
				int _cszy=Integer.parseInt(cszy);
				int _ysr=Integer.parseInt(ysr);
				int _sf=Integer.parseInt(sf);
				
				

				cszyStr=cszy_xb[_cszy];
				ysrStr=ysr_xb[_ysr];
				sfStr=sf_xb[_sf];
				// A spinner whose code is "000" fails this check just as an empty text field does.
				if(zfr.length() > 0&&tmtz.length() > 0&&xsbx.length() > 0&&zhpg.length() > 0&&
						!cszyStr.equals("000")&&!ysrStr.equals("000")&&!sfStr.equals("000")){
					ShowLoading(XsbxAddActivity.this, "正在添加数据...");
					Thread addXsbxThread=new Thread(new AddXsbxHandler());
					addXsbxThread.start();
				}else{
					Toast.makeText(XsbxAddActivity.this, "请填完整数据在添加", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	/**
	 * 关闭当前界面
	 *
	 */
	class OnClickSearchListener implements View.OnClickListener {
		
		public void onClick(View v) {
			finish();
		}
	}
	
	
}
