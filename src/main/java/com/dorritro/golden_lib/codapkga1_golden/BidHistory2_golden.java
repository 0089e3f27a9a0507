/*
 * Lists Starline bid-history entries for one market in a two-column grid. The market key and
 * display name come from the type_key and type_name intent extras. The key is appended to the
 * starline_game_name.php request, and both values are copied into every row. loadData clears the
 * list, fetches the JSON array with Volley, and turns each element's id and name1 into a row; the
 * error path hides the list. Back and Up return to StarlineGame_golden with the same two extras.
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

import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;

import adapters.StarlineHistoryAdapter;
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

public class BidHistory2_golden extends AppCompatActivity {

    RecyclerView recyclerView;
    List items = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Market display name and key. Both stay empty when the intent has no extras, which gives a
     * title of just " Bid History" and a request with an empty market value.
     */
    String typeName = "", typeKey = "";

    StarlineHistoryAdapter adapter;

    /**
     * An empty adapter goes in first, so previous rows disappear until the response installs a
     * filled one.
     */
    private void loadData() {
        items = new ArrayList<>();
        adapter = new StarlineHistoryAdapter(this, recyclerView, items);
        recyclerView.setAdapter(adapter);

        // typeKey is concatenated as it is, without URL encoding, as the market query parameter.
        Request request = new JsonArrayRequest(getString(R.string.base_url) + "api/starline_game_name.php?market=" + typeKey, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject jsonObject = response.getJSONObject(i);

                        String id = jsonObject.getString("id");

                        String name = jsonObject.getString("name1");
                        // Android's org.json returns a JSON null from getString as the text
                        // "null", which is mapped to an empty name here.
                        if (name == null || name.equalsIgnoreCase("null"))
                            name = "";
                        // Non-empty names get a seconds suffix; for example, 10:30 becomes
                        // 10:30:00. Empty names stay empty.
                        if (!name.isEmpty()) name += ":00";

                        items.add(new BidHistoryItem(id, name, typeKey, typeName));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new StarlineHistoryAdapter(BidHistory2_golden.this, recyclerView, items);

                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                // No toast is shown once the activity is finishing or destroyed, since this
                // activity is its context.
                if (!isFinishing() && !isDestroyed())
                    Toast.makeText(BidHistory2_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
        // A 50000 ms timeout per attempt; retry rethrows immediately, so any failure reaches the
        // error listener after one attempt.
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
        RequestQueues.get(this).add(request);
    }

    @Override
    public void onBackPressed() {
        openStarlineGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiClient.init(getApplicationContext());
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.bid_history);

        // getStringExtra returns null for a key missing from a non-null bundle, which replaces the
        // empty defaults.
        if (getIntent().getExtras() != null) {
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }

        getSupportActionBar().setTitle(typeName + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        items = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout = findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline pull only stops the spinner and leaves the current rows.
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                } else {
                    loadData();
                }
            }
        });

        // Connectivity is checked now and again when the posted runnable runs; the load starts
        // only if the second check also passes.
        if (!NetworkUtil.isConnected(getBaseContext())) {
            refreshLayout.setRefreshing(false);
        } else {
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
                openStarlineGame();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes type_key and type_name back, so StarlineGame_golden gets the same market; this
     * activity is not finished and stays beneath.
     */
    private void openStarlineGame() {
        Intent intent = new Intent(this, StarlineGame_golden.class);
        intent.putExtra("type_key", typeKey);
        intent.putExtra("type_name", typeName);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
