/*
 * Drives the login, registration and password-reset screens through Robolectric against the test
 * server, filling fields with type and clicking as a user would. Each test then checks the next
 * activity started, the saved session read through session(), the auth value in Prefs, or a toast.
 * Errors the screen finds by itself are read at once from the latest toast, while replies from the
 * server are awaited with nextStarted and waitForToast.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import util.Prefs;

/** Login, registration and password reset against the stand-in server. */
public class AccountTest extends ServerTest {

    /**
     * Builds a fresh screen on every call, so each attempt starts with empty fields; the click
     * handler is called directly with a null view.
     */
    private static Login_golden login(String mobile, String password) {
        Login_golden login = Robolectric.buildActivity(Login_golden.class).setup().get();
        type(login, R.id.loginField, mobile);
        type(login, R.id.passwordField, password);
        login.onLoginClick(null);
        return login;
    }

    @Test
    public void loginSavesSessionAndOpensLauncher() throws Exception {
        Login_golden login = login("9876543210", "secret1");
        assertEquals(Launcher_golden.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1", session().getString("uId", ""));
        assertEquals("Asha Rao", session().getString("uFullName", ""));
        // Only the length of the stored auth value is checked, not its content.
        assertTrue(Prefs.getString(Prefs.KEY_AUTH, "").length() >= 100);
        // The login screen finishes itself, so it is not left on the back stack under the
        // launcher.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRejectsWrongPasswordAndBlankFields() throws Exception {
        Login_golden login = login("9876543210", "wrong");
        waitForToast("Invalid mobile number or password.");
        assertEquals("", session().getString("uId", ""));

        // Blank fields are refused before any request is sent, so the toast is read straight away.
        login("", "secret1");
        assertEquals("Mobile no. Field is Blank.", ShadowToast.getTextOfLatestToast());
        // A single space counts as blank.
        login("9876543210", " ");
        assertEquals("Password Field is Blank.", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows no_internet without waiting for any reply.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("9876543210", "secret1");
        assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedSessionSkipsTheLoginForm() {
        logIn("1");
        // A session stored by logIn makes the screen move on to the launcher during setup, with no
        // form filled.
        Login_golden login = Robolectric.buildActivity(Login_golden.class).setup().get();
        assertEquals(Launcher_golden.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordToggleShowsAndHidesThePassword() {
        Login_golden login = Robolectric.buildActivity(Login_golden.class).setup().get();
        EditText password = login.findViewById(R.id.passwordField);
        // The first click shows the password as plain text, and the second hides it again.
        login.findViewById(R.id.passwordToggle).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.passwordToggle).performClick();
        assertTrue(!(password.getTransformationMethod() instanceof HideReturnsTransformationMethod));
    }

    private static Register_golden register(String name, String mobile, String password) {
        Register_golden register = Robolectric.buildActivity(Register_golden.class).setup().get();
        type(register, R.id.editFullName, name);
        // Username and email are fixed, so only name, mobile and password vary between calls.
        type(register, R.id.editUsername, "ravik");
        type(register, R.id.editMobile, mobile);
        type(register, R.id.editEmail, "ravi@example.com");
        type(register, R.id.editPassword, password);
        register.findViewById(R.id.buttonSignUp).performClick();
        return register;
    }

    @Test
    public void registrationSavesSessionAndOpensLauncher() throws Exception {
        Register_golden register = register("Ravi Kumar", "9123456780", "pass22");
        assertEquals(Launcher_golden.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(!session().getString("uId", "").isEmpty()); // a new id: the seed has several accounts
        assertEquals("ravik", session().getString("uUserName", ""));

        // the new account logs in
        session().edit().clear().commit();
        // After the session is cleared, the new mobile and password must still log in, which shows
        // the server kept the account.
        assertEquals(Launcher_golden.class.getName(), nextStarted(login("9123456780", "pass22")).getComponent().getClassName());
    }

    @Test
    public void registrationRejectsShortMobileAndTakenMobile() throws Exception {
        // Five digits, refused by the screen before any request is sent.
        register("Ravi Kumar", "91234", "pass22");
        assertEquals("Invalid mobile.", ShadowToast.getTextOfLatestToast());
        register("", "9123456780", "pass22");
        assertEquals("Fullname field is blank.", ShadowToast.getTextOfLatestToast());

        // This is the mobile the login tests use, so the server reports it as taken and no session
        // is saved.
        register("Ravi Kumar", "9876543210", "pass22");
        waitForToast("This mobile number is already registered.");
        assertEquals("", session().getString("uId", ""));
    }

    @Test
    public void linksBetweenLoginRegistrationPasswordResetAndExit() {
        Login_golden login = Robolectric.buildActivity(Login_golden.class).setup().get();
        login.onRegisterClick(null);
        assertEquals(Register_golden.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.onResetClick(null);
        assertEquals(ForgotPwd_golden.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Back on the login screen starts ExitActivity_golden, which finishes itself right after
        // setup.
        login.onBackPressed();
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(ExitActivity_golden.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ExitActivity_golden.class, exit).setup().get().isFinishing());

        Register_golden register = Robolectric.buildActivity(Register_golden.class).setup().get();
        register.onBackPressed();
        assertEquals(Login_golden.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordResetForRegisteredMobileReturnsToLogin() throws Exception {
        ForgotPwd_golden forgot = Robolectric.buildActivity(ForgotPwd_golden.class).setup().get();
        // An unregistered mobile is refused by the server; the registered one then leads back to
        // login with a toast naming it.
        type(forgot, R.id.mobileField, "9000000000");
        forgot.findViewById(R.id.resetButton).performClick();
        waitForToast("This mobile number is not registered.");

        type(forgot, R.id.mobileField, "9876543210");
        forgot.findViewById(R.id.resetButton).performClick();
        assertEquals(Login_golden.class.getName(), nextStarted(forgot).getComponent().getClassName());
        assertEquals("Password reset request sent for 9876543210.", ShadowToast.getTextOfLatestToast());
    }
}
