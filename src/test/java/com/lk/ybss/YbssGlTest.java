/*
 * Checks YbssGlActivity, which takes an address row as JSON in the jsons extra and loads the house
 * at that address into its text views. On the person tab it shows a count of persons for each
 * kind, with a 人 suffix. An address without a house keeps the house registration layout visible.
 */
package com.lk.ybss;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 实有房屋-人员-单位管理: the house at an address and the persons who live there. */
public class YbssGlTest extends LoggedInTest {

    @Test
    public void theHouseAndItsPersonsAreShown() throws Exception {
        // the address row as the address search hands it (YbssAdressSearch's columns)
        String jsons = "{\"ZZBH\":\"653201001000800001\",\"DZXZ\":\"新疆和田市古江巴格路8号\",\"JLX\":\"653201007\","
                + "\"XZJD\":\"古江巴格街道\",\"JWH\":\"古江巴格街道第一社区\",\"SSSQ\":\"6532019Q0101\",\"SSXQ\":\"653201\","
                + "\"MPH\":\"8\",\"MPHZ\":\"号\",\"ZLQZ\":\"\",\"ZLHZ\":\"\",\"DYH\":\"\",\"SHHZ\":\"\",\"MPQZ\":\"\",\"FHHZ\":\"\","
                + "\"ZLH\":\"\",\"SH\":\"\",\"FSXZ\":\"\",\"FH\":\"\",\"JWZRQ\":\"653201010100\"}";
        YbssGlActivity screen = open(YbssGlActivity.class, new Intent().putExtra("jsons", jsons));
        TextView house = (TextView) screen.findViewById(R.id.fwwzxxview);
        // The owner line appears only after the house has loaded, so the test waits for it before
        // checking the area.
        waitUntil(() -> house.getText().toString().contains("房主：艾买提·吐尔逊"));
        assertTrue(house.getText().toString().contains("房屋面积：120平米"));

        screen.findViewById(R.id.ryxxdjView).performClick();
        TextView residents = (TextView) screen.findViewById(R.id.jzckView);
        TextView floating = (TextView) screen.findViewById(R.id.jzlkView);
        // Each count ends in 人 only once it has loaded, so the wait checks the suffix rather than
        // the number.
        waitUntil(() -> residents.getText().toString().endsWith("人") && floating.getText().toString().endsWith("人"));
        assertEquals("1人", residents.getText().toString());
        assertEquals("0人", floating.getText().toString());
        // The third count is waited for, but its value is not checked.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.jzjwView)).getText().toString().endsWith("人"));
    }

    @Test
    public void anAddressWithoutAHouseKeepsItsRegistrationOnTheHouseTab() throws Exception {
        // Only ZZBH and DZXZ are given here, fewer fields than the search hands over, and the
        // screen still opens with them.
        YbssGlActivity screen = open(YbssGlActivity.class, new Intent()
                .putExtra("jsons", "{\"ZZBH\":\"653201001000100001\",\"DZXZ\":\"新疆和田市古江巴格路1号\"}"));
        View register = screen.findViewById(R.id.fwxxdjLayout);
        waitUntil(() -> register.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.fwxxView).performClick();
        // Tapping the house tab again does not hide the registration layout.
        assertEquals(View.VISIBLE, register.getVisibility());
    }
}
