package com.lk;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Statement;

import stub.server.LkServer;

/** Runs each test with the app under Robolectric and a fresh server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected LkServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LkServer.start();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    /** Changes the server's data as another user of the server would. */
    protected void serverSql(String sql) throws Exception {
        try (Statement statement = server.db().createStatement()) {
            statement.execute(sql);
        }
    }
}
