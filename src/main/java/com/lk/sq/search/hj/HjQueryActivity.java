/*
 * Lets a user search household-registration people by ID number, name, scanned address code and
 * three filters, then shows the matches in a list. Input can come from the seven form rows built
 * once in initData, from a QR scan returned to onActivityResult, from NFC tag intents read through
 * mHandler, or from a card-reader SDK whose callbacks pass through mHandler_508 to updateGuidInfo.
 * Scans and searches both copy the form into shared fields. The getPerson worker thread reads
 * those fields, posts them to the server and reports back through personHandler, which opens
 * BaseList. Rows are found by fixed index: 1 is the ID number, 2 is the name, and 3 to 5 are the
 * spinners.
 */
package com.lk.sq.search.hj;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priteria.idcard.PriteriaIDcard;
import com.priteria.idcard.Info;
import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.ui.list.BaseList;
import com.lk.util.DBHelper;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.SfzVerification;
import com.lk.util.Validate;
import com.otg.idcard.OTGReadCardAPI;
import com.zbar.lib.EwmTestActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class HjQueryActivity extends TopBarActivity implements PriteriaIDcard.IdCardCallBack{

    InputContainer m_gridView=null;
    Button m_btnSave=null;
    //声明连接508的SDK
    PriteriaIDcard priteriaIDcard=null;

    private ArrayList<String> IPArray=null;//IP列表
    private NfcAdapter mAdapter=null;
    private PendingIntent pi=null;
    private IntentFilter tagDetected = null;
    private String[][] mTechLists;
    private Intent inintent = null;
    /**
     * Set to 1 in onNewIntent and set back to 0 by mHandler after every read result, whatever its
     * code.
     */
    private int readflag=0;//读卡状态
    /**
     * The only what value mHandler acts on; messages with any other what are ignored.
     */
    public static final int	MESSAGE_VALID_NFCBUTTON =	0x0010;
    private OTGReadCardAPI ReadCardAPI;
    private int portin;

    private InputItemText dzsm;
    private InputItemText sfzText;
    private InputItemText xmText;


    /**
     * Address number from the last QR scan. It is set only in onActivityResult and never cleared,
     * so later button searches still send it as ZZBH; before any scan it is null.
     */
    private String dzbh;
    private String sfzh;
    private String xm;
    private String sfzhyz;
    private String sfrh;
    private String zzbs;
    private String mpbs;

    /**
     * Rows in the order initData adds them: 0 address, 1 ID, 2 name, 3 to 5 the three filter
     * spinners, 6 the search button. Every other method relies on these indexes.
     */
    private List<InputItemBase> dataList;
    private InputItemSpinner ssrh_adpterBase;//是否人户分离
    private InputItemText sfz_adpterBase;//身份证
    private InputItemText xm_adpterBase;//姓名
    private InputItemSpinner zzbs_adpterBase;//在住标识
    private InputItemSpinner mpbs_adpterBase;//摸排标识

    /**
     * Created with the activity on the main thread, and it always closes the loading dialog first.
     * On success the JSON array text is only counted and is handed unparsed to BaseList; for
     * example, three records give the label 共3条. Text that is not a JSON array falls into the
     * JSONException branch and shows a no-records toast.
     */
    Handler personHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            CloseLoading();
            boolean isSuccess = msg.getData().getBoolean("result");
            if(isSuccess){
                try{
                    String jsonStr = msg.getData().getString("jsons");
                    JSONArray arr = new JSONArray(jsonStr);
                    Intent in = new Intent();
                    in.putExtra("num", "共"+arr.length()+"条");
                    in.putExtra("className", "com.lk.sq.search.hj.HjInfoActivity");
                    // Labels and JSON keys pair by position: 姓名 shows XM, 性别 shows XB, and so on.
                    in.putExtra("showField", new String[]{"姓名","性别","民族","身份证号"});
                    in.putExtra("getName", new String[]{"XM","XB","MZ","GMSFHM"});
                    in.putExtra("jsons", jsonStr);
                    in.setClass(HjQueryActivity.this, BaseList.class);
                    startActivity(in);
                }catch(JSONException e){
                    Toast.makeText(HjQueryActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
                }

            }else{
                // Every failure from getPerson lands here; the msg text it puts in the bundle is
                // not read.
                Toast.makeText(HjQueryActivity.this, "查询信息失败！", Toast.LENGTH_SHORT).show();
            }
        };
    };
    /**
     * Runs each NFC read from the main thread's queue, reapplying the port before every read. 0x5A
     * is the only success path. 0x02, 0x29, 0x2A and 0x2B each show their own retry toast, and any
     * other code shows nothing.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ReadCardAPI.setport(portin);
            switch (msg.what) {
                case MESSAGE_VALID_NFCBUTTON://nfc读取
                    int tt = ReadCardAPI.NfcReadCard(inintent);
                    if(tt==0x02)Toast.makeText(HjQueryActivity.this, "nfc接收数据超时,请重试！", Toast.LENGTH_SHORT).show();
                    if(tt==0x29)Toast.makeText(HjQueryActivity.this, "读卡失败,请重试！", Toast.LENGTH_SHORT).show();
                    if(tt==0x2A)Toast.makeText(HjQueryActivity.this, "没有找到nfc服务器,请重试！", Toast.LENGTH_SHORT).show();
                    if(tt==0x2B)Toast.makeText(HjQueryActivity.this, "nfc服务器繁忙,请重试！", Toast.LENGTH_SHORT).show();
                    if(tt==0x5A){
                        String zdbh = HjQueryActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE)
                                .getString("zdbh","");
                        // Even after 0x5A, the fields are filled only when the zdbh preference
                        // contains HD508; an empty or missing preference fails this test and gives
                        // the NFC toast.
                        if(zdbh.indexOf("HD508") != -1){
                            ((InputItemText)dataList.get(1)).SetValue(ReadCardAPI.CardNo());
                            ((InputItemText)dataList.get(2)).SetValue(ReadCardAPI.Name());
                        }else{
                            Toast.makeText(HjQueryActivity.this, "读卡失败,请检查设备是否拥有NFC功能！", Toast.LENGTH_SHORT).show();
                        }
                        ReadCardAPI.release();
                    }
                    readflag=0;
                    break;
            }
            return false;
        }
    });





    /**
     * Moves SDK callbacks onto the main thread. Only what 1 is acted on, with arg1 as the status
     * code and obj as its payload.
     */
    private Handler mHandler_508 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 回调函数
                case 1:{
                    updateGuidInfo(msg.arg1,msg.arg2,msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_search, savedInstanceState,"户籍人员查询",R.drawable.control_back);
        this.setLeftBtnListener(new OnClickBack());
        m_gridView=(InputContainer )this.findViewById(R.id.InputContainer);
        initData();
        initNFCData();
        // dzsm is created inside initData, so this line must follow it.
        dzsm.SetHint("点击扫描地址二维码");
    }

    /**
     * Builds the form only when the container was found, and the row order here fixes the indexes
     * used everywhere else. The ID and name widgets are cached before yz508dk so that card-reader
     * callbacks can fill them.
     */
    private void initData(){
        if(m_gridView!=null){
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();
            InputItemButton btnsearch;
            View.OnClickListener searchListener = new OnClickSearchListener();
            dzsm = new InputItemText("地址扫描", "");
            dzsm.setEwmListener(new OnClickDwsm());
            stringList.add(dzsm);
            sfzText = new InputItemText("身份证", "");
            stringList.add(sfzText);
            xmText = new InputItemText("姓名", "");
            stringList.add(xmText);
            String[] tmpList1 = {"全部","正常","其他"};
            InputItemSpinner zzbs = new InputItemSpinner("注销标识", tmpList1);
            stringList.add(zzbs);
            String[] tmpList2 = {"全部","已入户","未入户"};
            InputItemSpinner fcbs = new InputItemSpinner("入户标识", tmpList2);
            stringList.add(fcbs);
            String[] tmpList3 = {"全部","已摸排","未摸排"};
            InputItemSpinner mpbs = new InputItemSpinner("摸排标识", tmpList3);
            stringList.add(mpbs);
            btnsearch = new InputItemButton(getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);
            m_gridView.AppendData(stringList);
            dataList = m_gridView.GetData();
            sfz_adpterBase = (InputItemText)dataList.get(1);//身份证号
            xm_adpterBase = (InputItemText)dataList.get(2);//姓名
            yz508dk();
        }
    }

    /**
     * 验证是否508读卡器
     */
    private void yz508dk(){
        DBHelper db = new DBHelper(this);
        Cursor cs = null;
        try{
            Build bd = new Build();
            // Build.MODEL is static. On a model containing HD508, the DKBS value from table SFDK
            // decides whether the reader starts. The loop keeps the last row, and an empty table
            // leaves bs empty, so no read starts.
            if(bd.MODEL.indexOf("HD508") != -1){
                String sql ="select DKBS from SFDK";
                cs = db.selectData(sql, null);
                String bs = "";
                while(cs.moveToNext()){
                    bs = cs.getString(cs.getColumnIndex("DKBS"));
                }
                if(bs.equals("true")){
                    readCard();
                }
            }
        }catch(Exception e){
            // Exceptions are only logged; the finally block still closes the cursor and the
            // database.
            e.printStackTrace();
        }finally{
            if(cs != null)cs.close();
            if(db != null)db.sqlClose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Request 0 comes from OnClickDwsm, and -1 is Activity.RESULT_OK, so a cancelled scan
            // does nothing.
            case 0:
                if(resultCode == -1){
                    String resultStr = data.getExtras().getString("result");
                    if(resultStr == null || resultStr.equals("")){
                        Toast.makeText(this, "二维码扫描为空！", Toast.LENGTH_SHORT).show();
                    }else{
                        // The scan text must hold an address and a number separated by @. For
                        // example, 幸福路5号@A01 shows 幸福路5号 in the form and sets dzbh to A01. Text
                        // without @ yields one part and is rejected, and any parts after the
                        // second are ignored.
                        String[] str = resultStr.split("@");//分割地址和编号
                        if(str == null || str.length <= 1){
                            Toast.makeText(this, "二维码扫描内容格式不正确！", Toast.LENGTH_SHORT).show();
                        }else{
                            if(str.length > 0){
                                dzbh = str[1];
                                dzsm.SetValue(str[0]);
                                // initkj copies the current form into the shared fields first, so
                                // the scan-triggered search uses the current ID, name and filter
                                // values.
                                initkj();
                                ShowLoading(HjQueryActivity.this, "正在查询...");//显示加载进度栏对话框
                                Thread personThread = new Thread(new getPerson());//开启辅助线程，用来查询
                                personThread.start();
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * 初始化控件
     */
    public void initkj(){
        // Performs the same reads as OnClickSearchListener but without its checks, so a scan
        // search runs even when ID and name are empty.
        dataList=m_gridView.GetData();
        sfz_adpterBase = (InputItemText)dataList.get(1);//身份证号
        xm_adpterBase = (InputItemText)dataList.get(2);//姓名
        zzbs_adpterBase = (InputItemSpinner)dataList.get(3);//在住标识
        ssrh_adpterBase = (InputItemSpinner)dataList.get(4);//是否人户分离
        mpbs_adpterBase = (InputItemSpinner)dataList.get(5);//摸排标识
        sfzh = sfz_adpterBase.GetStringResult();//身份证号
        xm = xm_adpterBase.GetStringResult();//姓名
        zzbs = zzbs_adpterBase.GetStringResult();//在住标识
        sfrh =ssrh_adpterBase.GetStringResult();//是否人户分离
        mpbs = mpbs_adpterBase.GetStringResult();//摸排标识
    }

    /**
     * 初始化NFC数据
     */
    private void initNFCData(){
        // The reader API is created even without NFC hardware. Only the dispatch setup depends on
        // the adapter, which is null on devices without NFC.
        IPArray = new ArrayList<String>();
        portin = 19018;
        IPArray.add("203.0.113.10");//IP
        ReadCardAPI = new OTGReadCardAPI(getApplicationContext(),IPArray);
        ReadCardAPI.setport(portin);
        ReadCardAPI.setpathflag(2);
        mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if(mAdapter!=null)
            init_NFC();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readflag is 1 while a read is queued or running, so tags that arrive in that time are
        // dropped. Fields 1 and 2 are cleared before the new read fills them.
        if(readflag!=1){
            inintent = intent;
            readflag=1;
            ((InputItemText)dataList.get(1)).SetValue("");
            ((InputItemText)dataList.get(2)).SetValue("");
            // Posting with zero delay lets onNewIntent return before the read runs from the queue.
            mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
        }
    }

    /**
     * Foreground dispatch must be off before the activity pauses; onResume turns it back on. Both
     * are skipped when there is no adapter.
     */
    public void onPause() {
        super.onPause();
        if(mAdapter!=null)
            stopNFC_Listener();
    }

    protected void onResume() {
        super.onResume();
        if(mAdapter!=null)
            startNFC_Listener();
    }

    private void startNFC_Listener() {
        mAdapter.enableForegroundDispatch(this, pi,
                new IntentFilter[] { tagDetected }, mTechLists);
    }

    private void stopNFC_Listener() {
        mAdapter.disableForegroundDispatch(this);
    }

    private void init_NFC() {
        // SINGLE_TOP makes tag intents reach this running instance through onNewIntent instead of
        // starting a new one.
        pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Only tags exposing the NfcB technology are dispatched to this activity.
        tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
    }

    /**
     * 点击地址扫描
     *
     */
    class OnClickDwsm implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP){
                Intent in = new Intent();
                in.setClass(HjQueryActivity.this, EwmTestActivity.class);
                startActivityForResult(in,0);
            }
            return false;
        }
    }

    /**
     * 点击查询
     *
     */
    class OnClickSearchListener implements View.OnClickListener{
        /**
         * isFastClick drops rapid repeat taps. The local sfz_adpterBase shadows the field, so the
         * field keeps the widget initData cached.
         */
        public void onClick(View v){
            if(Validate.isFastClick()){
                return;
            }

            InputItemBase sfz_adpterBase = dataList.get(1);//身份证号
            xm_adpterBase = (InputItemText)dataList.get(2);//姓名
            zzbs_adpterBase = (InputItemSpinner)dataList.get(3);//在住标识
            ssrh_adpterBase = (InputItemSpinner)dataList.get(4);//是否人户分离
            mpbs_adpterBase = (InputItemSpinner)dataList.get(5);//摸排标识

            sfzh = sfz_adpterBase.GetStringResult();//身份证号
            xm = xm_adpterBase.GetStringResult();//姓名
            zzbs = zzbs_adpterBase.GetStringResult();//在住标识
            sfrh =ssrh_adpterBase.GetStringResult();//是否人户分离
            mpbs = mpbs_adpterBase.GetStringResult();//摸排标识

            // At least one of ID or name is required. When an ID is given, a non-empty result from
            // IDCardValidate is taken as an error message, shown, and the search stops.
            if(sfzh.equals("")&&xm.equals("")){
                Toast.makeText(HjQueryActivity.this, "身份证号或姓名至少输入一项", Toast.LENGTH_SHORT).show();
            }else{
                if(sfzh != null && sfzh.length() > 0){
                    sfzhyz = SfzVerification.IDCardValidate(sfzh);
                    if(!sfzhyz.equals("")){
                        Toast.makeText(HjQueryActivity.this, sfzhyz, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                ShowLoading(HjQueryActivity.this, "正在查询...");//显示加载进度栏对话框
                Thread personThread = new Thread(new getPerson());//开启辅助线程，用来查询
                personThread.start();
            }
        }
    }


    class OnClickScanCardListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 查询网页数据服务
     *
     */
    class getPerson implements Runnable{
        @Override
        public void run() {
            SharedPreferences spf = HjQueryActivity.this
                    .getSharedPreferences("policeInfo", MODE_PRIVATE);
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("GMSFHM", sfzh));//公民身份号码
            params.add(new BasicNameValuePair("ZZBH", dzbh));//住址编号
            params.add(new BasicNameValuePair("XM", xm));//姓名
            params.add(new BasicNameValuePair("HJDPCS", spf.getString("jwsdwdm", null)));//警务室单位代码
            // Spinner results map to server codes. For ZZBS, "1" sends RYZT 0 and "2" sends 1. The
            // survey flag maps "1" to 1 and "2" to 0, and SFRH passes "1" and "2" through
            // unchanged. Any other result sends an empty value for that parameter.
            if(zzbs.equals("1")){
                params.add(new BasicNameValuePair("RYZT", "0"));//人员状态
            }else if(zzbs.equals("2")){
                params.add(new BasicNameValuePair("RYZT", "1"));//人员状态
            }else{
                params.add(new BasicNameValuePair("RYZT", ""));//人员状态
            }
            if(mpbs.equals("1")){
                params.add(new BasicNameValuePair("HCYXXWHBZ", "1"));//摸排标识
            }else if(mpbs.equals("2")){
                params.add(new BasicNameValuePair("HCYXXWHBZ", "0"));//摸排标识
            }else{
                params.add(new BasicNameValuePair("HCYXXWHBZ", ""));//摸排标识
            }
            if(sfrh.equals("1")){
                params.add(new BasicNameValuePair("SFRH", "1"));//是否人户分离
            }else if(sfrh.equals("2")){
                params.add(new BasicNameValuePair("SFRH", "2"));//是否人户分离
            }else{
                params.add(new BasicNameValuePair("SFRH", ""));//是否人户分离
            }
            // The timeout is a static field shared with every OptRequest caller, so it is set just
            // before the post.
            OptRequest.timeout = 30*1000;
            // A null or empty reply is reported as a network failure; a reply that cannot be
            // parsed is reported as a query failure.
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL")+"/ck/getJcCkList.action",params,HjQueryActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if(by != null && by.length > 0){
                try{
                    // The reply bytes are parsed into a message whose jsons field holds the record
                    // array text that personHandler reads.
                    info.Info.Msg msg = info.Info.Msg.parseFrom(by);
                    String jsons = msg.getJsons();
                    OptRequest.timeout = 30*1000;
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons",jsons);
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                }catch(Exception e){
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                }
            }else{
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                personHandler.sendMessage(message);
            }
        }
    }

    /**
     * Returns null for an empty array. A null array throws NullPointerException at the length
     * check, and decodeByteArray itself returns null for bytes it cannot decode.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }
    /**
     * 读卡方法
     */
    public void readCard(){
        // Stops the power service by broadcast and waits 500 ms on the calling thread before init.
        // init registers this activity as the callback that receives onReceived. onDestroy sends
        // the matching start broadcast.
        priteriaIDcard = new PriteriaIDcard();
        sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        priteriaIDcard.init(this,this);//508二代证读取初始化
    }


    /**
     * 更新显示身份证信息
     *
     */
    private void updateInfo(Bundle bu){
        // Plays a beep and releases the player once it finishes, then fills the ID and name rows
        // from the bundle keys idCode and name, using the widgets cached in initData.
        MediaPlayer mp;
        mp = MediaPlayer.create(this, R.raw.beep);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                p.release();
            }
        });
        mp.start();
        sfz_adpterBase.SetValue(bu.getString("idCode"));//身份证号
        xm_adpterBase.SetValue(bu.getString("name"));//姓名
    }

    /*
     * 508SDK 获取结果结果
     */
    private void updateGuidInfo(int arg1,int arg2,Object obj){

        // arg1 is the SDK status. -2004 and -2002 show specific failure toasts, 999 asks the SDK
        // for card data, and 2002 carries an Info whose bundle fills the form. 3001 warns about
        // the battery, while 1003, 2000, 2001 and 2004 are ignored. Every other code shows a
        // generic connection toast.
        switch (arg1) {
            case -2004:
                Toast.makeText(this, "设备连接失败，请检查设备是否连接良好,没有背夹到"
                                + "系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
                break;
            case -2002:
                Toast.makeText(this, "扫描失败，请重新扫描！", Toast.LENGTH_SHORT).show();
                break;
            case 999:
                priteriaIDcard.getIdCardInfo();
                break;
            case 1003:
            case 2000:
            case 2001:
            case 2004:
                break;
            case 2002:
                Info info = (Info)obj;
                Bundle bu = info.getBundleInfo();
                updateInfo(bu);
                break;
            case 3001:
                //电池电量不足
                Toast.makeText(this, "为确保二代证正常使用,请及时充电！", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "连接失败，请确定背夹配件是否与手机接触良好,没有背夹到"
                        + "系统设置查看是否关闭读卡", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onReceived(int what, int arg1, int arg2, Object obj) {
        // Forwards each callback unchanged; obtainMessage keeps what, arg1, arg2 and obj for
        // mHandler_508 on the main thread.
        mHandler_508.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        // Only when readCard has run: the broadcast restarts the power service and isRunning is
        // cleared on the SDK object.
        if(priteriaIDcard != null){
            sendBroadcast(new Intent("android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
            priteriaIDcard.isRunning = false;
        }
        super.onDestroy();
    }
}
