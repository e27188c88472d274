/*
 * Shows a two-row menu for one person, given by the "rybh" extra, and fetches either that person's
 * contact methods or network identities from the server. Tapping a row shows a progress dialog and
 * starts a worker thread. The thread posts RYBH, parses the reply as an Info.Msg and passes its
 * JSON string to a main-thread Handler in a Bundle with "result", "jsons" and "msg" keys. The
 * handler dismisses the dialog, then opens the matching list screen, shows the error, or offers
 * the matching add screen. The rybh field and the progress dialog are shared by the menu, the
 * threads and the handlers, so ShowLoading must run before a handler calls CloseLoading.
 */
package com.lk.sq.ck.lxfs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lk.R;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 联系方式与网络身份管理
 */
public class LxWlGlActivity extends Activity {
    private ListView listview;
    //网络请求进度条
    private ProgressDialog m_progressDlg;
    /**
     * Person number read from the launching intent in initlistview. It is sent as RYBH and
     * forwarded to every screen opened from here.
     */
    private String rybh;
    /**
     * Parallel to valueId: index i gives the icon and title of menu row i. Row 0 is contact
     * methods and row 1 network identities, matching the positions tested in the click listener.
     * The loop runs over ImagesId.length and indexes valueId too, so both arrays must stay the
     * same length.
     */
    private int[] ImagesId =
            {
                    R.drawable.one,
                    R.drawable.two
            };
    private int[] valueId =
            {
                    R.string.rylxfs_xz,
                    R.string.wywlsf_xz
            };

    // 填充人员联系列表handler
    Handler lxfsHandler = new Handler() {
        // Created during construction on the main thread, so it runs there and may touch views,
        // while getLxfs only sends it messages from a worker thread.
        @Override
        public void handleMessage(Message msg) {
            CloseLoading();
            // A missing "result" key reads as false. A network or parse failure carries its error
            // text under "msg"; an empty reply carries none and ends up offering to add a record.
            boolean result = msg.getData().getBoolean("result");
            String errMsg = msg.getData().getString("msg");
            // On success the JSON goes to RyLxfsListActivity. showField and getName are paired by
            // index, so the label 联系方式 shows key LXFS and 联系号码 shows LXHM.
            if (result) {
                String jsonStr = msg.getData().getString("jsons");
                Intent i = new Intent();
                i.putExtra("showField", new String[]{"联系方式", "联系号码"});
                i.putExtra("getName", new String[]{"LXFS", "LXHM"});
                i.putExtra("jsons", jsonStr);
                i.putExtra("rybh", rybh);
                i.setClass(LxWlGlActivity.this, RyLxfsListActivity.class);
                startActivity(i);
                // The menu closes, so it is not left under the list screen.
                finish();
            } else if (errMsg != null) {
                new AlertDialog.Builder(LxWlGlActivity.this).setTitle("提示").setMessage(errMsg)
                        .setPositiveButton("确定", null).create().show();
            } else {
                // Reached only when getLxfs got an empty reply. Confirming opens RyLxfsAddActivity
                // with the same rybh and closes the menu.
                AlertDialog.Builder builder = new AlertDialog.Builder(LxWlGlActivity.this).setMessage("无此人联系方式," +
                        "是否添加新的联系方式？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent();
                        i.putExtra("rybh", rybh);
                        i.setClass(LxWlGlActivity.this, RyLxfsAddActivity.class);
                        startActivity(i);
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog and leaves the menu open.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }

        }
    };
    // 组装网络身份列表handler
    Handler wlsfHandler = new Handler() {
        // Same flow as lxfsHandler, but for network identities with three paired columns. Neither
        // branch calls finish, so the menu stays under the opened screen.
        public void handleMessage(Message msg) {
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            String errMsg = msg.getData().getString("msg");
            if (result) {
                String jsonStr = msg.getData().getString("jsons");
                Intent i = new Intent();
                i.putExtra("showField", new String[]{"身份类别", "号码", "上网场所"});
                i.putExtra("getName", new String[]{"SFLB", "HM", "SWCS"});
                i.putExtra("jsons", jsonStr);
                i.putExtra("rybh", rybh);
                i.setClass(LxWlGlActivity.this, RyWlsfListActivity.class);
                startActivity(i);
            } else if (errMsg != null) {
                new AlertDialog.Builder(LxWlGlActivity.this).setTitle("提示").setMessage(errMsg)
                        .setPositiveButton("确定", null).create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(LxWlGlActivity.this).setMessage("无此人网络身份,是否添加新的网络身份？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent();
                        i.putExtra("rybh", rybh);
                        i.setClass(LxWlGlActivity.this, RyWlsfAddActivity.class);
                        startActivity(i);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gl_items);
        initlistview();
    }

    private void initlistview() {
        listview = (ListView) findViewById(R.id.mlistView);
        // Read after the adapter's view lookup but before any click, so both worker threads see
        // it.
        rybh = getIntent().getStringExtra("rybh");
        ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
        /*添加各项数据*/
        for (int i = 0; i < ImagesId.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", ImagesId[i]);
            map.put("ItemTitle", getString(valueId[i]));
            isItem.add(map);
        }
        SimpleAdapter sim = new SimpleAdapter(this, isItem, R.layout.complex_list_items, new String[]{"ItemImage",
                "ItemTitle",}, new int[]{R.id.ItemImage, R.id.ItemTitle});
        listview.setAdapter(sim);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped row position. When Validate.isFastClick returns true, the tap
                // is dropped before any dialog or thread is started.
                if (arg2 == 0) {
                    if (Validate.isFastClick() == true) {
                        return;
                    }
                    ShowLoading(LxWlGlActivity.this, "数据正在查询...");
                    Thread lxfsThread = new Thread(new getLxfs());
                    lxfsThread.start();
                }
                if (arg2 == 1) {
                    if (Validate.isFastClick() == true) {
                        return;
                    }
                    ShowLoading(LxWlGlActivity.this, "数据正在查询...");
                    Thread wlsfThread = new Thread(new getWlsf());
                    wlsfThread.start();
                }
            }
        });
    }

    // 显示进度条
    public void ShowLoading(Context context, String text) {
        // Each call makes a new dialog and overwrites the field. CloseLoading dismisses only the
        // most recent one. The text goes through Html.fromHtml, so markup in it is rendered.
        m_progressDlg = new ProgressDialog(context);
        m_progressDlg.setMessage(Html.fromHtml(text));
        m_progressDlg.show();
    }

    // 关闭进度条对话框
    public void CloseLoading() {
        // The field starts null, so ShowLoading must have run first.
        m_progressDlg.dismiss();
    }

    // 获取联系方式
    class getLxfs implements Runnable {
        /**
         * Runs on a worker thread. It only builds and sends a Message and leaves all view work to
         * lxfsHandler.
         */
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("RYBH", rybh));
            // timeout is a static field on OptRequest, so this value is shared with other callers
            // rather than scoped to this request.
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lxfswlsf/getLxfsBaseList.action", params, LxWlGlActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // A null reply counts as a network failure and an empty reply as no records. Bytes that
            // fail to parse count as a query failure.
            if (by != null && by.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(by);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    lxfsHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    lxfsHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                if (by == null) {
                    bundle.putString("msg", "网路连接异常，请检查网络");
                }
                message.setData(bundle);
                lxfsHandler.sendMessage(message);
            }
        }
    }

    // 获取网络身份信息
    class getWlsf implements Runnable {
        /**
         * Same as getLxfs, but it calls the network-identity endpoint and reports to wlsfHandler.
         */
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("RYBH", rybh));
            OptRequest.timeout = 30000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/lxfswlsf/getWlsfBaseList.action", params, LxWlGlActivity.this);
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (by != null && by.length > 0) {
                Info.Msg msg;
                try {
                    msg = Info.Msg.parseFrom(by);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", true);
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    wlsfHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    wlsfHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                if (by == null) {
                    bundle.putString("msg", "网路连接异常，请检查网络");
                }
                message.setData(bundle);
                wlsfHandler.sendMessage(message);
            }
        }
    }
}
