/*
 * Fills the new unit form the way a user does: the basic rows in the setup, the address through
 * the address search, and the cascading industry choices on the second tab. It then reads the D000
 * row back. The address row takes its value only from the search's answer, which also supplies the
 * address number. The second test shows that a typed address and a nature reset to 请选择 are both
 * refused before anything is saved.
 */
package com.lk.sq.dwgl.dwxx;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lk.R;
import com.lk.sq.adress.AdressSearch;
import com.lk.sq.dwgl.AreaDwTest;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A unit registered at an address found by the address search, with its industry and nature. */
public class DwAddActivityTest extends AreaDwTest {

    /**
     * The form opened by openForm, which the helpers and the tests share.
     */
    private DwAddActivity screen;

    @Before
    public void openForm() throws Exception {
        login();
        screen = open(DwAddActivity.class, new Intent());
        // Rows 0, 2, 3 and 4 of tab 0 are typed here, and row 1, the address, is left to
        // pickAddress.
        type(screen, 0, "和田市团结路快捷宾馆");
        type(screen, 2, "王建军");
        type(screen, 3, "653201198811200039");
        type(screen, 4, "13899031203");
    }

    private void pickAddress() {
        // A touch release on the address box, not a click, starts the address search.
        row(screen, 1).findViewById(R.id.editText3).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdressSearch.class.getName(), search.getComponent().getClassName());
        // the address search answers the chosen address
        shadowOf(screen).receiveResult(search, Activity.RESULT_CANCELED, new Intent()
                .putExtra("dzbh", "653201002001200101").putExtra("dzmc", "新疆和田市文化路16号1幢1单元101室")
                .putExtra("ssxq", "653201").putExtra("jlx", "653201006").putExtra("mlph", "16")
                .putExtra("mphz", "号").putExtra("mlxz", "文化路16号"));
        idle();
    }

    private void chooseIndustryAndNature() throws Exception {
        tab(screen, 1);
        // Each level of the industry cascade waits until the next row reads 请选择, which happens
        // once that row's entries for the parent choice have loaded.
        waitFor(() -> chosen(screen, 0).equals("请选择") && chosen(screen, 3).equals("请选择"));
        choose(screen, 0, "住宿和餐饮业");
        waitFor(() -> chosen(screen, 1).equals("请选择"));
        choose(screen, 1, "住宿业");
        waitFor(() -> chosen(screen, 2).equals("请选择"));
        choose(screen, 2, "一般旅馆");
        choose(screen, 3, "私有独资");
        type(screen, 4, "5");
    }

    @Test
    public void aUnitIsRegisteredAtTheChosenAddress() throws Exception {
        pickAddress();
        assertEquals("新疆和田市文化路16号1幢1单元101室",
                ((android.widget.EditText) row(screen, 1).findViewById(R.id.editText3)).getText().toString());
        chooseIndustryAndNature();
        save(screen);
        waitFor(() -> "单位信息添加成功！".equals(toast()));
        String where = " FROM D000 WHERE DWMC = '和田市团结路快捷宾馆'";
        // Only the finest industry level, 一般旅馆, is stored, as 611102; 私有独资 is stored as 171.
        assertEquals("611102", db("SELECT HYLB" + where));
        assertEquals("171", db("SELECT DWXZ" + where));
        // The address number and text come from the dzbh and dzmc extras of the search's answer.
        assertEquals("653201002001200101", db("SELECT ZZBH" + where));
        assertEquals("新疆和田市文化路16号1幢1单元101室", db("SELECT DWDZXZ" + where));
        assertEquals("653201010100", db("SELECT JWZRQ" + where));
        assertEquals("5", db("SELECT CYRS" + where));
        // The unit phone is the number typed into row 4 of tab 0.
        assertEquals("13899031203", db("SELECT DWDH" + where));
    }

    @Test
    public void theAddressMustComeFromTheAddressSearchAndTheNatureBeChosen() throws Exception {
        type(screen, 1, "文化路16号");
        chooseIndustryAndNature();
        save(screen);
        // Typed address text does not count, so the form reports the address as empty.
        assertEquals("地址不许为空！", toast());

        tab(screen, 0);
        pickAddress();
        tab(screen, 1);
        // Choosing the 请选择 entry resets the nature while the other rows stay valid.
        choose(screen, 3, "请选择");
        save(screen);
        assertEquals("请选择经济性质！", toast());
        // Neither refused save created a unit with that name.
        assertEquals(null, db("SELECT JGBH FROM D000 WHERE DWMC = '和田市团结路快捷宾馆'"));
    }
}
