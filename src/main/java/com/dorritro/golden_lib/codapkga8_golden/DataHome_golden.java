/*
 * Home screen listing the main markets. Each load fetches api/game_name.php, builds one item per
 * element with a result text in which stars stand for missing parts, and replaces the list's
 * adapter. A pull first refreshes the organisation settings through
 * Launcher_golden.loadOrgDetails. Because that runs its callback on failure too, the markets are
 * reloaded after every pull. The options menu opens the other screens from intents carried by each
 * item. The one item without an intent, Logout, clears the session and goes to login. Back closes
 * the whole app instead of returning.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import queue.RequestQueues;

import com.dorritro.golden.Launcher_golden;
import com.dorritro.golden.Login_golden;
import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.WHistory_golden;
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden;
import com.dorritro.golden_lib.codapkga2_golden.ChatPage_golden;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameRate_golden;
import com.dorritro.golden_lib.codapkga1_golden.History;
import com.dorritro.golden_lib.codapkga1_golden.SGame_golden;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory1_golden;
import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;

import adapters.BidHistoryItem;
import game.GameAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: the main markets with their times and results. A pull reloads them and the
 * organisation settings.
 */
public class DataHome_golden extends AppCompatActivity {

    SwipeRefreshLayout swipeRefresh;
    /**
     * Its layout manager is set before any adapter arrives from loadMarkets.
     */
    RecyclerView marketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_home_golden);
        marketList = findViewById(R.id.marketList);
        marketList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // The settings come first, so screens opened from the new list read the refreshed
        // settings.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Launcher_golden.loadOrgDetails(DataHome_golden.this, new Runnable() {
                    @Override
                    public void run() {
                        loadMarkets();
                    }
                });
            }
        });
        // The first load skips the settings, which the launcher has just stored.
        loadMarkets();
    }

    private void loadMarkets() {
        // The spinner is also shown on the first load, not only on a pull, and each of the two
        // callbacks turns it off.
        swipeRefresh.setRefreshing(true);
        JsonArrayRequest request = new JsonArrayRequest(getString(R.string.base_url) + "api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A new list is built on each load, so a reload replaces the markets
                        // instead of appending to them.
                        List<BidHistoryItem> markets = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject item = response.optJSONObject(i);
                            // open pana-open digit close digit-close pana, '*' for what is not declared yet
                            String result = part(item, "open_pana", "***") + "-" + part(item, "open_digit", "*")
                                    + part(item, "close_digit", "*") + "-" + part(item, "close_pana", "***");
                            // The arguments follow BidHistoryItem's constructor order, with an
                            // empty third field, and every value is passed as text.
                            markets.add(new BidHistoryItem(item.optString("id"), item.optString("name1"), "",
                                    item.optString("from_time"), item.optString("to_time"), result,
                                    item.optString("force_close"), item.optString("game_date")));
                        }
                        // A new adapter on each load drops the old rows and their state.
                        marketList.setAdapter(new GameAdapter(DataHome_golden.this, marketList, markets));
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps what it showed before, and only the spinner
                        // stops.
                        swipeRefresh.setRefreshing(false);
                    }
                });
        RequestQueues.get(this).add(request);
    }

    /**
     * For example, open_pana "123", open_digit "6", close_digit JSON null and an empty close_pana
     * give "123-6*-***" in the caller.
     */
    private static String part(JSONObject item, String key, String stars) {
        String value = item.optString(key);
        // A JSON null reads as the text "null" through optString, so it is treated as missing like
        // an empty value.
        return value.isEmpty() || value.equalsIgnoreCase("null") ? stars : value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // an entry for each screen that nothing else starts: the item carries the intent that opens it
        menu.add("My Wallet").setIntent(new Intent(this, Wallet_golden.class));
        menu.add("Add Points").setIntent(new Intent(this, AMoney_golden.class));
        menu.add("Wallet History").setIntent(new Intent(this, WHistory_golden.class).putExtra("type", "transaction"));
        menu.add("Notifications").setIntent(new Intent(this, Notification_golden.class));
        menu.add("Notice Board").setIntent(new Intent(this, NoticeBorad_golden.class));
        menu.add("How to Play").setIntent(new Intent(this, SData_golden.class)
                .putExtra("title", "How to Play").putExtra("type", "hplay"));
        menu.add("Support Chat").setIntent(new Intent(this, ChatPage_golden.class));
        menu.add("Bid History").setIntent(new Intent(this, History.class));
        menu.add("Market Bid History").setIntent(new Intent(this, BidHistory1_golden.class));
        menu.add("Game Rate").setIntent(new Intent(this, GameRate_golden.class));
        menu.add("Game Chart").setIntent(new Intent(this, SGame_golden.class));
        menu.add("Profile").setIntent(new Intent(this, Profile_golden.class));
        menu.add("Payment Details").setIntent(new Intent(this, MProfile_golden.class));
        menu.add("Starline Games").setIntent(new Intent(this, StarlineGame_golden.class)
                .putExtra("type_key", "1").putExtra("type_name", "Starline Games"));
        menu.add("Starline Bid History").setIntent(new Intent(this, BidHistory2_golden.class)
                .putExtra("type_key", "1").putExtra("type_name", "Starline Games"));
        menu.add("Starline Result History").setIntent(new Intent(this, ResultHistory1_golden.class)
                .putExtra("type_key", "1").putExtra("type_name", "Starline Games"));
        menu.add("Roulette").setIntent(new Intent(this, RouletteWheel_golden.class));
        menu.add("Roulette Results").setIntent(new Intent(this, ResultHistory2_golden.class));
        menu.add("Roulette Bid History").setIntent(new Intent(this, BidHistory3_golden.class));
        menu.add("Gali Desawar").setIntent(new Intent(this, GaliDesawarGame_golden.class));
        menu.add("Gali Desawar Results").setIntent(new Intent(this, ResultHistory3_golden.class));
        // Logout carries no intent on purpose: onOptionsItemSelected treats any item without one
        // as logout.
        menu.add("Logout");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item carrying an intent only opens its screen, and this one stays open beneath it.
        if (item.getIntent() != null) {
            startActivity(item.getIntent());
            return true;
        }
        // Clearing all of teraSession removes uId, so the launcher opens login on the next start.
        getSharedPreferences("teraSession", MODE_PRIVATE).edit().clear().apply();
        startActivity(new Intent(this, Login_golden.class));
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole task through ExitActivity_golden instead of returning to an
        // earlier screen.
        ExitActivity_golden.start(this);
    }
}
