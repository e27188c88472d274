/*
 * Opens the maintenance screen with the person as a JSON array in jsons, built from the server's
 * A000 row, and the registration as JSON in lkjsons. It then checks how codes are shown and that
 * the edits are saved to Y002.
 */
package com.lk.sq.lk.jbxx;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Keeping a flow person's registration up to date (流动人员信息维护). */
public class JbxxUpdateActivityTest extends LoggedInTest {

    @Test
    public void changedHeightPhoneAndReasonReachTheRegistration() throws Exception {
        // Building the JSON on the server keeps the ID number, name and addresses equal to the
        // stored person, while the remaining values are fixed display names.
        String person = db("SELECT '[{\"GMSFHM\":\"' || GMSFHM || '\",\"XM\":\"' || XM || '\",\"XB\":\"男\",\"MZ\":\"维吾尔族\","
                + "\"HJDSSXQ\":\"653101\",\"HJDXZ\":\"' || HJDXZ || '\",\"SJJZDSSXQ\":\"653201\",\"SJJZDXZ\":\"' || SJJZDXZ || '\","
                + "\"WHCD\":\"初中毕业\",\"HYZK\":\"已婚\",\"BYZK\":\"未服兵役\",\"ZZMM\":\"群众\",\"ZJXY\":\"伊斯兰教\",\"XX\":\"A型\"}]'"
                + " FROM A000 WHERE RYBH = '653201010000202611020001'");
        String registration = "{\"LDRKBH\":\"LK0000000001\",\"SG\":\"172\",\"LXDH\":\"13899031001\",\"JZSY\":\"1\",\"JZCS\":\"1\","
                + "\"YHKLB\":\"2\",\"NJZSJ\":\"4\",\"JZFS\":\"1\",\"LRFW\":\"3\",\"HKSZDLX\":\"2\"}";
        JbxxUpdateActivity screen = open(JbxxUpdateActivity.class, new Intent()
                .putExtra("rybh", "653201010000202611020001").putExtra("jsons", person).putExtra("lkjsons", registration));
        // No photo is stored for this person, so the screen reports that at start.
        waitForToast();
        assertEquals("无该人员照片", toast());
        // the registration's codes are shown by name (the spinners' first entry is 请选择)
        assertEquals("务工", ((Spinner) screen.findViewById(R.id.zzsySpn)).getSelectedItem());
        // Another code from lkjsons, shown by its name in ldqySpn.
        assertEquals("自治区内跨地区", ((Spinner) screen.findViewById(R.id.ldqySpn)).getSelectedItem());

        ((EditText) screen.findViewById(R.id.sgText)).setText("175");
        ((EditText) screen.findViewById(R.id.lxdhText)).setText("13999031001");
        ((Spinner) screen.findViewById(R.id.zzsySpn)).setSelection(2);
        // With 请选择 at index 0, selection 2 maps to JZSY code 2, just as code 1 showed 務工 at index
        // 1.
        click(screen.findViewById(R.id.saveBut));
        waitUntil(screen::isFinishing);

        assertEquals("信息修改成功！", toast());
        // Only the edited values change: JZCS stays 1 from lkjsons, and CZR records the operator.
        assertEquals("175|13999031001|2|1|U0001", db("SELECT SG || '|' || LXDH || '|' || JZSY || '|' || JZCS || '|' || CZR FROM Y002 WHERE LDRKBH = 'LK0000000001'"));
    }
}
