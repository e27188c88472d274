/*
 * Drives the home screen. initMvp builds the data-bound layout and hands it to a view model. It
 * then asks the presenter for the welcome text, the tool grid and three scroll-card statistics,
 * and each network reply goes to a ResponseBody subclass that writes into the view model or the
 * local database. For a user flagged xzsyh it also checks the login password's length and last
 * change time, and sends the user to MmxgActivity when either check fails. Refresh, tool clicks,
 * the QR scan result and the back key each start their own request or screen.
 */
package edition.lkapp.sqry.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import info.Info;
import com.example.qr_codescan.MipcaActivityCapture;
import com.lk.R;
import com.lk.databinding.ActivitySqryIndexBinding;
import com.lk.sq.lk.LkSearchActivity;
import com.lk.util.DBHelper;
import com.lk.util.ExitAPPUtils;
import com.lk.util.OptRequest;
import com.lk.util.Validate;
import com.lk.xtsz.mmxg.MmxgActivity;
import com.utils.Constant;
import com.utils.DensityUtils;
import com.utils.IToast;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.http.resp.WorkPromptResp;
import edition.framwork.pojo.SqryIndexToolData;
import edition.framwork.utils.WelcomeTextUtils;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.adapter.SqryToolsAdapter;
import edition.lkapp.sqry.model.SqryIndexViewModel;
import edition.lkapp.sqry.presenter.SqryIndexPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SqryIndexActivity extends BaseActivity implements SqryIndexView {
    private ActivitySqryIndexBinding binding;
    private SqryIndexViewModel viewModel;
    private SqryIndexPresenter presenter;
    /**
     * Read once in initMvp and reused later by JlxResult and SqgbResult when they store replies in
     * db.
     */
    private String dwdm;//单位代码
    /**
     * Opened in initMvp, passed to the presenter's request and insert calls, and closed in
     * onDestroy.
     */
    private DBHelper db;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always only shows the toast.
     */
    private double firstTime;

    @Override
    protected void initMvp() {
        //ViewModel
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sqry_index);
        // The view model is built on the binding, so the binding must exist first; initScrollView
        // below also adds views to binding.llScContainer.
        viewModel = new SqryIndexViewModel(binding);
        presenter = new SqryIndexPresenter(this);
        //活动样式
        WelcomeTextUtils.WelcomeInfo welcomeInfo = presenter.getWelcomeData();
        // The click lambda runs clickPrompt; welcomeInfo is fetched once and reused for the
        // welcome text on the next line.
        viewModel.setActivityStyle(welcomeInfo, v -> clickPrompt());
        //欢迎信息
        viewModel.setWelcomeText(welcomeInfo);
        //ScrollView
        initScrollView();
        //初始化数据库
        db = new DBHelper(this);
        //工具
        dwdm = presenter.getDwdmString();    //单位代码
        // Any unit code containing 650105 gets four columns and the set from getShuiquToolsData;
        // every other code gets three columns and the normal set. Both presenter calls receive
        // clickXXFK as the handler they are given.
        if (dwdm.contains("650105")) {
            binding.gvTools.setNumColumns(4);
            List<SqryIndexToolData> toolsData = presenter.getShuiquToolsData(v -> clickXXFK());    //水区工具数据
            setToolsData(toolsData);
        } else {
            //正常工具
            binding.gvTools.setNumColumns(3);
            List<SqryIndexToolData> toolsData = presenter.getToolsData(v -> clickXXFK());    //正常工具数据
            setToolsData(toolsData);
        }
        //获取ScrollView数据
        presenter.requestScrollViewData(new HsgztjResult(), new ZxgztjResult(), new JrgztjResult());
        //请求警力系
        presenter.requestJlxData(dwdm, db, new JlxResult());
        //请求所区关注
        presenter.requestSqgbData(dwdm, db, new SqgbResult());

        // This and everything below run after the requests above have been started, so an early
        // finish still leaves those callbacks pending.
        presenter.makePasswordToast(this);//密码提示

        // 密码强度检测
        // 获取上个页面传来的信息
        Intent intent = getIntent();
        // Both extras are null if the launching intent did not set them.
        String dlmm = intent.getStringExtra("dlmm");
        String yhbs = intent.getStringExtra("yhbs");
        // 三方用户密码校验
        if (yhbs != null && yhbs.equals("xzsyh")) {
            // 判断密码强度
            if (dlmm.length() < 8) {
                Intent intent1 = new Intent();
                IToast.toast("\u5f53\u524d\u5bc6\u7801\u5c0f\u4e8e8\u4f4d\u4e0d\u5b89\u5168,\u8bf7\u4fee\u6539\u5bc6\u7801,\u5bc6\u7801\u5fc5\u987b\u5305\u542b\u5b57\u6bcd\u548c\u6570\u5b57\uff01");
                intent1.setClass(this, MmxgActivity.class);
                startActivity(intent1);
                finish();
                return;
            }
            // mmsjyz reads the first 8 characters of this string as a yyyyMMdd day.
            String mmxgsj = presenter.getMmxgsjString();
            // 验证时间3个月未修改
            mmsjyz(mmxgsj);
        }
    }

    // 验证时间3个月未修改
    private void mmsjyz(String mmxgsj) {
        // Today and the stored day are both parsed with this yyyyMMdd format, so both are midnight
        // values and their difference is whole days.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Intent intent = getIntent();
        try {
            // A string shorter than 8 characters, or one that fails to parse, throws; the catch
            // only prints it, so the user stays on this screen.
            String dateSDK = mmxgsj.substring(0, 8);
            String nowDate = Validate.getCurrentDateFormat("yyyyMMdd");
            Date date1 = format.parse(dateSDK);
            Date date2 = format.parse(nowDate);
            // The ms difference is divided by 86,400,000 with integer division. A stored day 91
            // days back gives 91, which exceeds 90, so the user is sent to MmxgActivity and this
            // screen finishes; exactly 90 days passes.
            if ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24) > 90) {
                Intent intent1 = new Intent();
                IToast.toast("\u5bc6\u7801\u4fee\u6539\u65f6\u95f4\u5927\u4e8e\u4e09\u4e2a\u6708\uff01");
                intent1.setClass(this, MmxgActivity.class);
                startActivity(intent1);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     *
     * @param view
     */
    public void clickRefresh(View view) {
        // Clears the three cards before reloading so old counts do not show while the new requests
        // run.
        initItemData();
        createLoadingDialog();
        //ScrollView
        viewModel.setScroll(0);
        WelcomeTextUtils.WelcomeInfo welcomeInfo = presenter.getWelcomeData();
        viewModel.setWelcomeText(welcomeInfo);
        //工作统计信息
        presenter.requestScrollViewData(new HsgztjResult(), new ZxgztjResult(), new JrgztjResult());
    }

    /**
     * 初始化ScrollViewItem
     */
    private void initItemData() {
        // Passing null resets each card's data in the view model.
        viewModel.setHsgzData(null);
        viewModel.setZxgzData(null);
        viewModel.setJrgzData(null);
    }

    /**
     * Callback for the first card. Because only this one closes the dialog, the dialog from
     * clickRefresh closes when this reply arrives, whatever the other two do.
     */
    private class HsgztjResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String response) {
            closeLoadingDialog();
            // The reply is comma-separated and each piece is one card value; for example 3,5
            // becomes the two strings 3 and 5.
            String[] strings = response.split(",");
            viewModel.setHsgzData(strings);
        }

        @Override
        public void onError(String responseString) {
            closeLoadingDialog();
        }
    }

    /**
     * Fills the second card; on error the card keeps whatever initItemData last set.
     */
    private class ZxgztjResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String response) {
            String[] strings = response.split(",");
            viewModel.setZxgzData(strings);
        }

        @Override
        public void onError(String responseString) {
        }
    }

    /**
     * Fills the third card; on error the card keeps whatever initItemData last set.
     */
    private class JrgztjResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String response) {
            String[] strings = response.split(",");
            viewModel.setJrgzData(strings);
        }

        @Override
        public void onError(String responseString) {
        }
    }

    /**
     * 消息反馈
     */
    private void clickXXFK() {
        // The dialog is closed on every outcome. A non-empty reply is passed as-is to
        // startXqfkListActivity; an empty reply or an error shows a toast instead.
        createLoadingDialog();
        presenter.requestXXFKJGXX(new ResponseBody<String>(String.class) {
            @Override
            public void onSuccess(String response) {
                closeLoadingDialog();
                if (TextUtils.isEmpty(response)) {
                    IToast.toast("\u6682\u65e0\u8f96\u533a\u8bbf\u5ba2\u4fe1\u606f");
                    return;
                }
                presenter.startXqfkListActivity(response);
            }

            @Override
            public void onError(String responseString) {
                closeLoadingDialog();
                IToast.toast("\u6682\u65e0\u8f96\u533a\u8bbf\u5ba2\u4fe1\u606f");
            }
        });
    }

    /**
     * 入户走访
     *
     * @param v
     */
    public void clickRhzf(View v) {
        Intent intent = new Intent();
        // Opens HomeVisitActivity with no extras.
        intent.setClass(this, HomeVisitActivity.class);
        startActivity(intent);
    }

    /**
     * 来人来车
     *
     * @param v
     */
    public void clickLdrk(View v) {
        Intent intent = new Intent();
        // Opens LkSearchActivity with no extras.
        intent.setClass(this, LkSearchActivity.class);
        startActivity(intent);
    }

    /**
     * 警综扫描
     */
    public void clickJzhy(View v) {
        // Request code 0 is the one onActivityResult handles. CLEAR_TOP closes any activities
        // above an already running scanner instance instead of stacking a new one.
        Intent openCameraIntent = new Intent(this, MipcaActivityCapture.class);
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(openCameraIntent, 0);
    }

    @Override
    public void setToolsData(List<SqryIndexToolData> data) {
        // Each call replaces the adapter, so the grid shows only the given list.
        binding.gvTools.setAdapter(new SqryToolsAdapter(this, data));
    }

    //ScrollView

    /**
     * 初始化ScrollView
     */
    @Override
    public void initScrollView() {
        // Appends one item view per card, three in all, then clears their data; each call appends
        // three more views.
        for (int i = 0; i < 3; i++) {
            View view = getScrollItemView();
            binding.llScContainer.addView(view);
        }
        initItemData();
    }

    /**
     * 获取ScrollView Item 内容
     */
    private View getScrollItemView() {
        // Each card takes its width from DensityUtils.screenRatio with 0.9, fills the strip's
        // height, and keeps a 10 dp gap on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.screenRatio(this, 0.9f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = DensityUtils.dp2px(this, 10.0f);
        View view = View.inflate(this, R.layout.sqry_index_scroll_item_layout, null);
        view.setLayoutParams(params);
        return view;
    }

    //扫描二维码

    /**
     * 扫码逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 from clickJzhy is handled, and a scan that does not return RESULT_OK
        // does nothing.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (TextUtils.isEmpty(result)) {
                        IToast.toast("\u4e8c\u7ef4\u7801\u626b\u63cf\u4e3a\u7a7a\uff01");
                        break;
                    }
                    // A valid code starts with Z or L and contains an @. The text after the first
                    // @ is the lookup number: Z@123 sends 123 to checkZsjzz_, and L@456 sends 456
                    // to checkLsjzz_.
                    String[] split = result.split("@");
                    if (split.length <= 1 || !(result.startsWith("Z") || result.startsWith("L"))) {
                        IToast.toast("\u4e8c\u7ef4\u7801\u626b\u63cf\u5185\u5bb9\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");
                        break;
                    }
                    if (result.startsWith("Z"))
                        checkZsjzz_(split[1]);
                    else
                        checkLsjzz_(split[1]);
                }
                break;
        }
    }

    /**
     * Runs the lookup on a new thread because OptRequest.doPost returns the reply bytes directly.
     * The dialog closes through runOnUiThread as soon as the post returns, before the reply is
     * checked.
     */
    private void checkLsjzz_(String ldrkbh) {
        createLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = Constant.HOST + "/jzzzt/getLsJzzBaseList.action";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("LDRKBH", ldrkbh));
                byte[] bytes = OptRequest.doPost(path, params, SqryIndexActivity.this);
                SqryIndexActivity.this.runOnUiThread(() -> closeLoadingDialog());
                // A null or empty reply, or one Info.Msg cannot parse, ends with a toast;
                // otherwise the jsons field opens the list screen with type 1 on the UI thread.
                if (bytes == null || bytes.length <= 0) {

                    IToast.toast("\u65e0\u6548\u7684\u4e8c\u7ef4\u7801");
                    return;
                }
                try {
                    Info.Msg msg = Info.Msg.parseFrom(bytes);
                    String jsons = msg.getJsons();
                    SqryIndexActivity.this.runOnUiThread(() -> presenter.startBaseListActivity(jsons, 1));
                } catch (Exception e) {
                    IToast.toast("\u65e0\u6548\u7684\u4e8c\u7ef4\u7801");
                }
            }
        }.start();
    }

    /**
     * Follows the same flow as checkLsjzz_, but posts JZZSLBH to the Zs endpoint and opens the
     * list with type 2.
     */
    private void checkZsjzz_(String jzzslbh) {
        createLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = Constant.HOST + "/jzzzt/getZsJzzBaseList.action";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("JZZSLBH", jzzslbh));
                byte[] bytes = OptRequest.doPost(path, params, SqryIndexActivity.this);
                SqryIndexActivity.this.runOnUiThread(() -> closeLoadingDialog());
                if (bytes == null || bytes.length <= 0) {
                    IToast.toast("\u65e0\u6548\u7684\u4e8c\u7ef4\u7801");
                    return;
                }
                try {
                    Info.Msg msg = Info.Msg.parseFrom(bytes);
                    String jsons = msg.getJsons();
                    SqryIndexActivity.this.runOnUiThread(() -> presenter.startBaseListActivity(jsons, 2));
                } catch (Exception e) {
                    IToast.toast("\u65e0\u6548\u7684\u4e8c\u7ef4\u7801");
                }
            }
        }.start();
    }

    private void checkLsjzz(String ldrkbh) {
        // t is the send time and is passed with the path, 1, the map and 60000 to HttpRequestImpl;
        // LsjzzResult handles the reply.
        long t = System.currentTimeMillis();
        createLoadingDialog(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("LDRKBH", ldrkbh);
        HttpRequestImpl.getInstance(this).request("/jzzzt/getLsJzzBaseList.action", 1, map, 60000, t, new LsjzzResult());
    }

    private void checkZsjzz(String jzzslbh) {
        // Sends the JZZSLBH lookup the same way as checkLsjzz; ZsjzzResult handles the reply.
        long t = System.currentTimeMillis();
        createLoadingDialog(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("JZZSLBH", jzzslbh);
        HttpRequestImpl.getInstance(this).request("/jzzzt/getZsJzzBaseList.action", 1, map, 60000, t, new ZsjzzResult());
    }

    /**
     * Closes the dialog opened by createLoadingDialog(false), then opens the list with the raw
     * reply as type 1; errors show a toast.
     */
    private class LsjzzResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String responseString) {
            super.onSuccess(responseString);
            closeLoadingDialog();
            presenter.startBaseListActivity(responseString, 1);
        }

        @Override
        public void onError(String responseString) {
            closeLoadingDialog();
            IToast.toast("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5\uff01");
        }
    }

    /**
     * Handles the reply the same way as LsjzzResult, but opens the list as type 2.
     */
    private class ZsjzzResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String responseString) {
            super.onSuccess(responseString);
            closeLoadingDialog();
            presenter.startBaseListActivity(responseString, 2);
        }

        @Override
        public void onError(String responseString) {
            closeLoadingDialog();
            IToast.toast("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5\uff01");
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit through ExitAPPUtils. A slower second press counts as a
        // new first press and resets firstTime.
        if (System.currentTimeMillis() - firstTime > 2000) {
            IToast.toast("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f...");
            firstTime = System.currentTimeMillis();
        } else {
            ExitAPPUtils.getInstance().exit(this);//app退出
        }
    }

    /**
     * 警务提示
     */
    private void clickPrompt() {
        // The dialog opened here is closed by WorkPromptResult on success or error.
        createLoadingDialog();
        presenter.requestWorkPrompt(new WorkPromptResult());
    }

    /**
     * The String onSuccess handles the reply: an empty string shows a toast, and anything else
     * opens the list screen with type 3.
     */
    private class WorkPromptResult extends ResponseBody<WorkPromptResp[]> {

        @Override
        public void onSuccess(String responseString) {
            super.onSuccess(responseString);
            closeLoadingDialog();
            if (TextUtils.isEmpty(responseString)) {
                IToast.toast("\u67e5\u8be2\u4fe1\u606f\u5931\u8d25!");
                return;
            }
            presenter.startBaseListActivity(responseString, 3);
        }

        @Override
        public void onError(String responseString) {
            closeLoadingDialog();
            IToast.toast("\u67e5\u8be2\u4fe1\u606f\u5931\u8d25!");
        }

        @Override
        public void onSuccess(WorkPromptResp[] responseBean) {

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from sqlClose is swallowed so super.onDestroy still runs.
            db.sqlClose();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Stores the reply through the presenter under the current dwdm and db; errors are ignored.
     */
    public class JlxResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String responseString) {
            presenter.insertJlxDatabase(responseString, dwdm, db);
        }

        @Override
        public void onError(String responseString) {
        }
    }

    /**
     * Same as JlxResult, but stores the reply through insertSqgbDatabase.
     */
    public class SqgbResult extends ResponseBody<String> {

        @Override
        public void onSuccess(String responseString) {
            presenter.insertSqgbDatabase(responseString, dwdm, db);
        }

        @Override
        public void onError(String responseString) {
        }
    }
}
