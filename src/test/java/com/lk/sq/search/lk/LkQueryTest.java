/*
 * Runs the flow person search by name, by ID checks and by a scanned address code, and opens a
 * match's record with its comparison and photo. Input is checked on the form, so refused
 * conditions leave a toast and no started screen. scan() hands the form the scanner's result in
 * the same way the scanner would.
 */
package com.lk.sq.search.lk;

import android.app.Activity;
import android.content.Intent;

import com.lk.R;
import com.lk.sq.search.SearchTest;
import com.lk.ui.list.BaseList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 流动人员查询: the conditions, the list of matches and a flow person's record. */
public class LkQueryTest extends SearchTest {

	private LkQueryActivity open() {
		return open(LkQueryActivity.class, new Intent(app, LkQueryActivity.class));
	}

	@Test
	public void aNameListsTheFlowPersonAndOpensTheRecordWithPhotoAndComparison() throws Exception {
		photoOf("RY653201000001");
		LkQueryActivity form = open();
		type(form, 2, "阿卜杜拉·艾买提");
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);

		Activity list = next(form);
		assertTrue(list instanceof BaseList);
		assertEquals("共1条", text(list, R.id.top_bar_right));
		assertEquals("姓名:阿卜杜拉·艾买提", firstLine(list, 0));
		tapRow(list, 0);

		Activity record = next(list);
		assertTrue(record instanceof LkInfoActivity);
		assertShows("民族：维吾尔族", text(record, R.id.jbinfoView));
		String details = text(record, R.id.xxinfoView);
		assertShows("户籍区划：喀什市", details);
		assertShows("注销标识：正常", details);
		assertShows("操作单位：古江巴格派出所第一警务室", details);
		await(() -> text(record, R.id.bdView).length() > 0);
		// The exact comparison result is checked only after some text is shown.
		assertEquals("比对无结果，非重点人员", text(record, R.id.bdView));
		assertTrue(photoShown(record, R.id.personpic));
	}

	@Test
	public void conditionsAreCheckedBeforeAskingAndANoMatchSaysSo() throws Exception {
		LkQueryActivity form = open();
		search(form);
		assertToast("身份证号或姓名至少输入一项");

		// Only the last digit differs from the valid number below, and the form refuses it before
		// asking the server.
		type(form, 1, "653101198803120317");
		search(form);
		assertToast("身份证无效，不是合法的身份证号码。");
		assertNull(shadowOf(form).peekNextStartedActivity());

		// the right number, but 女 as sex: the flow person is a man
		type(form, 1, "653101198803120316");
		choose(form, 4, 2);
		search(form);
		await(() -> "查询信息为空,请更改查询条件！".equals(toast()));
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	@Test
	public void anAddressCodeListsThePeopleLivingThere() throws Exception {
		LkQueryActivity form = open();
		// The code is an address, an @ and a code; the part before @ fills row 0.
		scan(form, "和田市古江巴格街道团结路12号@ZZ653201000012");
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Activity list = next(form);
		assertEquals("共2条", text(list, R.id.top_bar_right));
		assertEquals("和田市古江巴格街道团结路12号", ((android.widget.EditText) row(form, 0).findViewById(R.id.editText3)).getText().toString());

		scan(form, "ZZ653201000012");
		// Without an @ the form rejects the code.
		assertToast("二维码扫描内容格式不正确！");
	}

	/** Taps the address row, which opens the QR scanner, and gives the scanner's answer back. */
	private static void scan(Activity form, String code) {
		android.view.View box = row(form, 0).findViewById(R.id.editText3);
		long now = android.os.SystemClock.uptimeMillis();
		// An ACTION_UP touch on the address box is what starts the scanner.
		box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		Intent scanner = shadowOf(form).getNextStartedActivity();
		assertEquals("com.zbar.lib.EwmTestActivity", scanner.getComponent().getClassName());
		// Hands the scanner's answer back as RESULT_OK with the text in the result extra.
		shadowOf(form).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
	}
}
