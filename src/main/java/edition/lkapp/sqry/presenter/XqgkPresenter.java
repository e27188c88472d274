package edition.lkapp.sqry.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lk.util.DBHelper;
import com.lk.util.Validate;
import com.utils.Constant;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.ResponseBody;
import edition.lkapp.common.view.BaseActivity;

import java.util.HashMap;

/**
 * 辖区概况: the eight counts of the officer's unit, from the server once a day and from the local
 * database (XQGK) the rest of that day.
 */
public class XqgkPresenter {

    private BaseActivity activity;

    public XqgkPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    private String getDwdm() {
        return activity.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).getString("dwdm", null);
    }

    /**
     * True when the local database holds no overview of the unit fetched today.
     */
    public boolean isNeedRequest(DBHelper db) {
        return getDatabaseData(db) == null;
    }

    /**
     * Today's overview of the unit as stored by insertData, or null.
     */
    public String[] getDatabaseData(DBHelper db) {
        Cursor cursor = null;
        try {
            cursor = db.selectData("select SJ from XQGK where DWDM = ? and TJSJ like ?",
                    new String[]{String.valueOf(getDwdm()), Validate.getCurrentDateFormat("yyyyMMdd") + "%"});
            if (cursor.moveToFirst()) {
                return cursor.getString(0).split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Asks the server for the unit's overview; the listener gets the counts as comma text.
     */
    public void getXqgkServerData(ResponseBody listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CZDW", getDwdm());
        HttpRequestImpl.getInstance(activity).requestPost(Constant.Action.GET_XQXXGK, params, listener);
    }

    /**
     * Keeps the overview just fetched as the unit's only stored one.
     */
    public void insertData(String[] data, DBHelper db) {
        String dwdm = String.valueOf(getDwdm());
        db.deleteData("XQGK", "DWDM = ?", new String[]{dwdm});
        ContentValues values = new ContentValues();
        values.put("DWDM", dwdm);
        values.put("TJSJ", Validate.getCurrentDateFormat("yyyyMMddHHmmss"));
        values.put("SJ", TextUtils.join(",", data));
        db.insertData("XQGK", values);
    }
}
