/*
 * Lists check records from the jsons extra in a table with JCSJ and JCQK columns and three buttons
 * per row: edit, detail and delete. Edit and delete first call pdQx, which allows the user when
 * the row's DJR equals the jyid in the policeInfo preferences or when the zw preference is "true".
 * Detail and delete post ZAJCBH to the services URL on a background thread. The reply is parsed as
 * Info.Msg and handed to a Handler, which opens the detail page or reports the delete result. The
 * fields aqjcbh, djr and djr_ carry the selected row's values between these steps.
 */
package com.lk.sq.dwgl.aqjc;

import android.app.AlertDialog;
import android.content.Context;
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
 * 单位安全检查列表
 * 
 */
public class AqjcglList extends TopBarActivity {

	private JSONArray arr;
	String jgbh = "";
	String dwmc = "";
	/**
	 * Set from the tapped row just before a request thread starts, and read by that thread, so it
	 * always holds the last selected record.
	 */
	String aqjcbh = "";
	/**
	 * djr is the row's DJR and djr_ the logged-in jyid; both are set just before pdQx compares
	 * them.
	 */
	String djr = "";
	String djr_ = "";
	private String jsons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The right button's label is the num extra followed by the append text.
		super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState,
				getString(R.string.dan_wei_list), R.drawable.control_back,
				getIntent().getStringExtra("num")+"    新增");

		setRightBtnListener(new OnClickAppendListener());
		setLeftBtnListener(new OnClickBack());

		// 读取列表信息
		createListViewLayout();
	}

	private void createListViewLayout() {
		// 获取intent对象
		Intent getIn = getIntent();
		jgbh = getIn.getStringExtra("jgbh");
		dwmc = getIn.getStringExtra("dwmc");
		jsons = getIn.getStringExtra("jsons");
		// With an empty jsons nothing is listed, but the append button still works.
		if ((jsons != null) && (!jsons.equals(""))) {

			// The button order fixes the column index that doItemClick receives: 0 edit, 1 detail,
			// 2 delete.
			String[] BtnTextList = { "修改", "详细信息", "删除" };
			// 显示的字段
			String[] showField = { "检查时间", "检查情况" };
			String[] getName = { "JCSJ", "JCQK" };

			TableListAdapterOne tableAdapter = new TableListAdapterOne(
					this, showField, BtnTextList);

			arr = getArray(jsons);
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						// 显示的检查信息
						tableAdapter.AppendData(getStr(
								arr.getJSONObject(i), getName));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			tableAdapter
					.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
						@Override
						public void onItemClick(int row, int col) {
							doItemClick(row, col);
						}
					});
			// 加载列表
			ListView listView = (ListView) findViewById(R.id.list_view);
			// 设置adapter
			listView.setAdapter(tableAdapter);
		}
	}

	private void doItemClick(int row, int col) {
		// Any other column index does nothing.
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
		}
	}

	private void gotoManage(int row) {
		try {
			// 现登录的警员
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
			djr_ = spf.getString("jyid", null);
			// Read before pdQx because pdQx compares djr with djr_; if the row has no DJR,
			// getString throws and the click is only logged.
			djr = arr.getJSONObject(row).getString("DJR");
			// 判断修改权限
			if(pdQx()){
				//在跳转修改界面
				Intent intent = new Intent(AqjcglList.this, EditAqjc.class);
				String json_str = arr.getJSONObject(row).toString();
				// The whole row goes to EditAqjc as json_str, so the edit page gets every field
				// without another request.
				intent.putExtra("json_str",json_str);
				startActivity(intent);
			}else{
				Toast.makeText(AqjcglList.this, "不是本人登记信息，无权修改！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoEmployeeInfo(int row) {
		try {
			// If the row has no ZAJCBH, the method returns before the search thread starts.
			aqjcbh = arr.getJSONObject(row).getString("ZAJCBH");	
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// 启动查询线程
		Thread aqjcsearch = new Thread(new aqjcSearch());
		aqjcsearch.start();
	}

	private void cancellationCyry(int row) {
		try {
			// 现登录的警员
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
			djr_ = spf.getString("jyid", null);
			djr = arr.getJSONObject(row).getString("DJR");
			// 判断注销权限
			if(pdQx()){
				// 治安检查记录的唯一编号
				aqjcbh = arr.getJSONObject(row).getString("ZAJCBH");
				// An empty record number stops deletion before the confirmation dialog appears.
				if (!aqjcbh.equals("")) {
					// 弹出删除提示信息框
					showDeleteMsg();
				} else {
					Toast.makeText(AqjcglList.this, "治安检查编号为空,不能删除该记录",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(AqjcglList.this, "不是本人登记信息，无权删除！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for blank input, malformed JSON or an empty array, which leaves the list
	 * without rows.
	 */
	private JSONArray getArray(String str) {
		try {
			if (str != null && !str.equals("")) {
				JSONArray array = new JSONArray(str);
				if (array != null && array.length() > 0) {
					return array;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Missing keys leave null cells; for example, getName {JCSJ, JCQK} on a record without JCQK
	 * gives {its JCSJ value, null}.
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
			return str;
		} else {
			return str;
		}
	}

	/**
	 * Created with the activity, so handleMessage runs on the UI thread even though zxAqjc posts
	 * from a worker thread. On success the list closes so the deleted record is not left on
	 * screen.
	 */
	Handler aqjcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
				Toast.makeText(AqjcglList.this, "单位治安检查删除成功",
						Toast.LENGTH_SHORT).show();
				AqjcglList.this.finish();
			} else {
				Toast.makeText(AqjcglList.this, "单位治安检查删除失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void showDeleteMsg() {
		/**
		 * 弹出删除提示框
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage("确定删除治安检查记录？").setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 删除
						Thread zxaqjc = new Thread(new zxAqjc());
						zxaqjc.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 创建窗口
		AlertDialog dialog = builder.create();
		// 显示窗口
		dialog.show();
	}

	class zxAqjc implements Runnable {
		@Override
		public void run() {
			// 获取登录警员信息
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);

			// 提交参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 治安检查编号
			params.add(new BasicNameValuePair("ZAJCBH", aqjcbh));
			// 登记单位
			params.add(new BasicNameValuePair("DJDW", spf.getString("jwsdwdm", null)));
			// 登记人
			params.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
			// 日志信息
			params.add(new BasicNameValuePair("logInfo", getLogMsg(
					"AQJC", 
							"安全检查-注销", 
							"治安检查编号：" + aqjcbh, 
							"3")));

			// 设置超时时间
			OptRequest.timeout = 10000;
			// 传递的URL
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/aqjc/zxAqjc.action", params, AqjcglList.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// 请求成功
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					boolean result = msg.getMessage();
					bundle.putBoolean("result", result);
					message.setData(bundle);
					aqjcHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					aqjcHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				aqjcHandler.sendMessage(message);
			}
		}
	}

	class OnClickAppendListener implements View.OnClickListener {
		// 添加列表数据
		@Override
		public void onClick(View v) {
			if (jgbh != null && jgbh.trim().length() > 0) {
				Intent in = new Intent(AqjcglList.this,
						DwAqjcAddActivity.class);
				in.putExtra("JGBH", jgbh);
				in.putExtra("DWMC", dwmc);
				startActivity(in);
				// finish() closes the list so Back from the add page does not return to it.
				finish();
			} else {
				Toast.makeText(AqjcglList.this, "机构编号为空,不能添加从业人员",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	Handler aqjcSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("result")) {
				// 跳转页面
				Intent in = new Intent(AqjcglList.this, AqjcInfoActivity.class);
				// The record JSON from the reply becomes AqjcInfoActivity's jsons extra, which
				// that page parses as a single object.
				in.putExtra("jsons", msg.getData().getString("jsons"));
				startActivity(in);
			} else {
				Toast.makeText(AqjcglList.this, "单位治安检查详细信息查询失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	class aqjcSearch implements Runnable {
		@Override
		public void run() {
			// 提交参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ZAJCBH", aqjcbh));
			// 设置超时时间
			OptRequest.timeout = 10000;
			// 传递的URL
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/aqjc/aqjcSearch.action", params, AqjcglList.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// 请求成功
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					boolean result = msg.getMessage();
					bundle.putBoolean("result", result);
					// jsons is put only on this path; on failure the handler shows a toast and
					// never reads it.
					bundle.putString("jsons", msg.getJsons());
					message.setData(bundle);
					aqjcSearchHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					aqjcSearchHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				aqjcSearchHandler.sendMessage(message);
			}
		}
	}

	// 判断权限的方法
	private boolean pdQx(){
		// 获取保存的参数
		SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_APPEND);
		String zw = spf.getString("zw", null);
		// The zw check comes first, so a user with zw "true" passes whatever the record's DJR is.
		if("true".equals(zw)){
			// 领导 可以修改任意的信息
			return true;
		}
		// If no jyid is stored, djr_ is null and never equals djr, so access is denied.
		if(djr.equals(djr_)){
			// 登录人员为当前信息的登记人，可以修改
			return true;
		}else{
			return false;
		}
	}
	
}
