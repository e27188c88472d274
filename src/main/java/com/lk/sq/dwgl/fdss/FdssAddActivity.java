/*
 * Builds a thirteen-field entry form, titled and toasted as a generation-facility registration,
 * for the unit id passed in the Intent, and posts it on a background thread when Save is pressed.
 * The two spinners are filled by getSZ, which splits "key=value" resource entries: the values are
 * shown, and the keys are kept in fields so that the chosen position can be turned back into a
 * code for the request. onCreate must call initData before upView, because upView reads an item
 * from the list that initData fills. The worker reports one boolean per save to fdssHandler, which
 * shows a success or failure toast on the UI thread.
 */
package com.lk.sq.dwgl.fdss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemDatePicker;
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
 *<p>Description:发电设施添加</p>
 */
public class FdssAddActivity extends TopBarActivity {
	
	/**
	 * Container that renders the input items; initData adds nothing when the layout has no view
	 * with this id.
	 */
	InputContainer m_gridView = null;
	/**
	 * Unit id from the "jgbh" extra, sent unchanged as JGBH, null if the extra is absent.
	 */
	private String jgbh;
	/**
	 * Spinner result parsed as an int and used as a position into lx_xb; _nyfs does the same for
	 * nyfs_xb.
	 */
	private int _lx;
	private String sl;
	private String zgl;
	private String scgl;
	private int _nyfs;
	private String gmsj;
	private String fdjxh;
	private String sccj;
	private String sbsyr;
	private String syrlxfs;
	private String scrq;
	private String sbyt;
	private String sssjszd;
	/**
	 * Parallel arrays filled by getSZ: lx_xb[i] holds the key and lx_[i] the shown value of the
	 * same entry, and the nyfs pair follows the same rule.
	 */
	private String[] lx_xb;
	private String[] lx_;
	private String[] nyfs_xb;
	private String[] nyfs_;
	/**
	 * Item order is fixed by initData, and upView and chackAll fetch items by these positions (0
	 * to 12).
	 */
	List<InputItemBase> stringList;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {		
	    super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "发电设施新增", R.drawable.control_back,getString(R.string.save));
	    setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		Intent intent = getIntent();
		jgbh = intent.getStringExtra("jgbh");
	    m_gridView = (InputContainer)this.findViewById(R.id.InputContainer);
	    initData();
		upView();
	  }
	  
	  private void initData() {
			if (m_gridView != null) {
				stringList=new ArrayList<InputItemBase>();
				// Besides returning the shown values, getSZ fills lx_xb and nyfs_xb, which addFdss
				// later needs to map a spinner position to its code.
				String[] lx = getSZ(getResources().getStringArray(R.array.fdss_lx_category), "lx");
				String[] nyfs = getSZ(getResources().getStringArray(R.array.fdss_nyfs_category), "nyfs");
				stringList.add(new InputItemSpinner("类型",lx,true));
				stringList.add(new InputItemText("数量","",true));
				stringList.add(new InputItemText("总功率",""));
				stringList.add(new InputItemText("输出功率",""));
				stringList.add(new InputItemSpinner("能源方式",nyfs,true));
				stringList.add(new InputItemDatePicker("购买时间",new String()));
				stringList.add(new InputItemText("发电机型号",""));
				stringList.add(new InputItemText("生产厂家",""));
				stringList.add(new InputItemText("设备使用人",""));
				stringList.add(new InputItemText("使用人联系方式",""));
				stringList.add(new InputItemDatePicker("生产日期",new String()));
				stringList.add(new InputItemText("设备用途",""));
				stringList.add(new InputItemText("设备实际所在地",""));
				// The add order above sets each item's position in stringList, so inserting or
				// reordering items shifts every index used in chackAll.
				m_gridView.AppendData(stringList);
			}
		}
		private void upView() {
			// Position 11 is the 设备用途 text item.
			InputItemText _inputItemText1 = (InputItemText)stringList.get(11);
			_inputItemText1.bigText(120);
		}
		
		  
		/**
		 * 将 "键=值" 形式的数组拆分为键数组和值数组，返回值数组
		 * @param sz "键=值" 形式的数组
		 * @param bz 类别标识（lx 或 nyfs）
		 * @return 值数组
		 */
		public String[] getSZ(String[] sz,String bz){
			// A null or empty array returns null, and so does any bz other than "lx" or "nyfs".
			if(sz != null){
				if(sz.length > 0){
					if(bz.equals("lx")){
						lx_xb = new String[sz.length];
						lx_ = new String[sz.length];
						for (int i = 0;i < sz.length;i++) {
							// Only the first two parts of the split are used: for an entry
							// "01=Foo", "01" goes to the key array and "Foo" to the value array at
							// the same index.
							String[] spStr = sz[i].split("=");
							if(spStr != null){
								if(spStr.length > 0){
									lx_xb[i] = spStr[0];
									lx_[i] = spStr[1];
								}
							}
						}
						// Returning here means one call fills only one of the two array pairs.
						return lx_;
					}
					if(bz.equals("nyfs")){
						nyfs_xb = new String[sz.length];
						nyfs_ = new String[sz.length];
						for (int i = 0;i < sz.length;i++) {
							String[] spStr = sz[i].split("=");
							if(spStr != null){
								if(spStr.length > 0){
									nyfs_xb[i] = spStr[0];
									nyfs_[i] = spStr[1];
								}
							}
						}
						return nyfs_;
					}
				}
			}
			return null;
		}
	  /**
	   * Reads all thirteen items by position into fields, which the worker thread then reads.
	   */
	  private void chackAll(){
		InputItemSpinner _inputItemSpinner1 = (InputItemSpinner)stringList.get(0);
			InputItemText _inputItemText2 = (InputItemText)stringList.get(1);
			InputItemText _inputItemText3 = (InputItemText)stringList.get(2);
			InputItemText _inputItemText4 = (InputItemText)stringList.get(3);
			InputItemSpinner _inputItemSpinner5 = (InputItemSpinner)stringList.get(4);
			InputItemDatePicker _inputItemDatePicker6 = (InputItemDatePicker)stringList.get(5);
			InputItemText _inputItemText7 = (InputItemText)stringList.get(6);
			InputItemText _inputItemText8 = (InputItemText)stringList.get(7);
			InputItemText _inputItemText9 = (InputItemText)stringList.get(8);
			InputItemText _inputItemText10 = (InputItemText)stringList.get(9);
			InputItemDatePicker _inputItemDatePicker11 = (InputItemDatePicker)stringList.get(10);
			InputItemText _inputItemText12 = (InputItemText)stringList.get(11);
			InputItemText _inputItemText13 = (InputItemText)stringList.get(12);
			  
			// Integer.parseInt throws NumberFormatException if the spinner result is not a decimal
			// integer, and that exception is not caught here.
			_lx = Integer.parseInt(_inputItemSpinner1.GetStringResult());
			sl = _inputItemText2.GetStringResult();
			zgl = _inputItemText3.GetStringResult();
			scgl = _inputItemText4.GetStringResult();
			_nyfs = Integer.parseInt(_inputItemSpinner5.GetStringResult());
			gmsj = _inputItemDatePicker6.GetStringResult();
			fdjxh = _inputItemText7.GetStringResult();
			sccj = _inputItemText8.GetStringResult();
			sbsyr = _inputItemText9.GetStringResult();
			syrlxfs = _inputItemText10.GetStringResult();
			scrq = _inputItemDatePicker11.GetStringResult();
			sbyt = _inputItemText12.GetStringResult();
			sssjszd = _inputItemText13.GetStringResult();

			sl = _inputItemText2.GetStringResult();

		 // Only 数量 is required here; the other fields may be empty strings when sent. When it is
		 // empty a toast is shown and no request is made.
		 if(null == sl || sl.length() == 0){
			 Toast.makeText(FdssAddActivity.this, "请填写数量", Toast.LENGTH_SHORT).show();
		 }else{
			 // The post runs off the main thread, since Android rejects network calls on the main
			 // thread.
			 Thread fdssThread = new Thread(new addFdss());
			 fdssThread.start();
		 }

	  }
	  class OnClickSaveListener implements  View.OnClickListener{
			@Override
			public void onClick(View v) {
					if(!Validate.isFastClick()){//快速单击无效
						chackAll();
					}
			}
			
		}
		/**
		 * Created while the activity's fields are initialised on the main thread, so this Handler
		 * binds to the main looper and its toasts run on the UI thread.
		 */
		Handler fdssHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {			
				Bundle bundle = msg.getData();			
				// A missing key reads as false.
				boolean result = bundle.getBoolean("result");
				if(result){
					Toast.makeText(FdssAddActivity.this, "发电设施登记成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FdssAddActivity.this, "发电设施登记失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

		class addFdss implements Runnable {

			@Override
			public void run() {
				// The officer id "jyid" and unit code "dwdm" are sent as CZR and CZDW; a missing
				// key sends null.
				SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("JGBH", jgbh));
				
					// The stored position is mapped back to its code: with _lx 2 the request
					// carries lx_xb[2], the key part of the third resource entry.
					params.add(new BasicNameValuePair("LX", lx_xb[_lx]));
					params.add(new BasicNameValuePair("SL", sl));
					params.add(new BasicNameValuePair("ZGL", zgl));
					params.add(new BasicNameValuePair("SCGL", scgl));
					params.add(new BasicNameValuePair("NYFS", nyfs_xb[_nyfs]));
					
					params.add(new BasicNameValuePair("GMSJ", gmsj));
					params.add(new BasicNameValuePair("FDJXH", fdjxh));
					params.add(new BasicNameValuePair("SCCJ", sccj));
					params.add(new BasicNameValuePair("SBSYR", sbsyr));
					params.add(new BasicNameValuePair("SBSYRLXFS", syrlxfs));
					params.add(new BasicNameValuePair("SCRQ", scrq));
					params.add(new BasicNameValuePair("SBYT", sbyt));
					params.add(new BasicNameValuePair("SJSZD", sssjszd));
					
					
					params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
					params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
					// Sets the shared static timeout of OptRequest to 30000 ms before the post.
					OptRequest.timeout = 30*1000;
				byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+ "/fdss/insertFdss.action",
						params, FdssAddActivity.this);
				Message message = new Message();
				Bundle bundle = new Bundle();
				// A null or empty response gives false, and so does a parse failure. Otherwise the
				// server's boolean is passed on, so each run sends exactly one message.
				if (result != null && result.length > 0) {
					try {
						Info.Msg msg = Info.Msg.parseFrom(result);
						boolean boo =msg.getMessage();
						bundle.putBoolean("result", boo);
						message.setData(bundle);
						fdssHandler.sendMessage(message);
					} catch (Exception e) {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						fdssHandler.sendMessage(message);
					}
				} else {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					fdssHandler.sendMessage(message);
				}
			}
		}
}
