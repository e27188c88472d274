/*
 * Opens the supplementary registration with the address code, address, ID number and phone passed
 * as extras, fills height, housing kind and cadre, saves, and checks the server row.
 */
package com.lk.sq.lk.dj;

import android.content.Intent;

import com.lk.LoggedInTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The supplementary registration (流入人口登记), started with the address, ID number and phone. */
public class BclkAddActivityTest extends LoggedInTest {

    @Test
    public void registrationReachesTheServerWithThePoliceRoomOfTheOfficer() throws Exception {
        BclkAddActivity screen = open(BclkAddActivity.class, new Intent()
                .putExtra("zzbh", "E653201010003").putExtra("dzxz", "新疆和田市古江巴格街道北京西路108号")
                .putExtra("sfzh", "510104197901250465").putExtra("lxdh", "13899031005"));
        type(screen, 3, "160");
        choose(screen, 5, "自购房屋");
        choose(screen, 12, "张丽");
        save(screen);
        waitForToast();

        assertEquals("流口信息添加成功", toast());
        // The name comes from the ID number, 自购房屋 is stored as JZCS 6, the cadre's phone comes
        // with the chosen cadre, and SSZRQ is filled without being typed.
        assertEquals("李秀兰|E653201010003|13899031005|160|6|653201010100|张丽|13899030012", db("SELECT XM || '|' || ZZBH || '|' || LXDH || '|' || SG"
                + " || '|' || JZCS || '|' || SSZRQ || '|' || SQGB || '|' || GBLXDH FROM Y002 WHERE GMSFHM = '510104197901250465'"));
    }
}
