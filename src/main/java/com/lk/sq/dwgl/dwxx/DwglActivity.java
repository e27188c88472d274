/*
 * Unit management menu. onCreate parses the unit's JGBH and DWMC from the json_str extra and shows
 * seven colour blocks. Item 0 opens the editor for a result and item 6 opens the photo screen.
 * Items 1 to 5 start GetList on a worker thread, which posts JGBH to actions[item] and sends the
 * reply, tagged with the item in what, to listHandler. listHandler then opens the matching list
 * screen with the rows and the unit; only personnel and power facilities get column settings.
 */
package com.lk.sq.dwgl.dwxx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.dwgl.aqjc.AqjcglList;
import com.lk.sq.dwgl.cyry.CyryglList;
import com.lk.sq.dwgl.fdss.FdssglList;
import com.lk.sq.dwgl.ffss.FfssglList;
import com.lk.sq.dwgl.zybw.ZybwglList;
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
import org.json.JSONObject;

/**
 * 单位管理：一个单位的信息维护、从业人员、安全检查、防范设施、发电设施、重要部位和单位图像。
 * Extra: json_str (the unit's row, with JGBH and DWMC). After the unit's record was edited it
 * answers result 1 with bz "finish", so that the caller, whose copy is then stale, closes too.
 */
public class DwglActivity extends TopBarActivity {

	/**
	 * json_str is kept whole so the editor receives the unit's full row. jgbh is sent with every
	 * list query and to the photo screen.
	 */
	private String json_str;
	private String jgbh;
	private String dwmc;
	/** 每一项的列表查询，与菜单项同序；0 和 6 不查询。 */
	private final String[] actions = { null, "/cyry/getCyryList.action", "/aqjc/getAqjcList.action",
			"/ffss/getFfssList.action", "/fdss/getFdssList.action", "/zybw/getZybwList.action", null };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.ctrl_colorblock_list_view, savedInstanceState,
				getString(R.string.dan_wei_guan_li), R.drawable.control_back);
		setLeftBtnListener(new OnClickBack());
		json_str = getIntent().getStringExtra("json_str");
		// If the row cannot be parsed or lacks JGBH, the error is only printed and jgbh stays
		// null, but the menu still appears.
		try {
			JSONObject obj = new JSONObject(json_str);
			jgbh = obj.getString("JGBH");
			// optString gives an empty name when DWMC is missing, where getString would throw.
			dwmc = obj.optString("DWMC");
			setTitle(dwmc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		createListViewLayout();
	}

	private void createListViewLayout() {
		String[] items = { "单位信息维护", "从业人员管理", "安全检查", "防范设施", "发电设施", "重要部位", "单位图像采集" };
		int[] colors = new int[items.length];
		for (int i = 0; i < colors.length; i++) {
			// Relies on item_block_color1 and the next six colour resources having consecutive
			// ids, so item i gets color1 + i.
			colors[i] = R.color.item_block_color1 + i;
		}
		ListView listView = (ListView) findViewById(R.id.colorlistview);
		ColorBlockAdapter adapter = new ColorBlockAdapter(this);
		adapter.AppendData(items, colors);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isFastClick filters repeated taps, so one selection does not start a second
				// query or screen.
				if (!Validate.isFastClick()) {
					doItemClick(position);
				}
			}
		});
	}

	private void doItemClick(int position) {
		if (position == 0) {
			Intent in = new Intent(this, DwEditActivity.class);
			in.putExtra("json_str", json_str);
			// Request code 1 marks the editor; onActivityResult treats any answer other than a
			// cancel as an edit.
			startActivityForResult(in, 1);
		} else if (position == 6) {
			Intent in = new Intent(this, DwtxActivity.class);
			in.putExtra("JGBH", jgbh);
			in.putExtra("DWMC", dwmc);
			startActivity(in);
		} else {
			ShowLoading(this, "正在查询数据...");
			new Thread(new GetList(position)).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED means the unit row may have changed. This screen
		// then reports finish to its caller and closes rather than keep stale data.
		if (requestCode == 1 && resultCode != RESULT_CANCELED) {
			Intent it = new Intent();
			it.putExtra("bz", "finish");
			setResult(1, it);
			finish();
		}
	}

	/**
	 * 打开查到的列表；没有记录时打开空列表，由列表的“新增”登记。
	 */
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			Bundle data = msg.getData();
			// A msg entry means the request or the parse failed, and in that case no list is
			// opened.
			if (data.getString("msg") != null) {
				Toast.makeText(DwglActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// A false server flag is treated as no rows, so the list opens empty. Three rows give
			// num 共3条; unparsable jsons give 共0条 with an empty jsons.
			String jsonStr = data.getBoolean("result") ? data.getString("jsons") : "";
			int count = 0;
			try {
				count = jsonStr.length() > 0 ? new JSONArray(jsonStr).length() : 0;
			} catch (Exception e) {
				jsonStr = "";
			}
			Intent in = new Intent();
			in.putExtra("num", "共" + count + "条");
			in.putExtra("jsons", jsonStr);
			in.putExtra("jgbh", jgbh);
			in.putExtra("dwmc", dwmc);
			// msg.what is the menu position set by GetList. Position 5 falls to default and opens
			// the important-parts list.
			switch (msg.what) {
			case 1:
				in.putExtra("className", "com.lk.sq.dwgl.cyry.CyryInfo");
				in.putExtra("addPageView", "com.lk.sq.dwgl.cyry.AddCyry");
				in.putExtra("showField", new String[] { "姓名", "身份证号" });
				in.putExtra("getName", new String[] { "XM", "GMSFHM" });
				in.setClass(DwglActivity.this, CyryglList.class);
				break;
			case 2:
				in.setClass(DwglActivity.this, AqjcglList.class);
				break;
			case 3:
				in.setClass(DwglActivity.this, FfssglList.class);
				break;
			case 4:
				in.putExtra("showField", new String[] { "类型", "数量" });
				in.putExtra("getName", new String[] { "LX_NAME", "SL" });
				in.setClass(DwglActivity.this, FdssglList.class);
				break;
			default:
				in.setClass(DwglActivity.this, ZybwglList.class);
				break;
			}
			startActivity(in);
		}
	};

	class GetList implements Runnable {
		private final int item;

		GetList(int item) {
			this.item = item;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JGBH", jgbh));
			OptRequest.timeout = 30000;
			byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + actions[item], params, DwglActivity.this);
			Message message = new Message();
			message.what = item;
			Bundle bundle = new Bundle();
			// A null or empty reply is reported as a network failure and an unparsable one as a
			// query failure; both go through msg, so listHandler opens nothing.
			if (by != null && by.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(by);
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", msg.getJsons());
				} catch (Exception e) {
					bundle.putString("msg", "查询信息失败");
				}
			} else {
				bundle.putString("msg", "网路连接异常，请检查网络");
			}
			message.setData(bundle);
			listHandler.sendMessage(message);
		}
	}
}
