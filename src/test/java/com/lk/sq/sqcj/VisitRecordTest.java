/*
 * Saves a visit record for one person number from the visit form through the top bar button. It
 * then checks the saved JWRYZF row, including the logged-in operator and unit, and checks that the
 * next screen gets the same person number and a JSON array of two visits.
 */
package com.lk.sq.sqcj;

import android.content.Intent;

import com.lk.R;
import com.lk.sq.AreaTest;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A visit record of a person: saved, then the person's visits listed. */
public class VisitRecordTest extends AreaTest {

    @Test
    public void visitIsSavedAndThePersonsVisitsListed() throws Exception {
        login();
        SqSearchActivity form = open(SqSearchActivity.class, new Intent().putExtra("rybh", "653201010000202612010000000001"));
        type(form, 0, "节前走访");
        type(form, 2, "提醒注意用火用电安全。");
        form.findViewById(R.id.top_bar_right).performClick();
        // The visits screen is started only after the save, so its start marks the moment the row
        // can be read.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals("节前走访 提醒注意用火用电安全。 U0001 6532019Q0101", value("SELECT GZXXBT || ' ' || GZNRMS || ' ' || CZR || ' ' || CZDW"
                + " FROM JWRYZF WHERE RYBH = '653201010000202612010000000001' AND GZXXBT = '节前走访'"));
        Intent visits = next(form);
        assertEquals("653201010000202612010000000001", visits.getStringExtra("rybh"));
        assertEquals(2, new JSONArray(visits.getStringExtra("jsons")).length());
    }
}
