package com.lk.sq.tsqt;

import com.lk.LoggedInTest;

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
        assertEquals("653201010000202609200008", menu.getIntent().getStringExtra("rybh"));
    }

    @Test
    public void anotherControlLevelFindsNobody() throws Exception {
        TsqtSearchActivity search = open(TsqtSearchActivity.class);
        type(search, 1, "帕提古丽·吐尔洪");
        choose(search, 3, "严格管控");
        tap(search, 5);
        waitForToast();
        assertEquals("查询结果为空,请重新输入查询条件", toast());
    }
}
