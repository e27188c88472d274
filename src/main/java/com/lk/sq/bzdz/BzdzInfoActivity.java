/*
 * Shows one building record as labelled text lines. It reads a JSON array string from the "jsons"
 * extra, formats each element's fields into a block of label and value lines, and puts that block
 * into the text view. The back button closes the screen. findView must run before initData,
 * because initData writes into the view that findView looks up.
 */
package com.lk.sq.bzdz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建筑物信息界面
 */
public class BzdzInfoActivity extends Activity {
	// 详细信息显示
	private TextView infoView;
	// 返回按钮
	private ImageButton fhBtn;
	private String jsons;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("建筑物详细信息");
		findView();
		initData();
		fh();
	}
	
	/**
	 * 获得控件ID
	 */
	private void findView() {
		infoView = (TextView)findViewById(R.id.infoView);
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		fhBtn.setBackgroundResource(R.drawable.bt_zb_selector);
	}
	/**
	 * 返回
	 */
	private void fh() {
		fhBtn = (ImageButton)findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	private void initData() {
		// 获得传递过来的数据
		Intent it = getIntent();
		jsons = it.getStringExtra("jsons");
		try {
			JSONArray arr = new JSONArray(jsons);
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// A new buffer is built for each element and setText runs inside the loop, so
					// each pass replaces the text; with several elements, only the last one stays
					// visible.
					StringBuffer result = new StringBuffer();
					result.append("建筑物名称：").append(obj.getString("JZWMC")).append("\n");
					result.append("楼栋排类型：").append(obj.getString("JZWFL")).append("\n");
					result.append("所属社区：").append(obj.getString("SSSQ")).append("\n");
					result.append("街路巷：").append(obj.getString("JLX")).append("\n");
					// The door, building and sub-number lines each print two fields back to back,
					// with the second field appended and no separator between them.
					result.append("门牌号：").append(obj.getString("MPH")).append(obj.getString("MPHZ")).append("\n");
					result.append("幢 楼 号：").append(obj.getString("ZLH")).append(obj.getString("ZLHZ")).append("\n");
					result.append("副    号：").append(obj.getString("FH")).append(obj.getString("FHHZ")).append("\n");
					result.append("建筑物地址：").append(obj.getString("JZWDZ")).append("\n");
					result.append("状态标识：").append(obj.getString("ZTBS")).append("\n");
					result.append("单 元 数：").append(obj.getString("DYS")).append("\n");
					result.append("单元独自编号：").append(obj.getString("DYNDZBH")).append("\n");
					result.append("单元号顺序：").append(obj.getString("DYHSX")).append("\n");
					result.append("房间号顺序：").append(obj.getString("FJHSX")).append("\n");
					result.append("登记单位：").append(obj.getString("DJDW")).append("\n");
					result.append("登记日期：").append(obj.getString("DJRQ")).append("\n");
					infoView.setText(result.toString());
				}
			}
		} catch (JSONException e) {
			// getString throws when a key is missing, so a single absent field drops the whole
			// record, and this failure message replaces any text already shown.
			e.printStackTrace();
			infoView.setText("建筑物信息加载失败，数据不完整或格式错误");
		}
	}
}
