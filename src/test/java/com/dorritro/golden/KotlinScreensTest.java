/*
 * Tests Kotlin screens: home with its drawer, bottom bar and pull-to-refresh, the pending screen
 * for an inactive member, bid, win and wallet history, and game rates, each launched directly with
 * Robolectric against the server held by ServerTest. These screens read the member from the
 * SharedData singleton, so every test starts from a reset of it to active member 12, and some
 * tests change it. The home helpers wait on MainActivity.Companion's wallet title, set when the
 * profile call returns, as the sign that home's requests have finished. Screens outside this code
 * are checked only by the intents started.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga2_golden.ChatPage_golden;
import com.dorritro.golden_lib.codapkga8_golden.GChart_golden;
import com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden;
import com.dorritro.golden_lib.codapkga8_golden.Notification_golden;
import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;
import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.milan.bazar.android.ui.pending.PendingScreenActivity;

import java.lang.reflect.Field;
import java.util.Locale;

import matka365.online.games.MainActivity;
import matka365.online.games.models.login.LoginDetails;
import matka365.online.games.models.profile.ProfileData;
import matka365.online.games.services.common.SharedData;
import matka365.online.games.ui.game_rates.GameRatesActivity;
import matka365.online.games.ui.history.HistoryActivity;
import matka365.online.games.ui.history.HistoryFragment;
import matka365.online.games.ui.home.HomeFragment;
import matka365.online.games.utils.Constants;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import www.sanju.motiontoast.R.id;

/** The Kotlin screens of another version (matka365/), each started directly, against the stand-in. */
public class KotlinScreensTest extends ServerTest {

    /** What the other version's login left behind: member 12 of the seed, active, or another member. */
    private static void member(String id, String status) {
        // SharedData is a singleton that outlives each test in the same JVM, so it is cleared
        // before new login and profile values are set.
        SharedData.INSTANCE.clearData();
        SharedData.INSTANCE.setSelectedHistoryType(Constants.HistoryType.NONE);
        SharedData.INSTANCE.setLoginDetails(new LoginDetails(id, "Kiran Das", "9876500012"));
        // A null status leaves no stored profile; any other status stores a profile with that
        // status and a 750 balance.
        SharedData.INSTANCE.setProfileDetails(status == null ? null : new ProfileData(status, "750"));
    }

    @Before
    public void activeMember() {
        // Runs before each test, so every test begins as active member 12 unless it calls member
        // again.
        member("12", "active");
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 1920 to create its row views; getChildAt counts only rows on screen, so only
        // rows inside that area can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Home, once its calls are answered: the wallet shows the balance the profile call returned. */
    private static MainActivity home() throws Exception {
        // The stored profile balance is set to 0 before launch, so a wallet title of ₹750 can only
        // come from the profile call the screen makes.
        SharedData.INSTANCE.setProfileDetails(new ProfileData("active", "0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home counts as loaded once the market list has its adapter and the wallet title shows
        // ₹750.
        idleUntil(() -> list(main, R.id.listMarket).getAdapter() != null && "₹750".contentEquals(MainActivity.Companion.getWallet().getTitle()));
        return main;
    }

    /** Opens home again and waits for its refresh, which ends with the profile call setting the wallet title. */
    private static void reopenHome(MainActivity main, Runnable open) throws Exception {
        // Clearing the title first stops the wait from succeeding on the title left by the earlier
        // load.
        MainActivity.Companion.getWallet().setTitle("");
        open.run();
        // Runs the fragment change now, so the wait watches the newly shown home.
        main.getSupportFragmentManager().executePendingTransactions();
        idleUntil(() -> list(main, R.id.listMarket).getAdapter() != null && "₹750".contentEquals(MainActivity.Companion.getWallet().getTitle()));
    }

    @Test
    public void homeShowsAdminBannersMarketsAndWallet() throws Exception {
        MainActivity main = home();
        // the contact numbers show from the admin details fetched before: open home again
        reopenHome(main, () -> selectDrawer(main, R.id.nav_home));
        // The contact number only shows on this second opening, from the admin details fetched by
        // the first.
        assertEquals("+919800000000", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Kiran Das", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
        RecyclerView markets = list(main, R.id.listMarket);
        assertEquals(2, markets.getAdapter().getItemCount());
        assertEquals("Sunrise Day", rowText(markets, 0, R.id.tvMarketName));
        // A market result is shown in three dash-separated parts, and a market without one shows
        // asterisks in the same shape.
        assertEquals("123-68-468", rowText(markets, 0, R.id.tvMarketResult));
        assertEquals("***-**-***", rowText(markets, 1, R.id.tvMarketResult));
        // The profile from the profile call is saved under keyProfileDetails in the settings
        // preferences.
        assertTrue(main.getSharedPreferences("settings", 0).getString("keyProfileDetails", "").contains("\"active\""));
        ImageView banner = (ImageView) ((ImageCarousel) main.findViewById(R.id.carousel)).getChildAt(0);
        idleUntil(() -> banner.getDrawable() != null);
        // The card is visible for an active member; the inactive-member test expects it gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardView).getVisibility());

        markets.getChildAt(0).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(GameType1_golden.class.getName(), picker.getComponent().getClassName());
        assertEquals("1", picker.getStringExtra("gameId"));
        assertEquals("Sunrise Day", picker.getStringExtra("gameTitle"));
        assertEquals("10:00:00", picker.getStringExtra("gameOpen"));
        assertEquals("12:00:00", picker.getStringExtra("gameClose"));
        // Home passes gameMarket as an empty string.
        assertEquals("", picker.getStringExtra("gameMarket"));

        main.findViewById(R.id.tvAction1).performClick();
        Intent withdraw = shadowOf(main).getNextStartedActivity();
        assertEquals(WMoney_golden.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw screen is told it was opened from home through the from extra.
        assertEquals(MainActivity.class.getName(), withdraw.getStringExtra("from"));
        main.findViewById(R.id.tvAction2).performClick();
        assertEquals(AMoney_golden.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll3).performClick();
        assertEquals(GaliDesawarGame_golden.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll2).performClick();
        Intent starline = shadowOf(main).getNextStartedActivity();
        assertEquals(StarlineGame_golden.class.getName(), starline.getComponent().getClassName());
        // The starline link passes its type key and name as extras.
        assertEquals("1", starline.getStringExtra("type_key"));
        assertEquals("Starline Games", starline.getStringExtra("type_name"));

        markets.getChildAt(0).findViewById(R.id.tvChart).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(GChart_golden.class.getName(), chart.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), chart.getStringExtra("from"));
        // The chart URL ends with the id of the market whose row was tapped.
        assertTrue(chart.getStringExtra("url").endsWith("/back_end/chart.php?id=1"));
    }

    private static Intent selectDrawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the drawer listener directly with the menu item, not through a tap; the return
        // value is null when nothing was started.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = home();
        assertEquals(HistoryActivity.class.getName(), selectDrawer(main, R.id.nav_bid_history).getComponent().getClassName());
        // The history items only set the shared history type before starting one HistoryActivity
        // that reads it, so bid, win and wallet share that screen.
        assertEquals(Constants.HistoryType.BID, SharedData.INSTANCE.getSelectedHistoryType());
        selectDrawer(main, R.id.nav_win_history);
        assertEquals(Constants.HistoryType.WIN, SharedData.INSTANCE.getSelectedHistoryType());
        selectDrawer(main, R.id.nav_wallet_statement);
        assertEquals(Constants.HistoryType.WALLET, SharedData.INSTANCE.getSelectedHistoryType());
        assertEquals(GameRatesActivity.class.getName(), selectDrawer(main, R.id.nav_rate).getComponent().getClassName());
        assertEquals(ChatPage_golden.class.getName(), selectDrawer(main, R.id.nav_enquiry).getComponent().getClassName());
        Intent addFund = selectDrawer(main, R.id.nav_add_fund);
        assertEquals(AMoney_golden.class.getName(), addFund.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), addFund.getStringExtra("from"));
        assertEquals(WMoney_golden.class.getName(), selectDrawer(main, R.id.nav_with_fund).getComponent().getClassName());
        assertEquals(Profile_golden.class.getName(), selectDrawer(main, R.id.nav_profile).getComponent().getClassName());
        // Change password opens the same profile screen as profile.
        assertEquals(Profile_golden.class.getName(), selectDrawer(main, R.id.nav_change_password).getComponent().getClassName());
        RoboMenu menu = new RoboMenu(main);
        // onCreateOptionsMenu inflates the toolbar items into a RoboMenu, whose items can then be
        // clicked to run their handlers.
        main.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.action_wallet)).click();
        assertEquals(Wallet_golden.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((RoboMenuItem) menu.findItem(R.id.action_notification)).click();
        assertEquals(Notification_golden.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Help starts an intent whose data is the configured how-to-play link.
        assertEquals("https://video.example/golden-how-to-play", selectDrawer(main, R.id.nav_help).getDataString());
        Intent share = selectDrawer(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps its text intent in a chooser, and the text is the app link.
        assertEquals("https://golden.example/app", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // no app can open the link, or the admin details are not loaded: nothing opens, the app stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric starts only activities that resolve, so the help
        // link fails to open; nothing is recorded and the screen keeps running.
        assertNull(selectDrawer(main, R.id.nav_help));
        // Without admin details, help has no link and starts nothing.
        SharedData.INSTANCE.setAdminDetails(null);
        assertNull(selectDrawer(main, R.id.nav_help));
        // Turned off again so the logout start below is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Logout first asks in a dialog and starts nothing.
        assertNull(selectDrawer(main, R.id.nav_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's work is posted, so the looper is idled before checking the login
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login_golden.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logging out clears the shared login details and finishes home.
        assertNull(SharedData.INSTANCE.getLoginDetails());
    }

    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) does not call the refresh listener, so the private mListener field
        // is read by reflection and called directly, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void pullToRefreshEndsWhenACallFailsAndKeepsTheProfile() throws Exception {
        MainActivity main = home();
        SwipeRefreshLayout swipe = main.findViewById(R.id.homePageSwipe);
        // Only the market-details call fails; the refresh must still end.
        server.override = (path, p) -> path.equals("/market-details") ? new StandInServer.Reply(500, "") : null;
        pull(swipe);
        idleUntil(() -> !swipe.isRefreshing());

        // Only the profile call fails now; the refresh ends and the profile stored earlier is kept
        // in memory and in preferences.
        server.override = (path, p) -> path.equals("/member-profile-details") ? new StandInServer.Reply(500, "") : null;
        pull(swipe);
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals("750", SharedData.INSTANCE.getProfileDetails().getMember_wallet_balance());
        assertTrue(main.getSharedPreferences("settings", 0).getString("keyProfileDetails", "").contains("\"active\""));
    }

    @Test
    public void bottomBarStatementTabAndBack() throws Exception {
        MainActivity main = home();
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        bar.setSelectedItemId(R.id.tab_statement);
        // The tab change is a fragment transaction, run now so the container holds the history
        // fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(id.container) instanceof HistoryFragment);
        assertEquals(View.VISIBLE, bar.getVisibility());
        RecyclerView statement = list(main, R.id.listHistory);
        // The statement is loaded asynchronously and holds one entry.
        idleUntil(() -> statement.getAdapter() != null && statement.getAdapter().getItemCount() == 1);
        assertEquals("Won Single Digit 6", rowText(statement, 0, R.id.tvHistoryTitle));

        // back from the statement returns home, whose refresh ends with the wallet; on home it is swallowed
        reopenHome(main, main.getOnBackPressedDispatcher()::onBackPressed);
        assertTrue(main.getSupportFragmentManager().findFragmentById(id.container) instanceof HomeFragment);
        // Back on home is consumed: the activity does not finish and home stays.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(id.container) instanceof HomeFragment);
    }

    @Test
    public void inactiveMemberGetsPendingScreenAndReducedMenus() throws Exception {
        // Member 13 with no stored profile.
        member("13", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home starts the pending screen and finishes at once.
        assertEquals(PendingScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The profile is still fetched after that, and it reports pending.
        idleUntil(() -> SharedData.INSTANCE.getProfileDetails() != null);
        assertEquals("pending", SharedData.INSTANCE.getProfileDetails().getMember_status());
        // For this member the drawer has no add-fund item and the bottom bar no statement tab.
        assertNull(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_add_fund));
        assertNull(((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.tab_statement));
        assertEquals(View.GONE, main.findViewById(R.id.cardView).getVisibility());
        // The card is hidden and a title view shown instead.
        assertEquals(View.VISIBLE, main.findViewById(R.id.titleTxt).getVisibility());
        // The pending screen is also built on its own, which must not throw.
        Robolectric.buildActivity(PendingScreenActivity.class).setup();
    }

    private static HistoryActivity history(Constants.HistoryType type) {
        // The type is set before the activity is built, since the screen reads it when created.
        SharedData.INSTANCE.setSelectedHistoryType(type);
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /**
     * Sets the date texts directly instead of through the picker, clears the adapter, clicks show
     * and waits for a new adapter, so old results are never read.
     */
    private static RecyclerView show(HistoryActivity history, String from, String to) throws Exception {
        ((TextView) history.findViewById(R.id.tvFromDate)).setText(from);
        ((TextView) history.findViewById(R.id.tvToDate)).setText(to);
        RecyclerView rows = list(history, R.id.listHistory);
        rows.setAdapter(null);
        history.findViewById(R.id.btnShow).performClick();
        idleUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void bidAndWinHistoryByDateRange() throws Exception {
        HistoryActivity bids = history(Constants.HistoryType.BID);
        // The bid history is titled and hides the tabs used by the wallet statement.
        assertEquals("Bid History", ((TextView) bids.findViewById(R.id.tvNavTitle)).getText().toString());
        assertEquals(View.GONE, bids.findViewById(R.id.llTabs).getVisibility());
        RecyclerView rows = show(bids, "2024-03-05", "2024-03-06");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Golden Night Jodi Digit 47", rowText(rows, 1, R.id.tvHistoryTitle));
        assertEquals("-20", rowText(rows, 1, R.id.tvHistoryAmount));
        // Narrowing the range to one day leaves one of the two bids.
        assertEquals(1, show(bids, "2024-03-06", "2024-03-06").getAdapter().getItemCount());
        // an empty history: nothing on the day shown first
        String today = ((TextView) history(Constants.HistoryType.BID).findViewById(R.id.tvFromDate)).getText().toString();
        // A range of only the default first day returns no rows.
        assertEquals(0, show(bids, today, today).getAdapter().getItemCount());

        // where the locale writes other digits, the dates keep the digits that the picker reads back
        Locale locale = Locale.getDefault();
        // Locale.setDefault is JVM-wide, so it is restored in finally whatever happens, keeping
        // the Arabic locale out of later tests.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            history(Constants.HistoryType.BID).findViewById(R.id.tvFromDate).performClick();
            // Under this locale the date field still opens its picker dialog.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Locale.setDefault(locale);
        }

        RecyclerView wins = show(history(Constants.HistoryType.WIN), "2024-03-01", "2024-03-31");
        assertEquals(1, wins.getAdapter().getItemCount());
        // The win history for the month holds one win, shown as +95.
        assertEquals("+95", rowText(wins, 0, R.id.tvHistoryAmount));
    }

    @Test
    public void walletStatementDepositAndWithdrawTabs() throws Exception {
        // Deposits are created through the API: this one as failed, then marked successful through
        // wallet_status with its returned trans_id.
        String deposit = new org.json.JSONObject(WalletTest.post("api/add_wallet.php",
                "f_uid=12&title=Add+Points&t_type=cr&amount=200&status=failure")).getString("trans_id");
        WalletTest.post("api/wallet_status.php", "trans_id=" + deposit + "&status=success");
        WalletTest.post("api/add_wallet.php", "f_uid=12&title=Add+Points&t_type=cr&amount=300&status=failure"); // not paid
        // A pending withdrawal request for 100.
        WalletTest.post("api/withdraw_request.php", "f_uid=12&title=Withdraw+Request&t_type=dr&amount=100&status=pending");
        HistoryActivity wallet = history(Constants.HistoryType.WALLET);
        // The wallet statement hides the date filter and opens on the deposit tab.
        assertEquals(View.GONE, wallet.findViewById(R.id.dateView).getVisibility());
        RecyclerView rows = list(wallet, R.id.listHistory);
        idleUntil(() -> rows.getAdapter() != null);
        assertTrue(wallet.findViewById(R.id.btnDeposit).isSelected());
        // The deposit tab lists two credits, the paid 200 deposit and a +95 entry; the unpaid 300
        // deposit is left out.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Add Points", rowText(rows, 0, R.id.tvHistoryTitle));
        assertEquals("+200", rowText(rows, 0, R.id.tvHistoryAmount));
        assertEquals("+95", rowText(rows, 1, R.id.tvHistoryAmount));
        // withdrawals: the request, not the bids
        wallet.findViewById(R.id.btnWithdraw).performClick();
        assertTrue(wallet.findViewById(R.id.btnWithdraw).isSelected());
        // The withdraw tab lists only the 100 request.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("-100", rowText(rows, 0, R.id.tvHistoryAmount));
        // The wallet button opens the wallet screen.
        wallet.findViewById(R.id.imgBtnWallet).performClick();
        assertEquals(Wallet_golden.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameRatesListAndFailure() throws Exception {
        GameRatesActivity rates = Robolectric.buildActivity(GameRatesActivity.class).setup().get();
        RecyclerView rows = list(rates, R.id.listGameRate);
        idleUntil(() -> rows.getAdapter() != null);
        // The rates list has seven games, the first Single Digit at 1 : 9.5.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("Single Digit", rowText(rows, 0, R.id.tvGameName));
        assertEquals("1 : 9.5", rowText(rows, 0, R.id.tvGameRate));
        assertEquals("Game Rates", ((TextView) rates.findViewById(R.id.tvNavTitle)).getText().toString());
        // The wallet field shows the 750 balance from the member's stored profile.
        assertEquals("₹750", ((TextView) rates.findViewById(R.id.tvWallet)).getText().toString());
        rates.findViewById(R.id.imgBtnBack).performClick();
        assertTrue(rates.isFinishing());

        // With the server stopped, the rates request fails on a newly built screen.
        server.stop();
        Robolectric.buildActivity(GameRatesActivity.class).setup();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The failure toast uses a custom TextView view, whose text is checked for the error
        // message.
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("Something went wrong"));
    }
}
