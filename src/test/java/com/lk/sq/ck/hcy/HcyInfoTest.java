/*
 * Stores photos for a household member on the server, opens the household list with that member as
 * a JSON row, and follows its 详细 button to the record screen. The record turns register codes into
 * labels and shows the watch-list comparison once its request answers, red for a hit and blue for
 * none. It also pages through the stored photos, and a button on it opens the background screen
 * with the member's number and sex.
 */
package com.lk.sq.ck.hcy;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.ck.CkTest;
import com.lk.sq.search.sh.ShgjxxActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A household member's record from the household's list: the register's facts, the photos, the watch-list comparison. */
public class HcyInfoTest extends CkTest {

    private static final String P6 = "653201010000202612010000000006";

    @Test
    public void aWatchedPersonsRecordShowsTheHitAndPagesThroughThePhotos() throws Exception {
        // The two photos are told apart by width: the first one shown must be 60 pixels wide, and
        // after the next-image tap it must be 90.
        photo(P6, 60);
        photo(P6, 90);
        // Codes such as XB "1" and MZ "05" must appear as labels in the facts view, as the asserts
        // below expect.
        HcyListActivity household = open(HcyListActivity.class, new Intent()
                .putExtra("showField", new String[]{"姓名", "性别", "民族", "与户主关系"})
                .putExtra("getName", new String[]{"XM", "XB", "MZ", "YHZGX"})
                .putExtra("jsons", new JSONArray().put(new JSONObject()
                        .put("RYBH", P6).put("GMSFHM", "653201198501200615").put("XM", "买买提明·吐尔逊").put("XB", "1")
                        .put("MZ", "05").put("YHZGX", "02").put("RYZT", "0").put("HYZK", "20").put("WHCD", "71")
                        .put("ZZMM", "13").put("HJDSSXQ", "653201").put("HJDXZ", "新疆维吾尔自治区和田市古江巴格街道加买路7号")
                        .put("SSSQ", "6532019Q0101").put("HJDPCS", "653201010100").put("CZDW", "653201010000")
                        .put("CZSJ", "20261201093000")).toString()));
        ListView rows = (ListView) household.findViewById(R.id.list_view);
        tapRowButton(rows, 0, "详细");
        HcyInfoActivity record = follow(household, HcyInfoActivity.class);
        TextView hit = (TextView) record.findViewById(R.id.bdView);
        // The comparison result arrives from a request, so the text is polled until it is not
        // empty.
        await(() -> hit.getText().length() > 0);
        assertEquals("比中重点人员库：涉稳关注人员，请核实其现实表现并及时上报", hit.getText().toString());
        assertEquals(Color.RED, hit.getCurrentTextColor());
        String facts = text(record, R.id.xxinfoView);
        assertTrue(facts, facts.contains("性别：男\t\t民族：维吾尔族\n"));
        assertTrue(facts, facts.contains("与户主关系：户主\n人员状态：正常\n婚姻状况：已婚\n文化程度：初中毕业"));
        assertTrue(facts, facts.contains("所属社区：古江巴格街道第一社区"));

        ImageView shown = (ImageView) record.findViewById(R.id.imgView);
        assertEquals(View.VISIBLE, record.findViewById(R.id.image_y).getVisibility());
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        tap(record, R.id.image_y);
        assertEquals(90, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        tap(record, R.id.glshbjbtn);
        ShgjxxActivity background = follow(record, ShgjxxActivity.class);
        assertEquals(P6, background.getIntent().getStringExtra("rybh"));
        // The sex is passed on as the label, not as the code "1".
        assertEquals("男", background.getIntent().getStringExtra("xb"));
    }

    @Test
    public void aPersonOffTheWatchListsIsSaidToBeNone() throws Exception {
        // The record screen can be opened straight from a JSON extra; only the comparison result
        // is checked here.
        HcyInfoActivity record = open(HcyInfoActivity.class, "jsons", new JSONObject()
                .put("RYBH", P1).put("GMSFHM", P1_SFZH).put("XM", "阿不都热合曼·买买提").put("XB", "男")
                .put("MZ", "维吾尔族").put("YHZGX", "户主").put("RYZT", "0").put("HYZK", "20").put("WHCD", "31")
                .put("ZZMM", "13").put("HJDSSXQ", "653201").put("HJDXZ", "团结路12号").put("SSSQ", "6532019Q0101")
                .put("HJDPCS", "653201010100").put("CZDW", "653201010000").put("CZSJ", "20261201093000").toString());
        TextView hit = (TextView) record.findViewById(R.id.bdView);
        await(() -> hit.getText().length() > 0);
        assertEquals("比对无结果，非重点人员", hit.getText().toString());
        assertEquals(Color.BLUE, hit.getCurrentTextColor());
    }

    /** A photo of the width given, as the photo screen stores one. */
    private void photo(String rybh, int width) throws Exception {
        // A blank PNG whose width marks which photo is shown; the height of 80 is never checked.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each row has the fixed ZPBS 'xczp', and the statement is closed by try-with-resources.
        try (PreparedStatement insert = server.db().prepareStatement("INSERT INTO RYZP (RYBH, ZPBS, ZP) VALUES (?, 'xczp', ?)")) {
            insert.setString(1, rybh);
            insert.setBytes(2, png.toByteArray());
            insert.executeUpdate();
        }
    }
}
