/*
 * Checks a unit's safety check screens against the test server. The add form and the edit form are
 * filled and the AQJC row is read back. The list is built from a hand-made row so the details and
 * delete actions can be reached without a search. Each form validation is asserted right after the
 * save tap, while the server's answers are waited for by their toast.
 */
package com.lk.sq.dwgl.aqjc;

import android.content.Intent;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.dwgl.AreaDwTest;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A unit's safety checks: registered, changed, shown and deleted. */
public class AqjcTest extends AreaDwTest {

    /**
     * A unit number and a check number that the test server's data is expected to hold.
     */
    private static final String HOTEL = "DW653201010000201512010001";
    private static final String CHECK = "AJ653201010000202611020001";

    @Before
    public void logIn() {
        login();
    }

    @Test
    public void aCheckIsRegisteredWithTheCodesOfTheChoices() throws Exception {
        DwAqjcAddActivity screen = open(DwAqjcAddActivity.class,
                new Intent().putExtra("JGBH", HOTEL).putExtra("DWMC", "和田市玉都宾馆"));
        choose(screen, 0, "专项检查");
        choose(screen, 2, "合格");
        save(screen);
        // No check time was picked, so the save stops before any request is sent.
        assertEquals("请选择检查时间", toast());

        date(screen, 3, "2026/12/14");
        type(screen, 4, "消防器材齐全");
        save(screen);
        waitFor(() -> "单位治安检查登记成功".equals(toast()));
        // The choices are stored as codes: 专项检查 as 2 and 合格 as 1.
        assertEquals("2", db("SELECT YWLX FROM AQJC WHERE JCSJ = '20261214'"));
        assertEquals("1", db("SELECT JCJG FROM AQJC WHERE JCSJ = '20261214'"));
        // 项目名称 left at 请选择 is not sent
        assertEquals(null, db("SELECT JCXMMC FROM AQJC WHERE JCSJ = '20261214'"));
        // The warden room number comes from the jwsdwdm preference that login sets.
        assertEquals("653201010100", db("SELECT JWZRQ FROM AQJC WHERE JCSJ = '20261214'"));
    }

    @Test
    public void aCheckIsChanged() throws Exception {
        EditAqjc screen = open(EditAqjc.class, new Intent().putExtra("json_str", "{\"ZAJCBH\":\"" + CHECK
                + "\",\"YWLX\":\"1\",\"JCXMMC\":\"1\",\"JCJG\":\"3\",\"JCSJ\":\"20261102\",\"JCQK\":\"二楼消防通道堆放杂物\"}"));
        // The JCJG code 3 from the passed record is shown by its name, 限期整改.
        assertEquals("限期整改", chosen(screen, 2));
        choose(screen, 2, "合格");
        type(screen, 4, "消防通道已清理");
        save(screen);
        waitFor(() -> "单位治安检查修改成功".equals(toast()));
        assertEquals("1", db("SELECT JCJG FROM AQJC WHERE ZAJCBH = '" + CHECK + "'"));
        assertEquals("消防通道已清理", db("SELECT JCQK FROM AQJC WHERE ZAJCBH = '" + CHECK + "'"));
    }

    /**
     * Opens the check list with one row whose registrar is djr, so that a test chooses whether the
     * logged-in officer U0001 is the registrar.
     */
    private AqjcglList list(String djr) {
        return open(AqjcglList.class, new Intent().putExtra("jgbh", HOTEL).putExtra("dwmc", "和田市玉都宾馆")
                .putExtra("num", "共1条").putExtra("jsons", "[{\"ZAJCBH\":\"" + CHECK
                        + "\",\"JCSJ\":\"20261102\",\"JCQK\":\"二楼消防通道堆放杂物\",\"DJR\":\"" + djr + "\"}]"));
    }

    @Test
    public void theDetailsShowTheCheckWithTheNamesOfItsCodes() throws Exception {
        AqjcglList screen = list("U0001");
        tapRowButton(screen, 0, "详细信息");
        Intent info = waitForStart(screen);
        AqjcInfoActivity details = open(AqjcInfoActivity.class, info);
        String text = ((TextView) details.findViewById(R.id.infoView)).getText().toString();
        // Neither the business type nor 整改意见 is in the list row, so the details rest on the
        // check's record from the server.
        assertTrue(text, text.contains("业务类型：日常检查"));
        assertTrue(text, text.contains("检查结果：限期整改"));
        assertTrue(text, text.contains("整改意见：清理消防通道"));
    }

    @Test
    public void onlyTheRegistrarDeletesACheck() throws Exception {
        tapRowButton(list("U0002"), 0, "删除");
        // U0002 differs from the logged-in U0001, so the delete is refused before any dialog
        // appears.
        assertEquals("不是本人登记信息，无权删除！", toast());

        AqjcglList screen = list("U0001");
        tapRowButton(screen, 0, "删除");
        confirm();
        waitFor(() -> "单位治安检查删除成功".equals(toast()));
        // The row is kept and marked with CZBS 3 rather than removed.
        assertEquals("3", db("SELECT CZBS FROM AQJC WHERE ZAJCBH = '" + CHECK + "'"));
    }
}
