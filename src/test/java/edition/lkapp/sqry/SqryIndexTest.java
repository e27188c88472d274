/*
 * Tests the officer's home screen SqryIndexActivity: the cards counting today's work, the local
 * street list it keeps, the tools grid, the work prompts, scanned residence permits and the forced
 * password change. Before each test, the officer's name, unit code, unit name and last password
 * change time are written into the policeInfo preferences.
 */
package edition.lkapp.sqry;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.search.jzzhy.zsjzz.ZsInfoActivity;
import com.lk.sq.xqfk.XqfkListActivity;
import com.lk.util.DBHelper;
import com.lk.xtsz.mmxg.MmxgActivity;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import edition.lkapp.common.view.BaseJsonArraysActivity;
import edition.lkapp.sqry.view.SqryIndexActivity;
import edition.lkapp.sqry.view.WorkPromptActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The officer's home: today's work of the community, its streets kept on the device, the tools. */
public class SqryIndexTest extends LoggedInTest {

    @Before
    public void officerOfTheFirstCommunity() {
        // mmxgsj, the last password change, is later here than the value the password test writes.
        app.getSharedPreferences("policeInfo", 0).edit().putString("jyxm", "阿不都拉·艾买提")
                .putString("dwdm", "6532019Q0101").putString("dwmc", "古江巴格街道第一社区")
                .putString("mmxgsj", "20261201093000").commit();
    }

    /**
     * card is the index of a card among ll_sc_container's children; id is a text view inside that
     * card.
     */
    private static String count(SqryIndexActivity home, int card, int id) {
        View item = ((LinearLayout) home.findViewById(R.id.ll_sc_container)).getChildAt(card);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeCountsTodaysWorkAndKeepsTheStreets() throws Exception {
        // Today, formatted with the default time zone, is written into one house's HQSJ and the
        // community's Y003 DJRQ, so each counts as today's work.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        serverSql("UPDATE Y011 SET HQSJ = '" + today + "090000' WHERE FWBH = 'FW653201000002'");
        serverSql("UPDATE Y003 SET DJRQ = '" + today + "' WHERE SSSQ = '6532019Q0101'");
        SqryIndexActivity home = open(SqryIndexActivity.class);
        // The first card's first count becomes 1 for that one house; the wait also needs the third
        // card's second count to leave 0.
        waitUntil(() -> "1".equals(count(home, 0, R.id.tv_count_0)) && !"0".equals(count(home, 2, R.id.tv_count_1)));
        assertEquals("核实房屋", count(home, 0, R.id.tv_child_cate_0));
        assertEquals("0", count(home, 0, R.id.tv_count_1));
        assertEquals("0", count(home, 1, R.id.tv_count_0));
        // The home also stores streets on the device; the test waits until the local ZDB table
        // holds a row under that code.
        waitUntil(() -> streets(home) > 0);
        assertEquals(6, ((GridView) home.findViewById(R.id.gv_tools)).getAdapter().getCount());
    }

    private static int streets(Activity home) {
        // Reads the app's local database; the cursor is closed once counted.
        DBHelper db = new DBHelper(home);
        Cursor cursor = db.selectData("select zdmc from ZDB where zddm = '653201006'", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void theWorkPromptsOpenAsAList() throws Exception {
        SqryIndexActivity home = open(SqryIndexActivity.class);
        home.findViewById(R.id.tv_right).performClick();
        BaseJsonArraysActivity prompts = waitForNext(home, BaseJsonArraysActivity.class);
        // The prompts open in the generic JSON-array list, which is told through className which
        // screen shows a row.
        assertEquals(WorkPromptActivity.class, prompts.getIntent().getSerializableExtra("className"));
        assertTrue(prompts.getIntent().getStringExtra("jsons").startsWith("[{\"CZSJ\":\"20261214090000\",\"TSNR\":\"本周五前完成"));
    }

    @Test
    public void theVisitorsToolListsTheUnitsThatRegisterVisitors() throws Exception {
        SqryIndexActivity home = open(SqryIndexActivity.class);
        GridView tools = (GridView) home.findViewById(R.id.gv_tools);
        // Clicks the fourth tool's view as the adapter builds it, not the grid's item click.
        tools.getAdapter().getView(3, null, tools).performClick();
        XqfkListActivity units = waitForNext(home, XqfkListActivity.class);
        assertTrue(units.getIntent().getStringExtra("jsons").contains("\"DWBH\":\"6532010001\",\"DWMC\":\"和田市玉都宾馆\""));
    }

    @Test
    public void aScannedTemporaryPermitOpensItsHolder() throws Exception {
        SqryIndexActivity home = open(SqryIndexActivity.class);
        // Calls the click handler directly with no view; it starts the scanner.
        home.clickJzhy(null);
        Intent scan = shadowOf(home).getNextStartedActivity();
        // The part before @ picks the kind of permit: L gives a temporary permit and opens its
        // holder, Z in the next test gives a formal one.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "L@LD653201000001"));
        BaseJsonArraysActivity permits = waitForNext(home, BaseJsonArraysActivity.class);
        assertTrue(permits.getIntent().getStringExtra("jsons").contains("\"Y064.XM\":\"努尔买买提·艾力\""));
    }

    @Test
    public void aScannedFormalPermitOpensItsDetail() throws Exception {
        SqryIndexActivity home = open(SqryIndexActivity.class);
        home.clickJzhy(null);
        Intent scan = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "Z@JZZ653201000001"));
        BaseJsonArraysActivity permits = waitForNext(home, BaseJsonArraysActivity.class);
        // Chooses the first permit in the list.
        permits.onItemClick(null, null, 0, 0);
        ZsInfoActivity permit = next(permits, ZsInfoActivity.class);
        assertTrue(((TextView) permit.findViewById(R.id.tv_content)).getText().toString().contains("姓名：阿卜杜拉·艾买提"));
    }

    @Test
    public void aShortOrOldPasswordIsToBeChanged() throws Exception {
        // A six-character password leads to MmxgActivity even though the stored change time is the
        // later one.
        SqryIndexActivity home = open(SqryIndexActivity.class, new Intent().putExtra("yhbs", "xzsyh").putExtra("dlmm", "abc123"));
        assertEquals(MmxgActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // An older change time forces the change even for a longer password.
        app.getSharedPreferences("policeInfo", 0).edit().putString("mmxgsj", "20260501080000").commit();
        home = open(SqryIndexActivity.class, new Intent().putExtra("yhbs", "xzsyh").putExtra("dlmm", "lj202605"));
        assertEquals(MmxgActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
