/*
 * Edits one existing record identified by the tstzbh extra. Two spinners are filled from
 * "code=label" string-array resources and preselected with the bw and tsbj extras. The save button
 * posts the chosen codes to /tstz/updateTstz.action on a worker thread. Each worker reports back
 * through a Handler Message whose bundle carries a boolean "result". On success, updateHandler
 * starts getTstz to reload the list for rybh, and tstzHandler then opens TstzListActivity with
 * that JSON and finishes this screen.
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

public class TstzUpdateActivity extends TopBarActivity
{
	/**
	 * Looked up in onCreate; initData only builds the spinners when this is non-null.
	 */
	InputContainer		m_gridView	= null;
	/**
	 * Record id from the launching Intent, sent unchanged as TSBJBH when updating.
	 */
	private String		tstzbh;
	private String		tsbj;
	private String		bw;
	private List<InputItemBase> dataList;
	private InputItemSpinner	bw_adpterBase;
	private InputItemSpinner	tsbj_adpterBase;
	private String rybh;
	/**
	 * Parallel arrays filled by getSZ: tsbw_xb holds the code left of "=" in each resource entry
	 * and tsbw_ the label to its right, at the same index, so a spinner position maps straight to
	 * the code that is posted.
	 */
	private String[] tsbw_xb;
	private String[] tsbw_;
	private String[] tsbj_xb;
	private String[] tsbj_;
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and may
	 * touch the UI. It receives updateLcHandler's outcome and on success chains a reload instead
	 * of closing at once.
	 */
	Handler												updateHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			TstzUpdateActivity.this.CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if(result)
			{
				TstzUpdateActivity.this.ShowLoading(TstzUpdateActivity.this, "正在查询数据...");
				Thread tstzThread = new Thread(new getTstz());
				tstzThread.start();
			}
			else
			{
				Toast.makeText(TstzUpdateActivity.this,"特殊特征修改失败！", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Receives getTstz's outcome; showField labels and getName keys are parallel arrays, so the
	 * same index in each describes one column of the list.
	 */
	Handler												tstzHandler		= new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			TstzUpdateActivity.this.CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if(result)
			{
				String jsonStr = msg.getData().getString("jsons");
				Intent i = new Intent();
				i.putExtra("showField", new String[]
				{"部位","特殊标记", "登记日期" });
				i.putExtra("getName", new String[]
				{"BW", "TSBJ", "DJRQ" });
				i.putExtra("jsons", jsonStr);
				i.putExtra("rybh", rybh);
				i.setClass(TstzUpdateActivity.this, TstzListActivity.class);
				TstzUpdateActivity.this.startActivity(i);
				// Finishing after startActivity removes this edit screen from the back stack, so
				// Back from the list does not return here.
				TstzUpdateActivity.this.finish();
	        }else{
	        	Toast.makeText(TstzUpdateActivity.this,"特殊特征修改成功，" + msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
	        }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "特殊特征维护", R.drawable.control_back, getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		m_gridView = (InputContainer)findViewById(R.id.InputContainer);
		Intent intent = getIntent();
		tstzbh = intent.getStringExtra("tstzbh");//特殊特征编号
		tsbj =  intent.getStringExtra("tsbj");//特殊标记
		bw= intent.getStringExtra("bw");//部位
		rybh=intent.getStringExtra("rybh");//获取传过来的人员编号
		// initData must run after the extras are read, because it preselects the spinners with bw
		// and tsbj.
		initData();
	}

    /**
     * 页面初始化数据
     */
    private void initData() {
		if (m_gridView != null) {
			List<InputItemBase> stringList = new ArrayList<InputItemBase>();

			stringList.add(new InputItemSpinner("部位",
					getSZ(getResources().getStringArray(R.array.tstzbw_category), "tsbw")));

			stringList.add(new InputItemSpinner("特殊标记",
					getSZ(getResources().getStringArray(R.array.tstzbj_category), "tsbj")));

			m_gridView.AppendData(stringList);
			// The spinners are fetched back by position: index 0 is the first item appended above
			// and index 1 the second. Reordering the add calls changes which array each spinner is
			// matched with on save.
			dataList=m_gridView.GetData();
			bw_adpterBase = (InputItemSpinner) dataList.get(0);
			tsbj_adpterBase=(InputItemSpinner)dataList.get(1);
			
			//赋原值显示
			bw_adpterBase.SetSelect(bw);
			tsbj_adpterBase.SetSelect(tsbj);
		}

    }

    /**
     * 下拉列表
     */
    public String[] getSZ(String[] str, String bz) {
        // Splits each entry on "=": for an entry "K=V", code K goes to the *_xb array and label V
        // to the returned array at the same index. Returns null when str is null or empty, or when
        // bz is neither "tsbw" nor "tsbj".
        if (str != null && str.length > 0) {
            if (bz.equals("tsbw")) {
                //定义下拉列表
                tsbw_xb = new String[str.length];
                tsbw_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        tsbw_xb[i] = spStr[0];
                        tsbw_[i] = spStr[1];
                    }
                }
                return tsbw_;
            }else if (bz.equals("tsbj")) {
                //定义下拉列表
                tsbj_xb = new String[str.length];
                tsbj_ = new String[str.length];
                for (int i = 0; i < str.length; i++) {
                    String[] spStr = str[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        tsbj_xb[i] = spStr[0];
                        tsbj_[i] = spStr[1];
                    }
                }
                return tsbj_;
            }
        }
        return null;
    }
	
	
	class OnClickSearchListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			TstzUpdateActivity.this.finish();
		}
	}

	class OnClickSaveListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// A tap that Validate.isFastClick flags is ignored, so a quick repeat does not start a
			// second update thread.
			if(Validate.isFastClick())
			{
				return;
			}
			else
			{
               dataList = m_gridView.GetData();
			   bw_adpterBase = (InputItemSpinner) dataList.get(0);
			   tsbj_adpterBase=(InputItemSpinner)dataList.get(1);
			   
			   // The result is parsed as a decimal position into the arrays from getSZ; text that
			   // is not an int throws NumberFormatException here.
			   int _bw=Integer.parseInt(bw_adpterBase.GetStringResult());
			   int _tsbj=Integer.parseInt(tsbj_adpterBase.GetStringResult());
			
			String bw  = tsbw_[_bw];
			String YC_tsbj = tsbj_[_tsbj];
			
			// Saving is refused only when both spinners show "请选择"; one real choice is enough to
			// proceed.
			if(bw.equals("请选择")&&YC_tsbj.equals("请选择"))
			{
				Toast.makeText(TstzUpdateActivity.this, "请选择信息", Toast.LENGTH_SHORT).show();
				return;		
			}
			else
			{
				ShowLoading(TstzUpdateActivity.this,"正在更新数据...");
				Thread addJzThread = new Thread(new updateLcHandler());
				addJzThread.start();
			  }
			}
		}
	}
	class getTstz implements Runnable
	{

		@Override
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			// OptRequest.timeout is static and shared, so it is set to 30000 before every post.
			OptRequest.timeout = 30000;
			final byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/tstz/getBaseList.action", params, TstzUpdateActivity.this);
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
					tstzHandler.sendMessage(message);
				}
				catch(Exception e)
				{
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					tstzHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				tstzHandler.sendMessage(message);
			}
		}
	}
	class updateLcHandler implements Runnable
	{
		@Override
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// CZR and CZDW come from the "policeInfo" preferences; a missing key gives null
			// through the default passed to getString.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);

			dataList = m_gridView.GetData();
			bw_adpterBase = (InputItemSpinner) dataList.get(0);
			tsbj_adpterBase=(InputItemSpinner)dataList.get(1);

			//接口数据参数
			int _bw=Integer.parseInt(bw_adpterBase.GetStringResult());
			int _tsbj=Integer.parseInt(tsbj_adpterBase.GetStringResult());


			// Posts the code halves (*_xb) at the selected positions, not the labels shown in the
			// spinners.
			params.add(new BasicNameValuePair("BW",tsbw_xb[_bw]));//部位
			params.add(new BasicNameValuePair("TSBJ",tsbj_xb[_tsbj]));//特殊标记
			params.add(new BasicNameValuePair("TSBJBH",tstzbh));//特殊标记ID
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			OptRequest.timeout = 30000;
			final byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/tstz/updateTstz.action", params,TstzUpdateActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if(by != null)
			{
				try
				{
					Info.Msg msg = Info.Msg.parseFrom(by);
					// The update counts as successful only when the parsed Msg's message flag is
					// true. A false flag, a parse failure and a null response all send
					// result=false to updateHandler.
					if(msg.getMessage())
					{
						bundle.putBoolean("result", true);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					}else{
						bundle.putBoolean("result", false);
						message.setData(bundle);
						updateHandler.sendMessage(message);
					}
				}
				catch(InvalidProtocolBufferException e)
				{
					bundle.putBoolean("result", false);
					message.setData(bundle);
					updateHandler.sendMessage(message);
				}
			}
			else
			{
				bundle.putBoolean("result", false);
				message.setData(bundle);
				updateHandler.sendMessage(message);
			}
		}
     }
	}
