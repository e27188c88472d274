/*
 * Stand-in for the Android data binding runtime library (com.android.databinding:adapters), which
 * no registry serves at the version the app's generated binding code needs. Written from its
 * callers: bound text goes to the view only when it changed.
 */
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == null ? oldText.length() == 0 : TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
