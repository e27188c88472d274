/*
 * Checks the community overview screen and the query that opens it. count() reads the right-hand
 * text of one of the overview's included rows. inflow() counts the community's active floating
 * persons on the server. After a first opening shows that count, one person is cancelled on the
 * server, yet a second opening must still show the first count, which it keeps on the device for
 * the day.
 */
package com.lk.sq.xqgk;

import android.content.Intent;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.util.CopyDataBase;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The community's overview: counted by the server once a day, kept on the device for the rest of it. */
public class AreaOverviewTest extends AreaTest {

    @Before
    public void loggedIn() {
        login();
        new CopyDataBase(app).copyData();
    }

    /** The value of the overview's row; the rows are the included two-sided layouts. */
    private static String count(XqgkInfoActivity screen, int row) {
        android.view.View layout = screen.findViewById(row);
        return ((TextView) layout.findViewById(R.id.tv_right_content)).getText().toString();
    }

    /** The community's floating population on the server. */
    private String inflow() throws Exception {
        // Active means CZBS below 3 and ZXBS '0', so setting ZXBS to '1' for one person takes that
        // person out of this count.
        return value("SELECT COUNT(*) FROM Y002 WHERE SSSQ = '6532019Q0101' AND CZBS < 3 AND ZXBS = '0'");
    }

    @Test
    public void overviewIsCountedOnceADay() throws Exception {
        String counted = inflow() + "人";
        XqgkInfoActivity screen = open(XqgkInfoActivity.class, new Intent());
        waitUntil(() -> counted.equals(count(screen, R.id.layout_inflow_count)));
        assertEquals(counted, count(screen, R.id.layout_inflow_count));

        serverSql("UPDATE Y002 SET ZXBS = '1' WHERE LDRKBH = 'LD653201010100202611150001'");
        XqgkInfoActivity again = open(XqgkInfoActivity.class, new Intent());
        // Waits for a value other than 0人, then expects the count taken before the server change.
        waitUntil(() -> !"0人".equals(count(again, R.id.layout_inflow_count)));
        assertEquals(counted, count(again, R.id.layout_inflow_count));
    }

    @Test
    public void queryOpensTheOverview() throws Exception {
        XqgkQueryActivity query = open(XqgkQueryActivity.class, new Intent());
        row(query, 2).findViewById(R.id.btnSearch1).performClick();
        waitUntil(() -> org.robolectric.Shadows.shadowOf(query).peekNextStartedActivity() != null);
        Intent overview = next(query);
        assertEquals(XqgkInfoActivity.class.getName(), overview.getComponent().getClassName());
        // The overview's data reaches it as one comma-separated string, whose seventh field must
        // be the floating population.
        assertEquals(inflow(), overview.getStringExtra("jsons").split(",")[6]);
    }
}
