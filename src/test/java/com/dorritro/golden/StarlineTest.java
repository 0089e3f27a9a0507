/*
 * Drives the starline screens under Robolectric against the local JSON server that ServerTest
 * starts for each test. Most tests set slot 2 of market 1 a few minutes ahead of the wall clock.
 * They then walk from the home menu to the market's slot list, the type picker and a betting
 * screen, pumping the main looper until server replies reach views, toasts or the server's bid
 * list. Other tests build screens straight from hand-made intents to reach the motor and standard
 * screens, closed slots, refused requests and other markets. Bids are counted through placedBids,
 * so only those the test itself places count.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga10_golden.GameStarlineMotarPana_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameStarlineNormal_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameStarlineStandard_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory1_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.GChart_golden;
import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The starline markets: slots, picker, bets, results and bid lists. */
public class StarlineTest extends ServerTest {

    /**
     * Slot names hold only hour and minute, so slot times are formatted without seconds.
     */
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    /** Sets slot 2 of market 1 ahead of the clock, within today (waits out a day's last minutes); slot 1 stays closed. */
    private String slotAhead() throws Exception {
        // secondOfDay sleeps into the next day when the clock is past 86,100. Example: at 10:00:30
        // now is 36,030. Adding 600 gives 36,630, which formats as "10:10", and the method returns
        // "10:10:00". Because the seconds are dropped, the slot lies between nine and ten minutes
        // ahead.
        int now = secondOfDay(86_100);
        String time = LocalTime.ofSecondOfDay(now + 600).format(HM);
        // Midnight is behind any clock time, so slot 1 lists as closed.
        server.starlineSlot("1").put("name1", "00:00");
        server.starlineSlot("2").put("name1", time);
        // Appending ":00" makes the returned time match the HH:mm:ss form that the screens pass in
        // their extras.
        return time + ":00";
    }

    private static RecyclerView loaded(Activity activity, int id, int rows) throws Exception {
        RecyclerView list = activity.findViewById(id);
        // Waits for the exact row count, not a minimum, so a list still filling or holding extra
        // rows keeps it waiting up to the ten-second limit.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Logs in and opens the home screen's starline entry (market 1). */
    private StarlineGame_golden starline() throws Exception {
        logIn("1");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        // The menu entry's intent carries market 1's key and title, which the later screens pass
        // on.
        return screen(StarlineGame_golden.class, openEntry(home, "Starline Games"));
    }

    /** Taps the open slot (slot 2) of market 1: returns its picker. */
    private GameType2_golden picker() throws Exception {
        StarlineGame_golden game = starline();
        // Row 1 is slot 2, the one slotAhead opened. A closed row starts nothing, so screen()
        // would fail on the null intent.
        row(loaded(game, R.id.recycler_view, 2), 1).performClick();
        return screen(GameType2_golden.class, shadowOf(game).getNextStartedActivity());
    }

    /** Opens the picker's type of that title: returns its betting screen. */
    private static GameStarlineNormal_golden bets(GameType2_golden picker, String title) throws Exception {
        // The picker lists four types, and each row is laid out before its title is read.
        RecyclerView types = loaded(picker, R.id.recyclerView, 4);
        for (int i = 0; i < 4; i++) {
            if (title.equals(text(row(types, i), R.id.typeTitle))) {
                row(types, i).performClick();
                // Each match consumes the started intent, so repeated calls on one picker see only
                // the newest one.
                return screen(GameStarlineNormal_golden.class, shadowOf(picker).getNextStartedActivity());
            }
        }
        throw new AssertionError("no type " + title);
    }

    @Test
    public void marketListsTodaysSlotsAndOpensTheOpenOne() throws Exception {
        String open = slotAhead();
        StarlineGame_golden game = starline();
        RecyclerView slots = loaded(game, R.id.recycler_view, 2);
        // Row 0 is slot 1. Its time shows with seconds although it is stored as "00:00", and it
        // carries the seeded result "128-1".
        assertEquals("00:00:00", text(row(slots, 0), R.id.slotTime));
        assertEquals("128-1", text(row(slots, 0), R.id.slotResult));
        assertEquals("Closed", text(row(slots, 0), R.id.slotStatus));
        // An undeclared slot shows stars in the same shape as a result.
        assertEquals("***-*", text(row(slots, 1), R.id.slotResult));
        assertEquals("Open", text(row(slots, 1), R.id.slotStatus));
        // The rate line and the wallet fill in only after their replies arrive, so each is
        // awaited.
        idleUntil(() -> text(game.getWindow().getDecorView(), R.id.rate_text).startsWith("Single Digit - ₹10 - ₹95"));
        // The wallet view may not exist yet when the decor view is first searched, hence the null
        // check before reading it.
        idleUntil(() -> game.getWindow().getDecorView().findViewById(R.id.wallet_amount) != null
                && "1.00k".equals(text(game.getWindow().getDecorView(), R.id.wallet_amount)));

        // a closed slot opens nothing, the open one its picker
        row(slots, 0).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        row(slots, 1).performClick();
        Intent picker = shadowOf(game).getNextStartedActivity();
        assertEquals(GameType2_golden.class.getName(), picker.getComponent().getClassName());
        assertEquals("2", picker.getStringExtra("gameId"));
        assertEquals("Starline Games", picker.getStringExtra("gameTitle"));
        assertEquals("1", picker.getStringExtra("gameMarket"));
        // gameOpen and gameClose both carry the slot's single time, with seconds added.
        assertEquals(open, picker.getStringExtra("gameOpen"));
        assertEquals(open, picker.getStringExtra("gameClose"));

        // links and menu items: bid history of this market, result history, chart
        game.findViewById(R.id.bid_history).performClick();
        Intent history = shadowOf(game).getNextStartedActivity();
        assertEquals(GameHistory2_golden.class.getName(), history.getComponent().getClassName());
        assertEquals("1", history.getStringExtra("gameMarketKey"));
        assertEquals("Starline Games", history.getStringExtra("gameMarketTitle"));
        game.onOptionsItemSelected(new RoboMenuItem(R.id.action_result_history));
        Intent results = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultHistory1_golden.class.getName(), results.getComponent().getClassName());
        assertEquals("1", results.getStringExtra("type_key"));
        game.findViewById(R.id.result_chart).performClick();
        Intent chart = shadowOf(game).getNextStartedActivity();
        assertEquals(GChart_golden.class.getName(), chart.getComponent().getClassName());
        // The chart screen receives a URL, and only the path's ending is checked.
        assertTrue(chart.getStringExtra("url").endsWith("back_end/starline_chart.php"));
    }

    @Test
    public void marketGivesUpOnRefusedRequests() throws Exception {
        logIn("1");
        // Every request gets 401, and the returned map counts the requests made to each path.
        Map<String, Integer> asked = refuseAll();
        // Built with no extras; the requests it makes on start are the ones counted.
        StarlineGame_golden game = Robolectric.buildActivity(StarlineGame_golden.class).setup().get();
        // The refusal ends in a "No Data Found." toast, and the refresh spinner must have stopped.
        waitForToast("No Data Found.");
        assertFalse(((SwipeRefreshLayout) game.findViewById(R.id.swipe_refresh)).isRefreshing());
        // Real time passes so that any scheduled retry would have reached the server.
        Thread.sleep(1000);
        // Map.of equality requires exactly these three paths, each asked once. A retry would raise
        // a count, and any other request would add a key.
        assertEquals(Map.of("/api/starline_game_name.php", 1, "/api/organisation.php", 1, "/api/check_avail_amount.php", 1), asked);
    }

    @Test
    public void bidHistoryOfAnotherMarketKeepsThatMarket() throws Exception {
        logIn("1");
        // Market 2 is named only by the type_key and type_name extras; the seeded data gives it
        // one slot.
        Intent intent = new Intent().putExtra("type_key", "2").putExtra("type_name", "Starline Night");
        StarlineGame_golden game = Robolectric.buildActivity(StarlineGame_golden.class,
                intent.setClassName("com.dorritro.golden", StarlineGame_golden.class.getName())).setup().get();
        assertEquals(1, loaded(game, R.id.recycler_view, 1).getAdapter().getItemCount());
        // The menu's bid history passes the market from the extras, not market 1.
        game.onOptionsItemSelected(new RoboMenuItem(R.id.action_bid_history));
        Intent history = shadowOf(game).getNextStartedActivity();
        assertEquals("2", history.getStringExtra("gameMarketKey"));
        assertEquals("Starline Night", history.getStringExtra("gameMarketTitle"));
    }

    @Test
    public void pickerOpensTheBetsOfItsTypesAndReturnsToTheSameMarket() throws Exception {
        String open = slotAhead();
        GameType2_golden picker = picker();
        // Each pair holds a type's title and the typeId its betting screen must receive.
        String[][] types = {{"Single Digits", "20"}, {"Single Pana", "21"}, {"Double Pana", "22"}, {"Triple Pana", "23"}};
        for (String[] type : types) {
            GameStarlineNormal_golden bets = bets(picker, type[0]);
            Intent intent = bets.getIntent();
            assertEquals(type[1], intent.getStringExtra("typeId"));
            assertEquals("2", intent.getStringExtra("gameId"));
            assertEquals("1", intent.getStringExtra("gameMarket"));
            assertEquals(open, intent.getStringExtra("gameTime"));
            // parseInt throws if typeIcon is not an integer string, which fails the test.
            Integer.parseInt(intent.getStringExtra("typeIcon"));
        }
        // The triple pana button leads to the same typeId, 23, as the Triple Pana row.
        picker.findViewById(R.id.triplePanaButton).performClick();
        assertEquals("23", shadowOf(picker).getNextStartedActivity().getStringExtra("typeId"));

        // Back starts the slot list with market 1's key and title, so the user returns to the same
        // market. The toolbar's home item does the same.
        picker.onBackPressed();
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(StarlineGame_golden.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("type_key"));
        assertEquals("Starline Games", back.getStringExtra("type_name"));
        picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("1", shadowOf(picker).getNextStartedActivity().getStringExtra("type_key"));
    }

    @Test
    public void singlePanaBidIsPlacedAndPaid() throws Exception {
        String open = slotAhead();
        GameStarlineNormal_golden game = bets(picker(), "Single Pana");
        // waitForBalance matches only the end of the text, so a label before "1,000" is allowed.
        waitForBalance(game, R.id.walletBalance, "1,000");
        // The digit field gets its suggestion adapter once loaded, and the test waits for that
        // before typing.
        idleUntil(() -> ((AutoCompleteTextView) game.findViewById(R.id.digitsInput)).getAdapter() != null);
        type(game, R.id.digitsInput, "137");
        type(game, R.id.pointsInput, "20");
        game.findViewById(R.id.addBidButton).performClick();
        // Add only queues the bid in the screen's list; submit and confirm follow.
        assertEquals(1, count(game, R.id.bidRecycler));
        game.findViewById(R.id.submitBidButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The balance after the bid is 1,000 − 20 = 980, shown as a double with a leading space.
        assertEquals(" 980.0", text(confirm.getWindow().getDecorView(), R.id.balanceAfterText));
        tap(confirm, R.id.confirmButton);
        // Confirming starts another activity. Its intent is kept here and built further down.
        Intent again = nextStarted(game);
        assertEquals("Bid placed successfully.", ShadowToast.getTextOfLatestToast());
        waitForBalance(game, R.id.walletBalance, "980");

        // The newest bid holds slot 2 of market 1, its open time, the sub-game title, and the
        // typed digits and points.
        JSONObject bid = lastBid();
        assertEquals("starline", bid.getString("kind"));
        assertEquals("2", bid.getString("g_id"));
        assertEquals("1", bid.getString("market"));
        assertEquals(open, bid.getString("from_time"));
        assertEquals("Single Pana", bid.getString("sub_game"));
        assertEquals("137", bid.getString("digits_view"));
        assertEquals("20", bid.getString("points"));

        // The started intent is for the same betting class. Once built, it toasts success and
        // shows the confetti view.
        GameStarlineNormal_golden after = screen(GameStarlineNormal_golden.class, again);
        assertEquals("Bid successfully added.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, after.findViewById(R.id.konfettiView).getVisibility());
    }

    @Test
    public void betsRejectUnknownNumbersFewPointsAndLowBalance() throws Exception {
        slotAhead();
        GameStarlineNormal_golden game = bets(picker(), "Double Pana");
        waitForBalance(game, R.id.walletBalance, "1,000");
        idleUntil(() -> ((AutoCompleteTextView) game.findViewById(R.id.digitsInput)).getAdapter() != null);
        Button add = game.findViewById(R.id.addBidButton);
        type(game, R.id.digitsInput, "123");
        type(game, R.id.pointsInput, "20");
        add.performClick();
        // 123 is refused for Double Pana, while 112 passes this check.
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        type(game, R.id.digitsInput, "112");
        type(game, R.id.pointsInput, "5");
        add.performClick();
        // The points minimum is checked at add.
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        // 1,500 passes add. The wallet check runs only at submit, where 1,500 exceeds the 1,000
        // balance.
        type(game, R.id.pointsInput, "1500");
        add.performClick();
        game.findViewById(R.id.submitBidButton).performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        // placedBids counts only the bids added to the server since this test began.
        assertEquals(0, placedBids());
    }

    @Test
    public void closedSlotStopsBidding() throws Exception {
        // closed by the device clock: the slot's time has passed
        slotAhead();
        GameType2_golden picker = picker();
        // A copy of the picker's intent with gameOpen at midnight puts the slot's time already in
        // the past by the device clock.
        Intent past = new Intent(picker.getIntent()).putExtra("gameOpen", "00:00:00");
        GameStarlineNormal_golden game = bets(Robolectric.buildActivity(GameType2_golden.class, past).setup().get(), "Single Digits");
        Button add = game.findViewById(R.id.addBidButton);
        // Once the screen sees the time has passed, the add button reads "Bidding Closed" and is
        // disabled.
        idleUntil(() -> "Bidding Closed".contentEquals(add.getText()));
        assertFalse(add.isEnabled());

        // closed by the server clock between the bid and its confirmation
        LocalTime open = secondsAhead(4);
        // Because gameOpen is still ahead, this screen opens with bidding allowed.
        Intent soon = new Intent(picker.getIntent()).putExtra("gameOpen", open.format(HMS));
        GameStarlineNormal_golden late = bets(Robolectric.buildActivity(GameType2_golden.class, soon).setup().get(), "Single Digits");
        idleUntil(() -> ((AutoCompleteTextView) late.findViewById(R.id.digitsInput)).getAdapter() != null);
        waitForBalance(late, R.id.walletBalance, "1,000");
        type(late, R.id.digitsInput, "7");
        type(late, R.id.pointsInput, "10");
        late.findViewById(R.id.addBidButton).performClick();
        late.findViewById(R.id.submitBidButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Sleeps until the wall clock passes open, so the confirmation is sent after the slot's
        // time.
        waitPast(open);
        confirmClosed(late, confirm, R.id.confirmButton);
        // No bid was recorded by either attempt.
        assertEquals(0, placedBids());
    }

    @Test
    public void resultHistoryShowsTheDeclaredResults() throws Exception {
        logIn("1");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        ResultHistory1_golden results = screen(ResultHistory1_golden.class, openEntry(home, "Starline Result History"));
        // The seeded results are one declared slot and one still shown as stars.
        RecyclerView list = loaded(results, R.id.historyList, 2);
        assertEquals("11:00:00", text(row(list, 0), R.id.slotTime));
        assertEquals("128-1", text(row(list, 0), R.id.slotResult));
        assertEquals("***-*", text(row(list, 1), R.id.slotResult));
    }

    @Test
    public void bidListSlotOpensItsBidHistory() throws Exception {
        logIn("1");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        BidHistory2_golden lists = screen(BidHistory2_golden.class, openEntry(home, "Starline Bid History"));
        RecyclerView slots = loaded(lists, R.id.recyclerView, 2);
        // Row 1 is the seeded slot at 15:00:00 in market 1.
        assertEquals("15:00:00", text(row(slots, 1), R.id.slotTime));
        row(slots, 1).performClick();
        Intent history = shadowOf(lists).getNextStartedActivity();
        assertEquals(GameHistory2_golden.class.getName(), history.getComponent().getClassName());
        // The row's click passes the slot id, the market key and title, and the list itself in
        // "from".
        assertEquals("2", history.getStringExtra("gameId"));
        assertEquals("1", history.getStringExtra("gameMarketKey"));
        assertEquals("Starline Games", history.getStringExtra("gameMarketTitle"));
        assertEquals(BidHistory2_golden.class.getName(), history.getStringExtra("from"));
    }

    /** The 7 extras of a betting screen plus the slot's market and time, as a picker would send them. */
    private static Intent slotExtras(Class<?> screen, String time, String typeId, String typeTitle) {
        // The time fills gameTime, gameOpen and gameClose alike, and typeIcon is the motor icon's
        // resource id as a string.
        return new Intent().setClassName("com.dorritro.golden", screen.getName()).putExtra("gameId", "2")
                .putExtra("gameTitle", "Starline Games").putExtra("gameMarket", "1").putExtra("gameTime", time)
                .putExtra("gameOpen", time).putExtra("gameClose", time).putExtra("typeId", typeId)
                .putExtra("typeTitle", typeTitle).putExtra("typeIcon", "" + R.drawable.sp_motor_icon);
    }

    @Test
    public void motorAndStandardScreensPlaceTheirBidsWhenStarted() throws Exception {
        String open = slotAhead();
        logIn("1");
        GameStarlineMotarPana_golden motor = screen(GameStarlineMotarPana_golden.class,
                slotExtras(GameStarlineMotarPana_golden.class, open, "30", "SP Motor"));
        waitForBalance(motor, R.id.balance_text, "1,000");
        type(motor, R.id.input_digits, "567");
        type(motor, R.id.input_points, "10");
        // One looper second runs the posted work before the list's rows are counted.
        motor.findViewById(R.id.add_bid_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, count(motor, R.id.bid_list));
        motor.findViewById(R.id.submit_bids_button).performClick();
        // The yes button on the confirmation dialog sends the bid. nextStarted waits until the
        // screen starts another activity after the reply.
        tap(ShadowDialog.getLatestDialog(), R.id.yes_button);
        nextStarted(motor);
        assertEquals("567", lastBid().getString("digits_view"));
        // The recorded sub-game is "Single Pana" although the screen's title is "SP Motor".
        assertEquals("Single Pana", lastBid().getString("sub_game"));

        GameStarlineStandard_golden standard = screen(GameStarlineStandard_golden.class,
                slotExtras(GameStarlineStandard_golden.class, open, "24", "SP DP TP"));
        // 990 is 1,000 minus the 10-point motor bid, so the standard screen reads the updated
        // balance.
        waitForBalance(standard, R.id.walletText, "990");
        type(standard, R.id.digitsInput, "8");
        standard.findViewById(R.id.singlePanaRadio).performClick();
        RecyclerView panas = standard.findViewById(R.id.choiceList);
        // With digit 8 typed, the single pana choice fills the list with 12 panas.
        assertEquals(12, panas.getAdapter().getItemCount());
        type(standard, R.id.pointsInput, "10");
        standard.findViewById(R.id.addButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        standard.findViewById(R.id.submitButton).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        nextStarted(standard);
        // 13 is the one motor bid plus the 12 panas that a single submit on the standard screen
        // sends.
        assertEquals(13, placedBids());
        assertEquals("567", lastBid().getString("digits_view"));
        // The market field comes from the gameMarket extra, "1".
        assertEquals("1", lastBid().getString("market"));
    }

    @Test
    public void pickerWithoutTitleOrOpenTimeOpensWithItsOwnTitle() throws Exception {
        logIn("1");
        // Only gameId and gameMarket are given, with no gameTitle or gameOpen.
        Intent intent = new Intent().setClassName("com.dorritro.golden", GameType2_golden.class.getName())
                .putExtra("gameId", "2").putExtra("gameMarket", "1");
        GameType2_golden picker = Robolectric.buildActivity(GameType2_golden.class, intent).setup().get();
        // The title falls back to "Starline".
        assertEquals("Starline", text(picker, R.id.titleText));
    }

    @Test
    public void refusedStandardBidIsSentOnceAndTheScreenRecovers() throws Exception {
        String open = slotAhead();
        logIn("1");
        // Only the path with this ending gets 401; the balance and the other requests are still
        // answered.
        refuse("multibid_starlinegame.php");
        GameStarlineStandard_golden standard = screen(GameStarlineStandard_golden.class,
                slotExtras(GameStarlineStandard_golden.class, open, "24", "SP DP TP"));
        waitForBalance(standard, R.id.walletText, "1,000");
        type(standard, R.id.digitsInput, "8");
        standard.findViewById(R.id.singlePanaRadio).performClick();
        type(standard, R.id.pointsInput, "10");
        standard.findViewById(R.id.addButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        standard.findViewById(R.id.submitButton).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        View submit = standard.findViewById(R.id.submitButton);
        // Once the refused reply arrives, the submit button is shown again, so the screen can
        // submit again.
        idleUntil(() -> submit.getVisibility() == View.VISIBLE);
        // 12 placed bids means the 12 panas were recorded once. A second send of the request would
        // show as more.
        assertEquals(12, placedBids());
    }
}
