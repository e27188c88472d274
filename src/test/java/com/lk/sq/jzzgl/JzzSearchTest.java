/*
 * Searches residence permit applications by name and checks that the list screen receives both the
 * count text and the matching row's JSON.
 */
package com.lk.sq.jzzgl;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 居住证办理 查询: the applications the officer's community took, by name. */
public class JzzSearchTest extends LoggedInTest {

    @Test
    public void theCommunitysApplicationsAreFoundByName() throws Exception {
        // The unit code is set before the screen opens, so the search runs under this unit.
        app.getSharedPreferences("policeInfo", 0).edit().putString("dwdm", "6532019Q0101").commit();
        JzzSearchActivity search = open(JzzSearchActivity.class);
        type(search, 1, "麦麦提·艾力");
        click(search.findViewById(R.id.tv_search));
        JzzListhActivity list = waitForNext(search, JzzListhActivity.class);
        assertEquals("共1条", list.getIntent().getStringExtra("num"));
        assertTrue(list.getIntent().getStringExtra("jsons").contains("\"SFZH\":\"653224199506083410\""));
    }
}
