/*
 * Shows a list of protection facilities for one organization, passed in as a JSON array string,
 * with edit, detail and delete buttons on each row, plus an add button in the top bar. Row clicks
 * go through doItemClick to one of three actions, and each action reads the record at the same row
 * index from the shared array arr. Edit and delete first check pdQx against the logged-in officer
 * stored in the "policeInfo" preferences. A confirmed delete runs a background post whose boolean
 * result comes back through ffssHandler, which closes the screen on success.
 */
package com.lk.sq.dwgl.ffss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapterOne;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防范设施管理
 */
public class FfssglList extends TopBarActivity {

	/**
	 * Organization number from the "jgbh" extra; adding is blocked while it is null or blank.
	 */
	String jgbh="";//机构编号
	String jgmc="";//机构名称
	/**
	 * Set by cancellationCyry before the confirm dialog, then read later by the zxFfss worker
	 * thread.
	 */
	String ffssbh="";//防范设施编号
	String djr="";//登记人 
	/**
	 * Officer id ("jyid") of the current user, compared with djr in pdQx.
	 */
	String djr_;//对比登记人
	private String jsons;
	/**
	 * Created when the activity is built, so handleMessage runs on the main thread even though
	 * zxFfss sends from a worker thread; a true "result" toasts success and finishes the screen.
	 */
	Handler ffssHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Message ms = msg;
			Bundle data = ms.getData();
			boolean isFlag = data.getBoolean("result");
			if (isFlag) {
				Toast.makeText(FfssglList.this, "防范设施删除成功", Toast.LENGTH_SHORT).show();
				finish();   
			} else {
				Toast.makeText(FfssglList.this, "防范设施删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//创建层
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				getString(R.string.dan_wei_list), R.drawable.control_back,
				getIntent().getStringExtra("num") + "    新增");
		setRightBtnListener(new OnClickAppendListener());
		setLeftBtnListener(new TopBarActivity.OnClickBack());
		//自己业务
		createListViewLayout();
	}

	
	private void createListViewLayout() {
		Intent getIn = getIntent();
		jgbh=getIn.getStringExtra("jgbh");
		jgmc=getIn.getStringExtra("dwmc");
		jsons=getIn.getStringExtra("jsons");
		// A null or empty "jsons" extra leaves the list view without an adapter, so no rows are
		// shown.
		if (jsons!=null && !jsons.equals("")) {
			String[] BtnTextList = new String[]{"修改","详细信息","删除"};
			// showField and getName are paired by index: the column "设施类别" shows SSLB_NAME and
			// "登记日期" shows DJRQ.
			String[] showField=new String[]{"设施类别","登记日期"};
			String[] getName=new String[]{"SSLB_NAME","DJRQ"};
			TableListAdapterOne tableAdapter = new TableListAdapterOne(this,showField
					, BtnTextList);
			
			//解析json
			arr=getArray(jsons);
			
			//添加数据
			if (arr!=null) {
				// Rows are appended in array order, so the row number passed to a click handler is
				// used directly as the index into arr.
				for (int i = 0; i < arr.length(); i++) {
					try {
						tableAdapter.AppendData(getStr(arr.getJSONObject(i), getName));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			}
	
			//单击
			tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {

				@Override
				public void onItemClick(int row, int col) {
					doItemClick(row,col);
				}

			});

			ListView listView=(ListView) findViewById(R.id.list_view);
			listView.setAdapter(tableAdapter);

		}

	}
	private JSONArray arr;
	/**
	 * 新增
	 *
	 */
	class OnClickAppendListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// trim() makes a whitespace-only number count as missing, the same as null.
			if(jgbh!=null && jgbh.trim().length()>0){
				Intent in=new Intent(FfssglList.this, FfssAddActivity.class);
				in.putExtra("JGBH", jgbh);
				in.putExtra("DWMC", jgmc);
				startActivity(in);
				finish();
			} else {
				Toast.makeText(FfssglList.this, "机构编号为空,不能添加防范设施", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void doItemClick(int row, int col) {
		// Column indexes follow BtnTextList: 0 is edit, 1 is detail, 2 is delete.
		switch (col) {
			case 0:
				gotoManage(row);
				break;
			case 1:
				gotoEmployeeInfo(row);
				break;
			case 2:
				cancellationCyry(row);
				break;
			default:
				break;
		}
	}

	/**
	 * 修改防范设施
	 * @param row
	 */
	private void gotoManage(int row) {
		try {
			//查看是否是本人信息是否有权限
			djr_= getSharedPreferences("policeInfo", MODE_APPEND).getString("jyid", null);
			djr=arr.getJSONObject(row).getString("DJR");
			if (pdQx()) {
				Intent intent = new Intent(this, FfssEdit.class);
				String json_str = arr.getJSONObject(row).toString();
				intent.putExtra("json_str", json_str);
				startActivity(intent);
			} else {
				Toast.makeText(this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoEmployeeInfo(int row) {
		try {
			Intent in=new Intent(this, FfssInfoActivity.class);
			in.putExtra("jsons", arr.getJSONObject(row).toString());
			startActivity(in);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注销防范设施
	 * @param row
	 */
	private void cancellationCyry(int row) {
		try {
			//查看是否是本人登记信息
			djr_= getSharedPreferences("policeInfo", MODE_APPEND).getString("jyid", null);
			djr=arr.getJSONObject(row).getString("DJR");
			// The owner check comes before the FFSSBH check, so a user who is not allowed never
			// learns whether the number is empty.
			if (pdQx()) {
				ffssbh=arr.getJSONObject(row).getString("FFSSBH");
				if (!ffssbh.equals("")) {
					showDeleteMsg();
				}else{
					Toast.makeText(this, "防范设施编号为空,不能删除该记录", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "不是本人登记信息，无权删除！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * 动态获取json
	 */
	private JSONArray getArray(String json) {
		// Returns null for a null or empty string, for unparsable JSON and for an empty array
		// "[]", so callers test only for null.
		JSONArray array=null;
		try {
			if (json!=null && !json.equals("")) {
				array=new JSONArray(json);
				if (array!=null && array.length()>0) {
					return array; 
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 遍历字段
	 */
	private String[] getStr(JSONObject obj,String[] getName) {
		String[] values=null;
		if (!obj.equals(null)) {
			values=new String[getName.length];
			for (int i = 0; i < (getName.length); i++) {
				try {
					// A missing key is caught per field, leaving that slot null; for example
					// {"SSLB_NAME":"A"} gives ["A", null].
					values[i]=obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
			return values;
		}
		return values;
	}
	public void showDeleteMsg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("确定删除防范设施记录？").setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The network call runs off the UI thread; only the handler touches views.
						Thread deleteThread=new Thread(new zxFfss());
						//开始线程
						deleteThread.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	class zxFfss implements Runnable{
		@Override
		public void run() {
			SharedPreferences spf=getSharedPreferences("policeInfo", MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("FFSSBH", ffssbh));
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			//加入日志信息
			params.add(new BasicNameValuePair("logInfo", getLogMsg("DWGL","防范设施-注销","防范设施编号："+ffssbh,"3")));
			// timeout is set on OptRequest itself just before each request, because the add screen
			// sets it to 30000.
			OptRequest.timeout = 10000;
			byte[] data = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ffss/zxFfss.action", params,FfssglList.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// No response, a parse failure and a false message flag all reach the handler as
			// result=false.
			if (null != data && data.length > 0) {
				try {
					Info.Msg argsList = Info.Msg.parseFrom(data);
					bundle.putBoolean("result", argsList.getMessage());
					message.setData(bundle);
					ffssHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					ffssHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				ffssHandler.sendMessage(message);
			}

		}
	}
	/**
	 * 权限判断
	 * 判断逻辑：zw为"true"时，或本人登记的防范设施信息，才可以修改、删除
	 * @return
	 */
	private boolean pdQx(){
		SharedPreferences spf=getSharedPreferences("policeInfo", MODE_APPEND);
		String zw = spf.getString("zw", null);
		// "zw" equal to "true" grants access to every record; otherwise the record's DJR must
		// equal the user's jyid.
		if ("true".equals(zw) || djr.equals(djr_)) {
			return true;
		} else {
			return false;
		}
	}
}
