/*
 * Builds a form of fifteen dropdowns and one text box for recording a person's physical features,
 * then posts the chosen values to the server. initData loads each dropdown from a string array
 * whose entries hold a code and a label separated by '='. getSZ splits these entries, keeps the
 * codes in a per-field *_xb array and hands the labels to the spinner. On save, a background
 * thread reads the items back by fixed position, turns each selected position into its code, adds
 * the person code and the operator and unit from the policeInfo preferences, and posts them.
 * addHandler then closes the loading view and either finishes or shows a retry toast.
 */
package com.lk.sq.ck.tmtz;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加人员体 征信息类
 * 
 */
public class TmtzAddActivity extends TopBarActivity {
	/**
	 * This is the form container from the layout. initData returns early while it is null, which
	 * leaves dataList unset.
	 */
	InputContainer m_gridView = null;
	private List<InputItemBase> dataList;

	// 体征类型选择框相关属性
	private InputItemSpinner tm_rytx_adpterBase;
	/**
	 * Each dropdown has a label array shown in the spinner and an *_xb array of codes at the same
	 * indexes, and getSZ fills both. Every feature below repeats this pattern.
	 */
	private String[] tm_rytx_;
	private String[] tm_rytx_xb;

	private InputItemSpinner tm_tf_adpterBase;
	private String[] tm_tf_;
	private String[] tm_tf_xb;

	private InputItemSpinner tm_qe_adpterBase;
	private String[] tm_qe_;
	private String[] tm_qe_xb;

	private InputItemSpinner tm_mm_adpterBase;
	private String[] tm_mm_;
	private String[] tm_mm_xb;

	private InputItemSpinner tm_yj_adpterBase;
	private String[] tm_yj_;
	private String[] tm_yj_xb;

	private InputItemSpinner tm_ed_adpterBase;
	private String[] tm_ed_;
	private String[] tm_ed_xb;

	private InputItemSpinner tm_bz_adpterBase;
	private String[] tm_bz_;
	private String[] tm_bz_xb;

	private InputItemSpinner tm_zb_adpterBase;
	private String[] tm_zb_;
	private String[] tm_zb_xb;

	private InputItemSpinner tm_zc_adpterBase;
	private String[] tm_zc_;
	private String[] tm_zc_xb;

	private InputItemSpinner tm_hx_adpterBase;
	private String[] tm_hx_;
	private String[] tm_hx_xb;

	private InputItemSpinner tm_lx_adpterBase;
	private String[] tm_lx_;
	private String[] tm_lx_xb;

	private InputItemSpinner tm_fs_adpterBase;
	private String[] tm_fs_;
	private String[] tm_fs_xb;

	private InputItemSpinner tm_sz_adpterBase;
	private String[] tm_sz_;
	private String[] tm_sz_xb;

	private InputItemSpinner tm_xz_adpterBase;
	private String[] tm_xz_;
	private String[] tm_xz_xb;

	private InputItemSpinner tm_tx_adpterBase;
	private String[] tm_tx_;
	private String[] tm_tx_xb;

	/**
	 * The shoe size text box, which is always the item at index 15 of the container.
	 */
	private InputItemText xh_adpterBase;

	private String rybh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState,
				"体貌特征登记", R.drawable.control_back , getString(R.string.save));
		setLeftBtnListener(new OnClickBack());
		setRightBtnListener(new OnClickSaveListener());
		// This is looked up after the base call has received the layout id. initData needs this
		// reference and does nothing if it is null.
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		initData();
		// This is read after initData but used only when saving, so the order here does not
		// matter. It is null if the extra is absent.
		rybh = getIntent().getStringExtra("rybh");

	}

	private void initData() {
		if (m_gridView == null)
			return;
		// The add order fixes each item's index: the tm_rytx spinner is 0, the tm_tx spinner is 14
		// and the shoe size text is 15. AddTmtzHandler casts by these same indexes, so any
		// reordering or insertion here must be mirrored there.
		List<InputItemBase> stringList = new ArrayList<InputItemBase>();
		stringList.add(new InputItemSpinner("头型", getSZ(getResources()
				.getStringArray(R.array.tm_ry_tx_category), "tm_rytx")));
		stringList.add(new InputItemSpinner("头发", getSZ(getResources()
				.getStringArray(R.array.tm_tf_category), "tm_tf")));
		stringList.add(new InputItemSpinner("前额", getSZ(getResources()
				.getStringArray(R.array.tm_qe_category), "tm_qe")));
		stringList.add(new InputItemSpinner("眉毛", getSZ(getResources()
				.getStringArray(R.array.tm_mm_category), "tm_mm")));
		stringList.add(new InputItemSpinner("眼睛", getSZ(getResources()
				.getStringArray(R.array.tm_yj_category), "tm_yj")));
		stringList.add(new InputItemSpinner("耳朵", getSZ(getResources()
				.getStringArray(R.array.tm_ed_category), "tm_ed")));
		stringList.add(new InputItemSpinner("鼻子", getSZ(getResources()
				.getStringArray(R.array.tm_bz_category), "tm_bz")));
		stringList.add(new InputItemSpinner("嘴巴", getSZ(getResources()
				.getStringArray(R.array.tm_zb_category), "tm_zb")));
		stringList.add(new InputItemSpinner("嘴唇", getSZ(getResources()
				.getStringArray(R.array.tm_zc_category), "tm_zc")));
		stringList.add(new InputItemSpinner("胡须", getSZ(getResources()
				.getStringArray(R.array.tm_hx_category), "tm_hx")));
		stringList.add(new InputItemSpinner("脸型", getSZ(getResources()
				.getStringArray(R.array.tm_lx_category), "tm_lx")));
		stringList.add(new InputItemSpinner("肤色", getSZ(getResources()
				.getStringArray(R.array.tm_fs_category), "tm_fs")));
		stringList.add(new InputItemSpinner("上肢", getSZ(getResources()
				.getStringArray(R.array.tm_sz_category), "tm_sz")));
		stringList.add(new InputItemSpinner("下肢", getSZ(getResources()
				.getStringArray(R.array.tm_xz_category), "tm_xz")));
		stringList.add(new InputItemSpinner("体型", getSZ(getResources()
				.getStringArray(R.array.tm_tx_category), "tm_tx")));
		stringList.add(new InputItemText("鞋号", ""));
		m_gridView.AppendData(stringList);
		// dataList is read back from the container after appending, so index 15 is the text item
		// added last. Its hint shows the millimetre unit.
		dataList = m_gridView.GetData();
		// 鞋号基数尺寸
		xh_adpterBase = (InputItemText) dataList.get(15);
		xh_adpterBase.SetHint("毫米");

	}

	/**
	 * Splits each entry of items at '=' into a code and a label. The codes go into the *_xb field
	 * and the labels into the label field for the given type, and the label array is returned. For
	 * example, items {"1=A", "2=B"} with type tm_tf gives tm_tf_xb {"1","2"} and tm_tf_ {"A","B"}.
	 * Each entry needs '=' followed by a label. A type that matches no branch returns null, and
	 * each call replaces that type's earlier arrays.
	 */
	public String[] getSZ(String[] items, String type) {
		if (items != null && items.length > 0) {
			// Only these first six types are checked inside the non-empty test. The other types
			// are matched after it.
			if (type.equals("tm_tx")) {
				tm_tx_xb = new String[items.length];
				tm_tx_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					// Only parts 0 and 1 are kept, so text after a second '=' is dropped. For
					// example, "1=A=x" stores "1" and "A".
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tm_tx_xb[i] = spStr[0];
						tm_tx_[i] = spStr[1];
					}
				}
				return tm_tx_;
			}

			else if (type.equals("tm_rytx")) {
				tm_rytx_xb = new String[items.length];
				tm_rytx_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tm_rytx_xb[i] = spStr[0];
						tm_rytx_[i] = spStr[1];
					}
				}
				return tm_rytx_;
			}

			else if (type.equals("tm_lx")) {
				tm_lx_xb = new String[items.length];
				tm_lx_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tm_lx_xb[i] = spStr[0];
						tm_lx_[i] = spStr[1];
					}
				}
				return tm_lx_;
			}

			else if (type.equals("tm_tf")) {
				tm_tf_xb = new String[items.length];
				tm_tf_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tm_tf_xb[i] = spStr[0];
						tm_tf_[i] = spStr[1];
					}
				}
				return tm_tf_;
			}

			else if (type.equals("tm_qe")) {
				tm_qe_xb = new String[items.length];
				tm_qe_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tm_qe_xb[i] = spStr[0];
						tm_qe_[i] = spStr[1];
					}
				}
				return tm_qe_;
			} else if (type.equals("tm_mm")) {
				tm_mm_xb = new String[items.length];
				tm_mm_ = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] spStr = items[i].split("=");
					if (spStr != null && spStr.length > 0) {
						tm_mm_xb[i] = spStr[0];
						tm_mm_[i] = spStr[1];
					}
				}
				return tm_mm_;
			}

		}
		// The remaining nine types are matched here, outside the non-empty check on items.
		if (type.equals("tm_bz")) {
			tm_bz_xb = new String[items.length];
			tm_bz_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_bz_xb[i] = spStr[0];
					tm_bz_[i] = spStr[1];
				}
			}
			return tm_bz_;
		} else if (type.equals("tm_yj")) {
			tm_yj_xb = new String[items.length];
			tm_yj_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_yj_xb[i] = spStr[0];
					tm_yj_[i] = spStr[1];
				}
			}
			return tm_yj_;
		} else if (type.equals("tm_zb")) {
			tm_zb_xb = new String[items.length];
			tm_zb_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_zb_xb[i] = spStr[0];
					tm_zb_[i] = spStr[1];
				}
			}
			return tm_zb_;
		} else if (type.equals("tm_zc")) {
			tm_zc_xb = new String[items.length];
			tm_zc_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_zc_xb[i] = spStr[0];
					tm_zc_[i] = spStr[1];
				}
			}
			return tm_zc_;

		} else if (type.equals("tm_hx")) {
			tm_hx_xb = new String[items.length];
			tm_hx_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_hx_xb[i] = spStr[0];
					tm_hx_[i] = spStr[1];
				}
			}
			return tm_hx_;
		} else if (type.equals("tm_ed")) {
			tm_ed_xb = new String[items.length];
			tm_ed_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_ed_xb[i] = spStr[0];
					tm_ed_[i] = spStr[1];
				}
			}
			return tm_ed_;
		} else if (type.equals("tm_sz")) {
			tm_sz_xb = new String[items.length];
			tm_sz_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_sz_xb[i] = spStr[0];
					tm_sz_[i] = spStr[1];
				}
			}
			return tm_sz_;
		} else if (type.equals("tm_xz")) {
			tm_xz_xb = new String[items.length];
			tm_xz_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_xz_xb[i] = spStr[0];
					tm_xz_[i] = spStr[1];
				}
			}
			return tm_xz_;
		} else if (type.equals("tm_fs")) {
			tm_fs_xb = new String[items.length];
			tm_fs_ = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				String[] spStr = items[i].split("=");
				if (spStr != null && spStr.length > 0) {
					tm_fs_xb[i] = spStr[0];
					tm_fs_[i] = spStr[1];
				}
			}
			return tm_fs_;
		}

		// This is reached only when type matches none of the fifteen names.
		return null;
	}

	/**
	 * 保存按钮的按钮监听事件
	 * 
	 */
	class OnClickSaveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// When Validate.isFastClick reports a quick repeat tap, this returns before the
			// loading view is shown and the upload thread is started.
			if (Validate.isFastClick()) {
				return;
			}
			dataList = m_gridView.GetData();
			ShowLoading(TmtzAddActivity.this, "正在添加数据...");
			// The network post runs off the UI thread. Its outcome comes back through addHandler,
			// which also closes the loading view shown above.
			Thread addTmtzThread = new Thread(new AddTmtzHandler());
			addTmtzThread.start();
		}
	}

	class AddTmtzHandler implements Runnable {

		@Override
		public void run() {
			// The operator id and unit code are read below from the keys jyid and dwdm, and each
			// is sent as null if missing.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = getSharedPreferences("policeInfo",
					MODE_PRIVATE);

			dataList = m_gridView.GetData();

			// These casts rely on the add order in initData. A mismatched index either throws
			// ClassCastException or reads the wrong field.
			tm_rytx_adpterBase = (InputItemSpinner) dataList.get(0);
			tm_tf_adpterBase = (InputItemSpinner) dataList.get(1);
			tm_qe_adpterBase = (InputItemSpinner) dataList.get(2);
			tm_mm_adpterBase = (InputItemSpinner) dataList.get(3);
			tm_yj_adpterBase = (InputItemSpinner) dataList.get(4);
			tm_ed_adpterBase = (InputItemSpinner) dataList.get(5);
			tm_bz_adpterBase = (InputItemSpinner) dataList.get(6);
			tm_zb_adpterBase = (InputItemSpinner) dataList.get(7);
			tm_zc_adpterBase = (InputItemSpinner) dataList.get(8);
			tm_hx_adpterBase = (InputItemSpinner) dataList.get(9);
			tm_lx_adpterBase = (InputItemSpinner) dataList.get(10);
			tm_fs_adpterBase = (InputItemSpinner) dataList.get(11);
			tm_sz_adpterBase = (InputItemSpinner) dataList.get(12);
			tm_xz_adpterBase = (InputItemSpinner) dataList.get(13);
			tm_tx_adpterBase = (InputItemSpinner) dataList.get(14);
			xh_adpterBase = (InputItemText) dataList.get(15);

			// Each spinner result is parsed as a number and used below as an index into the
			// matching *_xb array, so it must be the selected position in the label list from
			// getSZ. For example, choosing the second label gives 1, and tm_tf_xb[1] is sent as
			// TFA.
			int tmrytx = Integer.parseInt(tm_rytx_adpterBase.GetStringResult());
			int tmtf = Integer.parseInt(tm_tf_adpterBase.GetStringResult());
			int tmqe = Integer.parseInt(tm_qe_adpterBase.GetStringResult());
			int tmmm = Integer.parseInt(tm_mm_adpterBase.GetStringResult());
			int tmyj = Integer.parseInt(tm_yj_adpterBase.GetStringResult());
			int tmed = Integer.parseInt(tm_ed_adpterBase.GetStringResult());
			int tmbz = Integer.parseInt(tm_bz_adpterBase.GetStringResult());
			int tmzb = Integer.parseInt(tm_zb_adpterBase.GetStringResult());
			int tmzc = Integer.parseInt(tm_zc_adpterBase.GetStringResult());
			int tmhx = Integer.parseInt(tm_hx_adpterBase.GetStringResult());
			int tmlx = Integer.parseInt(tm_lx_adpterBase.GetStringResult());
			int tmfs = Integer.parseInt(tm_fs_adpterBase.GetStringResult());
			int tmsz = Integer.parseInt(tm_sz_adpterBase.GetStringResult());
			int tmxz = Integer.parseInt(tm_xz_adpterBase.GetStringResult());
			int tmtx = Integer.parseInt(tm_tx_adpterBase.GetStringResult());

			// Each parameter carries the code for the chosen label, not the label text shown to
			// the user.
			params.add(new BasicNameValuePair("TXING", tm_rytx_xb[tmrytx]));
			params.add(new BasicNameValuePair("TFA", tm_tf_xb[tmtf]));
			params.add(new BasicNameValuePair("QE", tm_qe_xb[tmqe]));
			params.add(new BasicNameValuePair("MM", tm_mm_xb[tmmm]));
			params.add(new BasicNameValuePair("YJ", tm_yj_xb[tmyj]));
			params.add(new BasicNameValuePair("RD", tm_ed_xb[tmed]));
			params.add(new BasicNameValuePair("RBZ", tm_bz_xb[tmbz]));
			params.add(new BasicNameValuePair("ZB", tm_zb_xb[tmzb]));
			params.add(new BasicNameValuePair("ZCHUN", tm_zc_xb[tmzc]));
			params.add(new BasicNameValuePair("HX", tm_hx_xb[tmhx]));
			params.add(new BasicNameValuePair("LX", tm_lx_xb[tmlx]));
			params.add(new BasicNameValuePair("FS", tm_fs_xb[tmfs]));
			params.add(new BasicNameValuePair("SZ", tm_sz_xb[tmsz]));
			params.add(new BasicNameValuePair("XZ", tm_xz_xb[tmxz]));
			params.add(new BasicNameValuePair("TX", tm_tx_xb[tmtx]));
			// The shoe size is sent as typed, with no parsing or range check.
			params.add(new BasicNameValuePair("XH", xh_adpterBase
					.GetStringResult()));
			// This is the person code received from the starting Intent.
			params.add(new BasicNameValuePair("RYBH", rybh));
			params.add(new BasicNameValuePair("CZR", spf.getString("jyid",
					null))); // 操作人 警员id
			params.add(new BasicNameValuePair("CZDW", spf.getString("dwdm",
					null))); // 操作单位 单位代码

			// timeout is a static field of OptRequest, so this value stays in effect for later
			// requests made through it.
			OptRequest.timeout = 30000;
			// Posts the name/value pairs to the insertTmtz action under the servicesURL base. A
			// null result is counted as failure below.
			byte[] response = OptRequest.doPost(GetResource
					.getResource("servicesURL") + "/tmtz/insertTmtz.action",
					params, TmtzAddActivity.this);
			// The Message carries only a boolean result in its Bundle, and each branch below sends
			// exactly one message.
			Message message = new Message();
			Bundle bundle = new Bundle();
			// 判断添加结果
			if (response != null) {
				try {
					// Success needs both a parseable reply and its message flag set to true. A
					// malformed reply is caught and reported as failure.
					Info.Msg msg = Info.Msg.parseFrom(response);
					if (msg.getMessage()) {
						bundle.putBoolean("result", true);
						message.setData(bundle);
						addHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						addHandler.sendMessage(message);
					}
				} catch (InvalidProtocolBufferException e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					addHandler.sendMessage(message);
				}
			} else { // 若添加结果为false，或者为null，都算false
				bundle.putBoolean("result", false);
				message.setData(bundle);
				addHandler.sendMessage(message);
			}
		}

	}

	/**
	 * This is created with the no-argument Handler constructor while the activity is constructed,
	 * so it binds to the main thread's looper. handleMessage therefore runs on the UI thread,
	 * where toasts and finish can be called.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This closes the loading view that the save click opened, whatever the result.
			CloseLoading();
			Bundle bd = msg.getData();
			boolean result = bd.getBoolean("result");
			if (result) {
				Toast.makeText(TmtzAddActivity.this, "添加体貌特征信息成功！",
						Toast.LENGTH_LONG).show();
				// Only a successful save closes the screen. On failure the form stays filled so
				// the user can retry.
				finish();
			} else {
				Toast.makeText(TmtzAddActivity.this, "添加体貌特征信息失败，请重试！",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * 返回/关闭按钮的点击事件监听
	 */
	class OnClickSearchListener implements View.OnClickListener {
		/**
		 * Ends the screen without sending anything.
		 */
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
