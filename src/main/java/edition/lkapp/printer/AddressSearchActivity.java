/*
 * Shows a house-information query form with an address QR field, an owner ID number, an owner name
 * and two dropdowns, then opens a list of matching houses. initData builds the form once, and
 * initkj copies the current field values into fields that the getHouse runnable reads. Both the
 * search button and a successful QR scan (request code 0) start getHouse on a new thread. getHouse
 * builds a WHERE string, posts it with a column list and table name, and passes the reply to
 * houseHandler. houseHandler runs on the main thread, closes the loading dialog, and either starts
 * AddressListActivity or shows a toast.
 */
package edition.lkapp.printer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.priteria.idcard.PriteriaIDcard;
import com.lk.R;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 
 * 功能：房屋信息查询
 * 
 */
public class AddressSearchActivity extends BaseActivity {

	/**
	 * Set from the container after AppendData. Its order is fixed: 0 address scan, 1 ID number, 2
	 * name, 3 housing-type spinner, 4 rental-status spinner; initkj and the button listeners
	 * depend on it.
	 */
	List<InputItemBase> dataList; // 所有条目

	InputItemBtnText sfzText;
	InputItemBtnText xmText;

	/**
	 * 定义风格相关变量
	 */
	InputContainer m_gridView = null;



	/**
	 * getSZ fills these arrays: the part after "=" of each resource entry (the spinner labels) and
	 * the part before it.
	 */
	private String[] zzlx_;
	private String[] zzlx_xb;
	private String zzlx;
	// 租赁状态
	private String[] zlzt_;
	// 租赁状态
	private String[] zlzt_xb;
	/**
	 * Spinner results and typed values captured by initkj. getHouse reads them on its worker
	 * thread.
	 */
	private String zlzt;
	private String fzxm;
	private String fzsfz;
	/**
	 * Address number taken from a scanned QR code. The search button clears it, so it only filters
	 * scan-started queries.
	 */
	private String dzbh;
	private InputItemText dzsm;
	/**
	 * 定义扫描相关变量
	 */
	PriteriaIDcard priteriaIDcard = null;

	public static final int MESSAGE_VALID_NFCBUTTON = 16; // 是否扫描到证件

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		setContentView(R.layout.activity_common_layout);
		TextView tv_title = findViewById(R.id.tv_title);
		((View)tv_title.getParent()).setBackgroundColor(STATUS_BLUE);
		tv_title.setText("房屋信息查询");
		findViewById(R.id.tv_search).setOnClickListener(new OnClickSearchListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// 初始化界面信息条目列表
		initData();
		
		// This must run after initData, because dzsm is created there.
		dzsm.SetHint("点击扫描地址二维码");
		
		addSy();
	}

	/**
	 * 添加水印
	 */
	private void addSy() {
		// The watermark lines are the account, the officer name and the current time down to the
		// minute, drawn as the background of syLayout.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> markStrings = new ArrayList<String>();
		SharedPreferences userinfo = getSharedPreferences("policeInfo",
				MODE_PRIVATE);
		markStrings.add(userinfo.getString("user_account", null));
		markStrings.add(userinfo.getString("jyxm", null));
		markStrings.add(sdf.format(new Date()));
		// 取到布局，进行水印绘制和添加展示
		LinearLayout lineLayout = (LinearLayout) findViewById(R.id.syLayout);
		Drawable drable = new WaterMarkBg(this, markStrings, -30, 13);
		lineLayout.setBackground(drable);
	}

	private void initData() {
		// 用于判空
		if (m_gridView == null) {
			return;
		}

		String[] items = getResources().getStringArray(R.array.fw_serch);
		List<InputItemBase> dataList;// 所有条目
		OnClickScanCardListener onClickScanCardListener = new OnClickScanCardListener();
		dataList = new ArrayList<InputItemBase>();

		dzsm = new InputItemText("地址扫描", "");
		dzsm.setEwmListener(new OnClickDwsm());
		dataList.add(dzsm);

		this.sfzText = new InputItemBtnText(items[0], "");
		this.sfzText.setBtnListener(onClickScanCardListener);
		dataList.add(this.sfzText);

		this.xmText = new InputItemBtnText(items[1], "", false, R.drawable.dian);
		this.xmText.setBtnListener(onClickScanCardListener);
		dataList.add(this.xmText);


		// Spinner labels come from getSZ, which also records the code arrays that getHouse uses
		// later.
		dataList.add(new InputItemSpinner(items[2], getSZ(
				getResources().getStringArray(R.array.fwzzlx_category), "zzlx")));

		dataList.add(new InputItemSpinner(items[3], getSZ(
				getResources().getStringArray(R.array.zlzt_cx_category),
				"zlzt")));

		// Clicking the ID field's button appends "X" to that field's current value. Index 1 in the
		// container is the ID item because the scan item sits at 0.
		this.sfzText.setBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputItemBase sjhm = m_gridView.GetData().get(1);
				sfzText.SetValue(sjhm.GetStringResult() + "X");
			}
		});

		// Clicking the name field's button appends the middle dot "·" to the name item at index 2.
		this.xmText.setBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputItemBase sjhm = m_gridView.GetData().get(2);
				xmText.SetValue(sjhm.GetStringResult() + "·");
			}
		});

		// 设置数据
		m_gridView.AppendData(dataList);
		// 保存所有条目
		this.dataList = m_gridView.GetData();
	}


	/**
	 * 二维码扫描结果回调函数
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 *            扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: // 二维码
			// 处理扫描结果（在界面上显示）
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				// The address number is the segment after the first "?" or, if there is no "?",
				// after the first "@". For example "abc?123" gives "123". A code with neither
				// separator, or with nothing after it, starts no query.
				if (result != null && !result.equals("")) {
					if (result.indexOf("?") != -1) {
						String aa[] = result.split("[?]");
						if (aa != null && aa.length > 1) {
							dzbh = aa[1];
							createLoadingDialog();
							// The current form values are captured before the query so that the
							// scan filters combine with whatever is typed.
							initkj();
							new Thread(new getHouse()).start();
						}
					} else if (result.indexOf("@") != -1) {
						String aa[] = result.split("@");
						if (aa != null && aa.length > 1) {
							dzbh = aa[1];
							createLoadingDialog();
							initkj();
							new Thread(new getHouse()).start();
						}
					} else {
						IToast.toast("二维码扫描内容格式不正确！");
					}
				} else {
					IToast.toast("二维码扫描为空！");
				}
		
			}
			break;

		default:
			break;
		}
	}

	// 初始化条目
	public void initkj() {
		// Reads by fixed position, so reordering the items in initData would break this method and
		// getHouse.
		dataList = m_gridView.GetData();
		InputItemBase fzxmText = dataList.get(2);
		InputItemBase fzsfzText = dataList.get(1);
		InputItemSpinner fzzzlx = (InputItemSpinner) dataList.get(3);
		InputItemSpinner fzzlzt = (InputItemSpinner) dataList.get(4);
		this.fzxm = fzxmText.GetStringResult();
		this.fzsfz = fzsfzText.GetStringResult();
		this.zlzt = fzzlzt.GetStringResult();
		this.zzlx = fzzzlx.GetStringResult();
	}

	// 获取设置的信息
	public String[] getSZ(String[] str, String name) {
		if (str != null && str.length > 0) {
			if (name.equals("zzlx")) {
				zzlx_xb = new String[str.length];
				zzlx_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String szx = str[i];
					String xx[] = szx.split("=");
					if (xx != null && xx.length > 0) {
						this.zzlx_xb[i] = xx[0];
						this.zzlx_[i] = xx[1];
					}
				}
				return zzlx_;
			} else if (name.equals("zlzt")) {
				zlzt_xb = new String[str.length];
				zlzt_ = new String[str.length];
				for (int i = 0; i < str.length; i++) {
					String szx = str[i];
					String xx[] = szx.split("=");
					if (xx != null && xx.length > 0) {
						this.zlzt_xb[i] = xx[0];
						this.zlzt_[i] = xx[1];
					}
				}
				return zlzt_;
			}

		}

		return null;
	}

	/**
	 * 
	 * 功能描述: 扫描证件点击处理函数
	 * 
	 */
	class OnClickScanCardListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
		}
	}

	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Repeated fast taps are ignored so that duplicate queries do not start.
			if (Validate.isFastClick()) {
				return;
			}
			initkj();
			dzbh = null;
			// A name or an ID number is required. The ID must then pass
			// SfzVerification.isCorrectInput before the loading dialog and the query start.
			if (fzxm.equals("") && fzsfz.equals("")) {
				IToast.toast("至少输入一条查询条件");
			} else {
				if (SfzVerification.isCorrectInput(
						AddressSearchActivity.this, fzsfz, null)) {
					createLoadingDialog();

					// 开始查询房屋信息
					new Thread(new getHouse()).start();
				}
			}

		}
	}

	// 转义查询条件中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil before it is placed inside a quoted
		// value in the WHERE string.
		return value.replace("'", "''");
	}

	class getHouse implements Runnable {
		@Override
		public void run() {
			List params = new ArrayList();
			SharedPreferences userinfo = getSharedPreferences("policeInfo",
					MODE_PRIVATE);
			// The spinner result is parsed as an integer and used as a position into the label
			// array, and the same string is written into the query as the code. A label of "请选择"
			// adds no filter.
			int zlztSize = Integer.parseInt(zlzt);
			int zzlxSize = Integer.parseInt(zzlx);
			String zlztString = zlzt_[zlztSize];
			String zzlxString = zzlx_[zzlxSize];
			StringBuffer wherestr = new StringBuffer();
			// Every query starts with these two conditions. For example, rental status "1",
			// housing type left at "请选择" and ID "1234" give: CZBS < 3  and  SFZX = '0' and ZLZT =
			// '1' and GMSFHM='1234'.
			wherestr.append("CZBS < 3  and  SFZX = '0'");
			if (zlztString.equals("请选择")) {
				wherestr.append("");
			} else {
				wherestr.append(" and ZLZT = '");
				wherestr.append(zlzt);
				wherestr.append("'");
			}
			if (zzlxString.equals("请选择")) {
				wherestr.append("");
			} else {
				wherestr.append(" and ZZLX = '");
				wherestr.append(zzlx);
				wherestr.append("'");
			}
			if (fzsfz != null && !fzsfz.equals("")) {
				wherestr.append(" and GMSFHM='");
				wherestr.append(escapeSql(fzsfz));
				wherestr.append("'");
			}
			// When the stored unit code dwdm is set, results are limited to that unit through
			// SSSQ.
			if (userinfo.getString("dwdm", null) != null
					&& !userinfo.getString("dwdm", null).equals("")) {
				wherestr.append(" and SSSQ = '");
				wherestr.append(userinfo.getString("dwdm", null));
				wherestr.append("'");
			}

			if (fzxm != null && !fzxm.equals("")) {
				wherestr.append(" and XM='");
				wherestr.append(escapeSql(fzxm));
				wherestr.append("'");
			}

			if (dzbh != null && !dzbh.equals("")) {
				wherestr.append(" and ZZBH='");
				wherestr.append(escapeSql(dzbh));
				wherestr.append("'");
			}
			params.add(new BasicNameValuePair("WhereStr", wherestr.toString()));
			String SearchStr="XCSJ,FWBH,RYBH,DJDW,FWFZLXDH,ZRMJLXDH,ZLZT,TZYY,TZRQ,SYXS,ZCS,YWJKSB,YWFDSS,DJRQ,DJR,ZRMJ,JZNF,LX,JZJG,ZZBH,SFTGRTG,CZZMJ,CZZJS,ZZLX,HX,XJ,GMSFHM,XM,FWMJ,FWCQH,XZLBH,FZXZZXZ,FZXZZSSXQ,SZDXZ,SZDSSXQ,FWYT,FWJS,FWLB,FWXZ,ZLQXZ,SSZRQ,TGRLXDH,QZRQ,TGRYFZGX,TGRXM,TGRGMSFHM,SQGB,SQGBLJDH,SQMJ,SQMJLJDH";
			params.add(new BasicNameValuePair("SearchStr", SearchStr));
			params.add(new BasicNameValuePair("TableName",
					"Y011"));

			// The call blocks, which is why getHouse runs on its own thread. A null or empty reply
			// is treated as a network failure.
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + "/ybss/searchList.action", params,
					AddressSearchActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (result != null && result.length > 0) {
				try {
					// The reply is decoded as Info.Msg, and its jsons string goes to the handler.
					// A decoding failure is reported as a query failure.
					Info.Msg upinfo = Info.Msg.parseFrom(result);
					String jsons = upinfo.getJsons();
					bundle.putBoolean("result", true);
					bundle.putString("jsons", jsons);
					message.setData(bundle);
					houseHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					houseHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				houseHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can touch the
	 * UI. Bundle keys: result, jsons on success, msg on failure.
	 */
	Handler houseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			Boolean result = msg.getData().getBoolean("result");
			try {
				if (result) {
					String jsons = msg.getData().getString("jsons");
					JSONArray array = new JSONArray(jsons);
					Intent dsIntent = new Intent();
					// showField and getName are parallel arrays. Each display label matches the
					// JSON key at the same position, for example "房主姓名" with XM.
					dsIntent.putExtra("num", "共" + array.length() + "条");// 结果条数
					dsIntent.putExtra("showField", new String[] { "房主姓名",
							"身份证", "租赁状态", "地址" });
					dsIntent.putExtra("getName", new String[] { "XM",
							"GMSFHM", "ZLZT", "SZDXZ" });
					dsIntent.putExtra("jsons", jsons);
					dsIntent.setClass(AddressSearchActivity.this,
							AddressListActivity.class);
					 startActivity(dsIntent);
				} else {
					IToast.toast(msg.getData().getString("msg"));
				}
			} catch (Exception e) {
				// Also catches jsons that is not a valid JSON array.
				IToast.toast("查询信息失败，请核对查询条件");
			}
		}
	};

	// 二维码扫描信息
	class OnClickDwsm implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The scanner opens only on finger-up. Request code 0 matches the case in
			// onActivityResult. Returning false leaves the touch unconsumed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent();
				intent.setClass(AddressSearchActivity.this,
						MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AddressSearchActivity.this.startActivityForResult(intent, 0);
			}

			return false;
		}
	}

	/**
	 * 功能描述:增加监听函数
	 * 
	 */
	class OnClickAppendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Validate.isFastClick()) {
				return;
			}
			// Opens the house-add screen with bs set to "fwgl" to tell it which flow it came from.
			Intent dsIntent = new Intent();
			dsIntent.putExtra("bs", "fwgl");
			dsIntent.setClass(AddressSearchActivity.this,
					HouseAddActivity.class);
			startActivity(dsIntent);
		}
	}
}
