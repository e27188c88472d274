/*
 * Adds a new record for the person in the rybh extra, using three spinners (ycw, yfw, yc) filled
 * from "code=label" string arrays. Tapping save checks the yc choice, then AddTmtzHandler posts
 * the selected codes to /tmtz/insertYctz.action on a worker thread. The outcome returns as a
 * "result" boolean to addHandler, which on success starts getTmtz to fetch
 * /tmtz/getBaseList.action for the same rybh. tmtzHandler then opens TmtzListActivity with the
 * JSON and closes this screen. Positions 0, 1 and 2 of the container's data are assumed to be ycw,
 * yfw and yc, matching the order initData appends them.
 */
package com.lk.sq.ck.tmtz;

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
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YctzAddActivity extends TopBarActivity
{
	/**
	 * initData adds the spinners only when this is non-null.
	 */
	InputContainer                       m_gridView	= null;
	private List<InputItemBase> dataList;
	private InputItemSpinner ycw_adpterBase;
	private InputItemSpinner yfw_adpterBase;
	private InputItemSpinner yc_adpterBase;
	private String rybh;
	/**
	 * Parallel arrays filled by getSZ, one pair per spinner: the *_xb array holds the code left of
	 * "=" and the *_ array the label right of it, at the same index.
	 */
	private String[] ycw_xb;
	private String[] ycw_;
	private String[] yfw_xb;
	private String[] yfw_;
	private String[] yc_xb;
	private String[] yc_;
	/**
	 * Built on the thread that constructs the activity, so handleMessage runs there and may show
	 * UI. On a successful insert it chains the list reload rather than finishing directly.
	 */
	Handler addHandler = new Handler() {
		@Override
        public void handleMessage(Message msg)
        {
			YctzAddActivity.this.CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            if(result)
            {
            	YctzAddActivity.this.ShowLoading(YctzAddActivity.this, "正在查询数据...");
            	Thread tmtzThread = new Thread(new getTmtz());
                tmtzThread.start();
            }else
            { 
            	Toast.makeText(YctzAddActivity.this, "添加牙齿特征信息失败，请重试！", Toast.LENGTH_LONG).show();
            }
        }
    };
   /**
    * Receives getTmtz's outcome. The list columns are ordered YFW, YCW, YC, unlike the spinner
    * order, and each showField label lines up by index with its getName key.
    */
   Handler tmtzHandler = new Handler() {
	@Override
    public void handleMessage(Message msg)
    {
		YctzAddActivity.this.CloseLoading();
        boolean result = msg.getData().getBoolean("result");
        if(result)
        {
            String jsonStr = msg.getData().getString("jsons");
            Intent i = new Intent();
            i.putExtra("showField", new String[]
            { "牙方位", "牙齿位", "牙" });
            i.putExtra("getName", new String[]
            { "YFW", "YCW", "YC" });
            i.putExtra("jsons", jsonStr);
            i.putExtra("rybh", rybh);
            i.setClass(YctzAddActivity.this, TmtzListActivity.class);
            YctzAddActivity.this.startActivity(i);
            YctzAddActivity.this.finish();
        }else{
        	// Shows the "msg" text set by getTmtz, which tells a parse failure apart from a null
        	// or empty response.
        	Toast.makeText(YctzAddActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
        }
     }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "牙齿特征登记", R.drawable.control_back,getString(R.string.save));
    	setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		initData();
		// rybh is read after initData because initData does not use it; it is only needed later
		// when a worker thread posts it.
		rybh = getIntent().getStringExtra("rybh");
   }
    /**
     * 页面初始化数据
     */
    private void initData()
    {
        if(m_gridView != null)
        {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();
            stringList.add(new InputItemSpinner("牙齿位", getSZ(getResources().getStringArray(R.array.tm_ycw_category), "tm_ycw")));
            stringList.add(new InputItemSpinner("牙方位", getSZ(getResources().getStringArray(R.array.tm_yfw_category), "tm_yfw")));
            // Only this spinner is built with the extra true argument, and it is also the only one
            // the save listener checks.
            stringList.add(new InputItemSpinner("牙", getSZ(getResources().getStringArray(R.array.tm_yc_category), "tm_yc"), true));
            m_gridView.AppendData(stringList);
        }
    }
    /**
     * 下拉列表
     */
    public String[] getSZ(String[] str, String bz)
    {
        // Splits each entry on "=": for an entry "K=V", K is stored in the matching *_xb array and
        // V in the returned label array at the same index. Returns null for a null or empty str,
        // or for a bz other than "tm_ycw", "tm_yfw" or "tm_yc".
        if(str != null && str.length > 0)
        {
            if(bz.equals("tm_ycw"))
            {
                // 定义下拉列表
                ycw_xb = new String[str.length];
                ycw_ = new String[str.length];
                for(int i = 0; i < str.length; i++)
                {
                    String[] spStr = str[i].split("=");
                    if(spStr != null && spStr.length > 0)
                    {
                        ycw_xb[i] = spStr[0];
                        ycw_[i] = spStr[1];
                    }
                }
                return ycw_;
            }else if(bz.equals("tm_yfw"))
            {
                // 定义下拉列表
                yfw_xb = new String[str.length];
                yfw_ = new String[str.length];
                for(int i = 0; i < str.length; i++)
                {
                    String[] spStr = str[i].split("=");
                    if(spStr != null && spStr.length > 0)
                    {
                        yfw_xb[i] = spStr[0];
                        yfw_[i] = spStr[1];
                    }
                }
                return yfw_;
            }else if(bz.equals("tm_yc"))
            {
                // 定义下拉列表
                yc_xb = new String[str.length];
                yc_ = new String[str.length];
                for(int i = 0; i < str.length; i++)
                {
                    String[] spStr = str[i].split("=");
                    if(spStr != null && spStr.length > 0)
                    {
                        yc_xb[i] = spStr[0];
                        yc_[i] = spStr[1];
                    }
                }
                return yc_;
            }
        }
        return null;
    }
    class OnClickSearchListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			YctzAddActivity.this.finish();
		}
	}
	class OnClickSaveListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// A tap that Validate.isFastClick flags is ignored, so a quick repeat does not start a
			// second insert thread.
			if(Validate.isFastClick())
			{
				return;
			}
			else
			{
				dataList = m_gridView.GetData();
				yc_adpterBase = (InputItemSpinner) dataList.get(2);
				String str1 = yc_adpterBase.GetStringResult();
				// Only the third spinner (yc) is checked: an empty GetStringResult stops the save
				// with a toast. The ycw and yfw choices are not validated here.
				if(str1.length() == 0)
				{
					Toast.makeText(YctzAddActivity.this, "牙齿必填添加", Toast.LENGTH_LONG).show();
					return;
				}
				else
				{
					ShowLoading(YctzAddActivity.this, "正在添加数据...");
					Thread TLthread = new Thread(new AddTmtzHandler());
					TLthread.start();
				}
			}
		}
	}
  
	class getTmtz implements Runnable
	{
		@Override
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// OptRequest.timeout is static and shared, so it is reset to 30000 before each post.
			OptRequest.timeout = 30000;
			final byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/tmtz/getBaseList.action", params, YctzAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or empty body is reported as a network problem; any exception while parsing
			// becomes "查询信息失败".
			if(by != null && by.length > 0)
			{
				try
				{
					final Info.Msg msg = Info.Msg.parseFrom(by);
					final String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					tmtzHandler.sendMessage(message);
				}
				catch(Exception e)
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					tmtzHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				tmtzHandler.sendMessage(message);
			}
		}
	}

	class AddTmtzHandler implements Runnable
	{
		@Override
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// CZR and CZDW come from the "policeInfo" preferences; a missing key yields null
			// through getString's default.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			dataList = m_gridView.GetData();
			ycw_adpterBase = (InputItemSpinner) dataList.get(0);
			yfw_adpterBase = (InputItemSpinner) dataList.get(1);
			yc_adpterBase = (InputItemSpinner) dataList.get(2);
			// Each result is parsed as a decimal position and looked up in the matching *_xb
			// array, so the code half of the chosen entry is posted. A non-numeric result throws
			// NumberFormatException.
			int tmyc = Integer.parseInt(yc_adpterBase.GetStringResult());
			int tmycw = Integer.parseInt(ycw_adpterBase.GetStringResult());
			int tmyfw = Integer.parseInt(yfw_adpterBase.GetStringResult());
			params.add(new BasicNameValuePair("YC", yc_xb[tmyc]));// 牙齿
			params.add(new BasicNameValuePair("YCW", ycw_xb[tmycw]));// 牙齿位
			params.add(new BasicNameValuePair("YFW", yfw_xb[tmyfw]));// 牙方位
			params.add(new BasicNameValuePair("RYBH", rybh));// 人员编号
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			OptRequest.timeout = 30000;
			final byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/tmtz/insertYctz.action", params, YctzAddActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by != null)
			{
				try
				{
					final Info.Msg msg = Info.Msg.parseFrom(by);
					// The insert counts as successful only when the parsed Msg's message flag is
					// true. A false flag, a parse failure and a null response all send
					// result=false to addHandler.
					if(msg.getMessage())
					{
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
						
				}
				catch(InvalidProtocolBufferException e)
				{
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			}
			else{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}
	}

}
