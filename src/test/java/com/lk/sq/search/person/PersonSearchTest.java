/*
 * Drives the local person search from the form to the result list, then follows the two row
 * actions of the first result. The management action opens the person's record, whose watch-list
 * comparison is awaited and must be shown in red. The cancel action fills the cancellation form,
 * submits it, then checks the person's Y002 row and the confirmation dialog. listOf is the shared
 * first half of both paths.
 */
package com.lk.sq.search.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.SearchTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 本地人员查询: a flow person found, managed (record, watch-list comparison) and cancelled. */
public class PersonSearchTest extends SearchTest {

	/**
	 * Waits until some activity has been started before taking it, because the search answers
	 * later than the click. It fails the test, rather than returning, when the started screen is
	 * not the person list.
	 */
	private Activity listOf(String idNumber) throws Exception {
		PersonSearchActivity form = open(PersonSearchActivity.class, new Intent(app, PersonSearchActivity.class));
		type(form, 0, idNumber);
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Activity list = next(form);
		assertTrue(list instanceof PersonListActivity);
		return list;
	}

	@Test
	public void managingOpensTheRecordWithTheWatchListHit() throws Exception {
		Activity list = listOf("410102197906050116");
		assertEquals("姓名:张建华", firstLine(list, 0));
		tapRow(list, 0, 0);
		Activity record = next(list);
		assertTrue(record instanceof PersonInfoActivity);
		assertShows("婚姻状况：已婚", text(record, R.id.xxinfoView));
		assertShows("户籍区划：河南省", text(record, R.id.xxinfoView));
		// The comparison line is filled in after the record text, so the test waits for it before
		// reading it. 0xFFFF0000 is opaque red in ARGB.
		await(() -> text(record, R.id.bdView).length() > 0);
		assertEquals("比对结果：在册重点关注人员，请核实身份后报所属派出所", text(record, R.id.bdView));
		assertEquals(0xFFFF0000, ((TextView) record.findViewById(R.id.bdView)).getCurrentTextColor());
	}

	@Test
	public void cancellingMarksTheFlowPersonCancelled() throws Exception {
		Activity list = listOf("410102197906050116");
		tapRow(list, 0, 1);
		Activity cancel = next(list);
		assertTrue(cancel instanceof PersonZxActivity);
		choose(cancel, 0, 1);
		choose(cancel, 1, 1);
		pause();
		cancel.findViewById(R.id.top_bar_right).performClick();
		await(cancel::isFinishing);

		// All three reads use the same person number: the cancellation flag, the chosen category
		// and the logged-in operator.
		assertEquals("1", db("SELECT ZXBS FROM Y002 WHERE RYBH = 'RY653201000002'"));
		assertEquals("2", db("SELECT ZXLB FROM Y002 WHERE RYBH = 'RY653201000002'"));
		assertEquals("U0001", db("SELECT CZR FROM Y002 WHERE RYBH = 'RY653201000002'"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("流动人员注销成功", shadowOf(done).getMessage().toString());
	}
}
