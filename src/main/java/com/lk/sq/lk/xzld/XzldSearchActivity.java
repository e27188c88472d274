/*
 * Builds a search form for short-term movers (an ID number plus three coded drop-down filters),
 * sends the chosen values to the server on a worker thread and opens a result list on success.
 * getSZ splits each "code=label" resource entry into parallel code and label arrays, and the
 * spinners show the labels. On search, OnClickSearchListener turns the spinner positions into
 * codes and starts getPerson. getPerson posts the decoded reply to personHandler, which forwards
 * the JSON rows to SwryListhActivity or shows a toast. The activity fields are written on the UI
 * thread before the worker starts and are read by the worker afterwards.
 */
package com.lk.sq.lk.xzld;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.lk.swry.SwryListhActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemButton;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;
import com.lk.util.Validate;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class XzldSearchActivity extends TopBarActivity {

    /**
     * Spinner positions from the last search; each one indexes the code array that getSZ filled
     * for the same spinner.
     */
    private int xb, mz, rylx;
    /**
     * Values sent as request parameters: bm is the ID number typed by the user, and the three *Str
     * fields are codes looked up from the spinner positions.
     */
    private String mzStr, xbStr, bm, rylxStr;
    /**
     * Parallel arrays per spinner: the *_xb arrays hold the text before "=" (the code) and the
     * other arrays hold the text after it (the label), so one spinner position indexes both.
     */
    private String[] xb_xb, xb_, mz_xb, mz_,rylx_,rylx_xb;
    InputItemBtnText sfzText;
    InputItemText xmText;

    InputContainer m_gridView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the shared top bar with this layout, a title, a back icon and the right-hand
        // button text.
        super.onCreateActivity(R.layout.activity_input_damo, savedInstanceState, "乡镇短期流动", R.drawable.control_back,"+新增");

        this.setLeftBtnListener(new TopBarActivity.OnClickBack());
        this.setRightBtnListener(new addXzldry());
        // initData needs this container; if the view is not found, initData adds no form items.
        m_gridView = (InputContainer) findViewById(R.id.InputContainer);
        initData();
    }

    private void initData() {
        if (m_gridView != null) {
            List<InputItemBase> stringList = new ArrayList<InputItemBase>();
            View.OnClickListener searchListener = new OnClickSearchListener();
            // The order of the items matters, because OnClickSearchListener reads them by index 0
            // to 3 and casts indexes 1 to 3 to spinners.
            stringList.add(new InputItemText("身份证号", ""));
            stringList.add(new InputItemSpinner("性别", getSZ(this.getResources().getStringArray(R.array.sex_category), "xb")));
            stringList.add(new InputItemSpinner("流入原因", getSZ(this.getResources().getStringArray(R.array.sex_category), "mz")));
            stringList.add(new InputItemSpinner("流入类别", getSZ(this.getResources().getStringArray(R.array.sex_category), "rylx")));
            InputItemButton btnsearch = new InputItemButton(this.getString(R.string.search));
            btnsearch.setLeftBtnListener(searchListener);
            stringList.add(btnsearch);

            m_gridView.AppendData(stringList);
        }
    }

    /**
     * For the entry "01=Label", the code array gets "01" at that index and the returned label
     * array gets "Label". The type key picks which field pair is overwritten, so calling this
     * again for the same type replaces the earlier arrays.
     */
    public String[] getSZ(String[] values, String type) {

        if (values != null && values.length > 0) {
            if (type.equals("xb")) {
                xb_xb = new String[values.length];
                xb_ = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    String[] spStr = values[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        xb_xb[i] = spStr[0];
                        xb_[i] = spStr[1];
                    }
                }
                return xb_;
            } else if (type.equals("mz")) {
                mz_xb = new String[values.length];
                mz_ = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    String[] spStr = values[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        mz_xb[i] = spStr[0];
                        mz_[i] = spStr[1];
                    }
                }
                return mz_;
            } else if (type.equals("rylx")) {
                rylx_xb = new String[values.length];
                rylx_ = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    String[] spStr = values[i].split("=");
                    if (spStr != null && spStr.length > 0) {
                        rylx_xb[i] = spStr[0];
                        rylx_[i] = spStr[1];
                    }
                }
                return rylx_;
            }
        }
        // Returned when the input is null or empty, or when the type is not "xb", "mz" or "rylx";
        // no arrays are assigned in that case.
        return null;

    }

    class OnClickScanCardListener implements View.OnClickListener {

        public OnClickScanCardListener() {

        }

        @Override
        public void onClick(View v) {

        }

    }

    //查询
    class OnClickSearchListener implements View.OnClickListener {
        public OnClickSearchListener() {
        }

        @Override
        public void onClick(View v) {
            // Drops taps that Validate treats as too quick, so one press cannot start two
            // requests.
            if (Validate.isFastClick()) {
                return;
            }
            List<InputItemBase> dataList = m_gridView.GetData();
            InputItemBase bm_adpterBase = dataList.get(0);
            InputItemSpinner xb_ = (InputItemSpinner) dataList.get(1);
            InputItemSpinner mz_ = (InputItemSpinner) dataList.get(2);
            InputItemSpinner rylx_ = (InputItemSpinner) dataList.get(3);

            // Each spinner's result is its selected position as text. If the sex spinner returns
            // "2", xb is 2 and xbStr becomes xb_xb[2].
            xb = Integer.parseInt(xb_.GetStringResult());
            mz = Integer.parseInt(mz_.GetStringResult());
            rylx = Integer.parseInt(rylx_.GetStringResult());

            xbStr = xb_xb[xb];
            mzStr = mz_xb[mz];
            rylxStr = rylx_xb[rylx];

            bm = bm_adpterBase.GetStringResult();

            // Only the ID number decides whether a search runs; spinner choices alone are not
            // enough.
            if (!bm.equals("")) {
                ShowLoading(XzldSearchActivity.this, "正在查询...");
                Thread personThread = new Thread(new getPerson());
                personThread.start();
            } else {
                Toast.makeText(XzldSearchActivity.this, "请至少输入一项查询条件！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on the worker thread, builds the POST parameters and always sends exactly one Message
     * to personHandler.
     */
    class getPerson implements Runnable {

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("BM", bm));
            // A code of "000" means no filter, so that parameter is left out; any other code is
            // sent under its key.
            if (!mzStr.equals("000"))
                params.add(new BasicNameValuePair("MZ", mzStr));
            if (!xbStr.equals("000"))
                params.add(new BasicNameValuePair("XB", xbStr));
            if (!rylxStr.equals("000"))
                params.add(new BasicNameValuePair("RYLX", rylxStr));
            // The timeout is a static on OptRequest. It is set to 10 s for this call and set to 30
            // s again once the request returns.
            OptRequest.timeout = 10 * 1000;
            byte[] by = OptRequest.doPost(GetResource.getResource("servicesURL") + "/swry/getBaseList.action", params, XzldSearchActivity.this);
            OptRequest.timeout = 30 * 1000;
            Message message = new Message();
            Bundle bundle = new Bundle();
            // There are three outcomes. A parsed reply forwards the server's flag and JSON. A
            // parse failure or an empty or null response sends false with a message for the user.
            if (by != null && by.length > 0) {
                try {
                    Info.Msg msg = Info.Msg.parseFrom(by);
                    String jsons = msg.getJsons();
                    bundle.putBoolean("result", msg.getMessage());
                    bundle.putString("jsons", jsons);
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                } catch (Exception e) {
                    bundle.putBoolean("result", false);
                    bundle.putString("msg", "查询信息失败");
                    message.setData(bundle);
                    personHandler.sendMessage(message);
                }
            } else {
                bundle.putBoolean("result", false);
                bundle.putString("msg", "网路连接异常，请检查网络");
                message.setData(bundle);
                personHandler.sendMessage(message);
            }
        }

    }

    /**
     * The handler is created on the UI thread, so handleMessage runs there and may touch views. It
     * closes the loading dialog before it branches.
     */
    Handler personHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CloseLoading();
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                try {
                    String jsonStr = msg.getData().getString("jsons");
                    // The row count comes from the array length. Three elements give the label
                    // "共3条".
                    JSONArray arr = new JSONArray(jsonStr);
                    Intent intent = new Intent();
                    intent.putExtra("num", "共" + arr.length() + "条");
                    // showField and getName are read by position as pairs: display label i goes
                    // with JSON key i.
                    intent.putExtra("showField", new String[]{"姓名", "身份证号", "民族", "性别", "暂住地址"});
                    intent.putExtra("getName", new String[]{"XM", "GMSFHM", "MZ", "XB", ""});
                    intent.putExtra("jsons", jsonStr);
                    intent.setClass(XzldSearchActivity.this, SwryListhActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    Toast.makeText(XzldSearchActivity.this, "没有符合条件的记录，请重新查询！", Toast.LENGTH_SHORT).show();
                }
            } else {
                String errMsg = msg.getData().getString("msg");
                // Worker failures always attach a msg. A false flag from a parsed server reply has
                // none, so the fallback text is shown instead.
                Toast.makeText(XzldSearchActivity.this, errMsg != null ? errMsg : "查询信息为空,请更改查询条件！", Toast.LENGTH_SHORT).show();
            }
        }


    };

    /**
     * Handles the right-hand top-bar button by starting a new instance of this same activity.
     */
    class addXzldry implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(XzldSearchActivity.this, XzldSearchActivity.class);
            startActivity(intent);
        }

    }

}
