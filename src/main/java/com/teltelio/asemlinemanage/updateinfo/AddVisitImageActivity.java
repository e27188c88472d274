/*
 * Collects window records for one visit: each row added to the scroll container holds a picked
 * photo, a room category, a window direction, a yes/no check and a note. A location, from GPS
 * updates or from the photo's EXIF GPS tags when present, is written as "lat,lng" into one text
 * view, and composeViewData parses that text back when it builds each request bean. A new row can
 * be added only after the current row passes isCompleted. On save, every row is validated, photos
 * without a remote URL are uploaded one by one on a single worker thread, and the list is then
 * posted from the UI thread. Location updates registered in startLocation are removed in
 * onDestroy.
 */
package com.teltelio.asemlinemanage.updateinfo;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.teltelio.asemlinemanage.R;
import com.teltelio.asemlinemanage.databinding.ActivityAddImageBinding;
import com.teltelio.asemlinemanage.recordinfo.RecordHouseInfoActivity;
import com.teltelio.baselibs.style.Activity_;
import com.teltelio.baselibs.style.BaseActivity;
import com.teltelio.baselibs.utils.BitmapUtils;
import com.teltelio.baselibs.utils.IToast;
import com.teltelio.framwork.common.ItemPickImageLayout;
import com.teltelio.framwork.common.WindowInfoState;
import com.teltelio.framwork.req.WindowInfoReq;
import com.teltelio.framwork.resp.RemoteImageResp;
import com.teltelio.framwork.utils.DynamicDictUtils;
import com.teltelio.framwork.utils.HttpRequestImpl;
import com.teltelio.framwork.utils.UploadService;
import com.teltelio.pictureselector.picture.lib.PictureSelector;
import com.teltelio.pictureselector.picture.lib.config.PictureMimeType;
import com.teltelio.pictureselector.picture.lib.entity.LocalMedia;
import com.teltelio.requestlibs.gson.GsonProvider;
import com.teltelio.requestlibs.response.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddVisitImageActivity extends BaseActivity {

    /**
     * Placeholder text that isEmptySelect treats the same as no selection.
     */
    private static final String PICK_INIT = "请选择";

    // 上传图片的标识
    private int INDEX_PICK_ITEM_IMAGE = 1;
    /**
     * Next row index to hand out; post-increment gives the first row 0 and leaves the counter at
     * 1.
     */
    private int pickLayoutIndex = 0;
    private ActivityAddImageBinding binding;

    private String[] houseCateArray;
    private String[] windowDirectArray;

    /**
     * Read from the launching Intent and stamped onto every bean; saving is refused while it is
     * empty.
     */
    private String visitId;
    private LocationManager mLocationManager;
    // 默认为true
    private boolean isDistance = true;

    /**
     * Shared by the location callbacks and composeViewData, which overwrites both fields from the
     * text view before building each bean.
     */
    private double dLat = 0;
    private double dLng = 0;

    @Override
    protected void initMvp() {
        // Dictionaries are loaded before the first row is created, because setShowElement needs
        // both arrays; the binding must exist before the first row and before startLocation, since
        // both write to its views.
        initDict();
        initIntent();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_image);
        binding.layoutTitle.tvTitle.setText("窗户信息");
        // 创建第一个item
        newNextPickLayout(pickLayoutIndex++);
        startLocation();
    }

    private void startLocation() {
        //1、获取位置管理器
        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //2、GPS是更精确的位置提供者
        String provider = LocationManager.GPS_PROVIDER;
        // Can be null when GPS has no cached fix; getLoation then leaves the text view unchanged
        // until the first update arrives.
        Location location = mLocationManager.getLastKnownLocation(provider);
        getLoation(location);
        //3、设置监听器，自动更新的最小时间间隔为2秒或最小位移变化超过1米
        mLocationManager.requestLocationUpdates(provider, 2000, 1, locationListener);
    }

    /**
     * Called both for the cached fix and from every listener update, so the text view always shows
     * the newest device fix unless a picked photo's EXIF position replaced it later.
     */
    public void getLoation(Location location) {
        // 获取当前的位置信息
        if (location != null) {
            dLat = location.getLatitude();
            dLng = location.getLongitude();
            binding.tvLatlng.setText(dLat + "," + dLng);
        }
    }

    LocationListener locationListener = new LocationListener() {
        @Override // 位置发生改变后调用
        public void onLocationChanged(Location location) {
            getLoation(location);
        }

        @Override // provider的在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override // provider被打开时触发此函数
        public void onProviderEnabled(String provider) {

        }

        @Override  // provider被关闭时触发此函数，当前provider处于不可操作状态
        public void onProviderDisabled(String provider) {

        }
    };

    private void initIntent() {
        visitId = getIntent().getStringExtra("visitId");
    }

    private void initDict() {
        houseCateArray = DynamicDictUtils.getInstance().getValueArray(DynamicDictUtils.houseCateList);
        windowDirectArray = DynamicDictUtils.getInstance().getValueArray(DynamicDictUtils.windowDirectionList);
    }

    /**
     * The index captured by both click lambdas must equal the row's child position in
     * llScContainer, because getItemPickLayout looks rows up with getChildAt.
     */
    private void newNextPickLayout(int index) {
        ItemPickImageLayout pickImageLayout = new ItemPickImageLayout(binding.llScContainer);
        pickImageLayout.setShowElement(houseCateArray, windowDirectArray);
        pickImageLayout.getPickImageView().setOnClickListener(v -> startPickImage(index));
        pickImageLayout.getAddLayout().setOnClickListener(v -> {
            // A new row is appended only when this row is complete; hiding this row's add button
            // leaves only the newest row able to append another.
            if (isCompleted(index)) {
                hideSelfAddLayout(index);
                newNextPickLayout(pickLayoutIndex++);
            }
        });
    }


    // 重复点击添加按钮，只需失效上一个
    private void hideSelfAddLayout(int index) {
        ItemPickImageLayout pickImageLayout = getItemPickLayout(index);
        pickImageLayout.getAddLayout().setVisibility(View.GONE);
    }

    /**
     * The cast assumes every child of the container is a row view.
     */
    private ItemPickImageLayout getItemPickLayout(int index) {
        return (ItemPickImageLayout) binding.llScContainer.getChildAt(index);
    }

    private boolean isCompleted(int index) {
        ItemPickImageLayout pickImageLayout = getItemPickLayout(index);
        String spHouseCate = pickImageLayout.getCheckHouseCateView().getRightText();
        String spWindowDirect = pickImageLayout.getCheckWindowHeadView().getRightText();
        boolean checkBoxSee = pickImageLayout.getCheckBoxSeeView().isChecked();

        // Checks run in a fixed order and stop at the first failure, so the user sees exactly one
        // toast per attempt.
        if (isEmptySelect(pickImageLayout.getImagePath())) {
            IToast.toast("请上传图片!");
            return false;
        }

        // Rows are rejected while this flag is false, whatever else they hold.
        if (!isDistance) {
            IToast.toast("当前所在位置与采集房间位置不一致");
            return false;
        }

        if (!checkBoxSee) {
            IToast.toast("请选择是否直视广场");
            return false;
        }

        if (isEmptySelect(spHouseCate)) {
            IToast.toast("请选择房间类型!");
            return false;
        }

        if (isEmptySelect(spWindowDirect)) {
            IToast.toast("请选择窗户朝向!");
            return false;
        }
        return true;
    }

    // 选择是否为空标识
    private boolean isEmptySelect(String s) {
        return TextUtils.isEmpty(s) || PICK_INIT.equals(s);
    }

    /**
     * A single incomplete row makes the whole result null, so a save never sends a partial list.
     * For example, with three rows where row 1 has no image, composeViewData(1) returns null and
     * the save shows the "add window info" toast.
     */
    private List<WindowInfoReq.AddVisitDetailsBean> composeDataList() {
        List<WindowInfoReq.AddVisitDetailsBean> list = new ArrayList<>();
        for (int i = 0; i < binding.llScContainer.getChildCount(); i++) {
            WindowInfoReq.AddVisitDetailsBean windowInfoReq = composeViewData(i);
            if (windowInfoReq == null) {
                return null;
            }
            list.add(windowInfoReq);
        }
        return list;
    }

    /**
     * For every position, an incomplete row yields null: the first two checks cover a single row
     * and the last row, and any other incomplete row falls through to the final return null. Each
     * call of isCompleted can show its own toast.
     */
    private WindowInfoReq.AddVisitDetailsBean composeViewData(int index) {
        boolean isLastView = index == (binding.llScContainer.getChildCount() - 1);
        boolean isOnlyOneView = binding.llScContainer.getChildCount() == 1;
        // 当前布局只有一个布局
        if (isOnlyOneView && !isCompleted(index)) {
            return null;
        }
        if (!isOnlyOneView && isLastView && !isCompleted(index)) {
            return null;
        }
        if (isCompleted(index)) {
            ItemPickImageLayout pickImageLayout = getItemPickLayout(index);
            String houseCate = pickImageLayout.getCheckHouseCateView().getRightText();
            String windowDir = pickImageLayout.getCheckWindowHeadView().getRightText();
            String picPath = pickImageLayout.getImagePath();
            String ps = pickImageLayout.getPs();

            String windowDesc = pickImageLayout.getCheckBoxSeeView().isCheckedPositive() ? "Y" : "N";
            // Display labels chosen in the pickers are mapped back to dictionary keys before
            // sending.
            String houseCateKey = DynamicDictUtils.getInstance().getKey(houseCate, DynamicDictUtils.houseCateList);
            String windowDir1 = DynamicDictUtils.getInstance().getKey(windowDir, DynamicDictUtils.windowDirectionList);
            // 获取当前所在位置
            String mvLatLngStr = binding.tvLatlng.getText().toString().trim();

            // Parses the "lat,lng" text written by getLoation or setPictureDegreeZero, so the
            // coordinates sent are whatever the text view currently shows.
            if (!TextUtils.isEmpty(mvLatLngStr)) {
                String[] latLngStrs = mvLatLngStr.split(",");
                if (latLngStrs != null && latLngStrs.length > 0) {
                    if (!TextUtils.isEmpty(latLngStrs[0])) {
                        dLat = Double.valueOf(latLngStrs[0]);
                    }
                    if (!TextUtils.isEmpty(latLngStrs[1])) {
                        dLng = Double.valueOf(latLngStrs[1]);
                    }
                }
            }
            WindowInfoReq.AddVisitDetailsBean addVisitDetailsBean = new WindowInfoReq.AddVisitDetailsBean(picPath, houseCateKey, windowDir1, windowDesc, dLat, dLng);
            addVisitDetailsBean.setWindowDesc(ps);
            addVisitDetailsBean.setVisiteId(visitId);
            return addVisitDetailsBean;
        }
        return null;
    }

    // 采集房间
    private void startPickImage(int index) {
        // The row index doubles as the request code, so onActivityResult can find the row the
        // photo belongs to.
        this.INDEX_PICK_ITEM_IMAGE = index;
        PictureSelector.use(this)
                .openGallery(PictureMimeType.TYPE_IMAGE())
                .maxSelectNum(1)
                .forResult(INDEX_PICK_ITEM_IMAGE);
    }

    public void clickSaveWindowInfo(View v) {
        List<WindowInfoReq.AddVisitDetailsBean> preList = composeDataList();
        if (preList == null || preList.isEmpty()) {
            IToast.toast("请添加窗户信息");
            return;
        }
        // Checked after the rows, so missing row data is reported before a missing visit id.
        if (TextUtils.isEmpty(visitId)) {
            IToast.toast("数据显示超时");
            return;
        }

        createLoadingDialog(false);
        //  执行耗时操作
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(1);
        // Uploads run on a worker thread because they do network I/O; any view work is posted back
        // with runOnUiThread.
        newFixedThreadPool.execute(() -> {
            for (int i = 0; i < preList.size(); i++) {
                WindowInfoReq.AddVisitDetailsBean addVisitDetailsBean = preList.get(i);
                // Beans that already carry a remote URL are not uploaded again.
                if (TextUtils.isEmpty(addVisitDetailsBean.getWindowPicurl())) {
                    String pWindowPicUrl = uploadImage(addVisitDetailsBean.getWindowImagePath());
                    if (TextUtils.isEmpty(pWindowPicUrl)) {
                        runOnUiThread(() -> {
                            closeLoadingDialog();
                            IToast.toast("因照片上传错误,提交失败!");
                        });
                        // The first failed upload ends the task without calling commitHouseInfo;
                        // URLs set on earlier beans in this run stay on them.
                        return;
                    }
                    addVisitDetailsBean.setWindowPicurl(pWindowPicUrl);
                }
            }
            runOnUiThread(() -> commitHouseInfo(preList));
        });
        // shutdown lets the queued task finish and then releases the single thread.
        newFixedThreadPool.shutdown();
    }

    /**
     * Sends the sampled bitmap bytes, parses the JSON reply and returns the first image URL with
     * one fixed host prefix replaced by another. Any exception, including a reply with no data or
     * no images, returns null, which the caller treats as a failed upload.
     */
    private String uploadImage(String PATH) {
        try {
            UploadService uploadService = new UploadService();
            BitmapUtils bitmapUtils = new BitmapUtils();
            String remote = uploadService.uploadSingleBitmap("http://upload.example:38080/upload/UploadServlet", bitmapUtils.getSampleBytes(PATH));
            RemoteImageResp remoteImageResp = GsonProvider.instance().fromJson(remote, RemoteImageResp.class);
            return remoteImageResp.getData().getImages().get(0).getOUrl().replaceAll("http://192.168.116.90:8028", "http://upload.example:38028");
        } catch (Exception ignored) {
        }
        return null;
    }

    // 提交房间信息
    private void commitHouseInfo(List<WindowInfoReq.AddVisitDetailsBean> detailsBeanList) {
        long timeStamp = System.currentTimeMillis();
        // Both callbacks close the loading dialog opened in clickSaveWindowInfo.
        HttpRequestImpl.getInstance().request("/visitInfo/addWindowsInfoById",
                1, detailsBeanList, 30000, timeStamp,
                new ResponseBody<WindowInfoState>(WindowInfoState.class) {
                    @Override
                    public void onFailure(String msg) {
                        closeLoadingDialog();
                        IToast.toast(msg);
                    }

                    @Override
                    public void onSuccess(WindowInfoState windowInfoState) {
                        closeLoadingDialog();
                        // A reply can arrive through onSuccess and still carry a failure code, in
                        // which case the server message is shown and the screen stays open.
                        if (isFailure(windowInfoState.getCode())) {
                            IToast.toast(windowInfoState.getMsg());
                            return;
                        }
                        IToast.toast("添加成功！");
                        // RESULT_OK tells the caller that the records were saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Hands the list to the activity registered under the given tag if it is a
     * RecordHouseInfoActivity, and finishes this screen in either case.
     */
    private void notifyPreDataChanged(List<WindowInfoReq.AddVisitDetailsBean> detailsBeanList) {
        Activity_ activity_ = getActivityByTag("RecordHouseInfoActivity");
        if (activity_ instanceof RecordHouseInfoActivity) {
            RecordHouseInfoActivity recordHouseInfoActivity = (RecordHouseInfoActivity) activity_;
            recordHouseInfoActivity.setPickImageInfos(detailsBeanList);
        }
        finish();
    }

    /**
     * 显示图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for the most recently picked row is handled, because
        // INDEX_PICK_ITEM_IMAGE holds that row's index.
        if (requestCode == INDEX_PICK_ITEM_IMAGE) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(resultCode, data);
            if (medias != null && !medias.isEmpty()) {
                ItemPickImageLayout pickImageLayout = getItemPickLayout(INDEX_PICK_ITEM_IMAGE);
                pickImageLayout.setImagePath(medias.get(0).getPath());

                // Runs after the path is stored, so a photo with GPS tags replaces the shown
                // device position.
                setPictureDegreeZero(medias.get(0).getPath());
            }
        }
    }

    /**
     * 读取图片EXIF中的GPS经纬度，并显示在位置栏中
     *
     * @param PATH
     */
    private void setPictureDegreeZero(String PATH) {
        try {
            Log.e("image", "=====path======" + PATH);
            ExifInterface exifInterface = new ExifInterface(PATH);

            // 读取当前图片的经纬度
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            // All four tags must be present; otherwise the text view keeps the device position.
            if (latitude != null && latitudeRef != null && longitude != null && longitudeRef != null) {
                try {
                    double imageLat = convertRationalLatLonToFloat(latitude, latitudeRef);
                    double imageLng = convertRationalLatLonToFloat(longitude, longitudeRef);
                    // These log the device fields, not the coordinates read from the photo.
                    Log.e("image", "=====dLat======" + dLat);
                    Log.e("image", "=====dLng======" + dLng);

                    // Only the text view changes here; dLat and dLng pick up these values when
                    // composeViewData parses the text. A later GPS update through getLoation
                    // overwrites the text again.
                    binding.tvLatlng.setText(imageLat + "," + imageLng);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * EXIF stores each coordinate as three rationals, degrees, minutes and seconds, such as
     * "31/1,12/1,3000/100". With ref "N" this gives 31 + 12/60 + 30/3600 = 31.208333; with "S" or
     * "W" the sign flips. A non-numeric part throws NumberFormatException, which is an
     * IllegalArgumentException, so the caller's catch handles it.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        String[] parts = rationalString.split(",");

        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        double result = degrees + (minutes / 60) + (seconds / 3600);
        if ((ref.equals("S") || ref.equals("W"))) {
            return (float) -result;
        }
        return (float) result;
    }

    @Override
    protected void onDestroy() {
        // mLocationManager is assigned in startLocation during initMvp; removing the listener here
        // stops updates from reaching this destroyed screen's views.
        mLocationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
