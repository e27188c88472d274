/*
 * Checks an electronic ID by scanning its QR code and sending it to a remote certification
 * service. A photo the user takes or picks and crops is sent with it. The service's comparison
 * status and the holder's details are then shown on screen. The cropped photo path arrives through
 * the CropInterface callbacks into imgPath, and the scan text arrives through onActivityResult
 * into ewmStr. A background QueryElectronicIdTask reads both fields and posts the reply to
 * mkHandker, which parses it and fills the two text views. A photo must be set before scanning, or
 * the task only reports that one is needed.
 */
package edition.lkapp.cardcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonq.library.CropConfig;
import com.commonq.library.CropInterface;
import com.commonq.library.CropUtils;
import com.example.qr_codescan.MipcaActivityCapture;
import com.lk.R;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.lk.util.WaterMarkBg;
import com.lk.util.ZQImageViewRoundOval;
import com.utils.IToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子身份证核查
 */
public class PcdzsfzActivity extends Activity implements CropInterface{

	private ZQImageViewRoundOval photoView;
	private Button authCompareButton;
	private TextView compareResultView;
	private TextView personInfoView;
	protected ProgressDialog m_progressDlg;
	private String imgPath = "";
	private String ewmStr = "";
	/**
	 * These crop settings are shared with CropUtils through getCropConfig, and onCreate sets their
	 * output size to 150×150.
	 */
	CropConfig mCropParams = new CropConfig();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 设置无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout must be set before initView and addSy look up views in it.
		setContentView(R.layout.activity_ryhc);
		
		mCropParams.outputX = 150;
		mCropParams.outputY = 150;

		initView();
		addSy();
	}

	/**
	 * Paints a watermark behind syLayout. The text comes from the saved user_account and jyxm
	 * values and the current time as yyyyMMddHHmm. The -30 and 13 are passed to WaterMarkBg
	 * unchanged.
	 */
	private void addSy() {

		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmm");

		List<String> textList = new ArrayList<>();
		SharedPreferences preferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
		// Because getString is called with a null default, a missing key adds null to the list.
		textList.add(preferences.getString("user_account", null));
		textList.add(preferences.getString("jyxm", null));
		textList.add(sdf2.format(new Date()));
		Drawable watermark = new WaterMarkBg(PcdzsfzActivity.this, textList, -30, 13);
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.syLayout);
		layout.setBackground(watermark);
	}

	private void initView() {

		ImageButton fhBtn = (ImageButton) this.findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PcdzsfzActivity.this.finish();
			}
		});

		photoView = (ZQImageViewRoundOval) this.findViewById(R.id.rx1);
		photoView.setType(ZQImageViewRoundOval.TYPE_ROUND);
		photoView.setRoundRadius(10);

		compareResultView = (TextView) this.findViewById(R.id.bdjg_tv);
		personInfoView = (TextView) this.findViewById(R.id.ryxx_tv);
		authCompareButton = (Button) this.findViewById(R.id.rzbd_btn);

		// This button starts the QR scanner rather than a comparison. It fires through a touch
		// listener on finger lift, not a click listener.
		authCompareButton.setText("电子身份二维码扫描");
		authCompareButton.setOnTouchListener(new OnClickEwmListener());

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// There are two ways to get the photo: camera capture with request code 123, or a
				// gallery pick-and-crop with request code 312. Both results go through
				// CropUtils.handleResult in onActivityResult.
				new AlertDialog.Builder(PcdzsfzActivity.this)
						.setTitle("获取照片")
						.setMessage("选择获取照片方式")
						.setPositiveButton("现场拍照",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Log.v("CropUtils", "--CropHelper.imageUri--" + CropUtils.buildUri());
										Intent intent = CropUtils.buildCaptureIntent(CropUtils.buildUri());
										startActivityForResult(intent,123);
									}
								})
						.setNegativeButton("选择图片",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = CropUtils.buildCropFromGalleryIntent(mCropParams);
										Log.v("CropUtils", "intent:"+intent.getAction());
										startActivityForResult(intent,312);
									}
								}).create().show();


			}
		});
	}

	/**
	 * Resets the photo to the default image and clears the comparison text, leaving personInfoView
	 * as it is.
	 */
	private void clearView() {

		photoView.setImageResource(R.drawable.default_person);
		compareResultView.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is handed to CropUtils first, which is how the crop callbacks below are
		// reached for the camera and gallery requests.
		CropUtils.handleResult(this, requestCode, resultCode, data);/* 剪切完获取图片 */

		// Request code 0 matches the scanner started by OnClickEwmListener, and its text comes
		// back in the "result" extra.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// 处理扫描结果（在界面上显示）
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			if (scanResult != null && !scanResult.equals("")) {
				// The scan text is kept in a field so the worker thread can read it. The worker
				// thread is also what closes the loading dialog opened here.
				ewmStr = scanResult;
				// 获得电子身份证信息
				ShowLoading(PcdzsfzActivity.this, "正在加载请稍候...");
				new Thread(new QueryElectronicIdTask()).start();
			} else {
				Toast.makeText(PcdzsfzActivity.this, "二维码扫描为空！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	* 实现自图片剪切接口，自己处理
	*
	*/
	@Override
	public void onImageCropped(Uri uri, int outputX){
		Log.d("CropUtils", "Crop Uri in path: " + uri.getPath());
		// QueryElectronicIdTask later checks and encodes this path, so a request can only be sent
		// after a crop has finished.
		imgPath =  uri.getPath();

		Bitmap cropedBitmap = CropUtils.decodeUriAsBitmap(this, uri);
		photoView.setImageBitmap(cropedBitmap);
	}

	@Override
	public void onImageCanceled(){
	}

	@Override
	public void onImageFailed(String message){
		IToast.toast("发生错误，请稍后重试");
	}

	@Override
	public CropConfig getCropConfig(){
		// CropUtils reads the 150×150 settings from here.
		return mCropParams;
	}

	/**
	 * The message goes through Html.fromHtml, so any markup in it is rendered.
	 */
	private void ShowLoading(Context self, String message) {
		m_progressDlg = new ProgressDialog(self);
		m_progressDlg.setMessage(Html.fromHtml(message));
		m_progressDlg.show();
	}
	
	private void CloseLoading(){		
		m_progressDlg.dismiss();	
	}

	/**
	 * Created on the activity's thread, so the view updates it makes run there. A what of 0
	 * carries the raw JSON reply, and a what of 1 carries an error text to show and toast.
	 */
	Handler mkHandker = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// 处理服务器返回数据
				try {

					// The reply must have resultString. On "success" it must also have result and
					// extInfo, each a JSON string that is parsed a second time.
					JSONObject retJob = new JSONObject((String) msg.obj);

					String resultCode = retJob.getString("resultString");

					if (resultCode.equals("success")) {// 成功
						String ret_result = retJob.getString("result");
						String ret_extInfo = retJob.getString("extInfo");

						JSONObject resultJob = new JSONObject(ret_result);
						JSONObject infoObj = new JSONObject(ret_extInfo);

						// 比对结果
						// 0.同一人(人像加密),
						// 1.非同一人(人像加密),
						// 2.疑似(人像加密),
						// 3.同一人(人像不加密),
						// 4.非同一人(人像不加密),
						// 5.疑似(人像不加密),
						//--------------------
						// A.数据库操作错误
						// B.人像比对异常
						// C.人像比对异常
						// D.DN未查到
						// E.图像格式不支持
						// F.待比对图像建模失败
						// G.身份证照片模板不存在
						// H.活体检测控件版本过期
						// I.活体检测数据校验失败
						// J.场照片小于5K字节
						// K.公安制证照片或人口照片小于5K字节
						// W.系统其他错误
						// X.未执
						String bdjgStr = resultJob.getString("status1");
						// Each status1 code maps to the text listed above. Any other code,
						// including an empty string, shows 服务器操作失败.
						if (bdjgStr.equals("0")) {
							compareResultView.setText("同一人(人像加密)");
						} else if (bdjgStr.equals("1")) {
							compareResultView.setText("非同一人(人像加密)");
						} else if (bdjgStr.equals("2")) {
							compareResultView.setText("疑似(人像加密)");
						} else if (bdjgStr.equals("3")) {
							compareResultView.setText("同一人(人像不加密)");
						} else if (bdjgStr.equals("4")) {
							compareResultView.setText("非同一人(人像不加密)");
						} else if (bdjgStr.equals("5")) {
							compareResultView.setText("疑似(人像不加密)");
						} else if (bdjgStr.equals("A")) {
							compareResultView.setText("数据库操作错误");
						} else if (bdjgStr.equals("B")) {
							compareResultView.setText("人像比对异常");
						} else if (bdjgStr.equals("C")) {
							compareResultView.setText("人像比对异常");
						} else if (bdjgStr.equals("D")) {
							compareResultView.setText("DN未查到");
						} else if (bdjgStr.equals("E")) {
							compareResultView.setText("图像格式不支持");
						} else if (bdjgStr.equals("F")) {
							compareResultView.setText("待比对图像建模失败");
						} else if (bdjgStr.equals("G")) {
							compareResultView.setText("身份证照片模板不存在");
						} else if (bdjgStr.equals("H")) {
							compareResultView.setText("活体检测控件版本过期");
						} else if (bdjgStr.equals("I")) {
							compareResultView.setText("活体检测数据校验失败");
						} else if (bdjgStr.equals("J")) {
							compareResultView.setText("场照片小于5K字节");
						} else if (bdjgStr.equals("K")) {
							compareResultView.setText("公安制证照片或人口照片小于5K字节 ");
						} else if (bdjgStr.equals("W")) {
							compareResultView.setText("系统其他错误");
						} else if (bdjgStr.equals("X")) {
							compareResultView.setText("未执");
						} else {
							compareResultView.setText("服务器操作失败");
						}

						// The info block lists name, card number and validity period, with both
						// dates formatted by DateUtil.getRyRq.
						StringBuffer sb = new StringBuffer();
						sb.append("姓名：" + infoObj.getString("username")).append("\n");
						sb.append("身份证：" + infoObj.getString("cardcode")).append("\n");
						sb.append("有效期限：" + DateUtil.getRyRq(infoObj.getString("validfrom"))
								+ "至" + DateUtil.getRyRq(infoObj.getString("validend"))).append("\n");						
						
						personInfoView.setText(sb.toString());
					} else if (resultCode.equals("fail")) {
						compareResultView.setText("电子身份证二维码已经过期！");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					compareResultView.setText("服务器返回数据异常，请重试");
					Toast.makeText(PcdzsfzActivity.this, "服务器返回数据异常，请重试",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				// 网络异常，其他错误
				String retString = (String) msg.obj;
				compareResultView.setText("" + retString);
				Toast.makeText(PcdzsfzActivity.this, retString,
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	@Override
	public Activity getContext() {
		return this;
	}

	/**
	 * Returning false lets the touch go on to the button's normal handling. The scanner starts
	 * once each time a finger lifts.
	 */
	class OnClickEwmListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				Intent intent = new Intent();
				intent.setClass(PcdzsfzActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivityForResult(intent, 0);
			}
			return false;
		}
	}

	/**
	 * Runs off the main thread. It checks the scan text and the photo, sends them, and hands the
	 * outcome to mkHandker as a message.
	 */
	class QueryElectronicIdTask implements Runnable{
		@Override
		public void run() {
			JSONObject requestJob = new JSONObject();

			try {
				// A scan without the ZDCTID marker is rejected before any network call, and the
				// rejection is shown as an error text.
				if (!ewmStr.contains("ZDCTID")) {
					CloseLoading();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "请提供正确二维码";
					mkHandker.sendMessage(msg);
					return;
				}

				requestJob.put("ctidInfo", ewmStr);

				// Requires a photo path that is set and a file that still exists. Before any photo
				// is chosen, imgPath is "", so the user is asked to take one.
				if (TextUtils.isEmpty(imgPath)
						|| !(new File(imgPath)).exists()) {
					CloseLoading();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "请先拍照或选择照片";
					mkHandker.sendMessage(msg);
					return;
				}
				MyBase64 b64 = new MyBase64(imgPath);

				// The image file is sent Base64-encoded in pictureByte, alongside the scanned text
				// in ctidInfo.
				requestJob.put("pictureByte", b64.imageToBase64());

				// timeout is a static field on OptRequest, so 30000 also applies to later
				// OptRequest calls until something changes it.
				OptRequest.timeout = 30000;

				Log.d("request", "ctid certification request");
				// The endpoint is the configured ctidURL plus a fixed path. A null reply is
				// reported as a network error.
				String ret = OptRequest.doPostJson(
						GetResource.getResource("ctidURL") + "/XjzdCTID/certification/hlwService.do",
						requestJob.toString(), PcdzsfzActivity.this);
				
				CloseLoading();
				
				if (ret != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = ret;
					mkHandker.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "访问电子身份证网络接口异常，请重试";
					mkHandker.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
