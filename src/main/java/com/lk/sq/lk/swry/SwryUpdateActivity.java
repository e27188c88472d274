/*
 * Shows an edit form for one existing record, prefilled from the JSON string passed in the "jsons"
 * intent extra, and saves the changes to the server. initData first reads that JSON into the *In
 * fields, then builds the five spinners from "code=label" string arrays, filling the paired code
 * arrays that both preselection and saving rely on. On save, checkAll turns spinner positions back
 * into codes, validates, and starts a worker thread that posts the fields and parses an Info.Msg
 * reply. The worker reports back only through addHandler, which closes the loading indicator and
 * shows the outcome.
 */
package com.lk.sq.lk.swry;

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
import com.lk.ui.input.InputItemButton;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SwryUpdateActivity 
 * @Description: 修改三无人员
 */ 
public class SwryUpdateActivity extends TopBarActivity {
	private InputContainer m_gridView = null;
	private List<InputItemBase> dataList;

	private InputItemSpinner rylx_Spinner;// 人员类型
	private InputItemText bm_adpterBase;// 别名
	private InputItemSpinner xb_Spinner;// 性别
	private InputItemSpinner mz_Spinner;// 民族
	private InputItemSpinner tx_Spinner;// 体型
	private InputItemSpinner lx_Spinner;// 脸型
	private InputItemText hdqy_adpterBase;// 活动区域

	/**
	 * Hold the record's codes and texts read from the intent; checkAll overwrites them with the
	 * user's choices, and the worker thread reads them from there.
	 */
	private String xbIn;
	private String mzIn;
	private String txIn;
	private String lxIn;
	private String rylxIn;
	private String bmIn;
	private String hdqyIn;
	/**
	 * Key of the record being edited; it is set only from the intent and sent back unchanged.
	 */
	private String swrybh;

	/**
	 * Each pair holds parallel arrays from getSZ: the name without a suffix keeps the display
	 * labels, and the *_xb one keeps the codes at the same positions.
	 */
	private String[] xb_;
	private String[] xb_xb;

	private String[] mz_;
	private String[] mz_xb;

	private String[] tx_;
	private String[] tx_xb;

	private String[] lx_;
	private String[] lx_xb;

	private String[] rylx_;
	private String[] rylx_xb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "三无人员信息维护", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
	}

	private void initData() {
		// Must run before the spinners are built, since their initial positions are looked up from
		// these values.
		getIntentValue(getIntent().getStringExtra("jsons"));
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();
			View.OnClickListener searchListener = new OnClickSaveListener();
			// Java evaluates arguments left to right, so getSZ fills rylx_xb before getSpinnerXB
			// reads it; swapping the two arguments would search a null array and always select
			// position 0.
			stringList.add(new InputItemSpinner("人员类型",
					getSZ(getResources().getStringArray(R.array.swry_rylx_category), "rylx"), getSpinnerXB(rylx_xb, rylxIn), true));
			stringList.add(new InputItemText("别名",bmIn,true));
			stringList.add(new InputItemSpinner("性别", getSZ(getResources().getStringArray(R.array.sex_category), "xb"),
					getSpinnerXB(xb_xb, xbIn),true));
			stringList.add(new InputItemSpinner("民族", getSZ(getResources().getStringArray(R.array.nation_category), "mz"),
					getSpinnerXB(mz_xb, mzIn),true));
			stringList.add(new InputItemSpinner("体型", getSZ(getResources().getStringArray(R.array.swry_tx_category), "tx"),
					getSpinnerXB(tx_xb, txIn),true));
			stringList.add(new InputItemSpinner("脸型", getSZ(getResources().getStringArray(R.array.swry_lx_category), "lx"),
					getSpinnerXB(lx_xb, lxIn),true));
			stringList.add(new InputItemText("活动区域",hdqyIn,true));
			InputItemButton btnsearch = new InputItemButton(getString(R.string.save));
			btnsearch.setLeftBtnListener(searchListener);
			stringList.add(btnsearch);
			m_gridView.AppendData(stringList);
			dataList = m_gridView.GetData();
			// These casts depend on the insertion order above (indices 0 to 6, with the save
			// button at 7); reordering the items requires changing these indices too.
			rylx_Spinner = (InputItemSpinner) dataList.get(0);
			bm_adpterBase = (InputItemText) dataList.get(1);
			xb_Spinner = (InputItemSpinner) dataList.get(2);
			mz_Spinner = (InputItemSpinner) dataList.get(3);
			tx_Spinner = (InputItemSpinner) dataList.get(4);
			lx_Spinner = (InputItemSpinner) dataList.get(5);
			hdqy_adpterBase = (InputItemText) dataList.get(6);
			hdqy_adpterBase.SetHeight();
		}
	}
	
	/**
	 * Splits each "code=label" entry on "=", so "02=X" at index 3 stores "02" in the code array
	 * and "X" in the label array at index 3. The bz tag chooses which field pair is replaced, and
	 * only the labels are returned; a null or empty input, or an unknown tag, returns null.
	 */
	private String[] getSZ(String[] str,String bz){
		if(str!=null && str.length>0){
			if(bz.equals("rylx")){
				rylx_xb = new String[str.length];
				rylx_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null && spStr.length>0){
						rylx_xb[i] = spStr[0];
						rylx_[i] = spStr[1];
					}
				}
				return rylx_;
			}else if(bz.equals("xb")){
				xb_xb = new String[str.length];
				xb_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null && spStr.length>0){
						xb_xb[i] = spStr[0];
						xb_[i] = spStr[1];
					}
				}
				return xb_;
			}else if(bz.equals("mz")){
				mz_xb = new String[str.length];
				mz_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null && spStr.length>0){
						mz_xb[i] = spStr[0];
						mz_[i] = spStr[1];
					}
				}
				return mz_;
			}else if(bz.equals("tx")){
				tx_xb = new String[str.length];
				tx_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null && spStr.length>0){
						tx_xb[i] = spStr[0];
						tx_[i] = spStr[1];
					}
				}
				return tx_;
			}else if(bz.equals("lx")){
				lx_xb = new String[str.length];
				lx_ = new String[str.length];
				for(int i=0;i<str.length;i++){
					String[] spStr = str[i].split("=");
					if(spStr!=null && spStr.length>0){
						lx_xb[i] = spStr[0];
						lx_[i] = spStr[1];
					}
				}
				return lx_;
			}
		}
		return null;
	}
	
	/**
	 * getString throws when a key is missing, so parsing stops at the first absent key: fields
	 * read before it keep their values, and the rest stay null. Blank or malformed input leaves
	 * every field unchanged.
	 */
	private void getIntentValue(String str){
		if(str!=null && !str.trim().equals("")){
			try {
				JSONObject obj = new JSONObject(str);
				if(obj!=null && obj.length()>0){
					xbIn = obj.getString("XB_");
					mzIn = obj.getString("MZ_");
					txIn = obj.getString("TX_");
					lxIn = obj.getString("LX_");
					rylxIn = obj.getString("RYLX_");
					swrybh = obj.getString("SWRYBH");
					bmIn = obj.getString("BM");
					hdqyIn = obj.getString("HDQY");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear search for the code's position, used as the spinner's initial selection; for example,
	 * a code found at index 2 selects the third label. A code that is not found, or a null array,
	 * falls back to position 0.
	 */
	private int getSpinnerXB(String[] xb,String str) {
		if (xb != null && xb.length > 0) {
			for (int i = 0; i < xb.length; i++) {
				if(xb[i].equals(str)){
					return i;
				}
			}
		}
		return 0;
	}

	private void checkAll() {
		// Each spinner result is read as a position and converted back to its code through the
		// matching *_xb array.
		rylxIn = getCode(rylx_xb,rylx_Spinner.GetStringResult());
		bmIn = bm_adpterBase.GetStringResult();
		xbIn = getCode(xb_xb,xb_Spinner.GetStringResult());;
		mzIn = getCode(mz_xb,mz_Spinner.GetStringResult());;
		txIn = getCode(tx_xb,tx_Spinner.GetStringResult());
		lxIn = getCode(lx_xb,lx_Spinner.GetStringResult());
		hdqyIn = hdqy_adpterBase.GetStringResult();
		// 判断人员类型
		if(rylxIn==null || rylxIn.trim().equals("")){
			Toast.makeText(SwryUpdateActivity.this, "请选择人员类型", Toast.LENGTH_SHORT).show();
			return;
		}
		// 判断别名
		if(bmIn==null || bmIn.equals("")){
			Toast.makeText(SwryUpdateActivity.this, "请填写别名", Toast.LENGTH_SHORT).show();
			return;
		}
		if(xbIn==null){
			Toast.makeText(SwryUpdateActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
		}else if(mzIn==null){
			Toast.makeText(SwryUpdateActivity.this, "请选择民族", Toast.LENGTH_SHORT).show();
		}else if(txIn==null){
			Toast.makeText(SwryUpdateActivity.this, "请选择体型", Toast.LENGTH_SHORT).show();
		}else if(lxIn==null){
			Toast.makeText(SwryUpdateActivity.this, "请选择脸型", Toast.LENGTH_SHORT).show();
		}else if(hdqyIn==null || hdqyIn.equals("")){
			Toast.makeText(SwryUpdateActivity.this, "请填写活动区域", Toast.LENGTH_SHORT).show();
		}else{
			// The loading indicator shown here is closed by addHandler once the worker thread
			// reports back.
			ShowLoading(SwryUpdateActivity.this, "正在修改数据...");
			Thread upSwryThread = new Thread(new upSwryHandler());
			upSwryThread.start();
		}
	}

	/**
	 * Parses the spinner result as an index into the code array; for example, "1" with {"01","02"}
	 * gives "02". A null or empty result, or a null or empty array, gives "" rather than null.
	 */
	private String getCode(String[] value,String xb) {
		String s = "";
		if(value!=null && value.length>0){
			if(xb!=null && !xb.equals("")){
				int x = Integer.parseInt(xb);
				s = value[x];
			}
		}
		return s;
	}

	// 保存
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Skips the click when Validate.isFastClick returns true, which keeps rapid taps from
			// starting several uploads.
			if (!Validate.isFastClick()) {
				checkAll();
			}
		}
	}
	
    /**
     * Runs off the main thread because doPost blocks on the network. Every path sends exactly one
     * message carrying a boolean "result", so the loading indicator is always closed.
     */
    class upSwryHandler implements Runnable{
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("SWRYBH", swrybh));
			params.add(new BasicNameValuePair("RYLX", rylxIn));
			params.add(new BasicNameValuePair("BM", bmIn));
			params.add(new BasicNameValuePair("XB", xbIn));
			params.add(new BasicNameValuePair("MZ", mzIn));
			params.add(new BasicNameValuePair("TX", txIn));
			params.add(new BasicNameValuePair("LX", lxIn));
			params.add(new BasicNameValuePair("HDQY", hdqyIn));
			// Operator and unit are taken from the "policeInfo" preferences; they are sent as null
			// when the keys are absent.
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			// The timeout is a static field on OptRequest, set here just before this request is
			// made.
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/swry/updateSwry.action",params,SwryUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by!=null){
				try {
					// The reply bytes are parsed as a protobuf Info.Msg; a null response and bytes
					// that cannot be parsed are both reported as failure.
					Info.Msg msg = Info.Msg.parseFrom(by);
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
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper, and handleMessage can update the UI safely from results sent by
     * the worker.
     */
    Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			if (result) {
				Toast.makeText(SwryUpdateActivity.this, "三无人员变更成功", Toast.LENGTH_LONG).show();
			} else {
				// Success only shows a toast and leaves the screen open; failure shows a dialog
				// through the base class's DialogBox.
				DialogBox(SwryUpdateActivity.this, "三无人员变更失败！");
			}
		}
	};
}
