/*
 * Shows house address records passed in as a JSON extra in a table, connects a Bluetooth label
 * printer, and prints one address label with a QR code for each tapped row. initMvp builds the
 * screen, parses the rows into arr, registers a disconnect receiver, stores and reads the paper
 * type, creates the printer helper, tries to switch Bluetooth on and paints a watermark. The
 * connect button closes any open port and opens the device-list screen; onActivityResult then
 * updates the status tip from the result code. All printing goes through static HPRTPrinterHelper
 * calls, so the port state they share must be open before a row is printed.
 */
package edition.lkapp.printer;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.PublicFunction;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.fw.HouseInfoActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {

    /**
     * Public and static, so its value is shared by every instance; initMvp stores "1" under
     * "papertype" and InitSetting reads it straight back, so after setup it is "1".
     */
    public static String paper = "1";
    private String ConnectType = "";
    private static final String ACTION_USB_PERMISSION = "com.HPRTSDKSample";
    /**
     * Replaced in initMvp by a helper tied to this activity and PrinterName; the print and close
     * calls are static, so this field only serves the null checks before PortClose.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private BluetoothAdapter mBluetoothAdapter;
    private PublicFunction PFun;
    private String PrinterName = "A300";
    /**
     * Rows in the same order they were appended to the adapter, so a clicked row index selects its
     * JSON object directly; null when the extra is missing, empty, malformed or an empty array.
     */
    private JSONArray arr;

    private String jsons;
    /**
     * showField and getName are parallel: getName[i] is the JSON key read for column i, so getName
     * must be at least as long as showField.
     */
    private String[] showField;
    private String[] getName;
    private RelativeLayout rlReminder;
    private TextView tvTip;
    private TextView btnClose;
    private TextView tvRight;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        setContentView(R.layout.activity_base_list_layout);
        TextView tvTitleView = findViewById(R.id.tv_title);
        ((View)tvTitleView.getParent()).setBackgroundColor(STATUS_BLUE);
        tvTitleView.setText("房屋信息");
        tvRight = findViewById(R.id.tv_right);
        tvRight.setText("蓝牙连接");
        tvRight.setOnClickListener(v -> {
            clickblooth();
        });
        tvRight.setVisibility(View.VISIBLE);
        rlReminder = findViewById(R.id.layout_reminder);
        tvTip = findViewById(R.id.tv_tip);
        btnClose = findViewById(R.id.btn_close);
        // Start state: tip visible with the connect prompt, close button hidden until the device
        // screen reports success.
        rlReminder.setVisibility(View.VISIBLE);
        tvTip.setText("请连接打印机");
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(v -> {
            onClickClose();
        });
        createListViewLayout();
        // Only ACL disconnects are received, so the tip resets when the printer link drops;
        // onDestroy unregisters this receiver.
        IntentFilter Filter = new IntentFilter();
        Filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, Filter);

        try
        {
            PFun = new PublicFunction(this);
            // Writing "1" just before InitSetting reads the same key makes the stored paper type
            // "1" each time the screen opens.
            PFun.WriteSharedPreferencesData("papertype","1");
            InitSetting();

            // The helper is created before Bluetooth is enabled; an exception from either step is
            // logged and setup still goes on to the watermark.
            HPRTPrinter = new HPRTPrinterHelper(this, PrinterName);
            EnableBluetooth();
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "Activity_Main --> onCreate "
                        + e.getMessage());
        }
        addSy();
    }
    //打印机主页面  添加水印
    private void addSy(){
        // The timestamp line has twelve digits, year down to minute.
        SimpleDateFormat sim=new SimpleDateFormat("yyyyMMddHHmm");
        List<String> text=new ArrayList<>();
        SharedPreferences shared = getSharedPreferences("policeInfo",
                Context.MODE_PRIVATE);
        // If the stored account or name is missing, null is added as that watermark line.
        String jybh = shared.getString("user_account",null);
        String jyxm = shared.getString("jyxm",null);
        text.add(jybh);
        text.add(jyxm);
        text.add(sim.format(new Date()));
        LinearLayout ly=findViewById(R.id.syLayout);
        ly.setBackground(new WaterMarkBg(this,text,-30,13));
    }

    private void createListViewLayout() {
        Intent it = getIntent();
        jsons = it.getStringExtra("jsons");
        showField = it.getStringArrayExtra("showField");
        getName = it.getStringArrayExtra("getName");
        String[] titleText = new String[] { "打印地址二维码"};
        TableListAdapter adapter = new TableListAdapter(this, showField,titleText);
        arr = getArray(jsons);
        if(arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // The ZLZT code is replaced in place by its text from zpzt.properties, so
                    // later reads of arr see the looked-up value; a missing key is logged and the
                    // row is still appended.
                    arr.getJSONObject(i).put("ZLZT", GetResource.getResource("house/", "zpzt.properties",
                            arr.getJSONObject(i).getString("ZLZT")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    adapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Table clicks arrive as a row and column pair; doItemClick sends them on by column.
        adapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int row, int col) {
                doItemClick(row, col);
            }
        });
        ((ListView)findViewById(R.id.list_view)).setAdapter(adapter);
    }

    private void doItemClick(int row, int col) {
        // Column 0 prints the row's label; column 1 only shows a toast; other columns do nothing.
        switch(col) {
            case 0//点击打印按钮
                :onClickDo(row);
                break;
            case 1://点击基本信息按钮
                gotoEmployeeInfo(row);
                break;
            default:
                break;
        }
    }

    private void gotoManage(int pos){
        Intent intent = new Intent();
        try {
            intent.putExtra("jsons", arr.getJSONObject(pos).toString());
            intent.putExtra("fwzlzt", arr.getJSONObject(pos).getString("ZLZT"));
            intent.putExtra("bz", "0");
            intent.setClass(this, HouseInfoActivity.class);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoEmployeeInfo(int pos){
        IToast.toast("暂无记录！");
    }

    /**
     * Returns null rather than an empty array, so callers treat null as "no rows".
     */
    public JSONArray getArray(final String jsons) {
        JSONArray arr = null;
        try {
            if(jsons != null && !jsons.equals("")) {
                arr = new JSONArray(jsons);
                if(arr != null && arr.length()>0){
                    return arr;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one cell per shown column from getName; a missing key logs the exception and leaves
     * that cell null.
     */
    public String [] getStr(JSONObject jsonData){
        if(jsonData.equals(null)) return null;
        String [] str = new String[showField.length];
        JSONObject obj = jsonData;
        for (int i = 0;i<showField.length;i++){
            try {
                str[i] = obj.getString(getName[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    @SuppressLint("NewApi")
    private void clickblooth() {
            // A repeated tap inside the fast-click window is ignored.
            if(Validate.isFastClick()) return;
            try
            {
                // Stops here if no adapter exists or it is still off after EnableBluetooth's wait.
                boolean result=EnableBluetooth();
                if(result==false){
                    return;
                }
                if (HPRTPrinter != null){
                    // Any open port is closed before a new device is picked, so the old connection
                    // never stays open next to the new one.
                    HPRTPrinterHelper.PortClose();
                }
                ConnectType = "Bluetooth";
                Intent serverIntent = new Intent(AddressListActivity.this,
                        Activity_DeviceList.class);
                // The device list reports back through resultCode 3 with an "is_connected" extra
                // that onActivityResult reads.
                startActivityForResult(serverIntent, 3);
            }
            catch (Exception e)
            {
                  Log.e("HPRTSDKSample", "Activity_Main --> onClickConnect Bluetooth"+ e.getMessage());
            }

    }

    /**
     * An empty stored value leaves paper unchanged.
     */
    private void InitSetting() {
        String strTemp = "";
        strTemp = PFun.ReadSharedPreferencesData("papertype");
        if (!"".equals(strTemp)) {
            paper = strTemp;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the port and unregistering share one try, so if PortClose throws the receiver
        // stays registered and the exception is only logged.
        try {
            HPRTPrinterHelper.PortClose();
            if (mReceiver != null)
                unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On disconnect the port is closed and the prompt restored; the close button keeps its
            // current visibility.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                try {
                    HPRTPrinterHelper.PortClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvTip.setText("请连接打印机");
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            // The branch is chosen by resultCode alone, not requestCode; cases 1 and 2 print a
            // file whose path comes in the "FilePath" extra.
            switch (resultCode) {
                case 1:
                    String FilePath = data.getExtras().getString("FilePath");

                    Bitmap imagemap = BitmapFactory.decodeFile(FilePath);

                    int height = imagemap.getHeight();

                    System.err.println("height:" + height);

                    // The bitmap's pixel height becomes the print area height, so the area fits
                    // the decoded image.
                    HPRTPrinterHelper.printAreaSize("0", "200", "200", ""+height, "1");

                    HPRTPrinterHelper.Expanded("0",
                            "0", FilePath);

                    HPRTPrinterHelper.Print();
                    return;
                case 2:
                    String pszFileName = data.getExtras().getString("FilePath");
                    HPRTPrinterHelper.PrintBinaryFile(pszFileName);
                    return;
                case 3:
                    // 0 means connected; any other value shows the scan error and hides the close
                    // button.
                    int result=data.getExtras().getInt("is_connected");
                    if(result==0){
                        tvTip.setText("连接成功!");
                        btnClose.setVisibility(View.VISIBLE);
                    }else{
                        tvTip.setText("扫描错误!");
                        btnClose.setVisibility(View.GONE);
                    }
                    return;
                default:
                    break;
            }
        }
	   	catch (Exception e) {
            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
        }
        // Reached only when resultCode is not 1, 2 or 3, or when a case threw.
        super.onActivityResult(requestCode, resultCode, data);
        // A "finish" flag coming back from HouseInfoActivity (request 0, result 1) is passed up to
        // this screen's caller, and this screen closes.
        if(requestCode==0) {
            if(resultCode==1) {
                if("finish".equals(data.getStringExtra("bz"))) {
                    Intent it = new Intent();
                    it.putExtra("bz", "finish");
                    setResult(1, it);
                    finish();
                }
            }
        }
	}

    /**
     * Returns true if Bluetooth is already on; otherwise asks it to switch on, waits 500 ms on the
     * calling thread and checks again, so a slower switch-on returns false. A null adapter also
     * returns false.
     */
    private boolean EnableBluetooth() {
        mBluetoothAdapter=getDefaultAdapter(this);
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                return true;
            } else {
                mBluetoothAdapter.enable();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mBluetoothAdapter.isEnabled()){
                    Log.d("PRTLIB","BTO_EnableBluetooth --> Open OK");
                    return true;
                }
            }
        } else {
            Log.d("HPRTSDKSample", "Activity_Main --> EnableBluetooth "
                    + "Bluetooth Adapter is null.");
        }
        return false;
    }
    public static BluetoothAdapter getDefaultAdapter(Context ctx) {
        BluetoothAdapter retBluetoothAdapter = null;
        // API 17 and below use the static adapter getter; 18 and above use BluetoothManager, so
        // every level is covered.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
            retBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager btManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            retBluetoothAdapter = btManager.getAdapter();
        }
        return retBluetoothAdapter;
    }

    private void onClickDo(int row) {
        // Printing needs an open port; otherwise a toast prompts the user to connect and nothing
        // is sent.
        if(!HPRTPrinterHelper.IsOpened())
        {
            Toast.makeText(this, "请连接打印机", Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            Log.e("json","==========="+arr.getJSONObject(row).toString());
            JSONObject json = arr.getJSONObject(row);

            // Sets up the page, then places the title, a rule, four contact lines at y 90 to 270
            // (60 apart), the address and the QR code; Form and Print must come last to output the
            // label.
            HPRTPrinterHelper.printAreaSize("0", "200", "200", "400", "1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "35", "10", "新疆维吾尔自治区标准地址二维码");

            HPRTPrinterHelper.Line("0", "58", "600", "58", "2");

            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "12", "0", "0", "90",
                    "社区干部：" + json.getString("SQGB"));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "12", "0", "0", "150",
                    "联系电话：" + json.getString("SQGBLJDH"));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "12", "0", "0", "210",
                    "社区民警：" + json.getString("SQMJ"));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "12", "0", "0", "270",
                    "联系电话：" + json.getString("SQMJLJDH"));

            // Region text is looked up from FZXZZSSXQ in xzqh.properties, passed through
            // Validate.isNull, then joined to SZDXZ.
            String dz = Validate.isNull(GetResource.getResource("person/", "xzqh.properties",
                    json.getString("FZXZZSSXQ")))+json.getString("SZDXZ");
            Log.e("code","======="+dz);

            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "12", "0", "0", "330", "地址：");
            // The address wraps to the right of the label at x 70, on the same line at y 330.
            HPRTPrinterHelper.AutLine("70", "330",500, 8, false, false, dz);

            String fzxtbm = json.getString("ZZBH");
            String code = dz+ "@" + fzxtbm;
            Log.e("code","======="+code);
            // The QR code sits at x 370, y 90, right of the contact lines, and encodes a fixed
            // prefix followed by the row's ZZBH.
            HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "370", "90", "1", "7",
                    "http://www.address-portal.example?"+fzxtbm);

            HPRTPrinterHelper.Form();
            HPRTPrinterHelper.Print();

        } catch (Exception e) {
            // A missing key in any getString aborts the whole label before Print, and only a log
            // line records it.
            Log.e("HPRTSDKSample", "Activity_Main --> onClickWIFI " + e.getMessage());
        }
    }

    private void onClickClose() {
        // The fast-click guard stops repeated taps from closing the port twice.
        if(Validate.isFastClick()) return;
        try {
            // After the port closes, the UI returns to its unconnected state: connect prompt
            // shown, close button hidden.
            if (HPRTPrinter != null){
                HPRTPrinterHelper.PortClose();
            }
            tvTip.setText("请连接打印机");
            btnClose.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "Activity_Main --> onClickClose "+ e.getMessage());
        }
    }

}
