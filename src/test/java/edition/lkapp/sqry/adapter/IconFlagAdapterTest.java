/*
 * AppendData replaces an IconFlagAdapter's items, and a row built after that shows the new icon.
 */
package edition.lkapp.sqry.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.lk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The icon and title rows of a list whose items are replaced. */
@RunWith(RobolectricTestRunner.class)
public class IconFlagAdapterTest {

    @Test
    public void replacedItemsShowTheirOwnIcons() {
        IconFlagAdapter adapter = new IconFlagAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.AppendData(new String[]{"账号管理"}, new int[]{R.drawable.account_management});
        // Builds a row from the first data, so the second AppendData replaces items already shown.
        adapter.getView(0, null, null);
        adapter.AppendData(new String[]{"常见问题"}, new int[]{R.drawable.cjwt});
        ImageView icon = (ImageView) adapter.getView(0, null, null).findViewById(R.id.iv_flag);
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.cjwt, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
