/*
 * Drives the document screens of the check module through CkTest's helpers. Each test fills a form
 * row by row and saves it, then reads the RYZJXX row back and checks the list the save leads to.
 * The second test edits an existing document and then goes on from the resulting list to a new add
 * form, so the person's number has to pass from the edit form through the list into that form.
 */
package com.lk.sq.ck.zjxx;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A resident's documents. */
public class ZjxxTest extends CkTest {

    @Test
    public void anAddedDocumentIsSavedWithTheChosenCountryAndListed() throws Exception {
        ZjxxAddActivity add = open(ZjxxAddActivity.class, "rybh", P1, "xm", "阿不都热合曼·买买提", "sfzh", P1_SFZH);
        choose(add, 0, "哈萨克斯坦");
        type(add, 1, "ABUDUREHEMAN MAIMAITI");
        choose(add, 2, "往来港澳通行证");
        type(add, 3, "C23456789");
        pickDate(add, 4, 2019, 6, 18);
        ZjxxListActivity list = saveAndFollow(add, ZjxxListActivity.class);

        // Both choices are stored as codes rather than as the names picked: the country as KAZ and
        // the document kind as 513.
        assertEquals("KAZ", db("SELECT ZJGJDQ FROM RYZJXX WHERE ZJHM = 'C23456789'"));
        assertEquals("513", db("SELECT ZJMC FROM RYZJXX WHERE ZJHM = 'C23456789'"));
        // The date picked as 2019, 6, 18 is stored as yyyyMMdd, 20190618.
        assertEquals("20190618", db("SELECT ZFRQ FROM RYZJXX WHERE ZJHM = 'C23456789'"));
        // The ID number comes from the sfzh extra and is never typed on the form.
        assertEquals(P1_SFZH, db("SELECT GMSFHM FROM RYZJXX WHERE ZJHM = 'C23456789'"));
        // The list shows the country by its name again, after its label.
        assertEquals("证件国家地区:哈萨克斯坦", line((ListView) list.findViewById(R.id.list_view), 1));
    }

    @Test
    public void anEditedDocumentIsSavedAndTheListAddsAnotherOfThePerson() throws Exception {
        ZjxxUpdateActivity edit = open(ZjxxUpdateActivity.class, "ryzjbh", "ZJ20261105000001", "rybh", P1,
                "zjgjdq", "中国", "zjxm", "ABUDUREHEMAN MAIMAITI", "zfrq", "20160315", "zjmc", "普通护照",
                "zjhm", "E12345678", "zwbs", "真");
        choose(edit, 0, "中国");
        choose(edit, 2, "普通护照");
        type(edit, 3, "E87654321");
        ZjxxListActivity list = saveAndFollow(edit, ZjxxListActivity.class);
        assertEquals("E87654321", db("SELECT ZJHM FROM RYZJXX WHERE RYZJBH = 'ZJ20261105000001'"));
        assertEquals("CHN", db("SELECT ZJGJDQ FROM RYZJXX WHERE RYZJBH = 'ZJ20261105000001'"));

        tap(list, R.id.top_bar_right);
        ZjxxAddActivity add = follow(list, ZjxxAddActivity.class);
        type(add, 1, "ABUDUREHEMAN MAIMAITI");
        type(add, 3, "C23456789");
        pickDate(add, 4, 2019, 6, 18);
        saveAndFollow(add, ZjxxListActivity.class);
        // The add form opened from the list got no person extras in this test, yet the row carries
        // P1, which it can only have received through the list.
        assertEquals(P1, db("SELECT RYBH FROM RYZJXX WHERE ZJHM = 'C23456789'"));
    }
}
