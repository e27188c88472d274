/*
 * Collects a registration form for an incoming person, checks it and posts it to a server on a
 * background thread. initMvp builds the title bar with a save button, the form rows inside
 * llScContainer, a watermark background and two broadcast receivers that fill the address or unit
 * row from the pick screens this activity starts. On save, the transit row's key ("0" or "1")
 * chooses one of two validators and one of two Runnables. Each Runnable posts name/value pairs,
 * parses the reply as a protobuf Msg and sends a boolean result to a Handler that closes the
 * loading dialog and shows a toast. Card-reader callbacks arrive in onReceived and are passed
 * through mHandler_508 to updateGuidInfo.
 */
package com.lk.sq.lk.htlk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.databinding.ActivityHomeVisitBinding;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.framwork.ui.spanner.ItemCheckView;
import edition.framwork.ui.spanner.ItemEditView;
import edition.framwork.ui.spanner.ItemTextView;
import edition.framwork.utils.DensityUtil;
import edition.lkapp.common.view.BaseActivity;

import info.Info.Msg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HtjczLkAddActivity extends BaseActivity  implements PriteriaIDcard.IdCardCallBack {
    /**
     * czzzxz and dwmc start from intent extras and prefill the address and unit rows; all six
     * strings are cleared after a successful save.
     */
    private String czzzxz;
    private String dwmc;
    /**
     * The dz_ pair is set by the address pick receiver and the dw_ pair by the unit pick receiver;
     * addlkThread sends whichever pair is non-empty.
     */
    private String dz_sssq;
    private String dz_jwzrq;
    private String dw_sssq;
    private String dw_jwzrq;
    private ActivityHomeVisitBinding binding;
    private DBHelper db;
    private ItemCheckView liveSfgjView;
    private ItemTextView liveAddressView;
    private ItemTextView liveUnitView;
    private ItemCheckView liveXzjdView;
    private ItemEditView xzjdxzView;
    private ItemEditView idcardView;
    private ItemEditView telephoneView;
    public static final int MESSAGE_VALID_NFCBUTTON = 0x10;
    PriteriaIDcard priteriaIDcard = null;
    private BroadcastReceiver pickAddressReceiver;
    private BroadcastReceiver pickUnitReceiver;
    /**
     * "否" shows container children 2 to 5 and "是" hides them; an empty key or any other key leaves
     * visibility unchanged. The indices depend on the add order in initViews, where the tip
     * TextView is child 0 and the transit row child 1, so reordering those rows changes which rows
     * are toggled.
     */
    ItemCheckView.OnSelectItemListener listener = new ItemCheckView.OnSelectItemListener() {
        @Override
        public void onSelectItem(String key) {
            if(!TextUtils.isEmpty(key)) {
                if (key.equals("否")) {
                    binding.llScContainer.getChildAt(2).setVisibility(View.VISIBLE);
                    binding.llScContainer.getChildAt(3).setVisibility(View.VISIBLE);
                    binding.llScContainer.getChildAt(4).setVisibility(View.VISIBLE);
                    binding.llScContainer.getChildAt(5).setVisibility(View.VISIBLE);
                } else if (key.equals("是")) {
                    binding.llScContainer.getChildAt(2).setVisibility(View.GONE);
                    binding.llScContainer.getChildAt(3).setVisibility(View.GONE);
                    binding.llScContainer.getChildAt(4).setVisibility(View.GONE);
                    binding.llScContainer.getChildAt(5).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Receives the non-transit save result. On success it clears the address and unit rows and the
     * six strings so the next record starts fresh; the ID, phone and township rows keep their
     * values. The "jsons" entry in the bundle is not read here.
     */
    Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if(msg.getData().getBoolean("result")){
                IToast.toast("添加成功！");
                liveAddressView.getRightView().setText("");
                liveUnitView.getRightView().setText("");
                czzzxz="";
                dwmc="";
                dz_sssq = "";
                dz_jwzrq = "";
                dw_sssq = "";
                dw_jwzrq = "";
            }else{
                IToast.toast("添加失败，请重试！");
            }

        }
    };
    /**
     * Receives the transit save result from addgjHandler; its body matches addHandler, so it also
     * clears the address, unit and picked-area state on success.
     */
    Handler addfjHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if(msg.getData().getBoolean("result")){
                IToast.toast("添加成功！");
                liveAddressView.getRightView().setText("");
                liveUnitView.getRightView().setText("");
                czzzxz="";
                dwmc="";
                dz_sssq = "";
                dz_jwzrq = "";
                dw_sssq = "";
                dw_jwzrq = "";
            }else{
                IToast.toast("添加失败，请重试！");
            }

        }
    };

    /**
     * onReceived stores the reader's cmd in what, so only callbacks with cmd 1 get through, and
     * their arg1 becomes the code switched on. Example: onReceived(1, 2002, 0, info) becomes
     * updateGuidInfo(2002, 0, info), which plays the beep; a callback with cmd 2 is dropped.
     */
    private Handler mHandler_508 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateGuidInfo(msg.arg1,msg.arg2,msg.obj);
            }
        }
    };
    @Override
    protected void initMvp() {
        // Both extras must be read before initViews, which uses czzzxz and dwmc to prefill the
        // rows.
        initIntent();
        unitIntent();
        // The binding has to exist before the title bar, container and initViews are touched.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_visit);
        binding.layoutTitle.tvTitle.setText("和田市流入人员登记采集");
        ((View) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
        binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);
        binding.layoutTitle.tvRight.setText("保存");
        binding.layoutTitle.tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ID number format is checked first. The two ifs are independent: key "0" runs
                // checkAll and then addlkThread, key "1" runs checkGjry and then addgjHandler, and
                // any other key does nothing. The loading dialog opened here is closed only by the
                // result handler.
                if (SfzVerification.isCorrectInput(HtjczLkAddActivity.this, idcardView.getRightText(),null)) {//判断身份证达标格式的验证
                    if(liveSfgjView.getRightKey().equals("0") && checkAll()) {//判断是否过境切换不同的方法
                        createLoadingDialog(true);
                        new Thread(new addlkThread()).start();
                    }
                    if(liveSfgjView.getRightKey().equals("1") && checkGjry()) {
                        createLoadingDialog(true);
                        new Thread(new addgjHandler()).start();
                    }
                }
            }
        });
        binding.tvLogin.setVisibility(View.GONE);
        // This helper is kept in a field so onDestroy can close it; yz508dk opens a separate one
        // of its own.
        db = new DBHelper(this);
        initViews();
        // Both receivers are registered once per creation and unregistered in onDestroy.
        registerPickAddressReceiver();
        registerUnitAddressReceiver();
        addSy();
    }

    private void addSy() {
        // The pattern gives a 12-digit timestamp down to the minute.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");//日期水印
        List<String> mList = new ArrayList<>();//水印数据
        SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        // A missing preference adds null to the watermark list rather than leaving it out.
        mList.add(preferences.getString("user_account", null));
        mList.add(preferences.getString("jyxm", null));
        mList.add(formatter.format(new Date()));//当前日期
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.syLayout);
        linearLayout.setBackground(new WaterMarkBg(this, mList, -30, 13));
    }

    private void initIntent() {
        Intent intent = getIntent();
        czzzxz = intent.getStringExtra("czzzxz");
    }
    private void unitIntent() {
        Intent intent = getIntent();
        dwmc = intent.getStringExtra("dwmc");
    }

    private void initViews() {
        Context mContext = binding.layoutTitle.ivLeft.getContext();
        View.inflate(mContext, R.layout.common_item_10dp_span_layout, null);
        // A full-width, 25dp-high row for the red tip text, which becomes child 0 of the
        // container.
        LinearLayout.LayoutParams spanParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, 25));
        TextView tv = new TextView(this);
        tv.setBackgroundResource(R.color.background_color);
        tv.setPadding(25, 0, 20, 0);
        String tips = "提示：去往地址、单位、乡镇只需要选择一种";
        tv.setText(tips);
        tv.setTextSize(16);
        tv.setTextColor(Color.RED);
        binding.llScContainer.addView(tv, spanParams);
        liveSfgjView = new ItemCheckView("是否过境", R.array.jzw_dysfbh_xl, binding.llScContainer,
                listener,true);//是否过境
        liveAddressView = new ItemTextView("去往地址", "点击进入地址查询", binding.llScContainer);//去往地址
        liveUnitView = new ItemTextView("去往单位", "点击进入单位查询", binding.llScContainer);//去往单位
        liveXzjdView = new ItemCheckView("去往乡镇", R.array.htxzjd, binding.llScContainer,false);
        xzjdxzView = new ItemEditView("乡镇详址", "选择乡镇后填写地址", binding.llScContainer);//乡镇信息
        idcardView = new ItemEditView("身份证号", "18位", binding.llScContainer);//身份证
        telephoneView = new ItemEditView("联系电话", "必填", binding.llScContainer);//电话

        // These three rows start read-only and become editable on the first tap of their right
        // view.
        xzjdxzView.setEditable(false);//点击前不可编辑
        idcardView.setEditable(false);
        telephoneView.setEditable(false);
        xzjdxzView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xzjdxzView.setEditable(true);
            }
        });
        idcardView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idcardView.setEditable(true);
            }
        });
        telephoneView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telephoneView.setEditable(true);
            }
        });
        // The address and unit rows are never typed into; they are filled by the pick screens
        // through the broadcast receivers.
        liveAddressView.getRightView().setOnClickListener(v -> {
            clickLiveAddress();
        });
        if (!TextUtils.isEmpty(czzzxz)) {  //如果传递过来现住址信息的话，默认填写现住址信息数据
            liveAddressView.getRightView().setText(czzzxz);
        }
        liveUnitView.getRightView().setOnClickListener(v -> {
            clickLiveUnist();
        });
        if (!TextUtils.isEmpty(dwmc)) {  //如果传递过来单位名称的话，默认填写单位名称
            liveUnitView.getRightView().setText(dwmc);
        }
    }

    //去往地址数据页面的查询
    private void clickLiveAddress() {
        // startActivity sends no result to onActivityResult; the chosen address reaches this
        // screen only through the pick_item_adress receiver.
        Intent i = new Intent(HtjczLkAddActivity.this, JuzhudzcxActivity.class);
        i.putExtra("isPickMode", true);
        startActivity(i);
    }

    //去往单位数据页面查询
    private void clickLiveUnist() {
        // As with the address, the chosen unit arrives only through the unit_item_adress receiver.
        Intent i = new Intent(HtjczLkAddActivity.this, JuzhudwcxActivity.class);
        i.putExtra("isUnitMode", true);
        startActivity(i);
    }

    // 非过境人员校验
    private boolean checkAll(){
        // Reads the address and unit keys, the township detail text and the township key. Key
        // "000" is treated as no township chosen.
        String addressValue = liveAddressView.getRightKey();//地址
        String unitValue = liveUnitView.getRightKey();
        String xzjd=xzjdxzView.getRightText();
        String xzjdly = liveXzjdView.getRightKey();
        // 地址、单位、乡镇都为空返回
        if((addressValue == null || addressValue.equals("")) && (xzjd==null || xzjd.equals("") && xzjdly.equals("000"))
        && (unitValue == null || unitValue.equals(""))){
            IToast.toast("去往地址，去往单位，去往乡镇必须填写其中一个！");
            return false;
        }
        //地址、单位、乡镇都填写了
        if(addressValue.length() >0 && unitValue.length() > 0 && !xzjdly.equals("000") && xzjd.length()>0){
            IToast.toast("去往地址，去往单位，去往乡镇只需要填写其中一个！");
            return false;
        }
        if(addressValue.length() >0 && unitValue.length() > 0){
            IToast.toast("去往地址，去往单位只需要填写其中一个！");
            return false;
        }
        if(addressValue.length() >0 && !xzjdly.equals("000") && xzjd.length()>0){
            IToast.toast("去往地址，去往乡镇只需要填写其中一个！");
            return false;
        }
        if(unitValue.length() >0 && !xzjdly.equals("000") && xzjd.length()>0){
            IToast.toast("去往单位，去往乡镇只需要填写其中一个！");
            return false;
        }
        // Passes with a typed detail or an unpicked township. Example: an address is picked, the
        // township key is "000" and the detail is empty; no conflict check fires, this test is
        // true through the key, and only the ID and phone remain to be checked. A detail typed
        // with key "000" is rejected just below.
        if((xzjd!=null && !xzjd.equals("")) || xzjdly.equals("000") ){
            if(xzjd!=null && !xzjd.equals("") && xzjdly.equals("000")){
                IToast.toast("请选择去往乡镇！");
                return false;
            }
            // The ID must be non-empty before the phone is checked; the ID format was already
            // checked in the click handler.
            if(idcardView.getRightText().length() >= 0 && !"".equals(idcardView.getRightText())) {
                if(telephoneView.getRightText().length() >= 0 && !"".equals(telephoneView.getRightText())) {
                    return true;
                }else {
                    IToast.toast("电话号码不允许为空！");
                    return false;
                }
            }else{
                IToast.toast("身份证号不允许为空！");
                return false;
            }
        }else{
            IToast.toast("请填写去往乡镇详址！");
            return false;
        }
    }
    // 过境人员校验
    private boolean checkGjry(){
        // Transit registration ignores the destination rows and needs only a non-empty ID and
        // phone.
        if(idcardView.getRightText().length() >= 0 && !"".equals(idcardView.getRightText())) {
            if(telephoneView.getRightText().length() >= 0 && !"".equals(telephoneView.getRightText())) {
                return true;
            }else {
                IToast.toast("电话号码不允许为空！");
                return false;
            }
        }else{
            IToast.toast("身份证号不允许为空！");
            return false;
        }
    }
    /**
     * Reading runs only on devices whose Build.MODEL contains the marker string. The early return
     * still runs the finally block, which closes this method's own DBHelper.
     */
    private void yz508dk(){
        DBHelper db = new DBHelper(HtjczLkAddActivity.this);
        Cursor cur = null;
        try {
            new Build();
            //只有HD508设备才读取身份证
            if(Build.MODEL.indexOf("HD508") == -1){
                return;
            }
            cur = db.selectData("select DKBS from SFDK", null);
            String DKBS = "";
            // If SFDK has several rows, the DKBS of the last row wins. An empty table leaves "",
            // so the card is not read.
            while (cur.moveToNext()) {
                int columnIndex = cur.getColumnIndex("DKBS");
                DKBS = cur.getString(columnIndex);
            }
            if(DKBS.equals("true")){
                readCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.sqlClose();
            }
        }
    }

    /**
     * 取出map的全部key
     */
    private String[] getAreaOwnerArrays(Map<String, String> dengJiInfoMap) {
        // Keys are returned in the map's iteration order. An empty map gives a one-element array
        // holding "", not a zero-length array.
        String[] dengJiArray = {""};
        if (!dengJiInfoMap.isEmpty()) {
            dengJiArray = new String[dengJiInfoMap.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : dengJiInfoMap.entrySet()) {
                dengJiArray[index] = entry.getKey();
                index++;
            }
        }
        return dengJiArray;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 0 is handled. Result code 0 reads the extras without using them, and
        // any other result code shows the empty-address toast.
        if (requestCode == 0) {
            switch (resultCode) {
                case 0:
                    if (intent != null) {
                        intent.getExtras();
                    }
                    break;
                default:
                    IToast.toast("返回地址为空！");
                    break;
            }
        }

    }
    public void readCard() {
        priteriaIDcard = new PriteriaIDcard();
        // Stops the device power service before the reader starts. onDestroy sends the matching
        // start broadcast once priteriaIDcard is non-null.
        sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
        try {
            // Blocks the calling thread for 500 ms between the stop broadcast and init. An
            // interrupt is printed and init still runs.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This activity is both the context and the IdCardCallBack, so reader events come back
        // through onReceived.
        priteriaIDcard.init(HtjczLkAddActivity.this,HtjczLkAddActivity.this);
    }
    private void updateInfo(Bundle iDcardInfo){
        // Plays a beep and releases the player when it finishes. The card bundle passed in is not
        // read.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /***
     * 更新扫描状态
     */
    private void updateGuidInfo(int cmd,int arg1,Object object){
        // Code 2002 carries an Info object and triggers the beep. Code 999 asks the reader for the
        // card data, which needs priteriaIDcard to have been created by readCard. The other listed
        // codes are silent or show specific toasts, and any unlisted code gets the generic
        // connection message.
        switch (cmd) {
            case 2000:
            case 2001:
                break;
            case 2002:
                Info info = (Info) object;
                updateInfo(info.getBundleInfo());
                break;
            case 1003:
            case 2004:
                break;
            case 999:
                priteriaIDcard.getIdCardInfo();
                break;
            case -2002:
                IToast.toast("扫描失败，请重新扫描！");
                break;
            case -2004:
                IToast.toast("设备连接失败，请检查设备是否连接良好,没有背夹到系统设置查看是否关闭读卡");
                break;
            case 3001:
                IToast.toast("为确保二代证正常使用,请及时充电！");
                break;
            default:
                IToast.toast("连接失败，请确定背夹配件是否与手机接触良好,没有背夹到系统设置查看是否关闭读卡");
                break;
        }
    }
    /**
     * 508反馈
     */
    @Override
    public void onReceived(int cmd, int arg1, int arg2, Object object) {
        // The reader may call back on its own thread. Posting to mHandler_508 makes the toasts and
        // the beep run on that handler's looper.
        mHandler_508.obtainMessage(cmd, arg1, arg2, object).sendToTarget();
    }
    private void registerPickAddressReceiver() {
        pickAddressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "data" extra, malformed JSON or a missing key throws and is swallowed.
                // Because the fields are assigned in order, JSON with SSSQ and JWZRQ but no DZXZ
                // updates dz_sssq and dz_jwzrq while leaving the row text unchanged.
                String jsonData = intent.getStringExtra("data");
                try {
                    JSONObject json = new JSONObject(jsonData);
                    dz_sssq = json.getString("SSSQ");
                    dz_jwzrq = json.getString("JWZRQ");
                    liveAddressView.getRightView().setText(json.getString("DZXZ"));
                    // Keeps address and unit mutually exclusive by clearing the unit row and its
                    // dw_ pair when a unit was already chosen.
                    if(liveUnitView.getRightKey().length()>0){
                        liveUnitView.getRightView().setText("");
                        IToast.toast("去往地址，去往单位只需要填写其中一个！");
                        dw_sssq="";
                        dw_jwzrq="";
                    }
                } catch (Exception e) {
                }
            }
        };
        IntentFilter schemeFilter = new IntentFilter("pick_item_adress");
        registerAppReceiver(pickAddressReceiver, schemeFilter);
    }
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED, available from API 33, limits delivery to broadcasts from this
        // app. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }
    private void registerUnitAddressReceiver() {
        pickUnitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Mirrors the address receiver, reading DWMC for the row text and storing SSSQ and
                // JWZRQ in the dw_ pair. The same swallowed-exception and partial-update behavior
                // applies.
                String jsonData = intent.getStringExtra("data");
                try {
                    JSONObject json = new JSONObject(jsonData);
                    dw_sssq = json.getString("SSSQ");
                    dw_jwzrq = json.getString("JWZRQ");
                    liveUnitView.getRightView().setText(json.getString("DWMC"));
                    // Clears the address row and its dz_ pair when an address was already chosen.
                    if(liveAddressView.getRightKey().length()>0){
                        liveAddressView.getRightView().setText("");
                        IToast.toast("去往地址，去往单位只需要填写其中一个！");
                        dz_sssq="";
                        dz_jwzrq="";
                    }
                } catch (Exception e) {
                }
            }
        };
        IntentFilter schemeFilter = new IntentFilter("unit_item_adress");
        registerAppReceiver(pickUnitReceiver, schemeFilter);
    }
    @Override
    protected void onDestroy() {
        // priteriaIDcard is non-null only after readCard, so the power service is restarted only if
        // it was stopped here.
        if (priteriaIDcard != null) {
            sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
            priteriaIDcard.isRunning=false;
        }
        // One try covers all three calls, so if the first unregister throws, the second receiver
        // and the database are left as they are.
        try {
            unregisterReceiver(pickAddressReceiver);
            unregisterReceiver(pickUnitReceiver);
            db.sqlClose();
        } catch (Exception e) {
        }
        super.onDestroy();
    }



    //过境人员登记
    class addgjHandler implements Runnable{

        @Override
        public void run() {
            SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
            String zjhm =idcardView.getRightText();
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("GMSFHM", zjhm));
            list.add(new BasicNameValuePair("LXDH",telephoneView.getRightText()));
            list.add(new BasicNameValuePair("jydw", sp.getString("jwsdwdm", null)));
            list.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));//操作人
            list.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));//操作单位

            // The URL is the servicesURL resource followed by the endpoint path. A null reply is
            // reported as failure.
            byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+"/lk/addGjry.action",list, HtjczLkAddActivity.this);
            Message message=new Message();
            Bundle bundle=new Bundle();
            if(result!=null) {
                Msg info = null;
                try {
                    // If the reply does not parse as Msg, the result is false with empty jsons.
                    // Otherwise Msg.getMessage decides the result, and every branch posts exactly
                    // one message to addfjHandler.
                    info = Msg.parseFrom(result);
                    if(info.getMessage()) {
                        bundle.putBoolean("result", true);
                        bundle.putString("jsons",info.getJsons());
                        message.setData(bundle);
                        addfjHandler.sendMessage(message);
                    }else{
                        bundle.putBoolean("result", false);
                        bundle.putString("jsons",info.getJsons());
                        message.setData(bundle);
                        addfjHandler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    bundle.putString("jsons","");
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    addfjHandler.sendMessage(message);
                }
            }else{
                bundle.putBoolean("result", false);
                message.setData(bundle);
                addfjHandler.sendMessage(message);
            }
        }

    }


    /**
     * Runs on a worker thread. Each filled destination adds its own SSSQ, SSZRQ and QWXX pairs, so
     * the keys sent depend on which of address, unit or township passed checkAll.
     */
    class addlkThread implements Runnable{

        @Override
        public void run() {
            SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
            String xzjdStr = liveXzjdView.getRightText();
            String xzjdxzStr= xzjdxzView.getRightText();
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("GMSFHM", idcardView.getRightText()));
            list.add(new BasicNameValuePair("LXDH",telephoneView.getRightText()));
            // The address path sends dz_sssq as SSSQ, and the unit path sends dw_sssq.
            if((dz_sssq!=null && !dz_sssq.equals(""))) {
                list.add(new BasicNameValuePair("SSSQ", dz_sssq));
            }
            if((dw_sssq!=null && !dw_sssq.equals(""))) {
                list.add(new BasicNameValuePair("SSSQ", dw_sssq));
            }
            // The township path sends the township key as SSSQ and the literal "xzjd" as SSZRQ.
            if((xzjdStr!=null && !xzjdStr.equals(""))) {
                list.add(new BasicNameValuePair("SSSQ", liveXzjdView.getRightKey()));
                list.add(new BasicNameValuePair("SSZRQ","xzjd"));
            }
            // For a picked address or unit, the same JWZRQ value goes into both SSZRQ and jydw.
            if((dz_jwzrq!=null && !dz_jwzrq.equals(""))) {
                list.add(new BasicNameValuePair("SSZRQ", dz_jwzrq));
                list.add(new BasicNameValuePair("jydw", dz_jwzrq));
            }
            if((dw_jwzrq!=null && !dw_jwzrq.equals(""))) {
                list.add(new BasicNameValuePair("SSZRQ", dw_jwzrq));
                list.add(new BasicNameValuePair("jydw", dw_jwzrq));
            }
            if((liveAddressView.getRightKey()!=null && !liveAddressView.getRightKey().equals(""))) {
                list.add(new BasicNameValuePair("QWXX", liveAddressView.getRightKey()));
            }
            if((liveUnitView.getRightKey()!=null && !liveUnitView.getRightKey().equals(""))) {
                list.add(new BasicNameValuePair("QWXX", liveUnitView.getRightKey()));
            }
            // For a township, QWXX joins the township name and the detail text with no separator.
            // Example: name "A" and detail "B" send "AB".
            if((xzjdxzStr!=null && !xzjdxzStr.equals(""))) {
                list.add(new BasicNameValuePair("QWXX", xzjdStr+xzjdxzStr));
            }
            list.add(new BasicNameValuePair("CZR", sp.getString("jyid", null)));//操作人
            list.add(new BasicNameValuePair("CZDW", sp.getString("dwdm", null)));//操作单位

            // Handles the reply the same way as addgjHandler but reports to addHandler. A null
            // reply, a parse failure or a false Msg each send result false.
            byte[] result = OptRequest.doPost(GetResource.getResource("servicesURL")+"/lk/htinsertLkDj.action",list, HtjczLkAddActivity.this);
            Message message=new Message();
            Bundle bundle=new Bundle();
            if(result!=null) {
                Msg info = null;
                try {
                    info = Msg.parseFrom(result);
                    if(info.getMessage()) {
                        bundle.putBoolean("result", true);
                        bundle.putString("jsons",info.getJsons());
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    }else{
                        bundle.putBoolean("result", false);
                        bundle.putString("jsons",info.getJsons());
                        message.setData(bundle);
                        addHandler.sendMessage(message);
                    }
                } catch (InvalidProtocolBufferException e) {
                    bundle.putString("jsons","");
                    bundle.putBoolean("result", false);
                    message.setData(bundle);
                    addHandler.sendMessage(message);
                }
            }else{
                bundle.putBoolean("result", false);
                message.setData(bundle);
                addHandler.sendMessage(message);
            }
        }

    }
}
