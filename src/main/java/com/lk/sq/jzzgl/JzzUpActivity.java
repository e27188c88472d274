/*
 * Shows an existing residence-permit record passed in the launching intent as JSON, fills the
 * read-only text block and the five category spinners from it, and can submit the record as a new
 * application. initMvp wires the views in fview, copies the JSON into fields and widgets in
 * initData, hooks the submit button and then paints a watermark behind the form. A photo can come
 * from the camera or from a gallery pick that goes through a crop screen, and imgBZ records which
 * source was last used. Submission runs on a worker thread and reports back to the UI through
 * updateHandler.
 */
package com.lk.sq.jzzgl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jacp.crop.CropImageActivity;
import com.lk.R;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.GetResource;
import com.lk.util.MyBase64;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.framwork.utils.BitmapUtils;
import edition.lkapp.common.view.BaseActivity;

import info.Info;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居住证办理
 */
public class JzzUpActivity extends BaseActivity {
    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    private Spinner sqlxSpn, yxqlxSpn, jzsySpn, jzfsSpn, jzcsSpn;
    private TextView saveBut;
    private EditText lxdhText;
    private TextView xxinfoView, glshbjbtn;
    private String xm, sfz, xb, mz, csrq, hjqh, hjxz, sjjzdqh, sjjzz, jsons;
    private Bitmap personBitmap;// 用户照片
    private ImageView imgView, imgView_z, imgView_y;
    /**
     * Each pair holds two parallel arrays built from one resource array: the name with a trailing
     * underscore holds the codes (text before '='), the plain name holds the labels (text after
     * '=') that the spinner shows, so position i of one matches position i of the other.
     */
    private String[] sqlx, sqlx_, yxqlx, yxqlx_, jzsy, jzsy_, jzcs, jzcs_, jzfs, jzfs_;
    /**
     * Shared by the camera request, which writes its output here, and by the upload, which reads
     * the photo back from this same path.
     */
    private String imgPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/jzzzp.jpg";// 照片存放路径
    private boolean pz = false;
    private String xzImgPath = "";
    /**
     * Set to "pz" after a camera shot and "xz" after a cropped gallery pick; any other value makes
     * the upload send an empty photo with the "cx" marker.
     */
    private String imgBZ = "";

    /**
     * Request code for the gallery pick; FLAG_HANDLEBACK is the request code for the crop screen
     * that follows it, and the camera uses request code 1.
     */
    private static final int FLAG_CHOOSE = 4;
    private static final int FLAG_HANDLEBACK = 2;
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private int zpzs = 0;// 照片数量
    private int dqzp = 0;// 当前照片

    @Override
    protected void initMvp() {
        setContentView(R.layout.add_jzz_sq);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("居住证信息查看");
        View view = (View) titleText.getParent();
        view.setBackgroundColor(STATUS_BLUE);
        // fview must run first: it reads the intent JSON and builds the spinner code/label arrays
        // that initData selects from, and it assigns saveBut, which upLoade needs.
        fview();
        initData();
        upLoade();
        addSy();
    }

    /**
     * 水印
     */
    private void addSy() {
        // The watermark text is the stored account, the officer name and the current time to the
        // minute; either preference may be missing, in which case a null is added to the list.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> txtlist = new ArrayList<String>();
        SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        String account_number = sharedPreferences.getString("user_account", null);// 帐号
        String policemanName = sharedPreferences.getString("jyxm", null);// 警员姓名
        txtlist.add(account_number);
        txtlist.add(policemanName);
        txtlist.add(sdf.format(new Date()));
        LinearLayout linnearLayout = (LinearLayout) findViewById(R.id.syLayout);
        linnearLayout.setBackground(new WaterMarkBg(JzzUpActivity.this, txtlist, -30, 13));

    }

    private void fview() {
        // Read here but parsed only later in initData; a null or empty extra leaves every person
        // field null.
        jsons = getIntent().getStringExtra("jsons");
        ((TextView) findViewById(R.id.saveBut)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.glshbjbtn)).setVisibility(View.GONE);
        imgView = (ImageView) findViewById(R.id.imgView);
        imgView_z = (ImageView) findViewById(R.id.image_z);
        imgView_y = (ImageView) findViewById(R.id.image_y);
        imgView_z.setVisibility(View.GONE);
        imgView_y.setVisibility(View.GONE);
        glshbjbtn = (TextView) findViewById(R.id.glshbjbtn);
        glshbjbtn.setText("点击从新拍照");
        sqlxSpn = (Spinner) findViewById(R.id.sqlxSpn);
        yxqlxSpn = (Spinner) findViewById(R.id.yxqlxSpn);
        jzsySpn = (Spinner) findViewById(R.id.jzsySpn);
        jzcsSpn = (Spinner) findViewById(R.id.jzcsSpn);
        jzfsSpn = (Spinner) findViewById(R.id.jzfsSpn);
        lxdhText = (EditText) findViewById(R.id.lxdhText);
        xxinfoView = (TextView) findViewById(R.id.xxinfoView);
        setSpin(sqlxSpn, getResources().getStringArray(R.array.jzz_sqlx_category), "sqlx");
        setSpin(yxqlxSpn, getResources().getStringArray(R.array.jzz_yxqlx), "yxqlx");
        setSpin(jzsySpn, getResources().getStringArray(R.array.zzsy_category), "jzsy");
        setSpin(jzcsSpn, getResources().getStringArray(R.array.jzcs_date), "jzcs");
        setSpin(jzfsSpn, getResources().getStringArray(R.array.zzlx_category), "jzfs");
        saveBut = (TextView) findViewById(R.id.saveBut);
        // Offers two photo sources: the camera (request code 1) or a gallery pick (FLAG_CHOOSE)
        // that continues into cropping.
        glshbjbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 自定义dialog
                CustomDialog.Builder builder = new CustomDialog.Builder(JzzUpActivity.this);
                builder.setMessage("选择获取照片方式");
                builder.setTitle("提示");
                builder.setPositiveButton("现场拍照", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // With EXTRA_OUTPUT set, the camera writes the full image to imgPath, and
                        // the result handler therefore decodes that file rather than reading the
                        // returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("选择图片", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent choose = new Intent();
                        choose.setAction(Intent.ACTION_PICK);
                        choose.setType("image/*");
                        startActivityForResult(choose, FLAG_CHOOSE);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Dispatches by request code; the gallery path runs in two rounds: FLAG_CHOOSE resolves a file
     * path and starts the crop screen, and its FLAG_HANDLEBACK result supplies the final image
     * path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel changes nothing, and the previous picture stays shown.
        if (resultCode == RESULT_CANCELED)
            return;
        // The camera branch runs for any result other than a cancel and reads the photo only from
        // imgPath.
        if (requestCode == 1) {
            try {
                BitmapUtils overrideImgeProcess = new BitmapUtils();
                // The file at imgPath is rewritten in place before decoding, so both the preview
                // and the later upload use the processed image.
                overrideImgeProcess.overrideImage(imgPath);
                imgView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                pz = true;
                imgBZ = "pz";
            } catch (Exception ex) {
                IToast.toast("拍照出现错误，请重试！");
            }
        }

        // 选择本地图片
        if (RESULT_OK == resultCode && null != data) {
            // Both gallery rounds need RESULT_OK and a non-null intent; otherwise nothing changes.
            switch (requestCode) {
            case FLAG_HANDLEBACK:
                // The crop screen returns the path of its output image in the "path" extra; that
                // path is kept for the upload.
                xzImgPath = data.getStringExtra("path");
                imgView.setImageBitmap(BitmapFactory.decodeFile(xzImgPath));
                pz = true;
                imgBZ = "xz";
                imgView_z.setVisibility(View.GONE);
                imgView_y.setVisibility(View.GONE);
                break;

            case FLAG_CHOOSE:
                Uri uri = data.getData();
                // A URI with an authority is a content URI, which is resolved to a file path
                // through the media DATA column; a URI without one is treated as a file URI and
                // its path is used directly.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (null == cursor) {
                        IToast.toast(R.string.no_found);
                        return;
                    }
                    // An empty cursor or a missing DATA column counts as not found, and the cursor
                    // is closed before returning.
                    if (!cursor.moveToFirst()
                            || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                        cursor.close();
                        IToast.toast(R.string.no_found);
                        return;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_HANDLEBACK);
                } else {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_HANDLEBACK);
                }
                break;
            }
        }
    }

    /**
     * The submit click shows the loading dialog and then posts from a new thread; updateHandler
     * closes the dialog when the result arrives.
     */
    private void upLoade() {
        saveBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createLoadingDialog();
                new Thread(new upLkxx()).start();

            }
        });

    }

    /**
     * Fills one spinner with labels from a "code=label" resource array and stores the split code
     * and label arrays in the field pair chosen by key; an unknown key still fills the spinner but
     * stores nothing.
     */
    private void setSpin(Spinner sp, String[] myVals, String key) {
        if (myVals != null && myVals.length > 0) {
            // For example, entries "01=A" and "02=B" give list.get(0) = {"01","02"} and
            // list.get(1) = {"A","B"}.
            List<String[]> list = getSplitValues(myVals);
            if (key.equals("sqlx")) {
                if (list.size() > 0) {
                    sqlx_ = list.get(0);
                    sqlx = list.get(1);
                }
            } else if (key.equals("yxqlx")) {
                if (list.size() > 0) {
                    yxqlx_ = list.get(0);
                    yxqlx = list.get(1);
                }
            } else if (key.equals("jzsy")) {
                if (list.size() > 0) {
                    jzsy_ = list.get(0);
                    jzsy = list.get(1);
                }
            } else if (key.equals("jzcs")) {
                if (list.size() > 0) {
                    jzcs_ = list.get(0);
                    jzcs = list.get(1);
                }
            } else if (key.equals("jzfs")) {
                if (list.size() > 0) {
                    jzfs_ = list.get(0);
                    jzfs = list.get(1);
                }
            } else if (key.equals("jzfs")) {
                if (list.size() > 0) {
                    jzfs_ = list.get(0);
                    jzfs = list.get(1);
                }
            }
            // The adapter shows the labels, so a spinner position indexes the matching code in the
            // underscore array.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                list.get(1));
            sp.setAdapter(adapter);

        }

    }

    /**
     * Created on the UI thread while the activity is built, so it is bound to the main looper and
     * handles the worker's message there, where closing the dialog and finishing are allowed.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            Boolean res = msg.getData().getBoolean("result");
            if (res) {
                IToast.toast("居住证申请成功！");
                finish();
            } else {
                IToast.toast("居住证申请失败！");
            }
        }
    };

    /**
     * Builds the form parameters, posts them and always sends exactly one message carrying
     * "result": true only when the reply parses and reports success; a null reply or any parse
     * exception sends false.
     */
    class upLkxx implements Runnable {
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences sharedPreferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
            params.add(new BasicNameValuePair("XM", xm));
            params.add(new BasicNameValuePair("SFZH", sfz));
            params.add(new BasicNameValuePair("XB", xb));
            params.add(new BasicNameValuePair("MZ", mz));
            params.add(new BasicNameValuePair("CSRQ", csrq));
            params.add(new BasicNameValuePair("HJDSSXQ", hjqh));
            params.add(new BasicNameValuePair("HJDXZ", hjxz));
            params.add(new BasicNameValuePair("SJJZDSSXQ", sjjzdqh));
            params.add(new BasicNameValuePair("SJJZDXZ", sjjzz));
            params.add(new BasicNameValuePair("SSZRQ", sharedPreferences.getString("jwsdwdm", null)));
            params.add(new BasicNameValuePair("LXDH", lxdhText.getText().toString()));
            // getSelectedItemId for an ArrayAdapter is the selected position, so it turns the
            // chosen label back into its code, e.g. position 1 picks sqlx_[1].
            params.add(new BasicNameValuePair("SQLX", sqlx_[(int) sqlxSpn.getSelectedItemId()]));
            params.add(new BasicNameValuePair("YXQLX", yxqlx_[(int) yxqlxSpn.getSelectedItemId()]));

            params.add(new BasicNameValuePair("JZSY", jzsy_[(int) jzsySpn.getSelectedItemId()]));
            params.add(new BasicNameValuePair("JZFS", jzfs_[(int) jzfsSpn.getSelectedItemId()]));
            params.add(new BasicNameValuePair("JZCS", jzcs_[(int) jzcsSpn.getSelectedItemId()]));
            params.add(new BasicNameValuePair("CZR", sharedPreferences.getString("jyid", null)));
            params.add(new BasicNameValuePair("CZDW", sharedPreferences.getString("dwdm", null)));
            // The photo comes from the camera file or the cropped file according to imgBZ and is
            // sent Base64-encoded; with no new photo, JZZZP is empty and ZPBS is "cx".
            if (imgBZ.equals("pz")) {
                params.add(new BasicNameValuePair("JZZZP", ((new MyBase64(imgPath)).imageToBase64())));
                params.add(new BasicNameValuePair("ZPBS", "pz"));
            } else if (imgBZ.equals("xz")) {
                params.add(new BasicNameValuePair("JZZZP", ((new MyBase64(xzImgPath)).imageToBase64())));
                params.add(new BasicNameValuePair("ZPBS", "xz"));
            } else {
                try {
                    params.add(new BasicNameValuePair("JZZZP", ""));
                    params.add(new BasicNameValuePair("ZPBS", "cx"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            // The endpoint is the configured service URL plus a fixed path; the parameters go as a
            // form POST.
            byte[] bytes = OptRequest.doPost(GetResource.getResource("servicesURL") + "/jzzzt/insertJzzsq.action", params, JzzUpActivity.this);
            if (bytes != null) {
                try {
                    // The reply body is parsed as an Info.Msg, and its message flag decides
                    // success.
                    Info.Msg result = Info.Msg.parseFrom(bytes);
                    if (result.getMessage()) {
                        data.putBoolean("result", true);
                        msg.setData(data);
                        updateHandler.sendMessage(msg);
                    } else {
                        data.putBoolean("result", false);
                        msg.setData(data);
                        updateHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    data.putBoolean("result", false);
                    msg.setData(data);
                    updateHandler.sendMessage(msg);
                }
            } else {
                data.putBoolean("result", false);
                msg.setData(data);
                updateHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Copies the record into the person fields, the phone box and the summary text, then selects
     * spinner items and shows the stored photo; a missing key makes getString throw, and the catch
     * skips every step after it.
     */
    private void initData() {
        if (jsons != null && !jsons.equals("")) {
            JSONObject obj;
            try {
                obj = new JSONObject(jsons);
                sfz = obj.getString("SFZH");
                xm = obj.getString("XM");
                xb = obj.getString("XB");
                mz = obj.getString("MZ");
                csrq = obj.getString("CSRQ");
                hjqh = obj.getString("HJDSSXQ");
                hjxz = obj.getString("HJDXZ");
                sjjzdqh = obj.getString("SJJZDSSXQ");
                sjjzz = obj.getString("SJJZDXZ");
                lxdhText.setText(obj.getString("LXDH"));
                StringBuffer strbuss = new StringBuffer();
                strbuss.append("办理状态：").append(obj.getString("BLZTMC")).append("\n");
                strbuss.append("身份证号：").append(sfz).append("\n");
                strbuss.append("姓名：").append(xm).append("\n");
                // Sex, ethnicity and region codes are turned into display text through the named
                // properties files; for the region lines, Validate.isNull is applied to the lookup
                // result.
                strbuss.append("性别：").append(GetResource.getResource("person/", "xb.properties", obj.getString("XB")));
                strbuss.append("\t\t").append("民族：").append(GetResource.getResource("person/", "mz.properties", obj.getString("MZ"))).append("\n");
                strbuss.append("出生日期：").append(csrq).append("\n");
                strbuss.append("户籍区划：").append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", hjqh))).append("\n");
                strbuss.append("户籍详址：").append(hjxz).append("\n");
                strbuss.append("实际居住地区划：").append(Validate.isNull(GetResource.getResource("person/", "xzqh.properties", sjjzdqh))).append("\n");
                strbuss.append("实际居住地详址：").append(Validate.isNull(sjjzz));
                xxinfoView.setText(strbuss.toString());
                // The stored code is mapped to its label through a properties file, and setSpinner
                // then looks that label up in the spinner's label array; an empty code reaches
                // setSpinner unchanged and selects nothing.
                if (obj.getString("SQLX") != null && !obj.getString("SQLX").equals("")) {
                    setSpinner(GetResource.getResource("jzz/", "sqlx.properties", obj.getString("SQLX")), sqlxSpn, sqlx, "1");
                } else {
                    setSpinner(obj.getString("SQLX"), sqlxSpn, sqlx, "1");
                }

                if (obj.getString("YXQLX") != null && !obj.getString("YXQLX").equals("")) {
                    setSpinner(GetResource.getResource("jzz/", "yxqlx.properties", obj.getString("YXQLX")), yxqlxSpn, yxqlx, "1");
                } else {
                    setSpinner(obj.getString("YXQLX"), yxqlxSpn, yxqlx, "1");
                }

                if (obj.getString("JZSY") != null && !obj.getString("JZSY").equals("")) {
                    setSpinner(GetResource.getResource("jzz/", "jzsy.properties", obj.getString("JZSY")), jzsySpn, jzsy, "1");
                } else {
                    setSpinner(obj.getString("JZSY"), jzsySpn, jzsy, "1");
                }

                if (obj.getString("JZFS") != null && !obj.getString("JZFS").equals("")) {
                    setSpinner(GetResource.getResource("jzz/", "jzfs.properties", obj.getString("JZFS")), jzfsSpn, jzfs, "1");
                } else {
                    setSpinner(obj.getString("JZFS"), jzfsSpn, jzfs, "1");
                }

                if (obj.getString("JZCS") != null && !obj.getString("JZCS").equals("")) {
                    setSpinner(GetResource.getResource("jzz/", "jzcs.properties", obj.getString("JZCS")), jzcsSpn, jzcs, "1");
                } else {
                    setSpinner(obj.getString("JZCS"), jzcsSpn, jzcs, "1");
                }

                // JZZZP holds a Base64-encoded image; it is decoded to bytes and then to the
                // bitmap shown as the current photo.
                personBitmap = OptRequest.Bytes2Bimap(Base64.decode(obj.get("JZZZP").toString(), Base64.DEFAULT));
                imgView.setImageBitmap(personBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits each "left=right" entry at '='; index 0 of the result holds the left parts and index
     * 1 the right parts, both in the same order as the input.
     */
    public List<String[]> getSplitValues(String[] myVals) {
        String[] vals = new String[myVals.length];
        String[] vals_ = new String[myVals.length];
        List<String[]> list = new ArrayList<String[]>();
        for (int i = 0; i < myVals.length; i++) {
            // Each entry needs an '=' with text after it, since str[1] is read without a length
            // check; an entry split into more pieces keeps only its first two.
            String[] str = myVals[i].split("=");
            if (str.length > 0) {
                vals[i] = str[0];
                vals_[i] = str[1];
            }
        }
        list.add(vals);
        list.add(vals_);
        return list;
    }

    /**
     * Selects the spinner item whose label equals text; both flag values use the same exact-match
     * scan, a later duplicate label wins, and null or empty text leaves the selection unchanged.
     */
    private void setSpinner(String text, Spinner sp, String[] myvals, String flag) {
        if (text != null && text.length() > 0) {
            if (flag.equals("0")) {
                for (int i = 0; i < myvals.length; i++) {
                    if (myvals[i].equals(text)) {
                        sp.setSelection(i, true);
                    }
                }
            } else if (flag.equals("1")) {
                for (int i = 0; i < myvals.length; i++) {
                    if (myvals[i].equals(text)) {
                        sp.setSelection(i, true);
                    }
                }
            }
        }
    }
}
