/*
 * Walks the address search from a street and a number, through the result list shown by
 * CallbackList, and back to the search screen's own result. The row picked in the list returns its
 * ZZBH to the search screen. The search screen then hands back the address number, full name,
 * street code, and street plus number.
 */
package com.lk.sq.dwgl.dzxx;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.adress.CallbackList;
import com.lk.sq.dwgl.AreaDwTest;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address search: a street of the warden room and a number, the picked address handed back. */
public class DzxxSearchTest extends AreaDwTest {

    @Test
    public void anAddressOfTheStreetIsPickedAndHandedBack() throws Exception {
        login();
        DzxxSearch screen = open(DzxxSearch.class, new Intent());
        // Waiting until the choice at index 4 shows 请选择 ensures its options are loaded before any
        // choice is made.
        waitFor(() -> chosen(screen, 4).equals("请选择"));
        choose(screen, 6, "文化路");
        type(screen, 1, "16");
        choose(screen, 4, "1单元");
        press(screen, 7);
        Intent list = waitForStart(screen);
        assertEquals(CallbackList.class.getName(), list.getComponent().getClassName());
        JSONArray rows = new JSONArray(list.getStringExtra("jsons"));
        // Street 文化路, number 16 and 1单元 match two rows.
        assertEquals(2, rows.length());

        CallbackList addresses = open(CallbackList.class, list);
        ListView view = (ListView) addresses.findViewById(R.id.list_view);
        // Clicking the text box of row 1, the second address, sets the list's result intent.
        view.getAdapter().getView(1, null, view).findViewById(R.id.TableTextBox).performClick();
        Intent picked = shadowOf(addresses).getResultIntent();
        assertEquals("653201002001200102", picked.getStringExtra("ZZBH"));

        // The picked intent comes back with RESULT_CANCELED. The asserts below show that the
        // search screen still builds its answer from it.
        shadowOf(screen).receiveResult(list, Activity.RESULT_CANCELED, picked);
        Intent answer = shadowOf(screen).getResultIntent();
        assertEquals("653201002001200102", answer.getStringExtra("dzbh"));
        assertEquals("新疆和田市文化路16号1幢1单元102室", answer.getStringExtra("dzmc"));
        assertEquals("653201006", answer.getStringExtra("jlx"));
        // mlxz joins the street name with the typed number: 文化路 plus 16号.
        assertEquals("文化路16号", answer.getStringExtra("mlxz"));
    }
}
