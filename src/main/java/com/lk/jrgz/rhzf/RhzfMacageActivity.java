/*
 * Presents a three-entry menu for household visits: scanning a QR code, reading an NFC tag, or
 * binding an NFC tag to a standard address. The last two entries only start other activities. The
 * scan path returns through onActivityResult, which takes the second "@"-separated field of the
 * scanned text, shows a progress dialog and looks it up on a worker thread. Its reply reaches
 * getEwmListHandler on the main thread, which opens the visit detail screen, records the visit in
 * the local database and starts a second worker that reports the visit; addrhHandler then shows
 * the outcome as a toast. The fields ermzzbh, DZXZ and ZZBH carry values between these steps, and
 * each dialog shown is closed by the handler that follows it.
 */
package com.lk.jrgz.rhzf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.jrgz.nfcrh.NfcRhActivity;
import com.lk.jrgz.rhzf.fwxx.RhFwxxActivity;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.xtsz.ewmbd.EwmBdActivity;
import com.zbar.lib.EwmTestActivity;

import info.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class RhzfMacageActivity extends Activity {
	private TextView tvTitle;
	private ListView listview;
	private DBHelper db;
	private ProgressDialog m_progressDlg;
	/**
	 * Address text and number from the first row of the lookup reply; ZZBH is later sent as NFCBM
	 * by the reporting thread.
	 */
	private String DZXZ;
	private String ZZBH;
	/**
	 * Second field of the last scanned code; it is set before the lookup thread starts and that
	 * thread reads it as the ZZBH parameter.
	 */
	private String ermzzbh;
	/**
	 * Parallel to itemName: row i pairs imagesId[i] with itemName[i], and the row position decides
	 * which screen opens, so reordering either array changes what each row does.
	 */
	private int[] imagesId = new int[] { R.drawable.ewmtb, R.drawable.nfctb, R.drawable.new_nfc_dz };
	private String[] itemName = new String[] { "点击扫二维码入户", "点击读NFC入户", "NFC标签和标准地址绑定" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 加入标题栏
		setContentView(R.layout.gl_items);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_cx);
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("走访入户");
		initlistview();
	}

	// 实例化listview
	private void initlistview() {
		// The helper is created once here, and ewmdate closes it after each insert.
		db = new DBHelper(this);
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imagesId.length; i++) { // 向动态数组添加数据
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imagesId[i]);
			map.put("ItemTitle", itemName[i]);
			isItem.add(map);
		}
		/* SimpleAdapter参数说明： 第一个参数 Context：访问整个android应用程序接口，基本的全局信息，一般为它的子类，这里代表子类inteent的对象入栈
		 * 第二个参数 List<? extends Map<String,?>> data ：一个映射组成的List， HashMap对应Xml文件里的Item
		 * 第三个参数 int resource：列表项的布局文件ID，这里我们自己定义一个item.xml文件 第四个参数 String[] from：HashMap中关键字名称
		 * 第五个参数 int[] to：与关键字相关联的视图列表的ID，即R.java布局文件中的ID
		 */
		SimpleAdapter sim = new SimpleAdapter(this, isItem, R.layout.complex_list_item, new String[] { "ItemImage",
				"ItemTitle" }, new int[] { R.id.ItemImage, R.id.ItemTitle });
		listview.setAdapter(sim);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 当点击后ListView后执行的操作
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//所有的onclick都放在onItemClick里

						// Positions follow the order of imagesId and itemName: 0 scans, 1 starts
						// an NFC visit, 2 binds a tag. Each branch ignores a tap that
						// Validate.isFastClick reports as too quick.
						if (position == 0) {
							if (Validate.isFastClick()) {//防止多次点击
								return;
							}
							// Request code 0 is the only code onActivityResult acts on.
							Intent in = new Intent();
							in.setClass(RhzfMacageActivity.this, EwmTestActivity.class);
							RhzfMacageActivity.this.startActivityForResult(in, 0);// 这里先运用这个sartActivtiyForresult进行跳转,因为还要等待回调，跳转回来后，onActivityResult会调用。如下
						}
						if (position == 1) {
							if (Validate.isFastClick()) {
								return;
							}
							Intent in = new Intent();
							in.setClass(RhzfMacageActivity.this, NfcRhActivity.class);
							RhzfMacageActivity.this.startActivity(in);

						}
						if (position == 2) {
							if (Validate.isFastClick()) {
								return;
							}
							Intent in = new Intent();
							in.setClass(RhzfMacageActivity.this, EwmBdActivity.class);
							RhzfMacageActivity.this.startActivity(in);

						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		/*
		 * requestcode 报的代号和要跳回的代号，当startActivityForResult(in,0)传过去的是0
		 * 向启动多个Activity时，可用它来分辨是哪个Activityfanhuilai的数据 resultcode : 你跳到的那个
		 * Activity 返回了一个什么样的结果 -1 是 成功 如果有回调函数 可以用它来当作判断条件
		 * 跳转页面返回的是-1 data：一个Intent对象，带有Activity返回的数据，这个好像，跟Intent&Bundle有关系
		 */
		super.onActivityResult(requestcode, resultcode, data);//super很重要，要执行父类的 onActivityResult方法，
		
		switch (requestcode) {							 //不然就不会跳入到requestCode对应的case了
		case 0:
			if (resultcode == Activity.RESULT_OK) {	//	这个判断条件尤其重要，可以用他来返回从点击哪儿跳转过来的数据
				Bundle b = data.getExtras(); // 获得data中的bundle数据
				String resultStr = b.getString("result");
				// An absent or empty result ends here without any network call.
				if (resultStr == null || resultStr.equals("")) {
					Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// 先对二维码扫描内容进行处理
					String[] splitString = resultStr.split("@");
					// For example "A@B@C" splits into three parts and ermzzbh becomes "B"; text
					// without "@" gives one part and is rejected.
					if (splitString == null || splitString.length <= 1) {
						Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
						return;
					}
					int splitLength = splitString.length;
					if (splitLength > 0) {					// 这里获取 ERMZZBH 值
						ermzzbh = splitString[1];
						// 获取二维码返回的 对应个人信息
						ShowLoading(this, "正在加载请稍候...");// 加载
						// The lookup runs off the main thread, and its reply reaches
						// getEwmListHandler, which closes the dialog shown just above.
						Thread getList = new Thread(new getEwmDzList());
						getList.start();
					}
				}
				break;
			}
		}
	}

	/**
	 * (通过二维码扫描得到的内容查询 对应个人 信息)
	 */
	Handler getEwmListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog from onActivityResult is closed before either branch, so a failed lookup
			// also clears it.
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				try {
					Intent in = new Intent();
					// Only the first row of the array is read; the detail screen gets the address
					// text plus the scanned number ermzzbh, not the ZZBH from the reply.
					JSONArray jsonO = new JSONArray(msg.getData().getString("jsons"));
					DZXZ = jsonO.getJSONObject(0).getString("DZXZ");
					ZZBH = jsonO.getJSONObject(0).getString("ZZBH");
					in.putExtra("zzxz", DZXZ);
					in.putExtra("zzbh", ermzzbh);
					in.setClass(RhzfMacageActivity.this, RhFwxxActivity.class);
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error, such as an empty array, is only logged, and the visit is
					// then neither stored nor reported.
					return;
				}

				// This runs after the try block, and only when parsing completed, so DZXZ and ZZBH
				// hold the values just read.
				ewmdate(ZZBH, DZXZ);

			} else {
				Toast.makeText(RhzfMacageActivity.this, "查询信息为空,请更换查询条件！", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/*
	 * 保存入户记录到本地数据库，并发送入户信息到服务器
	 * 
	 * @param nfcdzbh地址编号
	 * 
	 * @param nfcdzxz地址信息
	 */
	private void ewmdate(String nfcdzbh, String nfcdzxz) {
		// The visit time is formatted as fourteen digits, from year through second.
		String nfczfsj = Validate.getCurrentDateFormat("yyyyMMddHHmmss");
		try {
			ContentValues cvs = new ContentValues();
			cvs.put("NFCDZBH", nfcdzbh);
			cvs.put("NFCDZMC", nfcdzxz);
			cvs.put("RHSJ", nfczfsj);
			// Stores the address number, address name and time in the NFCRHJL table; an insert
			// failure is only logged, and the server report below still runs.
			db.insertData("NFCRHJL", cvs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The helper is closed after every insert, whether or not the insert succeeded.
			if (db != null) {
				db.sqlClose();
			}
		}
		// addrhHandler closes this dialog when the report finishes.
		ShowLoading(this, "正在添加入户信息...");// 加载
		// 添加入户信息发送到服务器
		Thread rhThread = new Thread(new RhzfHandler());
		rhThread.start();
	}

	/**
	 * 发送信息 通过二维码获取个人信息
	 */
	class getEwmDzList implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 通过二维码返回的二级层子编号 ermzzbh
			params.add(new BasicNameValuePair("ZZBH", ermzzbh));
			// Sets the shared static timeout on OptRequest to 30000, and that value stays set for
			// any later request made through it.
			OptRequest.timeout = 30000;
			final byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")
					+ "/address/getOneAddresList.action", params, RhzfMacageActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Every outcome sends exactly one message, so the waiting dialog is always closed. A
			// decoded reply passes its flag and JSON text, while an empty reply or a decode error
			// sends result false.
			if (result != null && result.length > 0) { // 有返回结果
				try {
					Info.Msg msg = Info.Msg.parseFrom(result);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					getEwmListHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					getEwmListHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				getEwmListHandler.sendMessage(message);
			}
		}
	}

	
	/**
	 * (发送入户信息到服务器)
	 */
	class RhzfHandler implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The officer id jyid and unit code dwdm come from the policeInfo preferences and are
			// read as null when absent.
			SharedPreferences spf = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
			params.add(new BasicNameValuePair("NFCBM", ZZBH));
			// The time is read again here, so it can differ from the RHSJ that ewmdate stored
			// locally.
			params.add(new BasicNameValuePair("ZFSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss")));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid", null)));
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm", null)));
			final byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/nfczf/insertNfcZf.action",
					params, RhzfMacageActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// A non-null reply is decoded and its message flag becomes the result; a decode
			// failure or a null reply sends false.
			if (result != null) {
				Info.Msg msg;
				try {
					msg = Info.Msg.parseFrom(result);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
					} else {
						bundle.putBoolean("result", false);
					}
					message.setData(bundle);
					addrhHandler.sendMessage(message);
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addrhHandler.sendMessage(message);
				}

			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addrhHandler.sendMessage(message);
			}
		}
	}

	/**
	 * (入户信息提交的结果得到的handler)
	 */
	Handler addrhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			boolean result = msg.getData().getBoolean("result");
			if (result) {
				Toast.makeText(RhzfMacageActivity.this, "入户成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RhzfMacageActivity.this, "入户失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 加载
	 */
	public void ShowLoading(Context context, String text) {
		// Each call replaces the field with a new dialog, so CloseLoading dismisses only the most
		// recent one.
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(text));
		m_progressDlg.show();
	}

	/**
	 * 关闭加载
	 */
	public void CloseLoading() {
		// Expects ShowLoading to have run first; both handlers call this as their first step.
		m_progressDlg.dismiss();
	}

}
