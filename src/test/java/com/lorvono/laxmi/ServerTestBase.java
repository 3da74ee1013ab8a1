/*
 * Base for the Robolectric tests. Each test gets a new GameServer before it runs, and that server
 * is closed after it. The helpers drive the main looper, poll for asynchronous results and put a
 * server user into the signed-in state the app reads from its preferences.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.Data;
import stubserver.GameServer;

/** Runs each test against a fresh stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds, failing after 10 s. */
    protected void waitFor(String what, BooleanSupplier cond) {
        // The 10 s deadline is wall-clock time. Idling first lets main-thread callbacks such as
        // server replies run before cond is checked, and the 20 ms sleep gives other threads time
        // between polls.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs the user in on the server and saves the session as LoginActivity does on status 1. */
    protected Data.User signIn(String username) {
        Data.User u;
        // Lookup and signIn run under server.data's lock as one step with respect to other code
        // that locks the same object.
        synchronized (server.data) {
            u = server.data.userByName(username);
            server.data.signIn(u);
        }
        Context c = RuntimeEnvironment.getApplication();
        SharedPreference p = new SharedPreference();
        // Tests call this before building an activity, so the activity starts with this user's
        // session.
        p.save(c, SharedPreference.PREFS_LOGIN_STATUS, "true");
        p.save(c, SharedPreference.PREFS_USER_ID, u.id);
        p.save(c, SharedPreference.PREFS_USER_TOKEN, u.token);
        p.save(c, SharedPreference.PREFS_USERNAME, u.username);
        p.save(c, SharedPreference.PREFS_USERFNAME, u.name);
        p.save(c, SharedPreference.PREFS_USEREMAIL, u.email);
        p.save(c, SharedPreference.PREFS_USERPHONE, u.mobile);
        p.save(c, SharedPreference.PREFS_LOGINVIA, "normal");
        return u;
    }
}
