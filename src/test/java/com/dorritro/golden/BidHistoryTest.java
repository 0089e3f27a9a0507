/*
 * Checks the bid-history screens: the menu reached from DataHome_golden, the history of each game
 * type with its date filter, the per-market grid, and how the screens act when the server refuses
 * or answers out of order. Static helpers switch game types on in the orgDetails preferences,
 * start the activity an intent names, wait for a load, read each row's texts and pick a date
 * through the picker dialog. A load counts as done when its refresh spinner stops or its list gets
 * a new adapter. The expected rows come from the bids the server is seeded with, dated 2024-01-15.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.History;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory3_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bid-history menu, the bid histories with their date filter, and the bid lists per market. */
public class BidHistoryTest extends ServerTest {

    static void gamesOn(String mtk, String str, String gd, String rou) {
        // Written with commit, not apply, so the next screen reads them during setup. The
        // arguments are the standard, starline, gali and roulette switches, as gamesOn("1", "1",
        // "0", "1") hiding only the gali card shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit().putString("mtkgame", mtk)
                .putString("strgame", str).putString("gdgame", gd).putString("rougame", rou).commit();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the intent's component name, so only explicit intents work
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test as an AssertionError, so callers need not declare
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    static Activity start(Intent intent) {
        // The intent is passed on so extras such as gameId reach the screen.
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    /** Waits for the first load that the screen starts with its refresh spinner. */
    static void loaded(Activity screen, int refreshId) throws InterruptedException {
        SwipeRefreshLayout refresh = screen.findViewById(refreshId);
        // The spinner stops on success and on failure alike, which is why this also serves the
        // refusal test.
        idleUntil(() -> !refresh.isRefreshing());
    }

    /** Runs the action, which swaps in an empty adapter and sends a request, and waits for the filled one. */
    static void reloaded(RecyclerView list, Runnable action) throws InterruptedException {
        action.run();
        // Read after the action, so it is the empty adapter the action put in. Read before, it
        // would be the old filled one, and the wait could end at the empty adapter.
        RecyclerView.Adapter<?> empty = list.getAdapter();
        idleUntil(() -> list.getAdapter() != empty);
    }

    /** The texts of each row of the list, joined by " | ". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder, bound outside layout, so every row is read and
            // not only those on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            texts(holder.itemView, row);
            // Drops the leading " | "; a row must hold at least one TextView, or substring fails
            // on the empty text.
            rows.add(row.substring(3));
        }
        return rows;
    }

    private static void texts(View view, StringBuilder row) {
        // Depth-first, so texts come in layout order: a title followed by an amount gives "title |
        // amount".
        if (view instanceof TextView) row.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), row);
        }
    }

    static void pickDate(Activity screen, int fabId, int year, int month, int day) {
        screen.findViewById(fabId).performClick();
        // The latest dialog must be the date picker the button opened, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based as in Calendar, so JANUARY is 0.
        dialog.updateDate(year, month, day);
        // what its OK button does, without the dialog handler's round through the looper
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void menuShowsTheGamesTurnedOnAndOpensTheirHistories() {
        logIn("1");
        gamesOn("1", "1", "0", "1");
        // Opens the menu through the Bid History entry of the home screen rather than starting it
        // directly.
        History menu = (History) start(openEntry(Robolectric.buildActivity(DataHome_golden.class).setup().get(), "Bid History"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.standard_history_card).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.starline_history_card).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.gali_history_card).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.roulette_history_card).getVisibility());
        int[] cards = {R.id.standard_history_card, R.id.starline_history_card, R.id.gali_history_card, R.id.roulette_history_card};
        // Parallel to cards: gali opens GameHistory4_golden and roulette opens
        // GameHistory3_golden, so the screen numbers do not follow card order.
        String[] screens = {"GameHistory1_golden", "GameHistory2_golden", "GameHistory4_golden", "GameHistory3_golden"};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees the intent
            // of its own click.
            assertEquals("com.dorritro.golden_lib.codapkga1_golden." + screens[i],
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void standardHistoryFiltersByDateAndClearsTheDate() throws Exception {
        logIn("1");
        gamesOn("1", "1", "1", "1");
        History menu = Robolectric.buildActivity(History.class).setup().get();
        menu.findViewById(R.id.standard_history_card).performClick();
        Activity screen = start(shadowOf(menu).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.ghcg_recycler_view);
        loaded(screen, R.id.ghcg_swipeRefresh);
        // The one seeded standard bid of user 1, won and dated 2024-01-15.
        assertEquals(List.of("Sunrise Day Open - Single Digit | 6 : 10 points | Amount: 10 | 2024-01-15 10:30:00 | Won 95"),
                rows(list));

        Calendar today = Calendar.getInstance();
        // Today's date matches no seeded bid, so the list empties and the date label shows the %tF
        // form, for example 2024-01-15.
        reloaded(list, () -> pickDate(screen, R.id.ghcg_filter_fbtn,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        assertEquals(List.of(), rows(list));
        assertEquals(String.format("%tF", today), ((TextView) screen.findViewById(R.id.ghcg_date_textview)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ghcg_date_container_layout).getVisibility());

        reloaded(list, () -> pickDate(screen, R.id.ghcg_filter_fbtn, 2024, Calendar.JANUARY, 15));
        // The seeded bid's own date brings it back.
        assertEquals(1, rows(list).size());

        reloaded(list, () -> pickDate(screen, R.id.ghcg_filter_fbtn, 2024, Calendar.JANUARY, 14));
        assertEquals(0, rows(list).size());
        // Removing the date reloads every bid and hides the date container again.
        reloaded(list, () -> screen.findViewById(R.id.ghcg_remove_date_btn).performClick());
        assertEquals(1, rows(list).size());
        assertEquals(View.GONE, screen.findViewById(R.id.ghcg_date_container_layout).getVisibility());
    }

    @Test
    public void starlineRouletteAndGaliHistoriesShowEachBidsState() throws Exception {
        logIn("1");
        gamesOn("1", "1", "1", "1");
        History menu = Robolectric.buildActivity(History.class).setup().get();
        int[] cards = {R.id.starline_history_card, R.id.roulette_history_card, R.id.gali_history_card};
        // Parallel arrays: starline reuses the standard screen's ghcg ids, while roulette and gali
        // use plain swipeRefresh and recyclerView.
        int[] refresh = {R.id.ghcg_swipeRefresh, R.id.swipeRefresh, R.id.swipeRefresh};
        int[] lists = {R.id.ghcg_recycler_view, R.id.recyclerView, R.id.recyclerView};
        // One bid per game type, each in a different state: lost, won with its payout, and
        // pending.
        String[] shown = {"11:00 - Single Pana | 128 : 20 points | Amount: 20 | 2024-01-15 10:45:00 | Lost",
                "Roulette | 7 : 50 points | Amount: 50 | 2024-01-15 12:03:00 | Won 450",
                "Gali - Jodi | 42 : 10 points | Amount: 10 | 2024-01-15 13:00:00 | Pending"};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            Activity screen = start(shadowOf(menu).getNextStartedActivity());
            loaded(screen, refresh[i]);
            assertEquals(List.of(shown[i]), rows(screen.findViewById(lists[i])));
        }
        // the gali screen's own date filter
        menu.findViewById(R.id.gali_history_card).performClick();
        Activity gali = start(shadowOf(menu).getNextStartedActivity());
        loaded(gali, R.id.swipeRefresh);
        RecyclerView list = gali.findViewById(R.id.recyclerView);
        // The day before the seeded bid empties the list; clearing the date restores the row.
        reloaded(list, () -> pickDate(gali, R.id.datePickerFab, 2024, Calendar.JANUARY, 14));
        assertEquals(0, rows(list).size());
        reloaded(list, () -> gali.findViewById(R.id.clearDate).performClick());
        assertEquals(1, rows(list).size());
    }

    @Test
    public void marketGridOpensTheMarketsHistoryAndBackReturns() throws Exception {
        logIn("1");
        Activity grid = start(openEntry(Robolectric.buildActivity(DataHome_golden.class).setup().get(), "Market Bid History"));
        loaded(grid, R.id.swipeRefresh);
        RecyclerView cells = grid.findViewById(R.id.recyclerView);
        // Grid cells carry only market names. Clicking needs laid-out child views, hence the wait
        // for two children, which rows does not need because it binds its own holders.
        assertEquals(List.of("Sunrise Day", "Golden Night"), rows(cells));
        idleUntil(() -> cells.getChildCount() == 2);
        cells.getChildAt(0).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(GameHistory1_golden.class.getName(), intent.getComponent().getClassName());
        // The first cell passes its market's id as gameId.
        assertEquals("1", intent.getStringExtra("gameId"));
        Activity history = start(intent);
        // The title is the market name followed by Bid History.
        assertEquals("Sunrise Day Bid History", ((AppCompatActivity) history).getSupportActionBar().getTitle());
        history.onBackPressed();
        // Back starts the market grid again instead of only closing the screen.
        assertEquals(BidHistory1_golden.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historiesStopRefreshingWhenTheServerRefuses() throws Exception {
        logIn("1");
        refuseAll();
        // Ten screens, each paired with the refresh id it uses; the test passes only if every
        // spinner stops after the refusal.
        Class<?>[] screens = {BidHistory1_golden.class, BidHistory2_golden.class, BidHistory3_golden.class,
                GameHistory1_golden.class, GameHistory2_golden.class, GameHistory3_golden.class, GameHistory4_golden.class,
                ResultHistory1_golden.class, ResultHistory2_golden.class, ResultHistory3_golden.class};
        int[] refresh = {R.id.swipeRefresh, R.id.swipeRefresh, R.id.swipeRefresh, R.id.ghcg_swipeRefresh,
                R.id.ghcg_swipeRefresh, R.id.swipeRefresh, R.id.swipeRefresh, R.id.refreshLayout, R.id.refreshLayout, R.id.refreshLayout};
        for (int i = 0; i < screens.length; i++) {
            loaded(start(new Intent(RuntimeEnvironment.getApplication(), screens[i])), refresh[i]);
        }
    }

    @Test
    public void historyOfOneGameListsOnlyItsBids() throws Exception {
        logIn("1");
        Class<?>[] screens = {GameHistory1_golden.class, GameHistory2_golden.class, GameHistory4_golden.class};
        int[] lists = {R.id.ghcg_recycler_view, R.id.ghcg_recycler_view, R.id.recyclerView};
        for (int i = 0; i < screens.length; i++) {
            for (String gameId : new String[]{"1", "2"}) {
                // Each of the three history screens is opened once for game 1 and once for game 2.
                Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), screens[i])
                        .putExtra("gameId", gameId).putExtra("gameMarketKey", "1"));
                loaded(screen, i < 2 ? R.id.ghcg_swipeRefresh : R.id.swipeRefresh);
                // The seed has one bid for game 1 in each of these histories and none for game 2.
                assertEquals(gameId.equals("1") ? 1 : 0, rows(screen.findViewById(lists[i])).size());
            }
        }
    }

    @Test
    public void aDatePickedWhileAnotherLoadsShowsOnlyItsOwnRows() throws Exception {
        logIn("1");
        gamesOn("1", "1", "1", "1");
        AtomicInteger late = new AtomicInteger();
        // Requests dated 2024-01-15 sleep 500 ms and are then counted; every call returns null.
        server.override = (path, params) -> {
            if ("2024-01-15".equals(params.get("date"))) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                late.incrementAndGet();
            }
            return null;
        };
        History menu = Robolectric.buildActivity(History.class).setup().get();
        int[] cards = {R.id.standard_history_card, R.id.starline_history_card, R.id.roulette_history_card, R.id.gali_history_card};
        int[] fabs = {R.id.ghcg_filter_fbtn, R.id.ghcg_filter_fbtn, R.id.datePickerFab, R.id.datePickerFab};
        int[] refresh = {R.id.ghcg_swipeRefresh, R.id.ghcg_swipeRefresh, R.id.swipeRefresh, R.id.swipeRefresh};
        int[] lists = {R.id.ghcg_recycler_view, R.id.ghcg_recycler_view, R.id.recyclerView, R.id.recyclerView};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            Activity screen = start(shadowOf(menu).getNextStartedActivity());
            loaded(screen, refresh[i]);
            RecyclerView list = screen.findViewById(lists[i]);
            // late counts across all four screens, so after screen i it must reach i + 1.
            int fab = fabs[i], done = i + 1;
            // The slow 15 January request is left running while the 14 January pick, answered at
            // once, fills the list with no rows.
            pickDate(screen, fab, 2024, Calendar.JANUARY, 15);
            reloaded(list, () -> pickDate(screen, fab, 2024, Calendar.JANUARY, 14));
            // Once the slow reply has come, a short sleep and an idle main looper let any result
            // it posts land. The list must still show the 14 January rows, so the stale reply must
            // have been dropped.
            idleUntil(() -> late.get() == done);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(list).size());
        }
    }

    @Test
    public void rouletteHistoryComputesAnEmptyTotal() throws Exception {
        logIn("1");
        // Empties total_amt of the fourth seeded bid, the roulette one. The row then shows an
        // amount the screen computes itself, 50.0, where the reply's own text gave 50.
        server.bids().getJSONObject(3).put("total_amt", "");
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), GameHistory3_golden.class));
        loaded(screen, R.id.swipeRefresh);
        assertEquals(List.of("Roulette | 7 : 50 points | Amount: 50.0 | 2024-01-15 12:03:00 | Won 450"),
                rows(screen.findViewById(R.id.recyclerView)));
    }
}
