/*
 * Shows one game's play history for the signed-in user as a single-column list, either for every
 * day or for one chosen day. onCreate reads the game id and title from the intent and the user id
 * from shared preferences, wires the date picker, the clear button and pull-to-refresh, then
 * starts the first load if the device is online. Every load goes through reloadHistory into
 * fetchHistory, which empties the list at once, requests a JSON array from the roulette_gaming
 * endpoint and rebuilds the adapter from the parsed rows. The loading field holds the newest
 * request, so starting a load cancels the one before it. Back and the action bar's up arrow both
 * go through navigateBack.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.app.DatePickerDialog;
import android.content.Intent;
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

import api.ApiClient;

import history.GameHistoryAdapter;
import history.GameHistoryItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import queue.RequestQueues;

import com.android.volley.toolbox.JsonArrayRequest;

import com.dorritro.golden_lib.R;

import util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory3_golden extends AppCompatActivity {

    /**
     * Shown when a connectivity check fails at start or on a pull, and hidden again as soon as a
     * later check passes.
     */
    TextView noInternetView;

    /**
     * Its spinner is turned on by the first load or by the pull gesture, and turned off by either
     * response listener or by a failed connectivity check.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the chosen day as year-month-day text, or nothing; its trimmed text decides whether a
     * load sends a date, and empty text means all days.
     */
    TextView dateText;
    LinearLayout dateFilterLayout;

    RecyclerView.LayoutManager layoutManager;
    GameHistoryAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on every fetch. The response listener appends to whatever list this
     * field holds when the reply arrives, which is why an older request is cancelled before a
     * newer one is queued.
     */
    List historyItems = new ArrayList<>();

    /**
     * Read once in onCreate and sent as u_id on every load; it is empty when no uId is stored.
     */
    String userId;
    boolean isOnline;
    /**
     * Start empty and are overwritten only when the intent carries extras.
     */
    String gameId = "", gameTitle = "";
    // the load in flight, cancelled when a newer one replaces the list
    Request loading;

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ApiClient.init(
                getApplicationContext());

        // Block screenshots and screen recording
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(
                R.layout.activity_game_history);

        // Without extras, gameId and gameTitle keep their empty defaults, so the title is blank
        // and loads send an empty g_id.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        getSupportActionBar().setTitle(
                gameTitle);

        // The up arrow's click reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userId = getSharedPreferences(
                "teraSession",
                MODE_PRIVATE)
                .getString(
                        "uId",
                        "");

        noInternetView = findViewById(
                R.id.noInternetView);

        swipeRefresh = findViewById(
                R.id.swipeRefresh);

        swipeRefresh.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN);

        dateText = findViewById(
                R.id.dateText);

        // Starting empty makes the emptiness checks below choose the unfiltered request for the
        // first load.
        dateText.setText(
                "");

        // Tapping the date text and tapping the floating button open the same picker.
        dateText.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View view) {

                        showDatePicker(
                                dateText);
                    }
                });

        dateFilterLayout = findViewById(
                R.id.dateFilterLayout);

        // Clearing drops the filter by emptying the text, hiding the filter bar and reloading at
        // once with an empty date. Unlike a pull, it skips the connectivity check and does not
        // turn the spinner on.
        findViewById(
                R.id.clearDate)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(
                                    View view) {

                                dateText.setText(
                                        "");

                                dateFilterLayout.setVisibility(
                                        View.GONE);

                                reloadHistory(
                                        GameHistory3_golden.this,
                                        userId,
                                        "",
                                        gameId);
                            }
                        });

        findViewById(
                R.id.datePickerFab)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(
                                    View v) {

                                showDatePicker(
                                        dateText);
                            }
                        });

        recyclerView = findViewById(
                R.id.recyclerView);

        // A grid with one span lays the rows out as a single column.
        layoutManager = new GridLayoutManager(
                this,
                1);

        recyclerView.setLayoutManager(
                layoutManager);

        recyclerView.setNestedScrollingEnabled(
                true);

        // A pull checks connectivity again each time. When offline it only shows the notice and
        // stops the spinner the gesture started, so the rows already shown stay in place.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        isOnline = NetworkUtil.isConnected(
                                getBaseContext());

                        if (!isOnline) {

                            noInternetView.setVisibility(
                                    View.VISIBLE);

                            swipeRefresh.setRefreshing(
                                    false);
                        }
                        else {

                            noInternetView.setVisibility(
                                    View.GONE);

                            // The trimmed date text picks the query: empty asks for every day,
                            // otherwise only the day shown.
                            if (dateText.getText()
                                    .toString()
                                    .trim()
                                    .isEmpty()) {

                                reloadHistory(
                                        GameHistory3_golden.this,
                                        userId,
                                        "",
                                        gameId);
                            }
                            else {

                                reloadHistory(
                                        GameHistory3_golden.this,
                                        userId,
                                        dateText.getText()
                                                .toString()
                                                .trim(),
                                        gameId);
                            }
                        }
                    }
                });

        // The first load repeats the pull logic, but it must turn the spinner on itself because no
        // gesture started it.
        isOnline = NetworkUtil.isConnected(
                getBaseContext());

        if (!isOnline) {

            noInternetView.setVisibility(
                    View.VISIBLE);

            swipeRefresh.setRefreshing(
                    false);
        }

        else {

            noInternetView.setVisibility(
                    View.GONE);

            // Posting runs this on the view's message queue after onCreate returns, so the spinner
            // is turned on for a view that is already laid out.
            swipeRefresh.post(
                    new Runnable() {

                        @Override
                        public void run() {

                            swipeRefresh.setRefreshing(
                                    true);

                            if (dateText.getText()
                                    .toString()
                                    .trim()
                                    .isEmpty()) {

                                reloadHistory(
                                        GameHistory3_golden.this,
                                        userId,
                                        "",
                                        gameId);
                            }
                            else {

                                reloadHistory(
                                        GameHistory3_golden.this,
                                        userId,
                                        dateText.getText()
                                                .toString()
                                                .trim(),
                                        gameId);
                            }
                        }
                    });
        }
    }

    /**
     * Every load trigger enters here. It takes the activity explicitly and only forwards to
     * fetchHistory, so a check added here would apply to all of them.
     */
    static void reloadHistory(
            GameHistory3_golden activity,
            String u_id,
            String date,
            String gameId) {

        activity.fetchHistory(
                u_id,
                date,
                gameId);
    }

    /**
     * Builds and queues one GET for the user's history of this game, then fills the list from the
     * reply. An empty date is still sent, as an empty date parameter.
     */
    private void fetchHistory(
            final String u_id,
            String date,
            String gameId) {

        // The list and adapter are replaced before the request, so the old rows vanish at once; if
        // the request fails, the screen stays empty.
        historyItems = new ArrayList<>();

        adapter = new GameHistoryAdapter(
                this,
                (ArrayList) historyItems);

        recyclerView.setAdapter(
                adapter);

        // The values are appended as they are. A filtered load for game g and user u ends in
        // roulette_gaming.php?type=view&date=<day>&g_id=g&u_id=u.
        String url =
                getString(R.string.base_url) + "api/roulette_gaming.php"
                        + "?type=view"
                        + "&date=" + date
                        + "&g_id=" + gameId
                        + "&u_id=" + u_id;

        // Built with only a URL and two listeners, the request is a GET, and Volley calls both
        // listeners on the main thread.
        Request request =
                new JsonArrayRequest(
                        url,

                        new Response.Listener<JSONArray>() {

                            @Override
                            public void onResponse(JSONArray response) {

                                handleResponse(response);
                            }

                            public void handleResponse(JSONArray response) {

                                // Each element is parsed in its own try. A row with a missing key,
                                // or an element that is not an object, is logged and skipped, and
                                // the remaining rows are still added.
                                for (int i = 0; i < response.length(); i++) {

                                    try {

                                        JSONObject data = response.getJSONObject(i);

                                        // getString throws only for a missing key. With Android's
                                        // org.json, a JSON null comes back as the text null, which
                                        // the checks below test for.
                                        String id = data.getString("id");
                                        String fromTime = data.getString("from_time");
                                        String toTime = data.getString("to_time");
                                        String gameName = data.getString("game_name");
                                        String subGame = data.getString("sub_game");
                                        // This screen reads the row's digits from the digits_view
                                        // key.
                                        String digitView = data.getString("digits_view");
                                        String points = data.getString("points");
                                        String ppp = data.getString("point_per_price");
                                        String totalAmt = data.getString("total_amt");

                                        // Compute the total from points and price when the server sends none
                                        if (totalAmt == null
                                                || totalAmt.equalsIgnoreCase("null")
                                                || totalAmt.equalsIgnoreCase("0")
                                                || totalAmt.isEmpty()) {

                                            // A value that does not parse leaves its factor at
                                            // 0.0, which makes the total 0.0. Only the exact text
                                            // 0 counts as missing, so a sent 0.00 is kept as it
                                            // is.
                                            double pts = 0.0;
                                            double price = 0.0;

                                            try {
                                                pts = Double.parseDouble(points);
                                            } catch (NumberFormatException ignored) {
                                            }

                                            try {
                                                price = Double.parseDouble(ppp);
                                            } catch (NumberFormatException ignored) {
                                            }

                                            // Concatenating the double gives decimal text: points
                                            // 10 and point_per_price 2.5 give 25.0, and points 10
                                            // with price 2 give 20.0 rather than 20.
                                            totalAmt = "" + (pts * price);
                                        }

                                        String winamt = data.getString("Winamt");

                                        // Only the text null is replaced with 0; an empty Winamt
                                        // is passed on as sent.
                                        if (winamt == null
                                                || winamt.equalsIgnoreCase("null")) {
                                            winamt = "0";
                                        }

                                        String declare = data.getString("declare");

                                        if (declare == null
                                                || declare.equalsIgnoreCase("null")) {
                                            declare = "0";
                                        }

                                        // Reduces declare to exactly 1 or 0. The text 1 stays 1,
                                        // and any other value, such as 2 or an empty string,
                                        // becomes 0.
                                        if (declare.equalsIgnoreCase("1")) {
                                            declare = "1";
                                        }
                                        else {
                                            declare = "0";
                                        }

                                        String addTime = data.getString("date_time");

                                        // Arguments follow the item constructor's order; here the
                                        // sixth one is an empty string.
                                        historyItems.add(
                                                new GameHistoryItem(
                                                        id,
                                                        fromTime,
                                                        toTime,
                                                        gameName,
                                                        subGame,
                                                        "",
                                                        digitView,
                                                        points,
                                                        ppp,
                                                        totalAmt,
                                                        winamt,
                                                        declare,
                                                        addTime));
                                    }
                                    catch (JSONException e) {
                                        // Printing is the only handling, so a skipped row leaves
                                        // no trace on screen.
                                        e.printStackTrace();
                                    }
                                }

                                // The earlier adapter wraps this same list but was never told
                                // about the additions. Attaching a new adapter makes the
                                // RecyclerView bind every row again.
                                adapter = new GameHistoryAdapter(
                                        GameHistory3_golden.this,
                                        (ArrayList) historyItems);

                                recyclerView.setAdapter(
                                        adapter);

                                // The spinner stops even when the array was empty, which leaves an
                                // empty list.
                                swipeRefresh.setRefreshing(
                                        false);
                            }
                        },

                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(
                                    VolleyError error) {

                                // On any failure, including a timeout, only the spinner stops; the
                                // list cleared at the start of this load stays empty and no
                                // message is shown.
                                swipeRefresh.setRefreshing(
                                        false);
                            }
                        });

        // Each attempt may wait up to 50000 ms. retry rethrows the error, which Volley treats as
        // having no retries left, so a failure goes straight to the error listener.
        request.setRetryPolicy(

                new RetryPolicy() {

                    @Override
                    public int getCurrentTimeout() {

                        return 50000;
                    }

                    @Override
                    public int getCurrentRetryCount() {

                        return 50000;
                    }

                    @Override
                    public void retry(
                            VolleyError error) throws VolleyError {
                        throw error;
                    }
                });

        // Cancelling stops Volley from delivering the older response, which would otherwise append
        // its rows to the list just created for this load.
        if (loading != null) loading.cancel();
        loading = request;
        RequestQueues.get(
                this)
                .add(
                        request);
    }

    /**
     * Opens a dark date dialog set to today. On confirm it writes the chosen day into the given
     * TextView, shows the filter bar and reloads for that day. The parameter shadows the field,
     * and every caller passes the field, so the listener updates the same view that refresh reads.
     */
    public void showDatePicker(
            TextView dateText) {

        // Calendar months and the picker's month argument both count from 0, so the month goes in
        // unchanged and is shifted only when formatting.
        final Calendar c =
                Calendar.getInstance();

        int year =
                c.get(
                        Calendar.YEAR);

        int month =
                c.get(
                        Calendar.MONTH);

        int day =
                c.get(
                        Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(

                        GameHistory3_golden.this,

                        DatePickerDialog.THEME_HOLO_DARK,

                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePicker view,
                                    int year,
                                    int monthOfYear,
                                    int dayOfMonth) {

                                // Example: dayOfMonth 5 and monthOfYear 2, the third month, become
                                // 03 and 05, giving year-03-05. Values of 10 or more are used
                                // without padding.
                                monthOfYear = monthOfYear + 1;

                                String x_day = dayOfMonth < 10
                                        ? "0" + dayOfMonth
                                        : "" + dayOfMonth;

                                String x_month = monthOfYear < 10
                                        ? "0" + monthOfYear
                                        : "" + monthOfYear;

                                String x_year =
                                        "" + year;

                                String date =
                                        x_year + "-"
                                                + x_month + "-"
                                                + x_day;

                                // Shows the clear button and the filter bar; clearing later hides
                                // only the bar.
                                findViewById(
                                        R.id.clearDate)
                                        .setVisibility(
                                                View.VISIBLE);

                                dateFilterLayout.setVisibility(
                                        View.VISIBLE);

                                dateText.setText(
                                        date);

                                // The reload reads the text just set, and unlike a pull it runs
                                // without a connectivity check.
                                reloadHistory(
                                        GameHistory3_golden.this,
                                        userId,
                                        dateText.getText()
                                                .toString()
                                                .trim(),
                                        gameId);
                            }
                        },

                        year,
                        month,
                        day);

        datePickerDialog.show();
    }

    /**
     * super is not called, so back goes through navigateBack instead of the default finish.
     */
    @Override
    public void onBackPressed() {

        navigateBack();
    }

    // Opens the activity named in the "from" extra, or the home screen by default
    private void navigateBack() {

        // This is the target when no from extra was passed.
        String callerActivity =
                "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";

        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("from")) {

            callerActivity =
                    getIntent().getStringExtra("from");
        }

        try {

            // The target is resolved by name; a name with no matching class lands in the catch and
            // only closes this screen.
            Class<?> cls =
                    Class.forName(
                            callerActivity);

            Intent mainIntent =
                    new Intent(
                            GameHistory3_golden.this,
                            cls);

            mainIntent.putExtra(
                    "from",
                    callerActivity);

            // This activity is not finished after starting the target, so it stays beneath it on
            // the back stack.
            startActivity(
                    mainIntent);

            // Replaces the default transition for this start with the app's enter and exit
            // animations.
            overridePendingTransition(
                    R.anim.enter_anim,
                    R.anim.exit_anim);
        }
        catch (ClassNotFoundException e) {

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {

        int id =
                item.getItemId();

        // The up arrow acts like back, and the call still falls through to super and returns its
        // result.
        if (id == android.R.id.home) {

            navigateBack();
        }

        return
                super.onOptionsItemSelected(
                        item);
    }
}
