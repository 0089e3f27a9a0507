/*
 * Shows one user's bet history for a game as a one-column list, loaded from the server's game
 * endpoint and optionally narrowed to a single day. onCreate reads the game and the user, wires
 * the date controls and swipe-to-refresh, then starts a first load if the device is online. Every
 * later load comes from a refresh, a picked date or removing the date. loadHistory replaces the
 * shared games list and adapter, sends a Volley request and, on success, parses each row into a
 * GameHistoryItem and shows the filled list. navigateBack replaces the default back and up actions
 * with a jump to an activity named by class.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import queue.RequestQueues;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import history.GameHistoryAdapter;
import history.GameHistoryItem;

import com.android.volley.toolbox.JsonArrayRequest;
import api.ApiClient;
import util.NetworkUtil;
import com.dorritro.golden_lib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory1_golden extends AppCompatActivity {

    /**
     * Session user id read from the "teraSession" preferences under "uId". It is empty when none
     * is stored and is sent as-is in the u_id query parameter.
     */
    String userId;
    /**
     * Last connectivity result. It is set before the first load and again on each refresh, and
     * read only right after being set.
     */
    boolean isOnline;

    TextView offlineView, dateText;
    LinearLayout dateContainer;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;

    // ================== ADAPTER ==================
    GameHistoryAdapter adapter;

    /**
     * Rows of the current load. loadHistory swaps in a fresh list each time, and the response
     * listener appends to whichever list this field holds when it runs. That is why an older
     * request is cancelled before a newer one is sent.
     */
    List<GameHistoryItem> games = new ArrayList<>();
    String gameId = "";
    String gameTitle = "";
    // the load in flight, cancelled when a newer one replaces the list
    JsonArrayRequest loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ApiClient.init(getApplicationContext());

        // ================= FLAG_SECURE =================
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_game_history1_golden);

        // GET GAME ID AND TITLE FROM INTENT
        if (getIntent().getExtras() != null) {

            // These defaults stay empty only when the intent has no extras at all; when extras
            // exist but lack a key, getStringExtra yields null instead.
            gameId    = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");

        }

        // SETUP ACTION BAR
        getSupportActionBar().setTitle(gameTitle);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected routes to
        // navigateBack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref =
                getSharedPreferences("teraSession", MODE_PRIVATE);

        userId = pref.getString("uId", "");

        offlineView = findViewById(R.id.ghcg_none_textview);

        swipeRefresh = findViewById(R.id.ghcg_swipeRefresh);
        swipeRefresh.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN
        );

        dateText = findViewById(R.id.ghcg_date_textview);
        dateText.setText("");
        // Tapping the date text or the floating button opens the same picker, which writes the
        // chosen day into this view and reloads.
        dateText.setOnClickListener(v -> showDatePicker(dateText));
        dateContainer = findViewById(R.id.ghcg_date_container_layout);

        // PICK DATE - FLOATING BTN
        FloatingActionButton datePickerFab = findViewById(R.id.ghcg_filter_fbtn);
        datePickerFab.setOnClickListener(v -> showDatePicker(dateText));

        // REMOVE DATE
        TextView removeDateButton = findViewById(R.id.ghcg_remove_date_btn);
        // Clearing the text makes loadHistory receive an empty date and drop the date parameter,
        // so the full history for the game returns.
        removeDateButton.setOnClickListener(v -> {

            dateText.setText("");

            dateContainer.setVisibility(View.GONE);

            loadHistory(userId, dateText.getText().toString().trim(), gameId);
        });

        recyclerView =
                findViewById(R.id.ghcg_recycler_view);

        layoutManager =
                new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(layoutManager);

        // enable nested scroll
        recyclerView.setNestedScrollingEnabled(true);

        // ================= REFRESH =================
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Connectivity is checked on every pull. When offline, the spinner is stopped at
                // once and no request is made, so the list keeps what it already shows.
                isOnline =
                        NetworkUtil.isConnected(getBaseContext());

                if (!isOnline) {

                    offlineView.setVisibility(View.VISIBLE);

                    swipeRefresh.setRefreshing(false);

                } else {

                    offlineView.setVisibility(View.GONE);

                    // Both branches reload with the current date text, so an empty text fetches
                    // everything and a picked day fetches that day only.
                    if (dateText.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, dateText.getText().toString().trim(), gameId);
                    } else {
                        loadHistory(userId, dateText.getText().toString().trim(), gameId);
                    }
                }
            }
        });

        // ================= INITIAL LOAD =================
        isOnline =
                NetworkUtil.isConnected(getBaseContext());

        // Offline at start, no request is made and only the offline notice shows until a later
        // refresh finds a connection.
        if (!isOnline) {

            offlineView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);

        } else {

            offlineView.setVisibility(View.GONE);

            // Posting defers the spinner and the first load to the view's message queue, so they
            // run after onCreate has finished setting up the views.
            swipeRefresh.post(() -> {

                swipeRefresh.setRefreshing(true);

                // Load all history
                if( dateText.getText().toString().trim().isEmpty() ) {
                    loadHistory(userId, "", gameId);
                }
                else {
                    loadHistory(userId, dateText.getText().toString().trim(), gameId);
                }
            });
        }
    }

    /**
     * Each call empties the visible list at once by installing a new adapter over a new empty
     * list, builds the query, and sends one request. The date is either empty or yyyy-MM-dd text
     * from the picker.
     */
    private void loadHistory(String userId, String date, String gameId) {

        games = new ArrayList<>();
        adapter = new GameHistoryAdapter(GameHistory1_golden.this, (ArrayList) games);
        recyclerView.setAdapter(adapter);

        String url = getString(R.string.base_url) + "api/game.php?type=view&u_id=" + userId + "&date=" + date;

        // If date is empty, load ALL
        if (date.isEmpty()) {
            url = getString(R.string.base_url) + "api/game.php?type=view&u_id=" + userId;
        } else {
            url = getString(R.string.base_url) + "api/game.php?type=view&u_id=" + userId + "&date=" + date;
        }
        // an empty gameId (the history menus) leaves the games unfiltered
        url += "&g_id=" + gameId;

        JsonArrayRequest request =
                new JsonArrayRequest(
                        url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                parseGames(response);
                            }

                            // ================= PARSING DATA =================
                            public void parseGames(JSONArray response) {
                                // A row missing any key read here makes getString throw
                                // JSONException. Only that row is skipped and logged; the
                                // remaining rows still load.
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject json = response.getJSONObject(i);

                                        String id = json.getString("id");
                                        String stime = json.getString("from_time");
                                        String etime = json.getString("to_time");
                                        String gameName = json.getString("game_name");
                                        String subName = json.getString("sub_game");
                                        String session = json.getString("session");
                                        // Session names are normalised before use: "Double Pana"
                                        // becomes empty, and open or close in any letter case
                                        // become "Open" or "Close".
                                        if (session.equalsIgnoreCase("Double Pana")) session = "";
                                        if (session.equalsIgnoreCase("open")) session = "Open";
                                        if (session.equalsIgnoreCase("close")) session = "Close";

                                        String digitsView = json.getString("digits_view");
                                        String points = json.getString("points");
                                        String point_per_price = json.getString("point_per_price");
                                        String total_amt = json.getString("total_amt");
                                        String win = json.getString("Winamt");
                                        // A win amount of the literal text "null" is shown as "0".
                                        if (win == null || win.equalsIgnoreCase("null")) win = "0";

                                        String open_res = json.getString("declare");
                                        String close_res = json.getString("declare1");
                                        // Missing declare flags count as "0" before the session
                                        // decides which flag matters.
                                        if (open_res == null || open_res.equalsIgnoreCase("null")) open_res = "0";
                                        if (close_res == null || close_res.equalsIgnoreCase("null")) close_res = "0";

                                        // open_res is folded into one result flag. An Open bet
                                        // follows declare, a Close bet follows declare1, and any
                                        // other session, including the emptied Double Pana, needs
                                        // both flags to be "1". For example, declare "1" and
                                        // declare1 "0" give "1" for Open, "0" for Close and "0"
                                        // otherwise.
                                        if (session.equalsIgnoreCase("open"))
                                            open_res = (open_res.equalsIgnoreCase("1") ? "1" : "0");
                                        else if (session.equalsIgnoreCase("close"))
                                            open_res = (close_res.equalsIgnoreCase("1") ? "1" : "0");
                                        else
                                            open_res = ((open_res.equalsIgnoreCase("1") && close_res.equalsIgnoreCase("1")) ? "1" : "0");

                                        String date_time = json.getString("date_time");

                                        // CALCULATE TOTAL AMOUNT IF EMPTY OR "0"
                                        if (total_amt == null || total_amt.equalsIgnoreCase("null") || total_amt.equalsIgnoreCase("0") || total_amt.isEmpty()) {

                                            // Parse String to double with fallback to 0
                                            double p = 0, ppp = 0;
                                            try {
                                                p = Double.parseDouble(points);
                                            } catch (NumberFormatException e) {
                                            }
                                            try {
                                                ppp = Double.parseDouble(point_per_price);
                                            } catch (NumberFormatException e) {
                                            }

                                            // Recomputed when total_amt is missing, "null" or "0",
                                            // or empty. Double concatenation keeps
                                            // the decimal part: points "10" and point_per_price
                                            // "9.5" give "95.0", and whole results still end in
                                            // ".0". An unparsable operand counts as 0, giving
                                            // "0.0".
                                            total_amt = p * ppp + "";
                                        }

                                        games.add(
                                                new GameHistoryItem(
                                                        id,
                                                        stime,
                                                        etime,
                                                        gameName,
                                                        subName,
                                                        session,
                                                        digitsView,
                                                        points,
                                                        point_per_price,
                                                        total_amt,
                                                        win,
                                                        open_res,
                                                        date_time
                                                )
                                        );

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Rows were appended without notifying the earlier adapter, so
                                // setting a new adapter over the filled list is what makes the
                                // RecyclerView draw them.
                                adapter = new GameHistoryAdapter(GameHistory1_golden.this, (ArrayList) games);
                                recyclerView.setAdapter(adapter);

                                swipeRefresh.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failure only stops the spinner. The list stays empty because
                                // loadHistory already cleared it before sending.
                                swipeRefresh.setRefreshing(false);
                            }
                        });

        // VOLLEY TIME-OUT 50SECONDS
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 50000 ms for a response.
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Rethrowing ends the request after its first failure, so no retry is made and the
                // error listener runs.
                throw volleyError;
            }
        });

        // Cancelling the previous request keeps its late response from appending rows into the
        // list that now belongs to this load.
        if (loading != null) loading.cancel();
        loading = request;
        RequestQueues
                .get(GameHistory1_golden.this)
                .add(request);
    }

    // ================= DATE PICKER =================
    public void showDatePicker(final TextView value) {

        // The picker opens on today's date from the device calendar.
        final Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dialog =
                new DatePickerDialog(
                        GameHistory1_golden.this,
                        DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePicker view,
                                    int y,
                                    int m,
                                    int d) {

                                // DatePicker months run from 0 to 11, so one is added, and then
                                // day and month are zero-padded. Year y with month index 2 and day
                                // 5 yields y + "-03-05".
                                m = m + 1;

                                String dayStr =
                                        d < 10 ? "0" + d : "" + d;

                                String monthStr =
                                        m < 10 ? "0" + m : "" + m;

                                String yearStr =
                                        "" + y;

                                String selectedDate =
                                        yearStr + "-" + monthStr + "-" + dayStr;

                                // Picking a date shows the remove button and the date container,
                                // then reloads the list filtered to that day.
                                findViewById(R.id.ghcg_remove_date_btn).setVisibility(View.VISIBLE);
                                dateContainer.setVisibility(View.VISIBLE);

                                value.setText(selectedDate);

                                loadHistory(userId, value.getText().toString().trim(), gameId);

                            }

                        },
                        year,
                        month,
                        day
                );
        dialog.show();
    }

    private void navigateBack() {
        // This is the default destination, used when the intent carries no "from" extra.
        String targetClassName = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("from")) {
            targetClassName = getIntent().getStringExtra("from");
        }

        // The destination is resolved by class name at run time. A name that matches no class just
        // closes this screen instead.
        try {
            Class<?> targetClass = Class.forName(targetClassName);

            Intent intent = new Intent(this, targetClass);

            // Forward the same "from" value to the destination activity
            intent.putExtra("from", targetClassName);

            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        } catch (ClassNotFoundException e) {
            // Fallback if target class not found
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default finish; it always goes through navigateBack.
        navigateBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateBack();
        }
        // The superclass result is still returned after navigating.
        return super.onOptionsItemSelected(item);
    }

}
