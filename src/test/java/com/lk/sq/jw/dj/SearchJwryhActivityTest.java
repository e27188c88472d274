/*
 * Drives the foreigner search screen with two document numbers. One is absent from the server data
 * and must end in the failure toast. The other is on file, and the list screen it opens must carry
 * that holder's person number in the JSON handed to it.
 */
package com.lk.sq.jw.dj;

import com.lk.LoggedInTest;
import com.lk.sq.jw.JwGlListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Looking a foreigner up by document before registering (境外人员查询). */
public class SearchJwryhActivityTest extends LoggedInTest {

    @Test
    public void aDocumentNotRegisteredIsReported() throws Exception {
        SearchJwryhActivity screen = open(SearchJwryhActivity.class);
        type(screen, 0, "ZZ0000000");
        tap(screen, 2);
        waitForToast();
        assertEquals("查询信息失败！", toast());
    }

    @Test
    public void aRegisteredDocumentListsItsHolder() throws Exception {
        SearchJwryhActivity screen = open(SearchJwryhActivity.class);
        type(screen, 0, "AB1234567");
        tap(screen, 2);
        JwGlListActivity list = waitForNext(screen, JwGlListActivity.class);
        assertTrue(list.getIntent().getStringExtra("jsons").contains("JWRY0000000001"));
    }
}
