/*
 * Shows a three-entry menu for one house record and passes that record's fields to the chosen
 * screen. onCreate sets a custom title bar, then calls initlistview. initlistview reads the
 * "jsons" extra as a JSON array, copies fields from its entries into instance fields, builds the
 * list and wires item clicks to three activities. Two Runnables post the shared rybh to a service,
 * parse the reply bytes as Info.Msg and report back through their own Handler. That Handler
 * dismisses the progress dialog, then either reopens this activity with the returned JSON or asks
 * whether to add a new entry.
 */
package com.lk.sq.fw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.fw.fwxg.HouseUdaptectivity;
import com.lk.sq.fw.ghfz.GhFzActivity;
import com.lk.sq.fw.ghtgr.GhTgrActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseGlWhActivity extends Activity {
	private ListView listview;
	/**
	 * ImagesId and valueId are read with the same index in initlistview, so both must keep the
	 * same length and order. Entry i of each becomes list position i, which the click listener
	 * maps to a screen.
	 */
	private int[] ImagesId = new int[] { R.drawable.one, R.drawable.two,
			R.drawable.three };
	private int[] valueId = new int[] { 
			R.string.fwfzxx,
			R.string.fwtgrxx,
			R.string.fwxx_wh
	};

	/**
	 * Raw JSON text from the launching intent, kept so position 2 can forward it unchanged.
	 */
	private String jsons;
	private String rybh;
	/**
	 * Set only by ShowLoading, and CloseLoading dereferences it, so both handlers need ShowLoading
	 * to have run first.
	 */
	private ProgressDialog m_progressDlg;
	private String xm;
	private String gmsfhm;
	private String fwbh;
	private String szdxz;
	private String fwlb;
	private String fwxz;
	private String syxs;
	private String fwyt;
	private String tgrdh;
	private String tgrxm;
	private String tgrsfz;
	private TextView tvTitle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gl_items);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("房屋维护管理列表");
		initlistview();
	}

	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		jsons = getIntent().getStringExtra("jsons");
		try {
			JSONArray array = new JSONArray(jsons);
			// An empty array skips the loop, leaving every record field null.
			if (array.length() > 0) {
				// Each pass overwrites the same fields, so with several entries the last entry's
				// values win.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonobj = array.getJSONObject(i);
					// optString yields an empty string for a missing key, so absent keys give ""
					// rather than null.
					this.fwbh = jsonobj.optString("FWBH");
					this.rybh = jsonobj.optString("RYBH");
					this.tgrdh = jsonobj.optString("TGRLXDH");//托管人电话
					this.tgrxm = jsonobj.optString("TGRXM");//托管人姓名
					this.tgrsfz = jsonobj.optString("TGRGMSFHM");//托管人身份证
					this.xm = jsonobj.optString("XM");// 姓名
					this.gmsfhm = jsonobj.optString("GMSFHM");// 身份证
					this.szdxz = jsonobj.optString("SZDXZ");
					this.fwlb = jsonobj.optString("FWLB_NAME");
					this.syxs = jsonobj.optString("SYXS_NAME");
					this.fwyt = jsonobj.optString("FWYT_NAME");
					this.fwxz = jsonobj.optString("FWXZ_NAME");

				}

			}

		} catch (JSONException e) {
			// Bad JSON stops parsing here. Fields set before the failure keep
			// their values, the rest stay null, and the list is still shown.
			e.printStackTrace();
		}
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		// The loop length comes from ImagesId, so a shorter valueId would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ImagesId.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", ImagesId[i]);
			map.put("ItemTitle", getString(valueId[i]));
			isItem.add(map);
		}
		// The key array and view-id array pair by index: "ItemImage" fills R.id.ItemImage and
		// "ItemTitle" fills R.id.ItemTitle.
		SimpleAdapter sim = new SimpleAdapter(this, isItem,
				R.layout.complex_list_items, new String[] { "ItemImage",
						"ItemTitle" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle });
		listview.setAdapter(sim);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position matches at most one of the three branches. Each branch first asks
				// Validate.isFastClick and drops the click when it returns true.
				if (position == 0) {
					if (Validate.isFastClick()) {
						return ;
					}
					// Position 0 sends rybh, fwbh, xm and gmsfhm as taken from the last parsed
					// entry.
					Intent i = new Intent();
					i.putExtra("rybh", rybh);
					i.putExtra("fwbh", fwbh);
					i.putExtra("xm", xm);
					i.putExtra("gmsfhm", gmsfhm);
					i.setClass(HouseGlWhActivity.this, GhFzActivity.class);
					startActivity(i);
				}
				if (position == 1) {
					if (Validate.isFastClick()) {
						return ;
					}
					// Position 1 sends the tgr fields together with fwbh.
					Intent i = new Intent();
					i.putExtra("tgrxm", tgrxm);
					i.putExtra("tgrsfz", tgrsfz);
					i.putExtra("tgrdh", tgrdh);
					i.putExtra("fwbh", fwbh);
					i.setClass(HouseGlWhActivity.this, GhTgrActivity.class);
					startActivity(i);
				}
				if (position == 2) {// 房屋信息维护
					if (Validate.isFastClick()) {
						return ;
					}
					// The whole array text is forwarded, so HouseUdaptectivity sees every entry
					// and not only the last one.
					Intent i = new Intent();
					i.putExtra("jsons", jsons);
					i.setClass(HouseGlWhActivity.this, HouseUdaptectivity.class);
					startActivity(i);
				}
			}
		});

	}
	/**
	 * Each call creates a new dialog and overwrites m_progressDlg, so CloseLoading dismisses only
	 * the most recent one. Html.fromHtml lets the text carry simple markup.
	 */
	public void ShowLoading(Context context, String text) {
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(text));
		m_progressDlg.show();
	}
	public void CloseLoading() {
		m_progressDlg.dismiss();
	}
	  /**
	   * A Handler built with no arguments binds to the Looper of the thread creating the activity.
	   * That makes handleMessage run on the UI thread even though getFwFz sends from elsewhere.
	   */
	  Handler fzxxHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CloseLoading();
				// getBoolean returns false when the key is missing, so a message without "result"
				// takes the dialog branch.
				boolean result = msg.getData().getBoolean("result");
				if (result){
					String jsons = msg.getData().getString("jsons");					
					Intent i = new Intent();
					// showField labels and getName keys pair by index, e.g. the second label goes
					// with "LXHM".
					i.putExtra("showField", new String[] { "联系方式", "联系号码", });
					i.putExtra("getName", new String[] { "LXFS", "LXHM" });
					i.putExtra("jsons", jsons);
					i.putExtra("rybh", rybh);
					i.setClass(HouseGlWhActivity.this, HouseGlWhActivity.class);
					startActivity(i);
					
				}else{
					// The cancel button's empty listener just lets the dialog close. Confirm
					// reopens this activity with only rybh, so its "jsons" extra is null.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							HouseGlWhActivity.this)
							.setMessage("无此人联系方式,是否添加新的联系方式？")
							.setTitle("提示")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent i = new Intent();
											i.putExtra("rybh", rybh);
											i.setClass(HouseGlWhActivity.this,
													HouseGlWhActivity.class);
											startActivity(i);
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
										}
									});
					builder.create().show();
				}

			}
		};
		/**
		 * 查询联系方式的线程
		 */
		class getFwFz implements Runnable {
			/**
			 * Each of the three outcomes ends by sending one message to fzxxHandler, which also
			 * closes the loading dialog.
			 */
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("RYBH", rybh));// 人员编号
				// timeout is a static field, so this value stays set for every later OptRequest
				// call.
				OptRequest.timeout = 30000;
				String jk = GetResource.getResource("servicesURL")+ "/lxfswlsf/getLxfsBaseList.action";
				 byte[] by = OptRequest.doPost(jk, params,
				 HouseGlWhActivity.this);
				 Message message = new Message();
				 Bundle bundle = new Bundle();
				 // A null or empty reply is reported as a network failure, with a different msg
				 // text than a parse failure.
				 if (by != null && by.length > 0) {
				 try {
				 // Any exception while parsing or reading the reply turns into result false.
				 Info.Msg msg = Info.Msg.parseFrom(by);
				 String jsons = msg.getJsons();
				 bundle.putBoolean("result", true);
				 bundle.putString("jsons", jsons);
				 message.setData(bundle);
				 fzxxHandler.sendMessage(message);
				 } catch (Exception e) {
				 bundle.putBoolean("result", false);
				 bundle.putString("msg","查询信息失败");
				 message.setData(bundle);
				 fzxxHandler.sendMessage(message);
				 }
				
				 } else {
				 bundle.putBoolean("result", false);
				 bundle.putString("msg", "网路连接异常，请检查网络");
				 message.setData(bundle);
				 fzxxHandler.sendMessage(message);
				 }
			}
		}
		  /**
		   * Same flow as fzxxHandler, but on success it passes three label/key pairs: SFLB, HM and
		   * SWCS.
		   */
		  Handler tgrHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					CloseLoading();
					boolean result = msg.getData().getBoolean("result");
					// Success relaunches this activity with the server's JSON, so the new instance
					// parses that reply in initlistview.
					if (result){
						String jsons = msg.getData().getString("jsons");					
						Intent i = new Intent();
						i.putExtra("showField", new String[] { "身份类别", "号码","上网场所", });
						i.putExtra("getName", new String[] { "SFLB", "HM","SWCS" });
						i.putExtra("jsons", jsons);
						i.putExtra("rybh", rybh);
						i.setClass(HouseGlWhActivity.this, HouseGlWhActivity.class);
						startActivity(i);
						
					}else{
						// The confirm path again passes only rybh, leaving the new instance's
						// jsons null.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HouseGlWhActivity.this)
								.setMessage("无此人网络身份,是否添加新的网络身份？")
								.setTitle("提示")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Intent i = new Intent();
												i.putExtra("rybh", rybh);
												i.setClass(HouseGlWhActivity.this,
														HouseGlWhActivity.class);
												startActivity(i);
											}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int which) {
											}
										});
						builder.create().show();
					}

				}
			};
	/**
	 * 查询网络身份的线程
	 */
	class getFwTgr implements Runnable {
		/**
		 * Identical to getFwFz except that it calls the getWlsfBaseList endpoint and reports to
		 * tgrHandler.
		 */
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));// 人员编号
			OptRequest.timeout = 30000;
			String jk = GetResource.getResource("servicesURL")+ "/lxfswlsf/getWlsfBaseList.action";
			 byte[] by = OptRequest.doPost(jk, params,
			 HouseGlWhActivity.this);
			 Message message = new Message();
			 Bundle bundle = new Bundle();
			 // An empty body and a null body both count as a connection failure here.
			 if (by != null && by.length > 0) {
			 try {
			 Info.Msg msg = Info.Msg.parseFrom(by);
			 String jsons = msg.getJsons();
			 bundle.putBoolean("result", true);
			 bundle.putString("jsons", jsons);
			 message.setData(bundle);
			 tgrHandler.sendMessage(message);
			 } catch (Exception e) {
			 bundle.putBoolean("result", false);
			 bundle.putString("msg","查询信息失败");
			 message.setData(bundle);
			 tgrHandler.sendMessage(message);
			 }
			
			 } else {
			 bundle.putBoolean("result", false);
			 bundle.putString("msg", "网路连接异常，请检查网络");
			 message.setData(bundle);
			 tgrHandler.sendMessage(message);
			 }
		}
	}
}
