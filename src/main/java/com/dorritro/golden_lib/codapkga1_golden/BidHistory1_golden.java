/*
 * Shows bid-history entries in a two-column grid, fetched as a JSON array from the game_name.php
 * endpoint under the base URL resource. loadData clears the list and sends a Volley request. On
 * success it builds one row per element from its id and name1 fields; on failure it hides the list
 * and shows a toast. onCreate sets up the secure window, the grid and pull-to-refresh, then posts
 * the first load when a connection is reported. Back and Up both open History.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.BidHistoryAdapter;
import adapters.BidHistoryItem;

import api.ApiClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import queue.RequestQueues;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

import util.NetworkUtil;

public class BidHistory1_golden extends AppCompatActivity {

    RecyclerView recyclerView;
    List items = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;

    BidHistoryAdapter adapter;

    /**
     * An empty adapter is installed first, so old rows vanish while the request is in flight; the
     * response later fills items and installs a second adapter over them.
     */
    private void loadData() {
        items = new ArrayList<>();
        adapter = new BidHistoryAdapter(this, recyclerView, items);
        recyclerView.setAdapter(adapter);

        Request request = new JsonArrayRequest(getString(R.string.base_url) + "api/game_name.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);
                // Each element is parsed on its own, so one bad entry is skipped without losing
                // the rest. For example, with [{id:1,name1:A},{id:2}] only the first element
                // yields a row, because the missing name1 throws.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject jsonObject = response.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name1");
                        items.add(new BidHistoryItem(id, name));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new BidHistoryAdapter(BidHistory1_golden.this, recyclerView, items);

                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                // The toast uses this activity as its context, so it is skipped once the screen is
                // finishing or destroyed.
                if (!isFinishing() && !isDestroyed())
                    Toast.makeText(BidHistory1_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt waits up to 50000 ms. retry rethrows at once, so a timeout or error goes
        // straight to the error listener with no second attempt.
        request.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(this).add(request);
    }

    @Override
    public void onBackPressed() {
        openHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiClient.init(getApplicationContext());
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.bid_history);
        getSupportActionBar().setTitle("Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        items = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns, unlike the single-column game type screen.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout = findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline pull only stops the spinner; the rows already shown stay in place.
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    loadData();
                }
            }
        });

        // Connectivity is checked here and again when the posted runnable runs, so the first load
        // follows the state at that later moment.
        if (!NetworkUtil.isConnected(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
            // The spinner is cleared here and turned on only inside the runnable, once the load
            // actually starts.
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isConnected(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        loadData();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back, and super still runs for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                openHistory();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts History with a transition; this activity is not finished, so it stays beneath the new
     * screen.
     */
    private void openHistory() {
        Intent intent = new Intent(this, History.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
