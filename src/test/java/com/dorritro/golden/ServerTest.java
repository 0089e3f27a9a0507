package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.net.BindException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starts the stand-in server on the app's base_url port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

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

    JSONObject lastBid() throws JSONException {
        return server.bids().getJSONObject(server.bids().length() - 1);
    }

    /** Sets market 2's close session ahead of the clock, its open session ahead too or already over. */
    void marketTimes(boolean openSessionAhead) throws Exception {
        int now = secondOfDay(86_220);
        server.market("2").put("from_time", openSessionAhead ? LocalTime.ofSecondOfDay(Math.min(now + 600, 86_340)).format(HMS) : "00:00:00")
                .put("to_time", LocalTime.ofSecondOfDay(Math.min(now + 1200, 86_399)).format(HMS));
    }

    /** Has the stand-in refuse every request with HTTP 401, which makes Volley call the request's retry policy; returns the requests made, by path. */
    Map<String, Integer> refuseAll() {
        Map<String, Integer> asked = new ConcurrentHashMap<>();
        server.override = (path, params) -> {
            asked.merge(path, 1, Integer::sum);
            return new StandInServer.Reply(401, "{}");
        };
        return asked;
    }

    /** Has the stand-in refuse the requests to the path that ends so with HTTP 401, and answer the rest. */
    void refuse(String pathEnd) {
        server.override = (path, params) -> path.endsWith(pathEnd) ? new StandInServer.Reply(401, "") : null;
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

    static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0);
    }

    static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    static void logIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", userId).commit();
    }

    /** The clock's second of the day, at most latest: later than that, waits for the next day. */
    static int secondOfDay(int latest) throws InterruptedException {
        int now = LocalTime.now().toSecondOfDay();
        if (now > latest) {
            Thread.sleep((86_400 - now + 2) * 1000L);
            now = LocalTime.now().toSecondOfDay();
        }
        return now;
    }

    /** The time that many seconds ahead, within today (waits out the day's last minute). */
    static LocalTime secondsAhead(int seconds) throws InterruptedException {
        if (LocalTime.now().isAfter(LocalTime.of(23, 59))) {
            Thread.sleep(61_000);
        }
        return LocalTime.now().plusSeconds(seconds).withNano(0);
    }

    static void waitPast(LocalTime time) throws InterruptedException {
        while (!LocalTime.now().isAfter(time)) {
            Thread.sleep(100);
        }
    }

    static <T extends Activity> T screen(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out on a phone-wide screen and returns the row at that position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitForBalance(Activity activity, int id, String text) throws InterruptedException {
        idleUntil(() -> ((TextView) activity.findViewById(id)).getText().toString().endsWith(text));
    }

    static void waitForToast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Waits for an alert dialog to show and returns it. */
    static AlertDialog shownAlert() throws InterruptedException {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void tapPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the bid on game's dialog once its market has closed: the server's "Bid Time Closed" sends the user home. */
    static void confirmClosed(Activity game, Dialog confirm, int confirmButton) throws InterruptedException {
        tap(confirm, confirmButton);
        AlertDialog closed = shownAlert();
        assertEquals("Bid Time Closed", shadowOf(closed).getMessage().toString());
        tapPositive(closed);
        assertEquals(DataHome_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
