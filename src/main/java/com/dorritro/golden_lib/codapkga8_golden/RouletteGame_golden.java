/*
 * Shows the roulette game list and the user's wallet balance, and links to the bid and result
 * history screens. onCreate reads the user id from the "teraSession" preferences and wires the
 * views. When the network is up, it posts a start that shows the refresh spinner and fires both
 * requestWallet and loadRouletteData; a pull-to-refresh repeats the same pair. The list request
 * rebuilds items and the adapter from a JSON array, while the wallet request stores walletBalance
 * and leaves the display to updateWalletView. The wallet response and onCreateOptionsMenu can come
 * in either order, so both call updateWalletView, which does nothing until the menu has bound
 * walletView.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import api.ApiClient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory2_golden;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.BidHistoryItem;
import com.dorritro.golden_lib.codapkga8_golden.GameListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;

import com.dorritro.golden_lib.R;

import util.NetworkUtil;

public class RouletteGame_golden extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Each list response turns its spinner off, on success or on error; the wallet request never
     * touches it.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the raw avail_amount text from the last wallet response; a JSON null becomes the empty
     * string.
     */
    String userId = "", availAmount = "";
    TextView walletView;
    TextView bidHistoryButton;
    TextView resultHistoryButton;
    /**
     * Replaced with a fresh list at the start of every load, so entries from a previous load are
     * not kept.
     */
    List<BidHistoryItem> items = new ArrayList<>();
    GameListAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the last parsed balance. A value of exactly 0 hides the wallet view, and an amount
     * that cannot be parsed leaves the previous value in place.
     */
    double walletBalance = 0.0D;

    /**
     * Formats the device clock as 24-hour HH:mm:ss; loadRouletteData puts it in the query string,
     * so requests made in different seconds have different URLs.
     */
    private String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    // Abbreviates large amounts with a k/M/B/T/P/E suffix
    public static String formatAmount(Number value) {
        char[] suffixes = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // longValue drops any fraction first, so 1500.75 is formatted as 1500.
        long numValue = value.longValue();
        // For 0 the log is negative infinity and the cast gives the smallest int; for a negative
        // value NaN casts to 0. Both fail the log10 >= 3 test and take the plain branch, so 0
        // prints as "0.00".
        int log10 = (int) Math.floor(Math.log10(numValue));
        int index = log10 / 3;
        // Example: 1234567 has log10 6 and index 2, so it prints 1234567 / 10^6 as "1.23M". 999
        // has log10 2 and prints as "999.00".
        return log10 >= 3L && index < suffixes.length
                ? new DecimalFormat("#0.00").format(numValue / Math.pow(10.0D, (3 * index))) + suffixes[index]
                : new DecimalFormat("#,##0.00").format(numValue);
    }

    /**
     * Empties the list on screen at once by attaching an adapter over a fresh empty list, then
     * fetches the game list. On success each JSON object becomes a BidHistoryItem and a new
     * adapter is attached; on failure the list is hidden.
     */
    private void loadRouletteData() {
        this.items = new ArrayList<>();
        this.adapter = new GameListAdapter(this, this.recyclerView, this.items);
        this.recyclerView.setAdapter(adapter);
        // The listener is untyped, so the response arrives as Object and is cast back to the
        // JSONArray this request produces.
        Request arrayRequest = new JsonArrayRequest(getString(R.string.base_url) + "api/roulette_game.php?time=" + getCurrentTime() + "&andmore", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                populateList((JSONArray) response);
            }

            public void populateList(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); ++i) {
                    try {
                        JSONObject gameObj = response.getJSONObject(i);

                        // getString throws JSONException for a missing key; the catch below skips
                        // only that entry, and the remaining entries are still added.
                        String gameId = gameObj.getString("id");
                        String fromTime = gameObj.getString("from_time");
                        // org.json returns a JSON null as the text "null", so that text becomes an
                        // empty string here; "close" is passed on without this step.
                        if (fromTime == null || fromTime.equalsIgnoreCase("null")) {
                            fromTime = "";
                        }
                        String toTime = gameObj.getString("to_time");
                        if (toTime == null || toTime.equalsIgnoreCase("null")) {
                            toTime = "";
                        }
                        String declare = gameObj.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "";
                        }
                        String close = gameObj.getString("close");

                        items.add(new BidHistoryItem(gameId, fromTime, toTime, declare, close));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);

                // The adapter is rebuilt over the filled list rather than notifying the one
                // attached before the request.
                RouletteGame_golden.this.adapter = new GameListAdapter(RouletteGame_golden.this, recyclerView, items);
                recyclerView.setAdapter(RouletteGame_golden.this.adapter);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner and hides the list; the toast is skipped when the activity is
                // finishing or destroyed.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(RouletteGame_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets a 50000 ms timeout with no retries: retry rethrows the error, so the first failure
        // or timeout goes straight to the error listener.
        arrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueues.get(this).add(arrayRequest);
    }

    /**
     * Shows walletBalance in the action-bar view that onCreateOptionsMenu binds; before that
     * binding it returns without doing anything.
     */
    private void updateWalletView() {
        if (this.walletView != null) {
            // An exact zero hides the view, which also covers a balance that was never loaded. The
            // visibility checks avoid setting a state the view already has.
            if (this.walletBalance == 0.0D) {
                if (this.walletView.getVisibility() == View.GONE) {
                    return;
                }

                this.walletView.setVisibility(View.GONE);
                return;
            }

            // Example: a balance of 2500 shows as "2.50k".
            this.walletView.setText(formatAmount(this.walletBalance));
            if (this.walletView.getVisibility() == View.VISIBLE) {
                return;
            }

            this.walletView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * POSTs the user id and, if the reply has avail_amount, stores the parsed balance and
     * refreshes the wallet view.
     */
    private void requestWallet(final String userId) {
        StringRequest walletRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/check_avail_amount.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleWallet((String) response);
            }

            public void handleWallet(String response) {
                try {
                    JSONObject walletObj = new JSONObject(response);
                    // A reply without avail_amount changes nothing, not even the display.
                    if (walletObj.has("avail_amount")) {
                        availAmount = walletObj.getString("avail_amount");
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }

                        try {
                            // An empty or non-numeric amount throws here and is ignored, so
                            // walletBalance keeps its previous value and the view is refreshed
                            // with that value.
                            walletBalance = Double.parseDouble(availAmount);
                        } catch (NumberFormatException ignored) {

                        }
                        updateWalletView();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; the last shown balance stays as it is.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Sent as form fields in the POST body.
            protected Map getParams() {
                HashMap param = new HashMap();
                param.put("type", "wallet");
                param.put("user_id", userId);
                return param;
            }

            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
        };
        // Uses the same no-retry pattern as the list request, but with a 5000000 ms timeout.
        walletRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueues.get(this.getBaseContext()).add(walletRequest);
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent(getBaseContext(), RouletteWheel_golden.class);
        startActivity(back);
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up ApiClient with the application context before requestWallet asks it for headers.
        ApiClient.init(this.getApplicationContext());
        this.setContentView(R.layout.roulette_game);
        this.getSupportActionBar().setTitle("Roulette Game");
        // With no stored "uId" the wallet request is sent with an empty
        // user id.
        SharedPreferences sp = this.getSharedPreferences("teraSession", MODE_PRIVATE);
        this.userId = sp.getString("uId", "");
        this.bidHistoryButton = findViewById(R.id.bidHistoryButton);
        this.resultHistoryButton = findViewById(R.id.resultHistoryButton);
        this.bidHistoryButton.setText("Roulette Bid History");
        this.resultHistoryButton.setText("Roulette Result History");
        this.bidHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouletteGame_golden.this, GameHistory3_golden.class);
                // Passes an empty gameId, a title and this class's name to the history screen; the
                // matching menu item below sends the same extras.
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Roulette Bid History");
                intent.putExtra("from", RouletteGame_golden.class.getName());
                startActivity(intent);
            }
        });
        this.resultHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouletteGame_golden.this, ResultHistory2_golden.class);
                startActivity(intent);
            }
        });
        // No adapter is attached here; loadRouletteData attaches one on its first run.
        this.items = new ArrayList<>();
        this.recyclerView = findViewById(R.id.gameList);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.swipeRefresh = findViewById(R.id.swipeRefresh);
        this.swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is just stopped and nothing is requested.
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    requestWallet(userId);
                    loadRouletteData();
                }
            }
        });
        // When offline at start, nothing is loaded and no message is shown; a later
        // pull-to-refresh can load the data.
        if (!NetworkUtil.isConnected(this.getBaseContext())) {
            this.swipeRefresh.setRefreshing(false);
        } else {
            this.swipeRefresh.setRefreshing(false);
            // Posting defers the start until the layout's queue runs it. Connectivity is checked
            // again because it may have changed by then.
            this.swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isConnected(getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(true);
                        requestWallet(userId);
                        loadRouletteData();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.wallet_menu_roulette, menu);
        MenuItem walletItem = menu.findItem(R.id.walletItem);
        walletItem.setVisible(true);
        menu.findItem(R.id.optionalItem).setVisible(false);
        // Binding walletView here and then updating shows a balance that may have arrived before
        // the menu existed.
        this.walletView = walletItem.getActionView().findViewById(R.id.walletText);
        updateWalletView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every matching branch still falls through to super below.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.bidHistoryItem) {
            Intent intent = new Intent(this, GameHistory3_golden.class);
            intent.putExtra("gameId", "");
            intent.putExtra("gameTitle", "Roulette Bid History");
            intent.putExtra("from", RouletteGame_golden.class.getName());
            this.startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.hold);
        }
        if (item.getItemId() == R.id.resultHistoryItem) {
            Intent intent = new Intent(this, ResultHistory2_golden.class);
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
