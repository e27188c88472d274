/*
 * Opens the foreigner change screen with a full registration as JSON in the jsons extra, edits two
 * rows, saves, and reads the server row back by BH.
 */
package com.lk.sq.jw.jwxg;

import android.content.Intent;

import com.lk.LoggedInTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Changing a foreigner's registration (境外人员修改), started with the registration. */
public class JwryXgActivityTest extends LoggedInTest {

    @Test
    public void changedPhoneAndVisaReachTheRegistration() throws Exception {
        String registration = "{\"BH\":\"JW0000000001\",\"YWX\":\"KHAN\",\"YWM\":\"IMRAN\",\"XM\":\"伊姆兰·汗\",\"GJDQ\":\"PAK\","
                + "\"XB\":\"1\",\"CSRQ\":\"19860704\",\"ZJZL\":\"414\",\"ZJHM\":\"AB1234567\",\"DYLB\":\"1\",\"LXDH\":\"13899031010\","
                + "\"ZJQFRQ\":\"20220315\",\"ZJYXQ\":\"20320314\",\"QZLB\":\"M\",\"JLZXKHM\":\"V20261015\",\"RJRQ\":\"20261101\","
                + "\"NLKRQ\":\"20270131\",\"RJKA\":\"6502\",\"JZCS\":\"1\"}";
        JwryXgActivity screen = open(JwryXgActivity.class, new Intent().putExtra("jsons", registration));
        // Places 12 and 16 are the rows taken as the visa number and the phone, as the final query
        // confirms.
        type(screen, 12, "V20261220");
        type(screen, 16, "13899031099");
        save(screen);
        waitForToast();

        assertEquals("境外人员更新信息成功！", toast());
        // Only the phone and visa number were typed, so nationality, visa kind and document expiry
        // must come back exactly as they arrived in the JSON.
        assertEquals("13899031099|V20261220|PAK|M|20320314", db("SELECT LXDH || '|' || JLZXKHM || '|' || GJDQ || '|' || QZLB || '|' || ZJYXQ FROM Y071 WHERE BH = 'JW0000000001'"));
    }
}
