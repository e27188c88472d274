/*
 * Lets the user get a photo either by taking one with the camera into a file under the app's
 * external cache directory or by picking one from the gallery, then posts it to a server endpoint.
 * imageCachePath is the shared state: the camera button sets it, a cancelled result clears it, and
 * clickUploadPicture refuses to upload while it is empty. A non-empty server reply deletes the
 * cached file. onDestroy stops the presenter's location updates when a presenter exists.
 */
package edition.lkapp.sqry.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.lk.ui.dialog.CustomDialog;
import com.utils.IToast;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.presenter.GuideCameraPresenter;
import edition.lkapp.sqry.presenter.GuideCameraViewModel;

import java.io.File;
import java.util.HashMap;

public class GuideCameraActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult, one for a gallery pick and one for a camera
	 * capture; they differ so results from each source can be told apart.
	 */
	private static final int CODE_REQ_EXIST_PICTURE = 0;
	private static final int CODE_REQ_TAKE_PICTURE = 1;
	private GuideCameraPresenter presenter;
	private GuideCameraViewModel viewModel;
	/**
	 * Absolute path of the file the camera writes to; it is null until a capture is started and is
	 * reset to null when a result comes back cancelled.
	 */
	private String imageCachePath;

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {

	}

	public void clickCheckPicture(View V) {
		showCheckDialog();

	}

	private void showCheckDialog() {
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		dialogBuilder.setMessage("选择获取照片方式");
		dialogBuilder.setTitle("提示");
		dialogBuilder.setPositiveButton("现场拍照", (dialog, which) -> {

			Intent i3 = new Intent("android.media.action.IMAGE_CAPTURE");
			// The millisecond timestamp gives each capture its own file name, so repeated captures
			// don't overwrite one another.
			imageCachePath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
			i3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageCachePath)));
			startActivityForResult(i3, CODE_REQ_TAKE_PICTURE);
			dialog.dismiss();
		});

		dialogBuilder.setNegativeButton("选择图片", (dialog, which) -> {

			Intent i = new Intent();
			//指定开启系统相册的Action
			i.setAction(Intent.ACTION_PICK);
			//筛选，只显示图片
			i.setType("image/*");
			//打开手机的相册，开启相册的意图,特别注意，是跳转到系统的相册
			startActivityForResult(i, CODE_REQ_EXIST_PICTURE);
			dialog.dismiss();
		});
		dialogBuilder.create().show();
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			presenter.stopLocation();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dropping the path on cancel means a capture the user abandoned can't be uploaded.
		if (resultCode == Activity.RESULT_CANCELED) {
			imageCachePath = null;
			return;
		}

	}

	private void onReceiveLocation(BDLocation location) {

	}


	public void clickUploadPicture(View v) {
		// isEmpty is true for both null and "", so a capture that was never started or was
		// cancelled stops here.
		if(TextUtils.isEmpty(imageCachePath)) {
			IToast.toast("图像不能为空！");
			return;
		}
		// The loading dialog is closed in both onSuccess(String) and onError.
		createLoadingDialog();
		HttpRequestImpl.getInstance(this).requestPost("/ybss/insertYbssHQ.action", getParams_2(), new ResponseBody() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				closeLoadingDialog();
				// An empty reply body counts as failure, and the cached photo is kept.
				if (TextUtils.isEmpty(json)) {
					IToast.toast("图像采集失败！");
				} else {
					// The return value of delete is ignored, so a failed delete is still reported
					// as success.
					new File(imageCachePath).delete();
					IToast.toast("图像采集成功！");
				}
			}

			@Override
			public void onError(String msg) {
				closeLoadingDialog();
				IToast.toast("图像采集失败！");
			}

			// The Object overload does nothing; results arrive through the String overload.
			@Override
			public void onSuccess(Object o) {
			}
		});

	}

	private HashMap<String, String> getParams_2() {
		return null;
	}
}
