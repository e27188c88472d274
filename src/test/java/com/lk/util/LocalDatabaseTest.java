/*
 * Copies the bundled database with CopyDataBase, checks that its street and division tables have
 * rows, and adds one unit row through DBHelper. A later copy with CopyDataDB must leave that row
 * in place.
 */
package com.lk.util;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bundledDatabaseIsCopiedOnceAndHoldsItsDictionaries() {
        assertTrue(new CopyDataBase(app).copyData());
        DBHelper db = new DBHelper(app);
        Cursor streets = db.selectData("select zdmc,zddm from ZDB", null);
        assertTrue(streets.getCount() > 0);
        streets.close();
        Cursor xinjiang = db.selectData("select zddm,zdz from xzqh where zddm like '65%'", null);
        assertTrue(xinjiang.getCount() > 0);
        xinjiang.close();
        ContentValues unit = new ContentValues();
        unit.put("DWDM", "653201010100");
        unit.put("DWMC", "古江巴格派出所第一警务室");
        unit.put("YHZW", "true");
        // This unit exists only in the device's database, so the second half looks for it.
        db.insertData("SQDZB", unit);
        db.sqlClose();

        // a later copy keeps the device's data
        assertTrue(new CopyDataDB(app).CopyDB());
        db = new DBHelper(app);
        Cursor units = db.selectData("select DWMC from SQDZB where DWDM = ?", new String[]{"653201010100"});
        // Exactly one row, so the later copy neither dropped it nor added it twice.
        assertEquals(1, units.getCount());
        units.close();
        db.sqlClose();
    }
}
