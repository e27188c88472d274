/*
 * Opens the move-in query screen with an address passed as string extras, searches the register by
 * ID number or by name, and taps the move-in button on a found row. The server's Y001 row for that
 * person must then carry the address columns and the officer. A search with no condition or a bad
 * ID number is refused by toast before any screen starts.
 */
package com.lk.sq.ck.ckrh;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Moving a resident of the jurisdiction into an address (入户), from the address's screen. */
public class CkrhTest extends CkTest {

    /**
     * Read in pairs by open(Class, String...), each key followed by its value. zzbh, dzxz, jlx and
     * mlph reappear on the moved person's row as ZZBH, HJDXZ, HCYJLX and HCYMLPH.
     */
    private static final String[] ADDRESS = {"zzbh", "E653201010100000000000026", "dzxz", "新疆维吾尔自治区和田市古江巴格街道团结路26号",
            "jlx", "团结路", "xzjd", "古江巴格街道", "jwh", "古江巴格街道第一社区", "mlxz", "团结路26号", "mlph", "26号"};

    @Test
    public void aResidentFoundByIdNumberMovesIntoTheAddress() throws Exception {
        CkrhQureryActivity query = open(CkrhQureryActivity.class, ADDRESS);
        type(query, 0, "653201198107250227");
        // Row 0 holds the ID number, row 1 the name, and the search button sits in row 3.
        tap(row(query, 3).findViewById(R.id.btnSearch1));
        await(() -> shadowOf(query).peekNextStartedActivity() != null);
        CkrhListActivity found = follow(query, CkrhListActivity.class);
        ListView rows = (ListView) found.findViewById(R.id.list_view);
        assertEquals("姓名:阿依古丽·托合提", line(rows, 0));

        tapRowButton(rows, 0, "人员入户");
        awaitMessage("人员入户成功");
        String row = "FROM Y001 WHERE RYBH = '653201010000202612010000000002'";
        assertEquals("E653201010100000000000026", db("SELECT ZZBH " + row));
        assertEquals("新疆维吾尔自治区和田市古江巴格街道团结路26号", db("SELECT HJDXZ " + row));
        assertEquals("653201", db("SELECT HCYXZQH " + row));
        assertEquals("团结路", db("SELECT HCYJLX " + row));
        assertEquals("26号", db("SELECT HCYMLPH " + row));
        // CZR is jyid from CkTest's logIn preferences.
        assertEquals("U0001", db("SELECT CZR " + row));
    }

    @Test
    public void aResidentIsFoundByPartOfTheNameAlone() throws Exception {
        CkrhQureryActivity query = open(CkrhQureryActivity.class, ADDRESS);
        type(query, 1, "阿依古丽");
        tap(row(query, 3).findViewById(R.id.btnSearch1));
        await(() -> shadowOf(query).peekNextStartedActivity() != null);
        CkrhListActivity found = follow(query, CkrhListActivity.class);
        assertEquals("姓名:阿依古丽·托合提", line((ListView) found.findViewById(R.id.list_view), 0));
    }

    @Test
    public void theSearchNeedsAConditionAndAValidIdNumber() throws Exception {
        CkrhQureryActivity query = open(CkrhQureryActivity.class, ADDRESS);
        tap(row(query, 3).findViewById(R.id.btnSearch1));
        assertEquals("请至少填写一项条件", ShadowToast.getTextOfLatestToast());

        // This number differs from the valid one used above only in its last, check digit, so it
        // fails the checksum. The next one has 17 digits and breaks the length rule of 15 or 18.
        type(query, 0, "653201198107250228");
        tap(row(query, 3).findViewById(R.id.btnSearch1));
        assertEquals("身份证无效，不是合法的身份证号码。", ShadowToast.getTextOfLatestToast());

        type(query, 0, "65320119810725022");
        tap(row(query, 3).findViewById(R.id.btnSearch1));
        assertEquals("身份证号码长度应该为15位或18位。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).peekNextStartedActivity());
    }

    @Test
    public void aPersonNotOnTheRegisterIsNotAResidentHere() throws Exception {
        CkrhQureryActivity query = open(CkrhQureryActivity.class, ADDRESS);
        type(query, 0, "653201199001011230");
        tap(row(query, 3).findViewById(R.id.btnSearch1));
        // The number passes validation, so the refusal comes only after the request answers and
        // must be awaited.
        await(() -> "该人员不是本辖区常口，请检查检索查询是否正确！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(query).peekNextStartedActivity());
    }
}
