/*
 * Drives HouseOwnerInfoActivity's three tabs (house, owner and unit) and the photo screen that
 * marks a house verified. openAddress builds the JSON address row that the screen takes in jsons.
 * visible() reads a view from whichever tab in fl_container is showing. Robolectric runs no camera
 * or gallery, so the photo tests write the image file themselves and hand each result back through
 * receiveResult. MediaScanner.install comes first wherever a camera photo is taken.
 */
package edition.lkapp.sqry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;
import com.lk.sq.ck.CkGlListActivity;
import com.lk.sq.dwgl.cyry.CyryglList;
import com.lk.sq.search.sh.ShgjxxTest;
import com.lk.ybss.YbssZpActivity;

import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.host.MediaScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 房屋人口单位管理: an address's house, persons and unit, and the house's on-site verification. */
public class HouseOwnerInfoTest extends LoggedInTest {

    /** The address row the address search hands the screen (E000). */
    private HouseOwnerInfoActivity openAddress(String zzbh, String dzxz) {
        // Only ZZBH and DZXZ vary; the street, street office, community code and house number stay
        // fixed, so both callers sit in the same community.
        String jsons = "{\"ZZBH\":\"" + zzbh + "\",\"DZXZ\":\"" + dzxz + "\",\"JLX\":\"653201007\",\"XZJD\":\"古江巴格街道\","
                + "\"JWH\":\"古江巴格街道第一社区\",\"SSSQ\":\"6532019Q0101\",\"MPH\":\"8\",\"MPHZ\":\"号\",\"ZLQZ\":\"\","
                + "\"ZLHZ\":\"\",\"DYH\":\"\",\"SHHZ\":\"\",\"MPQZ\":\"\",\"FHHZ\":\"\",\"ZLH\":\"\",\"SH\":\"\",\"FSXZ\":\"\",\"FH\":\"\"}";
        return open(HouseOwnerInfoActivity.class, new Intent().putExtra("jsons", jsons));
    }

    /** The view with that id in the tab that shows. */
    private static TextView visible(Activity screen, int id) {
        // Every tab stays a child of fl_container, and hidden tabs hold views with the same ids. A
        // plain findViewById on the screen could return a hidden tab's view.
        android.view.ViewGroup tabs = (android.view.ViewGroup) screen.findViewById(R.id.fl_container);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Returns the first shown tab holding the id, and null when no shown tab has it.
            if (tab.getVisibility() == View.VISIBLE && tab.findViewById(id) != null) {
                return (TextView) tab.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void theHouseIsShownAndItsOnSitePhotoMarksItVerified() throws Exception {
        MediaScanner.install();
        HouseOwnerInfoActivity screen = openAddress("653201001000800001", "新疆和田市古江巴格路8号");
        // The house tab loads asynchronously, so the test waits for the owner line before reading
        // the verification state.
        waitUntil(() -> visible(screen, R.id.tv_content).getText().toString().contains("房主：艾买提·吐尔逊"));
        assertTrue(visible(screen, R.id.tv_content).getText().toString().contains("房屋精准核实情况：未核签"));

        visible(screen, R.id.tv_confirm_house_info).performClick();
        Intent confirm = shadowOf(screen).peekNextStartedActivity();
        // The confirm button hands the photo screen the house's number in bh.
        assertEquals("FW653201010000202502100002", confirm.getStringExtra("bh"));
        YbssZpActivity photo = next(screen, YbssZpActivity.class);
        photo.findViewById(R.id.ybssxczp).performClick();
        // The positive choice of the source dialog starts the camera; the negative one, used
        // later, opens the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 400x300 JPEG at the path the camera request names, as a camera would.
        try (FileOutputStream jpeg = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // Camera apps given an output path return no data, so the result intent is null.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        // Uploads the photo; the screen finishes when the upload is done.
        photo.findViewById(R.id.zpaddbtn).performClick();
        waitUntil(photo::isFinishing);
        assertEquals("图像采集成功！", toast());
        // The house's HQ_HQBS now holds 22 and the photo row is linked to the house through GLBH.
        assertEquals("22", db("SELECT HQ_HQBS FROM Y011 WHERE FWBH = 'FW653201010000202502100002'"));
        assertEquals("FW653201010000202502100002", db("SELECT GLBH FROM YBSS_ZP"));

        // the house tab asks again, and shows the verification with its photo
        waitUntil(() -> visible(screen, R.id.tv_content).getText().toString().contains("房屋精准核实情况：维护核签"));
        // Waits until iv_detail holds a BitmapDrawable, meaning the stored photo was loaded into
        // it.
        waitUntil(() -> ((android.widget.ImageView) screen.findViewById(R.id.iv_detail)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void aPictureChosenAfterACameraPhotoIsTheOneUploaded() throws Exception {
        MediaScanner.install();
        // Opens the photo screen directly with the extras a house verification passes.
        YbssZpActivity photo = open(YbssZpActivity.class, new Intent().putExtra("bh", "FW653201010000202502100002")
                .putExtra("cjbs", "fwhs").putExtra("hsbz", "22"));
        photo.findViewById(R.id.ybssxczp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivity();
        try (FileOutputStream jpeg = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);

        // The 60x40 PNG differs in size from the camera JPEG, so the stored byte length shows
        // which image was uploaded.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream png = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        photo.findViewById(R.id.ybssxczp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        // Answers the gallery request with the file's Uri.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The pick starts one more activity, which is answered with the file's path in the path
        // extra.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", picked.getPath()));
        photo.findViewById(R.id.zpaddbtn).performClick();
        waitUntil(photo::isFinishing);
        // The stored photo is as long as the picked PNG, not the earlier JPEG.
        assertEquals(String.valueOf(picked.length()), db("SELECT OCTET_LENGTH(ZP) FROM YBSS_ZP"));
    }

    @Test
    public void aChosenPictureTheGalleryNoLongerHasIsRefused() {
        // Registers ShgjxxTest.PictureGone under the MediaStore authority, so it is asked about
        // the content Uri below.
        Robolectric.setupContentProvider(ShgjxxTest.PictureGone.class, MediaStore.AUTHORITY);
        YbssZpActivity photo = open(YbssZpActivity.class, new Intent().putExtra("bh", "FW653201010000202502100002")
                .putExtra("cjbs", "fwhs").putExtra("hsbz", "22"));
        photo.findViewById(R.id.ybssxczp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/999")));
        assertEquals("没有找到图片", toast());
        // The refusal starts nothing further.
        assertNull(shadowOf(photo).getNextStartedActivity());
    }

    @Test
    public void theOwnerTabCountsThePersonsAndOpensTheirList() throws Exception {
        HouseOwnerInfoActivity screen = openAddress("653201001000800001", "新疆和田市古江巴格路8号");
        screen.findViewById(R.id.tv_owner_info).performClick();
        idle();
        // Counts arrive asynchronously; the house has one resident of the first kind and none of
        // the second.
        waitUntil(() -> "1".equals(visible(screen, R.id.tv_changzhu).getText().toString()));
        assertEquals("0", visible(screen, R.id.tv_liudong).getText().toString());

        // With no persons of this kind, the button asks in a dialog whether to add one instead of
        // opening a list.
        screen.findViewById(R.id.btn_liudong).performClick();
        assertEquals("暂无登记流动人员,是否添加新的人员信息？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        screen.findViewById(R.id.btn_changzhu).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(CkGlListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen gets its row count as display text in num and the rows as JSON in jsons.
        assertEquals("共1条", list.getStringExtra("num"));
        assertTrue(list.getStringExtra("jsons").contains("653201198503120010"));
    }

    @Test
    public void theUnitTabShowsTheUnitAndItsEmployees() throws Exception {
        // House number 1 of the same street, which has a unit registered.
        HouseOwnerInfoActivity screen = openAddress("653201001000100001", "新疆和田市古江巴格路1号");
        screen.findViewById(R.id.tv_company_info).performClick();
        idle();
        waitUntil(() -> visible(screen, R.id.tv_content).getText().toString().contains("单位名称：和田市玉都宾馆"));
        TextView employees = visible(screen, R.id.tv_on_duty_person);
        // The tab shows the unit's registered count, while the list opened below gets 2 rows.
        assertEquals("单位登记的在职人员12人", employees.getText().toString());
        assertEquals("单位信息管理", visible(screen, R.id.tv_order_company_info).getText().toString());

        employees.performClick();
        // The employee rows are fetched before the list starts, so the test waits for a started
        // activity.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(CyryglList.class.getName(), list.getComponent().getClassName());
        assertEquals("共2条", list.getStringExtra("num"));
    }
}
