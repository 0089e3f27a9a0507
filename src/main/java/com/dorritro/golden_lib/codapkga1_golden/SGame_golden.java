/*
 * Shows a one-column list of games fetched from the server, with pull-to-refresh. onCreate sets up
 * the list and the refresh spinner, posts a first load when a connection exists, and lets each
 * later pull start another. loadGames shows an empty adapter, requests the game array, turns each
 * item into a BidHistoryItem with a built result string, and puts a fresh adapter over the filled
 * list on reply. Back and the Up button both open DataHome_golden instead of closing the screen.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import queue.RequestQueues;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import adapters.BidHistoryItem;
import game.GameAdapter;

import com.android.volley.toolbox.JsonArrayRequest;

import util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class SGame_golden extends AppCompatActivity {
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    GameAdapter adapter;
    /**
     * Replaced by a new list at the start of every load; the reply listener adds to whatever list
     * this field holds when the reply arrives.
     */
    List<BidHistoryItem> games = new ArrayList<>();

    /**
     * Opens DataHome_golden with the custom enter and exit animations; this activity is not
     * finished here.
     */
    private void goToDataHome() {
        Intent dataHome = new Intent(this, DataHome_golden.class);
        startActivity(dataHome);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    /**
     * super is not called, so Back never closes this screen itself and always opens
     * DataHome_golden.
     */
    @Override
    public void onBackPressed() {
        goToDataHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_chart);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Game Chart");

        games = new ArrayList<>();
        recyclerView = findViewById(R.id.game_list);
        // A span count of 1 lays the items out as a single vertical column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Without a connection the pull ends at once and no request is sent.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                swipeRefresh.setRefreshing(true);
                reloadGames(SGame_golden.this);
            }
        });

        // Both branches clear the spinner first. With a connection the first load is posted, and
        // the Runnable checks the connection again because it runs later, on the main thread, once
        // the view is attached.
        if (!NetworkUtil.isConnected(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isConnected(getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                        return;
                    }
                    swipeRefresh.setRefreshing(true);
                    reloadGames(SGame_golden.this);
                }
            });
        }
    }

    /**
     * The spinner and an empty list show at once and are replaced when the reply comes. An error
     * reply only stops the spinner and leaves the list empty.
     */
    private void loadGames() {
        swipeRefresh.setRefreshing(true);
        games = new ArrayList<>();
        adapter = new GameAdapter(this, recyclerView, games);
        recyclerView.setAdapter(adapter);

        Request gamesRequest = new JsonArrayRequest(
                getString(R.string.base_url) + "api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // getString throws JSONException on a missing key, so a bad item is logged
                        // and skipped while the loop goes on. A JSON null reads back as the text
                        // null, which is why the checks below test for it.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject item = response.getJSONObject(i);
                                String gameId = item.getString("id");
                                String gameName = item.getString("name1");
                                String fromTime = item.getString("from_time");
                                String toTime = item.getString("to_time");

                                if (fromTime == null || fromTime.equalsIgnoreCase("null")) {
                                    fromTime = "";
                                }
                                if (toTime == null || toTime.equalsIgnoreCase("null")) {
                                    toTime = "";
                                }

                                String openPana = item.getString("open_pana");
                                String openDigit = item.getString("open_digit");
                                String closeDigit = item.getString("close_digit");
                                String closePana = item.getString("close_pana");

                                // Result is shown as "open pana-digits-close pana", with '*' for parts not declared yet
                                String result = "";
                                // All four parts empty, or all four the text null, gives
                                // ***-**-***. With open values 123 and 6 and both close values
                                // empty, the result is 123-6*-***. Values 123, 6, 7 and 458 give
                                // 123-67-458, and any single empty or null part becomes * or ***.
                                if ((openPana.isEmpty() && openDigit.isEmpty() && closeDigit.isEmpty() && closePana.isEmpty())
                                        || (openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null")
                                        && closeDigit.equalsIgnoreCase("null") && closePana.equalsIgnoreCase("null"))) {
                                    result = "***-**-***";
                                } else {
                                    if (closeDigit.isEmpty() && closePana.isEmpty()) {
                                        if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) openPana = "***";
                                        if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) openDigit = "*";
                                        result = openPana + "-" + openDigit + "*" + "-***";
                                    } else {
                                        if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) openPana = "***";
                                        if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) openDigit = "*";
                                        if (closeDigit.equalsIgnoreCase("null") || closeDigit.isEmpty()) closeDigit = "*";
                                        if (closePana == null || closePana.equalsIgnoreCase("null") || closePana.isEmpty()) closePana = "***";
                                        result = openPana + "-" + openDigit + closeDigit + "-" + closePana;
                                    }
                                }

                                String forceClose = item.getString("force_close");
                                String gameDate = item.getString("game_date");

                                games.add(new BidHistoryItem(gameId, gameName, "", fromTime, toTime, result, forceClose, gameDate));
                            } catch (JSONException error) {
                                error.printStackTrace();
                            }
                        }

                        // A new adapter is built over the filled list. The spinner stops only
                        // after that adapter is in place.
                        adapter = new GameAdapter(SGame_golden.this, recyclerView, games);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );

        // Each attempt waits up to 50000 ms. retry rethrows the error, so Volley makes no second
        // attempt and the error listener runs after the first failure.
        gamesRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Every load goes to the app's one request queue.
        RequestQueues.get(this).add(gamesRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow leads to the same screen as Back. super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            goToDataHome();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * The refresh listener and the posted first load both start a load on the given activity
     * through this method.
     */
    static void reloadGames(SGame_golden activity) {
        activity.loadGames();
    }
}
