/*
 * Helpers that read a JSON array string: they count its elements, take one element as a string, or
 * turn the array into a list of strings or of rows keyed by field names. Each swallows parse
 * errors and returns an empty or partial result instead of throwing.
 */
package edition.lkapp.common.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonPresenter {

    public int getParsedCount(String json) {
        try {
            JSONArray array = new JSONArray(json);
            return array.length();
        } catch (Exception e) {
        }
        // Unparseable input gives 0, the same as an empty array.
        return 0;
    }

    public String getJson(String json, int position) {
        try {
            JSONArray array = new JSONArray(json);
            return array.getString(position);
        } catch (Exception e) {
        }
        // Both bad JSON and a position outside the array end up here.
        return "";
    }

    /**
     * 仅仅解析 第一层json数组.
     */
    public List<String> parseJson(String str) {
        List<String> result = new ArrayList<String>();
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            JSONArray arr = new JSONArray(str);
            int length = arr.length();
            // An error partway through leaves the elements already added in result.
            for (int i = 0; i < length; i++) {
                String cell = arr.getString(i);
                result.add(cell);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public List<String[]> parseJson(String[] fields, String str) {
        List<String[]> result = new ArrayList<String[]>();
        if (fields == null || fields.length == 0) {
            return result;
        }
        int fieldsCount = fields.length;
        try {
            JSONArray arr = new JSONArray(str);
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                // Each element is parsed again as an object, and row[j] holds the value for
                // fields[j]. For example, fields {"a","b"} on [{"a":"x","b":"y"}] give one row
                // {"x","y"}. A missing key throws, which drops that row and all later ones while
                // earlier rows stay.
                JSONObject cell = new JSONObject(arr.getString(i));
                String[] row = new String[fieldsCount];
                for (int j = 0; j < fieldsCount; j++) {
                    row[j] = cell.getString(fields[j]);
                }
                result.add(row);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
