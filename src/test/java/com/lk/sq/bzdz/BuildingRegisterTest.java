/*
 * Tests the building census while logged in as the area's officer. The query screen chooses a kind
 * and a street and starts a list with the matches as JSON; its top-bar button starts the register
 * form with the streets. The register form starts GpsService, which the tests build and run
 * themselves, after enabling the GPS provider so the coordinates fill in. Unit and
 * underground-floor layouts come back as activity results with codes 1 and 2. Saving writes a D001
 * row and starts the building's photo screen with its key and coordinates.
 */
package com.lk.sq.bzdz;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.ljq.activity.GpsService;
import com.lk.R;
import com.lk.sq.AreaTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The building census: finding the community's buildings, registering one with its position and units. */
public class BuildingRegisterTest extends AreaTest {

    @Before
    public void loggedIn() {
        login();
    }

    /**
     * Sets the text of a form field found by its view id; the register form uses plain fields, not
     * the InputBox rows.
     */
    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void buildingsAreFoundByTheirKind() throws Exception {
        BzdzQueryActivity query = open(BzdzQueryActivity.class, new Intent());
        waitUntil(() -> !shown(query, 6).isEmpty());
        choose(query, 4, "平房");
        choose(query, 6, "加买路");
        assertEquals("平房", shown(query, 4));
        row(query, 7).findViewById(R.id.btnSearch1).performClick();
        // The search answer arrives asynchronously, so the test waits until the query screen has
        // started its list.
        waitUntil(() -> shadowOf(query).peekNextStartedActivity() != null);
        JSONArray found = new JSONArray(next(query).getStringExtra("jsons"));
        assertEquals(1, found.length());
        assertEquals("加买路7号院", found.getJSONObject(0).getString("JZWMC"));
        assertEquals("20261106", found.getJSONObject(0).getString("DJRQ"));

        // The register tap comes soon after the search tap and would be ignored inside the
        // half-second guard, so the test sleeps past it.
        Thread.sleep(600);
        query.findViewById(R.id.top_bar_right).performClick();
        Intent register = next(query);
        assertEquals(BzdzAddActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getStringExtra("jsonStr").contains("团结路"));
    }

    @Test
    public void buildingIsRegisteredWithItsPositionAndGoesOnToItsPhoto() throws Exception {
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String streets = "{\"JLX\":[{\"ZDDM\":\"653201004\",\"ZDZ\":\"团结路\"},{\"ZDDM\":\"653201005\",\"ZDZ\":\"加买路\"}]}";
        BzdzAddActivity form = open(BzdzAddActivity.class, new Intent().putExtra("jsonStr", streets));
        Intent gps = shadowOf(form).getNextStartedService();
        // Robolectric only records started services, so the form's GpsService is built from that
        // intent and given its start command by hand.
        Robolectric.buildService(GpsService.class, gps).create().startCommand(0, 1);
        waitUntil(() -> ((TextView) form.findViewById(R.id.xView)).length() > 0);
        assertEquals("79.92265", ((TextView) form.findViewById(R.id.xView)).getText().toString());
        assertEquals("古江巴格街道第一社区", ((TextView) form.findViewById(R.id.sssqView)).getText().toString());

        fill(form, R.id.jzwmcText, "团结路30号楼");
        fill(form, R.id.mphText, "30");
        form.findViewById(R.id.jzwBtn).performClick();
        // Saving with the unit count still empty is refused with the toast about the fields marked
        // in red.
        assertEquals("请将红色标识字段填写完毕！", ShadowToast.getTextOfLatestToast());

        fill(form, R.id.dysText, "2");
        form.findViewById(R.id.djdwpzView).performClick();
        Intent units = next(form);
        assertEquals("2", units.getStringExtra("dys"));
        // Result code 1 answers the unit layout: comma-separated floors and households per unit
        // for the two units. They are stored as LCS 6,6 and DYNHS 12,12.
        shadowOf(form).receiveResult(units, 1, new Intent().putExtra("lc", "6,6").putExtra("hs", "12,12").putExtra("dys", "2"));
        form.findViewById(R.id.jzwBtn).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals("建筑物信息添加成功！", ShadowToast.getTextOfLatestToast());
        Intent photo = next(form);
        assertEquals(BzdzZpActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("79.92265", photo.getStringExtra("zbx"));
        // JZWDZ joins the selected street with door number 30. XZB and YZB hold the GPS position,
        // and SSSQ and SSZRQ the logged-in community and station.
        assertEquals("团结路30号 1 2 6,6 12,12 79.92265 37.11427 6532019Q0101 653201010100",
                value("SELECT JZWDZ || ' ' || JZWFL || ' ' || DYS || ' ' || LCS || ' ' || DYNHS || ' ' || XZB || ' ' || YZB"
                        + " || ' ' || SSSQ || ' ' || SSZRQ FROM D001 WHERE JZWBH = '" + photo.getStringExtra("jzwbh") + "'"));
    }

    @Test
    public void theUndergroundFloorsLeaveTheUnitsFloorsAsTheyAre() throws Exception {
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String streets = "{\"JLX\":[{\"ZDDM\":\"653201004\",\"ZDZ\":\"团结路\"}]}";
        BzdzAddActivity form = open(BzdzAddActivity.class, new Intent().putExtra("jsonStr", streets));
        fill(form, R.id.jzwmcText, "团结路32号楼");
        fill(form, R.id.mphText, "32");
        fill(form, R.id.dysText, "2");
        form.findViewById(R.id.djdwpzView).performClick();
        shadowOf(form).receiveResult(next(form), 1, new Intent().putExtra("lc", "6,6").putExtra("hs", "12,12").putExtra("dys", "2"));
        fill(form, R.id.dxsjsText, "1");
        form.findViewById(R.id.djdxspzView).performClick();
        // Result code 2 answers the underground layout; its lc of 2 goes to DXSMJCS while LCS and
        // DYNHS keep the units' 6,6 and 12,12.
        shadowOf(form).receiveResult(next(form), 2, new Intent().putExtra("lc", "2"));
        form.findViewById(R.id.jzwBtn).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals("6,6 12,12 2", value("SELECT LCS || ' ' || DYNHS || ' ' || DXSMJCS FROM D001 WHERE JZWBH = '"
                + next(form).getStringExtra("jzwbh") + "'"));
    }

    @Test
    public void thePositionComesInOnceGpsIsSwitchedOnInTheSettings() throws Exception {
        LocationManager gps = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With the GPS provider off, the form's setup starts the location settings screen instead
        // of the GPS service.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<BzdzAddActivity> screen = Robolectric.buildActivity(BzdzAddActivity.class,
                new Intent(app, BzdzAddActivity.class).putExtra("jsonStr", "{\"JLX\":[]}")).setup();
        BzdzAddActivity form = screen.get();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(form).getNextStartedActivity().getAction());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Running the form back through restart to resume after enabling GPS makes it start the
        // service, which is then run by hand as before.
        screen.pause().stop().restart().start().resume();
        Robolectric.buildService(GpsService.class, shadowOf(form).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> ((TextView) form.findViewById(R.id.yView)).getText().length() > 0);
        assertEquals("37.11427", ((TextView) form.findViewById(R.id.yView)).getText().toString());
    }
}
