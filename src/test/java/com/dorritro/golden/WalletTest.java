/*
 * Runs the wallet screens end to end against the server at the app's base_url. Covered areas are
 * adding points through UPI app intents, the admin chat fallback, amount checks, withdraw windows
 * and the paged histories. home() logs user 1 in and runs the launcher so it saves settings and
 * profile into shared preferences, and most tests start from its result. A payment is answered by
 * returning a result to the activity-for-result the add-points screen started. server.override
 * lets a test record or replace replies per path, and refuse makes a path fail. Tests read back a
 * starting balance of 1000.0 and the changes their own actions make to it.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.PSuccess_golden;
import com.dorritro.golden_lib.codapkga1_golden.WHistory_golden;
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden;
import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Add points, the wallet history and the session data that the start loads, against the stand-in server. */
public class WalletTest extends ServerTest {

    /** Starts the program with user 1 logged in (the keys login writes), as the launcher does; returns the home screen. */
    static DataHome_golden home() throws InterruptedException {
        // The name and mobile are written too because the add-points chat message is later
        // expected to contain them.
        logIn("1");
        session().edit().putString("uFullName", "Asha Rao").putString("uMobile", "9876543210").commit();
        // The launcher runs first so it loads organisation settings and the profile, and home is
        // built from the intent the launcher started.
        Launcher_golden launcher = Robolectric.buildActivity(Launcher_golden.class).setup().get();
        return Robolectric.buildActivity(DataHome_golden.class, nextStarted(launcher)).setup().get();
    }

    /** Sends a form to the stand-in server and returns its reply. */
    static String post(String path, String form) {
        try {
            // The address is the app's base_url string followed by path, so requests reach the
            // same server the screens use.
            URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // setDoOutput turns the request into a POST whose body is the form bytes as given.
            // Callers must therefore URL-encode values themselves, as the deposit loop does with
            // '+' for spaces.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // getInputStream throws for HTTP error statuses. That IOException becomes an
            // AssertionError, so a refused request fails the test at this call.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers a package with Robolectric's shadow PackageManager, so the app's checks for an
     * installed app find it. It must run before the payment step that looks for that app.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AMoney_golden addPoints(DataHome_golden home) throws InterruptedException {
        AMoney_golden add = screen(AMoney_golden.class, openEntry(home, "Add Points"));
        // A non-empty available amount shows the balance reply has arrived, so later checks start
        // from a loaded screen.
        idleUntil(() -> text(add, R.id.tvAvailAmount).length() > 0);
        return add;
    }

    /**
     * Clicking a card picks the payment method before the amount is set. An empty amount string
     * exercises the missing-amount check.
     */
    private static void pay(AMoney_golden add, int card, String amount) {
        add.findViewById(card).performClick();
        ((EditText) add.findViewById(R.id.etAmount)).setText(amount);
        add.findViewById(R.id.btnContinue).performClick();
    }

    /** Waits for the payment request sent to a UPI app and answers it with that response. */
    private static Intent answerPayment(AMoney_golden add, String response) throws InterruptedException {
        // A one-element array is used because the lambda cannot assign a local variable.
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // the screens started before it were recorded with request code -1
        idleUntil(() -> (sent[0] = shadowOf(add).getNextStartedActivityForResult()) != null && sent[0].requestCode >= 0);
        // Taking the same intent from the plain started list too means a later nextStarted sees
        // the screen started after the payment, not the payment request itself.
        assertEquals(sent[0].intent, shadowOf(add).getNextStartedActivity());
        // A null response acts like the user leaving the UPI app: RESULT_CANCELED with no data.
        // Otherwise, RESULT_OK carries a key=value& string under the "response" extra.
        shadowOf(add).receiveResult(sent[0].intent, response == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                response == null ? null : new Intent().putExtra("response", response));
        return sent[0].intent;
    }

    @Test
    public void startLoadsTheProfileIntoTheSession() throws Exception {
        home();
        // The profile's payout number equals the mobile saved by home(). Bank and notify are
        // stored as empty strings, not left missing, since the null default would otherwise show.
        assertEquals("9876543210", session().getString("uPaytm", null));
        assertEquals("", session().getString("uBank", null));
        assertEquals("", session().getString("uNotify", null));
    }

    @Test
    public void addPointsThroughGooglePayCreditsTheWallet() throws Exception {
        install("com.google.android.apps.nbu.paisa.user");
        AMoney_golden add = addPoints(home());
        assertEquals("1000.0", text(add, R.id.tvWalletAmount));
        // The third quick amount fills etAmount, and pay writes the same text back. The request's
        // am of 500.0 shows that amount was 500.
        add.findViewById(R.id.tvQuickAmount3).performClick();
        pay(add, R.id.cvGPay, text(add, R.id.etAmount));

        // The request is addressed to the installed app's package and carries a upi: URI. Its tr
        // equals the txnRef the response echoes, and tid is built from that same reference.
        Intent request = answerPayment(add, "txnId=AX1&responseCode=00&Status=SUCCESS&txnRef=000001");
        assertEquals("com.google.android.apps.nbu.paisa.user", request.getPackage());
        Uri upi = request.getData();
        assertEquals("upi", upi.getScheme());
        assertEquals("golden@okaxis", upi.getQueryParameter("pa"));
        assertEquals("500.0", upi.getQueryParameter("am"));
        assertEquals("GLD000001", upi.getQueryParameter("tid"));
        assertEquals("000001", upi.getQueryParameter("tr"));
        assertEquals(PSuccess_golden.class.getName(), nextStarted(add).getComponent().getClassName());
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());

        AMoney_golden again = addPoints(home());
        // A fresh add-points screen shows the credited balance: 1000.0 plus 500.0 gives 1500.0.
        assertEquals("1500.0", text(again, R.id.tvAvailAmount));
    }

    @Test
    public void anyUpiAppFailingOrCancelledAddsNothing() throws Exception {
        AMoney_golden add = addPoints(home());
        // The generic UPI card wraps the upi intent in a chooser, so the payee is read from the
        // EXTRA_INTENT inside it. It uses a different payee id from the direct-app path.
        pay(add, R.id.cvUPI, "300");
        Intent chooser = answerPayment(add, "txnId=AX2&Status=FAILURE");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("golden@upi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("pa"));
        waitForToast("Payment Failed");

        pay(add, R.id.cvPhonePe, "300");
        // Without the target app installed, a plain activity start is made instead of one for
        // result, so peeking the started list is enough to wait on.
        idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        // PhonePe is not installed: the request goes to the admin's WhatsApp instead
        assertTrue(shadowOf(add).getNextStartedActivity().getData().toString().startsWith("https://api.whatsapp.com/send?phone=919800000000"));

        // Once the package is installed, the same card sends a request for result, and a null
        // answer takes the cancel path.
        install("com.phonepe.app");
        pay(add, R.id.cvPhonePe, "300");
        answerPayment(add, null);
        waitForToast("Payment Cancel");
        // None of the failed, redirected or cancelled attempts changed the balance.
        assertEquals("1000.0", text(addPoints(home()), R.id.tvAvailAmount));
    }

    @Test
    public void paymentSubmittedButPendingIsSentAsPending() throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        // Records the status parameter sent to wallet_status.php. A null return is used for every
        // path it does not replace.
        server.override = (path, params) -> {
            if (path.endsWith("wallet_status.php")) sent.set(params.get("status"));
            return null;
        };
        install("com.google.android.apps.nbu.paisa.user");
        AMoney_golden add = addPoints(home());
        pay(add, R.id.cvUPI, "300");
        answerPayment(add, "txnId=AX3&Status=SUBMITTED");
        waitForToast("Payment Pending");
        // getAndSet clears the recorded value, so the check after the second payment can only pass
        // on a new report from the direct-app path.
        idleUntil(() -> "pending".equals(sent.getAndSet(null)));
        pay(add, R.id.cvGPay, "300");
        answerPayment(add, "txnId=AX4&Status=SUBMITTED");
        idleUntil(() -> "pending".equals(sent.get()));
    }

    @Test
    public void requestsRefusedByTheServerCloseTheirProgress() throws Exception {
        // Each refuse comes just before the step that calls that path. The only check is that the
        // progress dialog shown for the request closes again.
        refuse("add_wallet.php");
        DataHome_golden home = home();
        AMoney_golden add = addPoints(home);
        pay(add, R.id.cvUPI, "300");
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        refuse("wallet_status.php");
        pay(add, R.id.cvUPI, "300");
        answerPayment(add, "txnId=AX5&Status=SUCCESS");
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        refuse("check_avail_amount.php");
        screen(WHistory_golden.class, openEntry(home, "Wallet History"));
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void balanceThatIsNoNumberCrashesNoScreen() throws Exception {
        // Counts balance requests and answers each with an empty avail_amount string, which is not
        // a number.
        AtomicInteger asked = new AtomicInteger();
        server.override = (path, params) -> {
            if (!path.endsWith("check_avail_amount.php")) return null;
            asked.incrementAndGet();
            return new StandInServer.Reply(200, "{\"avail_amount\":\"\"}");
        };
        DataHome_golden home = home();
        screen(Wallet_golden.class, openEntry(home, "My Wallet"));
        // The withdraw screen is built with no intent, as the fourth screen asking for the
        // balance.
        Robolectric.buildActivity(WMoney_golden.class).setup();
        screen(AMoney_golden.class, openEntry(home, "Add Points"));
        screen(WHistory_golden.class, openEntry(home, "Wallet History"));
        // Four screens each ask once: wallet, withdraw, add points and history. Hence the wait for
        // a count of 4 with no dialog left showing.
        idleUntil(() -> asked.get() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        long end = System.currentTimeMillis() + 1000; // the other screens' replies come in meanwhile
        // Idling one more second lets late replies be handled while the test still runs, so a
        // parsing crash on any screen would fail it.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void addPointsChecksTheAmountAndSendsWhatsApp() throws Exception {
        AMoney_golden add = addPoints(home());
        pay(add, R.id.cvGPay, "");
        // Amount checks run before any payment intent: empty gives one toast, and 50 is below the
        // 100.0 minimum that matches the min_deposit the launcher stored.
        assertEquals("Enter Point to add", ShadowToast.getTextOfLatestToast());
        pay(add, R.id.cvGPay, "50");
        assertEquals("Add Fund point should be greater than 100.0", ShadowToast.getTextOfLatestToast());

        // the admin's number comes with the organisation's details, which the screen fetches on its own
        Field number = AMoney_golden.class.getDeclaredField("whatsappNumber");
        // Reflection reads the private number field. Waiting until it is non-empty ensures the
        // screen's own fetch has finished before the chat card needs it.
        number.setAccessible(true);
        idleUntil(() -> {
            try {
                return !"".equals(number.get(add));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        pay(add, R.id.cvWhatsapp, "250");
        Uri chat = shadowOf(add).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", chat.getHost());
        assertEquals("919800000000", chat.getQueryParameter("phone"));
        // The chat text holds the name and mobile written by home() and the typed amount of 250.
        assertTrue(chat.getQueryParameter("text").contains("My Name :Asha Rao\nMy Number:9876543210\nAdd Coin :250"));
    }

    @Test
    public void addPointsWithAnEndedSessionLeavesTheApp() throws Exception {
        DataHome_golden home = home();
        // Replacing uId with an id the server does not know makes the next request find the
        // session ended; the screen then starts the exit screen and clears uId.
        session().edit().putString("uId", "99").commit();
        AMoney_golden add = screen(AMoney_golden.class, openEntry(home, "Add Points"));
        pay(add, R.id.cvUPI, "200");
        assertEquals(ExitActivity_golden.class.getName(), nextStarted(add).getComponent().getClassName());
        assertEquals("", session().getString("uId", ""));
    }

    @Test
    public void walletHistoryShowsDepositsPageByPage() throws Exception {
        DataHome_golden home = home();
        // Posts 21 deposits of 101.0 to 121.0 straight to the server. Their failure status leaves
        // the balance at 1000.0.
        for (int i = 1; i <= 21; i++) {
            post("api/add_wallet.php", "f_uid=1&title=Added+to&subject=Wallet_golden&description=From+Online&t_type=cr"
                    + "&type=WALLET&amount=" + (100 + i) + ".0&tax=0&status=failure&t_method=gpay&t_response=");
        }
        WHistory_golden history = screen(WHistory_golden.class, openEntry(home, "Wallet History"));
        assertEquals("Transaction History", history.getSupportActionBar().getTitle());
        RecyclerView list = history.findViewById(R.id.history_list);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("1000.0", text(history, R.id.balance_value));
        // Only 20 rows arrive with the first page; the 21st deposit waits for page 2. Rows come
        // newest first, so row 0 is the 121.0 deposit.
        assertEquals(20, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("Added to Wallet_golden", ((TextView) first.findViewById(R.id.entryTitle)).getText().toString());
        assertEquals("+ 121.0", ((TextView) first.findViewById(R.id.entryAmount)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.entryDate)).getText().toString().endsWith("failure"));

        // the first request of page 2 fails: a later scroll asks for it again
        AtomicBoolean failed = new AtomicBoolean();
        // Only the first page-2 request gets a 500 reply, because getAndSet flips the flag once;
        // later ones pass through.
        server.override = (path, params) -> "2".equals(params.get("page")) && !failed.getAndSet(true) ? new StandInServer.Reply(500, "") : null;
        // Scrolling far past the end triggers the next-page load, and idleFor advances the main
        // looper clock by 3 seconds so the reply is handled.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForToast(history.getString(R.string.request_failed));
        // Scrolling back and to the end again re-triggers the failed page. The count of 21 at that
        // moment is 20 deposits plus the loading row.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100_000);
        assertEquals(21, list.getAdapter().getItemCount()); // the loading row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After page 2 arrives, the count is 21 again, now 20 rows plus the last deposit instead
        // of the loading row.
        idleUntil(() -> list.getAdapter().getItemCount() == 21 && list.findViewHolderForAdapterPosition(20) == null);
    }

    /** Sets the withdraw window of the organisation settings: open now, or opening in an hour. */
    private static void withdrawWindow(boolean open) throws InterruptedException {
        // toSecondOfDay runs from 0 to 86399. The 3-second sleep moves "now" out of the first two
        // or last two seconds of the day.
        if (LocalTime.now().toSecondOfDay() < 2 || LocalTime.now().toSecondOfDay() > 86397) {
            Thread.sleep(3000); // no open window holds the first or last second of the day
        }
        DateTimeFormatter hms = DateTimeFormatter.ofPattern("HH:mm:ss");
        LocalTime now = LocalTime.now();
        // Writing orgDetails directly overrides the window the launcher stored. A closed window
        // wraps past midnight correctly: at 23:30 it is 00:30 to 01:30, which still excludes now.
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit()
                .putString("wotime", open ? "00:00:00" : now.plusHours(1).format(hms))
                .putString("wctime", open ? "23:59:59" : now.plusHours(2).format(hms)).commit();
    }

    private static Wallet_golden wallet() throws InterruptedException {
        Wallet_golden wallet = screen(Wallet_golden.class, openEntry(home(), "My Wallet"));
        // The balance appears with digit grouping and a pts suffix. Waiting for it ensures the
        // wallet's balance reply has been handled.
        idleUntil(() -> text(wallet, R.id.balanceText).equals("1,000 pts"));
        return wallet;
    }

    /**
     * Returns the first history row as "title | amount | date" after laying out the list so that
     * the row exists.
     */
    private static String row(WHistory_golden history) throws InterruptedException {
        RecyclerView list = history.findViewById(R.id.history_list);
        idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        return ((TextView) first.findViewById(R.id.entryTitle)).getText() + " | "
                + ((TextView) first.findViewById(R.id.entryAmount)).getText() + " | "
                + ((TextView) first.findViewById(R.id.entryDate)).getText();
    }

    @Test
    public void walletShowsBalanceAndOpensAddPointsAndHistories() throws Exception {
        Wallet_golden wallet = wallet();
        wallet.findViewById(R.id.addPointsLayout).performClick();
        Intent add = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AMoney_golden.class.getName(), add.getComponent().getClassName());
        // The "from" extra tells add points which screen opened it.
        assertEquals(Wallet_golden.class.getName(), add.getStringExtra("from"));

        wallet.findViewById(R.id.bidHistoryLayout).performClick();
        WHistory_golden bids = screen(WHistory_golden.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("Bid History", bids.getSupportActionBar().getTitle());
        assertEquals("Gali Jodi | - 10 | 2024-01-15 13:00:00  success", row(bids));
        wallet.findViewById(R.id.winHistoryLayout).performClick();
        WHistory_golden wins = screen(WHistory_golden.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("Roulette  | + 450 | 2024-01-15 12:03:00  success", row(wins));
        wallet.findViewById(R.id.transactionHistoryLayout).performClick();
        // Transaction and request history open the same screen, told apart only by the "type"
        // extra.
        assertEquals("transaction", shadowOf(wallet).getNextStartedActivity().getStringExtra("type"));
        wallet.findViewById(R.id.requestHistoryLayout).performClick();
        assertEquals("request", shadowOf(wallet).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void withdrawOnlyInsideItsWindow() throws Exception {
        Wallet_golden wallet = wallet();
        withdrawWindow(false);
        wallet.findViewById(R.id.withdrawPointsLayout).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can withdraw between "));
        // Outside the window, only a toast appears and nothing is started.
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void withdrawChecksTheRequestThenShowsItInTheHistory() throws Exception {
        Wallet_golden wallet = wallet();
        withdrawWindow(true);
        wallet.findViewById(R.id.withdrawPointsLayout).performClick();
        WMoney_golden withdraw = screen(WMoney_golden.class, shadowOf(wallet).getNextStartedActivity());
        idleUntil(() -> text(withdraw, R.id.balanceText).equals("1000.0"));
        // The visible payout layout matches the session's non-empty uPaytm, and the hidden bank
        // layout matches its empty uBank.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.paytmLayout).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.bankLayout).getVisibility());
        EditText amount = withdraw.findViewById(R.id.amountInput);
        View submit = withdraw.findViewById(R.id.submitWithdraw);
        submit.performClick();
        // The checks run in order: empty amount, no method chosen, amount above the balance (5000
        // > 1000.0), then below the 500.0 minimum (100).
        assertEquals("Enter Fund to withdraw", ShadowToast.getTextOfLatestToast());
        amount.setText("600");
        submit.performClick();
        assertEquals("Select Payment Method", ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.paytmLayout).performClick();
        amount.setText("5000");
        submit.performClick();
        assertEquals("Low Fund in wallet!", ShadowToast.getTextOfLatestToast());
        amount.setText("100");
        submit.performClick();
        assertEquals("Withdrawal fund should be greater than 500.0", ShadowToast.getTextOfLatestToast());

        amount.setText("600");
        submit.performClick();
        // A valid request of 600 opens the withdraw history. It shows a pending entry and a
        // balance of 1000.0 - 600.0 = 400.0.
        WHistory_golden requests = screen(WHistory_golden.class, nextStarted(withdraw));
        assertEquals("Withdraw History", requests.getSupportActionBar().getTitle());
        String request = row(requests);
        assertTrue(request, request.startsWith("Money Withdraw From Wallet_golden | - 600.0 | ") && request.endsWith("pending"));
        assertEquals("400.0", text(requests, R.id.balance_value));
        // Back goes to the wallet the request was made from
        requests.onBackPressed();
        assertEquals(Wallet_golden.class.getName(), shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawWithoutPayoutDetailsOpensTheProfile() throws Exception {
        Wallet_golden wallet = wallet();
        // uPaytm is cleared after wallet() loaded the session, so the withdraw screen finds no
        // payout details and sends the user to the profile.
        session().edit().putString("uPaytm", "").commit();
        withdrawWindow(true);
        wallet.findViewById(R.id.withdrawPointsLayout).performClick();
        WMoney_golden withdraw = screen(WMoney_golden.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("Add Your Payment Method", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile_golden.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }
}
