/*
 * Adds and edits a person's physical features in RYTMTZ, teeth in RYYCTZ and special marks in
 * RYTSTZ. Screens are filled by row index, saved with top_bar_right, and checked by reading the
 * stored codes back by RYBH or by the mark's TSTZBH key.
 */
package com.lk.sq.ck.tmtz;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A resident's physical features, teeth and special marks. */
public class TmtzTest extends CkTest {

    @Test
    public void featuresChosenFromTheMenuAreSaved() throws Exception {
        TmTsYcActivity menu = open(TmTsYcActivity.class, "rybh", P4);
        ListView entries = (ListView) menu.findViewById(R.id.mlistView);
        Thread.sleep(550);
        // Entry 0 of the features menu opens the add screen.
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        TmtzAddActivity add = follow(menu, TmtzAddActivity.class);
        // 卷发 in row 1 is stored as TFA 2, 方脸 in row 10 as LX 2 and 魁梧 in row 14 as TX 5, while row
        // 15 is free text kept as XH.
        choose(add, 1, "卷发");
        choose(add, 10, "方脸");
        choose(add, 14, "魁梧");
        type(add, 15, "265");
        tap(add, R.id.top_bar_right);
        await(() -> "添加体貌特征信息成功！".equals(ShadowToast.getTextOfLatestToast()));

        // A successful add finishes the screen.
        assertTrue(add.isFinishing());
        assertEquals("2", db("SELECT TFA FROM RYTMTZ WHERE RYBH = '" + P4 + "'"));
        assertEquals("2", db("SELECT LX FROM RYTMTZ WHERE RYBH = '" + P4 + "'"));
        assertEquals("5", db("SELECT TX FROM RYTMTZ WHERE RYBH = '" + P4 + "'"));
        assertEquals("265", db("SELECT XH FROM RYTMTZ WHERE RYBH = '" + P4 + "'"));
    }

    @Test
    public void addedTeethAreListed() throws Exception {
        YctzAddActivity add = open(YctzAddActivity.class, "rybh", P4);
        choose(add, 0, "磨牙");
        choose(add, 1, "右下");
        choose(add, 2, "缺牙");
        TmtzListActivity list = saveAndFollow(add, TmtzListActivity.class);
        // 磨牙 is stored as YC 4 and 右下 as YFW 4, and together with the seeded row the list shows 2.
        assertEquals("4", db("SELECT YC FROM RYYCTZ WHERE RYBH = '" + P4 + "' AND YFW = '4'"));
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void aSpecialMarkIsAddedAndEditedByItsKey() throws Exception {
        TstzAddActivity add = open(TstzAddActivity.class, "rybh", P4);
        choose(add, 0, "面部");
        choose(add, 1, "痣");
        TstzListActivity list = saveAndFollow(add, TstzListActivity.class);
        // 面部 is stored as BW 20 and 痣 as TSBJ 3, and the new mark is listed after the seeded one.
        assertEquals("3", db("SELECT TSBJ FROM RYTSTZ WHERE RYBH = '" + P4 + "' AND BW = '20'"));
        assertEquals("部位:面部", line((ListView) list.findViewById(R.id.list_view), 1));

        TstzUpdateActivity edit = open(TstzUpdateActivity.class, "tstzbh", "TS20261105000001", "rybh", P4,
                "bw", "上肢", "tsbj", "疤痕");
        // With both rows set back to 请选择, the save is refused with 请选择信息.
        choose(edit, 0, "请选择");
        choose(edit, 1, "请选择");
        tap(edit, R.id.top_bar_right);
        assertEquals("请选择信息", ShadowToast.getTextOfLatestToast());
        choose(edit, 0, "背部");
        choose(edit, 1, "纹身");
        saveAndFollow(edit, TstzListActivity.class);
        // 背部 is stored as BW 60 and 纹身 as TSBJ 2.
        assertEquals("60", db("SELECT BW FROM RYTSTZ WHERE TSTZBH = 'TS20261105000001'"));
        assertEquals("2", db("SELECT TSBJ FROM RYTSTZ WHERE TSTZBH = 'TS20261105000001'"));

        // TmtzUpdateActivity is opened with the same mark key and updates that RYTSTZ row, so 下肢
        // becomes BW 80, and the screen it starts next is TmtzListActivity.
        TmtzUpdateActivity again = open(TmtzUpdateActivity.class, "tstzbh", "TS20261105000001", "rybh", P4,
                "bw", "背部", "tsbj", "纹身");
        choose(again, 0, "下肢");
        tap(again, R.id.top_bar_right);
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("80", db("SELECT BW FROM RYTSTZ WHERE TSTZBH = 'TS20261105000001'"));
        assertEquals(TmtzListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
