/*
 * Walks the residence permit flow. The person search starts a list, and choosing a row either
 * starts the application form or shows a refusal dialog; the form then saves to the server tables.
 * The helpers chain in that order: lookUp returns the intent the search started, choose opens the
 * list from it and taps the first row, and chooseAGonePicture checks that a picture missing from
 * the gallery is refused. The last test opens the application list directly and checks the record
 * screen it leads to.
 */
package com.lk.sq.jzzgl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.AreaTest;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.sq.search.sh.ShgjxxTest;
import com.lk.ui.dialog.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Applying for a residence permit for a floating person of the community, and its record. */
public class ResidencePermitTest extends AreaTest {

    @Before
    public void loggedIn() {
        // Runs before each test, so every screen below opens with a logged-in session.
        login();
    }

    /** The officer looks the person up by name; answers the list screen started. */
    private Intent lookUp(String name) throws Exception {
        PersonRetirerActivity search = open(PersonRetirerActivity.class, new Intent());
        type(search, 1, name);
        search.findViewById(R.id.tv_search).performClick();
        // The search answers asynchronously, so the test waits for a started activity; next
        // returns null when nothing has started yet.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
        return next(search);
    }

    /** Chooses the first person of the list; answers the list screen. */
    private PersonRetirerList choose(Intent listing) throws Exception {
        PersonRetirerList list = open(PersonRetirerList.class, listing);
        // Row 0 is the first person. TableTextBox is tapped first, then the first child of
        // ContentBox, and that second tap leads on to the form or to the refusal dialog.
        android.view.View row = listRow((ListView) list.findViewById(R.id.list_view), 0);
        row.findViewById(R.id.TableTextBox).performClick();
        ((android.view.ViewGroup) row.findViewById(R.id.ContentBox)).getChildAt(0).performClick();
        return list;
    }

    /** Chooses a picture the gallery no longer has: refused, and no crop screen starts. */
    private void chooseAGonePicture(Activity form) {
        // Registers a media provider that lacks the picture, so the gallery result below points at
        // nothing.
        Robolectric.setupContentProvider(ShgjxxTest.PictureGone.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.glshbjbtn).performClick();
        // The negative button of the dialog shown by the photo button starts the picker, and
        // receiveResult answers that picker's intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        org.robolectric.Shadows.shadowOf(form).receiveResult(next(form),
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/999")));
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
        // No crop screen may start after the refusal, so there is nothing left to take.
        assertNull(next(form));
    }

    @Test
    public void applicationIsFiledWithTheChoicesAndThePersonsPhoto() throws Exception {
        // Gives the person a stored photo marked xczp by copying an existing permit photo on the
        // server, so the later byte comparison has a known source.
        serverSql("INSERT INTO RYZP (RYBH, ZJHM, ZPBS, ZP) VALUES ('653201010000202611150000000101', '653222199203151225', 'xczp', "
                + "(SELECT JZZZP FROM JZZSQ WHERE SFZH = '653224199506083410'))");
        PersonRetirerList list = choose(lookUp("阿依努尔·热合曼"));
        // A person with no pending application leads straight to the form, with the person number
        // passed as rybh.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent apply = next(list);
        assertEquals("653201010000202611150000000101", apply.getStringExtra("rybh"));

        JzzAddActivity form = open(JzzAddActivity.class, apply);
        ImageView photo = (ImageView) form.findViewById(R.id.imgView);
        // The photo loads in the background, so the test waits until it has become a bitmap.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(((TextView) form.findViewById(R.id.xxinfoView)).getText().toString()
                .startsWith("身份证号：653222199203151225\n姓名：阿依努尔·热合曼\n性别：女"));
        ((Spinner) form.findViewById(R.id.yxqlxSpn)).setSelection(2);
        ((Spinner) form.findViewById(R.id.jzfsSpn)).setSelection(2);
        // A refused picture must leave the loaded photo in place, as the byte comparison after
        // saving shows.
        chooseAGonePicture(form);
        form.findViewById(R.id.saveBut).performClick();
        // The form finishing is the signal that the save is done and the tables can be read.
        waitUntil(form::isFinishing);

        assertEquals("居住证申请成功！", ShadowToast.getTextOfLatestToast());
        // Selection 2 in both spinners is stored as code 3 for YXQLX and JZFS, while SQLX 1, ZPBS
        // cx and BLZT 10 are set by the form for a new application.
        assertEquals("阿依努尔·热合曼 3 3 1 cx 10 6532019Q0101 653201010100", value("SELECT XM || ' ' || YXQLX || ' ' || JZFS || ' ' || SQLX"
                + " || ' ' || ZPBS || ' ' || BLZT || ' ' || CZDW || ' ' || SSZRQ FROM JZZSQ WHERE SFZH = '653222199203151225'"));
        // Compares the hex forms of the blobs, so the permit photo must equal the stored person
        // photo byte for byte.
        assertEquals(value("SELECT RAWTOHEX(ZP) FROM RYZP WHERE RYBH = '653201010000202611150000000101'"),
                value("SELECT RAWTOHEX(JZZZP) FROM JZZSQ WHERE SFZH = '653222199203151225'"));
    }

    @Test
    public void personWhoseApplicationWaitsCannotApplyAgain() throws Exception {
        PersonRetirerList list = choose(lookUp("麦麦提·艾力"));
        // This person already has an application under review, so choosing them shows a
        // CustomDialog instead of starting the form.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该人员已申请居住证，办理状态：审核中，不能重复申请！",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Nothing may have started from the list.
        assertEquals(null, next(list));
    }

    @Test
    public void personNotInTheCommunityIsOfferedTheRegistration() throws Exception {
        PersonRetirerActivity search = open(PersonRetirerActivity.class, new Intent());
        type(search, 1, "布阿依谢姆·阿卜杜拉");
        search.findViewById(R.id.tv_search).performClick();
        // With no flow person record in the area, the search offers a registration instead of
        // showing a list.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("辖区内暂无该人员流动人员信息,是否登记新的人员？",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Confirming the offer starts the flow person registration form.
        assertEquals(LkAddActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void searchNeedsAnIdNumberOrAName() {
        PersonRetirerActivity search = open(PersonRetirerActivity.class, new Intent());
        // Both the ID number row and the name row are left empty.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("身份证号或姓名至少输入一项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationOfTheListShowsItsRecord() throws Exception {
        // One row in the server's shape; the photo field carries the value read from the server,
        // so the record screen has real image data to show.
        String rows = "[{\"JZZSLBH\":\"JZZ653201202611200001\",\"XM\":\"麦麦提·艾力\",\"SFZH\":\"653224199506083410\",\"XB\":\"1\",\"MZ\":\"05\","
                + "\"CSRQ\":\"19950608\",\"HJDSSXQ\":\"653224\",\"HJDXZ\":\"新疆维吾尔自治区和田地区洛浦县多鲁乡2村\",\"SJJZDSSXQ\":\"653201\","
                + "\"SJJZDXZ\":\"新疆维吾尔自治区和田市古江巴格街道加买路7号\",\"LXDH\":\"13899003344\",\"SQLX\":\"1\",\"YXQLX\":\"3\",\"JZSY\":\"1\","
                + "\"JZFS\":\"4\",\"JZCS\":\"4\",\"JZZZP\":\"" + value("SELECT JZZZP FROM JZZSQ WHERE SFZH = '653224199506083410'") + "\",\"BLZT\":\"20\"}]";
        // showField and getName pair up by position, so the label 姓名 shows the XM value, as the
        // first row's text 姓名: confirms.
        JzzListhActivity list = open(JzzListhActivity.class, new Intent().putExtra("num", "共1条")
                .putExtra("showField", new String[]{"姓名", "身份证号码", "办理状态"})
                .putExtra("getName", new String[]{"XM", "SFZH", "BLZTMC"}).putExtra("jsons", rows));
        android.view.View row = listRow((ListView) list.findViewById(R.id.list_view), 0);
        assertEquals("姓名:麦麦提·艾力", ((TextView) row.findViewById(R.id.FirstText)).getText().toString());
        row.findViewById(R.id.TableTextBox).performClick();
        ((android.view.ViewGroup) row.findViewById(R.id.ContentBox)).getChildAt(0).performClick();

        JzzUpActivity record = open(JzzUpActivity.class, next(list));
        // BLZT 20 is shown as 审核中 at the head of the record.
        assertTrue(((TextView) record.findViewById(R.id.xxinfoView)).getText().toString().startsWith("办理状态：审核中\n"));
        // Codes turn back into spinner entries: YXQLX 3 selects 一年 and JZFS 4 selects 借住.
        assertEquals("一年", ((Spinner) record.findViewById(R.id.yxqlxSpn)).getSelectedItem());
        assertEquals("借住", ((Spinner) record.findViewById(R.id.jzfsSpn)).getSelectedItem());
        assertNotNull(((ImageView) record.findViewById(R.id.imgView)).getDrawable());
        // The record screen refuses a missing picture the same way the form does.
        chooseAGonePicture(record);
    }
}
