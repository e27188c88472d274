/*
 * Opens the hospital list from a JSON intent, then the report summary screen, whose counts come
 * from the server, and the list of hospitals not yet reported. reports() waits for the last count
 * to be filled before any count is read.
 */
package com.lk.sq.search.jyry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lk.R;
import com.lk.sq.search.SearchTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 管辖区医院（诊所）: the hospitals of the police room, one's record, and who reported patients. */
public class HospitalTest extends SearchTest {

	/**
	 * One hospital in the officer's community; SSPCSDM is expected to show as its police station's
	 * name.
	 */
	private static final String HOSPITAL = "{\"DWBH\":\"YY653201000001\",\"DWMC\":\"和田地区人民医院\","
			+ "\"DWDZ\":\"和田市北京西路142号\",\"DWDH\":\"0903-2022451\",\"FZR\":\"热合曼·吐尔地\","
			+ "\"SSSQDM\":\"6532019Q0101\",\"SSPCSDM\":\"653201010000\"}";

	private JysbglActivity reports() throws Exception {
		JysbglActivity reports = open(JysbglActivity.class, new Intent(app, JysbglActivity.class));
		await(() -> text(reports, R.id.stn_ysb_yy).length() > 0);
		return reports;
	}

	@Test
	public void aHospitalsRecordAndTheHospitalsNotReportingToday() throws Exception {
		// showField and getName pair by index, 医院名称 with DWMC and 地址 with DWDZ, giving rows that
		// read 医院名称:<DWMC>.
		Intent hospitals = new Intent(app, JydwListhActivity.class).putExtra("num", "3").putExtra("jsons", "[" + HOSPITAL + "]")
				.putExtra("showField", new String[]{"医院名称", "地址"}).putExtra("getName", new String[]{"DWMC", "DWDZ"});
		Activity list = open(JydwListhActivity.class, hospitals);
		assertEquals("医院名称:和田地区人民医院", firstLine(list, 0));
		// Taps row 0 and then its first button, which opens the record.
		tapRow(list, 0, 0);
		String record = text(next(list), R.id.xxinfoView);
		assertTrue(record.contains("负责人：热合曼·吐尔地"));
		assertTrue(record.contains("所属派出所：和田市公安局古江巴格派出所"));

		list.findViewById(R.id.sbqkVeiw).performClick();
		assertTrue(shadowOf(list).getNextStartedActivity().getComponent().getClassName().endsWith("JysbglActivity"));
		// The started intent was only checked; a new summary screen is opened here with a plain
		// intent.
		JysbglActivity reports = reports();
		// Both pairs add up to three hospitals: 2 not reported and 1 reported, then 1 and 2.
		assertEquals("2家", text(reports, R.id.wsb_yy));
		assertEquals("1家", text(reports, R.id.ysb_yy));
		assertEquals("1家", text(reports, R.id.stn_wsb_yy));
		assertEquals("2家", text(reports, R.id.stn_ysb_yy));

		((View) reports.findViewById(R.id.wsb_yy).getParent()).performClick();
		await(() -> shadowOf(reports).peekNextStartedActivity() != null);
		Activity notReported = next(reports);
		assertEquals("共2家", text(notReported, R.id.tv_right));
		assertEquals("和田市仁和诊所", firstLine(notReported, 0));
		// Index 2 reads the second child of TextBox, since index 0 is FirstText.
		assertEquals("上报情况:未上报", line(notReported, 0, 2));
	}

	@Test
	public void aGroupWithNoHospitalsIsNotListed() throws Exception {
		// Gives every hospital a report dated today, formatted yyyyMMdd, so none is left
		// unreported.
		serverSql("INSERT INTO JYSB (DWBH, SBRQ) SELECT DWBH, FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') FROM JYDW");
		JysbglActivity reports = reports();
		assertEquals("0家", text(reports, R.id.wsb_yy));
		((View) reports.findViewById(R.id.wsb_yy).getParent()).performClick();
		assertToast("今日辖区上报就医人员医院诊所为0家");
		assertNull(shadowOf(reports).peekNextStartedActivity());
	}
}
