/*
 * Drives the three-no person screens by form rows addressed by index, then checks the toast and
 * the row the server stored. The list and update screens are never opened directly: each is taken
 * from the screen that started it, with the intent that screen built.
 */
package com.lk.sq.lk.swry;

import com.lk.LoggedInTest;
import com.lk.sq.lk.xzld.XzldSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Three-no persons (三无人员): registering, finding and changing them. */
public class SwryTest extends LoggedInTest {

    @Test
    public void registrationReachesTheServer() throws Exception {
        SwryAddActivity screen = open(SwryAddActivity.class);
        // Rows 0 to 6 are the fields and row 7 the submit button; each label chosen here is stored
        // as a code.
        choose(screen, 0, "流浪乞讨");
        type(screen, 1, "老阿訇");
        choose(screen, 2, "男");
        choose(screen, 3, "维吾尔族");
        choose(screen, 4, "偏瘦");
        choose(screen, 5, "长脸");
        type(screen, 6, "和田市加买清真寺门前");
        tap(screen, 7);
        waitForToast();

        assertEquals("三无人员信息登记成功", toast());
        // The columns come joined by '|' as RYLX, XB, MZ, TX, LX, HDQY, CZR, so 流浪乞讨 becomes 4, 男
        // 1, 维吾尔族 05, 偏瘦 1 and 长脸 3.
        assertEquals("4|1|05|1|3|和田市加买清真寺门前|U0001", db("SELECT RYLX || '|' || XB || '|' || MZ || '|' || TX || '|' || LX || '|' || HDQY || '|' || CZR FROM SWRY WHERE BM = '老阿訇'"));
    }

    @Test
    public void everyFieldIsRequired() throws Exception {
        SwryAddActivity screen = open(SwryAddActivity.class);
        choose(screen, 0, "流浪乞讨");
        type(screen, 1, "老阿訇");
        choose(screen, 2, "男");
        choose(screen, 3, "维吾尔族");
        choose(screen, 4, "偏瘦");
        // Row 5 is left unchosen, the only gap from the registration test, and that alone must
        // block the save.
        type(screen, 6, "和田市加买清真寺门前");
        tap(screen, 7);

        assertEquals("请填完整数据在添加", toast());
        assertNull(db("SELECT SWRYBH FROM SWRY WHERE BM = '老阿訇'"));
    }

    @Test
    public void aPersonFoundByTheSearchIsChanged() throws Exception {
        SwrySearchActivity search = open(SwrySearchActivity.class);
        choose(search, 3, "流浪乞讨");
        tap(search, 4);
        // The list is started only once the search answers, so the test waits for a pending start.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        SwryListhActivity list = next(search, SwryListhActivity.class);
        assertEquals("共1条", ((android.widget.Button) list.findViewById(com.lk.R.id.top_bar_right)).getText().toString());
        // The one row found must be SW0000000001, the only record checked below, with its BM left
        // as it was.
        listButton(list, 0, "管理");
        SwryUpdateActivity screen = next(list, SwryUpdateActivity.class);

        type(screen, 6, "玉龙喀什河大桥下");
        // 偏胖 is expected back as TX 3.
        choose(screen, 4, "偏胖");
        tap(screen, 7);
        waitForToast();

        assertEquals("三无人员变更成功", toast());
        assertEquals("大胡子|3|玉龙喀什河大桥下", db("SELECT BM || '|' || TX || '|' || HDQY FROM SWRY WHERE SWRYBH = 'SW0000000001'"));
    }

    @Test
    public void theTownshipMoversSearchListsWhatItFinds() throws Exception {
        XzldSearchActivity search = open(XzldSearchActivity.class);
        type(search, 0, "大胡子");
        tap(search, 4);
        SwryListhActivity list = waitForNext(search, SwryListhActivity.class);
        assertEquals("共1条", ((android.widget.Button) list.findViewById(com.lk.R.id.top_bar_right)).getText().toString());
    }
}
