/*
 * Tests of the profile screen, the password change, the notification switch and the payout-detail
 * screens. profile() opens the profile through the home screen that WalletTest.home() returns,
 * then waits until the wallet balance is filled in, as the sign that the account data has arrived.
 * Some tests check what the server now holds by posting to it with WalletTest.post. Others remove
 * a key from session() and start a screen again, proving the value comes back from the server and
 * not from local storage. server.override answers chosen requests with a fixed StandInServer.Reply
 * and returns null for all others.
 */
package com.dorritro.golden;

import static com.dorritro.golden.WalletTest.home;
import static com.dorritro.golden.WalletTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.AvatarDrawable;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden;
import com.dorritro.golden_lib.codapkga8_golden.MProfile_golden;
import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;
import com.suke.widget.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Profile, password change, notifications and payout details against the stand-in server. */
public class ProfileTest extends ServerTest {

    private static Profile_golden profile() throws InterruptedException {
        Profile_golden profile = screen(Profile_golden.class, openEntry(home(), "Profile"));
        idleUntil(() -> text(profile, R.id.walletBalance).length() > 0);
        return profile;
    }

    @Test
    public void profileShowsTheAccountAndOpensTheBidHistories() throws Exception {
        Profile_golden profile = profile();
        // The balance is shown with the rupee sign and thousands grouping.
        assertEquals("₹1,000", text(profile, R.id.walletBalance));
        assertEquals("Asha Rao", text(profile, R.id.profileName));
        assertEquals("9876543210", text(profile, R.id.profileMobile));
        ImageView avatar = profile.findViewById(R.id.profileAvatar);
        assertTrue(avatar.getDrawable() instanceof AvatarDrawable);
        // The avatar is drawn by an AvatarDrawable that is 60 wide, not loaded from an image.
        assertEquals(60, avatar.getDrawable().getIntrinsicWidth());

        int[] cards = {R.id.cardStandardHistory, R.id.cardStarlineHistory, R.id.cardGaliHistory, R.id.cardRouletteHistory};
        // Paired by index with the cards above. The gali card opens GameHistory4_golden and the
        // roulette card GameHistory3_golden, so the order is not numeric.
        Class<?>[] screens = {GameHistory1_golden.class, GameHistory2_golden.class, GameHistory4_golden.class, GameHistory3_golden.class};
        for (int i = 0; i < cards.length; i++) {
            profile.findViewById(cards[i]).performClick();
            Intent history = shadowOf(profile).getNextStartedActivity();
            assertEquals(screens[i].getName(), history.getComponent().getClassName());
            // Each history screen is told it was opened from the profile through the "from" extra.
            assertEquals(Profile_golden.class.getName(), history.getStringExtra("from"));
        }
    }

    @Test
    public void changePasswordChecksBothFieldsThenLogsInWithTheNewOne() throws Exception {
        Profile_golden profile = profile();
        profile.findViewById(R.id.cardChangePassword).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.changePasswordLayout).getVisibility());
        View submit = profile.findViewById(R.id.changePasswordSubmit);
        // Checks run in a fixed order: no new password, then no confirmation, then a mismatch
        // (newpass9 against newpass8). Each gives its own toast, and only a match reaches the
        // server.
        submit.performClick();
        assertEquals(profile.getString(R.string.enterPassword), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.newPassword, "newpass9");
        submit.performClick();
        assertEquals(profile.getString(R.string.enterConfirmPassword), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.confirmPassword, "newpass8");
        submit.performClick();
        assertEquals(profile.getString(R.string.passwordMismatch), ShadowToast.getTextOfLatestToast());

        type(profile, R.id.confirmPassword, "newpass9");
        submit.performClick();
        waitForToast("Password changed.");
        // Clearing the session and logging in with the new password proves the server stored it. A
        // successful login starts Launcher_golden.
        session().edit().clear().commit();
        Login_golden login = Robolectric.buildActivity(Login_golden.class).setup().get();
        // The login fields are in the app module's R, while this file imports golden_lib's R,
        // hence the full name.
        type(login, com.dorritro.golden.R.id.loginField, "9876543210");
        type(login, com.dorritro.golden.R.id.passwordField, "newpass9");
        login.onLoginClick(null);
        assertEquals(Launcher_golden.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void refusedPasswordChangeGivesTheFormBack() throws Exception {
        Profile_golden profile = profile();
        // Only the change_pass request is refused with a 401.
        server.override = (path, params) -> "change_pass".equals(params.get("type")) ? new StandInServer.Reply(401, "{}") : null;
        type(profile, R.id.newPassword, "newpass9");
        type(profile, R.id.confirmPassword, "newpass9");
        View submit = profile.findViewById(R.id.changePasswordSubmit);
        submit.performClick();
        // Submit hides while the request is under way. After the refusal, submit comes back and
        // the progress view is gone, so the form can be used again.
        assertEquals(View.GONE, submit.getVisibility());
        idleUntil(() -> submit.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.profileProgress).getVisibility());
    }

    @Test
    public void walletWithoutAnAmountLeavesTheBalanceEmpty() throws Exception {
        logIn("1");
        server.override = (path, params) -> path.equals("/api/check_avail_amount.php")
                ? new StandInServer.Reply(200, "{\"avail_amount\":null}") : null;
        Profile_golden profile = Robolectric.buildActivity(Profile_golden.class).setup().get();
        // No view change marks the end of this load, so the main looper is idled for a fixed 1.5
        // seconds in 50 ms steps. After that the balance must still be empty.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", text(profile, R.id.walletBalance));
    }

    @Test
    public void notificationSwitchIsSavedAndKeptOnTheNextStart() throws Exception {
        Profile_golden profile = profile();
        SwitchButton notify = profile.findViewById(R.id.notifySwitch);
        assertTrue(!notify.isChecked());
        notify.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch reports the change when its slide ends
        // The switch is stored locally as "1" under uNotify, and the server's profile must come to
        // report notify_me as "1".
        assertEquals("1", session().getString("uNotify", ""));
        idleUntil(() -> post("api/customer.php", "type=profile&id=1").contains("\"notify_me\":\"1\""));
        session().edit().remove("uNotify").commit();
        // With the local key removed, a new profile screen shows the switch on, so the state is
        // read back from the server.
        assertTrue(((SwitchButton) profile().findViewById(R.id.notifySwitch)).isChecked());
    }

    @Test
    public void bankDetailsSavedFromPaymentDetailsReachTheWithdrawForm() throws Exception {
        MProfile_golden details = screen(MProfile_golden.class, openEntry(home(), "Payment Details"));
        details.findViewById(R.id.cardBank).performClick();
        Kyc kyc = screen(Kyc.class, shadowOf(details).getNextStartedActivity());
        assertEquals("Bank Details", kyc.getSupportActionBar().getTitle());
        type(kyc, R.id.holderInput, "Asha Rao");
        type(kyc, R.id.accountInput, "12345678");
        kyc.findViewById(R.id.saveButton).performClick();
        // Holder and account number without an IFSC code are refused. All three fields are
        // required.
        assertEquals("Enter account holder, account number and IFSC code", ShadowToast.getTextOfLatestToast());
        type(kyc, R.id.ifscInput, "GOLD0001");
        kyc.findViewById(R.id.saveButton).performClick();
        assertEquals(MProfile_golden.class.getName(), nextStarted(kyc).getComponent().getClassName());
        // The saved text joins the three labelled fields with single spaces.
        String bank = "Account Holder : Asha Rao Account Number : 12345678 Ifsc Code : GOLD0001";
        assertEquals(bank, session().getString("uBank", ""));

        // the next start reads it back from the server
        session().edit().remove("uBank").commit();
        // With the local copy removed, starting home again must restore uBank from the server. The
        // withdraw form then shows the bank section.
        home();
        assertEquals(bank, session().getString("uBank", ""));
        WMoney_golden withdraw = Robolectric.buildActivity(WMoney_golden.class).setup().get();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.bankLayout).getVisibility());

        // Back from the payment details opens the profile screen.
        details.onBackPressed();
        assertEquals(Profile_golden.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payoutNumberMustNotBeEmptyAndBackReturnsToTheProfile() throws Exception {
        Profile_golden profile = profile();
        profile.findViewById(R.id.cardPaytm).performClick();
        Kyc kyc = screen(Kyc.class, shadowOf(profile).getNextStartedActivity());
        EditText number = kyc.findViewById(R.id.numberInput);
        assertEquals("9876543210", number.getText().toString());
        // A single space is refused like an empty number.
        number.setText(" ");
        kyc.findViewById(R.id.saveButton).performClick();
        assertEquals("Enter Paytm Number", ShadowToast.getTextOfLatestToast());
        kyc.onBackPressed();
        assertEquals(Profile_golden.class.getName(), shadowOf(kyc).getNextStartedActivity().getComponent().getClassName());
        // Going back without a valid save leaves the stored number unchanged, still the account's
        // mobile number.
        assertEquals("9876543210", session().getString("uPaytm", ""));
    }
}
