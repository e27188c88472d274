/*
 * Searches residence permit applications by name and opens one application's list of processing
 * steps. An empty form and a mismatching state choice each end in a toast.
 */
package com.lk.sq.search.jzz;

import android.app.Activity;
import android.content.Intent;

import com.lk.R;
import com.lk.sq.search.SearchTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 居住证状态查询: the applications found and the steps one went through. */
public class JzzSearchTest extends SearchTest {

	private JzzSearchActivity open() {
		return open(JzzSearchActivity.class, new Intent(app, JzzSearchActivity.class));
	}

	@Test
	public void anApplicationIsListedWithItsStateAndItsStepsShown() throws Exception {
		JzzSearchActivity form = open();
		type(form, 1, "阿卜杜拉·艾买提");
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);

		Activity list = next(form);
		assertTrue(list instanceof JzzListhActivity);
		assertEquals("姓名:阿卜杜拉·艾买提", firstLine(list, 0));
		// Button 0 of the row opens the steps, which load before their screen starts.
		tapRow(list, 0, 0);
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		Activity steps = next(list);
		assertTrue(steps instanceof JzzZtListActivity);
		assertEquals("状态:已受理", firstLine(steps, 0));
		// Row 5 must exist, so the steps list holds at least six entries.
		assertEquals("状态:已领取", firstLine(steps, 5));
	}

	@Test
	public void aStateThatDoesNotMatchFindsNothingAndSomeConditionIsRequired() throws Exception {
		JzzSearchActivity form = open();
		search(form);
		assertToast("姓名和身份证号请至少输入一项！");

		type(form, 1, "阿卜杜拉·艾买提");
		// Row 5 entry 2 does not match this person's application.
		choose(form, 5, 2);
		search(form);
		await(() -> "查询信息为空,请更改查询条件！".equals(toast()));
		assertNull(shadowOf(form).peekNextStartedActivity());
	}
}
