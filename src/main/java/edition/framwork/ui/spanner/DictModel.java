package edition.framwork.ui.spanner;

import android.content.Context;

/**
 * A dictionary from a string array of "code=name" items.
 */
public class DictModel {

    private final String[] items;

    public DictModel(Context context, int arrayId) {
        items = context.getResources().getStringArray(arrayId);
    }

    /**
     * The name of the code; a code not in the dictionary comes back as it is.
     */
    public String getValue(String code) {
        for (String item : items) {
            String[] pair = item.split("=", 2);
            if (pair.length == 2 && pair[0].equals(code)) {
                return pair[1];
            }
        }
        return code;
    }
}
