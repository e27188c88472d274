/*
 * Lists people from a JSON array passed in the Intent and lets the user open either a person's
 * details or their visit records. createListViewLayout reads the "jsons", "showField" and
 * "getName" extras, parses the array into arr and appends one row per object, where cell i comes
 * from that object's getName[i] key. A click reported with col 0 copies the row's fields into
 * extras for RczfInfoActivity and finishes this screen. A click with col 1 stores the row's RYBH,
 * XM and GMSFHM in fields and starts a getXsbxList thread, which posts RYBH as GLBH and hands its
 * result to xsbxHandler. Either way, xsbxHandler opens XsbxListActivity with the same three
 * fields.
 */
package com.lk.sq.zdry.rczf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.DropDownAdapter;
import com.lk.ui.list.TableListAdapter;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RczfListActivity extends TopBarActivity {
    //用于请求服务
    private String rybh,xm,sfzh;

    private String jsons;
    private String[] showField;
    private String[] getName;
    /**
     * Kept after building the list so a clicked row number can be used as an index back into the
     * same objects, since rows are appended in arr order.
     */
    private JSONArray arr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "人员信息列表", R.drawable.control_back);
        setLeftBtnListener(new OnClickBack());
        createListViewLayout();
    }

    private void createListViewLayout() {
        Intent getIn = getIntent();
        jsons = getIn.getStringExtra("jsons");
        showField = getIn.getStringArrayExtra("showField");
        getName = getIn.getStringArrayExtra("getName");
        jsons = getIn.getStringExtra("jsons");

        String[] BtnTextList = {"详情",  "走访信息"};

        TableListAdapter tableAdapter = new TableListAdapter(this, showField, BtnTextList);
        // getArray returns null for a missing, empty or unparseable string, and the loop is then
        // skipped, leaving the list empty.
        arr = getArray(jsons);
        if(arr!=null)
        {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    tableAdapter.AppendData(getStr(arr.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        tableAdapter.SetOnTableClickListener(new DropDownAdapter.OnTableClickListener() {
            @Override
            public void onItemClick(int row, int col) {
                doItemClick(row, col);
            }
        });

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(tableAdapter);
    }

    /**
     * Column values other than 0 and 1 are ignored.
     */
    private void doItemClick(int row, int col) {
        switch (col) {
            case 0:
                gotoManage(row);
                break;
            case 1:
                gotoEmployeeInfo(row);
                break;
        }
    }

    private void gotoManage(int row){
        Intent i=new Intent();

        try {
            // getString throws JSONException when a key is absent; the catch then skips the whole
            // navigation, so one missing field means the details screen does not open.
            i.putExtra("rybh", arr.getJSONObject(row).getString("RYBH"));
            i.putExtra("sfzh",arr.getJSONObject(row).getString("GMSFHM"));
            i.putExtra("xm", arr.getJSONObject(row).getString("XM"));
            i.putExtra("xb", arr.getJSONObject(row).getString("XB"));
            i.putExtra("mz", arr.getJSONObject(row).getString("MZ"));
            i.putExtra("hklb", arr.getJSONObject(row).getString("HKLB"));
            i.putExtra("sg", arr.getJSONObject(row).getString("SG"));
            i.putExtra("xx", arr.getJSONObject(row).getString("XX"));
            i.putExtra("whcd", arr.getJSONObject(row).getString("WHCD"));
            i.putExtra("zzmm", arr.getJSONObject(row).getString("ZZMM"));
            i.putExtra("lxdh", arr.getJSONObject(row).getString("LXDH"));
            i.putExtra("byzk", arr.getJSONObject(row).getString("BYZK"));
            i.putExtra("qq", arr.getJSONObject(row).getString("QQ"));
            i.putExtra("wx", arr.getJSONObject(row).getString("WX"));
            i.putExtra("wb", arr.getJSONObject(row).getString("WB"));
            i.putExtra("cllx", arr.getJSONObject(row).getString("CLLX"));
            i.putExtra("cphm", arr.getJSONObject(row).getString("CPHM"));
            i.putExtra("fldjqk", arr.getJSONObject(row).getString("FLDJQK"));
            i.putExtra("gkdxzl", arr.getJSONObject(row).getString("GKDXZL"));
            i.putExtra("sssq", arr.getJSONObject(row).getString("SSSQ"));
            i.putExtra("sszrq", arr.getJSONObject(row).getString("SSZRQ"));

            i.setClass(RczfListActivity.this,RczfInfoActivity.class);
            startActivity(i);
            // This list is finished after starting the details screen, so going back from the
            // details does not return here.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void gotoEmployeeInfo(int row) {
        try {
            // These are set before the thread is created so the request and the handler both see
            // this row's values.
            rybh = arr.getJSONObject(row).getString("RYBH");
            xm = arr.getJSONObject(row).getString("XM");
            sfzh=arr.getJSONObject(row).getString("GMSFHM");
            ShowLoading(this, "正在查询数据");
            Thread fwxlThread=new Thread(new getXsbxList());
            fwxlThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for null, "", invalid JSON or an empty array; it never returns an empty array,
     * so callers only need a null check.
     */
    public JSONArray getArray(String str) {
        JSONArray arr = null;

        try {
            if (str == null || str.equals("")) {
            } else {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray != null && jsonArray.length() > 0) {
                    arr = jsonArray;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return arr;
        }
        return arr;
    }

    /**
     * Builds one cell per showField entry, taking the value under getName at the same index;
     * getName must be at least as long as showField, and a missing key leaves that cell null.
     */
    public String[] getStr(JSONObject obj) {
        String[] str = null;
        if (obj.equals(null)) {

        } else {
            str = new String[showField.length];
            for (int i = 0; i < showField.length; i++) {
                try {
                    str[i] = obj.getString(getName[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }


    /**
     * Both branches open XsbxListActivity with the columns 走访时间 and 走访人, read from keys ZFSJ and
     * ZFRYXM; on failure it passes an empty string as jsons and shows the thread's message.
     */
    Handler xsbxHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog opened in gotoEmployeeInfo before either branch runs.
            CloseLoading();
            boolean result=msg.getData().getBoolean("result");
            if(result)
            {
                String jsonStr=msg.getData().getString("jsons");
                Intent i=new Intent();
                String[]showField={"走访时间","走访人"};
                String[]getName={"ZFSJ","ZFRYXM"};
                i.putExtra("showField", showField);
                i.putExtra("getName", getName);
                i.putExtra("jsons", jsonStr);
                i.putExtra("xm", xm);
                i.putExtra("rybh",rybh);
                i.putExtra("sfzh",sfzh);
                i.setClass(RczfListActivity.this, XsbxListActivity.class);
                startActivity(i);
            }
            else
            {
                Intent i=new Intent();
                String[]showField={"走访时间","走访人"};
                String[]getName={"ZFSJ","ZFRYXM"};
                i.putExtra("showField", showField);
                i.putExtra("getName", getName);
                String jsons="";
                i.putExtra("jsons", jsons);
                i.putExtra("xm", xm);
                i.putExtra("rybh",rybh);
                i.putExtra("sfzh",sfzh);
                i.setClass(RczfListActivity.this, XsbxListActivity.class);
                startActivity(i);
                // The toast text is the "msg" string the thread put in the bundle, either a parse
                // failure or a network failure.
                Toast.makeText(RczfListActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
            }
        }


    };

    class getXsbxList implements Runnable {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("GLBH", rybh));
            // This sets the same class-wide timeout as the details screen, again to 30 seconds.
            OptRequest.timeout=30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/xsbx/getBaseList.action", params, RczfListActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // A null or empty reply is treated as a network failure, with no attempt to parse it.
            if (by != null&&by.length>0) {
                try
                {
                    Info.Msg msg=Info.Msg.parseFrom(by);
                    // Success here only means the bytes parsed as Info.Msg; its JSON string is
                    // passed on as it is.
                    String jsons=msg.getJsons();
                    bundle.putBoolean("result",true);
                    bundle.putString("jsons",jsons);
                    message.setData(bundle);
                    xsbxHandler.sendMessage(message);
                }
                catch (Exception e)
                {
                    bundle.putBoolean("result",false);
                    bundle.putString("msg","查询信息失败");
                    message.setData(bundle);
                    xsbxHandler.sendMessage(message);
                }

            } else {
                bundle.putBoolean("result",false);
                bundle.putString("msg","网路连接异常，请检查网络");
                message.setData(bundle);
                xsbxHandler.sendMessage(message);
            }
        }

    }
}
