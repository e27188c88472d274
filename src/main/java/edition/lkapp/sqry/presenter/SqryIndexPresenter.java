/*
 * Supplies the home screen of a community officer. It reads the unit code and password state from
 * the "policeInfo" preferences. It builds the tool entries and posts the unit's requests through
 * HttpRequestImpl, with each response going to the ResponseBody the screen passes in. The screen
 * then hands returned JSON back to this class, either to refill the ZDB and SQGB tables or to open
 * a list screen. Every request and screen start goes through the held activity.
 */
package edition.lkapp.sqry.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lk.R;
import com.lk.sq.XxglMacageActivity;
import com.lk.sq.search.SearchMacageActivity;
import com.lk.sq.search.jzzhy.lsjzz.LsInfoActivity;
import com.lk.sq.search.jzzhy.zsjzz.ZsInfoActivity;
import com.lk.sq.xqfk.XqfkListActivity;
import com.lk.sq.xqgk.XqgkInfoActivity;
import com.lk.util.DBHelper;
import com.lk.util.Validate;
import com.lk.xtsz.XtszMacageActivity;
import com.utils.Constant;
import com.utils.IToast;

import org.json.JSONArray;
import org.json.JSONObject;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.pojo.SqryIndexToolData;
import edition.framwork.utils.WelcomeTextUtils;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.BaseJsonArraysActivity;
import edition.lkapp.sqry.view.WorkPromptActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区人员主界面: the officer's unit and tools, the day's work counts, the street and cadre lists
 * kept in the local database, and the lists opened from a scan or a work prompt.
 */
public class SqryIndexPresenter {

    private BaseActivity activity;

    public SqryIndexPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the key was never stored.
     */
    private String getSpString(String tag) {
        return activity.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).getString(tag, null);
    }

    public WelcomeTextUtils.WelcomeInfo getWelcomeData() {
        return WelcomeTextUtils.jzrqxx(activity);
    }

    public String getDwdmString() {
        // String.valueOf turns a missing code into the text "null", and that text is then sent as
        // CZDW.
        return String.valueOf(getSpString("dwdm"));
    }

    public String getMmxgsjString() {
        return getSpString("mmxgsj");
    }

    /**
     * 正常工具: 信息管理, 信息查询, 辖区概况, 辖区访客 (the given listener), 系统设置, 敬请期待.
     */
    public List<SqryIndexToolData> getToolsData(View.OnClickListener xxfkListener) {
        List<SqryIndexToolData> tools = new ArrayList<>();
        // Six entries in fixed order. Four open a screen, the visitor entry uses the caller's
        // listener, and the last only shows a toast.
        tools.add(new SqryIndexToolData("信息管理", R.drawable.icon_info_manage, v -> start(XxglMacageActivity.class)));
        tools.add(new SqryIndexToolData("信息查询", R.drawable.icon_info_query, v -> start(SearchMacageActivity.class)));
        tools.add(new SqryIndexToolData("辖区概况", R.drawable.icon_summary, v -> start(XqgkInfoActivity.class)));
        tools.add(new SqryIndexToolData("辖区访客", R.drawable.icon_customer, xxfkListener));
        tools.add(new SqryIndexToolData("系统设置", R.drawable.icon_settings, v -> start(XtszMacageActivity.class)));
        tools.add(new SqryIndexToolData("敬请期待", R.drawable.icon_lookfoward, v -> IToast.toast("敬请期待")));
        return tools;
    }

    /**
     * 水区工具: the same tools, four to a row.
     */
    public List<SqryIndexToolData> getShuiquToolsData(View.OnClickListener xxfkListener) {
        return getToolsData(xxfkListener);
    }

    private void start(Class<?> clazz) {
        activity.startActivity(new Intent(activity, clazz));
    }

    /**
     * A new map on each call, so the three counting requests never share one.
     */
    private HashMap<String, String> unitParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CZDW", getDwdmString());
        return params;
    }

    /**
     * 核实工作, 注销工作, 新增工作: today's counts of the unit, each as comma text.
     */
    public void requestScrollViewData(ResponseBody hsgz, ResponseBody zxgz, ResponseBody jrgz) {
        // The three posts go out one after another and each reports to its own listener; nothing
        // here orders their answers.
        HttpRequestImpl request = HttpRequestImpl.getInstance(activity);
        request.requestPost(Constant.Action.GET_HSGZTJ, unitParams(), hsgz);
        request.requestPost(Constant.Action.GET_ZXGZTJ, unitParams(), zxgz);
        request.requestPost(Constant.Action.GET_JRGZQK, unitParams(), jrgz);
    }

    public void requestJlxData(String dwdm, DBHelper db, ResponseBody listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("SSSQ", dwdm);
        HttpRequestImpl.getInstance(activity).requestPost(Constant.Action.GET_JLX, params, listener);
    }

    public void requestSqgbData(String dwdm, DBHelper db, ResponseBody listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("SSDWCODE", dwdm);
        HttpRequestImpl.getInstance(activity).requestPost(Constant.Action.GET_SQGB, params, listener);
    }

    /**
     * The streets of the unit (ZDDM, ZDZ) replace those kept in ZDB.
     */
    public void insertJlxDatabase(String response, String dwdm, DBHelper db) {
        try {
            JSONArray array = new JSONArray(response);
            // Every ZDB row is deleted, not just this unit's. A response that fails to parse
            // throws before the delete and leaves the old rows. A failure partway through the loop
            // leaves only the rows inserted so far.
            db.deleteData("ZDB", null, null);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("zdmc", object.getString("ZDZ"));
                values.put("zddm", object.getString("ZDDM"));
                db.insertData("ZDB", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cadres of the unit (XM, LXDH) replace those kept in SQGB under dwdm.
     */
    public void insertSqgbDatabase(String response, String dwdm, DBHelper db) {
        try {
            JSONArray array = new JSONArray(response);
            // Only this unit's cadres are replaced; other units' rows stay. A parse or field error
            // is printed and stops the refill at that point.
            db.deleteData("SQGB", "dwdm = ?", new String[]{dwdm});
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("xm", object.getString("XM"));
                values.put("lxdh", object.getString("LXDH"));
                values.put("dwdm", dwdm);
                db.insertData("SQGB", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The initial password "1" is allowed at login; it is to be changed.
     */
    public void makePasswordToast(Context context) {
        String password = context.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).getString("user_password", null);
        // A password that was never stored shows nothing; a toast appears only when
        // Validate.isLetterDigit rejects the stored one.
        if (password != null && !Validate.isLetterDigit(password)) {
            IToast.toast("当前密码为初始密码，请及时修改密码！");
        }
    }

    /**
     * 辖区访客: the units of the officer's unit that keep visitors.
     */
    public void requestXXFKJGXX(ResponseBody listener) {
        HttpRequestImpl.getInstance(activity).requestPost(Constant.Action.GET_XXFKJGXX, unitParams(), listener);
    }

    public void startXqfkListActivity(String jsons) {
        Intent intent = new Intent(activity, XqfkListActivity.class);
        // showField and getName are parallel: label i is shown for JSON field i, here DWMC under
        // 单位名称.
        intent.putExtra("showField", new String[]{"单位名称", "单位地址"});
        intent.putExtra("getName", new String[]{"DWMC", "DWDZ"});
        intent.putExtra("jsons", jsons);
        activity.startActivity(intent);
    }

    public void requestWorkPrompt(ResponseBody listener) {
        HttpRequestImpl.getInstance(activity).requestPost(Constant.Action.GET_GZTS, unitParams(), listener);
    }

    /**
     * The list of the rows: 1 临时居住证, 2 正式居住证 (from a scanned code), 3 工作提示.
     */
    public void startBaseListActivity(String jsons, int type) {
        Intent intent = new Intent(activity, BaseJsonArraysActivity.class);
        // Any type other than 1 or 2, not just 3, opens the work-prompt list.
        if (type == 1) {
            intent.putExtra("className", LsInfoActivity.class);
            intent.putExtra("showField", new String[]{"姓名", "身份证号码"});
            // The field names carry a table prefix, such as Y064 here and A000 for type 2. Each
            // getName entry still pairs with the showField label at the same index.
            intent.putExtra("getName", new String[]{"Y064.XM", "Y064.GMSFHM"});
        } else if (type == 2) {
            intent.putExtra("className", ZsInfoActivity.class);
            intent.putExtra("showField", new String[]{"姓名", "身份证号码"});
            intent.putExtra("getName", new String[]{"A000.XM", "A000.GMSFHM"});
        } else {
            intent.putExtra("className", WorkPromptActivity.class);
            intent.putExtra("showField", new String[]{"日期", "提示内容"});
            intent.putExtra("getName", new String[]{"CZRQ", "TSNR"});
        }
        intent.putExtra("jsons", jsons);
        activity.startActivity(intent);
    }
}
