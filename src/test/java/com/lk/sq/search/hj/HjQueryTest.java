/*
 * Finds residents through the form, the paged list and the record screen, and fills the form from
 * an ID card read over NFC. Photos are put on the server before the screen that shows them opens;
 * the card reader API is set before the screen is built and cleared afterwards.
 */
package com.lk.sq.search.hj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.EditText;

import com.lk.R;
import com.lk.sq.search.SearchTest;
import com.otg.idcard.OTGReadCardAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 户籍人员查询: residents of the officer's police room by ID number, name and state. */
public class HjQueryTest extends SearchTest {

	private HjQueryActivity open() {
		return open(HjQueryActivity.class, new Intent(app, HjQueryActivity.class));
	}

	@Test
	public void anIdNumberListsTheResidentAndOpensTheRecord() throws Exception {
		// The photo belongs to the resident found by the ID number typed below.
		photoOf("RY653201000101");
		HjQueryActivity form = open();
		type(form, 1, "65320119700402015X");
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);

		Activity list = next(form);
		assertEquals("姓名:买买提明·阿不都", firstLine(list, 0));
		tapRow(list, 0);
		Activity record = next(list);
		assertTrue(record instanceof HjInfoActivity);
		String details = text(record, R.id.xxinfoView);
		assertShows("与户主关系：户主", details);
		assertShows("人员状态：正常", details);
		assertShows("户籍地派出所：古江巴格派出所第一警务室", details);
		// The comparison answer is awaited first; the photo is then checked without a wait of its
		// own.
		await(() -> text(record, R.id.bdView).length() > 0);
		assertTrue(photoShown(record, R.id.personpic));
	}

	@Test
	public void aCancelledResidentIsFoundOnlyWhenAllStatesAreAskedFor() throws Exception {
		HjQueryActivity form = open();
		search(form);
		assertToast("身份证号或姓名至少输入一项");

		type(form, 2, "王志强");
		// Row 3 entry 1 finds no record for this name and opens nothing; entry 0 then lists the
		// person.
		choose(form, 3, 1);
		search(form);
		await(() -> "没有符合条件的记录，请重新查询！".equals(toast()));
		assertNull(shadowOf(form).peekNextStartedActivity());

		choose(form, 3, 0);
		search(form);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertShows("姓名:王志强", firstLine(next(form), 0));
	}

	@Test
	public void anIdCardReadByNfcFillsTheIdNumberAndTheName() throws Exception {
		// zdbh is stored in policeInfo before the screen is built.
		app.getSharedPreferences("policeInfo", Context.MODE_PRIVATE).edit().putString("zdbh", "HD508").commit();
		OTGReadCardAPI.setCard("65320119700402015X", "买买提明·阿不都");
		try {
			ActivityController<HjQueryActivity> screen = Robolectric.buildActivity(HjQueryActivity.class,
					new Intent(app, HjQueryActivity.class)).setup();
			// Delivering an NFC tech intent to the running screen makes it read the primed card.
			screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
			idle();
			assertEquals("65320119700402015X", ((EditText) row(screen.get(), 1).findViewById(R.id.editText3)).getText().toString());
			assertEquals("买买提明·阿不都", ((EditText) row(screen.get(), 2).findViewById(R.id.editText3)).getText().toString());
		} finally {
			// Clearing the card in finally keeps it from other tests even when an assertion fails.
			OTGReadCardAPI.setCard(null, null);
		}
	}
}
