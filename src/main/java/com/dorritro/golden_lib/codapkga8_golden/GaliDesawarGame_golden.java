/*
 * Shows the Gali Desawar game screen, with three parts filled by separate Volley requests to the
 * server named by R.string.base_url: a pull-to-refresh list of games, a line of rate amounts, and
 * a wallet balance badge in the action bar. onCreate wires the buttons and the refresh listener,
 * then posts a first load that calls fetchAvailAmount, loadGameList and loadRates together, and a
 * swipe repeats the same three calls. The requests are independent and can finish in any order, so
 * each callback writes only its own views. walletAmount is the one value shared between the
 * balance request and the options menu. Bid history, results and chart open from the header
 * buttons and from the options menu with identical extras.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import api.ApiClient;

import adapter.GaliDesawarGameAdapter;
import adapters.BidHistoryItem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory3_golden;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

import util.NetworkUtil;

public class GaliDesawarGame_golden extends AppCompatActivity {

    /**
     * The first three views act as buttons and rateView holds the rate line. walletView lives
     * inside the menu's action view, so it is null until onCreateOptionsMenu runs.
     */
    TextView bidHistoryView, gameResultView, gameChartView, rateView, walletView;
    /**
     * userId is read from shared preferences in onCreate and sent with the balance request.
     * availAmount keeps the raw balance text from the server.
     */
    String userId = "", availAmount = "";
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * loadGameList replaces this with a fresh list on every call, so entries never pile up across
     * refreshes.
     */
    List<BidHistoryItem> gameList = new ArrayList<>();
    GaliDesawarGameAdapter adapter;
    /**
     * Holds the last successfully parsed balance. Zero hides the badge, and a failed parse keeps
     * the previous value.
     */
    double walletAmount = 0;

    /**
     * Formats a number for the wallet badge. The value is first truncated to a long, so any
     * fraction is dropped before formatting. Values below 1000 keep grouping and two decimals.
     * Larger values are scaled to the nearest thousands group and given a k, M, B, T, P or E
     * suffix.
     */
    public static String formatAmount(Number number) {
        char[] si = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long l = number.longValue();
        double d = l;
        // exp is the number of decimal digits minus one. For 0, log10 is negative infinity, and
        // for a negative input it is NaN. Both casts give a value below 3, so both cases take the
        // plain format.
        int exp = (int) Math.floor(Math.log10(d));
        int index = exp / 3;
        // The plain branch turns 999 into 999.00 and 0 into 0.00.
        if (exp < 3 || index >= si.length) {
            return new DecimalFormat("#,##0.00").format(l);
        } else {
            // Divides by 1000 to the power index. For 1234567, exp is 6 and index is 2, giving
            // 1.234567, which prints as 1.23M. For 1500 the result is 1.50k.
            double value = d / Math.pow(10, index * 3d);
            return new DecimalFormat("#0.00").format(value) + si[index];
        }
    }

    /**
     * Binds a new adapter over an empty list straight away, so old rows vanish while the request
     * runs. When the game array arrives, the parsed items go into gameList and a new adapter is
     * bound over them. The refresh spinner is stopped on both success and error.
     */
    private void loadGameList() {
        gameList = new ArrayList<>();
        adapter = new GaliDesawarGameAdapter(this, recyclerView, gameList);
        recyclerView.setAdapter(adapter);
        String gameUrl = getString(R.string.base_url) + "api/game_name_gd.php";
        Request<?> jsonArrayRequest = new JsonArrayRequest(gameUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Each entry is parsed inside its own try, so one malformed object is
                        // skipped without losing the rest.
                        for (int v = 0; v < response.length(); v++) {
                            try {
                                JSONObject jo = response.getJSONObject(v);
                                String id = jo.getString("id");
                                String name = jo.getString("name");
                                String openTime = jo.getString("open_time");
                                // Treats the text null as no open time, because a JSON null read
                                // through getString comes back as that string.
                                if (openTime == null || openTime.equalsIgnoreCase("null"))
                                    openTime = "";
                                String jodi = jo.getString("jodi");
                                // A missing or null result is shown as the ** placeholder.
                                if (jodi == null || jodi.isEmpty() || jodi.equalsIgnoreCase("null"))
                                    jodi = "**";
                                // force_close and game_date are read without checks. If any key is
                                // missing, getString throws and this entry is dropped.
                                String close = jo.getString("force_close");
                                String date = jo.getString("game_date");
                                gameList.add(new BidHistoryItem(id, name, openTime, jodi, close, date));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // Binding a new adapter over the filled list redraws every row without
                        // needing a change notification on the first adapter.
                        adapter = new GaliDesawarGameAdapter(GaliDesawarGame_golden.this, recyclerView, gameList);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        // The toast is skipped once the activity is finishing or destroyed,
                        // because the reply can arrive after the user has left.
                        if (!GaliDesawarGame_golden.this.isFinishing() && !GaliDesawarGame_golden.this.isDestroyed()) {
                            Toast.makeText(GaliDesawarGame_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // The timeout is 50000 ms. retry rethrows the error at once, so the first timeout or
        // failure goes straight to the error listener, whatever count getCurrentRetryCount
        // reports.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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

        // Add the request to the request queue
        RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Reads the organisation settings and writes one line of minimum-to-maximum amounts for each
     * bet type. The minimum is point_per_price times min_bid_point, which default to 1 and 10 when
     * blank or null. Each maximum is that minimum times the matching per-point rate, truncated to
     * an int. Example: with 1 and 10 the minimum is 10, and a left-digit rate of 9 gives 90, so
     * the line reads ₹10 - ₹90.
     */
    private void loadRates() {
        String url = getString(R.string.base_url) + "api/organisation.php";
        Request<?> jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Every array entry overwrites rateView, so the last entry that parses
                        // fully decides the text.
                        for (int v = 0; v < response.length(); v++) {
                            try {
                                JSONObject jo = response.getJSONObject(v);
                                String point_per_price = jo.getString("point_per_price");
                                String min_bid_point = jo.getString("min_bid_point");
                                if (point_per_price == null || point_per_price.equalsIgnoreCase("null") || point_per_price.isEmpty()) {
                                    point_per_price = "1";
                                }
                                if (min_bid_point == null || min_bid_point.equalsIgnoreCase("null") || min_bid_point.isEmpty()) {
                                    min_bid_point = "10";
                                }
                                double ppp = 0, mbp = 0, minBidAmount = 0, jdDigit = 0;
                                try {
                                    ppp = Double.parseDouble(point_per_price);
                                } catch (NumberFormatException mException) {}
                                try {
                                    mbp = Double.parseDouble(min_bid_point);
                                } catch (NumberFormatException mException) {}
                                minBidAmount = ppp * mbp;
                                // The minimum is truncated here, so a product of 10.9 is shown as
                                // 10. The maxima below use the untruncated product.
                                int minAmount = ((int) minBidAmount);
                                // A missing rate key throws JSONException and skips the setText
                                // for this entry. A rate that is present but unparseable only sets
                                // that one maximum to 0.
                                String ldRate = jo.getString("gd_ld_per_point");
                                double ldDigit = 0;
                                try {
                                    ldDigit = Double.parseDouble(ldRate);
                                } catch (NumberFormatException mException) {}
                                int ldAmount = (int)(ldDigit * minBidAmount);
                                String rdRate = jo.getString("gd_rd_per_point");
                                double rdDigit = 0;
                                try {
                                    rdDigit = Double.parseDouble(rdRate);
                                } catch (NumberFormatException mException) {}
                                int rdAmount = (int)(rdDigit * minBidAmount);
                                String jdRate = jo.getString("gd_jd_per_point");
                                try {
                                    jdDigit = Double.parseDouble(jdRate);
                                } catch (NumberFormatException mException) {}
                                int jdAmount = (int)(jdDigit * minBidAmount);
                                String text = "Left Digit - ₹"+minAmount+" - ₹"+ldAmount+", Right Digit - ₹"+minAmount+" - ₹"+rdAmount+
                                        "\nJodi Digit - ₹"+minAmount+" - ₹"+jdAmount;
                                rateView.setText(text);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures are ignored, so rateView keeps whatever it last showed.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // Same policy as the game list: 50000 ms timeout and no retry after the first failure.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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

        // Add the request to the request queue
        RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Hides the badge when the balance is zero and otherwise shows formatAmount of it. It is
     * called from both the balance callback and onCreateOptionsMenu, because either can happen
     * first. The null check covers a reply that arrives before the menu exists.
     */
    private void updateWalletView() {
        if (walletView != null) {
            if (walletAmount == 0) {
                if (walletView.getVisibility() != View.GONE)
                    walletView.setVisibility(View.GONE);
                return;
            }
            walletView.setText(formatAmount(walletAmount));
            if (walletView.getVisibility() != View.VISIBLE)
                walletView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the user id as form fields. If the JSON reply contains avail_amount, the value is
     * stored and the badge is refreshed. A reply without that key, a non-JSON reply or a network
     * error leaves walletAmount unchanged.
     */
    private void fetchAvailAmount(String userId) {
        String url = getString(R.string.base_url) + "api/check_avail_amount.php";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("avail_amount")) {
                                availAmount = jsonObject.getString("avail_amount");
                                // A null or empty value makes parseDouble below throw, so the
                                // earlier balance is kept while availAmount becomes empty.
                                if (availAmount == null || availAmount.equalsIgnoreCase("null"))
                                    availAmount = "";
                                try {
                                    walletAmount = Double.parseDouble(availAmount);
                                } catch (NumberFormatException mException) {}
                                // Update UI with walletAmount
                                updateWalletView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            // The POST form body is a fixed type of wallet plus the session user id, which is an
            // empty string when no uId was stored.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The headers come from ApiClient, which onCreate initialises before any request
                // is sent.
                return ApiClient.getHeaders();
            }
        };
        // The timeout here is 5000000 ms. As with the other requests, retry rethrows, so the first
        // failure is final.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(getBaseContext()).add(stringRequest);
    }

    /**
     * Opens the home screen with a slide transition instead of calling super. Unlike the toolbar
     * home action, it does not call finish() first.
     */
    @Override
    public void onBackPressed() {
        Intent back = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(back);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiClient is initialised before any request, because the balance request reads its
        // headers.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.gali_desawar_layout);
        getSupportActionBar().setTitle("GaliDesawar Game");
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        // An empty string means no stored user, and it is still sent as user_id.
        userId = preferences.getString("uId", "");
        bidHistoryView = findViewById(R.id.bidHistoryButton);
        gameResultView = findViewById(R.id.gameResultButton);
        gameChartView = findViewById(R.id.gameChartButton);
        rateView = findViewById(R.id.resultText);
        bidHistoryView.setText("Bid History");
        gameResultView.setText("Game Result");
        gameChartView.setText("Game Chart");
        // The three header buttons start the same screens, with the same extras, as the matching
        // items in onOptionsItemSelected.
        bidHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ghp = new Intent(GaliDesawarGame_golden.this, GameHistory4_golden.class);
                // The history screen receives an empty gameId, a title and this class's full name
                // as from.
                ghp.putExtra("gameId", "");
                ghp.putExtra("gameTitle", "GaliDesawar Bid History");
                ghp.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
                startActivity(ghp);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            }
        });
        gameResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent grp = new Intent(GaliDesawarGame_golden.this, ResultHistory3_golden.class);
                startActivity(grp);
            }
        });
        gameChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(GaliDesawarGame_golden.this, GChart_golden.class);
                webIntent.putExtra("title", "GaliDesawar Result Chart");
                // The chart screen is given a server page URL built from the same base_url as the
                // API requests.
                webIntent.putExtra("url", getString(R.string.base_url) + "back_end/gd_chart.php");
                webIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
                startActivity(webIntent);
            }
        });
        // The game list is reset here and refilled only by loadGameList.
        gameList = new ArrayList<>();
        recyclerView = findViewById(R.id.gameRecycler);
        layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        ((LinearLayoutManager) layoutManager).setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout = findViewById(R.id.swipeRefresh);
        // sets the colors used in the refresh animation
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A swipe with no connection just stops the spinner. Otherwise all three requests are sent
        // again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // reload content
                fetchAvailAmount(userId);
                loadGameList();
                loadRates();
            }
        });
        // The spinner is forced off in both branches. The first load is posted to the refresh
        // layout, so it runs on a later pass of the main thread. The runnable checks the
        // connection again before it shows the spinner and starts the three requests.
        if (!NetworkUtil.isConnected(getBaseContext()))
            refreshLayout.setRefreshing(false);
        else {
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isConnected(getBaseContext())) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    refreshLayout.setRefreshing(true);
                    fetchAvailAmount(userId);
                    loadGameList();
                    loadRates();
                }
            });
        }
    }

    /**
     * Finds the wallet action view, keeps its text view in walletView and fills it at once from
     * any balance already loaded. Taps on a custom action view do not reach the menu callback by
     * themselves, so the click listener forwards them as a selection of the wallet item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gali_desawar_menu, menu);
        final MenuItem walletItem = menu.findItem(R.id.walletMenuItem);
        walletItem.setVisible(true);
        View view = walletItem.getActionView();
        walletView = view.findViewById(R.id.walletText);
        updateWalletView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    /**
     * Each id is tested with its own if, and every path returns the superclass result. The home
     * arrow finishes this screen and opens the home screen. The other three ids mirror the header
     * buttons.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent back = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(back);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (item.getItemId() == R.id.menuBidHistory) {
            Intent ghp = new Intent(this, GameHistory4_golden.class);
            ghp.putExtra("gameId", "");
            ghp.putExtra("gameTitle", "GaliDesawar Bid History");
            ghp.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
            startActivity(ghp);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
        }
        if (item.getItemId() == R.id.menuResultHistory) {
            Intent grp = new Intent(this, ResultHistory3_golden.class);
            startActivity(grp);
        }
        if (item.getItemId() == R.id.menuGameChart) {
            Intent webIntent = new Intent(this, GChart_golden.class);
            webIntent.putExtra("title", "GaliDesawar Result Chart");
            webIntent.putExtra("url", getString(R.string.base_url) + "back_end/gd_chart.php");
            webIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
            startActivity(webIntent);
        }
        return super.onOptionsItemSelected(item);
    }
}
