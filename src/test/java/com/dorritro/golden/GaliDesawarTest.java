/*
 * Tests the gali desawar flow: the market list with its times, results, rates, wallet and links,
 * the game-type picker, placing and refusing bids, and the results list. The helpers build on each
 * other: markets logs in and opens the list from home, bidScreen goes on from it through market
 * 2's picker to one type's bid screen, and openMarketAhead moves market 2's open time on the
 * server so that bidding is allowed. Tests read the recorded bids and change market records
 * through the server field inherited from ServerTest, and check links by the intents each screen
 * starts.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga10_golden.GameGaliDesawar_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory3_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.GChart_golden;
import com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden;

import java.time.LocalTime;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gali desawar: its markets, game-type picker, bids and results. */
public class GaliDesawarTest extends ServerTest {

    /** Sets market 2's open time (when its bidding closes) ten minutes ahead, within today. */
    private void openMarketAhead() throws Exception {
        // LocalTime.ofSecondOfDay throws for 86,400 or more, so now plus 600 has to stay below a
        // full day; 85,800 is exactly 600 seconds short of 86,400.
        int now = secondOfDay(85_800);
        // The open time is written into the server's market record, so every screen opened after
        // this reads the new time.
        server.gdMarket("2").put("open_time", LocalTime.ofSecondOfDay(now + 600).format(HMS));
    }

    /** Logs in, opens the gali desawar screen from home and waits for its markets. */
    private GaliDesawarGame_golden markets() throws Exception {
        logIn("1");
        // The gali desawar screen is reached through the Gali Desawar entry of a freshly built
        // home screen, not started directly.
        GaliDesawarGame_golden gali = screen(GaliDesawarGame_golden.class,
                openEntry(Robolectric.buildActivity(DataHome_golden.class).setup().get(), "Gali Desawar"));
        RecyclerView list = gali.findViewById(R.id.gameRecycler);
        // The wait ends only once both markets in the server's data are listed.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return gali;
    }

    /** Taps market 2 and the picker's row of that type: returns the bid screen that opens. */
    private GameGaliDesawar_golden bidScreen(String typeTitle) throws Exception {
        GaliDesawarGame_golden gali = markets();
        // Row 1 is the second market; row 0 carries gameId 1, as the first test checks.
        row(gali.findViewById(R.id.gameRecycler), 1).performClick();
        GameType3_golden picker = screen(GameType3_golden.class, shadowOf(gali).getNextStartedActivity());
        RecyclerView types = picker.findViewById(R.id.recyclerView);
        idleUntil(() -> types.getAdapter() != null);
        // Rows are matched by their shown title, and an unknown title fails the test with an
        // AssertionError naming it.
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            if (typeTitle.equals(text(row(types, i), R.id.typeTitle))) {
                row(types, i).performClick();
                GameGaliDesawar_golden game = screen(GameGaliDesawar_golden.class, shadowOf(picker).getNextStartedActivity());
                // The screen is ready once the number field has its suggestion adapter and the
                // balance text ends with the 1,000 starting balance.
                idleUntil(() -> ((AutoCompleteTextView) game.findViewById(R.id.input_number)).getAdapter() != null
                        && text(game, R.id.balanceText).endsWith("1,000"));
                return game;
            }
        }
        throw new AssertionError("no type " + typeTitle);
    }

    @Test
    public void marketsShowTimesResultsRatesWalletAndLinks() throws Exception {
        GaliDesawarGame_golden gali = markets();
        RecyclerView list = gali.findViewById(R.id.gameRecycler);
        assertEquals("Gali", text(row(list, 0), R.id.gameName));
        // One time, 14:00:00, is shown for the market.
        assertEquals("14:00:00", text(row(list, 0), R.id.gameTimes));
        assertEquals("42", text(row(list, 0), R.id.gameResult));
        // A market with no result yet shows two asterisks.
        assertEquals("**", text(row(list, 1), R.id.gameResult));
        idleUntil(() -> !text(gali, R.id.resultText).isEmpty());
        // The rates text is filled in later than the list, so it is awaited before comparing.
        assertEquals("Left Digit - ₹10 - ₹95, Right Digit - ₹10 - ₹95\nJodi Digit - ₹10 - ₹950", text(gali, R.id.resultText));
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet view sits in the window's decor view, outside the content layout, and shows
        // the 1,000 balance shortened to 1.00k.
        TextView wallet = gali.getWindow().getDecorView().findViewById(R.id.walletText);
        idleUntil(() -> "1.00k".contentEquals(wallet.getText()));

        gali.findViewById(R.id.bidHistoryButton).performClick();
        Intent history = shadowOf(gali).getNextStartedActivity();
        assertEquals(GameHistory4_golden.class.getName(), history.getComponent().getClassName());
        // The history screen is told which screen opened it through the from extra.
        assertEquals(GaliDesawarGame_golden.class.getName(), history.getStringExtra("from"));
        gali.findViewById(R.id.gameResultButton).performClick();
        assertEquals(ResultHistory3_golden.class.getName(), shadowOf(gali).getNextStartedActivity().getComponent().getClassName());
        // The chart is reached through the options menu, called directly with a RoboMenuItem
        // carrying the item id.
        gali.onOptionsItemSelected(new RoboMenuItem(R.id.menuGameChart));
        Intent chart = shadowOf(gali).getNextStartedActivity();
        assertEquals(GChart_golden.class.getName(), chart.getComponent().getClassName());
        // The chart URL is the base_url string resource with the chart path appended.
        assertEquals(gali.getString(R.string.base_url) + "back_end/gd_chart.php", chart.getStringExtra("url"));

        row(list, 0).performClick();
        Intent picker = shadowOf(gali).getNextStartedActivity();
        assertEquals(GameType3_golden.class.getName(), picker.getComponent().getClassName());
        assertEquals("1", picker.getStringExtra("gameId"));
        assertEquals("Gali", picker.getStringExtra("gameTitle"));
        assertEquals("14:00:00", picker.getStringExtra("gameOpen"));
        // For this market the open and close extras carry the same time.
        assertEquals("14:00:00", picker.getStringExtra("gameClose"));
    }

    @Test
    public void marketsGiveUpOnRefusedRequests() throws Exception {
        logIn("1");
        // refuseAll returns the counts of the requested paths, which are compared at the end.
        Map<String, Integer> asked = refuseAll();
        GaliDesawarGame_golden gali = Robolectric.buildActivity(GaliDesawarGame_golden.class).setup().get();
        waitForToast("No Data Found.");
        // After the refusal the refresh spinner must have stopped.
        assertFalse(((SwipeRefreshLayout) gali.findViewById(R.id.swipeRefresh)).isRefreshing());
        // A real second's pause gives any retry time to arrive; each of the three paths was still
        // asked just once.
        Thread.sleep(1000);
        assertEquals(Map.of("/api/game_name_gd.php", 1, "/api/organisation.php", 1, "/api/check_avail_amount.php", 1), asked);
    }

    @Test
    public void pickerOpensItsThreeTypesSearchesAndShowsTheEmptyText() throws Exception {
        GaliDesawarGame_golden gali = markets();
        row(gali.findViewById(R.id.gameRecycler), 0).performClick();
        GameType3_golden picker = screen(GameType3_golden.class, shadowOf(gali).getNextStartedActivity());
        // The title joins the market name and its 14:00:00 time in 12-hour form.
        assertEquals("Gali, 02:00 PM", text(picker, R.id.titleText));
        RecyclerView types = picker.findViewById(R.id.recyclerView);
        idleUntil(() -> types.getAdapter() != null);
        String[] titles = {"Left Digit", "Right Digit", "Jodi"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(types, i), R.id.typeTitle));
            row(types, i).performClick();
            Intent bid = shadowOf(picker).getNextStartedActivity();
            assertEquals(GameGaliDesawar_golden.class.getName(), bid.getComponent().getClassName());
            // The three types carry type ids 27, 28 and 29 in list order.
            assertEquals(String.valueOf(27 + i), bid.getStringExtra("typeId"));
            assertEquals("1", bid.getStringExtra("gameId"));
            // parseInt throws NumberFormatException if the icon extra is not a whole number, which
            // fails the test.
            Integer.parseInt(bid.getStringExtra("typeIcon"));
        }

        Menu menu = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.searchItem).getActionView()).setQuery("digit", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, types.getAdapter().getItemCount());
        // Back from the picker starts the market list explicitly rather than only finishing.
        picker.onBackPressed();
        assertEquals(GaliDesawarGame_golden.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // offline, the picker shows its empty text
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new picker built from the same intent shows its empty view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GameType3_golden offline = Robolectric.buildActivity(GameType3_golden.class, picker.getIntent()).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void jodiBidIsPlacedAndPaid() throws Exception {
        openMarketAhead();
        GameGaliDesawar_golden game = bidScreen("Jodi");
        // The Jodi number field offers 100 suggestions.
        assertEquals(100, ((AutoCompleteTextView) game.findViewById(R.id.input_number)).getAdapter().getCount());
        type(game, R.id.input_number, "42");
        type(game, R.id.input_points, "20");
        game.findViewById(R.id.button_add).performClick();
        // One valid number with 20 points stages one bid.
        assertEquals(1, count(game, R.id.bid_recycler_view));

        game.findViewById(R.id.button_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Desawar (Jodi)", text(confirm.findViewById(R.id.selected).getRootView(), R.id.selected));
        // 1,000 minus 20 points leaves 980, shown with a leading space and one decimal.
        assertEquals(" 980.0", text(confirm.findViewById(R.id.selected).getRootView(), R.id.remain_points));
        tap(confirm, R.id.confirmYes);
        Intent again = nextStarted(game);
        // The toast from the placed bid shows on this screen before the restarted one reports its
        // own.
        assertEquals("Bid placed successfully.", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> text(game, R.id.balanceText).endsWith("980"));

        JSONObject bid = lastBid();
        assertEquals("gd", bid.getString("kind"));
        assertEquals("1", bid.getString("u_id"));
        assertEquals("2", bid.getString("g_id"));
        assertEquals("Jodi", bid.getString("sub_game"));
        assertEquals("42", bid.getString("digits"));
        assertEquals("20", bid.getString("points"));
        // The bid's to_time is the market's open time, the time bidding closes.
        assertEquals(server.gdMarket("2").getString("open_time"), bid.getString("to_time"));

        // the screen opens again with the success confetti
        GameGaliDesawar_golden after = screen(GameGaliDesawar_golden.class, again);
        assertEquals("Bid successfully added.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, after.findViewById(R.id.viewKonfetti).getVisibility());
    }

    @Test
    public void bidsRejectUnknownNumbersFewPointsLowBalanceAndClosedMarkets() throws Exception {
        openMarketAhead();
        GameGaliDesawar_golden game = bidScreen("Left Digit");
        // The bid count before this test is kept, since earlier requests may already have recorded
        // bids.
        int placed = server.bids().length();
        game.findViewById(R.id.button_submit).performClick();
        assertEquals("No Bid Added", ShadowToast.getTextOfLatestToast());
        // Text that is not a known number is refused at add.
        type(game, R.id.input_number, "x");
        type(game, R.id.input_points, "20");
        game.findViewById(R.id.button_add).performClick();
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        type(game, R.id.input_number, "7");
        type(game, R.id.input_points, "5");
        game.findViewById(R.id.button_add).performClick();
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        // 1,500 points are accepted by add and refused at submit by the wallet check.
        type(game, R.id.input_points, "1500");
        game.findViewById(R.id.button_add).performClick();
        game.findViewById(R.id.button_submit).performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());

        // closed by the server clock between the bid and its confirmation
        LocalTime open = secondsAhead(5);
        // A second bid screen is opened for a market closing five seconds ahead, so it loads open
        // and closes before confirmation.
        server.gdMarket("2").put("open_time", open.format(HMS));
        GameGaliDesawar_golden late = bidScreen("Right Digit");
        type(late, R.id.input_number, "3");
        type(late, R.id.input_points, "10");
        late.findViewById(R.id.button_add).performClick();
        late.findViewById(R.id.button_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        waitPast(open);
        confirmClosed(late, confirm, R.id.confirmYes);
        // The late confirmation recorded nothing.
        assertEquals(placed, server.bids().length());

        // closed by the device clock: the buttons are off, and a manual clock is warned of
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // With AUTO_TIME off and the open time now past, the screen loads already closed and also
        // shows the warning dialog.
        GameGaliDesawar_golden shut = bidScreen("Jodi");
        Button add = shut.findViewById(R.id.button_add);
        assertEquals("Bidding Closed", add.getText().toString());
        assertFalse(add.isEnabled());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void resultsListTheMarketsWithTheirJodi() throws Exception {
        // The results list is opened from its own home entry.
        ResultHistory3_golden results = screen(ResultHistory3_golden.class,
                openEntry(Robolectric.buildActivity(DataHome_golden.class).setup().get(), "Gali Desawar Results"));
        RecyclerView list = results.findViewById(R.id.historyList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View gali = row(list, 0);
        assertEquals("Gali", text(gali, R.id.gameName));
        // The times field ends with the market's time, after some leading text.
        assertTrue(text(gali, R.id.gameTimes).endsWith(" 14:00:00"));
        assertEquals("42", text(gali, R.id.gameResult));
        assertEquals("**", text(row(list, 1), R.id.gameResult));
        // Back from the results starts the gali desawar market list.
        results.onBackPressed();
        assertEquals(GaliDesawarGame_golden.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerWithoutTheOpenTimeOpens() throws Exception {
        logIn("1");
        Intent intent = new Intent().setClassName("com.dorritro.golden", GameType3_golden.class.getName())
                .putExtra("gameId", "2").putExtra("gameTitle", "Gali");
        GameType3_golden picker = Robolectric.buildActivity(GameType3_golden.class, intent).setup().get();
        // With no open time the title keeps the name and its separator and nothing after, and the
        // picker still opens.
        assertEquals("Gali, ", text(picker, R.id.titleText));
    }
}
