/*
 * Shows one starline market's list of games, the payout rate line and the user's wallet balance,
 * loading all three over Volley from the base_url server. onCreate reads the market key and name
 * from the launching Intent and the user id from the teraSession preferences. It wires the
 * history, result and chart buttons, then, when connected, starts fetchWallet, loadGames and
 * loadRates together, and a swipe refresh repeats the same three calls. The replies arrive in any
 * order: loadGames stops the spinner, loadRates writes rateText, and fetchWallet stores
 * walletAmount, which updateWalletDisplay shows once the options menu has created walletView.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import api.ApiClient;

import android.content.Context;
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

import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory1_golden;

import util.NetworkUtil;

import com.dorritro.golden_lib.codapkga8_golden.GameListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import com.android.volley.toolbox.JsonArrayRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class StarlineGame_golden extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Receives the rate summary built in loadRates.
     */
    TextView rateText;
    /**
     * Wallet label inside the action bar's wallet item; it stays null until onCreateOptionsMenu
     * runs, which is why updateWalletDisplay checks it before use.
     */
    TextView walletView;

    TextView bidHistory;

    TextView resultHistory;
    TextView chartButton;

    /**
     * Shortens an amount to two decimals plus one suffix per power of a thousand, taking the digit
     * count from log10. Any fraction is dropped first by longValue. Example: 1,500,000 gives log10
     * 6 and base 2, so 1500000 / 10^6 prints as 1.50M; 25000 gives log10 4 and base 1, so it
     * prints as 25.00k.
     */
    public static String formatAmount(Number n) {
        char[] c = new char[]{ ' ', 'k', 'M', 'B', 'T', 'P', 'E' };
        long numValue = n.longValue();
        int value = (int) Math.floor(Math.log10((double) numValue));
        int base = value / 3;
        // Values under 1000 (value below 3) and values past the last suffix use the grouped format
        // instead, e.g. 950 prints as 950.00. c[0] is never picked in this branch, because value
        // of 3 or more makes base at least 1.
        if (value >= 3 && base < c.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, (double)base * 3)) + c[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

    RecyclerView recyclerView;

    RecyclerView.LayoutManager layoutManager;

    SwipeRefreshLayout swipeRefresh;

    GameListAdapter adapter;
    /**
     * User id read from preferences in onCreate and sent as user_id by fetchWallet.
     */
    String uId = "";

    /**
     * Raw avail_amount text from the latest wallet reply, with a literal "null" turned into an
     * empty string.
     */
    String availAmount = "";

    /**
     * Rows for GameListAdapter; loadGames replaces the list on each call, so a refresh does not
     * append to the old rows.
     */
    List games = new ArrayList<>();
    /**
     * Market key from the Intent, used as the market query parameter and passed on to the history
     * screens.
     */
    String typeKey = "";
    String typeName = "";

    /**
     * Shows an empty list at once, then requests this market's games and rebuilds the adapter from
     * the reply. The success path and the error path both stop the refresh spinner.
     */
    private void loadGames() {
        games = new ArrayList<>();
        adapter = new GameListAdapter(this, recyclerView, games);
        recyclerView.setAdapter(adapter);
        // The reply is read as a JSON array of game objects; the cast is needed because the
        // listener is declared raw.
        Request request = new JsonArrayRequest(getString(R.string.base_url) + "api/starline_game_name.php?market=" + typeKey,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        parseGames((JSONArray) response);
                    }

                    public void parseGames(JSONArray mainArray) {
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mainArray.length(); i++) {
                            try {
                                JSONObject mainObject = mainArray.getJSONObject(i);
                                String id = mainObject.getString("id");
                                String market = mainObject.getString("market");
                                String slotTime = mainObject.getString("name1");
                                // The server may send the literal text null for an unset time; it
                                // becomes empty so that no seconds suffix is added.
                                if (slotTime == null || slotTime.equalsIgnoreCase("null")) {
                                    slotTime = "";
                                }
                                if (!slotTime.isEmpty()) {
                                    // A non-empty time gets :00 appended, e.g. 10:15 becomes
                                    // 10:15:00.
                                    slotTime = slotTime + ":00";
                                }
                                String pana = mainObject.getString("open_pana");
                                String digit = mainObject.getString("open_digit");

                                String info = "";

                                // Builds the result text as pana-digit. When both parts are empty,
                                // or both are the literal null, the whole mask ***-* is shown;
                                // otherwise each missing part is masked on its own, e.g. pana 123
                                // with digit null gives 123-*.
                                if (pana.isEmpty() && digit.isEmpty()) {
                                    info = "***-*";
                                } else if (pana.equalsIgnoreCase("null") && digit.equalsIgnoreCase("null")) {
                                    info = "***-*";
                                } else {
                                    if (pana.equalsIgnoreCase("null") || pana.isEmpty()) {
                                        pana = "***";
                                    }
                                    if (digit == null || digit.equalsIgnoreCase("null") || digit.isEmpty()) {
                                        digit = "*";
                                    }
                                    info = pana + "-" + digit;
                                }

                                // force_close and game_date are read with getString, so a row
                                // lacking either throws and is skipped by the catch below, like
                                // any other malformed row.
                                adapters.BidHistoryItem model = new adapters.BidHistoryItem(id, typeName, market, slotTime, info, mainObject.getString("force_close"), mainObject.getString("game_date"));
                                games.add(model);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // Sets a new adapter over the filled list; the adapter set at the start of
                        // loadGames was created while the list was still empty.
                        adapter = new GameListAdapter(StarlineGame_golden.this, recyclerView, games);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list is hidden and the spinner stopped; the toast is shown only
                // while the activity is neither finishing nor destroyed.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!StarlineGame_golden.this.isFinishing() && !StarlineGame_golden.this.isDestroyed()) {
                    Toast.makeText(StarlineGame_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // retry rethrows the error, so a failed request goes straight to the error listener
        // instead of being sent again; the count and timeout returned below are used as they
        // stand.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        // Added to the shared queue from RequestQueues; Volley delivers the callbacks on the main
        // thread, so they can change views directly.
        RequestQueues.get(StarlineGame_golden.this).add(request);
    }

    /**
     * Fetches the organisation settings and turns them into the rate line: the base bid is
     * point_per_price times min_bid_point, and each game type's payout is its multiplier times
     * that base. Errors are ignored, so the previous text stays.
     */
    private void loadRates() {

        Request request = new JsonArrayRequest(getString(R.string.base_url) + "api/organisation.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        parseRates((JSONArray) response);
                    }

                    public void parseRates(JSONArray mainArray) {
                        for (int i = 0; i < mainArray.length(); i++) {
                            try {
                                JSONObject mainObject = mainArray.getJSONObject(i);
                                String pointPerPrice = mainObject.getString("point_per_price");
                                String minBidPoint = mainObject.getString("min_bid_point");

                                // Missing or literal null values fall back to 1 point per price
                                // and a minimum bid of 10, which gives a base of 10.
                                if (pointPerPrice == null || pointPerPrice.equalsIgnoreCase("null") || pointPerPrice.isEmpty()) {
                                    pointPerPrice = "1";
                                }
                                if (minBidPoint == null || minBidPoint.equalsIgnoreCase("null") || minBidPoint.isEmpty()) {
                                    minBidPoint = "10";
                                }

                                // Text that is not a number leaves 0 here, which makes the base,
                                // and with it every payout, 0.
                                double pricePerPoint = 0;
                                try {
                                    pricePerPoint = Double.parseDouble(pointPerPrice);
                                } catch (NumberFormatException e) {

                                }

                                double minimumPoint = 0;
                                try {
                                    minimumPoint = Double.parseDouble(minBidPoint);
                                } catch (NumberFormatException e) {

                                }

                                double basePrice = pricePerPoint * minimumPoint;

                                // Truncated for display, not rounded: a base of 10.9 shows as 10.
                                int baseIntPrice = (int) basePrice;

                                String m1dMultiplier = mainObject.getString("m1d_per_point");
                                double m1dMulDouble = 0;
                                try {
                                    m1dMulDouble = Double.parseDouble(m1dMultiplier);
                                } catch (NumberFormatException e) {

                                }

                                // Worked example: base 10 with m1d_per_point 9.5 gives a
                                // single-digit payout of 95.
                                int m1DigitPointValue = (int) (m1dMulDouble * basePrice);

                                String singlePanaMultiplier = mainObject.getString("m1sp_per_point");

                                double m1SingleDouble = 0;
                                try {
                                    m1SingleDouble = Double.parseDouble(singlePanaMultiplier);
                                } catch (NumberFormatException e) {

                                }

                                int m1PanaPointValue = (int) (m1SingleDouble * basePrice);

                                String doublePanaMultiplier = mainObject.getString("m1dp_per_point");

                                double m1DoubleDouble = 0;
                                try {
                                    m1DoubleDouble = Double.parseDouble(doublePanaMultiplier);
                                } catch (NumberFormatException e) {

                                }

                                int m1DoublePointValue = (int) (m1DoubleDouble * basePrice);

                                String triplePanaMultiplier = mainObject.getString("m1tp_per_point");

                                double m1TripleDouble = 0;
                                try {
                                    m1TripleDouble = Double.parseDouble(triplePanaMultiplier);
                                } catch (NumberFormatException e) {

                                }
                                int m1TriplePointValue = (int) (m1TripleDouble * basePrice);

                                // Each pair reads bid amount then payout, and the same base amount
                                // is shown for all four types.
                                String rate = "Single Digit - ₹" + baseIntPrice + " - ₹" + m1DigitPointValue + ", Single Pana - ₹" + baseIntPrice + " - ₹" + m1PanaPointValue
                                        + "\nDouble Pana - ₹" + baseIntPrice + " - ₹" + m1DoublePointValue + ", Triple Pana, ₹" + baseIntPrice + " - ₹" + m1TriplePointValue;
                                // Set inside the loop, so when the array holds several rows the
                                // last row's text is the one that stays.
                                rateText.setText(rate);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        RequestQueues.get(StarlineGame_golden.this).add(request);
    }

    /**
     * Hides the wallet label when the balance is 0 and otherwise shows it through formatAmount. It
     * is called both from the wallet reply and from onCreateOptionsMenu because either may happen
     * first; whichever runs second finds both the view and the amount in place.
     */
    private void updateWalletDisplay() {
        if (walletView != null) {

            if (walletAmount == 0) {
                if (walletView.getVisibility() == View.GONE) {
                } else {
                    walletView.setVisibility(View.GONE);
                }
                return;
            } else {
                walletView.setText(formatAmount(walletAmount));
                if (walletView.getVisibility() == View.VISIBLE) {

                } else {
                    walletView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Parsed balance; it starts at 0, so the label stays hidden until a reply with an amount
     * arrives.
     */
    double walletAmount = 0;

    /**
     * Posts type=wallet and the user id with the ApiClient headers and expects a JSON object that
     * may hold avail_amount. A reply without that key, or a network error, leaves the screen
     * unchanged.
     */
    private void fetchWallet(String u_id) {
        Request request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/check_avail_amount.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseWallet((String) response);
                    }

                    public void parseWallet(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("avail_amount")) {
                                availAmount = jsonObject.getString("avail_amount");
                                if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                                    availAmount = "";
                                }
                                // Empty or non-numeric text throws here and is swallowed, so
                                // walletAmount keeps its previous value.
                                try {
                                    walletAmount = Double.parseDouble(availAmount);
                                } catch (NumberFormatException e) {

                                }
                                updateWalletDisplay();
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

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from ApiClient, which onCreate initialises before any request is
                // queued.
                return ApiClient.getHeaders();
            }

            // Set parameters for the request
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", u_id);
                return params;
            }
        };

        // Same rethrowing policy as the other two requests, so a failure is not resent
        // automatically.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        });
        // Queued with the base context rather than the activity, unlike loadGames and loadRates.
        RequestQueues.get(getBaseContext()).add(request);
    }

    /**
     * Opens DataHome_golden with the back animation and does not call super, so this activity is
     * not finished here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_starline_game);
        if (getIntent().getExtras() != null) {
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }
        getSupportActionBar().setTitle("Starline Game");
        // uId stays an empty string when no session value is stored.
        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = pref.getString("uId", "");

        bidHistory = findViewById(R.id.bid_history);

        resultHistory = findViewById(R.id.result_history);

        chartButton = findViewById(R.id.result_chart);

        rateText = findViewById(R.id.rate_text);

        // These three buttons open the same screens, with the same extras, as the matching menu
        // items in onOptionsItemSelected.
        bidHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarlineGame_golden.this, GameHistory2_golden.class);
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Starline Bid History");
                intent.putExtra("gameMarketKey", typeKey);
                intent.putExtra("gameMarketTitle", typeName);
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            }
        });

        resultHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarlineGame_golden.this, ResultHistory1_golden.class);
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                startActivity(intent);
            }
        });

        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarlineGame_golden.this, GChart_golden.class);
                intent.putExtra("title", typeName + " Result Chart");
                intent.putExtra("url", getString(R.string.base_url) + "back_end/starline_chart.php");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
                startActivity(intent);
            }
        });

        games = new ArrayList<>();

        // Obtain recycler View object
        recyclerView = findViewById(R.id.recycler_view);
        // Create a layout manager object to arrange the list items
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Attach the layout manager
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A pull repeats all three loads; when offline the spinner is stopped at once because no
        // reply would ever clear it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isConnected(getBaseContext())) {
                    fetchWallet(uId);
                    loadGames();
                    loadRates();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        if (NetworkUtil.isConnected(getBaseContext())) {
            swipeRefresh.setRefreshing(false);

            // The first load is posted to the view's message queue, so it runs after onCreate
            // returns; connectivity is checked again at that point.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtil.isConnected(getBaseContext())) {
                        swipeRefresh.setRefreshing(true);
                        fetchWallet(uId);
                        loadGames();
                        loadRates();
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.starline_menu, menu);
        // walletView is taken from the wallet item's action view, and updateWalletDisplay then
        // applies any balance already fetched.
        final MenuItem menuItem = menu.findItem(R.id.action_wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletView = actionView.findViewById(R.id.wallet_amount);
        updateWalletDisplay();
        // Taps on a custom action view do not reach the menu's own item handling, so they are
        // forwarded to onOptionsItemSelected by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen and opens DataHome_golden; the checks below are separate ifs, each
        // keyed to its own item id.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }

        if (item.getItemId() == R.id.action_bid_history) {
            Intent intent = new Intent(StarlineGame_golden.this, GameHistory2_golden.class);
            intent.putExtra("type_key", typeKey);
            intent.putExtra("type_name", typeName);
            intent.putExtra("gameId", "");
            intent.putExtra("gameTitle", "Starline Bid History");
            intent.putExtra("gameMarketKey", typeKey);
            intent.putExtra("gameMarketTitle", typeName);
            intent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
        }

        if (item.getItemId() == R.id.action_result_history) {
            Intent intent = new Intent(StarlineGame_golden.this, ResultHistory1_golden.class);
            intent.putExtra("type_key", typeKey);
            intent.putExtra("type_name", typeName);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.action_chart) {
            Intent intent = new Intent(StarlineGame_golden.this, GChart_golden.class);
            intent.putExtra("title", typeName + " Result Chart");
            intent.putExtra("url", getString(R.string.base_url) + "back_end/starline_chart.php");
            intent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
            startActivity(intent);
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

}
