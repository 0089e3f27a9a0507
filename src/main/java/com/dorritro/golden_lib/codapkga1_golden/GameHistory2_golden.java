/*
 * Lists one user's starline bet history for a market as a single column, loaded from the starline
 * endpoint and optionally limited to one day. onCreate reads the game and market details plus the
 * stored user id, wires the date picker, date removal and swipe-to-refresh, and starts the first
 * load when online. loadHistory replaces the shared list and adapter and sends a Volley request.
 * Its success handler turns each JSON row into a GameHistoryItem with an empty session and a
 * single result flag. navigateBack handles both back and up, jumping to an activity named by class
 * and handing it the market key and title.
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

import history.GameHistoryItem;
import history.GameHistoryAdapter;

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

/**
 * Starline variant of the history screen. It reuses GameHistory1's layout, filters by the market
 * key from the intent, and lists rows through GameHistoryAdapter.
 */
public class GameHistory2_golden extends AppCompatActivity {

    /**
     * User id from the "teraSession" preferences under "uId". It defaults to empty and goes
     * unchanged into the u_id query parameter.
     */
    String userId;
    /**
     * Connectivity result, refreshed before the first load and on every pull.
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
     * Rows for the current load. Each loadHistory call replaces this list, and the pending
     * response appends to whatever list the field holds when it arrives.
     */
    List<GameHistoryItem> games = new ArrayList<>();
    String gameId = "";
    String gameTitle = "";
    /**
     * The market key is sent as the market parameter on every load and is handed back as type_key
     * when leaving. marketTitle is handed back as type_name.
     */
    String marketKey = "";
    String marketTitle = "";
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

        // GET GAME AND MARKET DETAILS FROM INTENT
        if (getIntent().getExtras() != null) {

            // All four values keep their empty defaults only when the intent has no extras; an
            // absent key among existing extras gives null.
            gameId      = getIntent().getStringExtra("gameId");
            gameTitle   = getIntent().getStringExtra("gameTitle");
            marketKey   = getIntent().getStringExtra("gameMarketKey");
            marketTitle = getIntent().getStringExtra("gameMarketTitle");

        }

        // SETUP ACTION BAR
        getSupportActionBar().setTitle(gameTitle);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and leads to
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
        // The date text and the floating button open the same picker, which fills this view and
        // reloads.
        dateText.setOnClickListener(v -> showDatePicker(dateText));
        dateContainer = findViewById(R.id.ghcg_date_container_layout);

        // PICK DATE - FLOATING BTN
        FloatingActionButton datePickerFab = findViewById(R.id.ghcg_filter_fbtn);
        datePickerFab.setOnClickListener(v -> showDatePicker(dateText));

        // REMOVE DATE
        TextView removeDateButton = findViewById(R.id.ghcg_remove_date_btn);
        // Clearing the text sends an empty date, which this screen still passes as an empty date
        // parameter in the query.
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

                // Each pull rechecks the network. When offline, the spinner stops at once and the
                // current list is left as it is.
                isOnline =
                        NetworkUtil.isConnected(getBaseContext());

                if (!isOnline) {

                    offlineView.setVisibility(View.VISIBLE);

                    swipeRefresh.setRefreshing(false);

                } else {

                    offlineView.setVisibility(View.GONE);

                    // Both branches pass the current date text, so empty text loads every day and
                    // a picked day loads only that day.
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

        // Offline at launch, no request is sent and the offline notice stays until a refresh finds
        // a connection.
        if (!isOnline) {

            offlineView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);

        } else {

            offlineView.setVisibility(View.GONE);

            // Posting runs the spinner start and the first load from the view's message queue,
            // after onCreate has finished.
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
     * Each call clears the visible list at once by setting an adapter over a fresh empty list,
     * then builds the query and sends one request. The date is empty or yyyy-MM-dd text from the
     * picker.
     */
    private void loadHistory(String userId, String date, String gameId) {

        games = new ArrayList<>();
        adapter = new GameHistoryAdapter(GameHistory2_golden.this, (ArrayList) games);
        recyclerView.setAdapter(adapter);

        // The date and market are always in the query, even when empty, so an empty date gives
        // "&date=&market=" followed by the key.
        String url = getString(R.string.base_url) + "api/starline_game.php?type=view&u_id=" + userId + "&date=" + date + "&market=" + marketKey;
        // an empty gameId (the history menus) leaves the slots unfiltered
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
                                // getString throws JSONException for any missing key, which skips
                                // and logs only that row.
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject json = response.getJSONObject(i);

                                        String id = json.getString("id");
                                        String stime = json.getString("from_time");
                                        String etime = json.getString("to_time");
                                        String gameName = json.getString("game_name");
                                        String subName = json.getString("sub_game");
                                        // Session is always empty for these rows, so no item gets
                                        // an Open or Close label.
                                        String session = "";

                                        String digitsView = json.getString("digits_view");
                                        String points = json.getString("points");
                                        String point_per_price = json.getString("point_per_price");
                                        String total_amt = json.getString("total_amt");
                                        String win = json.getString("Winamt");
                                        // The literal text "null" for the win amount becomes "0".
                                        if (win == null || win.equalsIgnoreCase("null")) win = "0";

                                        String open_res = json.getString("declare");
                                        // Only declare is read, and its literal "null" counts as
                                        // "0".
                                        if (open_res == null || open_res.equalsIgnoreCase("null")) open_res = "0";

                                        // The flag is then reduced so that only "1" stays "1"; any
                                        // other value, such as "2" or an empty string, becomes
                                        // "0".
                                        open_res = (open_res.equalsIgnoreCase("1") ? "1" : "0");

                                        String date_time = json.getString("date_time");

                                        // CALCULATE TOTAL AMOUNNT IF EMPTY OR "0"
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

                                            // Points "4"
                                            // and point_per_price "2.5" give "10.0", and an
                                            // unparsable operand counts as 0.
                                            total_amt = "" + (p * ppp);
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

                                // Rows were added without notifying the earlier adapter, so a new
                                // adapter over the filled list makes them appear.
                                adapter = new GameHistoryAdapter(GameHistory2_golden.this, (ArrayList) games);
                                recyclerView.setAdapter(adapter);

                                swipeRefresh.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure only the spinner stops, and the list remains empty
                                // from the clearing at the start of loadHistory.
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
                // Each attempt is allowed up to 50000 ms.
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Throwing the error straight back means a failed request is never retried and
                // goes directly to the error listener.
                throw volleyError;
            }
        });

        // Cancelling the older request stops its late response from adding rows to the list of
        // this newer load.
        if (loading != null) loading.cancel();
        loading = request;
        RequestQueues
                .get(GameHistory2_golden.this)
                .add(request);
    }

    // ================= DATE PICKER =================
    public void showDatePicker(final TextView value) {

        final Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // The dialog uses the Holo dark theme and opens on the current device date.
        final DatePickerDialog dialog =
                new DatePickerDialog(
                        GameHistory2_golden.this,
                        DatePickerDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePicker view,
                                    int y,
                                    int m,
                                    int d) {

                                // Month indices run from 0 to 11, so one is added before
                                // zero-padding. Year y with month index 10 and day 7 gives y +
                                // "-11-07".
                                m = m + 1;

                                String dayStr =
                                        d < 10 ? "0" + d : "" + d;

                                String monthStr =
                                        m < 10 ? "0" + m : "" + m;

                                String yearStr =
                                        "" + y;

                                String selectedDate =
                                        yearStr + "-" + monthStr + "-" + dayStr;

                                // A chosen day reveals the remove button and the date container,
                                // then reloads only that day.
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
        // This is the fallback destination when no "from" extra is present.
        String targetClassName = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("from")) {
            targetClassName = getIntent().getStringExtra("from");
        }

        try {
            // The destination class is looked up by name; if it cannot be found, this screen
            // simply finishes.
            Class<?> targetClass = Class.forName(targetClassName);

            Intent intent = new Intent(this, targetClass);

            // Forward the market key, market name and the same "from" value to the destination activity
            intent.putExtra("type_key", marketKey);
            intent.putExtra("type_name", marketTitle);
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
        // Back bypasses the default finish and always runs navigateBack.
        navigateBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateBack();
        }
        // The superclass result is returned even after navigating.
        return super.onOptionsItemSelected(item);
    }

}
