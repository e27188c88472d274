/*
 * House management menu. onCreate reads FWBH and the address from the jsons extra. The second item
 * becomes rent registration or tenant management, depending on whether fwzlzt is empty. The
 * detail, maintenance and tenant screens receive the row wrapped as a one-element JSON array.
 * Tenant management runs GetCzr on a worker thread against /fwczr/getBaseList.action. czrHandler
 * then opens the tenant list, or tenant registration when the server reports no rows.
 */
package com.lk.sq.fw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.fw.czfwdj.HouseCzAddActivity;
import com.lk.sq.fw.czr.CzrAddActivity;
import com.lk.sq.fw.czr.FwCzrListhActivity;
import com.lk.sq.fw.fwtx.HousePhotoActivity;
import com.lk.sq.fw.fwxc.XcAddActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋管理：一套房屋的详细信息、承租人员（未出租的房屋为出租登记）、巡查、维护和照片。
 * Extras: jsons (the house's row), fwzlzt (its 租赁状态, empty when it is not let). After a
 * maintenance or a rent registration it answers result 1 with bz "finish", so that the caller,
 * whose copy of the house is then stale, closes too.
 */
public class HouseInfoActivity extends TopBarActivity {

	/**
	 * The house's row as received; it is wrapped as '[' + jsons + ']' wherever the next screen
	 * expects an array.
	 */
	private String jsons;
	private String fwbh;
	private String szdxz;
	/**
	 * doItemClick reads items[1] back to tell registration from management, so the text set in
	 * createListViewLayout and the text compared there must match.
	 */
	private String[] items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view, savedInstanceState, "房屋管理", R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		jsons = getIntent().getStringExtra("jsons");
		try {
			JSONObject obj = new JSONObject(jsons);
			fwbh = obj.getString("FWBH");
			szdxz = obj.optString("SZDXZ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		createListViewLayout();
	}

	private void createListViewLayout() {
		// An empty or missing fwzlzt means the house is not let; ZLZT '' gives 出租房屋登记.
		String rent = TextUtils.isEmpty(getIntent().getStringExtra("fwzlzt")) ? "出租房屋登记" : "承租人员管理";
		items = new String[] { "房屋详细信息", rent, "出租房屋巡查", "房屋信息维护", "房屋照片采集" };
		int[] colors = new int[items.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = R.color.item_block_color1 + i;
		}
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		adapter.AppendData(items, colors);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Validate.isFastClick()) {
					doItemClick(position);
				}
			}
		});
	}

	private void doItemClick(int position) {
		Intent in = new Intent();
		switch (position) {
		case 0:
			in.setClass(this, HouseDetailedActivity.class);
			// HouseDetailedActivity reads an array, so the single row is wrapped in brackets.
			in.putExtra("jsons", "[" + jsons + "]");
			startActivity(in);
			break;
		case 1:
			if (items[1].equals("出租房屋登记")) {
				in.setClass(this, HouseCzAddActivity.class);
				in.putExtra("fwbh", fwbh);
				// Request code 1 is shared with maintenance; a return from either closes this
				// menu.
				startActivityForResult(in, 1);
			} else {
				ShowLoading(this, "正在查询承租人员...");
				new Thread(new GetCzr()).start();
			}
			break;
		case 2:
			in.setClass(this, XcAddActivity.class);
			in.putExtra("fwbh", fwbh);
			startActivity(in);
			break;
		case 3:
			in.setClass(this, HouseGlWhActivity.class);
			in.putExtra("jsons", "[" + jsons + "]");
			startActivityForResult(in, 1);
			break;
		case 4:
			in.setClass(this, HousePhotoActivity.class);
			in.putExtra("FWBH", fwbh);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from request 1, including a cancel, reports finish and closes this screen;
		// DwglActivity, by contrast, ignores a cancel.
		if (requestCode == 1) {
			Intent it = new Intent();
			it.putExtra("bz", "finish");
			setResult(1, it);
			finish();
		}
	}

	/**
	 * 有承租人员时打开承租人员列表，没有时打开承租人登记。
	 */
	Handler czrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Intent i = new Intent();
			// Every branch gives the next screen the house as a one-element array under
			// jsons_fwxx.
			i.putExtra("jsons_fwxx", "[" + jsons + "]");
			// result is the server flag. A true flag whose rows fail to parse only shows a toast.
			if (msg.getData().getBoolean("result")) {
				try {
					String jsonStr = msg.getData().getString("jsons");
					JSONArray array = new JSONArray(jsonStr);
					i.putExtra("num", "共" + array.length() + "条");
					i.putExtra("showField", new String[] { "姓名", "性别", "起租日期", "身份证" });
					i.putExtra("getName", new String[] { "XM", "XB", "QZRQ", "GMSFHM" });
					i.putExtra("jsons", jsonStr);
					i.putExtra("szdxz", szdxz);
					i.setClass(HouseInfoActivity.this, FwCzrListhActivity.class);
					startActivity(i);
				} catch (JSONException e) {
					Toast.makeText(HouseInfoActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.getData().getBoolean("empty")) {
				Toast.makeText(HouseInfoActivity.this, "暂无承租人信息，请登记", Toast.LENGTH_SHORT).show();
				i.putExtra("jsons", "[" + jsons + "]");
				i.setClass(HouseInfoActivity.this, CzrAddActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(HouseInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}
		}
	};

	class GetCzr implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("FWBH", fwbh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/fwczr/getBaseList.action", params, HouseInfoActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result", msg.getMessage());
					// empty is the negation of result. czrHandler uses it to tell a successful
					// query with no tenants from a failed request, for which empty is never set.
					bundle.putBoolean("empty", !msg.getMessage());
					bundle.putString("jsons", msg.getJsons());
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
			}
			message.setData(bundle);
			czrHandler.sendMessage(message);
		}
	}
}
