/*
 * Registers an incoming resident: builds a form of item rows, prefills the address from intent
 * extras and the area name from the "policeInfo" preferences, then posts the fields to the insert
 * action. Clicking the address row opens HomeVisitActivity in pick mode. The chosen housing id and
 * text come back through a broadcast receiver and override the intent address at save time.
 * Community cadre names and phones are loaded from the local SQGB table into areaOwnerMap, which
 * fills the cadre choice and supplies the phone when saving. After a successful save, a dialog
 * offers the photo screen for the returned number, and ID-card reader callbacks are posted through
 * a Handler before being handled.
 */
package com.lk.sq.lk.htlk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.databinding.ActivityHomeVisitBinding;
import com.lk.ui.dialog.CustomDialog;
import com.lk.util.DBHelper;
import com.lk.util.SfzVerification;
import com.lk.util.WaterMarkBg;
import com.lk.ybss.YbssZpActivity;
import com.utils.IToast;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.ui.spanner.ItemCheckView;
import edition.framwork.ui.spanner.ItemEditView;
import edition.framwork.ui.spanner.ItemTextView;
import edition.framwork.ui.spanner.ItemTimeView;
import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.view.HomeVisitActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des 流入人口基本登记-新增
 */
public class HtsqLkAddActivity extends BaseActivity implements PriteriaIDcard.IdCardCallBack {
    private ActivityHomeVisitBinding binding;
    private LoginPresenter presenter;
    private ItemTextView liveAddressView;
    private ItemEditView idcardView;
    private ItemEditView telephoneView;
    private ItemEditView bodyTallView;
    private ItemCheckView liveReasonView, liveHouseCateView, liveCateView;
    private ItemTimeView flowInDataView;
    private ItemCheckView householdCateView;
    private ItemCheckView liveLongView;
    private ItemCheckView flowAreaView;
    private ItemEditView responseAreaView;
    private ItemCheckView areaOwnerView;
    private ItemCheckView householdAddressCateView;
    private ItemCheckView schoolView;
    private ItemEditView serviceAddressView;
    private ItemEditView responseNameView,responseTeleView;

    /**
     * Address text and housing number passed in by the caller; they are sent only when no address
     * has been picked through the broadcast.
     */
    private String czzzxz,czzzbh;
    /**
     * Filled in initViews; savePersonInfo reads its own local copy from preferences again rather
     * than using this field.
     */
    String jwsdwdm;
    private String xmlName;
    private DBHelper db;
    /**
     * Cadre name to phone, loaded once in initMvp; if two rows share a name, the later row's phone
     * wins because HashMap.put overwrites.
     */
    private Map<String, String> areaOwnerMap;

    /**
     * Set only by the pick-address receiver; when non-empty it takes precedence over czzzbh in
     * savePersonInfo.
     */
    private String zzbh;// 住宅id

    /**
     * Registered in initMvp and unregistered in onDestroy, so it is live for the activity's whole
     * lifetime.
     */
    private BroadcastReceiver pickAddressReceiver;// 地址查询广播接受

    @Override
    protected void initMvp() {
        // Must run before initViews, which prefills the address row from czzzxz.
        initIntent();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_visit);
        binding.layoutTitle.tvTitle.setText("流入人口登记");
        ((View) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(STATUS_BLUE); // 设置标题栏背景色
        binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);
        binding.layoutTitle.tvRight.setText("保存");
        binding.layoutTitle.tvRight.setOnClickListener(view -> savePersonInfo());
        binding.tvLogin.setVisibility(View.GONE);
        // db must exist before initAreaOwner queries it; it is closed in onDestroy.
        db = new DBHelper(this);
        initViews();
        // Runs after initViews because it fills areaOwnerView, which initViews creates.
        initAreaOwner();
        registerPickAddressReceiver();
        addSy();
    }
    /**
     * Watermarks syLayout with three lines: the user account, the jyxm value and the current time
     * as a 12-digit yyyyMMddHHmm string; a missing preference adds a null entry.
     */
    private void addSy() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        List<String> source = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo", Context.MODE_PRIVATE);
        source.add(preferences.getString("user_account", null));
        source.add(preferences.getString("jyxm", null));
        source.add(formatter.format(new Date()));
        LinearLayout syLayout = findViewById(R.id.syLayout);
        syLayout.setBackground(new WaterMarkBg(this, source, -30, 13));
    }
    private void initIntent() {
        //获取户地址信息
        czzzxz = getIntent().getStringExtra("czzzxz");
        czzzbh = getIntent().getStringExtra("czzzbh");
    }

    /**
     * Each row is built with llScContainer as its container argument, and the address row's click
     * handler is attached here.
     */
    private void initViews() {
        xmlName = "policeInfo";
        presenter = new LoginPresenter(this, null);
        liveAddressView = new ItemTextView("居住地址", "点击进入地址查询", binding.llScContainer);
        idcardView = new ItemEditView("身份证号", "18位", binding.llScContainer);
        telephoneView = new ItemEditView("联系电话", "必填", binding.llScContainer);
        bodyTallView = new ItemEditView("身高", "例如1米7请输入:170", binding.llScContainer);
        liveReasonView = new ItemCheckView("暂(居)住事由", R.array.zzsy_category, binding.llScContainer, true);
        liveHouseCateView = new ItemCheckView("暂(居)住处所", R.array.zzcs_category, binding.llScContainer, true);
        flowInDataView = new ItemTimeView("迁(流)入日期", "/", binding.llScContainer,true);
        householdCateView = new ItemCheckView("原户口类别", R.array.hklb_category, binding.llScContainer, true);
        liveLongView = new ItemCheckView("拟居住时间", R.array.njzsj_category, binding.llScContainer,true);
        liveCateView = new ItemCheckView("居住方式", R.array.zzlx_category, binding.llScContainer,true);
        flowAreaView = new ItemCheckView("流动区域", R.array.ldqy_category, binding.llScContainer,true);
        responseAreaView = new ItemEditView("所属责任区", "", binding.llScContainer,true);
        areaOwnerView = new ItemCheckView("社区干部", binding.llScContainer,true);
        householdAddressCateView = new ItemCheckView("户口所在地类型", R.array.hksdzlx_category, binding.llScContainer, true);
        serviceAddressView = new ItemEditView("服务处所", "(选填)", binding.llScContainer);
        responseNameView = new ItemEditView("责任人姓名", "工作地责任人(选填)", binding.llScContainer);
        responseTeleView = new ItemEditView("责任人电话", "工作地责任人电话(选填)", binding.llScContainer);
        // The code is kept here, while the responsibility-area row shows the matching name from
        // "jwsdwmc"; the save sends the code, not the displayed name.
        jwsdwdm = presenter.getSpString("jwsdwdm", null, this, xmlName);
        liveAddressView.getRightView().setOnClickListener(view -> clickLiveAddress());
        responseAreaView.getRightView().setText(presenter.getSpString("jwsdwmc", null, this, xmlName));
        // The address is prefilled only when the caller passed one; otherwise the row keeps its
        // hint until an address is picked.
        if (!TextUtils.isEmpty(czzzxz)) {
            liveAddressView.getRightView().setText(czzzxz);
        }
    }

    /**
     * des 居住地址
     */
    private void clickLiveAddress() {
        // The picked address does not come back through onActivityResult, because no request code
        // is used; it arrives through the "pick_item_adress" broadcast instead.
        Intent intent = new Intent(this, HomeVisitActivity.class);
        intent.putExtra("isPickMode", true);
        startActivity(intent);
    }

    /**
     * des 保存信息
     */
    private void savePersonInfo() {
        String strCmdAddress = liveAddressView.getRightKey();
        String strIdCard = idcardView.getRightText();
        // The ID number is validated before anything else, and the save stops at once if the check
        // fails.
        if (!SfzVerification.isCorrectInput(this, strIdCard, null)) return;
        String strTelephone = telephoneView.getRightText();
        String strBodyTall = bodyTallView.getRightText();
        String strLiveReason = liveReasonView.getRightKey();
        // The text form is used only for the required-field check; the JZCS parameter below sends
        // the key form of the same row.
        String strLiveHouseCate = liveHouseCateView.getRightText();
        String strFlowInData = flowInDataView.getRightText();
        String strHouseholdCate = householdCateView.getRightKey();
        String strLiveLong = liveLongView.getRightKey();
        String strLiveCate = liveCateView.getRightKey();
        String strFlowArea = flowAreaView.getRightKey();
        String strResAreaOjb = responseAreaView.getRightKey();
        String strAreaOwner = areaOwnerView.getRightText();
        String strAddressCate = householdAddressCateView.getRightKey();
        String arg3 = serviceAddressView.getRightText();
        String arg4 = responseNameView.getRightText();
        String arg5 = responseTeleView.getRightText();

        //必填项检验
        String[] requiredIds = new String[]{strCmdAddress, strIdCard, strTelephone, strBodyTall, strLiveReason,
                strLiveHouseCate, strFlowInData, strHouseholdCate, strLiveLong,
                strLiveCate, strFlowArea, strResAreaOjb, strAreaOwner, strAddressCate};
        // All fourteen values above must pass isAvailed; the service address and the two
        // responsible-person fields are optional and are left out of the check.
        if (!new LoginPresenter(this, null).isAvailed(requiredIds)) {
            IToast.toast("请检查表单项目后重新保存!");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("GMSFHM", strIdCard);
        try {
            // The first six characters of dwdm give the district, for example "abcdefgh" gives
            // "abcdef"; if dwdm is null or shorter than six, the exception is swallowed and
            // JZDZSSXQ is left out.
            params.put("JZDZSSXQ", presenter.getSpString("dwdm", null, this, xmlName).substring(0, 6));
        } catch (Exception e) {
        }
        // The two blocks write the same keys, so a picked address (zzbh) overwrites the caller's
        // address; if neither is set, JZDZXZ and ZZBH are not sent.
        if (czzzbh != null && !czzzbh.equals("")) {
            params.put("JZDZXZ", czzzxz);
            params.put("ZZBH", czzzbh);
        }
        if (zzbh != null && !zzbh.equals("")) {
            params.put("JZDZXZ", liveAddressView.getRightText());
            params.put("ZZBH", zzbh);
        }
        params.put("LXDH", strTelephone);
        params.put("SG", strBodyTall);
        params.put("JZSY", strLiveReason);
        params.put("JZCS", liveHouseCateView.getRightKey());
        params.put("YHKLB", strHouseholdCate);
        params.put("NJZSJ", strLiveLong);
        params.put("JZFS", strLiveCate);
        params.put("LRFW", strFlowArea);
        params.put("HKSZDLX", strAddressCate);
        params.put("SQGB", strAreaOwner);
        // dwdm is read again here and sent as CZDW.
        String dwdm = presenter.getSpString("dwdm", null, this, xmlName);
        // The phone is looked up by the cadre's displayed name; an empty string is sent when no
        // name matches.
        params.put("GBLXDH", getAreaOwnerPhone(areaOwnerView.getRightText()));

        // The same local code is sent twice, as SSZRQ and as jydw.
        String jwsdwdm = presenter.getSpString("jwsdwdm", null, this, xmlName);
        params.put("SSZRQ", jwsdwdm);
        params.put("CZR", presenter.getSpString("jyid", null, this, xmlName));
        params.put("CZDW", dwdm);
        //服务处所
        params.put("FWCS",arg3);
        //工作地责任人姓名
        params.put("GZDZAZRRXM",arg4);
        //责任人电话
        params.put("FZRYDDH", arg5);
        params.put("jydw", jwsdwdm);
        // The loading dialog is closed in both onSuccess(String) and onError; onSuccess(Object)
        // leaves it alone.
        createLoadingDialog(false);
        HttpRequestImpl.getInstance(this).requestPost("/lk/insertLkDj.action", params, new ResponseBody() {
            @Override
            public void onSuccess(String o) {
                closeLoadingDialog();
                // An empty response closes the loader and shows nothing, so the form stays open.
                if (!TextUtils.isEmpty(o)) {
                    showDialog(o);
                }
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(String msg) {
                closeLoadingDialog();
                try {
                    // The error text is expected to be JSON with a "msg" field; anything else only
                    // prints a stack trace and shows no toast.
                    JSONObject jsonObject = new JSONObject(msg);
                    IToast.toast(jsonObject.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 流口信息添加成功，是否添加照片
     *
     * @param strJson 保存接口返回的 JSON
     */
    private void showDialog(String strJson) {
        try {
            // If "ldrkbh" is missing or the text is not JSON, the JSONException is caught, no
            // dialog appears and the activity stays open.
            JSONObject jsonObject = new JSONObject(strJson);
            String bh = jsonObject.getString("ldrkbh");
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("流口信息添加成功，是否添加精准核实照片？");
            builder.setTitle("提示");
            // The photo screen gets the new number plus fixed extras (cjbs, tablename, hsbz); both
            // buttons finish this activity after dismissing the dialog.
            builder.setPositiveButton("确定",
                    (dialog, which) -> {
                        Intent intent = new Intent(this, YbssZpActivity.class);
                        intent.putExtra("bh", bh);
                        intent.putExtra("cjbs", "ryhs");
                        intent.putExtra("tablename", "Y002");
                        intent.putExtra("hsbz", "21");
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    });
            builder.setNegativeButton("取消",
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
            builder.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final int MESSAGE_VALID_NFCBUTTON = 16;

    /**
     * Stays null until readCard runs; onDestroy checks it to decide whether to restore the device
     * power service.
     */
    PriteriaIDcard priteriaIDcard = null;

    /**
     * Built in a field initializer, so it is bound to the thread that constructs the activity.
     * Only messages whose what is 1 are handled, and the status code is read from arg1. For
     * example, onReceived(1, 2002, x, info) leads to updateGuidInfo(2002, x, info).
     */
    private Handler mHandler_508 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    updateGuidInfo(msg.arg1, msg.arg2, msg.obj);
                    break;
            }
        }
    };

    /**
     * Acts only on devices whose Build.MODEL contains "HD508". It reads DKBS from SFDK, where the
     * last row wins, and starts a read only when the value is "true". It opens and closes its own
     * DBHelper, separate from db.
     */
    private void yz508dk() {
        Cursor mcursor = null;
        DBHelper qyb = new DBHelper(this);
        try {
            Build buildgetmodel = new Build();
            int mdoeli = buildgetmodel.MODEL.indexOf("HD508");
            if (mdoeli != -1) {
                mcursor = qyb.selectData("select DKBS from SFDK", null);
                String data = "";
                while (mcursor.moveToNext()) {
                    data = mcursor.getString(mcursor.getColumnIndex("DKBS"));//读卡
                }
                // An empty SFDK table leaves data as "", so no read starts.
                if (data.equals("true")) {
                    readCard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mcursor != null) {
                mcursor.close();
            }
            if (qyb != null) {
                qyb.sqlClose();
            }
        }
    }

    /**
     * 读卡
     */
    public void readCard() {
        // Broadcasts a stop of the device power service and then sleeps 500 ms on the calling
        // thread before init; onDestroy sends the matching START broadcast.
        priteriaIDcard = new PriteriaIDcard();
        Intent mintent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP");
        sendBroadcast(mintent);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        priteriaIDcard.init(this, this);
    }

    /**
     * 读卡成功后播放提示音
     *
     * @param mbundle 身份证信息
     */
    private void updateInfo(Bundle mbundle) {
        // Plays the beep and releases the player when playback completes, so each call creates and
        // frees its own MediaPlayer.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    /**
     * 状态反馈
     *
     * @param mwhat 状态码
     * @param marg1 附加参数
     * @param mobj  附加数据
     */
    private void updateGuidInfo(int mwhat, int marg1, Object mobj) {
        // 999 starts the card read, and 2002 casts mobj to Info. The codes 2000, 2001, 2004 and
        // 1003 are ignored, 3001, -2002 and -2004 show specific toasts, and every other code shows
        // the generic connection toast.
        switch (mwhat) {
            case 2000:
            case 2001:
                break;
            case 2002:     //读卡成功
                updateInfo(((Info) mobj).getBundleInfo());
                break;
            case 999:
                priteriaIDcard.getIdCardInfo();    //开始读卡
                break;
            case 3001:     //低电量，请充电
                IToast.toast("为确保二代证正常使用,请及时充电！");
                break;
            case 2004:
                break;
            case 1003:
                break;
            case -2002:
                IToast.toast("扫描失败，请重新扫描！");
                break;
            case -2004:   //连接失败，请检查设备是否连接良好
                IToast.toast("设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡");
                break;
            default:   //连接失败，请检查设备是否连接良好
                IToast.toast("连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡");
                break;
        }
    }

    @Override
    public void onReceived(int mwhat, int marg1, int marg2, Object mobj) {
        // Reader callbacks are not handled directly; they are turned into a message on
        // mHandler_508, keeping what, arg1, arg2 and obj in that order.
        mHandler_508.obtainMessage(mwhat, marg1, marg2, mobj).sendToTarget();
    }

    /**
     * des 初始化社区干部
     */
    private void initAreaOwner() {
        // With no cadre rows, only a toast is shown and areaOwnerView gets no elements.
        areaOwnerMap = getAreaOwnerMap();
        if (areaOwnerMap.size() == 0) {
            IToast.toast("暂无社区干部数据，到系统设置从新加载！");
        } else {
            areaOwnerView.setElements(getAreaOwnerArrays(areaOwnerMap));
        }
    }

    /**
     * des 获取社区干部
     */
    private Map getAreaOwnerMap() {
        // Query errors are caught, and whatever rows were read before the failure are returned,
        // possibly none.
        Map<String, String> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.selectData("select xm,lxdh from SQGB", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(cursor.getColumnIndex("xm")),
                            cursor.getString(cursor.getColumnIndex("lxdh")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * des 转化数组
     *
     * @param map 干部姓名与电话
     * @return 干部姓名数组
     */
    private String[] getAreaOwnerArrays(Map<String, String> map) {
        // The order follows HashMap iteration, not table order. An empty map yields the
        // one-element array {""}, though initAreaOwner never passes an empty map.
        String[] arrays = new String[]{""};
        if (!map.isEmpty()) {
            int i = 0;
            arrays = new String[map.size()];
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                arrays[i] = entry.getKey();
                i++;
            }
        }
        return arrays;
    }

    /**
     * des 获取干部电话
     *
     * @param key 干部姓名
     * @return 干部电话，未找到时为空字符串
     */
    private String getAreaOwnerPhone(String key) {
        // A linear scan by name: with {"A":"123"}, key "A" gives "123" and key "B" gives "".
        String value = "";
        if (!areaOwnerMap.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = areaOwnerMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry.getKey().equals(key)) {
                    value = entry.getValue();
                    break;
                }
            }
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; any result code other than 0 shows the empty-address
        // toast.
        if (requestCode == 0) {
            if (resultCode == 0) {
                if (data != null) {
                    Bundle bs = data.getExtras();//获取传回来的值
                }
            } else {
                IToast.toast("返回地址为空！");
            }
        }
    }
    /**
     * des 注册地址搜索
     */
    private void registerPickAddressReceiver() {
        // Expects a JSON string in the "data" extra with ZZBH and DZXZ fields; a parse failure is
        // ignored and leaves the previous address and zzbh in place.
        pickAddressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String stringExtra = intent.getStringExtra("data");
                try {
                    JSONObject jsonObject = new JSONObject(stringExtra);
                    zzbh = jsonObject.getString("ZZBH");
                    liveAddressView.getRightView().setText(jsonObject.getString("DZXZ"));
                } catch (Exception e) {
                }
            }
        };
        IntentFilter filter = new IntentFilter("pick_item_adress");
        // Registered for the activity's lifetime, so picks broadcast while this screen is in the
        // background still update it.
        registerReceiver(pickAddressReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The power-service START broadcast is sent and isRunning is cleared only if readCard
        // created a reader.
        if (priteriaIDcard != null) {
            Intent mintent = new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START");
            sendBroadcast(mintent);
            priteriaIDcard.isRunning = false;
        }
        // Both cleanup steps share one try, and any exception from them is ignored.
        try {
            unregisterReceiver(pickAddressReceiver);
            db.sqlClose();
        }catch (Exception e){}
        super.onDestroy();
    }
}
