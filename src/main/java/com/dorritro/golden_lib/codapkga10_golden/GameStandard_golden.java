/*
 * Lets a user stage and submit bids for one game, split into open and close sessions. Bids are
 * either single digits filtered by odd or even parity, or three-digit pana combinations matched to
 * a typed digit. onCreate reads the session and game extras, picks a layout from typeId and starts
 * the wallet and number loads. Radio taps rebuild selectedBids, Add Bid copies them with the
 * entered points into bidList, and Submit totals bidList, checks the wallet, asks for
 * confirmation, checks the server clock and posts the batch. A successful post sets a session flag
 * and restarts the activity, which then shows a toast and confetti.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.Bid;
import bidding.BidAdapter;
import bidding.BidNumber;
import bidding.BidRemovalListener;
import bidding.NumberAdapter;

import android.app.Activity;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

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
import api.ApiClient;
import util.AutoTimeWarningDialog;
import util.NetworkUtil;

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

/**
 * Implements BidRemovalListener so that each BidAdapter and NumberAdapter built here can receive
 * this activity and call back into onBidRemoved when a staged row is deleted.
 */
public class GameStandard_golden extends AppCompatActivity implements BidRemovalListener {

    TextView walletText,emptyText,dateText;
    TextView noInternetText;
    /**
     * Set by NetworkUtil.isConnected when the activity loads and on every swipe-to-refresh; it
     * decides whether the loads run or the no-internet text is shown instead.
     */
    boolean isOnline;
    Button addBidButton, submitButton;
    ProgressBar progressBar;
    // Activity-related data
    String gameId = "", gameTitle = "", typeId = "", typeTitle = "", typeIcon = "";
    SwipeRefreshLayout swipeRefresh;
    TextView balanceText;
    ImageView gameIcon;
    LinearLayout singlePanaLayout,openLayout, singleDigitsLayout, bidTypeLayout;
    LinearLayout panaLayout,bidListLayout;
    RadioButton singlePanaRadio, doublePanaRadio, triplePanaRadio;
    RadioButton oddRadio, evenRadio, openRadio, closeRadio;
    RecyclerView numberRecycler,bidListRecycler;
    NumberAdapter numberAdapter;
    BidAdapter bidListAdapter;
    EditText pointsEdit,digitsEdit;
    /**
     * Holds the parsed reply of the last multibid post; submitBid reads its error, bid_error and
     * msg keys.
     */
    JSONObject responseJson;
    JsonResponseParser responseParser;

    // User-related data
    String userId, fullName, userName, mobile, email, referralCode, profile,availableAmount = "";
    /**
     * Numeric copy of availableAmount. It changes only when the server value parses as a double,
     * and updateBalanceView hides the toolbar balance while it is exactly zero.
     */
    double walletBalance = 0;

    /**
     * Candidate bids for the current selection. filterByParity and refreshNumbers replace it with
     * a new list, and the three pana filters append to whatever list is current, so they depend on
     * refreshNumbers having replaced it first.
     */
    List selectedBids = new ArrayList<>();
    /**
     * Raw numbers from the number master service. fetchNumberMaster appends to it, so each caller
     * assigns a new list before fetching to avoid duplicates.
     */
    private ArrayList numberList = new ArrayList<>();

    /**
     * bidMode is "open" or "close" and picks openTime or closeTime for every window check. bidType
     * holds "odd" or "even" for single digits, or "sp", "dp" or "tp" for pana; refreshNumbers
     * branches on the pana values.
     */
    String  bidMode= "open", openTime = "", closeTime = "", bidType = "odd";
    /**
     * Pipe-separated batch built by showSummary through buildBidArray and sent as bid_array by
     * submitBid, so showSummary must run before the post.
     */
    String  bidArray = "";
    /**
     * Sum of staged points as text, such as "60.0", written by showSummary and parsed again by
     * showConfirmDialog.
     */
    String totalPoints = "";
    /**
     * Bids staged for submission. Every mode, parity or pana change replaces it with an empty
     * list, and renderBids rebuilds it from selectedBids on each Add Bid.
     */
    List bidList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiClient is initialised before any request below builds its headers through
        // ApiClient.getHeaders().
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.game_standard);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        addBidButton  = (Button) findViewById(R.id.addBidButton);
        walletText  = (TextView) findViewById(R.id.walletText);

        // User fields come from the teraSession preferences; a missing key yields an empty string,
        // so userId can be "" and is still sent as-is in the wallet and bid posts.
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", 0);
        userId = sharedPreferences.getString("uId", "");
        fullName = sharedPreferences.getString("uFullName", "");
        userName = sharedPreferences.getString("uUserName", "");
        mobile = sharedPreferences.getString("uMobile", "");
        email = sharedPreferences.getString("uEmail", "");
        referralCode = sharedPreferences.getString("uRCode", "");
        profile = sharedPreferences.getString("uProfile", "");
        // When extras exist, each game field takes its extra. Otherwise the empty-string defaults
        // remain, so typeId matches neither layout branch and the empty typeIcon hides the icon.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }
        // The uiexploid flag is written as "biddone" by submitBid just before it restarts this
        // activity. Finding it non-empty here means the previous instance posted successfully, so
        // it is cleared first, so the celebration shows only once, and then the toast and confetti
        // run.
        if(!sharedPreferences.getString("uiexploid","").isEmpty())
        {
            SharedPreferences.Editor edt2;
            edt2 = sharedPreferences.edit();
            edt2.putString("uiexploid","");
            edt2.apply();
            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();

            KonfettiView konfettiView = (KonfettiView) findViewById(R.id.konfettiView);


            konfettiView.setVisibility(View.VISIBLE);

            // Confetti in three colours, squares and circles, fired in every direction from a
            // strip just above the top edge, fading within 1000 ms, streamed at 300 particles per
            // second for 3000 ms.
            konfettiView.build().addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0, 359).setSpeed(1f,5f).setFadeOutEnabled(true).setTimeToLive(1000).addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE)
                    .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f)).setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f).streamFor(300, 3000L);

        }
        TextView gameTxt = (TextView) findViewById(R.id.gameTitleText);
        gameTxt.setText(gameTitle);
        gameTxt.setSelected(true);  // enables marquee
        // Only typeId "2" and "11" are handled on this screen. Their titles are fixed here,
        // replacing the typeTitle extra, and later sent to the server as sub_game.
        if (typeId.equalsIgnoreCase("2")) {
            typeTitle = "Single Digits";
        } else if (typeId.equalsIgnoreCase("11")) {
            typeTitle = "Single Pana";
        }

        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Display-only date for dateText; the window checks use the yyyy-MM-dd form from
        // currentDate instead.
        SimpleDateFormat dateFormatCurrent = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String currentDate = dateFormatCurrent.format(date);
        emptyText = (TextView) findViewById(R.id.emptyText);
        dateText = (TextView) findViewById(R.id.dateText);
        dateText.setText(currentDate);
        gameIcon = (ImageView) findViewById(R.id.gameIcon);
        openLayout = (LinearLayout) findViewById(R.id.openLayout);
        singleDigitsLayout = (LinearLayout) findViewById(R.id.singleDigitsLayout);
        oddRadio = (RadioButton) findViewById(R.id.oddRadio);
        evenRadio = (RadioButton) findViewById(R.id.evenRadio);
        bidTypeLayout = (LinearLayout) findViewById(R.id.bidTypeLayout);
        openRadio = (RadioButton) findViewById(R.id.openRadio);
        closeRadio = (RadioButton) findViewById(R.id.closeRadio);
        singlePanaLayout = (LinearLayout) findViewById(R.id.singlePanaLayout);
        singlePanaRadio = (RadioButton) findViewById(R.id.singlePanaRadio);
        doublePanaRadio = (RadioButton) findViewById(R.id.doublePanaRadio);
        triplePanaRadio = (RadioButton) findViewById(R.id.triplePanaRadio);
        bidListLayout = (LinearLayout) findViewById(R.id.bidListLayout);
        bidListRecycler = (RecyclerView) findViewById(R.id.bidListRecycler);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        bidList = new ArrayList<>();
        bidListAdapter = new BidAdapter(this, bidList,this);
        bidListRecycler.setAdapter(numberAdapter);
        // typeIcon carries a drawable resource id as a decimal string, so it must parse as an int
        // before it is used as an image resource.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else
            gameIcon.setVisibility(View.GONE);

        // Switching session discards the staged list, because every staged Bid carries the mode it
        // was added under. updateBidButtons then re-evaluates the window for the new mode;
        // selectedBids is kept, so the same numbers can be added again under the other session.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                bidMode = "open";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
            }
        });

        // Mirror of the open handler for the close session; the window check now uses closeTime.
        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                bidMode = "close";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
            }
        });

        // Add listeners
        oddRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oddRadio.setChecked(true);
                evenRadio.setChecked(false);
                bidType = "odd";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
                filterByParity(bidType);
            }
        });

        // Same as the odd handler with bidType "even"; for numbers 0 to 9 the grid becomes 0, 2,
        // 4, 6 and 8.
        evenRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oddRadio.setChecked(false);
                evenRadio.setChecked(true);
                bidType = "even";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
                filterByParity(bidType);
            }
        });

        // bidType and typeTitle switch to single pana even when no digit is entered. In that case
        // the radio is unchecked again and only a toast appears, and the next radio tap or Add Bid
        // works with the previous selectedBids.
        singlePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singlePanaRadio.setChecked(true);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(false);
                bidType = "sp";
                typeTitle = "Single Pana";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
                if (digitsEdit.getText().toString().trim().isEmpty()) {
                    singlePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    refreshNumbers();
                }
            }
        });

        // Double pana variant of the handler above; with a digit entered, refreshNumbers loads the
        // dp table.
        doublePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(true);
                triplePanaRadio.setChecked(false);
                bidType = "dp";
                typeTitle = "Double Pana";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
                if (digitsEdit.getText().toString().trim().isEmpty()) {
                    doublePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    refreshNumbers();
                }
            }
        });

        // Triple pana variant; with a digit entered, refreshNumbers loads the tp table, which has
        // one combination per digit.
        triplePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(true);
                bidType = "tp";
                typeTitle = "Triple Pana";
                bidList = new ArrayList<>();
                bidListAdapter = new BidAdapter(GameStandard_golden.this, bidList,GameStandard_golden.this);
                bidListRecycler.setAdapter(bidListAdapter);

                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                updateBidButtons();
                if (digitsEdit.getText().toString().trim().isEmpty()) {
                    triplePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    refreshNumbers();
                }
            }
        });


        submitButton  = (Button) findViewById(R.id.submitButton);
        progressBar  = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        noInternetText = findViewById(R.id.noInternetText);
        swipeRefresh.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN
        );

        numberRecycler = (RecyclerView) findViewById(R.id.numberRecycler);
        // A flexbox row layout lets the number chips wrap onto as many lines as needed instead of
        // scrolling in a single row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.CENTER);
        numberRecycler.setLayoutManager(layoutManager);
        selectedBids = new ArrayList<>();

        panaLayout = (LinearLayout) findViewById(R.id.panaLayout);
        pointsEdit = (EditText) findViewById(R.id.pointsEdit);
        digitsEdit = (EditText) findViewById(R.id.digitsEdit);

        // Returning false lets the EditText still handle the touch normally, so it gains focus and
        // places the cursor, while showKeyboard also requests the soft keyboard.
        pointsEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsEdit);
                return false;
            }
        });
        digitsEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(digitsEdit);
                return false;
            }
        });
        // A swipe repeats the load sequence. The spinner is stopped by the wallet or number-master
        // callbacks, or directly when offline.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Check internet connection again when user swipes
                isOnline = NetworkUtil.isConnected(getBaseContext());

                if (!isOnline) {
                    noInternetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false); // Stop refreshing spinner
                } else {
                    noInternetText.setVisibility(View.GONE);
                    updateBidButtons();
                    fetchWalletBalance(userId);
                    // The layout switch is repeated on refresh: typeId "2" shows the number grid
                    // and the parity radios, and "11" shows the digit entry and the pana radios.
                    // Any other typeId leaves the layout as inflated.
                    if (typeId.equalsIgnoreCase("2") || typeId.equalsIgnoreCase("11")) {

                        if (typeId.equalsIgnoreCase("2")) {
                            numberRecycler.setVisibility(View.VISIBLE);

                            openLayout.setVisibility(View.VISIBLE);
                            panaLayout.setVisibility(View.GONE);

                            singleDigitsLayout.setVisibility(View.VISIBLE);
                            singlePanaLayout.setVisibility(View.GONE);

                        } else if (typeId.equalsIgnoreCase("11")) {
                            openLayout.setVisibility(View.VISIBLE);

                            numberRecycler.setVisibility(View.GONE);
                            panaLayout.setVisibility(View.VISIBLE);

                            singleDigitsLayout.setVisibility(View.GONE);
                            singlePanaLayout.setVisibility(View.VISIBLE);


                        }
                    }

                    // Reload number list
                    if (typeId.equalsIgnoreCase("2")) {
                        // A new list is assigned before fetching because fetchNumberMaster
                        // appends; without it, each refresh would duplicate every number in the
                        // grid.
                        numberList = new ArrayList<>();
                        fetchNumberMaster("Single%20Digits");

                    } else if (typeId.equalsIgnoreCase("11")) {
                        // Pana games fetch nothing here. Their combinations come from the built-in
                        // tables when a pana radio is tapped.
                        numberList = new ArrayList<>();
                    }
                }
            }
        });


        // Check Internet Connectivity on Activity Load
        isOnline = NetworkUtil.isConnected(getBaseContext());
        // The first load happens only with a connection; offline, only the message is shown until
        // the user swipes.
        if (!isOnline) {
            // No Internet - show error and stop loading
            noInternetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            // Internet available - proceed
            noInternetText.setVisibility(View.GONE);
            // Start loading

            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    updateBidButtons();
                    fetchWalletBalance(userId);
                    swipeRefresh.setRefreshing(true);
                    if (typeId.equalsIgnoreCase("2") || typeId.equalsIgnoreCase("11")) {

                        if (typeId.equalsIgnoreCase("2")) {
                            numberRecycler.setVisibility(View.VISIBLE);

                            openLayout.setVisibility(View.VISIBLE);
                            panaLayout.setVisibility(View.GONE);

                            singleDigitsLayout.setVisibility(View.VISIBLE);
                            singlePanaLayout.setVisibility(View.GONE);

                        } else if (typeId.equalsIgnoreCase("11")) {
                            openLayout.setVisibility(View.VISIBLE);

                            numberRecycler.setVisibility(View.GONE);
                            panaLayout.setVisibility(View.VISIBLE);

                            singleDigitsLayout.setVisibility(View.GONE);
                            singlePanaLayout.setVisibility(View.VISIBLE);


                        }
                    }

                    // Reload number list
                    if (typeId.equalsIgnoreCase("2")) {
                        numberList = new ArrayList<>();
                        fetchNumberMaster("Single%20Digits");

                    } else if (typeId.equalsIgnoreCase("11")) {
                        numberList = new ArrayList<>();
                    }
                }
            });
        }

        // Add Bid is checked against the device clock. With openTime "15:30:00", a clock of
        // 14:10:05 on the same day gives isAfterTime true and validateBid runs; at 15:31:00 the
        // toast appears instead. A mode other than open or close does nothing.
        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bidMode.equalsIgnoreCase("open")) {
                    String currentTime = currentDateTime();
                    String gameDateTime = currentDate() + " " + openTime;

                    if (isAfterTime(currentTime, gameDateTime)) {
                        validateBid();
                    } else {
                        Toast.makeText(GameStandard_golden.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (bidMode.equalsIgnoreCase("close")) {
                    String currentTime = currentDateTime();
                    String gameDateTime = currentDate() + " " + closeTime;

                    if (isAfterTime(currentTime, gameDateTime)) {
                        validateBid();
                    } else {
                        Toast.makeText(GameStandard_golden.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Submit applies the same device-clock window check before showSummary, and
        // verifyBiddingTime repeats the check with the server clock just before posting.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bidMode.equalsIgnoreCase("open")) {
                    String currentTime = currentDateTime();
                    String gameDateTime = currentDate() + " " + openTime;

                    if (isAfterTime(currentTime, gameDateTime)) {
                        showSummary();

                    } else {
                        Toast.makeText(GameStandard_golden.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (bidMode.equalsIgnoreCase("close")) {
                    String currentTime = currentDateTime();
                    String gameDateTime = currentDate() + " " + closeTime;

                    if (isAfterTime(currentTime, gameDateTime)) {
                        showSummary();
                    } else {
                        Toast.makeText(GameStandard_golden.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * The menu creates balanceText, so updateBalanceView has nothing to update until this runs;
     * its null check covers wallet replies that arrive earlier.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu layout
        getMenuInflater().inflate(R.menu.balance_menu, menu);

        // Get the "balance" item from menu
        final MenuItem balanceItem = menu.findItem(R.id.balanceItem);

        // Hide it
        balanceItem.setVisible(false);

        // Get actionView (custom layout)
        View actionView = balanceItem.getActionView();

        // Get TextView from actionView
        balanceText = actionView.findViewById(R.id.balanceText);

        // Update balance text
        updateBalanceView();

        // Make action view clickable
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action view consumes its own clicks, so taps are forwarded by hand. The
                // balance item is not android.R.id.home, so only the superclass handles it.
                GameStandard_golden.this.onOptionsItemSelected(balanceItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back arrow (home) click
        if (item.getItemId() == android.R.id.home) {
            // The home arrow opens GameType1_golden with the game extras instead of finishing.
            // Then super is still called and returns its own result.
            Intent intent = new Intent(GameStandard_golden.this, GameType1_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", openTime);
            intent.putExtra("gameClose", closeTime);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back always opens GameType1_golden with the
        // game's id, title and times, replacing the default back handling.
        Intent intent = new Intent(GameStandard_golden.this, GameType1_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", openTime);
        intent.putExtra("gameClose", closeTime);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relevant because every bidding-window check outside verifyBiddingTime compares against
        // the device clock; when automatic time is off, a warning dialog is shown on each resume.
        boolean isAutoTimeValue = true;
        try {
            // AUTO_TIME is 1 when network-provided time is on and 0 when it is off. If the setting
            // is missing, the exception is swallowed and no warning appears.
            int autoTimeEnabled = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);
            isAutoTimeValue = (autoTimeEnabled == 0) ? false : true;

            if(!isAutoTimeValue)
            {
                new AutoTimeWarningDialog(GameStandard_golden.this);

            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
    /**
     * Posts type=wallet and user_id and reads avail_amount from the JSON reply. The result feeds
     * walletText, walletBalance and the toolbar balance, and availableAmount is later used by
     * showSummary's sufficiency check.
     */
    private void fetchWalletBalance(final String userId) {
        final String requestUrl = getString(R.string.base_url) + "api/check_avail_amount.php";


        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("avail_amount")) {
                                availableAmount = jsonObject.getString("avail_amount");

                                // A JSON null or the text "null" becomes "". Parsing then fails,
                                // so walletBalance and walletText keep their previous values while
                                // availableAmount is still overwritten.
                                if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                                    availableAmount = "";
                                }
                                try {
                                    walletBalance = Double.parseDouble(availableAmount);
                                    walletText.setText("Balance : ₹"+ formatAmount(walletBalance));
                                } catch (NumberFormatException ignored) {
                                }

                                // The spinner is stopped here only when avail_amount is present; a
                                // reply without that key leaves it running unless another request
                                // stops it.
                                swipeRefresh.setRefreshing(false);
                                updateBalanceView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);

                    }
                }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };
        // Volley calls retry() after a failure to ask whether to try again. Throwing the error
        // ends the request at once, so the large retry count is never used and each request is
        // sent once. The timeout is in milliseconds.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueues.get(getBaseContext()).add(stringRequest);
    }
    /**
     * Hides the toolbar balance when walletBalance is exactly zero and otherwise shows it
     * formatted. The visibility is changed only when it differs.
     */
    private void updateBalanceView() {
        if (balanceText != null) {
            if (walletBalance == 0) {
                if (balanceText.getVisibility() != View.GONE) {
                    balanceText.setVisibility(View.GONE);
                }
            } else {
                balanceText.setText(formatAmount(walletBalance));
                if (balanceText.getVisibility() != View.VISIBLE) {
                    balanceText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * The fraction is dropped first by longValue, so 1234.9 becomes 1234. DecimalFormat uses only
     * the last grouping interval of the pattern, so digits are grouped in threes: 1234567 formats
     * as "1,234,567" with the default locale's separator.
     */
    public static String formatAmount(Number amount) {
        long amountLong = amount.longValue();
        DecimalFormat numberFormatter = new DecimalFormat("#,##,###");
        return numberFormatter.format(amountLong);
    }

    /**
     * Always keeps one decimal with US symbols, so 250 gives "250.0" and 99.96 gives "100.0";
     * digits before the point are not grouped.
     */
    public String formatPoints(double amount) {
        String _retval = "";
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", otherSymbols);
            _retval = df.format(amount);
        } catch (NumberFormatException e) {

            _retval = "" + amount;
        }
        return _retval;
    }

    /**
     * selectedBids is replaced, not appended to, so only numbers of the chosen parity remain. Each
     * value() is expected to parse as an int; for numbers 0 to 9, "odd" yields 1, 3, 5, 7 and 9.
     * Any type other than even or odd leaves the grid empty.
     */
    private void filterByParity(String type) {

        selectedBids = new ArrayList<>();
        if (type.equalsIgnoreCase("even")) {

            for (BidNumber bidNumber : (ArrayList<BidNumber>) numberList) {
                int num = Integer.parseInt(bidNumber.value());

                if (num % 2 == 0) {
                    selectedBids.add(new Bid(num + "", "even"));
                }
            }
        } else if (type.equalsIgnoreCase("odd")) {
            for (BidNumber bidNumber : (ArrayList<BidNumber>) numberList) {
                int num = Integer.parseInt(bidNumber.value());
                if (num % 2 != 0) {
                    selectedBids.add(new Bid(num + "", "odd"));
                }
            }
        }
        // The grid is shown even when no number matched, with a new adapter over the fresh list so
        // the old selection disappears.
        emptyText.setVisibility(View.VISIBLE);
        numberRecycler.setVisibility(View.VISIBLE);

        // Update adapter
        numberAdapter = new NumberAdapter(this, selectedBids,this);
        numberRecycler.setAdapter(numberAdapter);
    }

    /**
     * Appends every table entry whose value() equals the typed digit, ignoring case, as an "sp"
     * bid, then rebinds the grid. It shows the grid only when at least one entry matched, so a
     * digit such as "12" hides it.
     */
    private void filterSinglePanaList(String digitsFilter, List combinations) {
        for (Bid number : (List<Bid>) combinations) {
            if (number.value().equalsIgnoreCase(digitsFilter)) {
                selectedBids.add(new Bid(number.number(), "sp"));
            }
        }
        numberAdapter = new NumberAdapter(this, selectedBids,this);
        numberRecycler.setAdapter(numberAdapter);
        if(selectedBids.size() > 0)
        {
            numberRecycler.setVisibility(View.VISIBLE);

            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            numberRecycler.setVisibility(View.GONE);

            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Same matching as the single pana filter over the double pana table, tagging each kept bid
     * "dp".
     */
    private void filterDoublePanaList(String digitsFilter, List combinations) {
        for (Bid number : (List<Bid>) combinations) {
            if (number.value().equalsIgnoreCase(digitsFilter)) {
                selectedBids.add(new Bid(number.number(), "dp"));
            }
        }
        numberAdapter = new NumberAdapter(this, selectedBids,this);
        numberRecycler.setAdapter(numberAdapter);
        if(selectedBids.size() > 0)
        {
            emptyText.setVisibility(View.VISIBLE);

            numberRecycler.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setVisibility(View.GONE);

            numberRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Same matching over the triple pana table, tagging each kept bid "tp"; a single digit matches
     * exactly one entry.
     */
    private void filterTriplePanaList(String digitsFilter, List combinations) {
        for (Bid number : (List<Bid>) combinations) {
            if (number.value().equalsIgnoreCase(digitsFilter)) {
                selectedBids.add(new Bid(number.number(), "tp"));
            }
        }
        numberAdapter = new NumberAdapter(this, selectedBids,this);
        numberRecycler.setAdapter(numberAdapter);
        if(selectedBids.size() > 0)
        {
            numberRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);

        }
        else {
            emptyText.setVisibility(View.GONE);

            numberRecycler.setVisibility(View.GONE);
        }
    }



    /**
     * Loads the number list for a sub game with a GET and shows the spinner until the reply or an
     * error arrives.
     */
    private void fetchNumberMaster(String type) {
        // Show refresh spinner at beginning
        swipeRefresh.setRefreshing(true);

        // type is placed into the query string as given, so callers pass it already URL-encoded,
        // as in "Single%20Digits".
        final String requestUrl = getString(R.string.base_url) + "api/number_master.php?sub_game=" + type;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element's "number" string becomes a BidNumber; an element without
                        // that key is logged and skipped, and the rest still load.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String value = jsonObject.getString("number");
                                numberList.add(new BidNumber(value));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        swipeRefresh.setRefreshing(false);
                        // Only digit games apply the current parity once the list has arrived;
                        // bidType starts as "odd", so odd numbers show first.
                        if (typeId.equalsIgnoreCase("2")) {
                            filterByParity(bidType);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hide refresh spinner on error too
                        swipeRefresh.setRefreshing(false);
                    }
                });

        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000; // 50 seconds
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

        RequestQueues.get(GameStandard_golden.this).add(jsonArrayRequest);
    }



    /**
     * Single pana table: three distinct digits paired with the last digit of their sum, e.g. 1+2+8
     * = 11 gives "1" and 6+7+8 = 21 gives "1". The list is rebuilt on each call and passed to
     * filterSinglePanaList.
     */
    private void loadSinglePanaNumbers(String digitsFilter) {
        List combinations = new ArrayList<>();
        combinations.add(new Bid("128", "1", "sp"));
        combinations.add(new Bid("137", "1", "sp"));
        combinations.add(new Bid("146", "1", "sp"));
        combinations.add(new Bid("236", "1", "sp"));
        combinations.add(new Bid("245", "1", "sp"));
        combinations.add(new Bid("290", "1", "sp"));
        combinations.add(new Bid("380", "1", "sp"));
        combinations.add(new Bid("470", "1", "sp"));
        combinations.add(new Bid("489", "1", "sp"));
        combinations.add(new Bid("560", "1", "sp"));
        combinations.add(new Bid("579", "1", "sp"));
        combinations.add(new Bid("678", "1", "sp"));

        combinations.add(new Bid("129", "2", "sp"));
        combinations.add(new Bid("138", "2", "sp"));
        combinations.add(new Bid("147", "2", "sp"));
        combinations.add(new Bid("156", "2", "sp"));
        combinations.add(new Bid("237", "2", "sp"));
        combinations.add(new Bid("246", "2", "sp"));
        combinations.add(new Bid("345", "2", "sp"));
        combinations.add(new Bid("390", "2", "sp"));
        combinations.add(new Bid("480", "2", "sp"));
        combinations.add(new Bid("570", "2", "sp"));
        combinations.add(new Bid("589", "2", "sp"));
        combinations.add(new Bid("679", "2", "sp"));


        combinations.add(new Bid("120", "3", "sp"));
        combinations.add(new Bid("139", "3", "sp"));
        combinations.add(new Bid("148", "3", "sp"));
        combinations.add(new Bid("157", "3", "sp"));
        combinations.add(new Bid("238", "3", "sp"));
        combinations.add(new Bid("247", "3", "sp"));
        combinations.add(new Bid("256", "3", "sp"));
        combinations.add(new Bid("346", "3", "sp"));
        combinations.add(new Bid("490", "3", "sp"));
        combinations.add(new Bid("580", "3", "sp"));
        combinations.add(new Bid("670", "3", "sp"));
        combinations.add(new Bid("689", "3", "sp"));

        combinations.add(new Bid("130", "4", "sp"));
        combinations.add(new Bid("149", "4", "sp"));
        combinations.add(new Bid("158", "4", "sp"));
        combinations.add(new Bid("167", "4", "sp"));
        combinations.add(new Bid("239", "4", "sp"));
        combinations.add(new Bid("248", "4", "sp"));
        combinations.add(new Bid("257", "4", "sp"));
        combinations.add(new Bid("347", "4", "sp"));
        combinations.add(new Bid("356", "4", "sp"));
        combinations.add(new Bid("590", "4", "sp"));
        combinations.add(new Bid("680", "4", "sp"));
        combinations.add(new Bid("789", "4", "sp"));


        combinations.add(new Bid("140", "5", "sp"));
        combinations.add(new Bid("159", "5", "sp"));
        combinations.add(new Bid("168", "5", "sp"));
        combinations.add(new Bid("230", "5", "sp"));
        combinations.add(new Bid("249", "5", "sp"));
        combinations.add(new Bid("258", "5", "sp"));
        combinations.add(new Bid("267", "5", "sp"));
        combinations.add(new Bid("348", "5", "sp"));
        combinations.add(new Bid("357", "5", "sp"));
        combinations.add(new Bid("456", "5", "sp"));
        combinations.add(new Bid("690", "5", "sp"));
        combinations.add(new Bid("780", "5", "sp"));


        combinations.add(new Bid("123", "6", "sp"));
        combinations.add(new Bid("150", "6", "sp"));
        combinations.add(new Bid("169", "6", "sp"));
        combinations.add(new Bid("178", "6", "sp"));
        combinations.add(new Bid("240", "6", "sp"));
        combinations.add(new Bid("259", "6", "sp"));
        combinations.add(new Bid("268", "6", "sp"));
        combinations.add(new Bid("349", "6", "sp"));
        combinations.add(new Bid("358", "6", "sp"));
        combinations.add(new Bid("367", "6", "sp"));
        combinations.add(new Bid("457", "6", "sp"));
        combinations.add(new Bid("790", "6", "sp"));


        combinations.add(new Bid("124", "7", "sp"));
        combinations.add(new Bid("160", "7", "sp"));
        combinations.add(new Bid("179", "7", "sp"));
        combinations.add(new Bid("250", "7", "sp"));
        combinations.add(new Bid("269", "7", "sp"));
        combinations.add(new Bid("278", "7", "sp"));
        combinations.add(new Bid("340", "7", "sp"));
        combinations.add(new Bid("359", "7", "sp"));
        combinations.add(new Bid("368", "7", "sp"));
        combinations.add(new Bid("458", "7", "sp"));
        combinations.add(new Bid("467", "7", "sp"));
        combinations.add(new Bid("890", "7", "sp"));

        combinations.add(new Bid("125", "8", "sp"));
        combinations.add(new Bid("134", "8", "sp"));
        combinations.add(new Bid("170", "8", "sp"));
        combinations.add(new Bid("189", "8", "sp"));
        combinations.add(new Bid("260", "8", "sp"));
        combinations.add(new Bid("279", "8", "sp"));
        combinations.add(new Bid("350", "8", "sp"));
        combinations.add(new Bid("369", "8", "sp"));
        combinations.add(new Bid("378", "8", "sp"));
        combinations.add(new Bid("459", "8", "sp"));
        combinations.add(new Bid("468", "8", "sp"));
        combinations.add(new Bid("567", "8", "sp"));



        combinations.add(new Bid("126", "9", "sp"));
        combinations.add(new Bid("135", "9", "sp"));
        combinations.add(new Bid("180", "9", "sp"));
        combinations.add(new Bid("234", "9", "sp"));
        combinations.add(new Bid("270", "9", "sp"));
        combinations.add(new Bid("289", "9", "sp"));
        combinations.add(new Bid("360", "9", "sp"));
        combinations.add(new Bid("379", "9", "sp"));
        combinations.add(new Bid("450", "9", "sp"));
        combinations.add(new Bid("469", "9", "sp"));
        combinations.add(new Bid("478", "9", "sp"));
        combinations.add(new Bid("568", "9", "sp"));


        combinations.add(new Bid("127", "0", "sp"));
        combinations.add(new Bid("136", "0", "sp"));
        combinations.add(new Bid("145", "0", "sp"));
        combinations.add(new Bid("190", "0", "sp"));
        combinations.add(new Bid("235", "0", "sp"));
        combinations.add(new Bid("280", "0", "sp"));
        combinations.add(new Bid("370", "0", "sp"));
        combinations.add(new Bid("389", "0", "sp"));
        combinations.add(new Bid("460", "0", "sp"));
        combinations.add(new Bid("479", "0", "sp"));
        combinations.add(new Bid("569", "0", "sp"));
        combinations.add(new Bid("578", "0", "sp"));

        filterSinglePanaList(digitsFilter, combinations);
    }

    /**
     * Triple pana table: one repeated-digit entry per sum digit, e.g. 7+7+7 = 21 gives "1" and
     * 0+0+0 gives "0".
     */
    private void loadTriplePanaNumbers(String digitsFilter) {
        List combinations = new ArrayList<>();
        combinations.add(new Bid("777", "1", "tp"));
        combinations.add(new Bid("444", "2", "tp"));
        combinations.add(new Bid("111", "3", "tp"));
        combinations.add(new Bid("888", "4", "tp"));
        combinations.add(new Bid("555", "5", "tp"));
        combinations.add(new Bid("222", "6", "tp"));
        combinations.add(new Bid("999", "7", "tp"));
        combinations.add(new Bid("666", "8", "tp"));
        combinations.add(new Bid("333", "9", "tp"));
        combinations.add(new Bid("000", "0", "tp"));

        filterTriplePanaList(digitsFilter, combinations);
    }

    /**
     * Double pana table: three digits with one repeated, paired with the last digit of their sum,
     * e.g. 1+1+9 = 11 gives "1" and 9+9+0 = 18 gives "8".
     */
    private void loadDoublePanaNumbers(String digitsFilter) {
        List combinations = new ArrayList<>();

        combinations.add(new Bid("100", "1", "dp"));
        combinations.add(new Bid("119", "1", "dp"));
        combinations.add(new Bid("155", "1", "dp"));
        combinations.add(new Bid("227", "1", "dp"));
        combinations.add(new Bid("335", "1", "dp"));
        combinations.add(new Bid("344", "1", "dp"));
        combinations.add(new Bid("399", "1", "dp"));
        combinations.add(new Bid("588", "1", "dp"));
        combinations.add(new Bid("669", "1", "dp"));

        combinations.add(new Bid("110", "2", "dp"));
        combinations.add(new Bid("200", "2", "dp"));
        combinations.add(new Bid("228", "2", "dp"));
        combinations.add(new Bid("255", "2", "dp"));
        combinations.add(new Bid("336", "2", "dp"));
        combinations.add(new Bid("499", "2", "dp"));
        combinations.add(new Bid("660", "2", "dp"));
        combinations.add(new Bid("688", "2", "dp"));
        combinations.add(new Bid("778", "2", "dp"));


        // Digit 3
        combinations.add(new Bid("166", "3", "dp"));
        combinations.add(new Bid("229", "3", "dp"));
        combinations.add(new Bid("300", "3", "dp"));
        combinations.add(new Bid("337", "3", "dp"));
        combinations.add(new Bid("355", "3", "dp"));
        combinations.add(new Bid("445", "3", "dp"));
        combinations.add(new Bid("599", "3", "dp"));
        combinations.add(new Bid("779", "3", "dp"));
        combinations.add(new Bid("788", "3", "dp"));



        // Digit 4
        combinations.add(new Bid("112", "4", "dp"));
        combinations.add(new Bid("220", "4", "dp"));
        combinations.add(new Bid("266", "4", "dp"));
        combinations.add(new Bid("338", "4", "dp"));
        combinations.add(new Bid("400", "4", "dp"));
        combinations.add(new Bid("446", "4", "dp"));
        combinations.add(new Bid("455", "4", "dp"));
        combinations.add(new Bid("699", "4", "dp"));
        combinations.add(new Bid("770", "4", "dp"));


        // Digit 5
        combinations.add(new Bid("113", "5", "dp"));
        combinations.add(new Bid("122", "5", "dp"));
        combinations.add(new Bid("177", "5", "dp"));
        combinations.add(new Bid("339", "5", "dp"));
        combinations.add(new Bid("366", "5", "dp"));
        combinations.add(new Bid("447", "5", "dp"));
        combinations.add(new Bid("500", "5", "dp"));
        combinations.add(new Bid("799", "5", "dp"));
        combinations.add(new Bid("889", "5", "dp"));



        // Digit 6
        combinations.add(new Bid("114", "6", "dp"));
        combinations.add(new Bid("277", "6", "dp"));
        combinations.add(new Bid("330", "6", "dp"));
        combinations.add(new Bid("448", "6", "dp"));
        combinations.add(new Bid("466", "6", "dp"));
        combinations.add(new Bid("556", "6", "dp"));
        combinations.add(new Bid("600", "6", "dp"));
        combinations.add(new Bid("880", "6", "dp"));
        combinations.add(new Bid("899", "6", "dp"));


        combinations.add(new Bid("115", "7", "dp"));
        combinations.add(new Bid("133", "7", "dp"));
        combinations.add(new Bid("188", "7", "dp"));
        combinations.add(new Bid("223", "7", "dp"));
        combinations.add(new Bid("377", "7", "dp"));
        combinations.add(new Bid("449", "7", "dp"));
        combinations.add(new Bid("557", "7", "dp"));
        combinations.add(new Bid("566", "7", "dp"));
        combinations.add(new Bid("700", "7", "dp"));

        combinations.add(new Bid("116", "8", "dp"));
        combinations.add(new Bid("224", "8", "dp"));
        combinations.add(new Bid("233", "8", "dp"));
        combinations.add(new Bid("288", "8", "dp"));
        combinations.add(new Bid("440", "8", "dp"));
        combinations.add(new Bid("477", "8", "dp"));
        combinations.add(new Bid("558", "8", "dp"));
        combinations.add(new Bid("800", "8", "dp"));
        combinations.add(new Bid("990", "8", "dp"));



        combinations.add(new Bid("117", "9", "dp"));
        combinations.add(new Bid("144", "9", "dp"));
        combinations.add(new Bid("199", "9", "dp"));
        combinations.add(new Bid("225", "9", "dp"));
        combinations.add(new Bid("388", "9", "dp"));
        combinations.add(new Bid("559", "9", "dp"));
        combinations.add(new Bid("577", "9", "dp"));
        combinations.add(new Bid("667", "9", "dp"));
        combinations.add(new Bid("900", "9", "dp"));



        combinations.add(new Bid("118", "0", "dp"));
        combinations.add(new Bid("226", "0", "dp"));
        combinations.add(new Bid("244", "0", "dp"));
        combinations.add(new Bid("299", "0", "dp"));
        combinations.add(new Bid("334", "0", "dp"));
        combinations.add(new Bid("488", "0", "dp"));
        combinations.add(new Bid("550", "0", "dp"));
        combinations.add(new Bid("668", "0", "dp"));
        combinations.add(new Bid("677", "0", "dp"));


        filterDoublePanaList(digitsFilter, combinations);
    }

    /**
     * Checks that numbers are selected and that the entered points reach the organisation minimum,
     * then stages them after a one-second progress dialog. The mode and points text are captured
     * now, so the delayed renderBids uses the values from the moment of the tap.
     */
    private void validateBid() {

        SharedPreferences preferences = getSharedPreferences("orgDetails",0);

        // The minimum defaults to "10" when orgDetails has no point_minimum. If it does not parse,
        // the minimum becomes 0 and any points pass.
        String minPoints = preferences.getString("point_minimum","10");
        String mode = bidMode;
        String pointsStr = pointsEdit.getText().toString().trim();
        double points = 0;
        try {
            points = Double.parseDouble(pointsStr);
        } catch (NumberFormatException e) {
        }
        // The points apply to each bid, so the check compares the per-bid points with the minimum.
        // Empty or non-numeric input becomes 0, which fails against the default of 10.
        double totalAmt = 1*points;
        double minPointsDouble = 0;
        try {
            minPointsDouble = Double.parseDouble(minPoints);
        } catch (NumberFormatException e) {
        }

        // An empty selection is reported before the points, so with nothing selected the points
        // are never checked.
        if (selectedBids.size() == 0) {
            Toast.makeText(this, "Select Bid Type", Toast.LENGTH_SHORT).show();
            return;
        } else if (totalAmt < minPointsDouble) {
            Toast.makeText(this, "Points should be greater than " + minPoints, Toast.LENGTH_SHORT).show();
            pointsEdit.setCursorVisible(true);
            pointsEdit.requestFocus();
            return;
        } else {
            hideKeyboard(pointsEdit);

            // The handler runs on the main looper, so the delayed dismissal and renderBids touch
            // the views on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(GameStandard_golden.this, R.style.progressDialog);
            progressDialog.setMessage(getString(R.string.loadingMessage));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    renderBids(pointsStr,mode);
                }
            }, 1000);

        }

    }
    /**
     * Rebuilds bidArray and totalPoints from bidList, then opens the confirmation only when
     * something is staged and the cost fits the wallet text from the last balance reply.
     */
    private void showSummary() {
        bidArray = "";
        totalPoints = "";
        bidArray = buildBidArray();

        totalPoints = sumBidPoints();



        SharedPreferences preferences = getSharedPreferences("orgDetails",0);

        // point_price defaults to "1"; if it does not parse it becomes 0, making the cost 0 and
        // the balance check always pass.
        String pointCharges = preferences.getString("point_price","1");
        double totalPointsValue = 0;
        try {
            totalPointsValue = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {
        }
        double pointChargesDouble = 0;
        try {
            pointChargesDouble = Double.parseDouble(pointCharges);
        } catch (NumberFormatException e) {
        }

        double deductionFee = 0;
        // Cost is price per point times total points: three bids of 20 points at price 1 cost 60.
        // With availableAmount "50", 60 > 50 reports low points. An unparsable availableAmount
        // counts as 0, so any positive cost fails.
        deductionFee = pointChargesDouble * totalPointsValue;
        double availablePointsDouble = 0;
        try {
            availablePointsDouble = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e) {
        }

        boolean isInsufficientBalance = deductionFee > availablePointsDouble ? true : false;

        // The empty-list case is checked first, so it wins even when the balance is also short.
        if(bidList.size() == 0)
        {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        }
        else if(isInsufficientBalance)
        {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        }
        else
            showConfirmDialog();
    }



    /**
     * Adds each staged bid's value() as points, skipping empty or unparsable ones.
     * Double-to-String concatenation keeps a decimal part, so 20 + 20 + 20 returns "60.0".
     */
    private String sumBidPoints() {
        double total = 0;

        for (Bid bid : (List<Bid>) bidList) {
            if (!bid.value().isEmpty()) {
                try {
                    total = total+Double.parseDouble(bid.value());
                } catch (NumberFormatException e) {
                }
            }
        }
        return total+"";
    }

    /**
     * Serialises each staged bid as number()-value()-type() followed by "|". A bid with number()
     * "128", value() "20" and type() "open" becomes "128-20-open|". The trailing pipe stays, and
     * an empty list gives "".
     */
    private String buildBidArray() {

        StringBuilder builder = new StringBuilder();
        for (Bid number : (List<Bid>)bidList) {
            builder.append(number.number());
            builder.append("-");
            builder.append(number.value());
            builder.append("-");
            builder.append(number.type());
            builder.append("|");
        }
        if(!bidList.isEmpty())
        {
            return ""+builder;
        }
        else
            return "";
    }


    /**
     * This replaces the staged list rather than adding to it, so each Add Bid shows only the
     * current selection. Every bid gets the same
     * points and the same bidsMode.
     */
    private void renderBids(String points,String bidsMode) {
        // The old staged list is dropped and an empty adapter is bound first, so rows from an
        // earlier Add Bid disappear even before the new list is filled.
        bidList = new ArrayList<>();
        bidListAdapter = new BidAdapter(
                GameStandard_golden.this,
                bidList,
                GameStandard_golden.this
        );
        bidListRecycler.setAdapter(bidListAdapter);

        for (Bid number : (List<Bid>) selectedBids) {
            String nmbr = number.value();
            // Each staged bid takes the selected bid's value(), the points text exactly as entered
            // (so "20" stays "20"), and the session mode captured when Add Bid was tapped.
            bidList.add(new Bid(nmbr, points, bidsMode));
        }

        // Recreate adapter with new list
        bidListAdapter = new BidAdapter(
                GameStandard_golden.this,
                bidList,
                GameStandard_golden.this
        );
        bidListRecycler.setAdapter(bidListAdapter);
        bidListRecycler.setVisibility(View.VISIBLE);
        bidListLayout.setVisibility(View.VISIBLE);

    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only enabled, focusable fields ask for the keyboard. The request is posted so it runs after
     * the touch has been handled and the field has focus.
     */
    private void showKeyboard(final EditText ettext){
        if(ettext.isEnabled() && ettext.isFocusable()) {
        ettext.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ettext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        }

    }


    /**
     * Asks the server for its date and time and compares the game's open or close time on the
     * server's date with it. This hides the submit button while waiting and posts the batch only
     * if the window is still open.
     */
    private void verifyBiddingTime(final String mode) {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        final String requestUrl = getString(R.string.base_url) + "api/date_time.php";

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("date") && jsonObject.has("time")) {
                                String dateResp = jsonObject.getString("date");
                                String timeResp = jsonObject.getString("time");

                                // Combine date and time
                                String serverDateTime = (dateResp + " " + timeResp).trim();

                                // The server date is combined with the locally held openTime or
                                // closeTime, so a different device date cannot shift the window. A
                                // mode other than open or close leaves "", which fails to parse
                                // and counts as closed.
                                String gameDateTime = "";
                                if (mode.equalsIgnoreCase("open")) {
                                    gameDateTime = (dateResp + " " + openTime).trim();
                                } else if (mode.equalsIgnoreCase("close")) {
                                    gameDateTime = (dateResp + " " + closeTime).trim();
                                }

                                // A passed window, a malformed reply or a network error all end in
                                // the time-closed dialog; only an open window reaches submitBid.
                                if (isAfterTime(serverDateTime, gameDateTime)) {
                                    submitBid(submitButton, progressBar);
                                } else {
                                    // Show time closed dialog
                                    showTimeClosedDialog();

                                }
                            }

                        } catch (JSONException e) {
                            showTimeClosedDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showTimeClosedDialog();

                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueues.get(getBaseContext()).add(stringRequest);
    }
    /**
     * Posts the staged batch to the multibid service with the game, session times, sub game title
     * and bidArray. It swaps the given button for the progress bar until the reply arrives.
     */
    private void submitBid(final Button btbid, final ProgressBar progressbar ) {
        btbid.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);

        // The last bid date is saved in dd-MMM-yyyy form under uLDate before the request is sent,
        // so it is written even if the post fails.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = dateFormat.format(new Date());

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt1 = sharedPreferences.edit();
        edt1.putString("uLDate",currentDate);
        edt1.apply();


        final String requestUrl = getString(R.string.base_url) + "api/multibid_game.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        responseParser = new JsonResponseParser(response);
                        responseJson = responseParser.getJson();

                        try {
                            btbid.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            // The error field is compared as the text "false". On that branch a
                            // non-empty bid_error is shown instead of msg, and only an empty
                            // bid_error sets the celebration flag.
                            if (responseJson.getString("error").equals("false")) {
                                String message;
                                if (!responseJson.getString("bid_error").isEmpty()) {
                                    message = responseJson.getString("bid_error");
                                } else {


                                    SharedPreferences preferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edt = preferences.edit();
                                    edt.putString("uiexploid","biddone");
                                    edt.apply();

                                    message = responseJson.getString("msg");

                                }
                                Toast.makeText(GameStandard_golden.this, message, Toast.LENGTH_SHORT).show();
                                // Restarting with the same intent rebuilds the screen, which
                                // clears every staged bid and lets onCreate find the uiexploid
                                // flag set just above.
                                startActivity(getIntent());
                                finish();


                            } else {
                                String message = responseJson.getString("msg");
                                Toast.makeText(GameStandard_golden.this, message, Toast.LENGTH_SHORT).show();
                            }

                            // The wallet is refreshed after every reply, parsed or not, and after
                            // network errors, so the displayed balance follows any deduction.
                            fetchWalletBalance(userId);


                        } catch (JSONException e) {

                            fetchWalletBalance(userId);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btbid.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);



                fetchWalletBalance(userId);


            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String,String> getParams() {
                // bid_array carries the whole batch, and sub_game sends typeTitle, which the pana
                // radios change to the chosen pana name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", openTime);
                params.put("to_time", closeTime);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);
                return params;
            }

        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(this)
                .add(stringRequest);

    }



    /**
     * Shows the bid count, cost, wallet balance and remaining balance. Confirming closes the
     * dialog and starts the server time check for the current session.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(GameStandard_golden.this);
        dialog.setContentView(R.layout.bid_confirm_dialog_standard);
        dialog.setCancelable(false);
        TextView check_game_type = (TextView) dialog.findViewById(R.id.gameTitleText);
        TextView check_bContint = (TextView) dialog.findViewById(R.id.bidCountText);
        TextView check_bAmount = (TextView) dialog.findViewById(R.id.bidAmountText);
        TextView check_wallet = (TextView) dialog.findViewById(R.id.walletAmountText);
        TextView check_bRamount = (TextView) dialog.findViewById(R.id.remainingAmountText);

        SharedPreferences prefsSharedPreferences = getSharedPreferences("orgDetails",0);

        String fee = prefsSharedPreferences.getString("point_price","1");

        double totBidPointsN = 0;
        try {
            totBidPointsN = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {
        }

        double feeN = 0;
        try {
            feeN = Double.parseDouble(fee);
        } catch (NumberFormatException e) {
            feeN = 0;
        }

        // Cost is total points times point_price, as in showSummary: "60.0" points at price "1"
        // shows "60.0".
        double totAmount = 1 * (totBidPointsN * feeN);

        double walletN = 0;
        try {
            // The wallet figure here comes from walletBalance, not availableAmount, so it is the
            // last value that parsed. Remaining is simply wallet minus cost: 500 minus 60 shows
            // "440.0".
            walletN = Double.parseDouble(walletBalance+"");
        } catch (NumberFormatException e) {
        }

        double remAmount = walletN - totAmount;
        check_game_type.setText(gameTitle + " ("+typeTitle+")");
        check_bContint.setText(""+bidList.size());
        check_bAmount.setText(" " + formatPoints(totAmount));
        check_wallet.setText(" " + formatPoints(walletN));

        check_bRamount.setText(" " + formatPoints(remAmount));

        Button ok_btn = (Button) dialog.findViewById(R.id.confirmButton);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // bidMode is read when Confirm is tapped; it cannot have changed, since the dialog
                // is not cancelable and covers the screen.
                verifyBiddingTime(bidMode);
            }
        });

        Button go_back_btn = (Button) dialog.findViewById(R.id.goBackButton);
        go_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        dialog.show();


    }



    /**
     * Starts a fresh, hidden selection and binds an empty adapter so old pana chips vanish, then
     * fills it from the table that matches bidType. The pana filters append to this new list.
     */
    private void refreshNumbers() {
        selectedBids = new ArrayList<>();
        numberRecycler.setVisibility(View.GONE);
        numberAdapter = new NumberAdapter(this, selectedBids,this);
        numberRecycler.setAdapter(numberAdapter);
        String digits = digitsEdit.getText().toString().trim();

        if (bidType.equalsIgnoreCase("sp")) {
            loadSinglePanaNumbers(digits);
        } else if (bidType.equalsIgnoreCase("dp")) {
            loadDoublePanaNumbers(digits);
        } else if (bidType.equalsIgnoreCase("tp")) {
            loadTriplePanaNumbers(digits);
        }
    }

    /**
     * Confirming the time-closed alert opens DataHome_golden; this activity is not finished.
     */
    private void showTimeClosedDialog() {
        new AlertDialog.Builder(GameStandard_golden.this, R.style.alertDialog)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameStandard_golden.this, DataHome_golden.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Gives the same yyyy-MM-dd prefix that isAfterTime expects before openTime or closeTime,
     * which must therefore be in HH:mm:ss form.
     */
    private String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss. With a game time of 15:30:00 and a current time
     * of 15:29:59 on the same day it returns true; at exactly 15:30:00 it returns false. Any parse
     * failure, including an empty or null time after the date, also returns false, which callers
     * treat as closed.
     */
    public static boolean isAfterTime(String currentTime, String gameTime) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date game = format.parse(gameTime);
            Date current = format.parse(currentTime);
            return game.after(current); // true if the game time is still ahead
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Disables and relabels both buttons once the current session's device-clock window has
     * passed. It runs on load, on refresh and on every radio change, so the buttons follow the
     * selected session.
     */
    private void updateBidButtons() {
        boolean isBiddingOpen = false;

        if (bidMode.equalsIgnoreCase("open")) {
            String currentTime = currentDateTime();
            String gameDateTime = currentDate() + " " + openTime;

            isBiddingOpen = isAfterTime(currentTime, gameDateTime);
        } else if (bidMode.equalsIgnoreCase("close")) {
            String currentTime = currentDateTime();
            String gameDateTime = currentDate() + " " + closeTime;

            isBiddingOpen = isAfterTime(currentTime, gameDateTime);
        } else {
            return; // modes open/close nahi hai toh kuch nahi karenge
        }

        if (!isBiddingOpen) {
            // Disable bid add and submit button
            addBidButton.setEnabled(false);
            submitButton.setEnabled(false);

            addBidButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));

            addBidButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            // Enable bid add and submit button
            addBidButton.setEnabled(true);
            submitButton.setEnabled(true);

            addBidButton.setText("Add Bid");
            submitButton.setText("Submit Bid");

            addBidButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
        }
    }

    /**
     * Called by the adapter with the tapped row's position. It removes that staged bid only while
     * the list is visible, then hides the list section once the last bid is gone.
     */
    @Override
    public void onBidRemoved(int position) {

        if (bidListRecycler.getVisibility() == View.VISIBLE) {
            bidList.remove(position);
            bidListAdapter.notifyItemRemoved(position);

            // The full refresh follows the removal notice so that the adapter rebinds positions
            // for the rows after the removed one.
            bidListAdapter.notifyDataSetChanged();

            if (bidList.size() == 0) {
                bidListRecycler.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
            }
        }
    }

}
