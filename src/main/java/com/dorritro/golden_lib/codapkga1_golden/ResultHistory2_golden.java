/*
 * Lists today's Roulette results in a swipe-to-refresh list, newest at the end of the response
 * shown first. Loading follows the same path as the other history screens: onCreate posts a
 * connected-only first load, a swipe triggers a reload, and both go through the static refresh
 * into fetchHistory. fetchHistory asks the server for rows declared on the device's current date
 * and parses each object into a five-field BidHistoryItem. The list is then reversed and shown
 * through a new RouletteHistoryAdapter. Back and Up open RouletteGame_golden with no extras.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga8_golden.RouletteGame_golden;

import adapters.BidHistoryItem;
import adapters.RouletteHistoryAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import queue.RequestQueues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;
import com.android.volley.toolbox.JsonArrayRequest;
import api.ApiClient;
import util.NetworkUtil;

public class ResultHistory2_golden extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced on each fetch; the adapter set in fetchHistory holds the list it was built with.
     */
    List<BidHistoryItem> items = new ArrayList<>();
    RouletteHistoryAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * The superclass back handling is not called, so this screen stays unfinished while the game
     * screen is started.
     */
    @Override public void onBackPressed() { navigateBack(); }

    private void navigateBack() {
        startActivity(new Intent(this, RouletteGame_golden.class));
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.result_history_layout);

        // The title is fixed because this screen reads no intent extras.
        getSupportActionBar().setTitle("Roulette Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        items = new ArrayList<>();
        recyclerView = findViewById(R.id.historyList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A swipe while offline just stops the spinner and keeps whatever rows are on
                // screen.
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refresh(ResultHistory2_golden.this);
                }
            }
        });
        if (!NetworkUtil.isConnected(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
            // The spinner is cleared first, and the real load is posted to run later on the UI
            // thread. The Runnable checks the connection again before turning the spinner on and
            // fetching.
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override public void run() {
                    if (!NetworkUtil.isConnected(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        refresh(ResultHistory2_golden.this);
                    }
                }
            });
        }
    }

    // Reloads the history list; used by the refresh callbacks.
    static void refresh(ResultHistory2_golden activity) {
        // Shared by the swipe listener and the posted first load.
        activity.fetchHistory();
    }

    private void fetchHistory() {
        // Built with the default locale and formatted in the device's time zone, so "today" here
        // follows the phone's clock and not the server's.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        items = new ArrayList<>();
        // The empty adapter clears the previous rows straight away, before the response arrives.
        adapter = new RouletteHistoryAdapter(ResultHistory2_golden.this, recyclerView, items);
        recyclerView.setAdapter(adapter);

        // The yyyy-MM-dd date is sent as the declared parameter, so only that day's rows are
        // requested.
        String url = getString(R.string.base_url) + "api/roulette_game.php?declared=" + today;
        Request request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override public void onResponse(JSONArray jsonArray) {
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Parsing is per element, so an object missing one of these keys is
                            // dropped and the loop continues.
                            try {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("id");
                                String fromTime = object.getString("from_time");
                                // A JSON null comes back from getString as the text "null". Times
                                // and declare values like that are shown as "". The close value is
                                // passed through unchanged.
                                if (fromTime == null || fromTime.equalsIgnoreCase("null")) fromTime = "";
                                String toTime = object.getString("to_time");
                                if (toTime == null || toTime.equalsIgnoreCase("null")) toTime = "";
                                String declare = object.getString("declare");
                                if (declare == null || declare.equalsIgnoreCase("null")) declare = "";
                                String close = object.getString("close");
                                items.add(new BidHistoryItem(id, fromTime, toTime, declare, close));
                            } catch (JSONException e) { e.printStackTrace(); }
                        }
                        // The list is reversed in place before display, so a response ordered [a,
                        // b, c] is shown as c, b, a.
                        Collections.reverse(items);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter over the reversed list replaces the placeholder one.
                        adapter = new RouletteHistoryAdapter(ResultHistory2_golden.this, recyclerView, items);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError requestError) {
                        // Any Volley error hides the list and stops the spinner. The toast is
                        // shown only while the activity is still alive.
                        refreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(ResultHistory2_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Allows 50000 ms per request. Rethrowing inside retry means no second attempt is made,
        // and the failure reaches the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public int getCurrentRetryCount() { return 50000; }
            @Override public int getCurrentTimeout() { return 50000; }
            @Override public void retry(VolleyError requestError) throws VolleyError { throw requestError; }
        });
        RequestQueues.get(ResultHistory2_golden.this).add(request);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }
        // Up opens the game screen and still lets the superclass handle the item.
        return super.onOptionsItemSelected(item);
    }
}
