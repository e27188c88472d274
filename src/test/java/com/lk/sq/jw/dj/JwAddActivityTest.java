/*
 * Fills the foreigner registration form with fill, saves it, and checks the outcome. fill answers
 * the address search with a fixed address and sets every other field. A new passport number is
 * stored in Y071 and A000 and leads on to the photo screen. A number already in Y071 is refused.
 * Clearing the nationality blocks the save.
 */
package com.lk.sq.jw.dj;

import android.content.Intent;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.addphoto.AddPhoto;
import com.lk.sq.adress.AdressSearch;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Registering a foreigner (境外人员登记), then the passport holder's photo; a document registered before is refused. */
public class JwAddActivityTest extends LoggedInTest {

    private JwAddActivity fill(String passport) throws Exception {
        JwAddActivity screen = open(JwAddActivity.class, new Intent().putExtra("bs", "jwdj"));
        // Touching row 0 starts AdressSearch. The fake answer supplies dzmc and dzbh, and dzbh
        // later appears as ZZBH in Y071.
        touch(screen, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdressSearch.class.getName(), search.getComponent().getClassName());
        shadowOf(screen).receiveResult(search, 0, new Intent()
                .putExtra("dzmc", "新疆和田市古江巴格街道迎宾路5号和田宾馆").putExtra("dzbh", "E653201010004"));
        type(screen, 1, "AISHA");
        type(screen, 2, "KHAN");
        choose(screen, 3, "巴基斯坦");
        choose(screen, 4, "女");
        // Dates are picked as year/month/day; this one is stored as 19900214.
        date(screen, 5, "1990/2/14");
        choose(screen, 6, "普通护照");
        type(screen, 7, passport);
        choose(screen, 8, "外国人");
        date(screen, 9, "2021/6/1");
        date(screen, 10, "2031/5/31");
        choose(screen, 11, "访问签证");
        type(screen, 12, "V20261201");
        date(screen, 13, "2026/12/1");
        date(screen, 14, "2027/2/28");
        choose(screen, 15, "红其拉甫口岸");
        type(screen, 16, "13899031011");
        type(screen, 17, "阿伊莎·汗");
        return screen;
    }

    @Test
    public void registrationReachesTheServerAndAsksForThePassportPhoto() throws Exception {
        JwAddActivity screen = fill("BC7654321");
        click(screen.findViewById(R.id.tv_right));
        // tv_right saves, and the screen finishes once the record is stored.
        waitUntil(screen::isFinishing);

        assertEquals("请采集护照持有人现场照片！", toast());
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddPhoto.class.getName(), photo.getComponent().getClassName());
        // ywm is the surname, a space, then the given name: KHAN AISHA. zpbs is "hz".
        assertEquals("KHAN AISHA|BC7654321|hz", photo.getStringExtra("ywm") + "|" + photo.getStringExtra("zjhm") + "|" + photo.getStringExtra("zpbs"));
        // The form's choices are stored as codes: nationality PAK, sex "2", document kind 414,
        // visa kind F, port 6502. The chosen dates become eight-digit values.
        assertEquals("PAK|2|414|19900214|20310531|F|6502|E653201010004|阿依努尔·买买提|653201010100",
                db("SELECT GJDQ || '|' || XB || '|' || ZJZL || '|' || CSRQ || '|' || ZJYXQ || '|' || QZLB || '|' || RJKA || '|' || ZZBH"
                        + " || '|' || SQGB || '|' || SQJWS_GAJGJGDM FROM Y071 WHERE ZJHM = 'BC7654321'"));
        // The Chinese name typed at index 17 is stored in A000 under the rybh handed to the photo
        // screen.
        assertEquals("阿伊莎·汗", db("SELECT XM FROM A000 WHERE RYBH = '" + photo.getStringExtra("rybh") + "'"));
    }

    @Test
    public void aDocumentRegisteredBeforeIsRefused() throws Exception {
        JwAddActivity screen = fill("AB1234567");
        click(screen.findViewById(R.id.tv_right));
        waitForToast();
        assertEquals("添加信息失败，请从新添加！", toast());
        // AB1234567 already has a Y071 row; the count staying 1 shows nothing was added.
        assertEquals("1", db("SELECT COUNT(*) FROM Y071 WHERE ZJHM = 'AB1234567'"));
    }

    @Test
    public void theChoicesAreRequired() throws Exception {
        JwAddActivity screen = fill("BC7654321");
        // Setting the nationality back to 请选择 counts as no choice.
        choose(screen, 3, "请选择");
        click(screen.findViewById(R.id.tv_right));
        assertEquals("请选择国家地区！", toast());
        assertEquals("0", db("SELECT COUNT(*) FROM Y071 WHERE ZJHM = 'BC7654321'"));
        // Row 19 still shows 古江巴格街道第一社区, which fill never types.
        assertEquals("古江巴格街道第一社区", ((TextView) row(screen, 19).findViewById(R.id.editText3)).getText().toString());
    }
}
