/*
 * Exercises the social background menu of one person. menu() opens it with the person's number, ID
 * number, sex and a mode flag; list() taps an entry and waits for that table's paged list; a
 * tapped row opens the record's screen. In check mode ("hs") checkIn() takes a photo through a
 * played camera, types the card number and uploads, after which SHBJHQ holds the check row. The
 * location client's position is shared static state that one test clears, so the @After hook
 * restores it for every later test.
 */
package com.lk.sq.search.sh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.lk.R;
import com.lk.sq.search.SearchTest;
import com.lk.sq.search.sh.bank.BankInfoActivity;
import com.lk.sq.search.sh.bjka.BjkaInfoActivity;
import com.lk.sq.search.sh.brjz.BrjzInfoActivity;
import com.lk.sq.search.sh.btsp.BtspInfoActivity;
import com.lk.sq.search.sh.btsw.BtswInfoActivity;
import com.lk.sq.search.sh.bttp.BttpInfoActivity;
import com.lk.sq.search.sh.cjr.CjrInfoActivity;
import com.lk.sq.search.sh.gjj.GjjInfoActivity;
import com.lk.sq.search.sh.hyzk.HyzkInfoActivity;
import com.lk.sq.search.sh.jds.RsInfoActivity;
import com.lk.sq.search.sh.jsry.JsryInfoActivity;
import com.lk.sq.search.sh.mh.MhlgInfoActivity;
import com.lk.sq.search.sh.qn.QnInfoActivity;
import com.lk.sq.search.sh.rst.RstInfoActivity;
import com.lk.sq.search.sh.trq.TrqInfoActivity;
import com.lk.sq.search.sh.twb.TwbInfoActivity;
import com.lk.sq.search.sh.tx.TxInfoActivity;
import com.lk.sq.search.sh.yxds.YxdsInfoActivity;
import com.lk.sq.search.sh.zgz.ZgzInfoActivity;
import com.lk.sq.search.sh.zls.ZlsInfo;
import com.lk.ui.baselist.BasePageListSign;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.MediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 社会背景信息: the menu of a person's social-data tables, each a paged list of the person's records
 * that opens the record's screen, where a record can be checked on the spot (place, card, photo).
 */
public class ShgjxxTest extends SearchTest {

	/**
	 * The ID number every menu is opened with; the 人社厅 entry finds the person's records by it
	 * rather than by the person number.
	 */
	private static final String ID = "653101198803120316";

	/**
	 * Runs after each test because LocationClient.setLocation(null) in one test would otherwise
	 * leave later tests without a position.
	 */
	@After
	public void deviceFindsItsPositionAgain() {
		LocationClient.resetLocation();
	}

	/**
	 * xb is the person's sex, which decides on which side of a marriage the person is looked for.
	 * bs is the mode: "hs" shows the check section, while "cx" hides it, as the query-mode test
	 * shows. The person number is fixed.
	 */
	private ShgjxxActivity menu(String xb, String bs) {
		return open(ShgjxxActivity.class, new Intent(app, ShgjxxActivity.class).putExtra("rybh", "RY653201000001")
				.putExtra("sfzh", ID).putExtra("xb", xb).putExtra("bs", bs));
	}

	/** The list a menu entry opens, once its first page is shown. */
	private Activity list(ShgjxxActivity menu, int entry) throws Exception {
		pause();
		ListView entries = (ListView) menu.findViewById(R.id.list_view);
		// The entry's position is used both as position and as id. getChildAt only returns rows
		// already laid out, so entry must index a visible row.
		entries.performItemClick(entries.getChildAt(entry), entry, entry);
		Activity list = next(menu);
		assertTrue(list instanceof BasePageListSign);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// A non-null adapter is taken as the sign that the first page is shown. When nothing is
		// found it stays null, as the last step of the marriage test asserts.
		await(() -> rows.getAdapter() != null);
		return list;
	}

	/**
	 * Sends only an ACTION_UP at (0,0), with down time and event time both now. The photo and
	 * upload views are driven this way instead of by performClick.
	 */
	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** On the record's screen: a photo taken on the spot, the card number, then the upload. */
	private void checkIn(Activity record, String card) throws Exception {
		takePhoto(record);
		type(record, card);
		upload(record);
	}

	/**
	 * Confirms the photo dialog's positive choice, which must start an image capture. The camera
	 * is then played by writing a 300x400 JPEG at quality 90 to the capture intent's EXTRA_OUTPUT
	 * path. RESULT_OK is returned with no data, so the screen has to read the photo from the file
	 * it asked for.
	 */
	private static void takePhoto(Activity record) throws Exception {
		MediaScanner.install();
		touch(record.findViewById(R.id.img_hs));
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Intent camera = shadowOf(record).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream jpeg = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * Resets the toast record first, so a success toast from an earlier upload cannot satisfy the
	 * wait.
	 */
	private void upload(Activity record) throws Exception {
		ShadowToast.reset();
		touch(record.findViewById(R.id.hsBtn));
		await(() -> "核实图像采集成功！".equals(toast()));
	}

	/**
	 * Fills the card number field by its id instead of by row position.
	 */
	private static void type(Activity record, String card) {
		((android.widget.EditText) record.findViewById(R.id.card_num)).setText(card);
	}

	@Test
	public void aWaterRecordIsListedShownAndCheckedOnTheSpot() throws Exception {
		Activity list = list(menu("男", "hs"), 0);
		assertEquals("姓名:阿卜杜拉·艾买提", firstLine(list, 0));
		tapRow(list, 0);
		Activity record = next(list);
		assertTrue(record instanceof ZlsInfo);
		assertShows("区划：和田市", text(record, R.id.ryxxView));
		assertShows("水卡卡号：6532010318826", text(record, R.id.qtxxView));
		// Lets the screen obtain the device position before the X coordinate is read.
		idle();
		assertEquals("79.922654", text(record, R.id.zb_x));

		checkIn(record, "6532010318826");
		// HCLY differs per table: 01 for this water table, 06 for marriages. GLBH holds the
		// record's key and RYBH the person number menu() was given.
		assertEquals("01", db("SELECT HCLY FROM SHBJHQ"));
		assertEquals("WY653201000001", db("SELECT GLBH FROM SHBJHQ"));
		assertEquals("RY653201000001", db("SELECT RYBH FROM SHBJHQ"));
		assertEquals("6532010318826", db("SELECT ZJKH FROM SHBJHQ"));
		// X and Y are joined in one read, so the stored place must match the position shown on the
		// screen.
		assertEquals("79.922654,37.114278", db("SELECT X || ',' || Y FROM SHBJHQ"));
		assertEquals("U0001/6532019Q0101", db("SELECT DJR || '/' || DJDW FROM SHBJHQ"));
		// The photo column must hold bytes, not just a row.
		assertTrue(Integer.parseInt(db("SELECT LENGTH(ZP) FROM SHBJHQ")) > 0);
		// the form is cleared for the next check
		assertEquals("", text(record, R.id.card_num));
	}

	@Test
	public void eachTableIsAskedForThePersonsRecordsAndOpensItsScreen() throws Exception {
		ShgjxxActivity menu = menu("男", "hs");
		// Entries are picked by position: 2 is the cable television table, 3 a table whose third
		// line shows an opening date, and 11 the 人社厅 table.
		Activity cable = list(menu, 2);
		tapRow(cable, 0);
		Activity record = next(cable);
		assertTrue(record instanceof YxdsInfoActivity);
		assertShows("有线电视卡号：YX8653201004417", text(record, R.id.qtxxView));

		assertEquals("开户时间:20240317", line(list(menu, 3), 0, 2));

		// 人社厅 by the ID number, not the person's number
		assertEquals("姓名:阿卜杜拉·艾买提", firstLine(list(menu, 11), 0));
	}

	@Test
	public void aMarriageIsFoundByTheSpouseOfThePersonsSexAndCheckedWithThePersonsKeys() throws Exception {
		// With sex 男, entry 5 lists marriages in which the person is the husband.
		Activity husband = list(menu("男", "hs"), 5);
		assertEquals("男方姓名:阿卜杜拉·艾买提", firstLine(husband, 0));
		tapRow(husband, 0);
		Activity record = next(husband);
		assertTrue(record instanceof HyzkInfoActivity);
		idle();
		checkIn(record, "J653101-2015-004512");
		assertEquals("06", db("SELECT HCLY FROM SHBJHQ"));
		// The marriage check stores the person's own keys, not the spouse's, under RYBH and GLBH.
		assertEquals("RY653201000001/WY653201000001", db("SELECT RYBH || '/' || GLBH FROM SHBJHQ"));

		// the screen finds its place again for a next check, whose photo is replaced by a chosen picture
		idle();
		// A camera photo is set first, so the picked picture below must replace it.
		takePhoto(record);
		File picture = new File(app.getCacheDir(), "picture.jpg");
		try (FileOutputStream jpeg = new FileOutputStream(picture)) {
			Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		touch(record.findViewById(R.id.img_hs));
		idle();
		// The dialog's negative choice opens the gallery. The picked file's uri is returned, then
		// a crop screen is started, and its result carries the cropped file's path, here the same
		// small picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		Intent gallery = shadowOf(record).getNextStartedActivity();
		shadowOf(record).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(record).getNextStartedActivity();
		shadowOf(record).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
		upload(record);
		// A stored photo of exactly the picked file's length shows the upload used the 30x40
		// picture and not the 300x400 camera photo.
		assertEquals("1", db("SELECT COUNT(*) FROM SHBJHQ WHERE LENGTH(ZP) = " + picture.length()));

		// as a wife she is looked for among the wives
		pause();
		// Opened by hand rather than through list(), which would wait for an adapter that an empty
		// result never sets.
		ShgjxxActivity asWife = menu("女", "hs");
		ListView entries = (ListView) asWife.findViewById(R.id.list_view);
		entries.performItemClick(entries.getChildAt(5), 5, 5);
		Activity wives = next(asWife);
		await(() -> "查询信息为空,请更换查询条件！".equals(toast()));
		assertNull(((ListView) wives.findViewById(R.id.list_view)).getAdapter());
	}

	@Test
	public void queryModeHidesTheCheckAndACheckNeedsAPlaceAndAPhoto() throws Exception {
		// An empty JSON record is enough to build the screen and check that query mode hides the
		// check section.
		Intent query = new Intent(app, ZlsInfo.class).putExtra("bs", "cx").putExtra("jsons", "{}");
		assertEquals(View.GONE, open(ZlsInfo.class, query).findViewById(R.id.xxhsLayout).getVisibility());

		Activity record = list(menu("男", "hs"), 0);
		tapRow(record, 0);
		Activity water = next(record);
		idle();
		// Uploading before any photo is taken is refused with a toast.
		touch(water.findViewById(R.id.hsBtn));
		assertToast("图像不能为空！");

		// Without a position the next record screen reports the GPS failure, and an upload then
		// stops at the missing X coordinate before writing any check row.
		LocationClient.setLocation(null);
		tapRow(record, 0);
		Activity nowhere = next(record);
		idle();
		assertToast("当前设备获取GPS坐标失败！");
		touch(nowhere.findViewById(R.id.hsBtn));
		assertToast("坐标X不能为空！");
		assertNull(db("SELECT HCLY FROM SHBJHQ"));
	}

	/** The device's media provider, asked for a picture deleted since it was chosen: no rows. */
	public static class PictureGone extends MediaScanner {
		/**
		 * Kept from the latest query, so the test can check afterwards that the screen closed the
		 * cursor.
		 */
		static Cursor answered;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// An empty cursor with the requested columns answers for a picture that no longer
			// exists.
			return answered = new MatrixCursor(projection);
		}
	}

	@Test
	public void aChosenPictureTheGalleryNoLongerHasIsRefused() throws Exception {
		Robolectric.setupContentProvider(PictureGone.class, MediaStore.AUTHORITY);
		Activity funds = list(menu("男", "hs"), 7);
		tapRow(funds, 0);
		Activity fund = next(funds);
		assertTrue(fund instanceof GjjInfoActivity);
		// The fund screen comes from a real list. The other screens are opened directly in check
		// mode with an empty record, which is enough to reach their photo control.
		List<Activity> records = new ArrayList<>(Collections.singletonList(fund));
		for (Class<? extends Activity> screen : Arrays.asList(BtspInfoActivity.class, GjhsInfo.class,
				BankInfoActivity.class, BjkaInfoActivity.class, BrjzInfoActivity.class, BtswInfoActivity.class,
				BttpInfoActivity.class, CjrInfoActivity.class, HyzkInfoActivity.class,
				com.lk.sq.search.sh.jds.CsInfoActivity.class, RsInfoActivity.class,
				com.lk.sq.search.sh.jls.CsInfoActivity.class, JsryInfoActivity.class, MhlgInfoActivity.class,
				QnInfoActivity.class, RstInfoActivity.class, TrqInfoActivity.class, TwbInfoActivity.class,
				TxInfoActivity.class, YxdsInfoActivity.class, ZgzInfoActivity.class, ZlsInfo.class)) {
			records.add(open(screen, new Intent(app, screen).putExtra("bs", "hs").putExtra("jsons", "{}")));
		}
		// Each screen must refuse the vanished picture with a toast, close the cursor it got, and
		// start no crop screen.
		for (Activity record : records) {
			ShadowToast.reset();
			touch(record.findViewById(R.id.img_hs));
			idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
			Intent gallery = shadowOf(record).getNextStartedActivity();
			shadowOf(record).receiveResult(gallery, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/999")));
			assertToast("没有找到图片");
			assertTrue(PictureGone.answered.isClosed());
			assertNull(shadowOf(record).getNextStartedActivity());
		}
	}
}
