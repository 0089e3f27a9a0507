/*
 * Runs one roulette betting screen: the player picks one of ten digits, stakes points from a
 * wallet, and watches a countdown to the game's close time, after which the wheel screen opens.
 * Game details come from the launching intent and the user id from shared preferences, and these
 * identify every request. Three POST calls (place bid, wallet balance, server time) and one GET
 * (today's bids per digit) share the fields availableAmount, walletBalance and the ten
 * digitNPoints strings. Each successful bid refreshes both the wallet and the per-digit totals.
 * sheetState lets only one bid sheet be open at a time.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

import bidding.Bid;
import adapter.DigitAdapter;
import adapter.DigitSelectListener;
import adapter.HistoryAdapter;

import api.ApiClient;

import util.AutoTimeWarningDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga8_golden.RouletteGame_golden;
import com.dorritro.golden_lib.codapkga8_golden.RouletteWheel_golden;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

/**
 * Taps in the digit grid arrive through onDigitSelected, because the adapter is given this
 * activity as its DigitSelectListener.
 */
public class GameRoulette_golden extends androidx.appcompat.app.AppCompatActivity implements DigitSelectListener {

    //Initialization
    String gameId = "";
    String gameName = "";
    String gameOpen = "";
    String gameClose = "";
    String gameTime = "";
    /**
     * Read from the "teraSession" preferences and sent as the user id with every request; it stays
     * "" if the key is missing.
     */
    String userId = "";
    /**
     * Raw balance string from the last wallet response, or "" when the server sent null; the bid
     * sheet parses it again each time it needs the balance.
     */
    String availableAmount = "";

    //RecyclerView
    RecyclerView historyRecycler;
    RecyclerView digitRecycler;

    //Objects
    JsonResponseParser responseParser;
    JSONObject responseJson;
    HistoryAdapter historyAdapter;
    DigitAdapter digitAdapter;
    TextView countdownText;
    CountDownTimer mCountDownTimer;
    TextView walletText;
    CardView cardView;

    //Lists
    List historyList = new ArrayList<>();
    /**
     * Holds ten Bid entries for digits 0 to 9; setupDigitGrid replaces the list rather than
     * clearing it.
     */
    List digitList = new ArrayList<>();

    //Strings
    String digit0Points = "0 Points";
    /**
     * Display text for digit 1's points today, in the form "<n> Points"; loadDigitPoints resets it
     * and the other nine to "0 Points" before each fetch.
     */
    String digit1Points = "0 Points";
    String digit2Points = "0 Points";
    String digit3Points = "0 Points";
    String digit4Points = "0 Points";
    String digit5Points = "0 Points";
    String digit6Points = "0 Points";
    String digit7Points = "0 Points";
    String digit8Points = "0 Points";
    String digit9Points = "0 Points";
    /**
     * "" means no bid sheet is showing; any other value makes onDigitSelected ignore taps until
     * the sheet's dismiss listener clears it.
     */
    String sheetState = "";

    //Double
    double walletBalance = 0;


    /**
     * Rounds half up to the given number of decimal places by scaling, rounding to a long and
     * scaling back; e.g. roundTo(12.345, 1) gives 123.45, then 123, then 12.3. A negative place
     * count throws.
     */
    public static double roundTo(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // The factor is 10 raised to places, e.g. 10 for one place and 100 for two.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Formats the whole part of a number with grouping commas. Any fraction is dropped by
     * longValue, so 1234567.9 becomes "1,234,567".
     */
    public static String formatPoints(Number value) {
        long k = value.longValue();
        // DecimalFormat takes its grouping size from the last group of the pattern, so this groups
        // every three digits.
        return new DecimalFormat("#,##,###").format(k);

    }

    @Override
    public void onBackPressed() {
        // super is not called: it opens the game list with a slide transition and finishes this
        // activity, so its countdown cannot open the wheel on top of the list.
        startActivity(new Intent(getBaseContext(), RouletteGame_golden.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Cancelling here stops the countdown from reaching onFinish and opening the wheel after this
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        // The timer is only created once the server time arrives, so it can still be null here.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Requests are sent in the order server time, digit points, wallet. All three return
     * asynchronously, so their callbacks may run in any order, even before the options menu
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize API Client
        ApiClient.init(getApplicationContext());

        //Set Layout
        setContentView(R.layout.activity_game_roulette);

        //Toolbar Title
        getSupportActionBar().setTitle("Roulette Game");

        //User Id from Shared Pref
        SharedPreferences sharedPref = getSharedPreferences("teraSession", MODE_PRIVATE);
        // An empty id is still sent as-is if the session preference is absent.
        userId = sharedPref.getString("uId", "");

        //Initialize Views
        cardView = (CardView) findViewById(R.id.card_game_counter);
        countdownText= (TextView) findViewById(R.id.tv_game_counter);

        //Intent
        if (getIntent().getExtras() != null) {
            // Extras are read only when the intent has a bundle; otherwise every game field keeps
            // its "" default.
            gameId = getIntent().getStringExtra("gameId");
            gameName = getIntent().getStringExtra("gameName");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            gameTime = getIntent().getStringExtra("gameTime");
        }

        //Set RecyclerView Properties
        historyRecycler = findViewById(R.id.idRVRouletteResult);
        // Three columns for the ten history cells.
        historyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        historyRecycler.setNestedScrollingEnabled(false);

        //Digit RecyclerView
        digitRecycler = findViewById(R.id.idRVRouletteDigits);
        // Five columns, so the ten digits fill two rows of five.
        digitRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        digitRecycler.setNestedScrollingEnabled(false);

        //Server Time Countdown
        fetchServerTime();

        //Load History Points
        loadDigitPoints();

        //Show Digits
        setupDigitGrid();

        // The balance can come back before onCreateOptionsMenu has set walletText;
        // updateWalletDisplay allows for this, and the menu shows the stored balance once it is
        // built.
        fetchWalletAmount(userId);
    }

    // Wallet amount in the action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        // The wallet item uses a custom action view, so a tap on it does not reach
        // onOptionsItemSelected unless it is forwarded.
        final MenuItem item = menu.findItem(R.id.action_wallet);
        item.setVisible(true);

        // walletText is taken from this action view; updateWalletDisplay does nothing until it is
        // set.
        View view = item.getActionView();
        walletText = view.findViewById(R.id.walletText);
        // Shows any balance that arrived before the menu existed.
        updateWalletDisplay();
        // Forwards taps on the custom view to the item handler. The wallet item is not
        // android.R.id.home, so only the default handling runs.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item); // Just to make it clickable
            }
        });
        return true;
    }

    //Options items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Back Button
        if(item.getItemId()== android.R.id.home){
            // The up arrow does the same as back: it opens the game list with the same slide and
            // finishes this screen.
            startActivity(new Intent(getBaseContext(), RouletteGame_golden.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }

        // Still called after handling home, so the default handling also runs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Auto Time
        try {
            // A value of 0 means the device's automatic date and time is off; the date sent in
            // loadDigitPoints comes from the device clock.
            int n = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);
            // The warning is checked on every resume, so it can come up again after the user
            // returns from settings.
            if(n == 0){
                new AutoTimeWarningDialog(GameRoulette_golden.this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    //Set Digit Grid
    private void setupDigitGrid(){
       //Add Digits
       digitList = new ArrayList<>();
        // Each Bid holds only its digit label; the label is what onDigitSelected receives.
        digitList.add(new Bid("0"));
        digitList.add(new Bid("1"));
        digitList.add(new Bid("2"));
        digitList.add(new Bid("3"));
        digitList.add(new Bid("4"));
        digitList.add(new Bid("5"));
        digitList.add(new Bid("6"));
        digitList.add(new Bid("7"));
        digitList.add(new Bid("8"));
        digitList.add(new Bid("9"));

        // Initialize Adapter
        digitAdapter = new DigitAdapter(this, digitList, this);
        // Setting a new adapter replaces any grid shown before.
        digitRecycler.setAdapter(digitAdapter);
    }

    /**
     * Posts one bid and, whatever the outcome, restores the button, dismisses the sheet and
     * refreshes the wallet and per-digit totals. Dismissing the sheet runs its dismiss listener,
     * which clears sheetState so the digit grid accepts taps again.
     */
    private void sendBid(final Button button, final ProgressBar progressBar, final String bidDigits, final String bidPoints, final BottomSheetDialog sheet) {
        //Show Progress
        button.setVisibility(View.GONE);
        // Hiding the button while the request is in flight keeps the same bid from being submitted
        // a second time.
        progressBar.setVisibility(View.VISIBLE);

       //Insert Game Records
        String url = getString(R.string.base_url) + "api/roulette_gaming.php";
        // The reply is parsed into responseJson. With "error" equal to "false", a non-empty
        // "bid_error" is shown in place of "msg"; any other "error" value shows "msg".
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Parse Data
                responseParser = new JsonResponseParser(response);
                // getString throws JSONException when a key is absent; the catch below then does
                // the same cleanup without showing a message.
                responseJson = responseParser.getJson();
                try {
                    //Check Response
                    if (responseJson.getString("error").equals("false")) {
                        // An empty "bid_error" counts as success, so "msg" is shown.
                        if (!responseJson.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameRoulette_golden.this, responseJson.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GameRoulette_golden.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GameRoulette_golden.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    //Hide Progress
                    button.setVisibility(View.VISIBLE);
                    // The cleanup after the toast is the same in the success, JSON-failure and
                    // network-failure paths.
                    progressBar.setVisibility(View.GONE);
                    sheet.dismiss();
                    // The server changes the balance and the digit totals on a bid, so both are
                    // fetched again rather than changed here.
                    fetchWalletAmount(userId);
                    loadDigitPoints();

                } catch (JSONException e) {
                    //Hide Progress
                    button.setVisibility(View.VISIBLE);
                    // Same cleanup as the success path, but no message is shown.
                    progressBar.setVisibility(View.GONE);
                    sheet.dismiss();
                    fetchWalletAmount(userId);
                    loadDigitPoints();
                }
            }
        };

        //Handle Error
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            // A network failure shows nothing to the user; the refreshed wallet and totals show
            // whether the bid was taken.
            @Override
            public void onErrorResponse(VolleyError error) {
                //Hide Progress
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                sheet.dismiss();
                fetchWalletAmount(userId);
                loadDigitPoints();
            }
        };

        // Form fields go in the POST body, and ApiClient supplies the headers, which is why
        // ApiClient.init runs first in onCreate.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                // The digit and points are sent as given. points is the trimmed text from the
                // sheet's input, not the parsed number.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // "start" marks this call to roulette_gaming.php as a bid; loadDigitPoints uses
                // "view" on the same endpoint.
                hashMap.put("type", "start");
                hashMap.put("u_id", userId);
                hashMap.put("g_id", gameId);
                hashMap.put("game_name", gameName);
                hashMap.put("from_time", gameOpen);
                hashMap.put("to_time", gameClose);
                // No sub-game applies to roulette, so an empty value is sent.
                hashMap.put("sub_game", "");
                hashMap.put("digits", bidDigits);
                hashMap.put("points", bidPoints);

                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }
        };

        //Retry Policy
        RetryPolicy retryPolicy = new RetryPolicy() {
            // Volley reads this count only to report it; the number of tries depends on retry(),
            // shown below.
            @Override
            public int getCurrentRetryCount() {
                // The value returned is the same number used as the timeout below.
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            // retry() decides whether another attempt is made.
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Throwing at once means a timed-out or failed attempt goes straight to the error
                // listener, without a second try.
                throw volleyError;
            }

        };

        // Each attempt waits up to 50000 ms, about 50 seconds.
        stringRequest.setRetryPolicy(retryPolicy);
        // The request runs through the shared queue, so its callbacks come back on the main
        // thread.
        RequestQueues.get(GameRoulette_golden.this).add(stringRequest);
    }

    /**
     * Rebuilds the history grid from the ten display strings, in digit order, with a new adapter
     * each time.
     */
    private void showHistory(String digit0, String digit1, String digit2, String digit3,
                             String digit4, String digit5, String digit6, String digit7,
                             String digit8, String digit9) {
        //Clear List
        historyList = new ArrayList<>();

        //Bid Data
        historyList.add(new Bid("0", digit0, "history"));
        // The "history" tag goes to Bid with each digit and its points text.
        historyList.add(new Bid("1", digit1, "history"));
        historyList.add(new Bid("2", digit2, "history"));
        historyList.add(new Bid("3", digit3, "history"));
        historyList.add(new Bid("4", digit4, "history"));
        historyList.add(new Bid("5", digit5, "history"));
        historyList.add(new Bid("6", digit6, "history"));
        historyList.add(new Bid("7", digit7, "history"));
        historyList.add(new Bid("8", digit8, "history"));
        historyList.add(new Bid("9", digit9, "history"));

        // Initialize Adapter
        historyAdapter = new HistoryAdapter(this, historyList);
        // Setting a fresh adapter is what makes the grid show the new values.
        historyRecycler.setAdapter(historyAdapter);
    }

    /**
     * Fetches today's bids for this game and user and shows each digit's total. Digits missing
     * from the reply, and every digit when the request fails, show "0 Points" because of the reset
     * below.
     */
    private void loadDigitPoints() {
        //Assign Default value
        digit0Points = "0 Points";
        // These resets must come before the request; otherwise totals from an earlier fetch would
        // stay on digits the server no longer lists.
        digit1Points = "0 Points";
        digit2Points = "0 Points";
        digit3Points = "0 Points";
        digit4Points = "0 Points";
        digit5Points = "0 Points";
        digit6Points = "0 Points";
        digit7Points = "0 Points";
        digit8Points = "0 Points";
        digit9Points = "0 Points";
        String mCurrentDate;
        // The date uses the device's clock and time zone; e.g. a device date of 5 March 2024 sends
        // "2024-03-05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The four values are sent as query-string parameters on a GET to the same endpoint that
        // bids use.
        mCurrentDate = simpleDateFormat.format(new Date());
        //Display History
        String url = getString(R.string.base_url) + "api/roulette_gaming.php?type=view&date=" + mCurrentDate + "&g_id=" + gameId + "&u_id=" + userId;

        // Each element should carry "digits" and "points". For example,
        // [{"digits":"3","points":"50"}] sets digit3Points to "50 Points" and leaves the other
        // nine at "0 Points".
        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Items are applied in order, so when a digit is listed twice the later item's
                // points are the ones shown.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // An element missing either key is logged and skipped, and the loop
                        // carries on.
                        JSONObject jsonObject = response.getJSONObject(i);
                        String digit = jsonObject.getString("digits");
                        String points = jsonObject.getString("points");

                        // Only the exact strings "0" to "9" match; any other digit value changes
                        // nothing.
                        if (digit.equalsIgnoreCase("0")) digit0Points = points + " Points";
                        if (digit.equalsIgnoreCase("1")) digit1Points = points + " Points";
                        if (digit.equalsIgnoreCase("2")) digit2Points = points + " Points";
                        if (digit.equalsIgnoreCase("3")) digit3Points = points + " Points";
                        if (digit.equalsIgnoreCase("4")) digit4Points = points + " Points";
                        if (digit.equalsIgnoreCase("5")) digit5Points = points + " Points";
                        if (digit.equalsIgnoreCase("6")) digit6Points = points + " Points";
                        if (digit.equalsIgnoreCase("7")) digit7Points = points + " Points";
                        if (digit.equalsIgnoreCase("8")) digit8Points = points + " Points";
                        if (digit.equalsIgnoreCase("9")) digit9Points = points + " Points";

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                //Show History
                showHistory(digit0Points, digit1Points, digit2Points, digit3Points, digit4Points,
                        digit5Points, digit6Points, digit7Points, digit8Points, digit9Points);
            }
        };
        //ErrorListener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            // A failed fetch still refreshes the grid, showing the "0 Points" defaults set before
            // the request.
            @Override
            public void onErrorResponse(VolleyError error) {
                //Show History
                showHistory(digit0Points, digit1Points, digit2Points, digit3Points, digit4Points,
                        digit5Points, digit6Points, digit7Points, digit8Points, digit9Points);

            }
        };

        // This form of JsonArrayRequest sends a GET with no body and no ApiClient headers.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, listener, errorListener);

        //RetryPolicy
        RetryPolicy retryPolicy = new RetryPolicy() {
            // Same approach as in sendBid: there are no retries, and each attempt waits up to
            // 50000 ms.
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        };
        // The retry policy must be set before add, because the queue may start the request as soon
        // as it is added.
        jsonArrayRequest.setRetryPolicy(retryPolicy);
        RequestQueues.get(GameRoulette_golden.this).add(jsonArrayRequest);
    }

    //Update Wallet Points
    private void updateWalletDisplay() {
        // Until the menu has been built there is no view to update, and the balance stays only in
        // walletBalance.
        if (walletText != null) {
            // A zero balance, which includes the initial value before any reply, hides the wallet
            // text rather than showing "0".
            if (walletBalance == 0) {
                if (walletText.getVisibility() == View.GONE) {
                    return;
                }
                walletText.setVisibility(View.GONE);
            } else {
                // Text is updated on every call, even when it is already visible; e.g. a balance
                // of 1234.75 shows as "1,234".
                walletText.setText(formatPoints(walletBalance));
                if (walletText.getVisibility() == View.VISIBLE) {
                    return;
                }
                walletText.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Asks the server for the user's balance and stores it both as the raw string and as a double.
     * The parameter hides the userId field, but every caller passes that field anyway.
     */
    private void fetchWalletAmount(final String userId) {
        // Failures here are ignored, so the displayed balance keeps its last value.
        String url = getString(R.string.base_url) + "api/check_avail_amount.php";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    //Wallet Balance
                    if (object.has("avail_amount")) {
                        // The raw text is kept even when it will not parse, and the bid sheet
                        // later reads it as 0.
                        availableAmount = object.getString("avail_amount");
                        // A JSON null becomes the text "null", so it is mapped to "" the same way
                        // as a missing value.
                        if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }
                        try {
                            // "" or any text that is not a number throws here. walletBalance then
                            // keeps its previous value, while availableAmount is now "".
                            walletBalance = Double.parseDouble(availableAmount);
                        } catch (NumberFormatException nfe) {
                        }
                    }

                    // Runs even when "avail_amount" was missing, leaving the display as it was.
                    updateWalletDisplay();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Errors are ignored, so the wallet keeps whatever it showed last.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        // Sent as a POST, with "type" set to "wallet" in the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("type", "wallet");
                hashMap.put("user_id", userId);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }
        };

        //Retry Policy
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                // The count is only reported; retry() below throws, so there is only one attempt,
                // with a timeout of 5000000 ms.
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;

            }
        };
        // This request and the server-time request use the application context for the queue,
        // while the bid and digit requests use the activity.
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueues.get(getBaseContext()).add(stringRequest);
    }

    //Fetch Server Time
    private void fetchServerTime() {

        // The server's clock is used for the countdown so that a wrong device time does not shift
        // when betting closes.
        String url = getString(R.string.base_url) + "api/date_time.php";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    //Date And Time
                    if (object.has("date") && object.has("time")) {
                        String serTime = object.getString("time");

                        // Only "time" is used, but both keys must be present; otherwise no
                        // countdown starts and the counter stays as laid out.
                        startCountdown(serTime, gameTime);

                    }
                } catch (JSONException e) {
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        // The form body is empty; only the ApiClient headers go with it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // Returning an empty map sends a POST with no fields.
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }
        };

        //Retry Policy
        RetryPolicy retryPolicy = new RetryPolicy() {
            // As with the wallet call, there is one attempt of up to 5000000 ms, and failures are
            // ignored.
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;

            }
        };
        // The retry policy is set before the request is queued.
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueues.get(getBaseContext()).add(stringRequest);
    }

    /**
     * Counts down from the server time to the game's close time and opens the wheel when it
     * reaches zero. Both values are read as times of day only, so the gap is the difference within
     * a single day.
     */
    public void startCountdown(String serverTime, String endTime) {
        String date_format = "HH:mm:ss";

        // "HH:mm:ss" with no date part places both times on the same base day, so an end time
        // earlier than the server time gives a negative gap.
        SimpleDateFormat mSDF = new SimpleDateFormat(date_format);
        Date d1 = null, d2 = null;
        try {
            d1 = mSDF.parse(serverTime);
            d2 = mSDF.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Nothing to count down if either time could not be parsed
        if (d1 == null || d2 == null) {
            return;
        }
        // For example, server "10:15:30" and end "10:20:00" give 270000 ms.
        long difference = d2.getTime() - d1.getTime();
        // Splitting the gap into parts: 270000 ms gives 30 seconds, 4 minutes, 0 hours and 0 days.
        long seconds = (difference / 1000) % 60;
        long minutes = (difference / (1000 * 60)) % 60;
        long hours = (difference / (1000 * 60 * 60)) % 24;
        long days = (difference / (1000 * 60 * 60 * 24));

        // Pads each part to two digits, e.g. 4 becomes "04".
        NumberFormat f = new DecimalFormat("00");
        // Adding the parts back gives the gap cut down to whole seconds, here 4 min + 30 s =
        // 270000 ms. A result of zero or less makes the timer call onFinish at once when it
        // starts.
        final long timeLeftMilliSec = TimeUnit.DAYS.toMillis(days) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.HOURS.toMillis(hours) + TimeUnit.SECONDS.toMillis(seconds);
        // Ticks every second. The timer is stored in mCountDownTimer so that onDestroy can cancel
        // it.
        mCountDownTimer = new CountDownTimer(timeLeftMilliSec, 1000) {
            @Override
            public void onTick(long l) {

                // Each part is the total in that unit minus what the next larger unit covers; e.g.
                // 270000 ms shows "00:04:30". Days are dropped, so only hours up to 23 show.
                String mTimeLeftFormated =
                        f.format((TimeUnit.MILLISECONDS.toHours(l) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(l)))) + ":" +
                                f.format((TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)))) + ":" +
                                f.format(((TimeUnit.MILLISECONDS.toSeconds(l)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
                // CountDownTimer calls onTick on the thread that started it, which here is the
                // main thread, so the view can be set directly.
                countdownText.setText(mTimeLeftFormated);
            }

            // When the countdown ends, the wheel screen opens on top of this one, and this screen
            // is not finished.
            @Override
            public void onFinish() {
                //Auto Exit
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips opening the wheel if this screen is already closing, for example
                        // after back was pressed.
                        if (!isFinishing()) {
                            // The slide animation is the same one used when going back to the game
                            // list.
                            startActivity(new Intent(getBaseContext(), RouletteWheel_golden.class));
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }
                });
            }
        }.start();
    }

    //Show Bid Sheet
    public void showBidSheet(final String bidDigit){
        //Sheet State
        sheetState = "Opend";

        // A new sheet view is inflated each time, so points typed earlier are not kept between
        // openings.
        View bottomSheetView = View.inflate(GameRoulette_golden.this, R.layout.bottomsheet_roulette, null);
       // Declared final so that the click and dismiss listeners, and sendBid through them, can
       // refer to this same sheet.
       final BottomSheetDialog sheet = new BottomSheetDialog(GameRoulette_golden.this, R.style.RoundedBottomSheetDialog);
        sheet.setContentView(bottomSheetView);
        sheet.setCancelable(true);
        // The sheet is shown before its listeners are set up; this all happens in one main-thread
        // call, so no input is handled in between.
        sheet.show();

        //Initialize Views
        final EditText pointsInput = bottomSheetView.findViewById(R.id.idETRouletteBidPoints);
        final TextView amountText = bottomSheetView.findViewById(R.id.idTVRouletteWalletAmt);
        RadioGroup radioGroup = bottomSheetView.findViewById(R.id.idRBRouletteAdd);

        //Set Radio Group
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Each chip adds its amount to the number already typed, and an empty field counts as
            // 0; e.g. "40" plus the 25 chip gives "65".
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                // The listener runs only when the checked button changes, so tapping the chip that
                // is already checked adds nothing.
                if(radioId==R.id.idRBRouletteId10){
                    int add10Count = 0;
                    if (!pointsInput.getText().toString().trim().isEmpty()) {
                        add10Count = Integer.parseInt(pointsInput.getText().toString().trim());
                    }
                    // The add is done in int arithmetic and written back as text.
                    add10Count = add10Count + 10;
                    pointsInput.setText("" + add10Count);
                    pointsInput.setSelection(pointsInput.getText().length());
                }else if(radioId==R.id.idRBRouletteId25){
                    int add25Count = 0;
                    if (!pointsInput.getText().toString().trim().isEmpty()) {
                        add25Count = Integer.parseInt(pointsInput.getText().toString().trim());
                    }
                    add25Count = add25Count + 25;
                    pointsInput.setText("" + add25Count);
                    pointsInput.setSelection(pointsInput.getText().length());
                }else if(radioId==R.id.idRBRouletteId50){
                    int add50Count = 0;
                    if (!pointsInput.getText().toString().trim().isEmpty()) {
                        add50Count = Integer.parseInt(pointsInput.getText().toString().trim());
                    }
                    add50Count = add50Count + 50;
                    pointsInput.setText("" + add50Count);
                    pointsInput.setSelection(pointsInput.getText().length());
                }else if(radioId==R.id.idRBRouletteId100){
                    int add100Count = 0;
                    if (!pointsInput.getText().toString().trim().isEmpty()) {
                        add100Count = Integer.parseInt(pointsInput.getText().toString().trim());
                    }
                    add100Count = add100Count + 100;
                    pointsInput.setText("" + add100Count);
                    pointsInput.setSelection(pointsInput.getText().length());
                }else if(radioId==R.id.idRBRouletteId200){
                    int add200Count = 0;
                    if (!pointsInput.getText().toString().trim().isEmpty()) {
                        add200Count = Integer.parseInt(pointsInput.getText().toString().trim());
                    }
                    add200Count = add200Count + 200;
                    pointsInput.setText("" + add200Count);
                    pointsInput.setSelection(pointsInput.getText().length());
                }else if(radioId==R.id.idRBRouletteId500){
                    int add500Count = 0;
                    if (!pointsInput.getText().toString().trim().isEmpty()) {
                        add500Count = Integer.parseInt(pointsInput.getText().toString().trim());
                    }
                    add500Count = add500Count + 500;
                    pointsInput.setText("" + add500Count);
                    pointsInput.setSelection(pointsInput.getText().length());
                }
            }
        });

        //Set Wallet Amount
        double wallet = 0;
        // A blank or non-numeric availableAmount leaves wallet at 0, so the sheet shows 0.0.
        try {
            wallet = Double.parseDouble(availableAmount);
        } catch (NumberFormatException nfe) {
            // availableAmount is not a valid double
        }
        // Shown to one decimal place, e.g. 1234.56 shows as 1234.6.
        amountText.setText(getString(R.string.wallet_amount) + "\n" + GameRoulette_golden.roundTo(wallet, 1));

        //Initialize Views
        Button betButton = bottomSheetView.findViewById(R.id.idBTNRouletteBid);
        final ProgressBar progressBar = bottomSheetView.findViewById(R.id.idPBRouletteProgress);

        //Place Bid
        betButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: input not empty, points at least the minimum, cost no more than
            // the wallet; only then is the bid sent. The minimum and the per-point price are read
            // from preferences on every tap.
            @Override
            public void onClick(View view) {
                // Trimmed text is used both for the checks and as the value sent to the server.
                String bidPoints = pointsInput.getText().toString().trim();

                //Pref
                // Get saved Point Price
                SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
                // Get the value using the key
                String strPointPrice = orgPref.getString("point_price", "1"); // Default value is "1" if key is not found
                // With the defaults of price 1 and minimum 10, a stake of 10 points costs 10 from
                // the wallet.
                String strPointMinimum = orgPref.getString("point_minimum", "10"); // Default value is "10" if key is not found

                // Text that does not parse becomes 0. It is still not empty, so it is rejected by
                // the minimum check unless the minimum is 0 or below.
                double points = 0.0;
                try {
                    points = Double.parseDouble(bidPoints); // Parse user-entered bid points
                } catch (NumberFormatException nfe) {
                    // Handle the exception if parsing fails
                    points = 0.0; // Set default value if parsing fails
                }

                double pointPrice = 0.0;
                try {
                    pointPrice = Double.parseDouble(strPointPrice); // Parse string to double for point price
                } catch (NumberFormatException nfe) {
                    // Handle the exception if parsing fails
                    pointPrice = 0.0; // Set default value if parsing fails
                }

                double pointMinimum = 0.0;
                try {
                    pointMinimum = Double.parseDouble(strPointMinimum); // Parse string to double for point minimum
                } catch (NumberFormatException nfe) {
                    // Handle the exception if parsing fails
                    pointMinimum = 0.0; // Set default value if parsing fails
                }

                // Balance text that is "" or does not parse counts as a wallet of 0.
                double amountInWallet = 0.0;
                try {
                    amountInWallet = Double.parseDouble(availableAmount); // Parse user's available amount in wallet
                } catch (NumberFormatException nfe) {
                }



                // Cost = price times points; e.g. a price of 2 and 30 points costs 60.
                double pointsPrice = pointPrice * points;

                // Empty input is handled first, so the next checks always have a number to
                // compare.
                if (!bidPoints.isEmpty()) {
                    // A stake equal to the minimum passes; only values below it are rejected.
                    if (!(points < pointMinimum)) {
                        // For example, a wallet of 100 with a cost of 150 is refused, while a cost
                        // of exactly 100 is allowed.
                        if (!(pointsPrice > amountInWallet)) {
                            // The digit comes from the tap that opened this sheet, so each sheet
                            // bids on one digit only.
                            sendBid(betButton, progressBar, bidDigit, bidPoints, sheet);
                        }else {
                            Toast.makeText(GameRoulette_golden.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                            return; // Stop the execution if the condition is met
                        }
                    }else {
                        // The message shows the minimum exactly as stored in preferences.
                        Toast.makeText(GameRoulette_golden.this, "Points should be greater than " + strPointMinimum, Toast.LENGTH_SHORT).show();
                        pointsInput.setCursorVisible(true);
                        pointsInput.requestFocus();
                    }
                }else {
                    // Focus goes back to the input so the user can type the points at once.
                    Toast.makeText(GameRoulette_golden.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                }
            }
        });

        // Add this code to handle the dismissal of the bottom sheet
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Runs however the sheet closes, whether by a swipe, a tap outside or sendBid's
            // dismiss, so the grid always works again afterwards.
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Calling dismiss inside the dismiss listener adds nothing here, because the sheet
                // is already closing.
                sheet.dismiss();
                //Sheet State
                sheetState = "";

            }
        });
    }

    // Handle digit selection
    @Override
    public void onDigitSelected(String digit) {
         // Taps are ignored while a sheet is open, so two quick taps cannot stack two sheets.
         if(sheetState.isEmpty()) {
            showBidSheet(digit);
        }
    }
}
