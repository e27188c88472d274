/*
 * Lists key-site records passed in as a JSON array and routes each row's three buttons to edit,
 * details and delete. Edit and delete first store the row's registrant in djr and the logged-in
 * user in djr_, then pdQx decides access. Delete stores the row's number in zybwbh, asks for
 * confirmation in a dialog and posts from a worker thread. zybwHandler reports the result and
 * closes the list on success. The add button opens ZybwAddActivity with the unit number from the
 * intent.
 */
package com.lk.sq.dwgl.zybw;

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

public class ZybwglList extends TopBarActivity {
	/**
	 * The rows of this array line up with the table rows, so clicked row numbers index into it
	 * directly.
	 */
	private JSONArray arr;
	private String jsons;
	/**
	 * zybwbh is set by cancellationCyry and read later by the zxZybw thread.
	 */
	String jgbh = "",zybwbh="";//机构编号
	/**
	 * djr holds the clicked row's registrant and djr_ the current user's ID; both must be set
	 * before pdQx is called.
	 */
	String djr = "",djr_;//新增人信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, getString(R.string.dan_wei_list), R.drawable.control_back, getIntent().getStringExtra("num") + "    新增");
		super.setRightBtnListener(new OnClickAppendListener());// 追加按钮
		super.setLeftBtnListener(new OnClickBack());
		createListViewLayout();
	}

	private void createListViewLayout() {
		Intent getIn = getIntent();
		jgbh = getIn.getStringExtra("jgbh");
		jsons = getIn.getStringExtra("jsons");

		// Without this extra no adapter is set, so the list stays empty.
		if (jsons != null && !jsons.equals("")) {
			String[] BtnTextList = new String[] { "修改", "详细信息", "删除" };
			String[] showField = new String[] { "责任人姓名", "确定日期" };
			// These are the keys read for each row, in the same order as the column titles in
			// showField.
			String[] getName = new String[] { "ZRRXM", "QDRQ_SUB" };

			TableListAdapterOne tableAdapter = new TableListAdapterOne(this, showField, BtnTextList);
			arr = getArray(jsons);

			// getArray returns null for bad or empty JSON, which leaves the table without data.
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						tableAdapter.AppendData(getStr(arr.getJSONObject(i), getName));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
				public void onItemClick(int row, int col) {
					doItemClick(row, col);
				}
			});

			ListView listView = (ListView) findViewById(R.id.list_view);
			listView.setAdapter(tableAdapter);
		}
	}

	private void doItemClick(int row, int col) {
		// The column numbers match BtnTextList: 0 edit, 1 details, 2 delete.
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

	//修改的判断
	private void gotoManage(int row) {
		try {		
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			djr_=spf.getString("jyid", null);//用户警员ID
			djr=arr.getJSONObject(row).getString("DJR");//登记人
			if(pdQx()){
				Intent intent = new Intent(this, ZybwEdit.class);
				// The full row JSON is passed on as the json_str extra that ZybwEdit parses.
				String json_str = arr.getJSONObject(row).toString();
				intent.putExtra("json_str", json_str);
				startActivity(intent);
			}else{
				Toast.makeText(this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	private void gotoEmployeeInfo(int row) {
		Intent in = new Intent();
		try {
			in.putExtra("jsons", arr.getJSONObject(row).toString());
			in.setClass(this, ZybwInfoActivity.class);
			startActivity(in);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 删除的判断*/
	private void cancellationCyry(int row) {
		try {
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			djr_=spf.getString("jyid", null);//用户警员ID
			djr=arr.getJSONObject(row).getString("DJR");//登记人
		
			if(pdQx()){
				zybwbh = arr.getJSONObject(row).getString("ZYBWBH");
				// A record with an empty number is refused before any confirmation is shown.
				if (!zybwbh.equals("")) {
					showDeleteMsg();
				} else {
					Toast.makeText(this, "重要部位编号为空,不能删除该记录", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "不是本人登记信息，无权删除！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed array only when it has at least one element; otherwise it returns null.
	 */
	private JSONArray getArray(String str) {
		try {
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				if (array != null && array.length() > 0)
					return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A missing key leaves null in its slot after the error is printed, so the row still appears.
	 */
	private String[] getStr(JSONObject obj, String[] getName) {
		String[] str = null;
		if (!obj.equals(null)) {
			str = new String[getName.length];
			for (int i = 0; i < getName.length; i++) {
				try {
					str[i] = obj.getString(getName[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	class OnClickAppendListener implements View.OnClickListener {
		public void onClick(View v) {
			// The list closes after it opens the add screen.
			if (jgbh != null && jgbh.trim().length() > 0) {
				Intent in = new Intent(ZybwglList.this, ZybwAddActivity.class);
				in.putExtra("JGBH", jgbh);
				startActivity(in);
				finish();
			} else {
				Toast.makeText(ZybwglList.this, "机构编号为空,不能添加防范设施", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void showDeleteMsg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("确定删除重要部位记录？").setTitle("提示").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					// Only the confirm button starts the deletion thread; the cancel button just
					// dismisses the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {
						Thread zxzybw = new Thread(new zxZybw());
						zxzybw.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	//注销防范设施
	class zxZybw implements Runnable {
		public void run() {
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("ZYBWBH", zybwbh));
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid",null)));
			params.add(new BasicNameValuePair("logInfo", getLogMsg("DWGL", "重要部位-注销", "重要部位编号：" + zybwbh, "3")));
			// Shared static timeout, set lower here than for the edit upload.
			OptRequest.timeout=10000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/zybw/zxZybw.action", params,ZybwglList.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Exactly one message is sent: the parsed boolean, or false for an empty response or a
			// parse error.
			if (by != null && by.length > 0) {
				try {
					bundle.putBoolean("result", Info.Msg.parseFrom(by).getMessage());
					message.setData(bundle);
					zybwHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					zybwHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				zybwHandler.sendMessage(message);
			}
		}
	}

	Handler zybwHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// A successful delete closes the list instead of refreshing it.
			if (data.getBoolean("result")) {
				Toast.makeText(ZybwglList.this, "重要部位删除成功", Toast.LENGTH_SHORT).show();
				finish();
			} else
				Toast.makeText(ZybwglList.this, "重要部位删除失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	private boolean pdQx(){
		SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
		String zw=spf.getString("zw", null);//当前帐号的权限
		// Access is granted when the stored zw flag is "true" or the row's registrant equals the
		// current user's jyid.
		if("true".equals(zw)||djr.equals(djr_)){
			return true;//管理员、本人登记的都有权限
		}else{
			return false;//没有权限
		}
	}
}
