/*
 * Searches special groups by name (field 1) and control level (spinner 3) with the button at row
 * 5, then opens the management menu from the first result's 管理 button. The menu's document entry
 * must pass the name and ID number on. The same name under a different control level gives an
 * empty-result toast instead of a list.
 */
package com.lk.sq.tsqt;

import android.content.Intent;

import com.lk.LoggedInTest;
import com.lk.sq.ck.zjxx.ZjxxListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Special groups (特殊群体): found by the search, managed from the menu. */
public class TsqtSearchActivityTest extends LoggedInTest {

    @Test
    public void aMemberOfTheControlLevelIsFoundAndManaged() throws Exception {
        TsqtSearchActivity search = open(TsqtSearchActivity.class);
        type(search, 1, "帕提古丽·吐尔洪");
        choose(search, 3, "一般管控");
        tap(search, 5);
        TsqtListActivity list = waitForNext(search, TsqtListActivity.class);
        assertTrue(list.getIntent().getStringExtra("jsons").contains("上访人员"));
        listButton(list, 0, "管理");
        TsqtInfoActivity menu = next(list, TsqtInfoActivity.class);
        // The management menu is keyed by the person number carried over from the list.
        assertEquals("653201010000202609200008", menu.getIntent().getStringExtra("rybh"));
    }

    @Test
    public void theDocumentsOfAMemberCarryTheNameAndIdNumber() throws Exception {
        TsqtInfoActivity menu = open(TsqtInfoActivity.class, new Intent().putExtra("rybh", "653201010000202609200008")
                .putExtra("xm", "帕提古丽·吐尔洪").putExtra("sfzh", "653201197002180280"));
        // Entry 7 opens the document list; the menu was given xm and sfzh as extras and must
        // forward both unchanged.
        menu(menu, 7);
        ZjxxListActivity documents = waitForNext(menu, ZjxxListActivity.class);
        assertEquals("帕提古丽·吐尔洪", documents.getIntent().getStringExtra("xm"));
        assertEquals("653201197002180280", documents.getIntent().getStringExtra("sfzh"));
    }

    @Test
    public void anotherControlLevelFindsNobody() throws Exception {
        TsqtSearchActivity search = open(TsqtSearchActivity.class);
        type(search, 1, "帕提古丽·吐尔洪");
        choose(search, 3, "严格管控");
        tap(search, 5);
        // No list is started when nothing matches; the toast is the only answer.
        waitForToast();
        assertEquals("查询结果为空,请重新输入查询条件", toast());
    }
}
