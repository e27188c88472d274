/*
 * Builds one FormActivity form with six rows: two text rows, a text row with a button, two choice
 * rows and a code choice row. It then reads them back as a registration screen does. Each test
 * drives a row through its views or its InputContentSelDialog and checks both the text shown and
 * what GetStringResult gives. The dialog is also checked on its own for moving the check mark, and
 * row finds rows by their place in InputBox, the order they were added.
 */
package com.lk.ui.input;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.FormActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form rows as a registration screen builds and reads them. */
@RunWith(RobolectricTestRunner.class)
public class InputFormTest {

	private FormActivity screen;
	/**
	 * The form's rows, cast to their types in the order they were added.
	 */
	private InputItemText name;
	private InputItemBtnText sfz;
	private InputItemText phone;
	private InputItemSpinner sex;
	private InputItemForCodeSpinner cxfs;
	private InputItemSpinner sfdd;

	@Before
	public void buildForm() {
		screen = Robolectric.buildActivity(FormActivity.class).setup().get();
		List<InputItemBase> items = new ArrayList<InputItemBase>();
		items.add(new InputItemText("姓名", "", true));
		items.add(new InputItemBtnText("身份证号", "", true));
		// The 3 gives this row TYPE_CLASS_PHONE input, as the first test checks.
		items.add(new InputItemText("联系电话", "", 3));
		items.add(new InputItemSpinner("性别", new String[]{"[1]男", "[2]女"}, 0, true));
		items.add(new InputItemForCodeSpinner("出行方式", new String[]{"飞机(1)", "火车(2)", "客车(3)"}));
		// This row's dialog has a text box that filters its entries.
		items.add(new InputItemSpinner("上访地点", new String[]{"和田市", "和田县", "墨玉县", "洛浦县"}, false, true));
		List<InputItemBase> rows = screen.rows(items);
		name = (InputItemText) rows.get(0);
		sfz = (InputItemBtnText) rows.get(1);
		phone = (InputItemText) rows.get(2);
		sex = (InputItemSpinner) rows.get(3);
		cxfs = (InputItemForCodeSpinner) rows.get(4);
		sfdd = (InputItemSpinner) rows.get(5);
		// Idling once lets anything the rows posted while being added run before a test starts.
		idle();
	}

	@Test
	public void textRowsGiveWhatWasTypedAndMarkRequiredNames() {
		View nameRow = row(0);
		// Opaque red (0xffff0000) marks the name of a row built with true.
		assertEquals(0xffff0000, ((TextView) nameRow.findViewById(R.id.textView1)).getCurrentTextColor());
		assertEquals("", name.GetStringResult());
		((EditText) nameRow.findViewById(R.id.editText3)).setText("古丽娜尔");
		assertEquals("古丽娜尔", name.GetStringResult());

		// ID numbers come back upper-cased and trimmed
		((EditText) row(1).findViewById(R.id.editText2)).setText(" 65320119900101123x ");
		assertEquals("65320119900101123X", sfz.GetStringResult());

		EditText phoneBox = (EditText) row(2).findViewById(R.id.editText3);
		assertEquals(InputType.TYPE_CLASS_PHONE, phoneBox.getInputType());
		phone.setInputEnable(false, false);
		assertFalse(phoneBox.isEnabled());
		phone.setInputEnable(true, false);
		assertTrue(phoneBox.isEnabled());
	}

	@Test
	public void choiceRowShowsTheChosenEntryAndGivesItsIndex() {
		TextView shown = (TextView) row(3).findViewById(R.id.input_spinner_edittext);
		assertEquals("男", shown.getText().toString());
		// The entry's bracketed prefix is dropped for display, so "[1]男" shows as 男, while the
		// result is its index, 0.
		assertEquals("0", sex.GetStringResult());

		shown.performClick();
		Dialog dialog = shownDialog();
		assertEquals("性别", text(dialog, R.id.input_select_title));
		// A single-choice row allows one pick, which the tip states.
		assertEquals("您最多可选1项", text(dialog, R.id.input_select_tip_text));
		ListView list = (ListView) dialog.findViewById(R.id.input_select_list);
		assertEquals("[2]女", ((TextView) list.getChildAt(1).findViewById(R.id.input_select_item_text)).getText().toString());
		list.getChildAt(1).performClick();
		idle();

		assertFalse(dialog.isShowing());
		assertEquals("女", shown.getText().toString());
		assertEquals("1", sex.GetStringResult());
		// The chosen indexes are also kept as a list, here only index 1.
		assertEquals(Arrays.asList(1), sex.getSelIndexList());
	}

	@Test
	public void aSingleChoiceMovesTheCheckMarkToTheTappedRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(InputContentSelDialog.KEY_TITLE, "性别");
		map.put(InputContentSelDialog.KEY_MAX_SEL_NUM, 1);
		map.put(InputContentSelDialog.KEY_LIST_ITEMS, new String[]{"[1]男", "[2]女"});
		InputContentSelDialog dialog = new InputContentSelDialog(screen, R.style.Dialog_Fullscreen, map);
		// Entry 0 starts checked, so tapping entry 1 must move the mark rather than add a second
		// one.
		dialog.setSelectedItem(0);
		dialog.show();
		ListView list = (ListView) shownDialog().findViewById(R.id.input_select_list);
		list.getChildAt(1).performClick();
		idle();

		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.input_select_item_ok).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.input_select_item_ok).getVisibility());
	}

	@Test
	public void codeRowGivesTheNameAndTheCodeInBrackets() {
		assertEquals("飞机", cxfs.getStringForName());
		// For "飞机(1)" the name is the text before the brackets and the code the text inside them.
		assertEquals("1", cxfs.getSelectItemCode());

		row(4).findViewById(R.id.colorBtn).performClick();
		ListView list = (ListView) shownDialog().findViewById(R.id.input_select_list);
		list.getChildAt(1).performClick();
		idle();

		assertEquals("火车", cxfs.getStringForName());
		assertEquals("2", cxfs.getSelectItemCode());
		// GetStringResult still gives the index: after "火车(2)" the code is 2 but the result is 1.
		assertEquals("1", cxfs.GetStringResult());
	}

	@Test
	public void searchingChoiceRowListsTheEntriesThatHoldTheTypedTextAndGivesTheChosenOnesIndex() {
		row(5).performClick();
		Dialog dialog = shownDialog();
		ListView list = (ListView) dialog.findViewById(R.id.input_select_list);
		assertEquals(4, list.getAdapter().getCount());

		((EditText) dialog.findViewById(R.id.input_text)).setText("墨玉");
		idle();
		// Typing 墨玉 leaves only 墨玉县, so it is child 0 of the filtered list.
		assertEquals(1, list.getAdapter().getCount());
		list.getChildAt(0).performClick();
		idle();

		assertFalse(dialog.isShowing());
		assertEquals("墨玉县", sfdd.getStringForName());
		// the index is the entry's place in the whole list
		assertEquals("2", sfdd.GetStringResult());
	}

	private View row(int index) {
		return ((android.view.ViewGroup) screen.findViewById(R.id.InputBox)).getChildAt(index);
	}

	private Dialog shownDialog() {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is a shown InputContentSelDialog, so a test never reads a
		// stale dialog.
		assertTrue(dialog instanceof InputContentSelDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
