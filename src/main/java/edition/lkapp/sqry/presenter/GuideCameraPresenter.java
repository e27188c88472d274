/*
 * Wraps a Baidu LocationClient for high-accuracy positioning with address and device direction,
 * and offers two image helpers, a JPEG writer and an EXIF rotation reader. startOneceLocation
 * builds a new client and stores both it and the listener in fields. stopLocation later uses those
 * fields to unregister the listener and stop the client, so it only has an effect after a start.
 * The image helpers share no state with the location code.
 */
package edition.lkapp.sqry.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GuideCameraPresenter {

    /**
     * The listener and client are kept so that stopLocation unregisters exactly the listener and
     * client that the last start registered.
     */
    private BDLocationListener listener;
    private LocationClient locationClient;

    /**
     * Each call creates a new client and overwrites both fields, so a client started earlier and
     * not stopped first can no longer be reached by stopLocation.
     */
    public void startOneceLocation(Context context, BDLocationListener listener) {
        // 创建LocationClient对象
        locationClient = new LocationClient(context);
        // 注册监听
        this.listener = listener;
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        // 设置options属性
        // 设置定位模式
        // Battery_Saving 为低功耗模式
        // Device_Sensors 为仅设备模 式
        // Hight_Accuracy 为高精度模式
        option.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标系
        // bd09:百度坐标系
        // bd09ll: 百度经纬度坐标系
        // gcj02: 国测局加密坐标系
        option.setCoorType("bd09ll");
        // 设置定位是否需要地址
        option.setIsNeedAddress(true);
        // 设置是否需要设备的方向
        option.setNeedDeviceDirect(true);

        option.setScanSpan(800);//设置发起定位请求的间隔时间为800ms
        locationClient.setLocOption(option);
        // 启动定位
        locationClient.start();
    }

    public void stopLocation() {
        // Does nothing if no start has run or if a stop has already cleared the client; the
        // listener field is never cleared.
        if (locationClient != null && listener != null) {
            locationClient.unRegisterLocationListener(listener);
            // 停止定位
            locationClient.stop();
            // Clearing the client makes a repeated stop call a no-op.
            locationClient = null;
        }
    }

    /**
     * 保存图片
     */
    private boolean saveBitmap(Bitmap b, String strFileName) {
        // The result of createNewFile is ignored; an existing file is simply overwritten by the
        // output stream.
        File file = new File(strFileName);
        FileOutputStream fosFileCreate = null;
        try {
            file.createNewFile();
            fosFileCreate = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 80, fosFileCreate);
            // The finally block runs after this return; if flush or close then throws, its false
            // replaces the true.
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing parent directory or a null bitmap, reports false.
            return false;
        } finally {
            if (null != fosFileCreate) {
                try {
                    fosFileCreate.flush();
                    fosFileCreate.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag, normal orientation
     * or a mirrored value gives 0, and an unreadable file prints the error and also gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation  = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation ) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
