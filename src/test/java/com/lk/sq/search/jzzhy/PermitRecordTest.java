/*
 * Opens the long-term and temporary permit record screens straight from a JSON intent, with no
 * search before them, and checks the days-left line, its colour, the state text and the photo.
 * Keys carry a table prefix: A000. and Y063. for a long-term permit, Y064. for a temporary one.
 */
package com.lk.sq.search.jzzhy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.search.SearchTest;
import com.lk.sq.search.jzzhy.lsjzz.LsInfoActivity;
import com.lk.sq.search.jzzhy.zsjzz.ZsInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A residence permit's record, as the permit's QR code opens it: days left and the photo. */
public class PermitRecordTest extends SearchTest {

	@Test
	public void aPermitShowsItsDaysLeftAndThePermitPhoto() throws Exception {
		// BLZT 60 is expected to read as 已领取, and the end date lies far ahead, so days remain.
		String permit = "{\"A000.RYBH\":\"RY653201000001\",\"A000.GMSFHM\":\"653101198803120316\",\"A000.XB\":\"1\","
				+ "\"A000.RYZZBH\":\"ZZ653201000012\",\"A000.HH\":\"\",\"A000.XM\":\"阿卜杜拉·艾买提\","
				+ "\"A000.HJDXZ\":\"喀什市克孜都维路18号\",\"A000.MZ\":\"05\",\"A000.HJDSSXQ\":\"653101\","
				+ "\"Y063.SSZRQ\":\"653201010100\",\"Y063.YXQSRQ\":\"20240420\",\"Y063.SJJZDXZ\":\"和田市古江巴格街道团结路12号\","
				+ "\"Y063.BLZT\":\"60\",\"Y063.YXJZRQ\":\"20991231\",\"Y063.SJJZDSSXQ\":\"653201\",\"SQGB\":\"热依拉\","
				+ "\"GBLXDH\":\"13909030001\",\"ZZDW\":\"653201010100\",\"ZZRQ\":\"20240412\"}";
		Activity record = open(ZsInfoActivity.class, new Intent(app, ZsInfoActivity.class).putExtra("jsons", permit));
		// Only the label is checked, not the count, which depends on today's date.
		assertShows("有效天数:", text(record, R.id.tv_days));
		// 0xFF0000FF is opaque blue in ARGB, the colour of a permit still valid.
		assertEquals(0xFF0000FF, ((TextView) record.findViewById(R.id.tv_days)).getCurrentTextColor());
		assertShows("办理状态：已领取", text(record, R.id.tv_content));
		// the permit photo (8 pixels wide), not the placeholder
		await(() -> ((BitmapDrawable) ((ImageView) record.findViewById(R.id.iv_profile)).getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void aPermitUnderReviewHasNoExpiryAndStillOpens() throws Exception {
		// BLZT 20 with empty start and end dates must still open and read as 审核中.
		String permit = "{\"A000.RYBH\":\"RY653201000003\",\"A000.GMSFHM\":\"653222199509210427\",\"A000.XB\":\"2\","
				+ "\"A000.RYZZBH\":\"ZZ653201000012\",\"A000.HH\":\"\",\"A000.XM\":\"古丽米拉·吐尔逊\","
				+ "\"A000.HJDXZ\":\"墨玉县喀尔赛乡3村\",\"A000.MZ\":\"05\",\"A000.HJDSSXQ\":\"653222\","
				+ "\"Y063.SSZRQ\":\"653201010100\",\"Y063.YXQSRQ\":\"\",\"Y063.SJJZDXZ\":\"和田市古江巴格街道团结路12号\","
				+ "\"Y063.BLZT\":\"20\",\"Y063.YXJZRQ\":\"\",\"Y063.SJJZDSSXQ\":\"653201\",\"SQGB\":\"热依拉\","
				+ "\"GBLXDH\":\"13909030001\",\"ZZDW\":\"\",\"ZZRQ\":\"\"}";
		Activity record = open(ZsInfoActivity.class, new Intent(app, ZsInfoActivity.class).putExtra("jsons", permit));
		assertShows("办理状态：审核中", text(record, R.id.tv_content));
	}

	@Test
	public void anExpiredTemporaryPermitSaysSince() throws Exception {
		// A temporary permit whose end date has already passed.
		String permit = "{\"Y064.RYBH\":\"RY653201000003\",\"Y064.GMSFHM\":\"653222199509210427\",\"Y064.XB\":\"2\","
				+ "\"Y064.XM\":\"古丽米拉·吐尔逊\",\"Y064.MZ\":\"05\",\"Y064.HJQH\":\"653222\",\"Y064.HJXZ\":\"墨玉县喀尔赛乡3村\","
				+ "\"Y064.JZDZSSXQ\":\"653201\",\"Y064.JZDZXZ\":\"和田市古江巴格街道团结路12号\",\"Y064.QFJG\":\"653201010100\","
				+ "\"Y064.YXQQSRQ\":\"20200105\",\"Y064.YXQJZRQ\":\"20200705\",\"SQGB\":\"热依拉\",\"GBLXDH\":\"13909030001\",\"ZXRQ\":\"\"}";
		Activity record = open(LsInfoActivity.class, new Intent(app, LsInfoActivity.class).putExtra("jsons", permit));
		assertShows("当前居住证已经过期:", text(record, R.id.tv_days));
		// 0xFFFF0000 is opaque red, against blue for a valid permit.
		assertEquals(0xFFFF0000, ((TextView) record.findViewById(R.id.tv_days)).getCurrentTextColor());
		// SQGB fills the area manager line.
		assertShows("社区干部:热依拉", text(record, R.id.tv_area_manager));
	}
}
