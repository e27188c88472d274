/*
 * Edits an existing unit record that arrives as JSON in the "json_str" intent extra, and posts the
 * changed values back to the server. onCreate builds two tabs of input items from the record. It
 * then starts a chain of background requests whose Handlers run on the main thread. First the
 * economic-nature dictionary loads, then the full industry-category tree, and each fills its
 * spinners with the record's codes preselected. Choosing an industry level fetches the children of
 * the next level. Picking an address through AdressSearch replaces the stored address codes.
 * Saving reads the items by list position, validates them, and posts everything to upDwxx.action.
 */
package com.lk.sq.dwgl.dwxx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.ui.HomeTabLayout;
import com.lk.ui.TopBarActivity;
import com.lk.ui.UIUtil;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.utils.IToast;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state for one unit record. The String fields are the values posted on save. The
 * code fields keep the record's values until the address search, a spinner listener or checkComit
 * replaces them.
 */
public class DwEditActivity20180101 extends TopBarActivity {

    /**
     * zdbh is the dictionary prefix found before "@" in industry responses. getDicLx1 and
     * getDicLx2 send it back as ZDBH.
     */
    private String dwmc, zdbh, lxdh;

    /**
     * Address codes start from the record in initData and are overwritten as a group by the
     * AdressSearch result. A non-empty dzbh is what lets a save pass the address check.
     */
    private String jgbh, ssxq, dzbh, jlx, mlph, mphz, mlxz, dzmc;

    /**
     * hylb is the industry code sent as HYLB. It starts as the record's XYLB and is then replaced
     * by the deepest level the user has chosen.
     */
    private String frdb, gmsfhm, lxfs, hylb, cyrs;

    /**
     * zzjgdm is set to null in checkComit, so it is always posted as null.
     */
    private String zzjgdm, zczb, yyzzbh, yyzzqsrq, yyzzjzrq;

    /**
     * tyrq is likewise set to null in checkComit before each save.
     */
    private String jyfwzy, jyfwjy, jymj, jyfs, kyrq, tyrq;

    /**
     * jjxz_code starts as the record's DWXZ and is used to preselect the economic-nature spinner.
     * hylb_1 to hylb_3 hold the code chosen at each industry level.
     */
    private String jjxz_code, hylb_1, hylb_2, hylb_3;

    /**
     * obj is the parsed record from the intent; initData reads every initial value from it.
     */
    private JSONObject obj;

    /**
     * Each array is parallel to its spinner's option list: option i corresponds to element i,
     * whose ZDDM is the code. jsonArr2 and jsonArr3 are replaced both by the full-tree load and by
     * each child fetch.
     */
    private JSONArray jjxzArr, jsonArr1, jsonArr2, jsonArr3;

    private HomeTabLayout m_topTabHandle = null;

    /**
     * dwdz is kept so onActivityResult can show the chosen address name. lxdhText is kept so
     * onCreate can limit it to 11 digits.
     */
    private InputItemText dwdz, lxdhText;

    /**
     * These spinners are created empty in initData. They are filled later from dictionary
     * responses through upSpinnerdwxz or upSpinner.
     */
    InputItemSpinner hylb1, hylb2, hylb3, jjxz;

    /**
     * Both containers are assigned while the tab views are built in onCreate. initData appends
     * items to them, so it must run after that.
     */
    InputContainer m_basicGridView = null,  m_otherGridView = null;

    /**
     * Each flag starts false. Its listener uses the first text change only to set the flag, and
     * acts on the changes after it.
     */
    private boolean isTrueOne = false, isTrueTwo = false, isTrueTree = false;

    /**
     * getDwxzZDZ writes this index and its caller reads it straight after. Each upSpinnerdwxz call
     * must therefore follow its own getDwxzZDZ call before the next lookup runs.
     */
    private int defult_xz = 0;

    /**
     * checkComit reads items back by fixed position, so the order of the add calls in initData
     * must stay in step with those indexes.
     */
    private List<InputItemBase> stringList, stringList2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set through onCreateActivity before findViewById can return the tab
        // layout.
        super.onCreateActivity(R.layout.activity_main_layout, savedInstanceState, getString(R.string.dan_wei_info), R.drawable.control_back, getString(R.string.save));
        this.setLeftBtnListener(new OnClickBack());
        this.setRightBtnListener(new OnClickSaveListener());

        m_topTabHandle = (HomeTabLayout) findViewById(R.id.home_tab);

        // Appending the tabs runs getBasicInfoView and getOtherInfoView, which assign the two
        // containers that initData needs.
        m_topTabHandle.appendView("基本信息", getBasicInfoView());
        m_topTabHandle.appendView("其他信息", getOtherInfoView());

        initData();

        // lxdhText only exists once initData has built it. Index 1 of stringList is the address
        // item, whose value comes from AdressSearch.
        lxdhText.SetDigital(11);
        ((InputItemText)stringList.get(1)).SetHint("点击提取地址信息");
    }

    /**
     * 基本信息
     */
    private View getBasicInfoView() {
        // Inflates a fresh input view for the first tab and keeps its InputContainer for initData.
        View view = UIUtil.CreateView(this, R.layout.ctrl_input_view);
        m_basicGridView = (InputContainer) view.findViewById(R.id.InputContainer);
        return view;
    }

    /**
     * 其他信息
     */
    private View getOtherInfoView() {
        // Same as the first tab, but for the second tab's container.
        View view = UIUtil.CreateView(this, R.layout.ctrl_input_view);
        m_otherGridView = (InputContainer) view.findViewById(R.id.InputContainer);
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        String json_str = intent.getStringExtra("json_str");
        try {
            // Every getString below throws JSONException for a missing key. The catch then ends
            // the build, so items after that key are never appended.
            obj = new JSONObject(json_str);

            // These codes are not shown as items but are kept for preselecting spinners, for
            // dictionary requests and for the save request.
            jjxz_code = obj.getString("DWXZ");
            hylb = obj.getString("XYLB");
            jgbh = obj.getString("JGBH");
            // The record's ZZBH is held as dzbh and posted back under the same key.
            dzbh = obj.getString("ZZBH");
            ssxq = obj.getString("SSXQ");
            jlx = obj.getString("JLX");
            mlph = obj.getString("MLPH");
            mphz = obj.getString("MPHZ");
            mlxz = obj.getString("MLXZ");

            // Only indexes 5 to 9 of this resource array are used, as labels for the second tab.
            String[] basic = getResources().getStringArray(R.array.dan_wei_basic_info_items);

            // stringList positions: 0 name, 1 address, 2 legal representative, 3 ID number, 4 unit
            // phone, 5 representative contact, 6 capital, 7 licence number, 8 and 9 licence dates.
            stringList = new ArrayList<>();
            stringList.add(new InputItemText("单位名称", obj.getString("DWMC"), true));
            dwdz = new InputItemText("单位地址", obj.getString("DWDZXZ"), true);
            // Touching the address item opens AdressSearch through OnClickDwdz, and the result
            // returns as request code 0.
            dwdz.setEwmListener(new OnClickDwdz());
            stringList.add(dwdz);
            stringList.add(new InputItemText("法人代表", obj.getString("FRDBXM"), true));
            InputItemBtnText btnText = new InputItemBtnText("法人代表身份证号",obj.getString("FRDBGMSFHM"),true);
            btnText.setBtnListener(new OnClickScancardListener());
            stringList.add(btnText);

            lxdhText = new InputItemText("单位电话", obj.getString("DWDH"), true);
            InputItemText frlxfs = new InputItemText("法人代表联系方式", obj.getString("FRDNLXFS"), true);
            InputItemText zcdh1 = new InputItemText("注册资本", obj.getString("ZCZB"), false);
            InputItemText zzjgdm1 = new InputItemText("营业执照编号", obj.getString("YYZZBH"), false);
            stringList.add(lxdhText);
            stringList.add(frlxfs);
            stringList.add(zcdh1);
            stringList.add(zzjgdm1);
            stringList.add(new InputItemDatePicker("营业执照起始时间",obj.getString("YYZZQSRQ"),false));
            stringList.add(new InputItemDatePicker("营业执照截至时间",obj.getString("YYZZJZRQ"),false));

            m_basicGridView.AppendData(stringList);

            // stringList2 positions: 0 to 2 industry levels, 3 economic nature, 4 staff count,
            // then scope main and side, area, mode and opening date at 5 to 9.
            stringList2 = new ArrayList<>();
            hylb1 = new InputItemSpinner(basic[5], null, true, true);
            // Each level's listener runs when that spinner's text changes. A change at one level
            // can clear or refetch the levels below it.
            hylb1.setOnSelectedListener(new OnSelChangedOne());
            stringList2.add(hylb1);
            hylb2 = new InputItemSpinner(basic[6], null, false, true);
            hylb2.setOnSelectedListener(new OnSelChangedTwo());
            stringList2.add(hylb2);
            hylb3 = new InputItemSpinner(basic[7], null, false, true);
            hylb3.setOnSelectedListener(new OnSelChangedThree());
            stringList2.add(hylb3);
            jjxz = new InputItemSpinner(basic[8], null, true);
            stringList2.add(jjxz);

            stringList2.add(new InputItemText(basic[9], obj.getString("CYRS"), true));

            stringList2.add(new InputItemText("经营范围（主营）", obj.getString("JYFWZY"), false));
            stringList2.add(new InputItemText("经营范围（兼营）", obj.getString("JYFWJY"), false));

            InputItemText jymj1 = new InputItemText("经营面积", obj.getString("JYMJ"), false);
            stringList2.add(jymj1);

            stringList2.add(new InputItemText("经营方式", obj.getString("JYFS"), false));
            stringList2.add(new InputItemDatePicker("开业日期", obj.getString("KYRQ"),false));
            m_otherGridView.AppendData(stringList2);

            // Hints and digit-only input are applied after the items are appended to their
            // containers.
            zcdh1.SetHint("输入数字,默认单位[万]");
            zcdh1.SetDigital();
            frlxfs.SetDigital(11);
            zzjgdm1.SetDigital();
            jymj1.SetHint("输入数字,默认单位[㎡]");
            jymj1.SetDigital();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts the dictionary chain. getDWXZ leads to dwxzHandler, which starts getDicAll, whose
        // result goes to resultDictHandler. The thread starts even if building the form failed.
        new Thread(new getDWXZ()).start();
    }


    /**
     * Fills the level below the one that changed: i == 1 fills level two and i == 2 fills level
     * three. Any other i changes nothing.
     */
    public void upSpinner(int i, String[] s) {

        if (i == 1) {
            hylb2.SetValue(s);
        } else if (i == 2) {
            hylb3.SetValue(s);
        }
    }

    /**
     * Splits a child-dictionary response of the form "prefix@[...]". It stores the prefix in zdbh
     * and the array in jsonArr2 (m == 1) or jsonArr3 (m == 2), then returns the ZDZ labels. For
     * example, "P@[{"ZDZ":"a"},{"ZDZ":"b"}]" sets zdbh to "P" and returns {"a","b"}.
     */
    public String[] getZDZ(String _json, int m) {
        String[] _s = null;

        int znum = _json.indexOf("@");
        zdbh = _json.substring(0, znum);
        String json = _json.substring(znum + 1, _json.length());

        JSONArray jsonArr = null;
        try {
            if (m == 1) {
                jsonArr2 = new JSONArray(json);
                jsonArr = jsonArr2;
            } else if (m == 2) {
                jsonArr3 = new JSONArray(json);
                jsonArr = jsonArr3;
            }
            // Returns null for an empty array or for an m other than 1 or 2. A JSON error also
            // returns null, though jsonArr2 or jsonArr3 may already be set.
            if (null != jsonArr && jsonArr.length() > 0) {
                _s = new String[jsonArr.length()];
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject obj = jsonArr.getJSONObject(i);
                    _s[i] = obj.getString("ZDZ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _s;
    }

    /**
     * Reads the array stored as a string under key flat and saves it in the field matching that
     * key. It returns the ZDZ labels and sets defult_xz to the index whose ZDDM equals value. For
     * example, with codes "000" and "110" and value "110", it returns two labels and defult_xz
     * becomes 1.
     */
    public String[] getDwxzZDZ(JSONObject obj, String flat, String value) {
        // The index is reset first, so when no element matches, index 0 is preselected.
        defult_xz = 0;
        String[] _s = null;
        try {
            String js = obj.getString(flat);
            // A missing key makes getString throw, which is caught. The method then returns null.
            if(null != js && js.length()>0){
                JSONArray array = null;
                // An unknown key leaves array null, so the result is null.
                if(flat.equals("JJXZ")){
                    jjxzArr = new JSONArray(js);
                    array = jjxzArr;
                }else if(flat.equals("zd1")){
                    jsonArr1 = new JSONArray(js);
                    array = jsonArr1;
                }else if(flat.equals("zd2")){
                    jsonArr2 = new JSONArray(js);
                    array = jsonArr2;
                }else if(flat.equals("zd3")){
                    jsonArr3 = new JSONArray(js);
                    array = jsonArr3;
                }
                if (null != array && array.length() > 0) {
                    _s = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        _s[i] = object.getString("ZDZ");

                        // The loop does not stop at a match, so if codes repeat, the last matching
                        // index wins. A null value never matches.
                        if(object.getString("ZDDM").equals(value)){
                            defult_xz = i;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _s;
    }


    /**
     * Replaces the spinner's options and selects position i.
     */
    public void upSpinnerdwxz(String[] s, int i, InputItemSpinner dwxzSpinner) {
        dwxzSpinner.SetValue(s,i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, started by OnClickDwdz, is handled. resultCode is not checked, and
        // a null data leaves all address fields as they were.
        switch (requestCode) {
            case 0:
                if(null != data){
                    dzmc = data.getStringExtra("dzmc");
                    // Only the name is shown in the form. The codes below are kept for the save
                    // request.
                    dwdz.SetValue(dzmc);

                    dzbh = data.getStringExtra("dzbh");
                    ssxq = data.getStringExtra("ssxq");   //所属辖区

                    jlx = data.getStringExtra("jlx");
                    mlph = data.getStringExtra("mlph");
                    mphz = data.getStringExtra("mphz");
                    mlxz = data.getStringExtra("mlxz");
                }
                break;
        }
    }

    /**
     * Reads every item by position, resolves the economic-nature code and validates in order. The
     * first failed check shows a toast and returns. Only when every check passes does it show the
     * loading dialog and start upDwxx.
     */
    public void checkComit() {
        dwmc = ((InputItemText) stringList.get(0)).GetStringResult();
        frdb = ((InputItemText) stringList.get(2)).GetStringResult();
        gmsfhm = ((InputItemBtnText) stringList.get(3)).GetStringResult();
        lxdh = ((InputItemText) stringList.get(4)).GetStringResult();
        lxfs = ((InputItemText) stringList.get(5)).GetStringResult();
        zzjgdm = null;
        zczb = ((InputItemText) stringList.get(6)).GetStringResult();
        yyzzbh = ((InputItemText) stringList.get(7)).GetStringResult();
        yyzzqsrq = ((InputItemDatePicker) stringList.get(8)).GetStringResult();
        yyzzjzrq = ((InputItemDatePicker) stringList.get(9)).GetStringResult();

        jyfwzy = ((InputItemText) stringList2.get(5)).GetStringResult();
        jyfwjy = ((InputItemText) stringList2.get(6)).GetStringResult();
        jymj = ((InputItemText) stringList2.get(7)).GetStringResult();
        jyfs = ((InputItemText) stringList2.get(8)).GetStringResult();
        kyrq = ((InputItemDatePicker) stringList2.get(9)).GetStringResult();
        tyrq = null;

        // The jjxz spinner reports its selected position. That position is parsed as an index into
        // jjxzArr to get the code sent as DWXZ. If dwxzHandler has not filled jjxzArr, the code
        // from the record is kept.
        int selJJXZ = Integer.parseInt(jjxz.GetStringResult());
        try {
            JSONObject obj = jjxzArr.getJSONObject(selJJXZ);
            jjxz_code = obj.getString("ZDDM");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Staff count is position 4 of the second tab.
        cyrs = stringList2.get(4).GetStringResult();

        if (dwmc == null || dwmc.trim().equals("")) {
            IToast.toast("单位名称不许为空！");
            return;
        }

        // The address check uses the code dzbh rather than the displayed text, so typed text
        // without a record or search code fails here.
        if (dzbh == null || dzbh.trim().equals("")) {
            IToast.toast("地址不许为空！");
            return;
        }

        if (frdb == null || frdb.trim().equals("")) {
            IToast.toast("法人代表不许为空！");
            return;
        }

        if (gmsfhm == null || gmsfhm.trim().equals("")) {
            IToast.toast("公民身份号码不许为空！");
            return;
        }

        // hylb becomes null when level one is cleared through OnSelChangedOne, and that blocks
        // saving.
        if (hylb == null || hylb.trim().equals("")) {
            IToast.toast("行业类别不许为空！");
            return;
        }

        // "000" counts as no economic nature chosen.
        if (jjxz_code == null || jjxz_code.trim().equals("000")) {
            IToast.toast("请选择经济性质！");
            return;
        }

        if (cyrs == null || cyrs.trim().equals("")) {
            IToast.toast("从业人数不许为空！");
            return;
        }

        // The unit phone is optional, but if it is filled in it must be exactly 11 characters
        // after trimming.
        if(lxdh != null && lxdh.trim().length() > 0){
            if(lxdh.trim().length() != 11){
                IToast.toast("联系电话位数输入有误！");
                return;
            }
        }

        // The representative's contact is required and must also be exactly 11 characters.
        if(lxfs != null && lxfs.trim().length() > 0){
            if(lxfs.trim().length() != 11){
                IToast.toast("法人代表联系电话位数输入有误！");
                return;
            }
        }else{
            IToast.toast("法人代表联系电话不为空！");
            return;
        }

        // The loading dialog stays open until upDwHandler calls CloseLoading.
        ShowLoading(this, "数据提交中...");

        new Thread(new upDwxx()).start();
    }

    /**
     * Requests the whole industry tree for the record's code hylb. It posts the result to
     * resultDictHandler with "result" and "jsons". A null reply or a parse failure sends result
     * false.
     */
    class getDicAll implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> args = new ArrayList<NameValuePair>();

            args.add(new BasicNameValuePair("ZDMC", "行业类别"));
            args.add(new BasicNameValuePair("ZDDM", hylb));

            // timeout is a static field on OptRequest, so each request sets it just before
            // posting.
            OptRequest.timeout = 10000;
            String httpurl = GetResource.getResource("servicesURL") + "/dict/getDictAll.action";
            byte[] queryResult = OptRequest.doPost(httpurl, args, DwEditActivity20180101.this);

            Message message = new Message();
            Bundle bundle = new Bundle();
            if (queryResult != null) {
                try {
                    // The reply bytes are parsed as Info.Msg. getMessage gives the success flag
                    // and getJsons gives the payload.
                    Info.Msg msg = Info.Msg.parseFrom(queryResult);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", msg.getMessage());
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    resultDictHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "获取字典信息失败");
                    message.setData(bundle);
                    resultDictHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                resultDictHandler.sendMessage(message);
            }
        }

    }

    /**
     * Created on the main thread, so it updates spinners there. It expects "prefix@{zd1,zd2,zd3}",
     * keeps the prefix in zdbh and fills all three levels with the record's codes preselected.
     */
    Handler resultDictHandler = new Handler() {
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            boolean isSuccess = data.getBoolean("result");
            if (isSuccess) {
                String json = data.getString("jsons");
                // An empty payload leaves the spinners unfilled, and no toast is shown.
                if(json.trim().length() > 0){
                    int znum = json.indexOf("@");
                    zdbh = json.substring(0, znum);
                    String js = json.substring(znum + 1, json.length());
                    try {
                        JSONObject object = new JSONObject(js);
                        if(null != object){
                            // The level defaults come from hylb. For "123456", level one matches
                            // "120000", level two "123400", and level three the full "123456".
                            String[] hylb_array1 = getDwxzZDZ(object, "zd1", hylb.substring(0,2)+"0000");
                            // Each upSpinnerdwxz call must come right after its own getDwxzZDZ
                            // call, because the next lookup resets defult_xz.
                            upSpinnerdwxz(hylb_array1, defult_xz, hylb1);

                            String[] hylb_array2 = getDwxzZDZ(object, "zd2", hylb.substring(0,4)+"00");
                            upSpinnerdwxz(hylb_array2, defult_xz, hylb2);

                            String[] hylb_array3 = getDwxzZDZ(object, "zd3", hylb);
                            upSpinnerdwxz(hylb_array3, defult_xz, hylb3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                IToast.toast("加载字典失败！");
            }
        }
    };

    /**
     * Fetches the level-two children of hylb_1 with treeNum 1. dictHandler1 turns the reply into
     * hylb2's options.
     */
    class getDicLx1 implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> args = new ArrayList<NameValuePair>();

            args.add(new BasicNameValuePair("ZDMC", "行业类别"));
            args.add(new BasicNameValuePair("ZDBH", zdbh));
            args.add(new BasicNameValuePair("treeNum", "1"));
            args.add(new BasicNameValuePair("ZDDM", hylb_1));

            OptRequest.timeout = 10000;
            String httpurl = GetResource.getResource("servicesURL") + "/dict/getDictLx.action";
            byte[] queryResult = OptRequest.doPost(httpurl, args, DwEditActivity20180101.this);

            Message message = new Message();
            Bundle data = new Bundle();
            if (queryResult != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(queryResult);
                    String jsons = msg.getJsons();
                    data.putBoolean("result", msg.getMessage());
                    data.putString("jsons", jsons);
                    message.setData(data);
                    dictHandler1.sendMessage(message);
                } catch (Exception e) {
                    data.putBoolean("result", false);
                    data.putString("msg", "获取字典信息失败");
                    message.setData(data);
                    dictHandler1.sendMessage(message);
                }
            } else {
                data.putBoolean("result", false);
                data.putString("msg", "网路连接异常，请检查网络");
                message.setData(data);
                dictHandler1.sendMessage(message);
            }
        }
    }

    /**
     * Fetches the level-three children of hylb_2 with treeNum 2. dictHandler2 turns the reply into
     * hylb3's options.
     */
    class getDicLx2 implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> args = new ArrayList<NameValuePair>();

            args.add(new BasicNameValuePair("ZDMC", "行业类别"));
            args.add(new BasicNameValuePair("ZDBH", zdbh));
            args.add(new BasicNameValuePair("treeNum", "2"));
            args.add(new BasicNameValuePair("ZDDM", hylb_2));

            OptRequest.timeout = 10000;
            String httpurl = GetResource.getResource("servicesURL") + "/dict/getDictLx.action";
            byte[] queryResult = OptRequest.doPost(httpurl, args, DwEditActivity20180101.this);

            Message message = new Message();
            Bundle data = new Bundle();
            if (queryResult != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(queryResult);
                    String jsons = msg.getJsons();
                    data.putBoolean("result", msg.getMessage());
                    data.putString("jsons", jsons);
                    message.setData(data);

                    dictHandler2.sendMessage(message);
                } catch (Exception e) {
                    data.putBoolean("result", false);
                    data.putString("msg", "获取字典信息失败");
                    message.setData(data);
                    dictHandler2.sendMessage(message);
                }
            } else {
                data.putBoolean("result", false);
                data.putString("msg", "网路连接异常，请检查网络");
                message.setData(data);
                dictHandler2.sendMessage(message);
            }
        }
    }

    /**
     * A successful reply is split by getZDZ into jsonArr2 and labels, which then fill level two.
     */
    Handler dictHandler1 = new Handler() {
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            boolean isSuccess = data.getBoolean("result");
            if (isSuccess) {
                String json = data.getString("jsons");
                if (json.trim().length() > 0) {
                    String[] jsonS = getZDZ(json, 1);
                    upSpinner(1, jsonS);
                }
            } else {
                IToast.toast("加载字典失败！");
            }
        }
    };

    /**
     * Same as dictHandler1, but it fills jsonArr3 and level three.
     */
    Handler dictHandler2 = new Handler() {
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            boolean isSuccess = data.getBoolean("result");
            if (isSuccess) {
                String json = data.getString("jsons");
                if (json.trim().length() > 0) {
                    String[] jsonS = getZDZ(json, 2);
                    upSpinner(2, jsonS);
                }
            } else {
                IToast.toast("加载字典失败！");
            }
        }
    };

    /**
     * Fills the economic-nature spinner with the record's jjxz_code preselected, then starts the
     * industry-tree request. If this step fails, the industry spinners are never loaded.
     */
    Handler dwxzHandler = new Handler() {
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            boolean isSuccess = data.getBoolean("result");
            if (isSuccess) {
                try {
                    String json = data.getString("jsons");
                    JSONObject object = new JSONObject(json);
                    if (null != object) {
                        String[] dwxz_array = getDwxzZDZ(object, "JJXZ", jjxz_code);
                        upSpinnerdwxz(dwxz_array, defult_xz, jjxz);
                    }

                    // Starting getDicAll here keeps the requests in sequence, so only one
                    // dictionary load runs at a time during setup.
                    new Thread(new getDicAll()).start();
                } catch (JSONException e) {
                    IToast.toast("加载字典失败！");
                }
            } else {
                IToast.toast("加载字典失败！");
            }
        }
    };

    /**
     * Asks getDict.action for the economic-nature dictionary, whose reply dwxzHandler reads under
     * the key JJXZ.
     */
    class getDWXZ implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> args = new ArrayList<NameValuePair>();

            args.add(new BasicNameValuePair("QQXX", "JJXZ=单位性质"));

            OptRequest.timeout = 10000;
            String httpurl = GetResource.getResource("servicesURL") + "/dict/getDict.action";
            byte[] queryResult = OptRequest.doPost(httpurl, args, DwEditActivity20180101.this);

            Message message = new Message();
            Bundle data = new Bundle();
            if (queryResult != null) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(queryResult);
                    String jsons = msg.getJsons();
                    data.putBoolean("result", msg.getMessage());
                    data.putString("jsons", jsons);
                    message.setData(data);
                    dwxzHandler.sendMessage(message);
                } catch (Exception e) {
                    data.putBoolean("result", false);
                    data.putString("msg", "获取字典信息失败");
                    message.setData(data);
                    dwxzHandler.sendMessage(message);
                }
            } else {
                data.putBoolean("result", false);
                data.putString("msg", "网路连接异常，请检查网络");
                message.setData(data);
                dwxzHandler.sendMessage(message);
            }
        }
    }

    /**
     * Posts the whole edited record from a background thread. DJDW and DJR come from the
     * "policeInfo" preferences and are null when those keys are absent.
     */
    class upDwxx implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> args = new ArrayList<NameValuePair>();

            SharedPreferences spf = getSharedPreferences("policeInfo", MODE_APPEND);
            args.add(new BasicNameValuePair("DJDW", spf.getString("dwdm", null)));
            args.add(new BasicNameValuePair("DJR", spf.getString("jyid", null)));
            args.add(new BasicNameValuePair("JGBH", jgbh));
            args.add(new BasicNameValuePair("DWMC", dwmc));
            args.add(new BasicNameValuePair("ZZBH", dzbh));
            args.add(new BasicNameValuePair("SSXQ", ssxq));
            args.add(new BasicNameValuePair("JLX", jlx));
            args.add(new BasicNameValuePair("FRDBXM", frdb));
            args.add(new BasicNameValuePair("FRDBGMSFHM", gmsfhm));
            args.add(new BasicNameValuePair("HYLB", hylb));
            args.add(new BasicNameValuePair("DWXZ", jjxz_code));
            args.add(new BasicNameValuePair("CYRS", cyrs));
            args.add(new BasicNameValuePair("LXDH", lxdh));

            args.add(new BasicNameValuePair("MLPH", mlph));
            args.add(new BasicNameValuePair("MPHZ", mphz));
            args.add(new BasicNameValuePair("MLXZ", mlxz));
            // The same unit phone value is sent under both LXDH and DWDH.
            args.add(new BasicNameValuePair("DWDH", lxdh));
            args.add(new BasicNameValuePair("FRDNLXFS", lxfs));
            args.add(new BasicNameValuePair("ZZJGDM", zzjgdm));

            args.add(new BasicNameValuePair("ZCZB", zczb));
            args.add(new BasicNameValuePair("YYZZBH", yyzzbh));
            args.add(new BasicNameValuePair("YYZZQSRQ", yyzzqsrq));
            args.add(new BasicNameValuePair("YYZZJZRQ", yyzzjzrq));

            args.add(new BasicNameValuePair("JYFWZY", jyfwzy));
            args.add(new BasicNameValuePair("JYFWJY", jyfwjy));
            args.add(new BasicNameValuePair("JYMJ", jymj));
            args.add(new BasicNameValuePair("JYFS", jyfs));
            args.add(new BasicNameValuePair("KYRQ", kyrq));
            args.add(new BasicNameValuePair("TYRQ", tyrq));

            args.add(new BasicNameValuePair("logInfo", getLogMsg("DWGL", "单位信息-修改", "单位名称：" + dwmc, "2")));

            // The save uses a 30-second timeout, while the dictionary requests use 10 seconds.
            OptRequest.timeout = 30000;
            String httpurl = GetResource.getResource("servicesURL") + "/dwxx/upDwxx.action";
            byte[] queryResult = OptRequest.doPost(httpurl, args, DwEditActivity20180101.this);

            Message message = new Message();
            Bundle data = new Bundle();
            // Unlike the dictionary requests, an empty reply here also counts as failure.
            if (queryResult != null && queryResult.length > 0) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(queryResult);
                    data.putBoolean("result", msg.getMessage());
                    message.setData(data);
                    upDwHandler.sendMessage(message);
                } catch (Exception e) {
                    data.putBoolean("result", false);
                    message.setData(data);
                    upDwHandler.sendMessage(message);
                }
            } else {
                data.putBoolean("result", false);
                message.setData(data);
                upDwHandler.sendMessage(message);
            }
        }
    }

    /**
     * Closes the dialog opened in checkComit and reports the outcome with a toast. The activity
     * stays open either way.
     */
    Handler upDwHandler = new Handler() {
        public void handleMessage(Message message) {
            CloseLoading();
            Bundle data = message.getData();
            boolean isSuccess = data.getBoolean("result");
            if (isSuccess) {
                IToast.toast("单位修改成功");
            } else {
                IToast.toast("单位修改失败");
            }
        }
    };

    /**
     * 保存事件
     */
    class OnClickSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap that Validate.isFastClick flags is ignored, so checkComit is not started
            // again.
            if (Validate.isFastClick()) {
                return;
            }

            checkComit();
        }
    }

    /**
     * On ACTION_UP it opens AdressSearch with request code 0. It returns false, so the touch is
     * not consumed.
     */
    class OnClickDwdz implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    Intent intent = new Intent();
                    intent.setClass(DwEditActivity20180101.this, AdressSearch.class);
                    startActivityForResult(intent, 0);
                    break;
                }
            }
            return false;
        }

    }

    /**
     * When level one changes, it maps the selected index to jsonArr1. Index 0 or below counts as
     * no selection: it clears the code and empties levels two and three. Any other index stores
     * the ZDDM as hylb_1 and fetches the level-two children.
     */
    class OnSelChangedOne implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isTrueOne) {
                int index = hylb1.getXbByName();
                if(index > 0){
                    try {
                        JSONObject jsonObj = jsonArr1.getJSONObject(index);
                        hylb_1 = jsonObj.get("ZDDM").toString();
                        hylb = hylb_1;

                        new Thread(new getDicLx1()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    hylb_1=null;
                    hylb2.SetValue(null);
                    hylb3.SetValue(null);
                }
                // hylb ends as hylb_1 either way, which is null when level one is cleared.
                hylb = hylb_1;
            }
            isTrueOne = true;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * When level two changes to a real option, it stores the code and fetches level three. Index 0
     * or below falls back to the level-one code and empties level three.
     */
    class OnSelChangedTwo implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isTrueTwo) {
                int index = hylb2.getXbByName();
                if(index > 0){
                    try {
                        JSONObject jsonObj = jsonArr2.getJSONObject(index);
                        hylb_2 = jsonObj.get("ZDDM").toString();
                        hylb = hylb_2;

                        new Thread(new getDicLx2()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    hylb_2=hylb_1;
                    hylb3.SetValue(null);
                }
                // After this step, hylb is the code of the deepest level that has a selection.
                hylb = hylb_2;
            }
            isTrueTwo = true;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Level three only records a code and starts no fetch. Index 0 or below falls back to hylb_2.
     */
    class OnSelChangedThree implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isTrueTree) {
                int index = hylb3.getXbByName();
                if(index > 0){
                    try {
                        JSONObject jsonObj = jsonArr3.getJSONObject(index);
                        hylb_3 = jsonObj.get("ZDDM").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    hylb_3=hylb_2;
                }
                hylb = hylb_3;
            }
            isTrueTree = true;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Attached to the ID-number item's button in initData; its onClick body is empty.
     */
    class OnClickScancardListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
