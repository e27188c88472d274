/*
 * Drives the resident facts screen through the resident's record menu and checks, in table A000,
 * what a save writes and when it is refused. openFacts opens CkGlInfoActivity with a person
 * number, name and ID number, taps menu item 1, follows the JbxxUpdateActivity that starts, and
 * waits for its no-photo toast. Each test then edits fields, taps save and reads A000 back by
 * RYBH. The last test changes the stored officer id first, so the same save is refused.
 */
package com.lk.sq.ck.jbxx;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lk.R;
import com.lk.sq.ck.CkGlInfoActivity;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A resident's own facts kept by the community: only the registering officer changes them. */
public class JbxxUpdateTest extends CkTest {

    @Test
    public void theRegisteringOfficerSavesTheFactsKeptHere() throws Exception {
        JbxxUpdateActivity facts = openFacts();
        ((EditText) facts.findViewById(R.id.sgText)).setText("175");
        ((EditText) facts.findViewById(R.id.fwcsText)).setText("和田市团结路12号百货店（二楼）");
        ((Spinner) facts.findViewById(R.id.zylbSpn)).setSelection(2);
        tap(facts, R.id.saveBut);
        await(() -> "信息修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(facts.isFinishing());
        assertEquals("175", db("SELECT SG FROM A000 WHERE RYBH = '" + P1 + "'"));
        assertEquals("2", db("SELECT ZYLB FROM A000 WHERE RYBH = '" + P1 + "'"));
        // SF is never edited here, so its stored 54 must come through the save unchanged.
        assertEquals("54", db("SELECT SF FROM A000 WHERE RYBH = '" + P1 + "'"));
        assertEquals("和田市团结路12号百货店（二楼）", db("SELECT FWCS FROM A000 WHERE RYBH = '" + P1 + "'"));
    }

    @Test
    public void factsWithoutOccupationOrIdentityAreSavedToo() throws Exception {
        // This second person has no occupation or identity chosen, yet a height change alone still
        // saves.
        JbxxUpdateActivity facts = openFacts("653201010000202612010000000002", "阿依古丽·托合提", "653201198107250227");
        ((EditText) facts.findViewById(R.id.sgText)).setText("162");
        tap(facts, R.id.saveBut);
        await(() -> "信息修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("162", db("SELECT SG FROM A000 WHERE RYBH = '653201010000202612010000000002'"));
    }

    @Test
    public void anotherOfficerMayNotChangeThem() throws Exception {
        // commit writes the preference synchronously, so the other officer id is in place before
        // the screen is opened.
        app.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).edit().putString("jyid", "U0002").commit();
        JbxxUpdateActivity facts = openFacts();
        ((EditText) facts.findViewById(R.id.sgText)).setText("175");
        tap(facts, R.id.saveBut);
        assertEquals("不是本人登记信息，无权修改！", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the stored height at its earlier 172.
        assertEquals("172", db("SELECT SG FROM A000 WHERE RYBH = '" + P1 + "'"));
    }

    private JbxxUpdateActivity openFacts() throws Exception {
        return openFacts(P1, "阿不都热合曼·买买提", P1_SFZH);
    }

    private JbxxUpdateActivity openFacts(String rybh, String xm, String sfzh) throws Exception {
        CkGlInfoActivity record = open(CkGlInfoActivity.class, "rybh", rybh, "xm", xm, "sfzh", sfzh);
        ListView menu = (ListView) record.findViewById(R.id.colorlistview);
        // Pauses 550 ms before reading the menu's child views, because getChildAt only returns
        // rows that are already laid out.
        Thread.sleep(550);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);
        JbxxUpdateActivity facts = follow(record, JbxxUpdateActivity.class);
        // The screen is handed back only after its no-photo toast appears, so each test edits a
        // screen whose loading has got that far.
        await(() -> "无该人员照片".equals(ShadowToast.getTextOfLatestToast()));
        return facts;
    }
}
