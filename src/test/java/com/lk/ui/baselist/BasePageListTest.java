/*
 * Opens BasePageList on table G012 against the test server. The intent extras carry the where
 * clause, the fields to fetch, the labels and fields to show, and the detail screen's class. The
 * first page holds 10 rows, and scrolling to the end and stopping loads the remaining 2. A further
 * scroll to the end toasts and removes the scroll listener, while a where clause that matches
 * nothing leaves the list with no adapter.
 */
package com.lk.ui.baselist;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A unit's visitor list, paged from /ybss/searchListForPage.action as XqfkListActivity opens it. */
public class BasePageListTest extends ServerTest {

	private BasePageList list;
	private ListView listView;

	@Test
	public void pagesOnScrollingToTheEndUntilTheTotalIsShown() throws Exception {
		open("JGBH='6532010001' order by JGFKBH");
		await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 10);
		// The top bar's right button counts the rows loaded so far.
		assertEquals("10条", rightButton());
		assertEquals("姓名:阿不都热依木", firstLine(0));

		scrollToEndAndStop();
		await(() -> listView.getAdapter().getCount() == 12);
		assertEquals("12条", rightButton());
		assertEquals("姓名:吐尔逊", firstLine(11));

		scrollToEndAndStop();
		assertEquals("已经到达最后一条数据", ShadowToast.getTextOfLatestToast());
		// Once the total is reached the list drops its scroll listener, so later scrolls ask for
		// no more pages.
		assertNull(shadowOf(listView).getOnScrollListener());

		// a row opens the detail screen with that row's record
		listView.getChildAt(listView.getChildCount() - 1).findViewById(R.id.TableTextBox).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("com.lk.sq.xqfk.XqfkInfoActivity", detail.getComponent().getClassName());
		// The started intent carries the tapped row's whole record as JSON in "jsons", so its
		// JGFKBH tells which row was opened.
		assertEquals("FK0012", new JSONObject(detail.getStringExtra("jsons")).getString("JGFKBH"));
	}

	@Test
	public void noMatchingRecordsAsksForOtherConditions() throws Exception {
		open("JGBH='6532019999'");
		await(() -> "查询信息为空,请更换查询条件！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(listView.getAdapter());
	}

	private void open(String where) {
		Intent intent = new Intent(app, BasePageList.class);
		intent.putExtra("tableName", "G012");
		intent.putExtra("whereStr", where);
		intent.putExtra("searchStr", "VISITORNAME,SEX,NATION,IDCARD,ADDRESS,TELPHONE,"
				+ "REASONS,CHECKINTIME,CHECKOUTTIME,CARNUM,JGFKBH,CZSJ");
		intent.putExtra("showField", new String[]{"姓名", "身份证号码", "进入时间", "出去时间"});
		// Labels and field names pair by position, as the first line "姓名:阿不都热依木" shows: label,
		// colon, value of VISITORNAME.
		intent.putExtra("getName", new String[]{"VISITORNAME", "IDCARD", "CZSJ", "CHECKOUTTIME"});
		intent.putExtra("className", "com.lk.sq.xqfk.XqfkInfoActivity");
		list = Robolectric.buildActivity(BasePageList.class, intent).setup().get();
		listView = (ListView) list.findViewById(R.id.list_view);
	}

	/** Moves the last row into view and lets the list come to rest, as a finger would. */
	private void scrollToEndAndStop() {
		listView.setSelection(listView.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The stop is reported straight to the list's own listener, which is what asks for the
		// next page.
		shadowOf(listView).getOnScrollListener()
				.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private String rightButton() {
		return ((Button) list.findViewById(R.id.top_bar_right)).getText().toString();
	}

	private String firstLine(int position) {
		return ((TextView) listView.getAdapter().getView(position, null, listView)
				.findViewById(R.id.FirstText)).getText().toString();
	}

	/** Lets the request thread answer and the screen handle the answer. */
	private static void await(Callable<Boolean> shown) throws Exception {
		// Tries at most 200 rounds of 25 ms, about five seconds, idling the main looper after each
		// sleep so posted answers get handled. The last assert fails if the condition never held.
		for (int i = 0; i < 200 && !shown.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown.call());
	}
}
