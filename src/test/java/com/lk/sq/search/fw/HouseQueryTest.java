/*
 * Searches houses by owner ID or name together with choice rows, then opens a row's record and
 * checks its owner, house and letting sections. The form starts the list at once and the list
 * loads its page itself, so each test takes the screen right away and waits on its count.
 */
package com.lk.sq.search.fw;

import android.app.Activity;
import android.content.Intent;

import com.lk.R;
import com.lk.sq.fw.HouseDetailedActivity;
import com.lk.sq.search.SearchTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 房屋信息查询: a landlord's houses, narrowed by use and letting state, and a house's record. */
public class HouseQueryTest extends SearchTest {

	private HouseQueryActivity open() {
		return open(HouseQueryActivity.class, new Intent(app, HouseQueryActivity.class));
	}

	@Test
	public void aLandlordsLetHousesAreListedAndAHouseOpens() throws Exception {
		HouseQueryActivity form = open();
		type(form, 1, "653201196607180545");
		// Row 3 entry 2 with this owner's ID leaves two houses.
		choose(form, 3, 2);
		search(form);

		// The list is already started when search returns, so next is taken without waiting.
		Activity list = next(form);
		await(() -> "2条".equals(text(list, R.id.top_bar_right)));
		assertEquals("房主姓名:艾尔肯·吾斯曼", firstLine(list, 0));
		tapRow(list, 0);
		Activity house = next(list);
		assertTrue(house instanceof HouseDetailedActivity);
		assertShows("房主姓名：艾尔肯·吾斯曼", text(house, R.id.fzxxView));
		assertShows("房屋类别：楼房", text(house, R.id.fwxxView));
		assertShows("房屋所在地：和田市古江巴格街道团结路12号", text(house, R.id.fwxxView));
		assertShows("租赁状态：在租", text(house, R.id.czxxView));
		assertShows("出租总间数：3间", text(house, R.id.czxxView));
	}

	@Test
	public void aKindOfLettingFindsItsHouseByItsCode() throws Exception {
		HouseQueryActivity form = open();
		type(form, 2, "刘德明");
		// Row 4 entry 6 with this owner leaves one house.
		choose(form, 4, 6);
		search(form);
		Activity list = next(form);
		await(() -> "1条".equals(text(list, R.id.top_bar_right)));
		assertEquals("房主姓名:刘德明", firstLine(list, 0));
	}

	@Test
	public void theLettingStateNarrowsTheListAndAnOwnerIsRequired() throws Exception {
		HouseQueryActivity form = open();
		search(form);
		assertToast("至少输入一条查询条件");
		assertNull(shadowOf(form).peekNextStartedActivity());

		type(form, 2, "艾尔肯·吾斯曼");
		// Row 5 entry 2 narrows the same owner to one house, whose record reads 停租.
		choose(form, 5, 2);
		search(form);
		Activity list = next(form);
		await(() -> "1条".equals(text(list, R.id.top_bar_right)));
		tapRow(list, 0);
		assertShows("租赁状态：停租", text(next(list), R.id.czxxView));
	}
}
