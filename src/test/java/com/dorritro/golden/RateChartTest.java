/*
 * Tests of the game-rate and game-chart screens, reached through home-screen entries and started
 * with BidHistoryTest.start. They use BidHistoryTest's helpers to turn game kinds on, wait for a
 * list to load or reload, and read its rows as "name | value" text. They check the rates for the
 * chosen kind, the offline text, the opening of a market's chart page, and that both screens stop
 * loading when every request is refused.
 */
package com.dorritro.golden;

import static com.dorritro.golden.BidHistoryTest.gamesOn;
import static com.dorritro.golden.BidHistoryTest.loaded;
import static com.dorritro.golden.BidHistoryTest.reloaded;
import static com.dorritro.golden.BidHistoryTest.rows;
import static com.dorritro.golden.BidHistoryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameRate_golden;
import com.dorritro.golden_lib.codapkga1_golden.SGame_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.GChart_golden;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The game rates of each kind turned on, and the result charts of the main markets. */
public class RateChartTest extends ServerTest {

    private static Activity fromHome(String entry) {
        return start(openEntry(Robolectric.buildActivity(DataHome_golden.class).setup().get(), entry));
    }

    @Test
    public void ratesOfTheChosenKindAndOnlyKindsTurnedOn() throws Exception {
        logIn("1");
        // With the flags 1, 1, 1, 0, the roulette choice is hidden and the gali choice stays
        // shown.
        gamesOn("1", "1", "1", "0");
        Activity rates = fromHome("Game Rate");
        assertEquals(View.GONE, rates.findViewById(R.id.roulette_radio).getVisibility());
        assertEquals(View.VISIBLE, rates.findViewById(R.id.gali_radio).getVisibility());
        loaded(rates, R.id.swipe_refresh);
        RecyclerView list = rates.findViewById(R.id.rate_list);
        assertEquals(List.of("Single Digit | 95", "Jodi Digit | 950", "Single Pana | 1500", "Double Pana | 3000",
                "Triple Pana | 10000", "Half Sangam | 10000", "Full Sangam | 100000", "Red Bracket | 950"), rows(list));
        // reloaded runs the click and waits for the list to be filled again. Gali has three rate
        // rows.
        reloaded(list, () -> rates.findViewById(R.id.gali_radio).performClick());
        assertEquals(List.of("Left Digit | 95", "Right Digit | 95", "Jodi Digit | 950"), rows(list));
    }

    @Test
    public void ratesShowTheOfflineTextWithoutNetwork() {
        logIn("1");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the offline text is shown at once, with no load to wait for.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity rates = fromHome("Game Rate");
        assertEquals(View.VISIBLE, rates.findViewById(R.id.offline_text).getVisibility());
    }

    @Test
    public void chartListOpensTheMarketsChartPage() throws Exception {
        logIn("1");
        Activity charts = fromHome("Game Chart");
        loaded(charts, R.id.swipe_refresh);
        RecyclerView list = charts.findViewById(R.id.game_list);
        // The server lists two markets. Tapping the first opens its chart, titled with the market
        // name followed by "Chart".
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(charts).getNextStartedActivity();
        assertEquals(GChart_golden.class.getName(), intent.getComponent().getClassName());
        GChart_golden chart = (GChart_golden) start(intent);
        assertEquals("Sunrise Day Chart", chart.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) chart.findViewById(R.id.chartView)).getLastLoadedUrl();
        assertEquals(chart.getString(R.string.base_url) + "back_end/chart.php?id=1", url);
        // The WebView only records the URL, so the page is fetched directly to find the market's
        // result in it.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("123-68-468"));
        }
        chart.onBackPressed();
        // Back from a chart returns to the chart list screen, SGame_golden.
        assertEquals(SGame_golden.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratesAndChartListStopRefreshingWhenTheServerRefuses() throws Exception {
        logIn("1");
        // Every request is refused, and loaded must still finish on both screens' swipe_refresh
        // layouts.
        refuseAll();
        loaded(start(new Intent(RuntimeEnvironment.getApplication(), GameRate_golden.class)), R.id.swipe_refresh);
        loaded(start(new Intent(RuntimeEnvironment.getApplication(), SGame_golden.class)), R.id.swipe_refresh);
    }
}
