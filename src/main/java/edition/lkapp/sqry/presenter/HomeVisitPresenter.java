/*
 * Supports a home-visit search. It reads a district name-to-code dictionary from the local ZDB
 * table, pulls a house number out of a scanned code, and checks that a form is complete.
 * startShowListActivity builds an escaped SQL WHERE filter for table E000 and passes it, with
 * display extras, to a generic SQL list activity. It picks one of two filter builders depending on
 * whether a view model is given. Both builders start with the same base conditions, end with the
 * SSSQ area code read from saved police info, and send every value through appendLiteral.
 */
package edition.lkapp.sqry.presenter;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.lk.util.DBHelper;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.BaseSqlListActivity;
import edition.lkapp.sqry.model.HomeVisitViewModel;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeVisitPresenter {

    /**
     * Maps district name (zdmc) to code (zddm); if a name appears twice, the later row's code
     * wins. On an error the stack trace is printed and whatever was read so far is returned,
     * possibly an empty map.
     */
    public HashMap<String, String> getDistrictDict(DBHelper dbHelper) {
        HashMap<String, String> success = new HashMap<>();
        Cursor cursor = null;
        try {
            String sql = "select zdmc,zddm from ZDB";
            cursor = dbHelper.selectData(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    success.put(cursor.getString(cursor.getColumnIndex("zdmc")), cursor.getString(cursor.getColumnIndex("zddm")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return success;
    }

    /**
     * Returns only the names, in cursor order; with no rows, or with an error before the array is
     * sized, the result is an empty array.
     */
    public String[] getDistrictArrays(DBHelper dbHelper) {
        String[] success = new String[0];
        Cursor cursor = null;
        try {
            String sql = "select zdmc,zddm from ZDB";
            cursor = dbHelper.selectData(sql, null);
            if (cursor.getCount() > 0) {
                // The array is sized from the row count, so the index never runs past it while
                // moving through the same cursor.
                success = new String[cursor.getCount()];
                int index = 0;
                while (cursor.moveToNext()) {
                    success[index] = cursor.getString(cursor.getColumnIndex("zdmc"));
                    index++;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return success;
    }

    public boolean isAvailableCode2(String code) {
        // True if the code contains "?" or "@"; a null code throws NullPointerException.
        return code.indexOf("?") != -1 || code.indexOf("@") != -1;
    }

    /**
     * Returns the text between the first separator and the next one, or "-1". "?" is checked
     * first, so "a?b@c" gives "b@c", "x@12" gives "12", and "a?" gives "-1" because split drops
     * trailing empty parts. The regex "[?]" is needed because a bare "?" is a quantifier.
     */
    public String getHouseNum(String code) {
        String houseNum = "-1";

        if (code.indexOf("?") != -1) {
            String[] strings = code.split("[?]");
            if (strings != null && strings.length > 1) {
                houseNum = strings[1];
            }
        } else if (code.indexOf("@") != -1) {
            String[] strings = code.split("@");
            if (strings != null && strings.length > 1) {
                houseNum = strings[1];
            }
        }
        return houseNum;
    }

    public void startShowListActivity(BaseActivity activity, String propertyName, Map<String, String> districtDict,boolean isPickMode,HomeVisitViewModel viewModel) {

        // The area code is read from the policeInfo preferences with a null default; if it is
        // absent, appendLiteral turns it into the literal 'null'.
        String sssq = new LoginPresenter(activity, null).getSpString("dwdm", null, activity, "policeInfo");
        String whereStr = viewModel == null ? getWhereStr(propertyName, districtDict, sssq) : getWhereStr(propertyName, districtDict, viewModel, sssq);

        Intent intent = new Intent();
        intent.setClass(activity, BaseSqlListActivity.class);
        intent.putExtra("tableName", "E000");
        intent.putExtra("whereStr", whereStr);
        intent.putExtra("searchStr", "JWZRQ,ZLQZ,ZLHZ,DYH,SHHZ,MPQZ,MPHZ,FHHZ,ZLH,SH,FSXZ,FH,MPH,JLX,ZZBH,SSSQ,JWZRQ,DZXZ,JWH,XZJD");
        intent.putExtra("showField", new String[]{""});
        intent.putExtra("getName", new String[]{"DZXZ"});
        intent.putExtra("className", HouseOwnerInfoActivity.class);
        intent.putExtra("isPickMode",isPickMode);
        activity.startActivity(intent);
        // In pick mode the current activity closes after launching the list, so the list takes its
        // place on the back stack.
        if(isPickMode){
            activity.finish();
        }
    }


    /**
     * Each non-empty field adds one equality condition. "000" in the building prefix or unit field
     * means no filter, and those two are compared with equals, so a null there would throw. For
     * example, home number "12" with all else empty or "000" gives: czbs < 3 and cxbs = 0 and
     * MPH='12' and SSSQ='…'.
     */
    private String getWhereStr(String propertyName, Map<String, String> districtDict, HomeVisitViewModel viewModel, String sssq) {
        String rentNum = viewModel.getHomeNumText();
        String rentNum2 = viewModel.getHomeNum2Text();
        String buildingPrefix = viewModel.getPreBuildingText();
        String buildingHash = viewModel.getBuildingNumText();
        String unitNum = viewModel.getUnitNumText();
        String district = viewModel.getDistrictText();
        String roomHash = viewModel.getHouseNumText();
        StringBuilder sb = new StringBuilder();
        sb.append("czbs < 3 and cxbs = 0");
        if (!TextUtils.isEmpty(rentNum)) {
            sb.append(" and MPH=");
            appendLiteral(sb, rentNum);
        }
        if (!TextUtils.isEmpty(rentNum2)) {
            sb.append(" and FH=");
            appendLiteral(sb, rentNum2);
        }
        if (!buildingPrefix.equals("000")) {
            sb.append(" and ZLQZ=");
            appendLiteral(sb, buildingPrefix);
        }
        if (!TextUtils.isEmpty(buildingHash)) {
            sb.append(" and ZLH=");
            appendLiteral(sb, buildingHash);
        }
        if (!TextUtils.isEmpty(roomHash)) {
            sb.append(" and SH=");
            appendLiteral(sb, roomHash);
        }

        // The district name is turned into its code through the dictionary; an unknown name gives
        // null, and no condition is added.
        String districtCode = districtDict.get(district);
        if (!TextUtils.isEmpty(districtCode)) {
            sb.append(" and JLX=");
            appendLiteral(sb, districtCode);
        }
        if (!TextUtils.isEmpty(propertyName)) {
            sb.append(" and ZZBH=");
            appendLiteral(sb, propertyName);
        }
        if (!unitNum.equals("000")) {
            sb.append(" and DYH=");
            appendLiteral(sb, unitNum);
        }

        sb.append(" and SSSQ=");
        appendLiteral(sb, sssq);

        return sb.toString();
    }

    private String getWhereStr(String propertyName, Map<String, String> districtDict, String sssq) {
        StringBuilder sb = new StringBuilder(0);
        sb.append("czbs < 3 and cxbs = 0");
        if (TextUtils.isEmpty(propertyName)) {
            String districtCode = districtDict.get(propertyName);
            if (!TextUtils.isEmpty(districtCode)) {
                sb.append(" and JLX=");
                appendLiteral(sb, districtCode);
            }
        } else {

            // A non-empty property name filters only on ZZBH, with no district condition.
            sb.append(" and ZZBH=");
            appendLiteral(sb, propertyName);
        }

        sb.append(" and SSSQ=");
        appendLiteral(sb, sssq);

        return sb.toString();
    }

    /**
     * String.valueOf turns null into "null". appendEscapedSQLString wraps the value in single
     * quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
     */
    private static void appendLiteral(StringBuilder sb, String value) {
        DatabaseUtils.appendEscapedSQLString(sb, String.valueOf(value));
    }

    /**
     * True only when all eight fields are non-empty; a "000" placeholder counts as filled.
     */
    public boolean isOk(HomeVisitViewModel viewModel) {
        return !(TextUtils.isEmpty(viewModel.getCode2Text()) || TextUtils.isEmpty(viewModel.getHomeNumText())
                || TextUtils.isEmpty(viewModel.getHomeNum2Text()) || TextUtils.isEmpty(viewModel.getPreBuildingText())
                || TextUtils.isEmpty(viewModel.getBuildingNumText()) || TextUtils.isEmpty(viewModel.getUnitNumText())
                || TextUtils.isEmpty(viewModel.getHouseNumText()) || TextUtils.isEmpty(viewModel.getDistrictText()));
    }
}
