/*
 * Shows one leave record passed as string extras from QxjListActivity, then loads the person's
 * photo. onCreate binds views and sizes the photo area (findView), fills two text blocks and
 * starts the photo thread (initData), then wires the close button (fh). GetPicHandler posts rybh
 * to localPerson/getPersonPic.action on a worker thread and sends a result Bundle to
 * perpicHandler. That handler, on the main thread, dismisses the dialog, hides the progress bar,
 * and shows either the bitmap or a toast. ShowLoading and CloseLoading share m_progressDlg, so the
 * dialog must be shown before the handler can close it.
 */
package com.lk.sq.zdry.qxj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 请销假信息
 */
public class QxjInfoActivity extends Activity {
	private TextView ryxxView;
	private TextView pcxxView;
	private TextView btView;
	private ImageButton fhBtn;
	private String sfzh;
	private String rybh;
	private LinearLayout zpxsLay;
	private ImageView imgView;
	private Bitmap personBitmap;
	private ProgressBar progressBar;
	private ProgressDialog m_progressDlg;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_ry_pc_zp_info);
		// findView must run before initData, because initData writes to ryxxView and pcxxView,
		// which findView assigns.
		findView();
		initData();
		fh();
	}

	private void findView() {
		ryxxView = (TextView) findViewById(R.id.ryxxView);
		pcxxView = (TextView) findViewById(R.id.pcxxView);
		btView = (TextView) findViewById(R.id.btView);
		btView.setText("请假信息");
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);

		zpxsLay = (LinearLayout) findViewById(R.id.zpxsLay); // 照片显示区布局
		imgView = (ImageView) findViewById(R.id.personpic); // 照片显示ImageView

		progressBar = (ProgressBar) findViewById(R.id.progressBar); // 照片加载进度条

		// Called only after zpxsLay and imgView are bound, because getPicSize reads and replaces
		// their layout params.
		getPicSize();

	}

	private void fh() {
		// Looks up the same view findView already stored, then attaches a listener that closes
		// this screen.
		fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// 拼接人员基本信息
		intent = this.getIntent();
		rybh = intent.getStringExtra("rybh");
		sfzh = intent.getStringExtra("sfzh");
		StringBuffer jbsb = new StringBuffer();

		jbsb.append(Validate.isNull(intent.getStringExtra("xm"))).append("\n");
		jbsb.append("性别：").append(Validate.isNull(intent.getStringExtra("xb")))
				.append("\n");
		jbsb.append("民族：").append(Validate.isNull(intent.getStringExtra("mz")))
				.append("\n");
		// sfzh and the qxjryzt value below are appended without Validate.isNull. A missing extra
		// therefore appears as the text "null", since StringBuffer.append(String) writes null that
		// way.
		jbsb.append(sfzh).append("\n");
		ryxxView.setText(jbsb.toString());

		StringBuffer xxsb = new StringBuffer();
		xxsb.append("人员状态：").append(intent.getStringExtra("qxjryzt")).append("\n");
		// substring runs only when sfzh is non-null and at least 14 characters long. It takes
		// characters 6 to 13, the eight-digit birth date of an 18-digit resident ID. For example,
		// "110101199001011234" gives "19900101".
		xxsb.append("出生日期：")
				.append(sfzh != null && sfzh.length() >= 14 ? DateUtil.getRyRq(sfzh.substring(6, 14)) : "").append("\n");
		xxsb.append("户 籍 地：").append(Validate.isNull(intent.getStringExtra("hjxz"))).append("\n");
		xxsb.append("手机号码：").append(Validate.isNull(intent.getStringExtra("sjhm"))).append("\n");
		xxsb.append("开始日期：").append(Validate.isNull(DateUtil.getDatesWithName(intent.getStringExtra("ksrq")))).append("\n");
		xxsb.append("返回日期：").append(Validate.isNull(DateUtil.getDatesWithName(intent.getStringExtra("fhrq")))).append("\n");
		xxsb.append("流出原因：").append(Validate.isNull(intent.getStringExtra("lcyy"))).append("\n");
		xxsb.append("流入地区划：").append(Validate.isNull(intent.getStringExtra("lrdqh"))).append("\n");
		xxsb.append("流入地详址：").append(Validate.isNull(intent.getStringExtra("lrddz"))).append("\n");
		xxsb.append("登 记 人：").append(Validate.isNull(intent.getStringExtra("djr"))).append("\n");
		xxsb.append("登记单位：").append(Validate.isNull(intent.getStringExtra("djdw"))).append("\n");
		xxsb.append("审批内容：").append(Validate.isNull(intent.getStringExtra("spnr")));

		pcxxView.setText(xxsb.toString());
		
		// The dialog must exist before the thread starts, because perpicHandler calls CloseLoading
		// on every message it receives.
		ShowLoading(this, "正在加载照片...");
		Thread getPicThread = new Thread(new GetPicHandler());
		getPicThread.start();
	}

	/**
	 * 照片固有大小
	 * */
	private void getPicSize() {
		// Photo area height is 28% of screen height, and the image width is that height divided by
		// 1.4. For example, a 1920-pixel screen gives (int)(1920*0.28) = 537 for the height and
		// (int)(537/1.4) = 383 for the width.
		Display display = getWindowManager().getDefaultDisplay();
		float screenHeight = display.getHeight(); //屏幕高度
		float screenS = 0.28f; //拆分比例
		float picS = 1.4f; //照片宽高比
		
		//定义 zplay宽高
		int baseLayoutHeight = (int)(screenHeight*screenS);
		ViewGroup.LayoutParams mParams = zpxsLay.getLayoutParams();
		mParams.height = baseLayoutHeight;
		// The layout spans the full width, while the ImageView below fills its height at the
		// computed width.
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		zpxsLay.setLayoutParams(mParams);
		//定义照片大小
		int imgWidth = (int)((baseLayoutHeight) / picS);
		ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
		imgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		imgParams.width = imgWidth;
		imgView.setLayoutParams(imgParams);
	}
	
	/**
	 * Created on the main thread during field initialisation, so it may update imgView and
	 * progressBar. getBoolean returns false when "result" is absent.
	 */
	Handler perpicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			progressBar.setVisibility(View.GONE);
			Boolean result = msg.getData().getBoolean("result");
			if(result) {
				byte[] picarray = null;
				picarray = msg.getData().getByteArray("pic");
				// The bitmap is kept in personBitmap as well as shown, so the field holds the last
				// loaded photo.
				personBitmap = OptRequest.Bytes2Bimap(picarray);
				imgView.setImageBitmap(personBitmap);
			} else {
				Toast.makeText(QxjInfoActivity.this, "无该人员照片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class GetPicHandler implements Runnable {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("RYBH", rybh));
			Message message = new Message();
			Bundle bundle = new Bundle();
			OptRequest.timeout = 30000;
			byte by[] = OptRequest.doPost(
					GetResource.getResource("servicesURL")
					+ "/localPerson/getPersonPic.action", params,QxjInfoActivity.this
			);
			// Only null counts as no reply here. A zero-length array goes on to be parsed.
			if(by != null) {
				Info.Msg msg;
				try {
					msg = Info.Msg.parseFrom(by);
					// The Msg flag decides success. The same bytes are then parsed a second time
					// as SearchPerson to get the photo field.
					if(msg.getMessage()) {
						Info.SearchPerson personInfo = Info.SearchPerson.parseFrom(by);
						bundle.putBoolean("result", true);
						bundle.putByteArray("pic", personInfo.getPhoto().toByteArray());
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					} else {
						bundle.putBoolean("result", false);
						message.setData(bundle);
						perpicHandler.sendMessage(message);
					}
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					message.setData(bundle);
					perpicHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				message.setData(bundle);
				perpicHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 加载等待提示
	 * 
	 * @param text
	 *            提示文本
	 */
	public void ShowLoading(Context context, String text) {
		// Each call builds a new dialog and overwrites the field, so CloseLoading dismisses only
		// the most recent one.
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setMessage(Html.fromHtml(text));
		m_progressDlg.show();

	}

	/**
	 * 关闭等待提示
	 */
	public void CloseLoading() {
		// Requires ShowLoading to have run first. Otherwise m_progressDlg is null.
		m_progressDlg.dismiss();
	}
}
