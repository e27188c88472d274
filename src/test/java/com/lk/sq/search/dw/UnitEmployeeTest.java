/*
 * Walks from an employee record to its unit, to that unit's staff, and on to the social-data
 * screen, each step by the record's glshbjbtn button. Lists are started from background answers,
 * so list() waits for the start and then for an adapter before any row is read. The last step
 * checks only the intent, without opening the screen.
 */
package com.lk.sq.search.dw;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.search.SearchTest;
import com.lk.sq.search.sh.ShgjxxActivity;
import com.lk.ui.baselist.BasePageListTranceDict;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An employee's record, the unit it belongs to, that unit's employees and their social data. */
public class UnitEmployeeTest extends SearchTest {

	/** An employee row as the employee search (Y003) lists it. */
	private static final String EMPLOYEE = "{\"CYRYBH\":\"CY653201000001\",\"JGBH\":\"JG653201000001\","
			+ "\"RYBH\":\"RY653201000001\",\"GMSFHM\":\"653101198803120316\",\"XM\":\"阿卜杜拉·艾买提\",\"XB\":\"1\","
			+ "\"MZ\":\"05\",\"LXDH\":\"13899561201\",\"HJDSSXQ\":\"653101\",\"HJDXZ\":\"喀什市克孜都维路18号\","
			+ "\"CYDWMC\":\"和田市玉都商贸有限公司\",\"LWXZ\":\"2\",\"CSGW\":\"销售员\",\"SGRQ\":\"20240320\",\"ZXBS\":\"0\","
			+ "\"ZXRQ\":\"\",\"CZDW\":\"653201010100\",\"CZSJ\":\"20240320100000\",\"XZQH\":\"653201\","
			+ "\"ZZXZ\":\"和田市古江巴格街道团结路12号\",\"SSZRQ\":\"653201010100\",\"SSSQ\":\"6532019Q0101\","
			+ "\"HQSJ\":\"20250110\",\"HQ_HQBS\":\"20\"}";

	/** The list a screen opened from a background thread, once its first page is shown. */
	private Activity list(Activity from) throws Exception {
		// The start happens once the request thread answers, so it may still be pending here.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity list = next(from);
		assertTrue(list instanceof BasePageListTranceDict);
		// A row can be read only after the first page has set the adapter.
		await(() -> ((ListView) list.findViewById(R.id.list_view)).getAdapter() != null);
		return list;
	}

	@Test
	public void fromAnEmployeeToTheUnitToItsEmployeesToTheirSocialData() throws Exception {
		// The photo is stored under the RYBH of EMPLOYEE, which is what lets photoShown turn true
		// below.
		photoOf("RY653201000001");
		Activity employee = open(com.lk.sq.search.cyry.CyryInfoActivity.class,
				new Intent(app, com.lk.sq.search.cyry.CyryInfoActivity.class).putExtra("jsons", EMPLOYEE));
		// LWXZ 2 in EMPLOYEE is expected to read as 合同工.
		assertShows("劳务性质：合同工", text(employee, R.id.xxinfoView));
		assertShows("所属社区：古江巴格街道第一社区", text(employee, R.id.xxinfoView));
		await(() -> photoShown(employee, R.id.imgView));

		employee.findViewById(R.id.glshbjbtn).performClick();
		Activity units = list(employee);
		assertEquals("单位名称:和田市玉都商贸有限公司", firstLine(units, 0));
		tapRow(units, 0);
		Activity unit = next(units);
		assertTrue(unit instanceof DwInfoActivity);
		assertShows("单位性质：私营有限责任（公司）", text(unit, R.id.xxinfoView));
		assertShows("核签单位：古江巴格派出所第一警务室", text(unit, R.id.xxinfoView));

		unit.findViewById(R.id.glshbjbtn).performClick();
		Activity staff = list(unit);
		// The staff list holds two rows; row 0 must be the employee first opened.
		assertEquals("2条", text(staff, R.id.top_bar_right));
		tapRow(staff, 0);
		Activity record = next(staff);
		assertTrue(record instanceof CyryInfoActivity);
		assertShows("阿卜杜拉·艾买提", text(record, R.id.xxinfoView));
		// The comparison text arrives later than the record text, hence the wait.
		await(() -> "比对无结果，非工作对象人员".equals(text(record, R.id.bdView)));

		record.findViewById(R.id.glshbjbtn).performClick();
		Intent social = shadowOf(record).getNextStartedActivity();
		assertEquals(ShgjxxActivity.class.getName(), social.getComponent().getClassName());
		assertEquals("RY653201000001", social.getStringExtra("rybh"));
		// The social screen is not opened; its intent must carry the person's RYBH and bs set to
		// cx.
		assertEquals("cx", social.getStringExtra("bs"));
	}
}
