/*
 * Works the unit search form and checks either the list it opens or the toast it leaves; the form
 * is used only after the server's choices have loaded.
 */
package com.lk.sq.search.dw;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.dw.DwListActivity;
import com.lk.sq.search.SearchTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 单位查询: units of the officer's police room by part of their name, and by state. */
public class DwSearchTest extends SearchTest {

	private DwSearchActivity open() throws Exception {
		DwSearchActivity form = open(DwSearchActivity.class, new Intent(app, DwSearchActivity.class));
		// the 经济性质 choices come from the server's code table
		await(() -> "请选择".equals(((TextView) row(form, 3).findViewById(R.id.input_spinner_edittext)).getText().toString()));
		// Returned only once row 3 shows 请选择; await gives up after 200 rounds of 25 ms, about 5 s
		// of sleep, and fails the test.
		return form;
	}

	@Test
	public void partOfANameListsTheUnit() throws Exception {
		DwSearchActivity form = open();
		// Only part of the name is typed, and the unit listed has a longer full name.
		type(form, 1, "玉都商贸");
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);

		Activity list = next(form);
		assertTrue(list instanceof DwListActivity);
		assertEquals("共1条", text(list, R.id.top_bar_right));
		assertEquals("单位名称:和田市玉都商贸有限公司", firstLine(list, 0));
	}

	@Test
	public void cancelledUnitsAreFoundOnlyAsCancelledAndANameOrOwnerIsRequired() throws Exception {
		DwSearchActivity form = open();
		// An empty form is refused before any request, since neither name nor legal person is
		// filled.
		search(form);
		assertToast("单位名称和法人代表至少填写一项");

		type(form, 2, "马建军");
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Activity open = next(form);
		assertEquals("共1条", text(open, R.id.top_bar_right));
		assertEquals("单位名称:和田市昆仑餐饮店", firstLine(open, 0));

		// Row 5 entry 2, with the same owner, lists a different unit in place of the first.
		choose(form, 5, 2);
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("单位名称:和田市天马汽修部", firstLine(next(form), 0));

		type(form, 2, "努尔");
		search(form);
		await(() -> "查询信息为空,请更换查询条件！".equals(toast()));
		// next consumed the earlier starts, so any intent seen here could only come from this last
		// search.
		assertNull(shadowOf(form).peekNextStartedActivity());
	}
}
