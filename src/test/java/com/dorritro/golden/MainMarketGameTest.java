/*
 * Tests, under Robolectric, the path from the home screen's market list into the main-market
 * game-type picker and from there into the normal, standard and sangam bet screens. The tests
 * check the intent extras handed along, the bids the test server records, the wallet text and the
 * toasts shown for rejected input. picker() and openType() are the shared steps: one builds the
 * picker from the intent the home screen starts, the other returns the intent a type row starts,
 * which the tests pass to screen(). Most tests call marketTimes(true) before opening the picker
 * and start from a wallet of 1,000.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga10_golden.GameHFSangam_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameNormal_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameStandard_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.time.Duration;
import java.time.LocalTime;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main-market game-type picker and the bets of its normal, standard and sangam screens. */
public class MainMarketGameTest extends ServerTest {

    /** Logs in, opens the home screen and taps market 2: returns the picker that opens. */
    static GameType1_golden picker() throws Exception {
        // Logs in as user "1", the same id the recorded bids are later checked against in u_id.
        logIn("1");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        RecyclerView markets = home.findViewById(R.id.marketList);
        // The market list's adapter is set only after its data loads, so the test waits for it
        // before looking up any row.
        idleUntil(() -> markets.getAdapter() != null);
        // Row index 1 is the second market, which the first test proves by reading gameId "2" from
        // the picker's intent.
        row(markets, 1).performClick();
        // Robolectric records the started intent but does not launch it, so the picker is built by
        // hand from that intent.
        return Robolectric.buildActivity(GameType1_golden.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the picker's row of that type and returns the intent it starts. */
    static Intent openType(GameType1_golden picker, String title) throws Exception {
        RecyclerView types = picker.findViewById(R.id.recyclerView);
        idleUntil(() -> types.getAdapter() != null);
        // Scans the rows in order and clicks the first whose title text equals the given title
        // exactly.
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            View row = row(types, i);
            if (title.equals(((TextView) row.findViewById(R.id.typeTitle)).getText().toString())) {
                row.performClick();
                // Returns only the intent that was started, leaving the caller to build the
                // matching screen with it.
                return shadowOf(picker).getNextStartedActivity();
            }
        }
        // Fails the test if no row has that title, for example when a search has filtered the
        // list.
        throw new AssertionError("no type " + title);
    }

    @Test
    public void marketRowOpensPickerWhoseTypesOpenTheirScreens() throws Exception {
        marketTimes(true);
        GameType1_golden picker = picker();
        Intent opened = picker.getIntent();
        assertEquals("2", opened.getStringExtra("gameId"));
        assertEquals("Golden Night", opened.getStringExtra("gameTitle"));
        assertEquals(server.market("2").getString("from_time"), opened.getStringExtra("gameOpen"));
        assertEquals(server.market("2").getString("to_time"), opened.getStringExtra("gameClose"));

        // Each pair holds a row title and the typeId string its intent must carry.
        String[][] routes = {{"Single Digits", "3"}, {"Jodi Digits", "4"}, {"Single Pana", "8"}, {"Double Pana", "9"},
                {"Triple Pana", "10"}, {"Odd Even", "2"}, {"SP, DP, TP", "11"}, {"Half Sangam", "17"}, {"Full Sangam", "18"}};
        for (String[] route : routes) {
            Intent intent = openType(picker, route[0]);
            int typeId = Integer.parseInt(route[1]);
            // Picks the screen class from the typeId: 2 and 11 go to the standard screen, 17 and
            // above to the sangam screen, and the rest to the normal one. For example "Half
            // Sangam" carries 17, so 17 >= 17 selects GameHFSangam_golden.
            Class<?> expected = typeId == 2 || typeId == 11 ? GameStandard_golden.class
                    : typeId >= 17 ? GameHFSangam_golden.class : GameNormal_golden.class;
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            assertEquals(route[1], intent.getStringExtra("typeId"));
            assertEquals("2", intent.getStringExtra("gameId"));
            assertEquals(opened.getStringExtra("gameOpen"), intent.getStringExtra("gameOpen"));
            // The parsed value is thrown away. The call only fails the test with
            // NumberFormatException if typeIcon is not an integer string.
            Integer.parseInt(intent.getStringExtra("typeIcon"));
        }
        // A separate Jodi Digits button also starts a screen, carrying the same title as the list
        // row.
        picker.findViewById(R.id.jodiDigitsButton).performClick();
        assertEquals("Jodi Digits", shadowOf(picker).getNextStartedActivity().getStringExtra("typeTitle"));

        // the search of the menu filters the types by title
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar menu is read only after the looper above has run its pending work.
        Menu menu = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.searchItem).getActionView()).setQuery("sangam", true);
        // setQuery with submit set to true, then another idle, so the filtered list is in place
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView types = picker.findViewById(R.id.recyclerView);
        // The lowercase query "sangam" leaves two of the nine types, Half Sangam and Full Sangam.
        assertEquals(2, types.getAdapter().getItemCount());

        // Back from the picker starts the home screen explicitly rather than only finishing.
        picker.onBackPressed();
        assertEquals(DataHome_golden.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void singleDigitBidIsPlacedAndPaid() throws Exception {
        marketTimes(true);
        GameNormal_golden game = screen(GameNormal_golden.class, openType(picker(), "Single Digits"));
        // The wallet shows the 1,000 balance with a grouping comma before any bid is made.
        waitForBalance(game, R.id.balance_text, "1,000");
        // Waits until the digits field has its suggestion adapter before typing into it.
        idleUntil(() -> ((AutoCompleteTextView) game.findViewById(R.id.digits_input)).getAdapter() != null);
        type(game, R.id.digits_input, "5");
        type(game, R.id.points_input, "20");
        game.findViewById(R.id.add_bid_button).performClick();
        RecyclerView staged = game.findViewById(R.id.bid_recycler);
        // Adding stages one bid in the list. Nothing is sent to the server until submit and
        // confirm.
        assertEquals(1, staged.getAdapter().getItemCount());

        game.findViewById(R.id.submit_bid_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) confirm.findViewById(R.id.total_bids)).getText().toString());
        // The confirm dialog shows the balance after the bid as a double with a leading space:
        // 1000 - 20 = 980.0.
        assertEquals(" 980.0", ((TextView) confirm.findViewById(R.id.balance_after)).getText().toString());
        tap(confirm, R.id.confirm_button);
        // Confirming starts the same screen again. The intent is kept so that the new screen can
        // be built from it further down.
        Intent again = nextStarted(game);
        assertEquals("Bid placed successfully.", ShadowToast.getTextOfLatestToast());
        // The wallet text drops from 1,000 to 980 once the bid is paid.
        waitForBalance(game, R.id.balance_text, "980");

        JSONObject bid = lastBid();
        assertEquals("game", bid.getString("kind"));
        assertEquals("1", bid.getString("u_id"));
        assertEquals("2", bid.getString("g_id"));
        assertEquals("Single Digits", bid.getString("sub_game"));
        assertEquals("5", bid.getString("digits_view"));
        // The session is recorded as "open" because marketTimes(true) was called before the picker
        // opened.
        assertEquals("open", bid.getString("session"));
        assertEquals("20", bid.getString("points"));

        // the screen opens again with the success confetti
        GameNormal_golden after = screen(GameNormal_golden.class, again);
        // The reopened screen shows its own toast, different from the first screen's "Bid placed
        // successfully."
        assertEquals("Bid successfully added.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, after.findViewById(R.id.konfetti_view).getVisibility());
    }

    @Test
    public void oddEvenAndTriplePanaBidsArePlaced() throws Exception {
        marketTimes(true);
        GameType1_golden picker = picker();
        GameStandard_golden game = confirmOddEven(picker);
        nextStarted(game);
        // Five odd-even bids of 10 points each take the wallet from 1,000 to 950.
        waitForBalance(game, R.id.walletText, "950");
        // The last of the five recorded bids is digit 9, and it is stored under sub_game Single
        // Digits, not Odd Even.
        assertEquals("9", lastBid().getString("digits_view"));
        assertEquals("Single Digits", lastBid().getString("sub_game"));

        // Reuses the same picker for the second screen, so no new login or home screen is needed.
        game = screen(GameStandard_golden.class, openType(picker, "SP, DP, TP"));
        waitForBalance(game, R.id.walletText, "950");
        type(game, R.id.digitsEdit, "8");
        game.findViewById(R.id.singlePanaRadio).performClick();
        RecyclerView panas = game.findViewById(R.id.numberRecycler);
        // For digit 8 the single-pana list holds 12 numbers. The last is 567, whose digits sum to
        // 18.
        assertEquals(12, panas.getAdapter().getItemCount());
        assertEquals("567", ((TextView) row(panas, 11)).getText().toString());
        game.findViewById(R.id.triplePanaRadio).performClick();
        // Switching to triple pana leaves one number for digit 8, which is placed below as 666
        // (6+6+6 = 18).
        assertEquals(1, panas.getAdapter().getItemCount());
        type(game, R.id.pointsEdit, "10");
        game.findViewById(R.id.addBidButton).performClick();
        // Lets tasks scheduled on the main looper within the next second run before submit is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.findViewById(R.id.submitButton).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        nextStarted(game);
        // Ten more points take the wallet from 950 to 940.
        waitForBalance(game, R.id.walletText, "940");
        assertEquals("666", lastBid().getString("digits_view"));
        assertEquals("Triple Pana", lastBid().getString("sub_game"));

        // Back returns to the main-market picker
        game.onBackPressed();
        // Back from a bet screen starts the main-market picker explicitly.
        assertEquals(GameType1_golden.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void halfSangamBidIsPlaced() throws Exception {
        marketTimes(true);
        GameHFSangam_golden game = screen(GameHFSangam_golden.class, openType(picker(), "Half Sangam"));
        waitForBalance(game, R.id.balanceText, "1,000");
        AutoCompleteTextView openPana = game.findViewById(R.id.openPanaInput);
        AutoCompleteTextView closePana = game.findViewById(R.id.closePanaInput);
        idleUntil(() -> closePana.getAdapter() != null && ((AutoCompleteTextView) game.findViewById(R.id.openDigitInput)).getAdapter() != null);
        // The open-pana and close-pana fields use two distinct adapter instances.
        assertNotSame(openPana.getAdapter(), closePana.getAdapter());
        type(game, R.id.openDigitInput, "5");
        // The open digit 5 and the close pana 230 are recorded together as "5-230".
        type(game, R.id.closePanaInput, "230");
        type(game, R.id.pointsInput, "25");
        game.findViewById(R.id.submitButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Twenty-five points leave 1000 - 25 = 975.0 in the confirm dialog.
        assertEquals(" 975.0", ((TextView) confirm.findViewById(R.id.txtBalance)).getText().toString());
        tap(confirm, R.id.btnPlaceBid);
        nextStarted(game);
        waitForBalance(game, R.id.balanceText, "975");
        assertEquals("5-230", lastBid().getString("digits_view"));
        assertEquals("Half Sangam", lastBid().getString("sub_game"));
        // The half sangam bid is also recorded under the open session.
        assertEquals("open", lastBid().getString("session"));
    }

    @Test
    public void betsRejectUnknownNumbersFewPointsAndLowBalance() throws Exception {
        marketTimes(true);
        GameType1_golden picker = picker();
        GameNormal_golden game = screen(GameNormal_golden.class, openType(picker, "Single Pana"));
        waitForBalance(game, R.id.balance_text, "1,000");
        idleUntil(() -> ((AutoCompleteTextView) game.findViewById(R.id.digits_input)).getAdapter() != null);
        Button add = game.findViewById(R.id.add_bid_button);
        type(game, R.id.points_input, "20");
        type(game, R.id.digits_input, "321");
        add.performClick();
        // "321" is rejected while "123" is accepted below, so the typed digits must match an entry
        // the screen knows.
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        type(game, R.id.digits_input, "123");
        type(game, R.id.points_input, "5");
        add.performClick();
        // Five points are refused at the add step, before anything is staged.
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        // Fifteen hundred points pass the add step. The wallet check happens only on submit, where
        // 1500 exceeds the 1,000 balance.
        type(game, R.id.points_input, "1500");
        add.performClick();
        game.findViewById(R.id.submit_bid_button).performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());

        GameHFSangam_golden sangam = screen(GameHFSangam_golden.class, openType(picker, "Full Sangam"));
        waitForBalance(sangam, R.id.balanceText, "1,000");
        idleUntil(() -> ((AutoCompleteTextView) sangam.findViewById(R.id.closePanaInput)).getAdapter() != null);
        type(sangam, R.id.openPanaInput, "112");
        type(sangam, R.id.closePanaInput, "211");
        type(sangam, R.id.pointsInput, "20");
        sangam.findViewById(R.id.submitButton).performClick();
        // A close pana of 211 is refused, while 688 is accepted below and then fails only on the
        // wallet check.
        assertEquals("Invalid Close Pana", ShadowToast.getTextOfLatestToast());
        type(sangam, R.id.closePanaInput, "688");
        type(sangam, R.id.pointsInput, "1500");
        sangam.findViewById(R.id.submitButton).performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts in this test reaches the server.
        assertEquals(0, placedBids());
    }

    @Test
    public void closedMarketStopsBidding() throws Exception {
        // closed by the device clock: the open time has passed
        server.market("2").put("from_time", "00:00:00");
        // No marketTimes call here. With from_time set to midnight, the open time has already
        // passed on the device clock.
        GameType1_golden picker = picker();
        GameNormal_golden game = screen(GameNormal_golden.class, openType(picker, "Single Digits"));
        Button add = game.findViewById(R.id.add_bid_button);
        // The add button's text turns to "Bidding Closed" once the time check runs, and the next
        // line shows it is disabled too.
        idleUntil(() -> "Bidding Closed".contentEquals(add.getText()));
        assertFalse(add.isEnabled());
        GameHFSangam_golden sangam = screen(GameHFSangam_golden.class, openType(picker, "Full Sangam"));
        Button submit = sangam.findViewById(R.id.submitButton);
        idleUntil(() -> "Bidding Closed".contentEquals(submit.getText()));

        // closed by the server clock between the bid and its confirmation
        LocalTime open = secondsAhead(4);
        // Copies the picker's intent with gameOpen set four seconds ahead, so bidding is still
        // allowed when the bid is staged.
        Intent intent = picker.getIntent().putExtra("gameOpen", open.format(HMS));
        GameType1_golden soon = Robolectric.buildActivity(GameType1_golden.class, intent).setup().get();
        GameNormal_golden late = screen(GameNormal_golden.class, openType(soon, "Single Digits"));
        idleUntil(() -> ((AutoCompleteTextView) late.findViewById(R.id.digits_input)).getAdapter() != null);
        waitForBalance(late, R.id.balance_text, "1,000");
        type(late, R.id.digits_input, "7");
        type(late, R.id.points_input, "10");
        late.findViewById(R.id.add_bid_button).performClick();
        late.findViewById(R.id.submit_bid_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Waits until the open time has passed, so the confirm tap lands after the market has
        // closed.
        waitPast(open);
        confirmClosed(late, confirm, R.id.confirm_button);
        // The bid staged before closing is never recorded.
        assertEquals(0, placedBids());
    }

    @Test
    public void manualClockShowsTheAutomaticTimeWarning() throws Exception {
        // Turns off automatic time in global settings before any screen opens, so the bet screen
        // finds the clock set by hand.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        marketTimes(true);
        GameNormal_golden game = screen(GameNormal_golden.class, openType(picker(), "Jodi Digits"));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // The warning's positive button starts the system date settings screen.
        tapPositive(warning);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    /** Opens the odd-even screen, bids 10 points on each digit and confirms: returns the screen. */
    private static GameStandard_golden confirmOddEven(GameType1_golden picker) throws Exception {
        GameStandard_golden game = screen(GameStandard_golden.class, openType(picker, "Odd Even"));
        waitForBalance(game, R.id.walletText, "1,000");
        RecyclerView chips = game.findViewById(R.id.numberRecycler);
        // Waits for the five odd-even chips, so the add below stages one bid per chip.
        idleUntil(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() == 5);
        type(game, R.id.pointsEdit, "10");
        game.findViewById(R.id.addBidButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One staged bid per chip: 5 bids of 10 points each.
        assertEquals(5, count(game, R.id.bidListRecycler));
        game.findViewById(R.id.submitButton).performClick();
        // Confirms the dialog. Callers wait for the balance or an alert themselves after this
        // returns.
        tap(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        return game;
    }

    @Test
    public void refusedTimeCheckAndBidEndInsteadOfBeingSentAgain() throws Exception {
        marketTimes(true);
        GameType1_golden picker = picker();
        // With the date-time check refused, confirming ends in a "Bid Time Closed" alert instead
        // of placing the bids.
        refuse("date_time.php");
        confirmOddEven(picker);
        assertEquals("Bid Time Closed", shadowOf(shownAlert()).getMessage().toString());

        // The multi-bid call is refused next, and the screen's submit button is shown again
        // afterwards.
        refuse("multibid_game.php");
        View submit = confirmOddEven(picker).findViewById(R.id.submitButton);
        idleUntil(() -> submit.getVisibility() == View.VISIBLE);
        // The five odd-even bids are counted once, not a second time by a resend.
        assertEquals(5, placedBids());
    }

    @Test
    public void pickerWithoutTheMarketTimesOpens() throws Exception {
        logIn("1");
        // The intent carries only gameId and gameTitle, without the gameOpen and gameClose extras.
        Intent intent = new Intent().setClassName("com.dorritro.golden", GameType1_golden.class.getName())
                .putExtra("gameId", "2").putExtra("gameTitle", "Golden Night");
        GameType1_golden picker = Robolectric.buildActivity(GameType1_golden.class, intent).setup().get();
        // The picker still opens and shows the market title from the intent.
        assertEquals("Golden Night", ((TextView) picker.findViewById(R.id.titleText)).getText().toString());
    }
}
