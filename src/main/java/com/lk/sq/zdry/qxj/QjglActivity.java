/*
 * Shows a two-item menu for one person whose rybh, xm and sfzh arrive as intent extras. Item 0
 * opens QjgSpActivity with rybh and xm. Item 1 shows a loading dialog and runs getQxjPerson on a
 * worker thread, which posts sfzh to the qxj/getBaseList.action service. That worker hands a
 * Bundle holding "result" plus either "jsons" or "msg" to QxjPersonHandler, which closes the
 * dialog and opens QxjListActivity. getSszrq and sszrqHandler follow the same worker-to-handler
 * pattern against dict/getSqdzb.action, using the unit code stored in the "policeInfo"
 * preferences.
 */
package com.lk.sq.zdry.qxj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Description:
 * 请销假管理	
 */
public class QjglActivity extends TopBarActivity {

	/**
	 * Set once in onCreate from the launching intent. The click listener reads these fields later,
	 * on the main thread and in worker threads.
	 */
	private String rybh;
	private String xm;
	private String sfzh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view,
				savedInstanceState, "社区重点人员请销假管理", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());

		ListView listView = (ListView) findViewById(R.id.colorlistview);// 获取列表视图
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);// 创建适配器
		String[] NameArray = { "请假审批", "历史请假信息" };// 文字数组
		
		Intent intent = getIntent();
		// A missing extra leaves the field null. The null is then forwarded as an extra, or sent
		// as the SFZH parameter.
		rybh = intent.getStringExtra("rybh");
		xm = intent.getStringExtra("xm");
		sfzh = intent.getStringExtra("sfzh");
		
		// 填入数据
		adapter.AppendData(NameArray, new int[] { R.color.item_block_color1,
				R.color.item_block_color2, R.color.item_block_color3 });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickEvent());// 自定义的点击事件

	}

	/**
	 * 列表点击事件
	 */
	class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Positions follow the order of NameArray, so 0 is approval and 1 is history.
			switch (position) {
			case 0: // 请假审批
				
				// Each branch acts only when Validate.isFastClick returns false, so a quick repeat
				// tap does nothing.
				if (!Validate.isFastClick()) {//防止连续点击
					Intent i = new Intent();
					i.putExtra("rybh", rybh);
					i.putExtra("xm", xm);
					i.setClass(QjglActivity.this, QjgSpActivity.class);
					startActivity(i);
				}
				break;
			case 1: // 历史请假信息

				if (!Validate.isFastClick()) {//防止连续点击
					// The dialog opened here is closed by QxjPersonHandler. Each branch of
					// getQxjPerson.run sends it a message.
					ShowLoading(QjglActivity.this, "正在查询...");
					Thread getQxjPersonThread = new Thread(new getQxjPerson());
					getQxjPersonThread.start();
				}
				break;
			}
		}
	}

	
	/*按身份证号查询请销假人员*/
	class getQxjPerson implements Runnable {
		@Override
		public void run() {
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("SFZH", sfzh));

			// OptRequest.timeout is a shared static field, so this value also stays in force for
			// any later OptRequest call that does not set its own.
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL") + "/qxj/getBaseList.action", params,QjglActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A null or zero-length reply is reported as a network problem. A reply that fails to
			// parse is reported as a query failure.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					QxjPersonHandler.sendMessage(message);

				} catch (Exception ex) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					QxjPersonHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				QxjPersonHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views and start activities.
	 */
	Handler QxjPersonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			try {
				if (result) {
					String jsonStr = msg.getData().getString("jsons");
					// If jsons is not a valid JSON array, or is missing, the exception falls to
					// the catch and a toast replaces navigation. For example, a three-element
					// array gives the count text "共3条".
					JSONArray arr = new JSONArray(jsonStr);
					Intent i = new Intent();
					i.putExtra("num", "共" + arr.length() + "条");
					// showField and getName are parallel arrays: label i describes key i.
					// QxjListActivity indexes getName by showField's length, so both must keep the
					// same length and order.
					i.putExtra("showField", new String[] { "姓名", "人员状态", "身份证", "手机号码", "开始日期","返回日期", "流出原因", "流入地区划" });
					i.putExtra("getName", new String[] { "XM", "QXXRYZT","SFZH", "SJHM", "KSRQ", "FHRQ","LCYY", "LRDQH" });
					i.putExtra("jsons", jsonStr);
					i.setClass(QjglActivity.this, QxjListActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(QjglActivity.this, msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Toast.makeText(QjglActivity.this, "查询信息失败，请核对查询条件",Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/*获取该下属责任区*/
	class getSszrq implements Runnable {
		@Override
		public void run() {
			//参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// If "dwdm" was never saved, dwdm is null and is still sent as JWSCODE.
			SharedPreferences spf = getSharedPreferences("policeInfo", MODE_PRIVATE);
			String dwdm = spf.getString("dwdm", null);
			params.add(new BasicNameValuePair("JWSCODE",dwdm));
			
			
			
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(GetResource.getResource("servicesURL") + "/dict/getSqdzb.action", params,QjglActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					sszrqHandler.sendMessage(message);

				} catch (Exception ex) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					sszrqHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				sszrqHandler.sendMessage(message);
			}
		}
	}
	/**
	 * jsonStr is read before result is checked, so it is null on the failure path. On success a
	 * new QjglActivity starts with "jsons" as its only extra.
	 */
	Handler sszrqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			String jsonStr = msg.getData().getString("jsons");
			if (result) {
				Intent i = new Intent();
				i.putExtra("jsons", jsonStr);
				i.setClass(QjglActivity.this, QjglActivity.class);
				startActivity(i);
			}else{
				Toast.makeText(QjglActivity.this,"获取责任区失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
