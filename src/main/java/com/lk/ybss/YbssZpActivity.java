/*
 * Collects one on-site photo and uploads it with the device's current coordinates and
 * record-update parameters. initMvp sets the layout, then initView reads the intent extras, wires
 * the photo and upload clicks and starts Baidu location, and addSy draws a watermark behind the
 * screen. A photo comes either from the camera into imgPath or from the gallery through
 * CropImageActivity into xzImgPath; onActivityResult sets pz and imgBZ to record which one is
 * shown. The location listener keeps overwriting lat and lon, and uploadPicture sends whatever
 * values they hold at that moment. After a non-empty server reply, the screen resets, refreshes
 * the house-owner screen and closes.
 */
package com.lk.ybss;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jacp.crop.CropImageActivity;
import com.lk.R;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.MyBase64;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.ui.CircleImageView;
import edition.framwork.utils.BitmapUtils;
import edition.lkapp.common.view.Activity_;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class YbssZpActivity extends BaseActivity {


    /**
     * 选择头像 *
     */
    private static final int FLAG_CHOOSE = 1;
    /**
     * 调用裁剪界面 *
     */
    private static final int FLAG_HANDLEBACK = 2;
    /**
     * 调用照相机获取图片 *
     */
    private static final int FLAG_REQ_TAKE_PIC = 3;
    private ImageButton fhBtn;
    private TextView zpaddbtn;
    private CircleImageView ybssxczp;
    private TextView xView;
    private TextView yView;
    private String dwmc;

    /**
     * 调用照相机返回图片文件 *
     */
    private String imgPath=Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/ybsstx.jpeg";
    /**
     * 选择并裁剪后的图片文件 *
     */

    private String xzImgPath = "";
    /**
     * Read from the "bh" extra in initView; sent as GLBH and quoted inside every UPWhere clause.
     */
    private String bh = "";
    /**
     * Selects the branch in getParams_2: "fwhs", "dwhs" or "ryhs". Any other value sends only
     * coordinates, GLBH, HSBZ and TXStr.
     */
    private String cjbs = "";
    /**
     * Set true only after a photo has been displayed; uploadPicture refuses to send while it is
     * false, and clearView resets it.
     */
    private boolean pz = false;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    /**
     * Created in startLocation, which initView calls, so it is null if onDestroy runs before that.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_camera_guide);
        initView();
        addSy();
    }

    private void addSy() {

        // Minute precision, giving twelve digits, for the watermark's time line.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

        List<String> times = new ArrayList<>();

        // Either value is null if it was never stored, and it is added to the watermark list as
        // is.
        SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        String jybh = sharedPreferences.getString("user_account", null);
        String jyxm = sharedPreferences.getString("jyxm", null);

        times.add(jybh);
        times.add(jyxm);
        times.add(sdf.format(new Date()));

        LinearLayout ll = (LinearLayout) findViewById(R.id.syLayout);

        // The list gives three watermark lines in order: account, name, time.
        ll.setBackground(new WaterMarkBg(this, times, -30, 13));

    }


    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        // Colours the title's parent bar, not just the text view, with the status-bar colour.
        View v = (View) title.getParent();
        v.setBackgroundColor(STATUS_BLUE);
        title.setText("核实信息现场照片采集");

        TextView tv_guide = (TextView) findViewById(R.id.tv_guide);
        String text = "人员核实说明:\n1、人员核实请拍人员拿身份证进行拍照,若人员不再请采集工作人员现场自拍照片;\n" +
                "房屋单位核实说明：\n1、请拍现场房屋或者单位照片";
        tv_guide.setText(text);

        // Only these two extras are read up front; "hsbz", "dwmc" and "tablename" are read from
        // the intent at upload time.
        bh = getIntent().getStringExtra("bh");
        cjbs = getIntent().getStringExtra("cjbs");


        ybssxczp = (CircleImageView) findViewById(R.id.ybssxczp);
        zpaddbtn = (TextView) findViewById(R.id.zpaddbtn);

        xView = (TextView) findViewById(R.id.xView);
        yView = (TextView) findViewById(R.id.yView);
        fhBtn = (ImageButton) findViewById(R.id.fhBtn);
        /**
         * 上传文件
         */
        zpaddbtn.setOnClickListener(view -> {
            uploadPicture();
        });
        /**
         * 点击图像进行头像选择
         */
        ybssxczp.setOnClickListener(view -> {
            CustomDialog.Builder builder = new CustomDialog.Builder(YbssZpActivity.this);
            builder.setMessage("选择获取照片方式");
            builder.setTitle("提示");
            builder.setPositiveButton("现场拍照", (dialog, which) -> {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to the fixed imgPath, so each new capture overwrites the
                // previous file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                startActivityForResult(intent, FLAG_REQ_TAKE_PIC);
                dialog.dismiss();

            });

            builder.setNegativeButton("选择图片", (dialog, which) -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_CHOOSE);
                dialog.dismiss();

            });

            builder.create().show();
        });

        // Started last because the listener writes into xView and yView, which must already be
        // found.
        startLocation();

    }

    /**
     * "pz" means the camera file at imgPath is shown; an empty string means the cropped file at
     * xzImgPath is shown. getParams_2 picks the file to encode from this.
     */
    private String imgBZ = "";

    private void startLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 设置是否要地址信息，默认不需要
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        // 设置扫描间隔，800ms
        option.setScanSpan(800);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /**
     * Stays 0 until the first fix, so an upload before any fix sends "0.0" for both coordinates.
     */
    private double lon = 0D;
    private double lat = 0D;

    @Override
    protected void onDestroy() {
        // Any exception, including a null client, is swallowed so super.onDestroy is still
        // reached.
        try {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix leaves lat and lon at their previous values and replaces only the x text
            // with an error message.
            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
                xView.setText(String.valueOf(lon));
                yView.setText(String.valueOf(lat));

            } else {
                xView.setText("当前设备获取GPS坐标失败！");
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadPicture() {

        if (!pz) {
            IToast.toast("图像不能为空！");
            return;
        }
        createLoadingDialog(false);

        // The current time in milliseconds is passed as the request tag.
        long tag = System.currentTimeMillis();

        // Arguments after the path: 1, the parameter map, a 30000 ms timeout, the tag and the
        // callback. The map, including the base64 image, is built on this thread before sending.
        HttpRequestImpl.getInstance(YbssZpActivity.this).request(
                "/ybss/insertYbssHQ.action",
                1,
                getParams_2(),//上传参数
                30000,//超时
                tag,
                new ResponseBody() {
                    @Override
                    public void onSuccess(Object res) {

                    }

                    @Override
                    public void onSuccess(String res) {
                        closeLoadingDialog();
                        // An empty body counts as failure. The loading dialog is closed first in
                        // every callback path.
                        if (TextUtils.isEmpty(res)) {
                            IToast.toast("图像采集失败！");
                            return;
                        }

                        File f = new File(imgPath);
                        // The camera file is deleted even when the uploaded image was the cropped
                        // gallery file.
                        f.delete();

                        //清空图片
                        clearView();

                        IToast.toast("图像采集成功！");
                        notifyHouseOwnerInfoActivityChanged();//采集上传成功后通知房屋信息页面进行更新
                        finish();// 采集上传成功后结束该activity
                    }

                    @Override
                    public void onError(String msg) {
                        closeLoadingDialog();
                        IToast.toast("图像采集失败！");
                    }
                });
    }

    private void clearView() {
        ybssxczp.setImageResource(R.drawable.mrtu);
        this.pz = false;
        this.imgBZ = "";
    }

    private void notifyHouseOwnerInfoActivityChanged() {
        // Looks the screen up by tag; the instanceof check also skips the call when nothing is
        // found.
        Activity_ houseOwnerInfoActivity = getActivityByTag("HouseOwnerInfoActivity");
        if (houseOwnerInfoActivity instanceof HouseOwnerInfoActivity) {
            ((HouseOwnerInfoActivity) houseOwnerInfoActivity).notifyHouseInfoRefresh();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, picker or crop leaves the current photo and flags unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == FLAG_REQ_TAKE_PIC) {
            // The file is rewritten in place by overrideImage before decoding. On any exception,
            // pz stays unchanged and only a retry toast is shown.
            try {
                new BitmapUtils().overrideImage(imgPath);
                ybssxczp.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                pz = true;
                imgBZ = "pz";
                IToast.toast("获取成功,请点击右下角上传");
            } catch (Exception e) {
                IToast.toast("拍照出现错误，请重试！");
            }

        }
        // -1 is RESULT_OK. A camera result that carries data also reaches here, but
        // FLAG_REQ_TAKE_PIC matches no case.
        if (resultCode == -1 && null != data) {
            switch (requestCode) {
                case FLAG_CHOOSE:
                    Uri originalUri = data.getData();
                    // A URI with an authority is resolved through MediaStore to a file path.
                    // Otherwise the URI's own path is handed straight to the crop screen.
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                        ContentResolver resolver = getContentResolver();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Get the cursor
                        Cursor cursor = resolver.query(originalUri, filePathColumn, null, null, null);
                        if (cursor == null) {
                            IToast.toast(R.string.no_found);
                            return;
                        }
                        String path;
                        try {
                            // An empty cursor or a missing DATA column shows "not found". The
                            // finally block closes the cursor even on that early return.
                            if (!cursor.moveToFirst()
                                    || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                                IToast.toast(R.string.no_found);
                                return;
                            }
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        } finally {
                            cursor.close();
                        }
                        // The crop screen's result returns here with FLAG_HANDLEBACK and a "path"
                        // extra.
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, FLAG_HANDLEBACK);
                    } else {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", originalUri.getPath());
                        startActivityForResult(intent, FLAG_HANDLEBACK);
                    }
                    break;
                case FLAG_HANDLEBACK:
                    xzImgPath = data.getStringExtra("path");
                    ybssxczp.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
                    pz = true;
                    // Cleared so getParams_2 encodes xzImgPath instead of the camera file.
                    imgBZ = "";
                    break;
            }
        }
    }

    // 转义单引号，防止拼接进查询条件时被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the upload form. Coordinates and the image are always included, and the table name
     * and update condition depend on cjbs.
     */
    private HashMap<String, String> getParams_2() {

        SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<>();

        // Longitude goes under ZBX and latitude under ZBY, as decimal strings.
        map.put("ZBX", String.valueOf(lon));
        map.put("ZBY", String.valueOf(lat));

        //公共参数
        map.put("GLBH", bh);
        map.put("HSBZ",  getIntent().getStringExtra("hsbz"));
        if ("fwhs".equals(cjbs)) {
            map.put("TableName", "Y011");
            // Quotes are doubled inside the literal, so a bh of O'1 gives " FWBH='O''1' AND CZBS <
            // 3".
            map.put("UPWhere", " FWBH='" + escapeSql(bh) + "' AND CZBS < 3");
            map.put("CZR", sharedPreferences.getString("jyid", null));
            map.put("CZDW", sharedPreferences.getString("jwsdwdm", null));
        } else if ("dwhs".equals(cjbs)) {
            map.put("TableName", "D000");
            map.put("UPWhere", "JGBH='" + escapeSql(bh) + "' AND CZBS < 3");
            map.put("CZR", sharedPreferences.getString("jyid", null));
            map.put("CZDW", sharedPreferences.getString("jwsdwdm", null));
            map.put("DWMC",getIntent().getStringExtra("dwmc"));
        } else if ("ryhs".equals(cjbs)) {
            // If tablename matches none of the five names below, UPWhere is sent as an empty
            // string while TableName is still sent.
            String tablename = getIntent().getStringExtra("tablename");
            // Zero initial capacity; the builder grows as the pieces are appended.
            StringBuilder UPWhere = new StringBuilder(0);
            map.put("TableName", tablename);
            if ("Y071".equals(tablename)) {
                UPWhere.append("BH='");
                UPWhere.append(escapeSql(bh));
                UPWhere.append("' AND CZBS < 3");
            } else if ("Y002".equals(tablename)) {
                UPWhere.append("LDRKBH='");
                UPWhere.append(escapeSql(bh));
                UPWhere.append("' AND CZBS < 3");
            } else if ("Y003".equals(tablename)) {
                UPWhere.append("CYRYBH='");
                UPWhere.append(escapeSql(bh));
                UPWhere.append("' AND CZBS < 3");
            } else if ("Y015".equals(tablename)) {
                UPWhere.append("FWCZBH='");
                UPWhere.append(escapeSql(bh));
                UPWhere.append("' AND CZBS < 3");
            } else if ("Y001".equals(tablename)) {
                UPWhere.append("HCYBH='");
                UPWhere.append(escapeSql(bh));
                UPWhere.append("' AND CZBS < 3");
            }
            map.put("UPWhere", UPWhere.toString());
            map.put("CZR", sharedPreferences.getString("jyid", null));
            map.put("CZDW", sharedPreferences.getString("jwsdwdm", null));
        }


        // The file is encoded here at upload time, so it must still exist; the camera file is only
        // deleted after a successful reply.
        if (imgBZ.equals("pz")) {
            map.put("TXStr", new MyBase64(imgPath).imageToBase64());
        } else {
            map.put("TXStr", new MyBase64(xzImgPath).imageToBase64());
        }

        return map;

    }

}
