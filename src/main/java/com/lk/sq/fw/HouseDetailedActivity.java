/*
 * Shows one house's owner, property and rental details in three text views, built from a JSON
 * array string passed in the launching Intent's "jsons" extra. A back button closes the screen. If
 * the data is malformed, a toast reports that the details cannot be shown in full.
 */
package com.lk.sq.fw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋信息显示
 * 
 */
public class HouseDetailedActivity extends Activity {

	private TextView fzxxView;
	private TextView fwxxView;
	private TextView czxxView;
	private ImageButton fhBtn;

	/**
	 * Raw JSON array text read from the Intent; it is parsed only inside initData.
	 */
	private String jsons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_fw_xx_info);

		super.setTitle("房屋详细信息");

		// findView must run before initData, because initData writes into the three views that
		// findView looks up.
		findView();
		initData();
		fh();

	}

	private void findView() {
		fzxxView = (TextView) findViewById(R.id.fzxxView);
		fwxxView = (TextView) findViewById(R.id.fwxxView);
		czxxView = (TextView) findViewById(R.id.czxxView);
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
	}

	private void fh() {
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

		jsons = getIntent().getStringExtra("jsons");

		try {
			JSONArray array = new JSONArray(jsons);
			// An empty array leaves the views with whatever the layout gives them.
			if (array.length() > 0) {

				// Each element rewrites all three views, so when the array holds two records the
				// second record's text is what stays on screen.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonobj = array.getJSONObject(i);
					// 房主信息
					StringBuffer fzsb = new StringBuffer();
					fzsb.append("房主姓名：");
					// getString throws JSONException when a key is absent, which jumps straight to
					// the catch below.
					fzsb.append(jsonobj.getString("XM"));
					fzsb.append("\n");
					fzsb.append("房主身份证：");
					fzsb.append(jsonobj.getString("GMSFHM"));
					fzsb.append("\n");

					fzxxView.setText(fzsb.toString());
					// 房屋信息
					StringBuffer fwsb = new StringBuffer();
					fwsb.append("房屋类别：");
					fwsb.append(jsonobj.getString("FWLB_NAME"));
					fwsb.append("\n");
					fwsb.append("房屋用途：");
					fwsb.append(jsonobj.getString("FWYT_NAME"));
					fwsb.append("\n");
					fwsb.append("使用形式：");
					fwsb.append(jsonobj.getString("SYXS_NAME"));
					fwsb.append("\n");
					fwsb.append("房屋面积：");
					// The area gets a unit suffix, e.g. FWMJ "85.5" becomes "房屋面积：85.5平米".
					fwsb.append(jsonobj.getString("FWMJ")).append("平米");
					fwsb.append("\n");
					fwsb.append("房屋所在地：");
					fwsb.append(jsonobj.getString("SZDXZ"));
					fwsb.append("\n");

					fwxxView.setText(fwsb.toString());
					// 出租信息
					StringBuffer czsb = new StringBuffer();
					czsb.append("租赁状态：");
					czsb.append(jsonobj.getString("ZLZT_NAME"));
					czsb.append("\n");
					czsb.append("租住类型：");
					czsb.append(jsonobj.getString("ZZLX_NAME"));
					czsb.append("\n");
					czsb.append("出租总面积：");
					czsb.append(jsonobj.getString("CZZMJ")).append("平米");
					czsb.append("\n");
					czsb.append("出租总间数：");
					czsb.append(jsonobj.getString("CZZJS")).append("间");
					czsb.append("\n");

					czxxView.setText(czsb.toString());
				}
			}
		} catch (JSONException e) {
			// Views already set keep their text. If FWMJ is missing, the owner view is filled but
			// the property and rental views are not updated.
			e.printStackTrace();
			Toast.makeText(this, "房屋信息数据有误，无法完整显示", Toast.LENGTH_LONG).show();
		}
	}
}
