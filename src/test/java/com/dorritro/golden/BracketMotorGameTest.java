/*
 * Tests the Red Bracket and SP and DP Motor bid screens opened from the main-market picker, using
 * Robolectric on a paused main looper and checking both the views and the bids the server records.
 * Most tests set the market times, open a screen through openType on a picker, wait for the
 * balance, then type values, add bids, submit and tap confirm in the dialog. After a confirmed
 * submit the screen starts itself again, and the restarted screen is checked for the success toast
 * and visible confetti. Other tests cover refused input, markets closed by the device or server
 * clock, the manual-clock warning, and retries of the failed number-list request.
 */
package com.dorritro.golden;

import static com.dorritro.golden.MainMarketGameTest.openType;
import static com.dorritro.golden.MainMarketGameTest.picker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga10_golden.GameMotarPana_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameRBracket_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;

import java.time.Duration;
import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The red bracket and SP / DP motor bets of the main-market picker. */
public class BracketMotorGameTest extends ServerTest {

    /**
     * Runs pending main-looper tasks first, so text set by posted work is in place, then reads the
     * text view with the given id inside the action view of the toolbar menu item.
     */
    private static String menuText(Activity activity, int item, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View action = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView();
        return ((TextView) action.findViewById(id)).getText().toString();
    }

    /**
     * Advancing the paused looper clock by one second also runs tasks posted with a delay, so the
     * work started by the button has finished before the caller checks the staged list or a toast.
     */
    private static void addAndWait(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void redBracketBidIsPlacedWithItsType() throws Exception {
        // The test places bids later, so the times set here must leave bidding open.
        marketTimes(true);
        GameRBracket_golden game = screen(GameRBracket_golden.class, openType(picker(), "Red Bracket"));
        waitForBalance(game, R.id.balanceText, "1,000");
        // The toolbar wallet badge must show the same formatted balance as the balance text.
        assertEquals("1,000", menuText(game, R.id.walletItem, R.id.walletBalance));
        RecyclerView brackets = game.findViewById(R.id.bidList);
        // The bracket list gets its adapter asynchronously, so its rows can only be read once the
        // adapter is set.
        idleUntil(() -> brackets.getAdapter() != null);
        assertEquals("05", ((TextView) row(brackets, 0)).getText().toString());
        // Choosing the full radio rebuilds the bracket list, so the list is looked up again, and
        // its first row changes from 05 to 00.
        game.findViewById(R.id.fullRadio).performClick();
        assertEquals("00", ((TextView) row(game.findViewById(R.id.bidList), 0)).getText().toString());

        type(game, R.id.pointsInput, "10");
        // A single add stages one bid for each bracket row in the full list, ten here, each with
        // the 10 points typed.
        addAndWait(game, R.id.addBidButton);
        RecyclerView staged = game.findViewById(R.id.selectedBidsList);
        assertEquals(10, staged.getAdapter().getItemCount());
        // The delete button of a staged row removes only that row, leaving nine bids to submit.
        row(staged, 0).findViewById(R.id.bidDelete).performClick();
        assertEquals(9, staged.getAdapter().getItemCount());

        game.findViewById(R.id.submitButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("9", ((TextView) confirm.findViewById(R.id.totalBids)).getText().toString());
        // The balance after submit is 1,000 minus 9 bids of 10 points, 910, shown with a leading
        // space and one decimal.
        assertEquals(" 910.0", ((TextView) confirm.findViewById(R.id.balanceAmount)).getText().toString());
        tap(confirm, R.id.confirmButton);
        // Confirming makes the screen start a new copy of itself; that intent is kept so the
        // restarted screen can be checked at the end.
        Intent again = nextStarted(game);
        waitForBalance(game, R.id.balanceText, "910");
        // All nine staged bids reach the server, each with the full session and 10 points; the
        // last is the final bracket, 99.
        assertEquals(9, placedBids());
        assertEquals("99", lastBid().getString("digits_view"));
        assertEquals("full", lastBid().getString("session"));
        assertEquals("10", lastBid().getString("points"));

        // Only the restarted screen shows the success toast and the confetti.
        GameRBracket_golden after = screen(GameRBracket_golden.class, again);
        assertEquals("Bid successfully added.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, after.findViewById(R.id.konfetti).getVisibility());
    }

    @Test
    public void motorBidsArePlacedForTheirSession() throws Exception {
        marketTimes(true);
        GameType1_golden picker = picker();
        // The motor screen puts its wallet badge under different menu and view ids than the
        // bracket screen.
        GameMotarPana_golden game = screen(GameMotarPana_golden.class, openType(picker, "SP Motor"));
        waitForBalance(game, R.id.balanceText, "1,000");
        assertEquals("1,000", menuText(game, R.id.walletMenuItem, R.id.walletBadge));
        // the digits 5, 6 and 7 make the single pana 567 only
        game.findViewById(R.id.closeRadio).performClick();
        // Digits and points are typed only after the close session has been chosen, and that
        // choice is what the recorded bid carries.
        type(game, R.id.digitsInput, "567");
        type(game, R.id.pointsInput, "10");
        addAndWait(game, R.id.addBidButton);
        // One valid combination stages exactly one bid.
        assertEquals(1, count(game, R.id.bidRecycler));
        game.findViewById(R.id.submitBidButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 1,000 minus one bid of 10 points leaves 990.
        assertEquals(" 990.0", ((TextView) confirm.findViewById(R.id.balanceAfterText)).getText().toString());
        tap(confirm, R.id.confirmButton);
        Intent again = nextStarted(game);
        waitForBalance(game, R.id.balanceText, "990");
        assertEquals("567", lastBid().getString("digits_view"));
        assertEquals("close", lastBid().getString("session"));
        assertEquals("Single Pana", lastBid().getString("sub_game"));
        // The restarted motor screen shows its own confetti view.
        assertEquals(View.VISIBLE, screen(GameMotarPana_golden.class, again).findViewById(R.id.konfettiView).getVisibility());

        // the digits 1 and 2 make the double panas 112 and 122
        game = screen(GameMotarPana_golden.class, openType(picker, "DP Motor"));
        // The DP screen is opened from the same picker and starts from the 990 left by the SP bid.
        waitForBalance(game, R.id.balanceText, "990");
        type(game, R.id.digitsInput, "12");
        type(game, R.id.pointsInput, "10");
        addAndWait(game, R.id.addBidButton);
        game.findViewById(R.id.submitBidButton).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        nextStarted(game);
        // Two double panas at 10 points each take 20 more, from 990 to 970.
        waitForBalance(game, R.id.balanceText, "970");
        // The two panas are recorded in order, 112 before the last one, 122; with no radio clicked
        // they go to the open session.
        assertEquals("112", placedBid(1).getString("digits_view"));
        assertEquals("122", lastBid().getString("digits_view"));
        assertEquals("open", lastBid().getString("session"));
        assertEquals("Double Pana", lastBid().getString("sub_game"));
    }

    @Test
    public void bracketAndMotorRefuseMissingNumbersFewPointsAndLowBalance() throws Exception {
        marketTimes(true);
        GameType1_golden picker = picker();
        GameRBracket_golden bracket = screen(GameRBracket_golden.class, openType(picker, "Red Bracket"));
        waitForBalance(bracket, R.id.balanceText, "1,000");
        // Submitting with nothing staged is refused before any balance check.
        bracket.findViewById(R.id.submitButton).performClick();
        assertEquals("No Bid Added", ShadowToast.getTextOfLatestToast());
        type(bracket, R.id.pointsInput, "5");
        bracket.findViewById(R.id.addBidButton).performClick();
        // Five points fail the minimum-points check, so nothing is staged.
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        type(bracket, R.id.pointsInput, "200");
        addAndWait(bracket, R.id.addBidButton);
        bracket.findViewById(R.id.submitButton).performClick();
        // The wallet check happens at submit, not at add: 200 points per staged bid are accepted
        // by add and refused on submit.
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());

        GameMotarPana_golden motor = screen(GameMotarPana_golden.class, openType(picker, "SP Motor"));
        waitForBalance(motor, R.id.balanceText, "1,000");
        // Each row is digits, points and the expected toast, run in order; they show the check
        // order: one digit is refused before points are read, two digits pass to the points
        // checks, and only with valid points do two digits fail as no single pana.
        String[][] refused = {{"", "", "Enter Digits"}, {"1", "", "Combination Not Possible"}, {"12", "", "Enter Points"},
                {"12", "5", "Points should be greater than 10"}, {"12", "20", "Combination Not Possible"}};
        for (String[] entry : refused) {
            type(motor, R.id.digitsInput, entry[0]);
            type(motor, R.id.pointsInput, entry[1]);
            addAndWait(motor, R.id.addBidButton);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused entries staged a bid, so submit still finds nothing.
        motor.findViewById(R.id.submitBidButton).performClick();
        assertEquals("No Bid Added", ShadowToast.getTextOfLatestToast());
        // 1,500 points for one bid exceed the 1,000 balance; add accepts it and submit refuses it.
        type(motor, R.id.digitsInput, "123");
        type(motor, R.id.pointsInput, "1500");
        addAndWait(motor, R.id.addBidButton);
        motor.findViewById(R.id.submitBidButton).performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        // No refused case reached the server.
        assertEquals(0, placedBids());
    }

    @Test
    public void closedMarketStopsBracketAndMotorBids() throws Exception {
        // by the device clock: the open session is over, the close session still runs
        marketTimes(false);
        GameType1_golden picker = picker();
        GameRBracket_golden bracket = screen(GameRBracket_golden.class, openType(picker, "Red Bracket"));
        Button bracketAdd = bracket.findViewById(R.id.addBidButton);
        // The button changes to Bidding Closed and is disabled only after the screen has loaded,
        // hence the wait before the assertions.
        idleUntil(() -> "Bidding Closed".contentEquals(bracketAdd.getText()));
        assertFalse(bracketAdd.isEnabled());
        GameMotarPana_golden motor = screen(GameMotarPana_golden.class, openType(picker, "SP Motor"));
        Button motorAdd = motor.findViewById(R.id.addBidButton);
        idleUntil(() -> "Bidding Closed".contentEquals(motorAdd.getText()));
        // The motor screen starts on the open session, which is over; switching to close, still
        // running, enables the button again.
        motor.findViewById(R.id.closeRadio).performClick();
        assertEquals("Add Bid", motorAdd.getText().toString());
        assertTrue(motorAdd.isEnabled());

        // by the server clock, between the bid and its confirmation
        LocalTime open = secondsAhead(8);
        // A new picker is built from the first one's intent with the open time moved eight seconds
        // ahead, so bidding is allowed when the screens load but the time passes before
        // confirming.
        GameType1_golden soon = Robolectric.buildActivity(GameType1_golden.class,
                picker.getIntent().putExtra("gameOpen", open.format(HMS))).setup().get();
        bracket = screen(GameRBracket_golden.class, openType(soon, "Red Bracket"));
        motor = screen(GameMotarPana_golden.class, openType(soon, "SP Motor"));
        waitForBalance(bracket, R.id.balanceText, "1,000");
        waitForBalance(motor, R.id.balanceText, "1,000");
        type(bracket, R.id.pointsInput, "10");
        addAndWait(bracket, R.id.addBidButton);
        bracket.findViewById(R.id.submitButton).performClick();
        // ShadowDialog.getLatestDialog returns only the newest dialog, so each confirmation dialog
        // is taken right after its own submit, before the other screen opens one.
        Dialog bracketConfirm = ShadowDialog.getLatestDialog();
        type(motor, R.id.digitsInput, "123");
        type(motor, R.id.pointsInput, "10");
        addAndWait(motor, R.id.addBidButton);
        motor.findViewById(R.id.submitBidButton).performClick();
        Dialog motorConfirm = ShadowDialog.getLatestDialog();
        // The confirm buttons are tapped only after the open time has passed, and neither bid is
        // recorded.
        waitPast(open);
        confirmClosed(bracket, bracketConfirm, R.id.confirmButton);
        confirmClosed(motor, motorConfirm, R.id.confirmButton);
        assertEquals(0, placedBids());
    }

    @Test
    public void manualClockShowsTheAutomaticTimeWarningOnBothScreens() throws Exception {
        // Setting AUTO_TIME to 0 marks the device clock as manual for every screen started after
        // this.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        marketTimes(true);
        GameType1_golden picker = picker();
        screen(GameRBracket_golden.class, openType(picker, "Red Bracket"));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        screen(GameMotarPana_golden.class, openType(picker, "SP Motor"));
        // The motor screen must show its own warning, not leave the bracket screen's dialog as the
        // latest one.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Counts live threads of Volley's NetworkDispatcher class across the JVM; each started request
     * queue runs its own dispatcher threads, so a new queue would raise the count.
     */
    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    @Test
    public void motorNumberRetriesShareTheQueueAndEndWithTheScreen() throws Exception {
        marketTimes(true);
        logIn("1");
        // The picker is built for market 2 with the open and close times from the server's record
        // of that market.
        Intent market = new Intent().setClassName("com.dorritro.golden", GameType1_golden.class.getName()).putExtra("gameId", "2")
                .putExtra("gameTitle", "Golden Night").putExtra("gameOpen", server.market("2").getString("from_time"))
                .putExtra("gameClose", server.market("2").getString("to_time"));
        GameType1_golden picker = Robolectric.buildActivity(GameType1_golden.class, market).setup().get();
        AtomicInteger asked = new AtomicInteger();
        // incrementAndGet() > 0 is true every time, so the condition only counts each number-list
        // request while answering it with status 500; other paths get null from the override.
        server.override = (path, params) -> path.endsWith("number_master.php") && asked.incrementAndGet() > 0
                ? new StandInServer.Reply(500, "") : null;
        // The controller is kept so the screen can later be taken through pause, stop and destroy.
        ActivityController<GameMotarPana_golden> motor = Robolectric.buildActivity(GameMotarPana_golden.class, openType(picker, "SP Motor")).setup();
        waitForBalance(motor.get(), R.id.balanceText, "1,000");
        idleUntil(() -> asked.get() == 1);
        // The count is taken after the first failed request, as the baseline for the retry.
        long dispatchers = volleyDispatchers();

        // the failed number list is asked again after 10 s, through the same queue
        idleUntil(() -> {
            // Each poll moves the looper clock one second, so the 10 second retry delay passes
            // after about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return asked.get() == 2;
        });
        // An unchanged thread count shows the retry went through the existing queue.
        assertEquals(dispatchers, volleyDispatchers());

        // and no more once the screen is gone
        motor.pause().stop().destroy();
        // One hundred simulated seconds, ten times the retry delay, with short real sleeps so
        // network threads can run; any retry still scheduled would have been counted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(2, asked.get());
    }
}
