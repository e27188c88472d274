/*
 * Checks a unit's visitor register. The unit list, given its field labels, keys and one unit as
 * JSON, opens that unit's visitors in a paged list. A visitor's record screen, given the visitor
 * as JSON, shows the base data, then either loads the sign-in photo or says there is none. The
 * list test first moves two visits on the server to today so that they count as today's.
 */
package com.lk.sq.xqfk;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.ui.baselist.BasePageList;
import com.lk.util.Validate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A unit with a visitor register: today's visitors, newest first, and a visitor's record with the photo. */
public class VisitorUnitTest extends AreaTest {

    @Test
    public void todaysVisitorsOfTheUnitAreListedNewestFirst() throws Exception {
        // Both visits are set to today, the second at a later time (093000 after 080100), so it
        // must come first in the list.
        String today = Validate.getCurrentDateFormat("yyyyMMdd");
        serverSql("UPDATE G012 SET CZSJ = '" + today + "080100', XTSJ = '" + today + "080100' WHERE JGFKBH = 'FK0001'");
        serverSql("UPDATE G012 SET CZSJ = '" + today + "093000', XTSJ = '" + today + "093000' WHERE JGFKBH = 'FK0002'");
        XqfkListActivity units = open(XqfkListActivity.class, new Intent()
                .putExtra("showField", new String[]{"单位名称"}).putExtra("getName", new String[]{"DWMC"})
                .putExtra("jsons", "[{\"DWBH\":\"6532010001\",\"DWMC\":\"和田市玉都宾馆\"}]"));
        android.view.View unit = listRow((ListView) units.findViewById(R.id.list_view), 0);
        // The row is expanded by its title box, then the first action in its content box opens the
        // unit's visitors.
        unit.findViewById(R.id.TableTextBox).performClick();
        ((android.view.ViewGroup) unit.findViewById(R.id.ContentBox)).getChildAt(0).performClick();

        // The started intent is opened by hand as the paged list.
        BasePageList visitors = open(BasePageList.class, next(units));
        ListView rows = (ListView) visitors.findViewById(R.id.list_view);
        // The adapter appears only once the visitors have been loaded.
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row belongs to FK0002, the later visit, which confirms newest-first order.
        assertEquals("姓名:古丽娜尔", ((TextView) listRow(rows, 0).findViewById(R.id.FirstText)).getText().toString());
    }

    @Test
    public void visitorsRecordShowsThePhotoTakenAtSignIn() throws Exception {
        XqfkInfoActivity record = open(XqfkInfoActivity.class, new Intent().putExtra("jsons", "{\"JGFKBH\":\"FK0001\","
                + "\"IDCARD\":\"653201199001001007\",\"VISITORNAME\":\"阿不都热依木\",\"SEX\":\"1\",\"NATION\":\"05\","
                + "\"CHECKINTIME\":\"20261201090100\",\"CHECKOUTTIME\":\"20261201110100\",\"TELPHONE\":\"13999030001\","
                + "\"REASONS\":\"业务洽谈\",\"ADDRESS\":\"新疆和田市古江巴格街道1号\",\"CARNUM\":\"\"}"));
        // Codes are turned into names: SEX "1" becomes 男 and NATION "05" becomes 维吾尔族.
        assertTrue(((TextView) record.findViewById(R.id.jbinfoView)).getText().toString().startsWith("姓名：阿不都热依木\n性别：男\n民族：维吾尔族"));
        ImageView photo = (ImageView) record.findViewById(R.id.personpic);
        // The photo loads after the text, so the test waits until a bitmap is set.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void visitorWithoutPhotoSaysSo() throws Exception {
        open(XqfkInfoActivity.class, new Intent().putExtra("jsons", "{\"JGFKBH\":\"FK0002\",\"IDCARD\":\"653201199001001014\","
                + "\"VISITORNAME\":\"古丽娜尔\",\"SEX\":\"2\",\"NATION\":\"01\",\"CHECKINTIME\":\"20261202090200\","
                + "\"CHECKOUTTIME\":\"20261202110200\",\"TELPHONE\":\"13999030002\",\"REASONS\":\"业务洽谈\","
                + "\"ADDRESS\":\"新疆和田市古江巴格街道2号\",\"CARNUM\":\"\"}"));
        // FK0002 has no stored photo, so the screen answers with a toast instead of a picture.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无该人员照片", ShadowToast.getTextOfLatestToast());
    }
}
