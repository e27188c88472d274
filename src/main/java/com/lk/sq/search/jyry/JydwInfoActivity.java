/*
 * Shows the detail text for one medical unit that arrives as a single JSON object string in the
 * "jsons" extra. initMvp sets the layout first so that the later findViewById calls in initData
 * and addSy resolve, then fills the text view and paints a watermark background. Station and
 * community codes are turned into display names through GetResource lookups in the unit properties
 * files, and the other fields are shown as received.
 */
package com.lk.sq.search.jyry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位信息
 */
public class JydwInfoActivity extends BaseActivity {
	private Intent intent;
	private TextView xxinfoView;
	private TextView glshbjbtn;

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		setContentView(R.layout.search_ry_qg_info);
		TextView tv_title = findViewById(R.id.tv_title);
		((View) tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
		tv_title.setText("单位详情信息");
		initData();
		addSy();
	}

	/**
	 * Builds the watermark from the stored account, the stored name and the current time written
	 * as twelve digits from year to minute. Either preference may be null if it was never saved.
	 */
	private void addSy(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> s = new ArrayList<>();
		SharedPreferences sp = JydwInfoActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
		String jybh = sp.getString("user_account",null);
		String jyxm = sp.getString("jyxm",null);
		String time = df.format(new Date());
		s.add(jybh);
		s.add(jyxm);
		s.add(time);
		LinearLayout syLayout = findViewById(R.id.syLayout);
		Drawable drawable = new WaterMarkBg(this,s,-30,13);
		syLayout.setBackground(drawable);
	}
	/**
	 * Hides the layout's button, label and image views that this screen does not use, then writes
	 * six labelled lines into xxinfoView in a fixed order.
	 */
	private void initData() {
		((TextView) findViewById(R.id.glshbjbtn)).setVisibility(View.GONE);
		xxinfoView = findViewById(R.id.xxinfoView);
		((TextView) findViewById(R.id.bdView)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.imgView)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.image_z)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.image_y)).setVisibility(View.GONE);
		intent = getIntent();
		String jsons = intent.getStringExtra("jsons");
		// Logs only the payload length, which is 0 when the extra is absent.
		Log.e("json","========"+(jsons == null ? 0 : jsons.length()));
		// A missing or empty extra skips rendering and leaves xxinfoView with its layout text.
		// Unparsable JSON has the same result once the stack trace is printed.
		if(jsons!=null && !jsons.equals("")){
			JSONObject o;
			try {
				o = new JSONObject(jsons);
				StringBuffer labStr = new StringBuffer();
				// optString yields an empty value when a key is absent, so a missing field
				// leaves only that line blank.
				labStr.append( "单位名称："+ Validate.isNull(o.optString("DWMC")) +"\n");
				labStr.append("单位电话："+ Validate.isNull(o.optString("DWDH")) +"\n");
				labStr.append("单位地址："+ Validate.isNull(o.optString("DWDZ")) +"\n");
				labStr.append("负责人："+ Validate.isNull(o.optString("FZR")) +"\n");
				// The raw codes are keys into the properties files, so a code with no entry shows
				// whatever Validate.isNull returns for the lookup result.
				labStr.append("所属派出所：" + Validate.isNull(GetResource.getResource("unit/", "sszrq.properties",o.optString("SSPCSDM"))) + "\n");
				labStr.append("所属社区：" + Validate.isNull(GetResource.getResource("unit/", "sssq.properties",o.optString("SSSQDM"))));
				xxinfoView.setText(labStr.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
