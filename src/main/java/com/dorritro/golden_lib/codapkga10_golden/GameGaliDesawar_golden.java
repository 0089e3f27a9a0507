/*
 * Lets a signed-in user build a list of number-and-points bids for one game and one of three
 * sub-games, then send them to the server as one batch. onCreate reads the session and the game
 * and type extras, loads the allowed numbers for the sub-game into the autocomplete field, and
 * loads the wallet balance. The shared bids list feeds both the RecyclerView adapter and the
 * request body. Adding checks the number against the loaded list and the points against a stored
 * minimum; submitting checks the wallet, shows a confirmation dialog, asks the server for its
 * clock, and only then posts the batch. The add and submit buttons, the button state and the final
 * server check all compare a clock with today's date plus gameOpen, and allow bidding only while
 * that open time is still ahead. A successful submit sets a session flag and restarts the screen,
 * and the new instance then shows a toast and confetti once.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.BidRemovalListener;
import bidding.Bid;
import bidding.BidAdapter2;
import bidding.SuggestionAdapter;
import bidding.BidNumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType3_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import api.ApiClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

/**
 * Implements BidRemovalListener so the bid adapter can hand row removals back through
 * onBidRemoved, which edits the same bids list the adapter was built with.
 */
public class GameGaliDesawar_golden extends AppCompatActivity implements BidRemovalListener {

    /**
     * Endpoint paths are appended to the base_url string resource: the batch goes to SERVER_URL,
     * the balance comes from WALLET_URL and the server clock from SERVER_TIME_URL.
     */
    static final String SERVER_URL = "api/game_gd.php";
    static final String WALLET_URL = "api/check_avail_amount.php";
    static final String SERVER_TIME_URL = "api/date_time.php";

    /**
     * Badge inside the wallet menu action view; it stays null until onCreateOptionsMenu runs,
     * which is why refreshWalletView checks it before use.
     */
    TextView walletBadge;

    SwipeRefreshLayout refreshLayout;
    TextView offlineText;
    /**
     * Last result of NetworkUtil.isConnected, taken at start-up and again on each pull to refresh.
     */
    boolean connected;

    String userId, fullName, userName, mobile, email, referralCode, profileImage;

    /**
     * Game and type details come from the launching intent and start empty for when it has no
     * extras; callers are expected to supply every key, since getStringExtra returns null for a
     * missing one.
     */
    String gameId = "";
    String gameTitle = "";
    /**
     * gameOpen is a time of day in HH:mm:ss form that is joined to a date to build the cutoff
     * passed to isAfterTime; gameClose is sent as to_time with the batch.
     */
    String gameOpen = "";
    String gameClose = "";

    /**
     * typeId selects the sub-game (27, 28 or 29 on this screen); typeIcon carries a drawable
     * resource id as decimal text.
     */
    String typeId = "";
    String typeTitle = "";
    String typeIcon = "";

    LinearLayout bidListLayout;
    RecyclerView bidRecycler;
    BidAdapter2 bidAdapter;
    /**
     * Raw list of Bid objects; the same instance is handed to every BidAdapter2 created here, so
     * adds and removals on it are what the rows show.
     */
    List bids = new ArrayList();

    EditText pointsInput;
    AutoCompleteTextView numberInput;

    Button submitButton;
    Button addButton;
    ProgressBar progressBar;
    ImageView gameIcon;

    TextView dateText;

    /**
     * Parsed body of the last submit reply, written by the submit callback.
     */
    JSONObject response;
    JsonResponseParser parsedResponse;
    /**
     * BidNumber entries for the current sub-game. loadNumbers replaces the list when each load
     * starts, so it is empty until the reply arrives, and addBid rejects every number in the
     * meantime.
     */
    private ArrayList numbers = new ArrayList();
    private SuggestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiClient.init runs before any request is queued; the requests below take their headers
        // from ApiClient.getHeaders.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_game_galidesawar_golden);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Profile values come from the teraSession preferences and default to empty strings;
        // userId is the one sent with the wallet and bid requests.
        SharedPreferences sharedPreferences1 = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = sharedPreferences1.getString("uId", "");
        fullName = sharedPreferences1.getString("uFullName", "");
        userName = sharedPreferences1.getString("uUserName", "");
        mobile = sharedPreferences1.getString("uMobile", "");
        email = sharedPreferences1.getString("uEmail", "");
        referralCode = sharedPreferences1.getString("uRCode", "");
        profileImage = sharedPreferences1.getString("uProfile", "");

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        offlineText = findViewById(R.id.offline);

        // Extras are read only when the intent carries a bundle; otherwise the empty defaults
        // above remain.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");

            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        SharedPreferences sharedPreferences4 = getSharedPreferences("teraSession", MODE_PRIVATE);
        // uiexploid is a one-shot flag that submitBid sets after an accepted batch, just before it
        // restarts this screen. Clearing it first means the toast and confetti appear once rather
        // than on every later start.
        String uiexploid = sharedPreferences4.getString("uiexploid", "");
        if (!uiexploid.isEmpty()) {
            SharedPreferences.Editor sharedPrefs4 = sharedPreferences4.edit();
            sharedPrefs4.putString("uiexploid", "");
            sharedPrefs4.apply();

            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();
            KonfettiView konfettiView = findViewById(R.id.viewKonfetti);
            konfettiView.setVisibility(View.VISIBLE);
            // Emits 300 particles per second for 3000 ms, each fading out after 1000 ms, from a
            // line above the top edge that extends 50 px past each side.
            konfettiView.build()
                    .addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0d, 359d)
                    .setSpeed(1.0f, 5.0f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE)
                    .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5.0f))
                    .setPosition(-50.0f, konfettiView.getWidth() + 50.0f, -50.0f, -50.0f)
                    .streamFor(300, 3000L);
        }

        TextView selectedForm = findViewById(R.id.selected);
        selectedForm.setText(gameTitle + ", " + typeTitle);
        selectedForm.setSelected(true);

        balanceText = findViewById(R.id.balanceText);

        // The date shown comes from the device clock in the default locale: a month abbreviation,
        // a comma, the day, two spaces, then the year.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = df.format(c);

        bidListLayout = findViewById(R.id.bid_list_layout);
        addButton = findViewById(R.id.button_add);
        bidRecycler = findViewById(R.id.bid_recycler_view);
        // The adapter is built on the bids list itself, so it reflects later changes once it is
        // notified or replaced.
        bidRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bids = new ArrayList();
        bidAdapter = new BidAdapter2(this, (ArrayList) bids, this);
        bidRecycler.setAdapter(bidAdapter);
        gameIcon = findViewById(R.id.gameType);
        pointsInput = findViewById(R.id.input_points);
        numberInput = findViewById(R.id.input_number);

        // Suggestions from the number list appear after a single typed character.
        numberInput.setThreshold(1);

        // Integer.parseInt throws NumberFormatException if typeIcon is not a decimal resource id;
        // an empty value hides the icon instead.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);

        } else {
            gameIcon.setVisibility(View.GONE);
        }


        // Each touch posts a soft-keyboard request. Returning false leaves the event to the field,
        // so focus and cursor placement still happen.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showSoftKeyboard(pointsInput);
                return false;
            }
        });

        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showSoftKeyboard(numberInput);
                return false;
            }
        });

        // typeId 27 and 28 take one digit and 29 takes two. The length filter caps typing and
        // loadNumbers fetches the matching list, with %20 as the URL-encoded space in the sub-game
        // name. Any other typeId gets neither, so the number list stays empty.
        if (typeId.equalsIgnoreCase("27")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1);
            numberInput.setFilters(FilterArray);
            loadNumbers("Left%20Digit");
        } else if (typeId.equalsIgnoreCase("28")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1);
            numberInput.setFilters(FilterArray);
            loadNumbers("Right%20Digit");
        } else if (typeId.equalsIgnoreCase("29")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(2);
            numberInput.setFilters(FilterArray);
            loadNumbers("Jodi");
        }

        dateText = findViewById(R.id.date);
        submitButton = findViewById(R.id.button_submit);
        progressBar = findViewById(R.id.progressBar);
        dateText.setText(formattedDate);


        // Pull to refresh rechecks connectivity, re-evaluates the bidding window, and reloads the
        // wallet and, for the three known types, the number list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                connected = NetworkUtil.isConnected(getBaseContext());

                if (connected) {

                    offlineText.setVisibility(View.GONE);
                    updateBidButtons();
                    loadWalletFor(userId);

                    // loadNumbers stops the refresh indicator itself
                    if (typeId.equalsIgnoreCase("27")) {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(1);
                        numberInput.setFilters(FilterArray);
                        loadNumbers("Left%20Digit");
                        return;
                    } else if (typeId.equalsIgnoreCase("28")) {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(1);
                        numberInput.setFilters(FilterArray);
                        loadNumbers("Right%20Digit");
                        return;
                    } else if (typeId.equalsIgnoreCase("29")) {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(2);
                        numberInput.setFilters(FilterArray);
                        loadNumbers("Jodi");
                        return;
                    }

                } else {
                    offlineText.setVisibility(View.VISIBLE);
                }
                // Reached when offline or for a typeId outside 27 to 29; the spinner is stopped at
                // once here rather than waiting for a number reply.
                refreshLayout.setRefreshing(false);
            }
        });

        // Initial connectivity check. The number list was already requested above, whatever the
        // result.
        connected = NetworkUtil.isConnected(getBaseContext());
        if (!connected) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);

        } else {
            offlineText.setVisibility(View.GONE);
            // Posting to the refresh layout runs the button update and wallet load after the
            // current message, once the view hierarchy is attached.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {

                    updateBidButtons();
                    loadWalletFor(userId);
                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The window check uses the device clock. With gameOpen 15:00:00 and a local time
                // of 14:30:00, the cutoff is still ahead, so isAfterTime returns true and
                // submitBids runs; from 15:00:00 on, the closed toast shows instead.
                String today = getCurrentDateTime();
                String openTime = getCurrentDate() + " " + gameOpen;

                if (!isAfterTime(today, openTime)) {
                    Toast.makeText(GameGaliDesawar_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBids();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String today = getCurrentDateTime();
                String openTime = getCurrentDate() + " " + gameOpen;

                // Same device-clock window check as submit, here guarding addBid.
                if (!isAfterTime(today, openTime)) {
                    Toast.makeText(GameGaliDesawar_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    addBid();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wallet menu item is forced visible and its action view supplies the badge;
        // refreshWalletView fills it from any balance already loaded.
        getMenuInflater().inflate(R.menu.menu_appbar, menu);
        final MenuItem menuItem = menu.findItem(R.id.wall);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        refreshWalletView();
        // A custom action view does not reach onOptionsItemSelected by itself, so clicks are
        // forwarded by hand. The handler below acts only on the home id, so this click reaches
        // only the default handling.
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
        // Up navigation starts the type-selection screen with the game extras only; the type
        // extras are not passed back.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(GameGaliDesawar_golden.this, GameType3_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNumbers(final String subGame) {

        // Replaced before the request, so suggestions and addBid never mix in numbers from a
        // previous sub-game.
        numbers = new ArrayList();

        Request networkRequest = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?sub_game=" + subGame,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element must be an object with a number field. A bad element is
                        // logged and skipped, and the remaining elements still load.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String number = obj.getString("number");

                                numbers.add(new BidNumber(number));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter is set on each load with the freshly filled list. The
                        // refresh spinner stops on success here and in the error listener on
                        // failure.
                        adapter = new SuggestionAdapter(GameGaliDesawar_golden.this, R.layout.digit_list_item, numbers);
                        numberInput.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        // The timeout is 50000 ms. retry rethrows at once, so Volley delivers the first failure to
        // the error listener without another attempt, whatever getCurrentRetryCount reports.
        networkRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(this).add(networkRequest);
    }

    /**
     * Returns the marker text find when any entry's number equals the input, ignoring case, and an
     * empty string when none does, including for an empty list; addBid only tests the result for
     * emptiness. For input 07 against entries 05 and 07, the loop stops at the second entry.
     */
    private String findBidNumber(String string, List bidNumberList) {
        String find = "";

        for (Object i : bidNumberList) {
            BidNumber bidNumber = (BidNumber) i;

            if (string.equalsIgnoreCase(bidNumber.getNumber())) {
                find = "find";
                break;
            }
        }
        return find;
    }

    /**
     * Joins every bid as number, dash, points, then a pipe, keeping the trailing pipe: bids 5 with
     * 10 points and 7 with 20 points give 5-10|7-20|. No bids give an empty string.
     */
    private String buildBidString() {
        final StringBuilder output = new StringBuilder();
        String buildBid = "";

        for (Object bid : bids) {

            output.append(((Bid) bid)
                    .getNumber())
                    .append("-")
                    .append(((Bid) bid).getPoints())
                    .append("|");

        }

        if (!bids.isEmpty()) {
            buildBid = "" + output;
        }
        return buildBid;
    }

    /**
     * Both are set by submitBids and read later, totalPoints by showConfirmDialog and bidArray by
     * the submit request's getParams. The dialog and the request therefore have to follow a
     * submitBids call.
     */
    String bidArray = "";
    String totalPoints = "";

    /**
     * Validates before confirming. An empty list is rejected first. Then the value, all points
     * times the stored point_price (default 1), is compared with availAmount. With 30 points at
     * price 1 and a balance of 25, 30 exceeds 25 and the low-points toast shows; an equal value
     * passes. If the wallet has not loaded, availAmount is empty, parses to 0, and any positive
     * total is refused.
     */
    private void submitBids() {

        bidArray = "";
        totalPoints = "";

        bidArray = buildBidString();
        totalPoints = getTotalPoints();

        SharedPreferences pref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPrice = pref.getString("point_price", "1");

        double totalPoints1 = 0.0d;
        try {
            totalPoints1 = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {
        }
        double doublePointPrice = 0.0d;
        try {
            doublePointPrice = Double.parseDouble(pointPrice);
        } catch (NumberFormatException e2) {
        }
        double bidTotalValue = doublePointPrice * totalPoints1;
        double currentBallance = 0.0d;
        try {
            currentBallance = Double.parseDouble(availAmount);
        } catch (NumberFormatException e3) {
        }
        if (bids.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (bidTotalValue > currentBallance) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }

    }

    /**
     * Sums the points of every bid as doubles, skipping empty or unparsable values, and returns
     * the sum as text: points 10 and 20 give 30.0, and an empty list gives 0.0.
     */
    private String getTotalPoints() {
        double total = 0.0;
        for (Bid param : (ArrayList<Bid>) bids) {
            String points = param.getPoints();
            if (!points.isEmpty()) {
                try {
                    total = total + Double.parseDouble(points);
                } catch (NumberFormatException d) {
                }
            }
        }

        return "" + total;

    }

    /**
     * Today's date as yyyy-MM-dd from the device clock and default time zone; joined with gameOpen
     * it matches the yyyy-MM-dd HH:mm:ss pattern that isAfterTime parses.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date3 = new Date();
        String currentDate = sdf.format(date3);
        return currentDate;
    }

    /**
     * Current moment in the same yyyy-MM-dd HH:mm:ss pattern that isAfterTime expects, so the two
     * strings compare directly.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = new Date();
        String currentTime = sdf2.format(date2);
        return currentTime;
    }

    /**
     * Checks run in order, and the first failure shows its toast and focuses the field at fault.
     * The length rules are keyed to typeIds 3, 4, 5, 8, 9 and 10, none of which this screen loads
     * numbers for, so for 27 to 29 the number-list lookup decides validity. Points that do not
     * parse become 0 and then fail the minimum, which defaults to 10: 10 passes and 9 fails. The
     * same number can be added again as a separate entry.
     */
    private void addBid() {

        SharedPreferences pref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointMinimum = pref.getString("point_minimum", "10");

        String typed_bid_number = numberInput.getText().toString().trim();
        String typed_bid_points = pointsInput.getText().toString().trim();

        // Lookup against the list loaded by loadNumbers; the result is stored in a field and
        // tested below.
        numberFound = findBidNumber(typed_bid_number, numbers);

        double pointsValue = 0.0;
        try {  pointsValue = Double.parseDouble(typed_bid_points);
        } catch (NumberFormatException k) { }
        double pointMinimumValue = 0.0;
        try {  pointMinimumValue = Double.parseDouble(pointMinimum);
        } catch (NumberFormatException k) {  }

        if (typed_bid_number.isEmpty()) {
            Toast.makeText(GameGaliDesawar_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typeId.equalsIgnoreCase("3") && typed_bid_number.length() != 1) {
            Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typeId.equalsIgnoreCase("4") && typed_bid_number.length() != 2) {
            Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typeId.equalsIgnoreCase("5") && typed_bid_number.length() != 2) {
            Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typeId.equalsIgnoreCase("8") && typed_bid_number.length() != 3) {
            Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typeId.equalsIgnoreCase("9") && typed_bid_number.length() != 3) {
            Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typeId.equalsIgnoreCase("10") && typed_bid_number.length() != 3) {
            Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if ((numberFound.isEmpty())) {
            Toast toast = Toast.makeText(GameGaliDesawar_golden.this, "Invalid Digits", Toast.LENGTH_LONG);
            toast.show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (typed_bid_points.isEmpty()) {
            Toast.makeText(GameGaliDesawar_golden.this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else if (pointsValue < pointMinimumValue) {
            Toast.makeText(this, "Points should be greater than " + pointMinimum, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            // Inputs are cleared only on success. A new adapter is built on the same bids list and
            // set, which redraws every row, and the list section is made visible.
            pointsInput.setText("");
            numberInput.setText("");
            bids.add(new Bid(typed_bid_number, typed_bid_points, ""));
            bidAdapter = new BidAdapter2(this, (ArrayList) bids, this);
            bidRecycler.setAdapter(bidAdapter);
            bidRecycler.setVisibility(View.VISIBLE);
            bidListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the open time is still ahead on the device clock, both buttons are enabled; otherwise
     * they are disabled, greyed and labelled closed. The state holds until the next refresh or
     * restart, and the click handlers recheck the time themselves.
     */
    private void updateBidButtons() {

        String today = getCurrentDateTime();
        String openTime = getCurrentDate() + " " + gameOpen;
        if (!isAfterTime(today, openTime)) {
            addButton.setEnabled(false);
            submitButton.setEnabled(false);
            addButton.setBackground(getResources().getDrawable(R.color.colorDarkGrey));
            submitButton.setBackground(getResources().getDrawable(R.color.colorDarkGrey));
            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addButton.setEnabled(true);
            submitButton.setEnabled(true);
            addButton.setText("Add Bid");
            submitButton.setText("Submit Bid");
            addButton.setBackground(getResources().getDrawable(R.color.colorAddButton));
            submitButton.setBackground(getResources().getDrawable(R.color.colorAddButton));
        }

    }

    /**
     * availAmount keeps the raw wallet text that submitBids checks against. balanceValue is its
     * parsed form for the badge and the confirm dialog, and it keeps its last value if a later
     * amount fails to parse.
     */
    private String availAmount = "";
    private String numberFound = "";
    double balanceValue = 0.0;
    TextView balanceText;

    /**
     * Posts type wallet and the user id. When the reply has avail_amount, a null value or the text
     * null becomes empty, the balance text resets to zero, and it is overwritten once the amount
     * parses: 1234567.8 shows Balance : ₹1,234,567 with default-locale grouping. The spinner stops
     * and the badge refreshes only on that path or on a network error; a reply without the key, or
     * invalid JSON, leaves both as they were.
     */
    private void loadWalletFor(final String userId) {

        Request networkRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + WALLET_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObj;
                        try {
                            mainObj = new JSONObject(response);
                            if (mainObj.has("avail_amount")) {
                                availAmount = mainObj.getString("avail_amount");
                                if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                                    availAmount = "";
                                }

                                balanceText.setText("Balance : ₹0.0");

                                try {
                                    balanceValue = Double.parseDouble(availAmount);
                                    balanceText.setText("Balance : ₹" + formatAmount(balanceValue));
                                } catch (NumberFormatException f) {
                                }

                                refreshLayout.setRefreshing(false);

                                refreshWalletView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }


            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };

        // The timeout is 5,000,000 ms, about 83 minutes. retry rethrows, so the request is
        // attempted only once.
        networkRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5_000_000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5_000_000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        RequestQueues.get(getBaseContext()).add(networkRequest);
    }

    /**
     * longValue drops the fraction, so 1234.99 becomes 1234. DecimalFormat groups by the interval
     * after the last comma in the pattern, which gives groups of three: 1234567 becomes 1,234,567,
     * using the default locale's separator.
     */
    public static String formatAmount(Number amount) {
        long longAmount = amount.longValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###");
        return decimalFormat.format(longAmount);
    }

    /**
     * Hides the badge when the balance is exactly zero, including before any load, and otherwise
     * shows the formatted whole amount; visibility changes only when it differs from the target.
     */
    private void refreshWalletView() {

        if (walletBadge != null) {
            if (balanceValue == 0.0) {
                if (walletBadge.getVisibility() != View.GONE) {
                    walletBadge.setVisibility(View.GONE);
                }
            } else {
                walletBadge.setText(formatAmount(balanceValue));
                if (walletBadge.getVisibility() != View.VISIBLE) {
                    walletBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns true only when time2 is strictly later than time1; equal times give false. Both
     * strings must match yyyy-MM-dd HH:mm:ss and are parsed in the default time zone. Any parse
     * failure, such as an empty gameOpen leaving only a date and a space, returns false, which
     * every caller treats as bidding closed.
     */
    public static boolean isAfterTime(String time1, String time2) {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(time2).after(sdf.parse(time1));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs only for an enabled, focusable field. Posting defers the request until the touch has
     * been handled so the field can take focus first, and SHOW_IMPLICIT marks the request as not
     * explicit.
     */
    private void showSoftKeyboard(EditText view) {
        if (view.isEnabled() && view.isFocusable()) {
            final EditText focusView = view;
            view.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Called by the adapter with a row index. pos is an int, so List.remove(int) removes by
     * position, and pos must be within range. notifyDataSetChanged after notifyItemRemoved rebinds
     * every row, and the list section hides once the list is empty.
     */
    @Override
    public void onBidRemoved(int pos) {
        bids.remove(pos);
        bidAdapter.notifyItemRemoved(pos);
        bidAdapter.notifyDataSetChanged();
        if (bids.size() == 0) {
            bidListLayout.setVisibility(View.GONE);
            bidRecycler.setVisibility(View.GONE);
        } else {
            bidListLayout.setVisibility(View.VISIBLE);
            bidRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the given button behind the progress bar while the request runs, and restores both in
     * every callback. Before sending, today's date as dd-MMM-yyyy is saved under uLDate in the
     * session.
     */
    private void submitBid(final Button bt, final ProgressBar progress) {

        final Button mViewClicked = bt;
        final ProgressBar mViewProgressed = progress;
        mViewClicked.setVisibility(View.GONE);
        mViewProgressed.setVisibility(View.VISIBLE);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String uLDate = sdf.format(date);

        SharedPreferences sharedPreferences4 = getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefs4 = sharedPreferences4.edit();
        sharedPrefs4.putString("uLDate", uLDate);
        sharedPrefs4.apply();

        Request networkRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String mainResponse) {
                        // A reply whose error field is the text false counts as success; any other
                        // value shows the server msg. A missing field throws JSONException and
                        // leads only to a wallet reload.
                        parsedResponse = new JsonResponseParser(mainResponse);
                        response = parsedResponse.getJson();
                        try {
                            mViewClicked.setVisibility(View.VISIBLE);
                            mViewProgressed.setVisibility(View.GONE);

                            if (response.getString("error").equals("false")) {
                                // Sets the one-shot flag that onCreate consumes, then starts this
                                // activity again with its own intent, so the new instance opens
                                // with the same extras and an empty bid list.
                                SharedPreferences sharedPreferences4 = getSharedPreferences("teraSession", MODE_PRIVATE);
                                SharedPreferences.Editor sharedPrefs4 = sharedPreferences4.edit();
                                sharedPrefs4.putString("uiexploid", "biddone");
                                sharedPrefs4.apply();

                                Toast.makeText(GameGaliDesawar_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                Intent intent = getIntent();
                                startActivity(intent);
                            } else {
                                Toast.makeText(GameGaliDesawar_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                            // The balance is reloaded after every server reply or failure, since
                            // an accepted batch changes it.
                            loadWalletFor(userId);

                        } catch (JSONException e) {

                            loadWalletFor(userId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mViewClicked.setVisibility(View.VISIBLE);
                mViewProgressed.setVisibility(View.GONE);
                loadWalletFor(userId);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }


            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                // from_time is fixed at the start of the day; bid_array is the pipe-separated text
                // from buildBidString, captured when submitBids ran.
                params.put("from_time", "00:00:00");
                params.put("to_time", gameClose);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);

                return params;
            }
        };

        // Same 50000 ms, single-attempt policy as the number-list request.
        networkRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(this).add(networkRequest);
    }

    private void showBidClosedDialog() {

        // Modal alert that cannot be dismissed without a choice; Ok moves to the home screen class
        // with a fade.
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mainIntent = new Intent(GameGaliDesawar_golden.this, DataHome_golden.class);
                        GameGaliDesawar_golden.this.startActivity(mainIntent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * A second window check, this time on the server's clock. The reply's date and time form the
     * current moment, and the same date plus gameOpen forms the cutoff. If the cutoff is still
     * ahead, the batch is sent through submitBid; a closed window, invalid JSON or a network error
     * shows the closed dialog. The submit button hidden here is shown again by submitBid's
     * callbacks.
     */
    private void checkServerTime() {

        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Request request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + SERVER_TIME_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("date") && jsonObject.has("time")) {
                        String date = jsonObject.getString("date");
                        String time = jsonObject.getString("time");

                        // trim removes the trailing space when gameOpen is empty, but a date alone
                        // still fails to parse, and the window then counts as closed.
                        String today = (date + " " + time).trim();
                        String openTime = (date + " " + gameOpen).trim();

                        if (!isAfterTime(today, openTime)) {
                            showBidClosedDialog();
                        } else {
                            submitBid(submitButton, progressBar);
                        }
                    }
                } catch (JSONException e) {
                    showBidClosedDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showBidClosedDialog();
            }
        }) {

            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                // Sends an empty parameter map with the headers from ApiClient.
                return new HashMap<>();
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5_000_000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5_000_000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        RequestQueues.get(getBaseContext()).add(request);
    }

    /**
     * Formats with US symbols, one decimal place and no grouping: 150 gives 150.0, 1234.56 gives
     * 1234.6, and negative values keep their sign.
     */
    public String formatPoints(double point) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat("##0.0", symbols);
            return decimalFormat.format(point);
        } catch (NumberFormatException e) {
        }
        return "" + point;
    }

    /**
     * Shows the batch summary before anything is sent: the number of bids, the value as
     * totalPoints times point_price, the balance from balanceValue, and their difference. With 30
     * points at price 2 and a balance of 100, it shows 60.0, 100.0 and 40.0. Cancel only closes;
     * confirm closes and starts the server time check. totalPoints must already be set by
     * submitBids.
     */
    private void showConfirmDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_confirm_bid);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.selected);
        TextView bid_count = dialog.findViewById(R.id.bid_count);
        TextView bid_points = dialog.findViewById(R.id.bid_points);
        TextView balance = dialog.findViewById(R.id.total_balance);
        TextView remain_points = dialog.findViewById(R.id.remain_points);

        SharedPreferences pref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPrice = pref.getString("point_price", "1");

        double totalPoints1 = 0.0d;
        try {
            totalPoints1 = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {
        }
        double doublePointPrice = 0.0d;
        try {
            doublePointPrice = Double.parseDouble(pointPrice);
        } catch (NumberFormatException e2) {
        }
        double bidTotalValue = doublePointPrice * totalPoints1;
        double currentBallance = 0.0d;
        try {
            // Round-trips the double through text; the value stays the same.
            currentBallance = Double.parseDouble(String.valueOf(balanceValue));
        } catch (NumberFormatException e3) {
        }
        double remain_points_value = currentBallance - bidTotalValue;

        title.setText(gameTitle + " (" + typeTitle + ")");
        bid_count.setText("" + bids.size());
        bid_points.setText(" " + formatPoints(bidTotalValue));
        balance.setText(" " + formatPoints(currentBallance));
        remain_points.setText(" " + formatPoints(remain_points_value));

        final Button cancelButton = (Button) dialog.findViewById(R.id.confirmNo);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Button confirmButton = (Button) dialog.findViewById(R.id.confirmYes);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkServerTime();
            }
        });

        // The full-screen flag and a rounded background drawable are applied to the dialog window
        // before it is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_rect_shape);
        dialog.show();
    }

    /**
     * Back starts the type-selection screen with the game extras; super is not called, so the
     * default back handling does not run.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameGaliDesawar_golden.this, GameType3_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * On each resume, reads the system automatic-time setting and, when it is off, constructs
     * AutoTimeWarningDialog for this screen, since the add and submit checks rely on the device
     * clock. A missing setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final boolean isAutoTimeEnabled;
        try {
            isAutoTimeEnabled = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) != 0;
            if (!isAutoTimeEnabled) {
                new AutoTimeWarningDialog(GameGaliDesawar_golden.this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }

    }

}
