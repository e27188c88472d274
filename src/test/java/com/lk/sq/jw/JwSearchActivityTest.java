/*
 * Searches foreigners by surname and nationality, then follows the list's 管理 button to the menu.
 * It also checks that a nationality alone is not accepted as a search. Each screen is reached from
 * the one before it.
 */
package com.lk.sq.jw;

import com.lk.LoggedInTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Foreigners (境外人员): found by name and nationality, managed from the menu. */
public class JwSearchActivityTest extends LoggedInTest {

    @Test
    public void aForeignerFoundBySurnameIsManaged() throws Exception {
        JwSearchActivity search = open(JwSearchActivity.class);
        type(search, 1, "KHAN");
        choose(search, 5, "巴基斯坦");
        tap(search, 7);
        JwGlListActivity list = waitForNext(search, JwGlListActivity.class);
        // KHAN with 巴基斯坦 yields a list whose JSON holds the matching person.
        assertTrue(list.getIntent().getStringExtra("jsons").contains("伊姆兰·汗"));
        listButton(list, 0, "管理");
        JwGlInfoActivity menu = next(list, JwGlInfoActivity.class);
        // The 管理 button hands that person's rybh to the menu.
        assertEquals("JWRY0000000001", menu.getIntent().getStringExtra("rybh"));
    }

    @Test
    public void oneTextOrDateIsRequired() throws Exception {
        JwSearchActivity search = open(JwSearchActivity.class);
        choose(search, 5, "巴基斯坦");
        tap(search, 7);
        // A chosen nationality does not count as a condition, so the search is refused.
        assertEquals("至少输入一项条件", toast());
    }
}
