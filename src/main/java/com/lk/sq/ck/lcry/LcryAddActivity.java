/*
 * A form for registering that a person has moved out. It builds five rows: four spinners filled
 * from "code=name" string-array resources and one date text field preset to today as yyyyMMdd.
 * getSZ splits each resource entry, keeping the codes and the display names in parallel arrays,
 * and returns the names for the spinner. On save, a background thread reads the chosen positions
 * and turns each into its code. It posts those codes together with the person identifiers from the
 * Intent and the operator details from the "policeInfo" preferences, then parses the protobuf
 * reply. It reports the result to addHandler, which closes the loading indicator and shows a
 * dialog on success or a toast on failure. initData has to run before any save, because saving
 * indexes the code arrays that getSZ fills.
 */
package com.lk.sq.ck.lcry;

import android.content.Context;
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
 * 流出人员登记
 */
public class LcryAddActivity extends TopBarActivity {
	/**
	 * Stays null if the layout has no InputContainer, and in that case initData builds nothing.
	 */
	InputContainer m_gridView = null;
	/**
	 * Row positions 0 to 4 come from the order in initData, and AddJzHandler reads them back by
	 * those same fixed indexes.
	 */
	private List<InputItemBase> dataList;
	private String sfzh,rybh,xm;
	private InputItemSpinner lcrylb_adpterBase;
	private InputItemSpinner lcyy_adpterBase;
	private InputItemSpinner qx_adpterBase;
	private InputItemText lcrq_adpterBase;
	private InputItemSpinner zxbs_adpterBase;
	

	/**
	 * Each code array is filled in parallel with its name array, so index i in both refers to the
	 * spinner item at position i.
	 */
	private String[] lcrylb_xb;//保存code内容
	private String[] lcrylb_;//保存name内容
	private String[] lcyy_xb;//保存code内容
	private String[] lcyy_;//保存name内容
	private String[] qx_xb;//保存code内容
	private String[] qx_;//保存name内容
	private String[] zxbs_xb;//保存code内容
	private String[] zxbs_;//保存name内容
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "流出人员登记", R.drawable.control_back, getString(R.string.save));
        this.setLeftBtnListener(new TopBarActivity.OnClickBack());
        this.setRightBtnListener(new OnClickSaveListener());
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
        Intent intent = getIntent();
        rybh = intent.getStringExtra("rybh");
        xm = intent.getStringExtra("xm");
        sfzh = intent.getStringExtra("sfzh");
    }

    /**
     * Row 1 is the date field, which is preset to the current date so the user only has to change
     * it when it differs.
     */
    private void initData() {if (m_gridView != null) {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();
            stringList.add(new InputItemSpinner("人员类别",getSZ(getResources().getStringArray(R.array.lcrylb_category), "lcrylb"), true));
            stringList.add(new InputItemText("流出日期", "", true));
            stringList.add(new InputItemSpinner("流出原因",getSZ(getResources().getStringArray(R.array.lcyy_category), "lcyy"), true));
            stringList.add(new InputItemSpinner("去向",getSZ(getResources().getStringArray(R.array.wcqx_category), "qx"), true));
            // The key passed here is "zcbs", which is the key the zxbs branch of getSZ checks for.
            stringList.add(new InputItemSpinner("注销标识", getSZ(getResources().getStringArray(R.array.zxbs_category), "zcbs"), true));
            m_gridView.AppendData(stringList);
           dataList=m_gridView.GetData();
           lcrq_adpterBase =(InputItemText) dataList.get(1);
           lcrq_adpterBase.SetValue(Validate.getCurrentDateFormat("yyyyMMdd"));
        }
    }
    /**
     * Splits entries such as "1=abc" into the code "1" and the name "abc", stores both, and
     * returns the names. It returns null for a null or empty array, or for a key no branch
     * matches.
     */
    public String[] getSZ(String[] str,String bz) {
		if (str != null && str.length > 0) {
			if (bz.equals("lcrylb")) {
				lcrylb_xb = new String[str.length];
				lcrylb_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						lcrylb_xb[i] = spStr[0];
						lcrylb_[i] = spStr[1];
					}
				}
				return lcrylb_;
			}else if(bz.equals("lcyy")){
				lcyy_xb = new String[str.length];
				lcyy_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						lcyy_xb[i] = spStr[0];
						lcyy_[i] = spStr[1];
					}
				}
				return lcyy_;
			}else if(bz.equals("qx")){
				qx_xb = new String[str.length];
				qx_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						qx_xb[i] = spStr[0];
						qx_[i] = spStr[1];
					}
				}
				return qx_;
			}else if(bz.equals("zcbs")){
				zxbs_xb = new String[str.length];
				zxbs_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String[] spStr = str[i].split("=");
					if (spStr != null && spStr.length > 0) {
						zxbs_xb[i] = spStr[0];
						zxbs_[i] = spStr[1];
					}
				}
				return zxbs_;
			}
		}
		return null;
	}
    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // isFastClick suppresses rapid repeat taps, so a double tap does not start two
            // inserts.
            if (!Validate.isFastClick()) {          	
                ShowLoading(LcryAddActivity.this, "正在添加数据...");

                // The network call runs off the UI thread, and the outcome comes back only through
                // addHandler.
                Thread addJzThread = new Thread(new AddJzHandler());
                addJzThread.start();
            }
        }
    }
    class OnClickSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	LcryAddActivity.this.finish();
        }
    }

    /**
     * The handler is created when the activity is constructed, so its messages are handled on the
     * main thread, where it is safe to update the UI and call CloseLoading.
     */
    Handler addHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            CloseLoading();
            // A message without "result" reads as false and is treated as a failure.
            boolean result = msg.getData().getBoolean("result");
            if (result)
            {
            	DialogBox(LcryAddActivity.this, "人员流出添加成功");
            }
            else
            {
                Toast.makeText(LcryAddActivity.this, "添加流出信息失败，请重试！", Toast.LENGTH_LONG).show();
            }
        }
    };
    class AddJzHandler implements Runnable {
        @Override
        public void run() {

            //添加
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);	
            // The rows are read again at save time so the thread sees the user's current choices.
            dataList= m_gridView.GetData();
            //流出人员类别
            lcrylb_adpterBase = (InputItemSpinner)dataList.get(0);
            //流出日期
            lcrq_adpterBase = (InputItemText) dataList.get(1);
            //流出原因
            lcyy_adpterBase = (InputItemSpinner) dataList.get(2);
            //去向
            qx_adpterBase = (InputItemSpinner) dataList.get(3);
            //注销标识
            zxbs_adpterBase = (InputItemSpinner) dataList.get(4);
            // Each spinner result is parsed as its selected position and used as an index into the
            // matching code array. For example, position 2 with codes {"10","20","30"} sends "30".
            int lcrylb = Integer.parseInt(lcrylb_adpterBase.GetStringResult());
            int lcyy = Integer.parseInt(lcyy_adpterBase.GetStringResult());
            int qx = Integer.parseInt(qx_adpterBase.GetStringResult());
            int zxbs = Integer.parseInt(zxbs_adpterBase.GetStringResult());
            
            params.add(new BasicNameValuePair("XM", xm));
            params.add(new BasicNameValuePair("GMSFHM", sfzh));
            params.add(new BasicNameValuePair("RYBH", rybh));
            params.add(new BasicNameValuePair("LCRQ", lcrq_adpterBase.GetStringResult()));//流出日期
            params.add(new BasicNameValuePair("LCRYLB", lcrylb_xb[lcrylb]));//流出人员类别
            params.add(new BasicNameValuePair("LCYY", lcyy_xb[lcyy]));//流出原因
            params.add(new BasicNameValuePair("QX", qx_xb[qx]));//去向
            params.add(new BasicNameValuePair("ZXBS", zxbs_xb[zxbs]));//注销标识
            // getString returns null when the preferences hold no operator id or unit code.
            params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));//操作人
            params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));//操作单位代码
            //日志
            params.add(new BasicNameValuePair("logInfo",getLogMsg("RKGL", "人口管理-流出人员新增","人员编号="+ rybh,"1")));
            // The timeout is set on OptRequest itself to 30000 ms before the post.
            OptRequest.timeout=30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lcry/insertLcry.action", params, LcryAddActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // A null response, a reply that cannot be parsed, and a false message flag all lead to
            // result=false. Every path sends exactly one message, so the loading indicator is
            // always closed.
            if (by != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(by);
                    if (msg.getMessage()) {
                        bundle.putBoolean("result", true);
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    } else {
                        bundle.putBoolean("result", false);
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    addHandler.sendMessage(message);
                }

            } else {
                bundle.putBoolean("result", false);
                message.setData(bundle);
                addHandler.sendMessage(message);
            }
        }
    }
}
