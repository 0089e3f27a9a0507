package com.dorritro.golden;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import standin.StandInServer;

/** Starts the stand-in server on the app's base_url port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    StandInServer server;
    /** the bids of the seed file, before those a test places */
    int seededBids;

    @Before
    public void startServer() throws Exception {
        // another test run on this machine may hold the port for a while: wait for it
        for (long end = System.currentTimeMillis() + 600_000; server == null; Thread.sleep(200)) {
            try {
                server = StandInServer.start();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        seededBids = server.bids().length();
    }

    int placedBids() {
        return server.bids().length() - seededBids;
    }

    JSONObject placedBid(int index) throws JSONException {
        return server.bids().getJSONObject(seededBids + index);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds: Volley delivers its replies there. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Selects the home screen's options-menu entry of that title and returns the intent it starts. */
    static Intent openEntry(Activity home, String title) {
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                home.onOptionsItemSelected(menu.getItem(i));
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    static void logIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", userId).commit();
    }
}
