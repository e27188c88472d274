/*
 * Registers an outflow for a resident through LcryAddActivity and reads the saved LCRY row back by
 * RYBH. It checks that each chosen label is stored as its code and that the prefilled date is
 * kept.
 */
package com.lk.sq.ck.lcry;

import android.widget.EditText;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** A resident registered as having moved away (流出). */
public class LcryAddTest extends CkTest {

    @Test
    public void theOutflowIsSavedWithItsCodes() throws Exception {
        LcryAddActivity add = open(LcryAddActivity.class, "rybh", P1, "xm", "阿不都热合曼·买买提", "sfzh", P1_SFZH);
        // Row 1 is prefilled with today's date as yyyyMMdd, and that same string must reach LCRQ
        // unchanged.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today, ((EditText) row(add, 1).findViewById(R.id.editText3)).getText().toString());
        choose(add, 0, "人户分离人员");
        choose(add, 2, "务工");
        choose(add, 3, "乌鲁木齐市");
        tap(add, R.id.top_bar_right);
        awaitMessage("人员流出添加成功");

        String row = "FROM LCRY WHERE RYBH = '" + P1 + "'";
        // 人户分离人员 is stored as 2, 务工 as 01 and 乌鲁木齐市 as 650100, and ZXBS starts at 0.
        assertEquals("2", db("SELECT LCRYLB " + row));
        assertEquals("01", db("SELECT LCYY " + row));
        assertEquals("650100", db("SELECT QX " + row));
        assertEquals("0", db("SELECT ZXBS " + row));
        assertEquals(today, db("SELECT LCRQ " + row));
        assertEquals(P1_SFZH, db("SELECT GMSFHM " + row));
    }
}
