/*
 * Lets a logged-in user build a list of bids for one game and post them to the server. Session
 * values from shared preferences and game details from the launching intent choose one of two
 * layouts. For typeId 19, a number list fetched from the server is filtered into odd or even
 * choices; for typeId 24, the digits the user types select three-digit numbers from built-in
 * tables. Add turns the current choices and the entered points into rows of the lower bid list,
 * and Submit totals them, checks the wallet, asks for confirmation, checks the server clock
 * against the game time and posts the bid string. A successful post restarts the same intent and
 * leaves a preference flag that the new instance turns into a toast and confetti.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.Bid;
import bidding.BidAdapter2;
import bidding.BidNumber;
import bidding.BidRemovalListener;
import bidding.NumberAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;

import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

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

import com.dorritro.golden_lib.R;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

/**
 * Implements BidRemovalListener so that each BidAdapter2 built here, which receives this activity
 * as its listener, can report a removed row back through onBidRemoved.
 */
public class GameStarlineStandard_golden extends AppCompatActivity implements BidRemovalListener {
    Button addButton;
    String userName;
    String userMobile;
    String userEmail;
    String referralCode;
    String userProfile;
    TextView balanceView;
    TextView dateView;
    LinearLayout gameTypeLayout;
    LinearLayout digitsLayout;
    RadioButton oddRadio;
    RadioButton evenRadio;
    LinearLayout panaLayout;
    RadioButton singlePanaRadio;
    RadioButton doublePanaRadio;
    RadioButton triplePanaRadio;
    RecyclerView choiceList;
    NumberAdapter choiceAdapter;
    Button submitButton;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    TextView noInternetView;
    /**
     * Raw wallet amount as the server sent it. It stays "" until the first wallet response, or
     * when the server sends null, and checkBidTotalAndConfirm then parses it as 0.
     */
    String availableAmount = "";
    /**
     * Parsed wallet amount, used for the wallet text, the menu badge and the confirmation dialog.
     * It keeps its old value when a response does not parse.
     */
    double balance = 0;
    ImageView gameIcon;
    /**
     * Candidate numbers shown in choiceList. loadParityChoices and loadChoices rebuild it, and
     * validateAndSubmitBid and buildBidList read it.
     */
    List<Bid> choices;
    LinearLayout singlePanaLayout;
    EditText pointsInput;
    EditText digitsInput;
    /**
     * Raw BidNumber entries from fetchNumbers. Responses append to it, so callers reset it before
     * each fetch; only loadParityChoices reads it.
     */
    private ArrayList numbers;
    /**
     * Sent as sub_game with the bid. onCreate sets it from typeId, and any id other than 19 or 24
     * leaves it "".
     */
    String subGame;
    /**
     * bidArray and totalPoints are filled by checkBidTotalAndConfirm and read later by
     * showBidConfirmDialog and submitBid, so that method must run before either.
     */
    String bidArray;
    String userFullName;
    String totalPoints;
    TextView walletText;
    String gameId = "";
    String gameTitle = "";
    String market = "";
    String gameTime = "";
    String openTime = "";
    String closeTime = "";
    String typeId = "";
    String typeTitle = "";
    String typeIcon = "";
    /**
     * Starts as "odd", which is the parity list loaded on first open for typeId 19. The pana
     * radios switch it to sp, dp or tp, which loadChoices dispatches on.
     */
    String bidType = "odd";
    /**
     * Rows of the lower bid list, shared by reference with bidAdapter. Each radio click and each
     * Add replaces it with a new list and a new adapter.
     */
    List<Bid> bids;
    RecyclerView bidList;
    BidAdapter2 bidAdapter;
    LinearLayout bidListLayout;
    TextView choiceHeader;
    String userId;
    boolean isOnline;

    /**
     * Fills the lists and strings so they are non-null before onCreate runs; onCreate later
     * replaces choices and bids again.
     */
    public GameStarlineStandard_golden() {
        numbers = new ArrayList<>();
        subGame = "";
        bidArray = "";
        totalPoints = "";
        choices = new ArrayList<>();
        bids = new ArrayList();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any request here is built, since each request takes its headers from
        // ApiClient.getHeaders.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_game_starline_standard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        addButton = findViewById(R.id.addButton);
        walletText = findViewById(R.id.walletText);
        // Missing keys read as "", so userId can be empty and is then sent as it is in the wallet
        // and bid requests.
        SharedPreferences sp = getSharedPreferences("teraSession", 0);
        userId = sp.getString("uId", "");
        userFullName = sp.getString("uFullName", "");
        userName = sp.getString("uUserName", "");
        userMobile = sp.getString("uMobile", "");
        userEmail = sp.getString("uEmail", "");
        referralCode = sp.getString("uRCode", "");
        userProfile = sp.getString("uProfile", "");
        // Extras are read only when the intent carries any. Otherwise the "" defaults remain,
        // typeId matches neither 19 nor 24, and neither input layout is switched on.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            market = getIntent().getStringExtra("gameMarket");
            gameTime = getIntent().getStringExtra("gameTime");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }
        // A bid placed before this activity was restarted: show the success message and confetti once
        if (!sp.getString("uiexploid", "").isEmpty()) {
            // The flag is cleared before the effect so the message and confetti appear once for
            // each flag that submitBid sets before it restarts the intent.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("uiexploid", "");
            editor.apply();
            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();
            KonfettiView v = findViewById(R.id.konfettiView);
            v.setVisibility(0);
            // Streams squares and circles in all directions from a strip just above the top edge:
            // 300 particles per second for 3 seconds, each fading after 1 second.
            v.build().addColors(Color.YELLOW, Color.BLACK, Color.WHITE).setDirection(0.0d, 359.0d).setSpeed(1.0f, 5.0f).setFadeOutEnabled(true).setTimeToLive(1000L).addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE).addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5.0f)).setPosition(-50.0f, v.getWidth() + 50.0f, -50.0f, -50.0f).streamFor(300, 3000L);
        }
        TextView txtTitle = findViewById(R.id.titleText);
        txtTitle.setText(gameTitle);
        txtTitle.setSelected(true);
        // typeId fixes the sub_game label posted with the bid; the two ids also choose the layout
        // in the load and refresh code below.
        if (typeId.equalsIgnoreCase("19")) {
            subGame = "Digit";
        } else if (typeId.equalsIgnoreCase("24")) {
            subGame = "Single Pana";
        }
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Today's date, formatted in the default locale, is shown only in the header text and is
        // not used in any request.
        Date mDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String currentDateString = sdf.format(mDate);
        choiceHeader = findViewById(R.id.choiceHeader);
        TextView date = findViewById(R.id.dateText);
        dateView = date;
        date.setText(currentDateString);
        gameIcon = findViewById(R.id.gameIcon);
        gameTypeLayout = findViewById(R.id.gameTypeLayout);
        digitsLayout = findViewById(R.id.digitsLayout);
        oddRadio = findViewById(R.id.oddRadio);
        evenRadio = findViewById(R.id.evenRadio);
        panaLayout = findViewById(R.id.panaLayout);
        singlePanaRadio = findViewById(R.id.singlePanaRadio);
        doublePanaRadio = findViewById(R.id.doublePanaRadio);
        triplePanaRadio = findViewById(R.id.triplePanaRadio);
        bidListLayout = findViewById(R.id.bidListLayout);
        bidList = findViewById(R.id.bidList);
        bidList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bids = new ArrayList();
        bidAdapter = new BidAdapter2(this, bids, this);
        bidList.setAdapter(choiceAdapter);
        // typeIcon carries a drawable resource id as decimal text, so a non-numeric value throws
        // NumberFormatException here. Visibility 0 is View.VISIBLE and 8 is View.GONE here and
        // throughout.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(0);
        } else {
            gameIcon.setVisibility(8);
        }
        // The odd and even radios are toggled by hand. A click checks one and unchecks the other,
        // empties the bid list so rows built for the other parity cannot be submitted, re-reads
        // the clock for the button state, and rebuilds the choices from the numbers already
        // fetched.
        oddRadio.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                oddRadio.setChecked(true);
                evenRadio.setChecked(false);
                bidType = "odd";
                bids = new ArrayList();
                bidAdapter = new BidAdapter2(GameStarlineStandard_golden.this, bids, GameStarlineStandard_golden.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(8);
                bidListLayout.setVisibility(8);
                refreshBidButtons();
                loadParityChoices(bidType);
            }
        });
        evenRadio.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                oddRadio.setChecked(false);
                evenRadio.setChecked(true);
                bidType = "even";
                bids = new ArrayList();
                bidAdapter = new BidAdapter2(GameStarlineStandard_golden.this, bids, GameStarlineStandard_golden.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(8);
                bidListLayout.setVisibility(8);
                refreshBidButtons();
                loadParityChoices(bidType);
            }
        });
        // The pana radios do the same reset and then need typed digits. With empty input the radio
        // unchecks itself and nothing loads, but bidType and typeTitle have already changed. For
        // example, typing 1 and then tapping Single Pana gives 12 choices.
        singlePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                singlePanaRadio.setChecked(true);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(false);
                GameStarlineStandard_golden.this.bidType = "sp";
                typeTitle = "Single Pana";
                bids = new ArrayList();
                bidAdapter = new BidAdapter2(GameStarlineStandard_golden.this, bids, GameStarlineStandard_golden.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(8);
                bidListLayout.setVisibility(8);
                refreshBidButtons();
                if (digitsInput.getText().toString().trim().isEmpty()) {
                    singlePanaRadio.setChecked(false);
                    Toast.makeText(GameStarlineStandard_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadChoices();
            }
        });
        // Double Pana with typed 1 gives 9 choices. A value that matches no group, such as 12,
        // leaves the choice list and its header hidden.
        doublePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(true);
                triplePanaRadio.setChecked(false);
                GameStarlineStandard_golden.this.bidType = "dp";
                typeTitle = "Double Pana";
                bids = new ArrayList();
                bidAdapter = new BidAdapter2(GameStarlineStandard_golden.this, bids, GameStarlineStandard_golden.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(8);
                bidListLayout.setVisibility(8);
                refreshBidButtons();
                if (digitsInput.getText().toString().trim().isEmpty()) {
                    doublePanaRadio.setChecked(false);
                    Toast.makeText(GameStarlineStandard_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadChoices();
            }
        });
        // Triple Pana selects at most one number per group, so typed 1 yields the single entry
        // 777.
        triplePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(true);
                GameStarlineStandard_golden.this.bidType = "tp";
                typeTitle = "Triple Pana";
                bids = new ArrayList();
                bidAdapter = new BidAdapter2(GameStarlineStandard_golden.this, bids, GameStarlineStandard_golden.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(8);
                bidListLayout.setVisibility(8);
                refreshBidButtons();
                if (digitsInput.getText().toString().trim().isEmpty()) {
                    triplePanaRadio.setChecked(false);
                    Toast.makeText(GameStarlineStandard_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadChoices();
            }
        });
        submitButton = findViewById(R.id.submitButton);
        progressBar = findViewById(R.id.progressBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        noInternetView = findViewById(R.id.noInternetText);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        choiceList = findViewById(R.id.choiceList);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.CENTER);
        choiceList.setLayoutManager(layoutManager);
        choices = new ArrayList();
        singlePanaLayout = findViewById(R.id.singlePanaLayout);
        pointsInput = findViewById(R.id.pointsInput);
        digitsInput = findViewById(R.id.digitsInput);
        // Returns false so the EditText still handles the touch itself, taking focus and placing
        // the cursor, after the keyboard request is queued.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ShowKeyboard(pointsInput);
                return false;
            }
        });
        digitsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ShowKeyboard(digitsInput);
                return false;
            }
        });
        // Pull-to-refresh repeats the initial load: it checks connectivity, resets the button
        // state, reloads the wallet, sets the layout for typeId, and for typeId 19 fetches the
        // numbers again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
            public void onRefresh() {
                isOnline = NetworkUtil.isConnected(getBaseContext());
                // When offline, only the banner is shown and the spinner stopped; the current
                // choices and bids are left as they were.
                if (!isOnline) {
                    noInternetView.setVisibility(0);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                noInternetView.setVisibility(8);
                refreshBidButtons();
                fetchWalletBalance(userId);
                if (typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("24")) {
                    if (typeId.equalsIgnoreCase("19")) {
                        choiceList.setVisibility(0);
                        gameTypeLayout.setVisibility(0);
                        singlePanaLayout.setVisibility(8);
                        digitsLayout.setVisibility(0);
                        panaLayout.setVisibility(8);
                    } else if (typeId.equalsIgnoreCase("24")) {
                        gameTypeLayout.setVisibility(0);
                        choiceList.setVisibility(8);
                        singlePanaLayout.setVisibility(0);
                        digitsLayout.setVisibility(8);
                        panaLayout.setVisibility(0);
                    }
                }
                if (typeId.equalsIgnoreCase("19")) {
                    // Reset before fetching because fetchNumbers appends. Without the reset, a
                    // second refresh would list every odd or even number twice.
                    numbers = new ArrayList();
                    fetchNumbers("Single%20Digits");
                } else if (typeId.equalsIgnoreCase("24")) {
                    // For typeId 24 nothing is fetched, because the pana choices come from the
                    // built-in tables and the typed digits.
                    numbers = new ArrayList();
                }
            }
        });
        isOnline = NetworkUtil.isConnected(getBaseContext());
        if (!isOnline) {
            noInternetView.setVisibility(0);
            refreshLayout.setRefreshing(false);
        } else {
            noInternetView.setVisibility(8);
            // Posted to the refresh layout so the spinner and view changes run once the view is
            // attached. The spinner stops in whichever wallet or number callback ends it.
            refreshLayout.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    refreshBidButtons();
                    fetchWalletBalance(userId);
                    refreshLayout.setRefreshing(true);
                    if (typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("24")) {
                        if (typeId.equalsIgnoreCase("19")) {
                            choiceList.setVisibility(0);
                            gameTypeLayout.setVisibility(0);
                            singlePanaLayout.setVisibility(8);
                            digitsLayout.setVisibility(0);
                            panaLayout.setVisibility(8);
                        } else if (typeId.equalsIgnoreCase("24")) {
                            gameTypeLayout.setVisibility(0);
                            choiceList.setVisibility(8);
                            singlePanaLayout.setVisibility(0);
                            digitsLayout.setVisibility(8);
                            panaLayout.setVisibility(0);
                        }
                    }
                    if (typeId.equalsIgnoreCase("19")) {
                        numbers = new ArrayList();
                        fetchNumbers("Single%20Digits");
                    } else if (typeId.equalsIgnoreCase("24")) {
                        numbers = new ArrayList();
                    }
                }
            });
        }
        // Both buttons recheck the device clock on click, because refreshBidButtons runs only on
        // load, refresh and radio changes. With gameTime 14:00:00, a click at 14:00:05 shows the
        // closed toast even if the button was still enabled.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                if (!isTimeAfter(currentDateTime(), todayDate() + " " + gameTime)) {
                    Toast.makeText(GameStarlineStandard_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    validateAndSubmitBid();
                }
            }
        });
        // Submit only starts the funds check. The final time decision is taken later against the
        // server clock in verifyServerTime.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                if (!isTimeAfter(currentDateTime(), todayDate() + " " + gameTime)) {
                    Toast.makeText(GameStarlineStandard_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    checkBidTotalAndConfirm();
                }
            }
        });
    }

    /**
     * Bidding stays open while today's date joined with gameTime lies after the current device
     * time. gameTime must be in HH:mm:ss form, or parsing fails, isTimeAfter returns false and
     * both buttons show as closed.
     */
    private void refreshBidButtons() {
        if (!isTimeAfter(currentDateTime(), todayDate() + " " + gameTime)) {
            addButton.setEnabled(false);
            submitButton.setEnabled(false);
            addButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
            return;
        }
        addButton.setEnabled(true);
        submitButton.setEnabled(true);
        addButton.setText("Bid Add");
        submitButton.setText("Bid Submit");
        addButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
        submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
    }

    /**
     * Gives the date half of the yyyy-MM-dd HH:mm:ss string that isTimeAfter parses, joined with
     * gameTime by a space.
     */
    private String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Posts type=wallet with the user id. A response carrying avail_amount stores both the raw
     * string and the parsed balance, then updates the wallet text and the menu badge.
     */
    private void fetchWalletBalance(final String userId) {
        // retry rethrows the error, so Volley makes no second attempt and a failure goes straight
        // to the error listener. The timeout value applies to the single attempt.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jo = new JSONObject(arg0);
                    // A response without avail_amount changes no field, and the refresh spinner is
                    // not stopped here.
                    if (jo.has("avail_amount")) {
                        availableAmount = jo.getString("avail_amount");
                        // The text null is treated as no amount. The empty string then fails to
                        // parse below, so balance and the wallet text keep their earlier values
                        // while availableAmount counts as 0 in the funds check.
                        if (availableAmount == null) {
                            availableAmount = "";
                        } else if (availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }
                        try {
                            balance = Double.parseDouble(availableAmount);
                            // formatAmount drops the fraction, so a balance of 12345.9 shows as
                            // 12,345 with a US-style grouping separator.
                            walletText.setText("Balance : ₹" + formatAmount(Double.valueOf(balance)));
                        } catch (NumberFormatException e) {
                        }
                        refreshLayout.setRefreshing(false);
                        updateBalanceViews();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                Map m = new HashMap();
                m.put("type", "wallet");
                m.put("user_id", userId);
                return m;
            }
        };
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueues.get(getBaseContext()).add(stringRequest);
    }

    /**
     * Device time in the same pattern that isTimeAfter parses, so both strings compare as full
     * date-times.
     */
    private String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The minimum comes from the orgDetails preference point_minimum, with a default of 10. Input
     * that does not parse counts as 0 points. With a minimum of 10, inputs of 5, empty or abc all
     * show the toast; if the minimum does not parse it becomes 0 and any entry passes.
     */
    private void validateAndSubmitBid() {
        String pointMin = getSharedPreferences("orgDetails", 0).getString("point_minimum", "10");
        final String points = pointsInput.getText().toString().trim();
        double bidPoints = 0.0d;
        try {
            bidPoints = 1.0d * Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }
        double minPoints = 0.0d;
        try {
            minPoints = Double.parseDouble(pointMin);
        } catch (NumberFormatException e2) {
        }
        // The empty choice list is checked first, so the points message appears only once some
        // choices are showing.
        if (choices.size() == 0) {
            Toast.makeText(this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else if (bidPoints < minPoints) {
            Toast.makeText(this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            hideKeyboard(pointsInput);
            // A non-cancelable spinner is shown for one second before the rows are built, so the
            // user cannot change inputs in between. The points text is used as typed, trimmed.
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog pd = new ProgressDialog(this, R.style.progressDialogTheme);
            pd.setMessage(getString(R.string.progressMessage));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.show();
            handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    pd.dismiss();
                    buildBidList(points, "open");
                }
            }, 1000L);
        }
    }

    /**
     * Builds bidArray and totalPoints into fields first, because the dialog and the submit request
     * read them later. For two bids of 10 points with point_price 2, the total is 40, and an
     * availableAmount of 30 gives the low-points toast.
     */
    private void checkBidTotalAndConfirm() {
        totalPoints = "";
        bidArray = "";
        bidArray = buildBidArray();
        totalPoints = totalBidAmount();
        String ptPrice = getSharedPreferences("orgDetails", 0).getString("point_price", "1");
        double bidPoints = 0.0d;
        try {
            bidPoints = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {
        }
        double price = 0.0d;
        try {
            price = Double.parseDouble(ptPrice);
        } catch (NumberFormatException e2) {
        }
        double total = bidPoints * price;
        double availBal = 0.0d;
        try {
            availBal = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e3) {
        }
        // The empty check comes after the fields are built, so with no bids bidArray is "" and
        // totalPoints is "0.0" when the toast appears.
        if (bids.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
            return;
        }
        // Equal amounts pass: a total of 30 against 30 available opens the confirmation dialog.
        if (total > availBal) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showBidConfirmDialog();
        }
    }

    /**
     * Sums each bid value that parses as a number, skipping empty and non-numeric values. The
     * result is the double's text, so values 10 and 15 give "25.0" and no bids give "0.0".
     */
    private String totalBidAmount() {
        String total = "";
        double pt = 0.0d;
        for (Bid b : bids) {
            if (!b.getValue().isEmpty()) {
                try {
                    pt += Double.parseDouble(b.getValue());
                } catch (NumberFormatException e) {
                }
            }
        }
        return total + pt;
    }

    /**
     * Does nothing until onCreateOptionsMenu has set balanceView. A zero balance hides the badge,
     * and any other value sets its text and shows it; the visibility checks only skip calls that
     * would change nothing.
     */
    private void updateBalanceViews() {
        if (balanceView != null) {
            double d = this.balance;
            boolean z = true;
            if (d == 0.0d) {
                if (balanceView.getVisibility() != 8) {
                    z = false;
                }
                if (z) {
                    return;
                }
                balanceView.setVisibility(8);
                return;
            }
            balanceView.setText(formatAmount(Double.valueOf(d)));
            if (balanceView.getVisibility() != 0) {
                z = false;
            }
            if (z) {
                return;
            }
            balanceView.setVisibility(0);
        }
    }

    /**
     * Truncates toward zero with longValue, then groups digits. DecimalFormat uses the last
     * grouping interval of the pattern, so 1234567.8 becomes 1,234,567 with a US-style separator.
     */
    public static String formatAmount(Number amount) {
        long number = amount.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(number);
    }

    /**
     * Shows the bid count, cost, balance and remainder before anything is sent. The cost is
     * totalPoints from checkBidTotalAndConfirm times point_price, and the balance comes from
     * balance rather than availableAmount. A cost of 40 against 100 shows a remainder of 60.0.
     */
    private void showBidConfirmDialog() {
        final Dialog dg = new Dialog(this);
        dg.setContentView(R.layout.dialog_bid_confirm);
        dg.setCancelable(false);
        TextView gameName = dg.findViewById(R.id.titleText);
        TextView bidCount = dg.findViewById(R.id.bidCountText);
        TextView bidAmt = dg.findViewById(R.id.bidAmountText);
        TextView availAmt = dg.findViewById(R.id.availableAmountText);
        TextView remAmt = dg.findViewById(R.id.remainingAmountText);
        String ptPrice = getSharedPreferences("orgDetails", 0).getString("point_price", "1");
        double bidPoints = 0.0d;
        try {
            bidPoints = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {
        }
        double price = 0.0d;
        try {
            price = Double.parseDouble(ptPrice);
        } catch (NumberFormatException e2) {
        }
        double total = bidPoints * price;
        double availBal = 0.0d;
        try {
            // Round-trips balance through its text form, so this parse always succeeds.
            availBal = Double.parseDouble(String.valueOf(balance));
        } catch (NumberFormatException e3) {
        }
        double rem = availBal - total;
        gameName.setText(gameTitle + " (" + typeTitle + ")");
        bidCount.setText("" + bids.size());
        bidAmt.setText(" " + formatDecimal(total));
        availAmt.setText(" " + formatDecimal(availBal));
        remAmt.setText(" " + formatDecimal(rem));
        Button confirm = dg.findViewById(R.id.confirmButton);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Dismisses before the server time check. Cancel only closes the dialog and keeps
                // the bid rows.
                dg.dismiss();
                verifyServerTime();
            }
        });
        Button cancel = dg.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dg.dismiss();
            }
        });
        dg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dg.show();
    }

    /**
     * Hides Submit and shows the progress bar, then fetches the server date and time and compares
     * them with gameTime on the server's date, so the final check uses the server clock rather
     * than the device's. With server time 13:59:30 and gameTime 14:00:00 the bid is sent.
     */
    private void verifyServerTime() {
        submitButton.setVisibility(8);
        progressBar.setVisibility(0);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jo = new JSONObject(arg0);
                    if (jo.has("date") && jo.has("time")) {
                        String dateToCheck = jo.getString("date") + " " + jo.getString("time");
                        String gameDateTime = jo.getString("date") + " " + gameTime;
                        // Unparsable server values make isTimeAfter return false and lead to the
                        // closed dialog, as do JSON and network errors.
                        boolean timeAfter = GameStarlineStandard_golden.isTimeAfter(dateToCheck.trim(), gameDateTime.trim());
                        if (!timeAfter) {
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
            public void onErrorResponse(VolleyError arg0) {
                showBidClosedDialog();
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                Map m = new HashMap();
                return m;
            }
        };
        // No retry: the first failure reaches the error listener, which shows the closed dialog.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        };
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueues.get(getBaseContext()).add(stringRequest);
    }

    /**
     * Hides the button it is given and shows the progress bar until the response arrives. Before
     * posting it stores today's date, as day, month name and year, under uLDate in the session
     * preferences.
     */
    private void submitBid(final Button bidButton, final ProgressBar progBar) {
        bidButton.setVisibility(8);
        progBar.setVisibility(0);
        String todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        SharedPreferences sp = getSharedPreferences("teraSession", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uLDate", todayDate);
        editor.apply();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/multibid_starlinegame.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                JsonResponseParser parser = new JsonResponseParser(arg0);
                JSONObject obj = parser.getJson();
                try {
                    bidButton.setVisibility(0);
                    progBar.setVisibility(8);
                    // error is compared as the text "false". A non-empty bid_error shows the
                    // server's message and sets no flag; only a clean success sets uiexploid. Both
                    // paths restart the intent.
                    if (obj.getString("error").equals("false")) {
                        if (!obj.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameStarlineStandard_golden.this, obj.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sp2 = getSharedPreferences("teraSession", 0);
                            SharedPreferences.Editor editor2 = sp2.edit();
                            editor2.putString("uiexploid", "biddone");
                            editor2.apply();
                            Toast.makeText(GameStarlineStandard_golden.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Starts a new instance with the same intent and extras; this instance is
                        // not finished here.
                        Intent x = getIntent();
                        startActivity(x);
                    } else {
                        Toast.makeText(GameStarlineStandard_golden.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The wallet is reloaded after every response, including one whose JSON lacks
                    // the expected keys.
                    fetchWalletBalance(userId);
                } catch (JSONException e) {
                    fetchWalletBalance(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                bidButton.setVisibility(0);
                progBar.setVisibility(8);
                fetchWalletBalance(userId);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                // bid_array carries the string from buildBidArray, and sub_game the label chosen
                // in onCreate.
                Map m = new HashMap();
                m.put("type", "start");
                m.put("u_id", userId);
                m.put("g_id", gameId);
                m.put("from_time", gameTime);
                m.put("to_time", "");
                m.put("game_name", gameTime);
                m.put("sub_game", subGame);
                m.put("bid_array", bidArray);
                m.put("market", market);
                return m;
            }
        };
        // No retry, with a timeout value of 50000 for the single attempt.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        };
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueues.get(this).add(stringRequest);
    }

    /**
     * One decimal place with US symbols, at least one integer digit and no grouping, using
     * DecimalFormat's default half-even rounding: 20 gives 20.0, 1234.56 gives 1234.6 and 0.25
     * gives 0.2.
     */
    public String formatDecimal(double x) {
        DecimalFormat formatter;
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            String pattern = "##0.0";
            formatter = new DecimalFormat(pattern, symbols);
            return formatter.format(x);
        } catch (NumberFormatException e) {
            return "" + x;
        }
    }

    /**
     * Writes each bid as number-value-type followed by a bar, keeping the bar after the last
     * entry. Bids (5, 10, open) and (7, 10, open) give 5-10-open|7-10-open|, and no bids give "".
     */
    private String buildBidArray() {
        StringBuilder ba = new StringBuilder();
        for (Bid b : bids) {
            ba.append(b.getNumber()).append("-").append(b.getValue()).append("-").append(b.getType()).append("|");
        }
        String array = "";
        if (!bids.isEmpty()) {
            array = "" + ba;
        }
        return array;
    }

    /**
     * Only enabled, focusable fields get the keyboard. The request is posted so it runs after the
     * current touch event has been handled, and SHOW_IMPLICIT marks it as not explicitly asked
     * for.
     */
    private void ShowKeyboard(final EditText input) {
        if (input.isEnabled() && input.isFocusable()) {
            input.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Closes the keyboard through the view's window token; HIDE_NOT_ALWAYS leaves it open if the
     * user opened it explicitly.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override // bidding.BidRemovalListener
    public void onBidRemoved(int position) {
        if (bidList.getVisibility() == 0) {
            bids.remove(position);
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyDataSetChanged();
            if (bids.size() == 0) {
                bidList.setVisibility(8);
                bidListLayout.setVisibility(8);
            }
        }
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(R.menu.wallet_menu_starline_standard, m);
        MenuItem item = m.findItem(R.id.walletMenuItem);
        item.setVisible(false);
        View view = item.getActionView();
        balanceView = view.findViewById(R.id.balanceText);
        updateBalanceViews();
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        return true;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, GameType2_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", market);
            intent.putExtra("gameOpen", openTime);
            intent.putExtra("gameClose", closeTime);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        Intent intent = new Intent(this, GameType2_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameMarket", market);
        intent.putExtra("gameOpen", openTime);
        intent.putExtra("gameClose", closeTime);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeWarningDialog(this);
                return;
            }
            return;
        } catch (Settings.SettingNotFoundException e) {
            return;
        }
    }

    /**
     * Starts from an empty, hidden choice list and reads the typed digits. It then dispatches on
     * bidType; any value other than sp, dp or tp leaves the list empty and hidden.
     */
    private void loadChoices() {
        choices = new ArrayList();
        choiceList.setVisibility(8);
        choiceAdapter = new NumberAdapter(this, choices, this);
        choiceList.setAdapter(choiceAdapter);
        String sNumber = digitsInput.getText().toString().trim();
        if (bidType.equalsIgnoreCase("sp")) {
            loadSinglePanas(sNumber);
        } else if (bidType.equalsIgnoreCase("dp")) {
            loadDoublePanas(sNumber);
        } else if (bidType.equalsIgnoreCase("tp")) {
            loadTriplePanas(sNumber);
        }
    }

    /**
     * Each entry pairs a three-digit number with a group digit, with twelve numbers for each group
     * 0 to 9, 120 in all. The typed text must equal the group text exactly, so 1 matches twelve
     * entries while 01 matches none.
     */
    private void loadSinglePanas(String s) {
        List list = new ArrayList();
        list.add(new Bid("128", "1", "sp"));
        list.add(new Bid("137", "1", "sp"));
        list.add(new Bid("146", "1", "sp"));
        list.add(new Bid("236", "1", "sp"));
        list.add(new Bid("245", "1", "sp"));
        list.add(new Bid("290", "1", "sp"));
        list.add(new Bid("380", "1", "sp"));
        list.add(new Bid("470", "1", "sp"));
        list.add(new Bid("489", "1", "sp"));
        list.add(new Bid("560", "1", "sp"));
        list.add(new Bid("579", "1", "sp"));
        list.add(new Bid("678", "1", "sp"));
        list.add(new Bid("129", "2", "sp"));
        list.add(new Bid("138", "2", "sp"));
        list.add(new Bid("147", "2", "sp"));
        list.add(new Bid("156", "2", "sp"));
        list.add(new Bid("237", "2", "sp"));
        list.add(new Bid("246", "2", "sp"));
        list.add(new Bid("345", "2", "sp"));
        list.add(new Bid("390", "2", "sp"));
        list.add(new Bid("480", "2", "sp"));
        list.add(new Bid("570", "2", "sp"));
        list.add(new Bid("589", "2", "sp"));
        list.add(new Bid("679", "2", "sp"));
        list.add(new Bid("120", "3", "sp"));
        list.add(new Bid("139", "3", "sp"));
        list.add(new Bid("148", "3", "sp"));
        list.add(new Bid("157", "3", "sp"));
        list.add(new Bid("238", "3", "sp"));
        list.add(new Bid("247", "3", "sp"));
        list.add(new Bid("256", "3", "sp"));
        list.add(new Bid("346", "3", "sp"));
        list.add(new Bid("490", "3", "sp"));
        list.add(new Bid("580", "3", "sp"));
        list.add(new Bid("670", "3", "sp"));
        list.add(new Bid("689", "3", "sp"));
        list.add(new Bid("130", "4", "sp"));
        list.add(new Bid("149", "4", "sp"));
        list.add(new Bid("158", "4", "sp"));
        list.add(new Bid("167", "4", "sp"));
        list.add(new Bid("239", "4", "sp"));
        list.add(new Bid("248", "4", "sp"));
        list.add(new Bid("257", "4", "sp"));
        list.add(new Bid("347", "4", "sp"));
        list.add(new Bid("356", "4", "sp"));
        list.add(new Bid("590", "4", "sp"));
        list.add(new Bid("680", "4", "sp"));
        list.add(new Bid("789", "4", "sp"));
        list.add(new Bid("140", "5", "sp"));
        list.add(new Bid("159", "5", "sp"));
        list.add(new Bid("168", "5", "sp"));
        list.add(new Bid("230", "5", "sp"));
        list.add(new Bid("249", "5", "sp"));
        list.add(new Bid("258", "5", "sp"));
        list.add(new Bid("267", "5", "sp"));
        list.add(new Bid("348", "5", "sp"));
        list.add(new Bid("357", "5", "sp"));
        list.add(new Bid("456", "5", "sp"));
        list.add(new Bid("690", "5", "sp"));
        list.add(new Bid("780", "5", "sp"));
        list.add(new Bid("123", "6", "sp"));
        list.add(new Bid("150", "6", "sp"));
        list.add(new Bid("169", "6", "sp"));
        list.add(new Bid("178", "6", "sp"));
        list.add(new Bid("240", "6", "sp"));
        list.add(new Bid("259", "6", "sp"));
        list.add(new Bid("268", "6", "sp"));
        list.add(new Bid("349", "6", "sp"));
        list.add(new Bid("358", "6", "sp"));
        list.add(new Bid("367", "6", "sp"));
        list.add(new Bid("457", "6", "sp"));
        list.add(new Bid("790", "6", "sp"));
        list.add(new Bid("124", "7", "sp"));
        list.add(new Bid("160", "7", "sp"));
        list.add(new Bid("179", "7", "sp"));
        list.add(new Bid("250", "7", "sp"));
        list.add(new Bid("269", "7", "sp"));
        list.add(new Bid("278", "7", "sp"));
        list.add(new Bid("340", "7", "sp"));
        list.add(new Bid("359", "7", "sp"));
        list.add(new Bid("368", "7", "sp"));
        list.add(new Bid("458", "7", "sp"));
        list.add(new Bid("467", "7", "sp"));
        list.add(new Bid("890", "7", "sp"));
        list.add(new Bid("125", "8", "sp"));
        list.add(new Bid("134", "8", "sp"));
        list.add(new Bid("170", "8", "sp"));
        list.add(new Bid("189", "8", "sp"));
        list.add(new Bid("260", "8", "sp"));
        list.add(new Bid("279", "8", "sp"));
        list.add(new Bid("350", "8", "sp"));
        list.add(new Bid("369", "8", "sp"));
        list.add(new Bid("378", "8", "sp"));
        list.add(new Bid("459", "8", "sp"));
        list.add(new Bid("468", "8", "sp"));
        list.add(new Bid("567", "8", "sp"));
        list.add(new Bid("126", "9", "sp"));
        list.add(new Bid("135", "9", "sp"));
        list.add(new Bid("180", "9", "sp"));
        list.add(new Bid("234", "9", "sp"));
        list.add(new Bid("270", "9", "sp"));
        list.add(new Bid("289", "9", "sp"));
        list.add(new Bid("360", "9", "sp"));
        list.add(new Bid("379", "9", "sp"));
        list.add(new Bid("450", "9", "sp"));
        list.add(new Bid("469", "9", "sp"));
        list.add(new Bid("478", "9", "sp"));
        list.add(new Bid("568", "9", "sp"));
        list.add(new Bid("127", "0", "sp"));
        list.add(new Bid("136", "0", "sp"));
        list.add(new Bid("145", "0", "sp"));
        list.add(new Bid("190", "0", "sp"));
        list.add(new Bid("235", "0", "sp"));
        list.add(new Bid("280", "0", "sp"));
        list.add(new Bid("370", "0", "sp"));
        list.add(new Bid("389", "0", "sp"));
        list.add(new Bid("460", "0", "sp"));
        list.add(new Bid("479", "0", "sp"));
        list.add(new Bid("569", "0", "sp"));
        list.add(new Bid("578", "0", "sp"));
        selectSinglePanas(s, list);
    }

    /**
     * The same layout as the single table, with nine numbers for each group 0 to 9, 90 in all,
     * typed dp.
     */
    private void loadDoublePanas(String s) {
        List list = new ArrayList();
        list.add(new Bid("100", "1", "dp"));
        list.add(new Bid("119", "1", "dp"));
        list.add(new Bid("155", "1", "dp"));
        list.add(new Bid("227", "1", "dp"));
        list.add(new Bid("335", "1", "dp"));
        list.add(new Bid("344", "1", "dp"));
        list.add(new Bid("399", "1", "dp"));
        list.add(new Bid("588", "1", "dp"));
        list.add(new Bid("669", "1", "dp"));
        list.add(new Bid("110", "2", "dp"));
        list.add(new Bid("200", "2", "dp"));
        list.add(new Bid("228", "2", "dp"));
        list.add(new Bid("255", "2", "dp"));
        list.add(new Bid("336", "2", "dp"));
        list.add(new Bid("499", "2", "dp"));
        list.add(new Bid("660", "2", "dp"));
        list.add(new Bid("688", "2", "dp"));
        list.add(new Bid("778", "2", "dp"));
        list.add(new Bid("166", "3", "dp"));
        list.add(new Bid("229", "3", "dp"));
        list.add(new Bid("300", "3", "dp"));
        list.add(new Bid("337", "3", "dp"));
        list.add(new Bid("355", "3", "dp"));
        list.add(new Bid("445", "3", "dp"));
        list.add(new Bid("599", "3", "dp"));
        list.add(new Bid("779", "3", "dp"));
        list.add(new Bid("788", "3", "dp"));
        list.add(new Bid("112", "4", "dp"));
        list.add(new Bid("220", "4", "dp"));
        list.add(new Bid("266", "4", "dp"));
        list.add(new Bid("338", "4", "dp"));
        list.add(new Bid("400", "4", "dp"));
        list.add(new Bid("446", "4", "dp"));
        list.add(new Bid("455", "4", "dp"));
        list.add(new Bid("699", "4", "dp"));
        list.add(new Bid("770", "4", "dp"));
        list.add(new Bid("113", "5", "dp"));
        list.add(new Bid("122", "5", "dp"));
        list.add(new Bid("177", "5", "dp"));
        list.add(new Bid("339", "5", "dp"));
        list.add(new Bid("366", "5", "dp"));
        list.add(new Bid("447", "5", "dp"));
        list.add(new Bid("500", "5", "dp"));
        list.add(new Bid("799", "5", "dp"));
        list.add(new Bid("889", "5", "dp"));
        list.add(new Bid("114", "6", "dp"));
        list.add(new Bid("277", "6", "dp"));
        list.add(new Bid("330", "6", "dp"));
        list.add(new Bid("448", "6", "dp"));
        list.add(new Bid("466", "6", "dp"));
        list.add(new Bid("556", "6", "dp"));
        list.add(new Bid("600", "6", "dp"));
        list.add(new Bid("880", "6", "dp"));
        list.add(new Bid("899", "6", "dp"));
        list.add(new Bid("115", "7", "dp"));
        list.add(new Bid("133", "7", "dp"));
        list.add(new Bid("188", "7", "dp"));
        list.add(new Bid("223", "7", "dp"));
        list.add(new Bid("377", "7", "dp"));
        list.add(new Bid("449", "7", "dp"));
        list.add(new Bid("557", "7", "dp"));
        list.add(new Bid("566", "7", "dp"));
        list.add(new Bid("700", "7", "dp"));
        list.add(new Bid("116", "8", "dp"));
        list.add(new Bid("224", "8", "dp"));
        list.add(new Bid("233", "8", "dp"));
        list.add(new Bid("288", "8", "dp"));
        list.add(new Bid("440", "8", "dp"));
        list.add(new Bid("477", "8", "dp"));
        list.add(new Bid("558", "8", "dp"));
        list.add(new Bid("800", "8", "dp"));
        list.add(new Bid("990", "8", "dp"));
        list.add(new Bid("117", "9", "dp"));
        list.add(new Bid("144", "9", "dp"));
        list.add(new Bid("199", "9", "dp"));
        list.add(new Bid("225", "9", "dp"));
        list.add(new Bid("388", "9", "dp"));
        list.add(new Bid("559", "9", "dp"));
        list.add(new Bid("577", "9", "dp"));
        list.add(new Bid("667", "9", "dp"));
        list.add(new Bid("900", "9", "dp"));
        list.add(new Bid("118", "0", "dp"));
        list.add(new Bid("226", "0", "dp"));
        list.add(new Bid("244", "0", "dp"));
        list.add(new Bid("299", "0", "dp"));
        list.add(new Bid("334", "0", "dp"));
        list.add(new Bid("488", "0", "dp"));
        list.add(new Bid("550", "0", "dp"));
        list.add(new Bid("668", "0", "dp"));
        list.add(new Bid("677", "0", "dp"));
        selectDoublePanas(s, list);
    }

    /**
     * One number for each group 0 to 9, ten in all, typed tp.
     */
    private void loadTriplePanas(String s) {
        List list = new ArrayList();
        list.add(new Bid("777", "1", "tp"));
        list.add(new Bid("444", "2", "tp"));
        list.add(new Bid("111", "3", "tp"));
        list.add(new Bid("888", "4", "tp"));
        list.add(new Bid("555", "5", "tp"));
        list.add(new Bid("222", "6", "tp"));
        list.add(new Bid("999", "7", "tp"));
        list.add(new Bid("666", "8", "tp"));
        list.add(new Bid("333", "9", "tp"));
        list.add(new Bid("000", "0", "tp"));
        selectTriplePanas(s, list);
    }

    /**
     * Keeps the entries whose group equals the typed text, adding each as a new sp choice to the
     * choices list that loadChoices has just emptied. The list and its header are shown only when
     * something matched.
     */
    private void selectSinglePanas(String value, List<Bid> panas) {
        for (Bid pana : panas) {
            if (pana.getValue().equalsIgnoreCase(value)) {
                choices.add(new Bid(pana.getNumber(), "sp"));
            }
        }
        choiceAdapter = new NumberAdapter(this, choices, this);
        choiceList.setAdapter(choiceAdapter);
        int i = 8;
        choiceList.setVisibility(choices.size() > 0 ? 0 : 8);
        TextView textView = choiceHeader;
        if (choices.size() > 0) {
            i = 0;
        }
        textView.setVisibility(i);
    }

    /**
     * Same filter for dp entries. The list and its header are shown only when at least one
     * matched.
     */
    private void selectDoublePanas(String value, List<Bid> panas) {
        for (Bid pana : panas) {
            if (pana.getValue().equalsIgnoreCase(value)) {
                choices.add(new Bid(pana.getNumber(), "dp"));
            }
        }
        choiceAdapter = new NumberAdapter(this, choices, this);
        choiceList.setAdapter(choiceAdapter);
        int i = 8;
        choiceHeader.setVisibility(choices.size() > 0 ? 0 : 8);
        RecyclerView recyclerView = choiceList;
        if (choices.size() > 0) {
            i = 0;
        }
        recyclerView.setVisibility(i);
    }

    /**
     * Same filter for tp entries. It shows both views on a match and hides both otherwise.
     */
    private void selectTriplePanas(String value, List<Bid> panas) {
        for (Bid pana : panas) {
            if (pana.getValue().equalsIgnoreCase(value)) {
                choices.add(new Bid(pana.getNumber(), "tp"));
            }
        }
        choiceAdapter = new NumberAdapter(this, choices, this);
        choiceList.setAdapter(choiceAdapter);
        int i = 0;
        if (choices.size() > 0) {
            choiceList.setVisibility(0);
            choiceHeader.setVisibility(0);
            return;
        }
        choiceHeader.setVisibility(8);
        RecyclerView recyclerView = choiceList;
        if (choices.size() <= 0) {
            i = 8;
        }
        recyclerView.setVisibility(i);
    }

    /**
     * Replaces the whole bid list rather than appending, so a second Add discards rows from the
     * first. The value each choice reports through getValue becomes the bid number, with the typed
     * points as value and the session text as type. Choices for 1 and 3 with points 10 therefore
     * give two rows of 10 points each.
     */
    private void buildBidList(String points, String session) {
        bids = new ArrayList();
        bidAdapter = new BidAdapter2(this, bids, this);
        bidList.setAdapter(bidAdapter);
        for (Bid choice : choices) {
            String number = choice.getValue();
            bids.add(new Bid(number, points, session));
        }
        bidAdapter = new BidAdapter2(this, bids, this);
        bidList.setAdapter(bidAdapter);
        bidList.setVisibility(0);
        bidListLayout.setVisibility(0);
    }

    /**
     * Runs a GET on number_master.php. The caller passes sub_game already URL-encoded, as in
     * Single%20Digits. Each element's number field is appended to numbers as a BidNumber, and
     * elements without one are skipped.
     */
    private void fetchNumbers(String subgame) {
        refreshLayout.setRefreshing(true);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?sub_game=" + subgame, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray arg0) {
                for (int i = 0; i < arg0.length(); i++) {
                    try {
                        JSONObject jo = arg0.getJSONObject(i);
                        String number = jo.getString("number");
                        numbers.add(new BidNumber(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshLayout.setRefreshing(false);
                // For typeId 19, the parity choices are rebuilt from the fresh numbers using
                // whichever radio is selected at that moment.
                if (typeId.equalsIgnoreCase("19")) {
                    loadParityChoices(bidType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed fetch only stops the spinner; numbers stays as reset by the caller, so
                // the next parity load shows an empty list.
                refreshLayout.setRefreshing(false);
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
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
        RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Every fetched number must parse as an int, or parseInt throws. Numbers 0 to 9 with type odd
     * give 1, 3, 5, 7 and 9. Re-stringifying drops leading zeros, so 07 becomes 7. Any other type
     * leaves the list empty but visible.
     */
    private void loadParityChoices(String type) {
        choices = new ArrayList();
        if (type.equalsIgnoreCase("even")) {
            for (int m = 0; m < numbers.size(); m++) {
                int n = Integer.parseInt(((BidNumber) numbers.get(m)).getNumber());
                if (n % 2 == 0) {
                    choices.add(new Bid("" + n, "even"));
                }
            }
        } else if (type.equalsIgnoreCase("odd")) {
            for (int m2 = 0; m2 < numbers.size(); m2++) {
                int n2 = Integer.parseInt(((BidNumber) numbers.get(m2)).getNumber());
                if (n2 % 2 != 0) {
                    choices.add(new Bid("" + n2, "odd"));
                }
            }
        }
        choiceHeader.setVisibility(0);
        choiceList.setVisibility(0);
        choiceAdapter = new NumberAdapter(this, choices, this);
        choiceList.setAdapter(choiceAdapter);
    }

    // True when time2 lies after time1; unparsable input counts as false
    public static boolean isTimeAfter(String time1, String time2) {
        // Both arguments need the full yyyy-MM-dd HH:mm:ss form, using the device's default time
        // zone.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date2 = sdf.parse(time2);
            Date date1 = sdf.parse(time1);
            // Equal times give false, so at exactly gameTime the window counts as closed. With
            // time1 at 13:59:00 and time2 at 14:00:00 on the same day, the result is true.
            return date2.after(date1);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The alert cannot be dismissed by tapping outside it. Ok opens DataHome_golden, so the user
     * leaves the bidding screen instead of retrying.
     */
    private void showBidClosedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogTheme);
        builder.setTitle("App Alert!").setMessage("Bid Time Closed").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(GameStarlineStandard_golden.this, DataHome_golden.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
            }
        }).setCancelable(false).show();
    }
}
