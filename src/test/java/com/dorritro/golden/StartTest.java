/*
 * Drives the launcher and the home screen through Robolectric, using helpers inherited from
 * ServerTest, and checks which screen each path starts next. Without a session, the launcher leads
 * to the login screen. That screen's visible texts are printed and its rendering is saved as a
 * PNG. After logIn, the launcher stores the organisation settings in shared preferences, opens the
 * home screen and finishes itself. The home tests check the market rows, that logout clears the
 * session's uId, and that back starts the exit screen.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: the launcher's two ways and the home screen it leads to. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTest {

    /** Starts the program as a person would, prints what its first screen shows and writes it to target/first-screen.png. */
    @Test
    public void launcherWithoutSessionOpensLogin() throws Exception {
        Launcher_golden launcher = Robolectric.buildActivity(Launcher_golden.class).setup().get();
        // nextStarted returns the intent the launcher started, so the assertion checks the
        // launcher's own routing decision.
        Intent next = nextStarted(launcher);
        assertEquals(Login_golden.class.getName(), next.getComponent().getClassName());
        // The login activity is built from the launcher's intent so that it receives the same
        // extras the launcher sent.
        View screen = Robolectric.buildActivity(Login_golden.class, next).setup().get().getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("First screen (Login_golden):" + texts);
        assertTrue(texts.toString().contains("Forgot password?"));
        // The view is measured and laid out at a fixed 1080x1920 size before drawing, because
        // unmeasured views have zero size and would draw nothing. The NATIVE graphics mode on the
        // class makes draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory: if target does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that appends each shown TextView on its own indented line. isShown leaves
     * out views that are hidden themselves or under a hidden ancestor. An EditText with no text
     * adds its hint in brackets instead, so empty fields still appear in the printout.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            boolean hint = view instanceof EditText && text.getText().length() == 0;
            texts.append("\n  ").append(hint ? "[" + text.getHint() + "]" : text.getText());
        }
        // The ViewGroup check is separate from the TextView check, so containers are always
        // searched for texts further down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void launcherWithSessionLoadsSettingsAndOpensHome() throws Exception {
        logIn("1");
        Launcher_golden launcher = Robolectric.buildActivity(Launcher_golden.class).setup().get();
        assertEquals(DataHome_golden.class.getName(), nextStarted(launcher).getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE. The value "100" is the minimum deposit the launcher saved in
        // orgDetails from the server's organisation details.
        assertEquals("100", launcher.getSharedPreferences("orgDetails", 0).getString("min_deposit", ""));
        // The launcher finishes after starting home, so back from home cannot return to it.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void homeListsMarketsAndLogsOut() throws Exception {
        logIn("1");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        RecyclerView list = home.findViewById(com.dorritro.golden_lib.R.id.marketList);
        // The adapter is attached only after the market reply arrives, so the test waits for it
        // before touching rows.
        idleUntil(() -> list.getAdapter() != null);
        // measure(0, 0) passes UNSPECIFIED specs. The layout call is what makes the RecyclerView
        // create row views, so that getChildAt returns rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Sunrise Day", ((TextView) first.findViewById(com.dorritro.golden_lib.R.id.gameName)).getText().toString());
        assertEquals("10:00:00 - 12:00:00", ((TextView) first.findViewById(com.dorritro.golden_lib.R.id.gameTimes)).getText().toString());
        assertEquals("123-68-468", ((TextView) first.findViewById(com.dorritro.golden_lib.R.id.gameResult)).getText().toString());
        // The second market's result is shown masked with stars, unlike the first row's numbers.
        assertEquals("***-**-***", ((TextView) second.findViewById(com.dorritro.golden_lib.R.id.gameResult)).getText().toString());

        assertEquals(Login_golden.class.getName(), openEntry(home, "Logout").getComponent().getClassName());
        // An empty uId after logout shows the session was cleared, as well as the login screen
        // being started.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).getString("uId", ""));
    }

    @Test
    public void backFromHomeExitsTheApp() {
        logIn("1");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        // Back on home starts the exit screen instead of only finishing home.
        home.onBackPressed();
        assertEquals(ExitActivity_golden.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
