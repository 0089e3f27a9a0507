/*
 * Shows a swipe-to-refresh list of past results for one Starline market, whose key and display
 * name arrive as intent extras. When a connection is reported, onCreate posts a task that turns on
 * the spinner and calls the static refresh, which calls fetchHistory; a swipe takes the same
 * route. fetchHistory shows an empty list, sends a Volley GET for the market's JSON array, and
 * turns each object into a BidHistoryItem with a formatted result string. The filled list then
 * gets a fresh adapter. Back and the Up button both open StarlineGame_golden and hand the same key
 * and name back to it.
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

import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;

import adapters.BidHistoryItem;
import adapters.StarlineHistoryAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import queue.RequestQueues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;
import com.android.volley.toolbox.JsonArrayRequest;
import api.ApiClient;
import util.NetworkUtil;

public class ResultHistory1_golden extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by a new list on every fetch, so each adapter built in fetchHistory wraps its own
     * list and not this initial one.
     */
    List<BidHistoryItem> items = new ArrayList<>();
    StarlineHistoryAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Stays "" unless the launching intent carries extras; it also goes into the request URL and
     * back out in navigateBack.
     */
    String typeKey = "";
    String typeName = "";

    @Override
    public void onBackPressed() {
        // Default back handling is not run; instead the game screen is started with its extras, so
        // this activity is not finished here.
        navigateBack();
    }

    private void navigateBack() {
        Intent intent = new Intent(this, StarlineGame_golden.class);
        // The market key and name are passed back so the game screen reopens on the market this
        // history was shown for.
        intent.putExtra("type_key", typeKey);
        intent.putExtra("type_name", typeName);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.result_history_layout);

        // If a bundle exists but lacks a key, getStringExtra yields null, and string concatenation
        // then puts the text "null" into the title and URL.
        if (getIntent().getExtras() != null) {
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }

        getSupportActionBar().setTitle(typeName + " Result History");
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
                // With no connection, a swipe only stops the spinner and leaves the current list
                // as it is.
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refresh(ResultHistory1_golden.this);
                }
            }
        });
        if (!NetworkUtil.isConnected(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
            // The first load is posted to the refresh view's queue instead of running here, so it
            // runs later on the UI thread. The connection is checked again inside the Runnable
            // because the network state may have changed by then.
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override public void run() {
                    if (!NetworkUtil.isConnected(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        refresh(ResultHistory1_golden.this);
                    }
                }
            });
        }
    }

    // Reloads the history list; used by the refresh callbacks.
    static void refresh(ResultHistory1_golden activity) {
        // The static form gives the anonymous listener and Runnable one entry point that takes the
        // activity explicitly.
        activity.fetchHistory();
    }

    private void fetchHistory() {
        // Installing an empty adapter first clears the old rows while the request is still in
        // flight.
        items = new ArrayList<>();
        adapter = new StarlineHistoryAdapter(ResultHistory1_golden.this, recyclerView, items);
        recyclerView.setAdapter(adapter);

        // The market key is appended as the only query parameter.
        String url = getString(R.string.base_url) + "api/starline_game_name.php?market=" + typeKey;
        Request request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override public void onResponse(JSONArray jsonArray) {
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element has its own try, so an object that lacks one of the
                            // keys read below is skipped and the loop moves on to the next one.
                            try {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("id");
                                String market = object.getString("market");
                                String time = object.getString("name1");
                                // getString returns a JSON null as the text "null", which is why
                                // it is compared as a string here and below. A time of "10:30"
                                // becomes "10:30:00", while a missing time stays "".
                                if (time == null || time.equalsIgnoreCase("null")) time = "";
                                if (!time.isEmpty()) time += ":00";
                                String pana = object.getString("open_pana");
                                String digit = object.getString("open_digit");
                                String result;
                                // When both parts are empty, or both are "null", the result is
                                // "***-*". Otherwise each missing part is masked on its own: pana
                                // "123" with digit "null" gives "123-*". Empty pana with digit
                                // "null" fails both tests and still ends up as "***-*".
                                if ((pana.isEmpty() && digit.isEmpty()) || (pana.equalsIgnoreCase("null") && digit.equalsIgnoreCase("null"))) {
                                    result = "***-*";
                                } else {
                                    if (pana.equalsIgnoreCase("null") || pana.isEmpty()) pana = "***";
                                    if (digit == null || digit.equalsIgnoreCase("null") || digit.isEmpty()) digit = "*";
                                    result = pana + "-" + digit;
                                }
                                String forceClose = object.getString("force_close");
                                String gameDate = object.getString("game_date");
                                // The market name from the extras is stored with every row, not a
                                // name read from the response.
                                items.add(new BidHistoryItem(id, typeName, market, time, result, forceClose, gameDate));
                            } catch (JSONException e) { e.printStackTrace(); }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built over the filled list instead of notifying the old
                        // one. An empty array leaves an empty but visible list.
                        adapter = new StarlineHistoryAdapter(ResultHistory1_golden.this, recyclerView, items);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError requestError) {
                        // On any request failure the spinner stops and the list is hidden. The
                        // toast is skipped once the activity is finishing or destroyed, since the
                        // callback can arrive after the user has left.
                        refreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(ResultHistory1_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Volley waits up to 50000 ms for this request. Because retry rethrows the error, the
        // first failure goes straight to the error listener without a second attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public int getCurrentRetryCount() { return 50000; }
            @Override public int getCurrentTimeout() { return 50000; }
            @Override public void retry(VolleyError requestError) throws VolleyError { throw requestError; }
        });
        RequestQueues.get(ResultHistory1_golden.this).add(request);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }
        // After Up has started the game screen, the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
