package HPRTAndroidSDKA300;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the HPRT printer SDK's settings helper (HPRTAndroidSDKA300.PublicFunction),
 * which no Maven registry serves: it keeps the printer's settings in the app's shared
 * preferences "HPRT"; a setting never written reads as "".
 */
public class PublicFunction {

    private final SharedPreferences preferences;

    public PublicFunction(Context context) {
        preferences = context.getSharedPreferences("HPRT", Context.MODE_PRIVATE);
    }

    public void WriteSharedPreferencesData(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String ReadSharedPreferencesData(String key) {
        return preferences.getString(key, "");
    }
}
