/*
 * Drives the roulette screens under Robolectric against the local JSON server that ServerTest
 * starts before each test. The tests edit that server's slot records in place. Each test logs user
 * "1" in, builds a screen from the intent the previous screen started, and pumps the main looper
 * until server replies show in views, in toasts or in the server's bid list. Slot times are set
 * relative to the wall clock, so the helpers may sleep past midnight before a test starts. The
 * path checked runs from the home menu to the wheel, the slot list and the digit bid screen, plus
 * the result and bid-history lists.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga10_golden.GameRoulette_golden;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory2_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.RouletteGame_golden;
import com.dorritro.golden_lib.codapkga8_golden.RouletteWheel_golden;

import java.time.Duration;
import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wheel.WheelDrawable;

/** The roulette wheel, its slots, the digit bids, the results and the bid lists. */
public class RouletteTest extends ServerTest {

    /** Slot 2 ends ten minutes from now (within today: waits out a day's last minutes); slot 1 has ended. */
    private void openSlotAhead() throws Exception {
        // secondOfDay returns the current second only if it is at most 86,340; past that it first
        // sleeps into the next day. Example: at 10:00:00 now is 36,000, so slot 2 runs from
        // 10:00:00 to 10:10:00. At 23:55:00 (86,100) the end is clamped to 86,399, which is
        // 23:59:59.
        int now = secondOfDay(86_340);
        server.rouletteSlot("2").put("from_time", LocalTime.ofSecondOfDay(now).format(HMS))
                .put("to_time", LocalTime.ofSecondOfDay(Math.min(now + 600, 86_399)).format(HMS));
        // Setting both times to midnight puts slot 1's end behind any clock time, so the list
        // shows it as ended, with its declared result.
        server.rouletteSlot("1").put("from_time", "00:00:00").put("to_time", "00:00:00");
    }

    /** Waits for the list to hold that row and returns it. */
    private static View loadedRow(RecyclerView list, int position) throws Exception {
        // Replies arrive on the main looper, so the adapter may be null or short until idleUntil
        // has run the queued work. row() then lays the list out so that a holder exists for the
        // position.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        return row(list, position);
    }

    /**
     * Matches the whole text, not a suffix, so formats such as "1.00k" and "1,000" are checked
     * exactly. It fails after idleUntil's ten-second limit.
     */
    private static void waitForText(Activity activity, int id, String text) throws Exception {
        idleUntil(() -> text.equals(text(activity.getWindow().getDecorView(), id)));
    }

    /**
     * Writes user id 1 into the session preferences first, then runs the activity's full create,
     * start and resume setup.
     */
    private static Activity home() {
        logIn("1");
        return Robolectric.buildActivity(DataHome_golden.class).setup().get();
    }

    /** The slot list, which the wheel opens (the wheel would turn on through the long waits). */
    private static RouletteGame_golden slots() {
        logIn("1");
        // Built straight from its class with no extras, rather than through the wheel's click.
        return Robolectric.buildActivity(RouletteGame_golden.class).setup().get();
    }

    @Test
    public void wheelShowsClockAndTurningWheelAndLeadsToSlots() throws Exception {
        // openEntry selects the home menu's "Roulette" item, and screen() checks that the started
        // intent names the wheel before building it.
        RouletteWheel_golden wheel = screen(RouletteWheel_golden.class, openEntry(home(), "Roulette"));
        // The clock line must be two-digit hours, minutes and seconds, then a space, then at least
        // one more character.
        assertTrue(text(wheel.getWindow().getDecorView(), R.id.clockText).matches("\\d\\d:\\d\\d:\\d\\d .+"));
        View wheelView = wheel.findViewById(R.id.wheelView);
        assertTrue(wheelView.getBackground() instanceof WheelDrawable);
        // idleFor advances the looper clock by one second and runs whatever falls due in that
        // second. That work must have raised the wheel view's rotation above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(wheelView.getRotation() > 0);

        // Clicking the wheel opens the slot list. Back from the wheel starts home as a new
        // activity.
        wheelView.performClick();
        assertEquals(RouletteGame_golden.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
        wheel.onBackPressed();
        assertEquals(DataHome_golden.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wheelClockStopsOnceTheScreenIsGone() throws Exception {
        ActivityController<RouletteWheel_golden> wheel = Robolectric.buildActivity(RouletteWheel_golden.class).setup();
        wheel.pause().stop().destroy(); // as on a rotation: gone, not finishing
        // The shown text is read after destruction, so any tick still posted would change it
        // during the loop below.
        String shown = text(wheel.get().getWindow().getDecorView(), R.id.clockText);
        // Runs queued main-looper work every 50 ms for about 1.5 s of real time. That is long
        // enough for the seconds shown to change if the clock still ran.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown, text(wheel.get().getWindow().getDecorView(), R.id.clockText));
    }

    @Test
    public void slotsShowResultsAndWalletAndOpenOnesLeadToBids() throws Exception {
        // The slot times are written to the server before the slot list requests them.
        openSlotAhead();
        RouletteGame_golden game = slots();
        // The list shows the 1,000 balance abbreviated as "1.00k". Waiting on it also lets the
        // first replies arrive.
        waitForText(game, R.id.walletText, "1.00k");
        RecyclerView list = game.findViewById(R.id.gameList);
        // Row 0 is the ended slot, showing its declared result "7"; clicking it must start
        // nothing.
        View closed = loadedRow(list, 0);
        assertEquals("7", text(closed, R.id.slotResult));
        closed.performClick();
        assertNull(shadowOf(game).getNextStartedActivity());

        loadedRow(list, 1).performClick();
        // Opening a bid screen passes slot 2's id and times. gameClose and gameTime both carry the
        // slot's to_time.
        Intent bid = shadowOf(game).getNextStartedActivity();
        assertEquals(GameRoulette_golden.class.getName(), bid.getComponent().getClassName());
        assertEquals("2", bid.getStringExtra("gameId"));
        assertEquals(server.rouletteSlot("2").getString("from_time"), bid.getStringExtra("gameOpen"));
        assertEquals(server.rouletteSlot("2").getString("to_time"), bid.getStringExtra("gameClose"));
        assertEquals(server.rouletteSlot("2").getString("to_time"), bid.getStringExtra("gameTime"));

        // the bid history of every slot and the results, by button and by menu
        game.findViewById(R.id.bidHistoryButton).performClick();
        Intent history = shadowOf(game).getNextStartedActivity();
        assertEquals(GameHistory3_golden.class.getName(), history.getComponent().getClassName());
        // The history button passes an empty gameId and names the slot list as the caller in
        // "from".
        assertEquals("", history.getStringExtra("gameId"));
        assertEquals(RouletteGame_golden.class.getName(), history.getStringExtra("from"));
        // A bare RoboMenuItem holds only the id, so the id alone decides the target, with no
        // inflated menu involved.
        game.onOptionsItemSelected(new RoboMenuItem(R.id.bidHistoryItem));
        assertEquals(GameHistory3_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.findViewById(R.id.resultHistoryButton).performClick();
        assertEquals(ResultHistory2_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.onOptionsItemSelected(new RoboMenuItem(R.id.resultHistoryItem));
        assertEquals(ResultHistory2_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.onBackPressed();
        // Back from the slot list starts the wheel.
        assertEquals(RouletteWheel_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void digitBidIsCheckedPlacedAndCountedUntilTheSlotEnds() throws Exception {
        openSlotAhead();
        RouletteGame_golden slots = slots();
        loadedRow(slots.findViewById(R.id.gameList), 1).performClick();
        // The bid screen is built from the very intent the slot list started, extras included.
        GameRoulette_golden game = screen(GameRoulette_golden.class, shadowOf(slots).getNextStartedActivity());
        // The bid screen formats the same balance with a thousands separator, unlike the list's
        // "1.00k".
        waitForText(game, R.id.walletText, "1,000");
        // While slot 2's window runs, the countdown reads either exactly 00:10:00 or 00:0m:ss.
        idleUntil(() -> text(game.getWindow().getDecorView(), R.id.tv_game_counter).matches("00:(10:00|0\\d:\\d\\d)"));
        RecyclerView points = game.findViewById(R.id.idRVRouletteResult);
        // Row 3 of the result list holds the points bid on digit 3, which are zero before any bid.
        assertEquals("0 Points", text(loadedRow(points, 3), R.id.historyPoints));

        RecyclerView digits = game.findViewById(R.id.idRVRouletteDigits);
        // There is one row per digit. Row 3 is the digit the bid below is checked for, and row 5
        // is used for the late bid.
        assertEquals(10, digits.getAdapter().getItemCount());
        loadedRow(digits, 3).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows the wallet as a double, 1000.0, on the line after its label.
        assertEquals("Wallet Amount\n1000.0", text(sheet.getWindow().getDecorView(), R.id.idTVRouletteWalletAmt));
        EditText input = sheet.findViewById(R.id.idETRouletteBidPoints);
        View place = sheet.findViewById(R.id.idBTNRouletteBid);

        // The same input and button are reused after each refusal. Only the accepted bid closes
        // the sheet.
        input.setText("5");
        place.performClick();
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        // 2000 is more than the 1,000 in the wallet, so the wallet check refuses it.
        input.setText("2000");
        place.performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        // the quick amounts add to what is typed
        input.setText("5");
        // Example: the typed 5, plus 10, plus 25 gives 40, which passes the minimum and fits in
        // the wallet.
        sheet.findViewById(R.id.idRBRouletteId10).performClick();
        sheet.findViewById(R.id.idRBRouletteId25).performClick();
        assertEquals("40", input.getText().toString());
        place.performClick();
        // The toast appears only once the server's reply is delivered on the looper, hence the
        // wait.
        waitForToast("Bid placed successfully.");
        JSONArray bids = server.bids();
        // The newest entry in the server's bid list holds the fields the screen sent.
        JSONObject placed = bids.getJSONObject(bids.length() - 1);
        assertEquals("roulette", placed.getString("kind"));
        assertEquals("2", placed.getString("g_id"));
        assertEquals("3", placed.getString("digits"));
        assertEquals("40", placed.getString("points"));
        // The wallet must fall to 1,000 − 40 = 960.
        waitForText(game, R.id.walletText, "960");
        // findViewHolderForAdapterPosition finds the row because loadedRow laid the list out
        // earlier. The row's text is re-read until it shows 40.
        idleUntil(() -> text(points.findViewHolderForAdapterPosition(3).itemView, R.id.historyPoints).equals("40 Points"));
        assertTrue(!sheet.isShowing());

        // a bid after the slot's end is refused by the server
        server.rouletteSlot("2").put("to_time", "00:00:00");
        loadedRow(digits, 5).performClick();
        Dialog late = ShadowDialog.getLatestDialog();
        ((EditText) late.findViewById(R.id.idETRouletteBidPoints)).setText("10");
        late.findViewById(R.id.idBTNRouletteBid).performClick();
        waitForToast("Bid time closed.");
        // The server's bid count must still equal the count taken right after the accepted bid.
        assertEquals(bids.length(), server.bids().length());

        // at the slot's end the screen returns to the wheel
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals(RouletteWheel_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsOfTodayShowNewestFirst() throws Exception {
        // Declaring 3 on slot 2 makes it the newest result, ahead of the seeded one.
        server.rouletteSlot("2").put("declare", "3");
        ResultHistory2_golden results = screen(ResultHistory2_golden.class, openEntry(home(), "Roulette Results"));
        RecyclerView list = results.findViewById(R.id.historyList);
        // Row 0 shows slot 2's declared 3 with the slot's seeded times, and row 1 shows the
        // earlier result 7.
        assertEquals("3", text(loadedRow(list, 0), R.id.slotResult));
        assertEquals("21:00:00 - 21:05:00", text(loadedRow(list, 0), R.id.slotTime));
        assertEquals("7", text(loadedRow(list, 1), R.id.slotResult));
        results.onBackPressed();
        // Back from the results starts the slot list.
        assertEquals(RouletteGame_golden.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bidListSlotOpensItsBidHistory() throws Exception {
        BidHistory3_golden list = screen(BidHistory3_golden.class, openEntry(home(), "Roulette Bid History"));
        RecyclerView slots = list.findViewById(R.id.recyclerView);
        // Row 0 is the seeded slot 1, showing its from and to times joined by " - ".
        assertEquals("12:00:00 - 12:05:00", text(loadedRow(slots, 0), R.id.slotTime));
        loadedRow(slots, 0).performClick();
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(GameHistory3_golden.class.getName(), history.getComponent().getClassName());
        // The row's click passes that slot's id, the list's title and the list itself as the
        // caller.
        assertEquals("1", history.getStringExtra("gameId"));
        assertEquals("Roulette Bid History", history.getStringExtra("gameTitle"));
        assertEquals(BidHistory3_golden.class.getName(), history.getStringExtra("from"));
    }

    @Test
    public void bidScreenLeftOrDestroyedNoLongerOpensTheWheel() throws Exception {
        openSlotAhead();
        RouletteGame_golden slots = slots();
        loadedRow(slots.findViewById(R.id.gameList), 1).performClick();
        Intent bid = shadowOf(slots).getNextStartedActivity();
        // Two bid screens are built from the same intent. One is left with back, and the other is
        // destroyed without finishing, as on a rotation.
        GameRoulette_golden left = screen(GameRoulette_golden.class, bid);
        ActivityController<GameRoulette_golden> destroyed = Robolectric.buildActivity(GameRoulette_golden.class, bid).setup();
        for (Activity game : new Activity[] {left, destroyed.get()}) {
            // Both countdowns must be running before either screen goes away, so that a slot end
            // is pending for each.
            idleUntil(() -> text(game.getWindow().getDecorView(), R.id.tv_game_counter).matches("00:(10:00|0\\d:\\d\\d)"));
        }
        left.onBackPressed();
        // getNextStartedActivity removes the intent it returns, so the null checks below see only
        // intents started later.
        assertEquals(RouletteGame_golden.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());
        destroyed.pause().stop().destroy();

        // the slot's end passes with neither screen open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        // Neither screen may start the wheel once it has been left or destroyed, even when its
        // slot ends.
        assertNull(shadowOf(left).getNextStartedActivity());
        assertNull(shadowOf(destroyed.get()).getNextStartedActivity());
    }
}
