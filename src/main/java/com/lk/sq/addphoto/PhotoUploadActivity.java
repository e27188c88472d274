/*
 * Base for the photo-collection screens. onCreatePhoto wires a camera button, a gallery button and
 * the top bar's upload button. In onActivityResult a camera shot goes straight to the preview,
 * while a gallery pick goes through CropImageActivity first. Either way, showPhoto records
 * photoPath, which the upload button needs before it starts UploadPhoto on a worker thread. That
 * thread Base64-encodes the file, gets the fields and action from the subclass through
 * uploadParams and uploadAction, posts them, and hands the parsed reply to uploadHandler on the
 * main thread. Subclasses call onCreatePhoto first in onCreate, and call addCategoryForm before
 * category or description are used.
 */
package com.lk.sq.addphoto;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jacp.crop.CropImageActivity;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.utils.IToast;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import edition.framwork.utils.BitmapUtils;
import info.Info;

/**
 * 照片采集：现场拍照或选择图片（裁剪后），上传。The photo screens of persons, units, houses,
 * buildings and social situations differ only in what they show of the photo's owner and what
 * they send with the photo.
 */
public abstract class PhotoUploadActivity extends TopBarActivity {

	/**
	 * Request codes for onActivityResult: a camera shot, a gallery pick, and the cropped image
	 * coming back from CropImageActivity.
	 */
	private static final int FLAG_TAKE = 1;
	private static final int FLAG_CHOOSE = 2;
	private static final int FLAG_HANDLEBACK = 3;

	/**
	 * imgPath is the fixed external-storage file the camera writes to. photoPath is the file
	 * actually uploaded, either imgPath or the crop result, and it stays null until showPhoto sets
	 * it.
	 */
	private String imgPath;
	private String photoPath;
	private ImageView photoView;
	private String label;
	/**
	 * txlx_xb holds the category codes, parallel by index to the names shown in txlxSpinner;
	 * addCategoryForm sets both.
	 */
	private String[] txlx_xb;
	private InputItemSpinner txlxSpinner;
	private InputItemText txsmText;

	/**
	 * Shows the layout under the title with an upload button; a picture taken is kept as imgName,
	 * shown in the view photoId; label names the photo in the messages ("照片", "社情图像").
	 */
	protected void onCreatePhoto(int layout, Bundle savedInstanceState, String title, String imgName,
			int photoId, String label) {
		super.onCreateActivity(layout, savedInstanceState, title, R.drawable.control_back, "上传");
		// The camera always writes to this same file, so each new shot overwrites the previous
		// one.
		this.imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imgName;
		this.label = label;
		photoView = (ImageView) findViewById(photoId);
		findViewById(R.id.input_photo_photograph).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the full picture to imgPath rather than
				// return a thumbnail in the result intent.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
				startActivityForResult(camera, FLAG_TAKE);
			}
		});
		findViewById(R.id.input_photo_select_file).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setType("image/*");
				startActivityForResult(pick, FLAG_CHOOSE);
			}
		});
		setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only showPhoto assigns photoPath, so this blocks uploading until a shot or a
				// crop has come back.
				if (photoPath == null) {
					IToast.toast("请先拍照或选择图片！");
					return;
				}
				// the label's last word: 照片 or 图像
				ShowLoading(PhotoUploadActivity.this, "正在上传" + label.substring(label.length() - 2) + "...");
				// The upload reads the file and does network I/O off the main thread; its outcome
				// comes back through uploadHandler.
				new Thread(new UploadPhoto()).start();
			}
		});
	}

	/** The form of a unit's or a house's picture: its category ("代码=名称" of the array) and a description. */
	protected void addCategoryForm(int arrayId) {
		// Each entry is split on '=' into a code and a name, so an entry A=B gives code A and name
		// B. Every entry must contain '=' for kv[1] to exist.
		String[] categories = getResources().getStringArray(arrayId);
		txlx_xb = new String[categories.length];
		String[] names = new String[categories.length];
		for (int i = 0; i < categories.length; i++) {
			String[] kv = categories[i].split("=");
			txlx_xb[i] = kv[0];
			names[i] = kv[1];
		}
		List<InputItemBase> items = new ArrayList<InputItemBase>();
		txlxSpinner = new InputItemSpinner("图像类别", names, true);
		items.add(txlxSpinner);
		txsmText = new InputItemText("图像说明", "");
		items.add(txsmText);
		((InputContainer) findViewById(R.id.InputContainer)).AppendData(items);
	}

	/** The code of the category chosen in the form. */
	protected String category() {
		// GetStringResult yields the selected position as text. Position 2, for example, returns
		// txlx_xb[2], the part before '=' of the third array entry.
		return txlx_xb[Integer.parseInt(txlxSpinner.GetStringResult())];
	}

	protected String description() {
		return txsmText.GetStringResult();
	}

	/** The fields sent with the photo (Base64 text). */
	protected abstract List<NameValuePair> uploadParams(String photo);

	/** The action the photo is sent to, under servicesURL. */
	protected abstract String uploadAction();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed child returns here without touching photoPath, so a photo chosen
		// earlier stays selected.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FLAG_TAKE) {
			try {
				// The shot at imgPath goes through BitmapUtils.overrideImage before the preview.
				// If anything here throws, photoPath keeps its previous value.
				new BitmapUtils().overrideImage(imgPath);
				showPhoto(imgPath);
			} catch (Exception e) {
				IToast.toast("拍照出现错误，请重试！");
			}
		} else if (requestCode == FLAG_CHOOSE && data != null) {
			Uri uri = data.getData();
			String path = uri.getPath();
			// A URI with an authority is a content URI, so the file path is looked up in the media
			// store's DATA column. Without an authority the URI path is used as the file path.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				// A null or empty cursor means the picked image has no media-store row. The cursor
				// is closed before giving up.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					IToast.toast("没有找到图片");
					return;
				}
				path = cursor.getString(0);
				cursor.close();
			}
			// Picked images are always cropped first. The crop result arrives as FLAG_HANDLEBACK,
			// with the new file in its path extra.
			Intent crop = new Intent(this, CropImageActivity.class);
			crop.putExtra("path", path);
			startActivityForResult(crop, FLAG_HANDLEBACK);
		} else if (requestCode == FLAG_HANDLEBACK && data != null) {
			showPhoto(data.getStringExtra("path"));
		}
	}

	/**
	 * Stores the file that UploadPhoto will encode and previews it. decodeFile loads the image at
	 * full size, with no sampling.
	 */
	private void showPhoto(String path) {
		photoPath = path;
		photoView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	/**
	 * Runs on the main thread that created it. It closes the loading dialog in both cases,
	 * finishes the screen on success, and on failure shows the server's jsons text or the local
	 * network message.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if (msg.getData().getBoolean("result")) {
				IToast.toast(label + "上传成功！");
				finish();
			} else {
				IToast.toast(label + "上传失败：" + msg.getData().getString("jsons"));
			}
		}
	};

	class UploadPhoto implements Runnable {
		@Override
		public void run() {
			// The photo is encoded here, off the main thread, and passed to the subclass, which
			// puts it under its own field name.
			List<NameValuePair> params = uploadParams(new MyBase64(photoPath).imageToBase64());
			// timeout is a static field of OptRequest, so this value stays in force for later
			// requests in the process.
			OptRequest.timeout = 30 * 1000;
			byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL") + uploadAction(),
					params, PhotoUploadActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				// A null or unparsable reply throws and is reported as 网络请求失败. Otherwise the
				// server's message flag decides success, and jsons carries its text.
				Info.Msg msg = Info.Msg.parseFrom(result);
				bundle.putBoolean("result", msg.getMessage());
				bundle.putString("jsons", msg.getJsons());
			} catch (Exception e) {
				bundle.putBoolean("result", false);
				bundle.putString("jsons", "网络请求失败");
			}
			message.setData(bundle);
			uploadHandler.sendMessage(message);
		}
	}
}
