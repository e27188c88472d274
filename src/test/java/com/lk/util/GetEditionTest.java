/*
 * Checks GetEdition.checkVersion against the APP_VERSION table of the test server, with no newer
 * version, with one added, and with the server stopped.
 */
package com.lk.util;

import com.lk.ServerTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GetEditionTest extends ServerTest {

    @Test
    public void installedVersionNeedsNoUpdate() {
        assertFalse(GetEdition.checkVersion(app));
        // A check also stores the server's latest version number in nowEdition.
        assertEquals(1, GetEdition.nowEdition);
    }

    @Test
    public void newerVersionOnServerIsAnUpdate() throws Exception {
        serverSql("INSERT INTO APP_VERSION (VERSION, FBSJ) VALUES (2, '20261215000000')");
        assertTrue(GetEdition.checkVersion(app));
        assertEquals(2, GetEdition.nowEdition);
    }

    @Test
    public void noServerMeansNoUpdate() throws Exception {
        server.stop();
        server = null;
        assertFalse(GetEdition.checkVersion(app));
    }
}
