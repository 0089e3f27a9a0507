/*
 * Lets a signed-in user build and place a batch of three-digit pana bids for one game, in either
 * the open or the close session, while that session's time has not passed. The entered digits are
 * matched against a built-in single or double pana table, chosen by typeId, to produce a bid list
 * where every bid has the same points. That list is shown in a RecyclerView whose adapter reports
 * removals back through onBidRemoved. Submitting checks the total cost against the fetched wallet
 * amount, shows a confirmation dialog, re-checks the time window against the server clock, and
 * then posts all bids as one pipe-separated string. On success the activity restarts itself, and a
 * session flag makes the new instance show a toast and confetti. The shared mode, bids, bidArray
 * and totalPoints fields tie these steps together, so they must run in order: add, validateWallet,
 * showConfirmDialog, checkServerTime, submitMultiBid.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.BidRemovalListener;
import bidding.BidAdapter;
import bidding.Bid;
import bidding.BidNumber;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

import api.ApiClient;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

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

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

/**
 * Acts as the adapter's BidRemovalListener: every BidAdapter built here receives this activity as
 * both its context and its listener.
 */
public class GameMotarPana_golden extends AppCompatActivity implements BidRemovalListener {

    /**
     * Filled from the launching intent. gameOpen and gameClose are appended to a "yyyy-MM-dd" date
     * and parsed with "yyyy-MM-dd HH:mm:ss", so they must be in "HH:mm:ss" form. Otherwise
     * isAfterTime cannot parse them, and every window check reports the session as closed.
     * typeIcon holds a drawable resource id as text.
     */
    String gameId = "", gameTitle = "", gameOpen = "", gameClose = "", typeId = "", typeTitle = "", typeIcon = "";
    TextView walletBadge;
    /**
     * Read from the "teraSession" preferences. Of these values, only userId is used further, as
     * the user id in the wallet and bid requests.
     */
    String userId, fullName, userName, mobile, email, referralCode, profile;
    ImageView typeIconView;
    TextView balanceText;
    // posts the number list's retries; onDestroy drops those still pending
    final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only to "open" or "close" in this class. It selects which game time gates bidding, and
     * it becomes the type of every bid that filterBids creates.
     */
    String mode = "open";
    TextView dateText;
    RadioButton closeRadio, openRadio;
    LinearLayout radioLayout;
    EditText digitsInput, pointsInput;
    LinearLayout bidListLayout;
    Button addButton, submitButton;
    RecyclerView bidList;
    /**
     * Filled by fetchNumbers and read only by that method's error handler, which uses it to decide
     * whether to retry.
     */
    private ArrayList<BidNumber> numbers = new ArrayList<>();
    /**
     * Holds the parsed reply of the last bid submission. It is written and read only inside
     * submitMultiBid's response handler.
     */
    JSONObject responseJson;
    JsonResponseParser responseParser;
    /**
     * The balance parsed from the last wallet reply. It drives the toolbar badge and the confirm
     * dialog's balance lines, and stays 0 until a reply parses.
     */
    double walletBalance = 0;
    SwipeRefreshLayout refreshLayout;
    TextView offlineText;
    /**
     * The result of the latest connectivity check, made in onCreate and again on each
     * pull-to-refresh.
     */
    boolean connected;
    /**
     * The raw text of the last avail_amount reply, or "" when the server sent null. validateWallet
     * parses this text on its own, so an unparseable value counts as 0 there.
     */
    String availAmount = "";
    ProgressBar submitProgress;
    /**
     * The current bid list, shared by reference with the adapter. Every reset replaces the list
     * together with a new adapter, so the adapter never keeps pointing at a discarded list.
     */
    List<Bid> bids = new ArrayList<>();
    /**
     * Set by validateWallet just before the confirm dialog opens. showConfirmDialog reads
     * totalPoints and submitMultiBid sends bidArray, so both reflect the bids as they were when
     * validation ran.
     */
    String totalPoints = "";
    String bidArray = "";
    BidAdapter bidAdapter;

    @Override
    public void onBidRemoved(int position) {
        // The adapter calls this with an index into bids, so the index must be valid for the
        // shared list. When the last bid is removed, the list and its container are hidden, the
        // same way filterBids hides them when nothing matches.
        bids.remove(position);
        bidAdapter.notifyItemRemoved(position);
        bidAdapter.notifyDataSetChanged();
        bidListLayout.setVisibility(bids.size() == 0 ? View.GONE : View.VISIBLE);
        bidList.setVisibility(bids.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Wires up the screen. It reads the session and intent extras, sets up the list and
        // inputs, and starts the first wallet and number fetch when the device is online. The add
        // and submit listeners both pass the same time check before doing anything.
        super.onCreate(savedInstanceState);
        // Runs before any request is queued, because the wallet, server-time and bid requests all
        // take their headers from ApiClient.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_game);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // "teraSession" holds the login values, plus the one-shot "uiexploid" flag that
        // submitMultiBid sets after a successful submission.
        final SharedPreferences firststep = getSharedPreferences("teraSession", 0);
        userId = firststep.getString("uId", "");
        fullName = firststep.getString("uFullName", "");
        userName = firststep.getString("uUserName", "");
        mobile = firststep.getString("uMobile", "");
        email = firststep.getString("uEmail", "");
        referralCode = firststep.getString("uRCode", "");
        profile = firststep.getString("uProfile", "");

        refreshLayout = findViewById(R.id.swipeRefresh);
        // Set the color scheme of the refreshing indicator
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        offlineText = findViewById(R.id.offlineText);

        // The game and type fields are replaced only when the intent has extras; otherwise they
        // keep their "" defaults.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");

            typeId= getIntent().getStringExtra("typeId");
            typeTitle= getIntent().getStringExtra("typeTitle");
            typeIcon= getIntent().getStringExtra("typeIcon");


        }

        String uiexploid = firststep.getString("uiexploid", "");
        // A non-empty flag means the previous instance of this screen just placed bids and
        // restarted itself. Clearing the flag before showing anything makes the toast and confetti
        // appear once per submission, not on every later launch.
        if (!uiexploid.isEmpty()) {
            SharedPreferences.Editor editSprd = firststep.edit();
            editSprd.putString("uiexploid", "");
            editSprd.apply();

            Toast toast = Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT);
            toast.show();

            // Yellow, black and white squares and circles, each fading out after 1000 ms, are
            // streamed for 3000 ms from a line just above the top edge.
            KonfettiView konfettiView = findViewById(R.id.konfettiView);
            konfettiView.setVisibility(View.VISIBLE);
            konfettiView.build()
                    .addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1.0f, 5.0f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE)
                    .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f))
                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);
        }

        TextView title = findViewById(R.id.titleText);
        // Uses typeTitle exactly as it came from the intent. For typeId 25 and 26 that field is
        // overwritten further down, so the toolbar title can differ from the sub_game sent to the
        // server and from the confirm dialog title.
        title.setText(gameTitle + ", " + typeTitle);
        title.setSelected(true);
        balanceText = findViewById(R.id.balanceText);

        submitProgress = findViewById(R.id.submitProgress);
        final Calendar c = Calendar.getInstance();
        // This format is used only for the on-screen date label, in the device locale. The bidding
        // checks use the separate formats in currentDate and currentDateTime.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String dates = df.format(c.getTime());

        bidListLayout = findViewById(R.id.bidListLayout);
        addButton = findViewById(R.id.addBidButton);
        bidList = findViewById(R.id.bidRecycler);
        bidList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bids = new ArrayList<>();
        // The cast works because bids was just set to an ArrayList. Passing this activity as the
        // listener routes removals back to onBidRemoved.
        bidAdapter = new BidAdapter(this, (ArrayList<Bid>) bids, this);
        bidList.setAdapter(bidAdapter);
        typeIconView = findViewById(R.id.typeIcon);
        digitsInput = findViewById(R.id.digitsInput);
        pointsInput = findViewById(R.id.pointsInput);

        // A non-empty typeIcon is parsed as an int drawable id; an empty one hides the icon.
        if (!typeIcon.isEmpty()) {
            typeIconView.setImageResource(Integer.parseInt(typeIcon));
            typeIconView.setVisibility(View.VISIBLE);
        } else {
            typeIconView.setVisibility(View.GONE);
        }

        radioLayout = findViewById(R.id.radioLayout);
        openRadio = findViewById(R.id.openRadio);
        closeRadio = findViewById(R.id.closeRadio);

        // Both touch listeners return false, so the EditText still handles the touch and takes
        // focus; the listeners only ask for the soft keyboard on top of that.
        pointsInput.setOnTouchListener((v, event) -> {
            showKeyboard(pointsInput);
            return false;
        });

        digitsInput.setOnTouchListener((v, event) -> {
            showKeyboard(digitsInput);
            return false;
        });

        // Only types 25 and 26 show the open/close choice and get a fixed title. Any other typeId
        // keeps the layout's default radio visibility and makes validateAndAddBid do nothing after
        // its delay.
        if (typeId.equalsIgnoreCase("25")) {
            mode = "open";
            radioLayout.setVisibility(View.VISIBLE);
            typeTitle = "Single Pana";
        }
        else if (typeId.equalsIgnoreCase("26")) {
            mode = "open";
            radioLayout.setVisibility(View.VISIBLE);
            typeTitle = "Double Pana";
        }

        dateText = findViewById(R.id.dateText);
        submitButton = findViewById(R.id.submitBidButton);


        dateText.setText(dates);

        openRadio.setOnClickListener(v -> {
            // Switching session discards the list, because each bid carries the mode it was made
            // under. A fresh list and adapter keep open and close bids from mixing. The buttons
            // are then re-evaluated against the newly selected session's time.
            openRadio.setChecked(true);
            closeRadio.setChecked(false);
            mode = "open";

            bids = new ArrayList<>();
            bidAdapter = new BidAdapter(this, (ArrayList<Bid>) bids, this);
            bidList.setAdapter(bidAdapter);

            bidListLayout.setVisibility(View.GONE);
            bidList.setVisibility(View.GONE);

            updateBidButtons();
        });

        closeRadio.setOnClickListener(v -> {
            openRadio.setChecked(false);
            closeRadio.setChecked(true);
            mode = "close";

            bids = new ArrayList<>();
            bidAdapter = new BidAdapter(this, (ArrayList<Bid>) bids, this);
            bidList.setAdapter(bidAdapter);

            bidListLayout.setVisibility(View.GONE);
            bidList.setVisibility(View.GONE);

            updateBidButtons();
        });

        // Pull-to-refresh re-checks connectivity and then refreshes the buttons, the wallet and
        // the number list. When offline it only shows the notice and stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                connected = NetworkUtil.isConnected(getBaseContext());
                if (!connected) {
                    offlineText.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    offlineText.setVisibility(View.GONE);
                    updateBidButtons();

                    fetchWalletBalance(userId);

                    fetchNumbers("sangam");
                }
            }
        });

        connected = NetworkUtil.isConnected(getBaseContext());
        if (!connected) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posted so it runs after the view is laid out, which is the usual way to show the
            // SwipeRefreshLayout spinner from onCreate.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    updateBidButtons();

                    fetchWalletBalance(userId);

                    fetchNumbers("sangam");
                }
            });
        }

        submitButton.setOnClickListener(v -> {
            // A quick check against the device clock; the server clock is checked again in
            // checkServerTime before anything is sent. For example, with gameOpen "11:30:00", a
            // device time of 11:29:59 lets the submission continue. At exactly 11:30:00 the cutoff
            // is not strictly later, so the closed toast is shown.
            if (mode.equalsIgnoreCase("open")) {
                if (!isAfterTime(currentDateTime(), currentDate() + " " + gameOpen)) {
                    Toast.makeText(GameMotarPana_golden.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (mode.equalsIgnoreCase("close")) {
                if (!isAfterTime(currentDateTime(), currentDate() + " " + gameClose)) {
                    Toast.makeText(GameMotarPana_golden.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (!isAfterTime(currentDateTime(), currentDate() + " " + gameOpen)) {
                    Toast.makeText(GameMotarPana_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            validateWallet();
        });

        addButton.setOnClickListener(v -> {
            // The same gate as the submit button, so no bid list can be built once the selected
            // session's time has passed.
            if (mode.equalsIgnoreCase("open")) {
                if (!isAfterTime(currentDateTime(), currentDate() + " " + gameOpen)) {
                    Toast.makeText(GameMotarPana_golden.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (mode.equalsIgnoreCase("close")) {
                if (!isAfterTime(currentDateTime(), currentDate() + " " + gameClose)) {
                    Toast.makeText(GameMotarPana_golden.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (!isAfterTime(currentDateTime(), currentDate() + " " + gameOpen)) {
                    Toast.makeText(GameMotarPana_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            validateAndAddBid();
        });
    }

    /**
     * Validates the digits and points, then shows a 1000 ms spinner and builds the bid list from
     * the pana table. Any existing list is replaced rather than appended to.
     */
    private void validateAndAddBid() {

        // The minimum comes from "orgDetails". It is "10" when the key is missing, and 0 when the
        // stored value does not parse.
        SharedPreferences preferences = getSharedPreferences("orgDetails", 0);
        String sPoint = preferences.getString("point_minimum", "10");

        // The mode is captured now, so the delayed task builds bids for the session that was
        // selected at click time.
        String mode_ = mode;
        final String digits = digitsInput.getText().toString().trim();
        final String points = pointsInput.getText().toString().trim();

        // Unparseable points leave pointsNo at 0, which then fails the minimum check unless the
        // minimum is 0 or below.
        double pointsNo = 0, sPointNo = 0;
        try {
            pointsNo = Double.parseDouble(points);
        } catch (java.lang.NumberFormatException nfe) {
        }

        try {
            sPointNo = Double.parseDouble(sPoint);
        } catch (java.lang.NumberFormatException nfe) {
        }

        if (digits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
        } else if (digits.length() < 2) {
            Toast.makeText(this, "Combination Not Possible", Toast.LENGTH_SHORT).show();

        } else if (points.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        }
        else if(pointsNo<sPointNo) {
            Toast.makeText(this, "Points should be greater than "+sPoint, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        }
        else {
            hideKeyboard(pointsInput);

            final Handler handler = new Handler(Looper.getMainLooper());
            // The spinner cannot be cancelled; it is dismissed by the posted task just before
            // filtering.
            final ProgressDialog progress = new ProgressDialog(this, R.style.progressDialogTheme);
            progress.setMessage(getString(R.string.progressMessage));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    progress.dismiss();
                    List<Bid> panaTable = new ArrayList<Bid>();
                    if (typeId.equalsIgnoreCase("25")) {
                        panaTable = buildSinglePanaTable();
                        filterBids(digits, panaTable, points, mode_);
                    } else if (typeId.equalsIgnoreCase("26")) {
                        panaTable = buildDoublePanaTable();
                        filterBids(digits, panaTable, points, mode_);
                    } else {
                        return;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Enables or disables both buttons, and sets their labels and backgrounds, using the same
     * device-clock check as the click handlers. It runs only on create when online, on refresh,
     * and when the session changes, so it does not update by itself as time passes; the click
     * checks still catch that case.
     */
    private void updateBidButtons() {
        boolean bidOpen;
        if (mode.equalsIgnoreCase("open")) {
            bidOpen = isAfterTime(currentDateTime(), currentDate() + " " + gameOpen);
        } else if (mode.equalsIgnoreCase("close")) {
            bidOpen = isAfterTime(currentDateTime(), currentDate() + " " + gameClose);
        } else {
            bidOpen = isAfterTime(currentDateTime(), currentDate() + " " + gameOpen);
        }

        if (!bidOpen) {
            addButton.setEnabled(false);
            submitButton.setEnabled(false);

            addButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));

            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addButton.setEnabled(true);
            submitButton.setEnabled(true);

            addButton.setText("Add Bid");
            submitButton.setText("Submit Bid");

            addButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
        }
    }

    /**
     * The device-local date. The click handlers combine it with a game time to get today's cutoff.
     */
    private String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * The device-local current time, in the exact format that isAfterTime parses.
     */
    private String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * walletBadge is bound here, so badge updates only take effect after this runs. Calling
     * updateWalletBadge at this point shows a balance that was fetched before the menu existed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wallet_menu_motar, menu);
        MenuItem menuItem = menu.findItem(R.id.walletMenuItem);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.walletBadge);
        updateWalletBadge();
        // Tapping the action view routes the wallet item to onOptionsItemSelected. Since it is not
        // the home item, only the default handling runs.
        actionView.setOnClickListener(view -> onOptionsItemSelected(menuItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation starts the type screen with the four game extras, then also passes the
        // item on to super.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, GameType1_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // AUTO_TIME 0 means the clock is set by hand. The add and submit gates and the button
        // state read the device clock, so a wrong clock changes which session looks open. If the
        // setting is missing, no warning is shown.
        super.onResume();

        // Warn when the device clock is not set automatically
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeWarningDialog(GameMotarPana_golden.this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with starting GameType1_golden carrying the four game
        // extras. super is not called, so this activity is not finished here.
        Intent intent = new Intent(this, GameType1_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending fetchNumbers retries, so none of them runs after the screen is gone.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showKeyboard(EditText editText) {
        // Skipped for fields that are disabled or cannot take focus. The request is posted so it
        // runs after the touch has given the field focus.
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) getApplicationContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Posts type=wallet with the user id. On a reply containing avail_amount, it stores
     * availAmount and walletBalance, refreshes the balance text and badge, and stops the spinner.
     * A reply without that key changes none of these, including the spinner.
     */
    private void fetchWalletBalance(String userId) {

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(response);
                    if (jsonResponse.has("avail_amount")) {
                        availAmount = jsonResponse.getString("avail_amount");

                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }

                        // Zero is written first, so an unparseable amount shows 0.0 while
                        // walletBalance keeps its previous value. On a good parse this is
                        // replaced, for example "1234.5" becomes "₹1,234".
                        balanceText.setText("Balance : " + "\u20B9" + "0.0");
                        try {
                            walletBalance = Double.parseDouble(availAmount);
                            balanceText.setText("Balance : " + "\u20B9" + formatAmount(walletBalance));
                        } catch (java.lang.NumberFormatException nfe) {
                        }

                        refreshLayout.setRefreshing(false);
                        updateWalletBadge();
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
            public Map<String, String> getHeaders() {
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

        // retry rethrows the error, so Volley makes one attempt with this timeout, and any failure
        // goes straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(getBaseContext()).add(request);
    }

    /**
     * Formats with one decimal place and US symbols, rounding half-even. For example, 40 gives
     * "40.0", 12.34 gives "12.3" and -20 gives "-20.0".
     */
    public String formatPoints(double pointsC) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

            DecimalFormat formatter = new DecimalFormat("##0.0", symbols);
            return formatter.format(pointsC);
        } catch (java.lang.NumberFormatException nfe) {
            return "" + pointsC;
        }
    }

    private void updateWalletBadge() {

        // walletBadge is null until the menu is created. A zero balance hides the badge; otherwise
        // the badge shows the whole-number amount. Visibility is changed only when it differs.
        if (walletBadge != null) {
            if (walletBalance == 0) {
                if (walletBadge.getVisibility() != View.GONE) {
                    walletBadge.setVisibility(View.GONE);
                }
            } else {
                walletBadge.setText(formatAmount(walletBalance));
                if (walletBadge.getVisibility() != View.VISIBLE) {
                    walletBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts from an empty list on every call. On error, while the list is still empty, it tries
     * again after 10000 ms and keeps repeating until a response arrives or the screen is destroyed.
     */
    private void fetchNumbers(String type) {

        refreshLayout.setRefreshing(true);
        numbers = new ArrayList<BidNumber>();

        // A GET request with type in the query string. Each element's "number" string becomes a
        // BidNumber, and elements that lack it are skipped.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?type=" + type, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject responseObj = response.getJSONObject(i);

                        String number = (responseObj.getString("number"));
                        numbers.add(new BidNumber(number));
                    } catch (JSONException e) {

                    }
                }

                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // The retry always asks for "sangam", whatever type was passed in the call that
                // failed.
                if (numbers.size() == 0 && !isDestroyed()) {
                    retryHandler.postDelayed(new Runnable() {
                        public void run() {
                            fetchNumbers("sangam");
                        }
                    }, 10000);
                }
            }
        });

        // Makes a single attempt with a 50000 ms timeout, because retry rethrows the error.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueues.get(this).add(arrayRequest);
    }

    /**
     * Builds the bid string and the point total, then computes cost as point_price times total
     * points. For example, 4 bids of 10 points at point_price "1" give totalPoints "40.0" and a
     * cost of 40. An availAmount of "30" then shows "Low points in wallet!", while "50" opens the
     * confirm dialog.
     */
    private void validateWallet() {

        bidArray = "";

        totalPoints = "";
        bidArray = buildBidArray();
        totalPoints = sumPoints();

        SharedPreferences sharedPref = getSharedPreferences("orgDetails", 0);
        // Defaults to "1" when the key is missing. An unparseable stored value becomes 0, which
        // makes the cost 0.
        final String ppointPrice = sharedPref.getString("point_price", "1");

        double ppoints = 0;
        try {
            ppoints = Double.parseDouble(totalPoints);
        } catch (java.lang.NumberFormatException nfe) {
        }

        double ppointPriceD = 0;
        try {
            ppointPriceD = Double.parseDouble(ppointPrice);
        } catch (java.lang.NumberFormatException nfe) {
        }

        final double gamePoints = ppointPriceD * ppoints;

        double walletAvail = 0;
        try {
            walletAvail = Double.parseDouble(availAmount);
        } catch (java.lang.NumberFormatException nfe) {
        }

        // Checked after the totals are built, so an empty list still resets bidArray to "" and
        // totalPoints to "0.0".
        if (bids.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (gamePoints > walletAvail) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * 120 entries in 12-entry groups, each with three distinct digits and 0 ordered after 9, as in
     * "120" or "290". Each group label is the last digit of the digit sum, for example 6+7+8=21
     * gives "1". filterBids uses only the number from each entry.
     */
    private List<Bid> buildSinglePanaTable() {
        // ---- Sum 1 ----
        List<Bid> table = new ArrayList<>();
        table.add(new Bid("128", "1", "sp"));
        table.add(new Bid("137", "1", "sp"));
        table.add(new Bid("146", "1", "sp"));
        table.add(new Bid("236", "1", "sp"));
        table.add(new Bid("245", "1", "sp"));
        table.add(new Bid("290", "1", "sp"));
        table.add(new Bid("380", "1", "sp"));
        table.add(new Bid("470", "1", "sp"));
        table.add(new Bid("489", "1", "sp"));
        table.add(new Bid("560", "1", "sp"));
        table.add(new Bid("579", "1", "sp"));
        table.add(new Bid("678", "1", "sp"));

        // ---- Sum 2 ----
        table.add(new Bid("129", "2", "sp"));
        table.add(new Bid("138", "2", "sp"));
        table.add(new Bid("147", "2", "sp"));
        table.add(new Bid("156", "2", "sp"));
        table.add(new Bid("237", "2", "sp"));
        table.add(new Bid("246", "2", "sp"));
        table.add(new Bid("345", "2", "sp"));
        table.add(new Bid("390", "2", "sp"));
        table.add(new Bid("480", "2", "sp"));
        table.add(new Bid("570", "2", "sp"));
        table.add(new Bid("589", "2", "sp"));
        table.add(new Bid("679", "2", "sp"));

        // ---- Sum 3 ----
        table.add(new Bid("120", "3", "sp"));
        table.add(new Bid("139", "3", "sp"));
        table.add(new Bid("148", "3", "sp"));
        table.add(new Bid("157", "3", "sp"));
        table.add(new Bid("238", "3", "sp"));
        table.add(new Bid("247", "3", "sp"));
        table.add(new Bid("256", "3", "sp"));
        table.add(new Bid("346", "3", "sp"));
        table.add(new Bid("490", "3", "sp"));
        table.add(new Bid("580", "3", "sp"));
        table.add(new Bid("670", "3", "sp"));
        table.add(new Bid("689", "3", "sp"));

        // ---- Sum 4 ----
        table.add(new Bid("130", "4", "sp"));
        table.add(new Bid("149", "4", "sp"));
        table.add(new Bid("158", "4", "sp"));
        table.add(new Bid("167", "4", "sp"));
        table.add(new Bid("239", "4", "sp"));
        table.add(new Bid("248", "4", "sp"));
        table.add(new Bid("257", "4", "sp"));
        table.add(new Bid("347", "4", "sp"));
        table.add(new Bid("356", "4", "sp"));
        table.add(new Bid("590", "4", "sp"));
        table.add(new Bid("680", "4", "sp"));
        table.add(new Bid("789", "4", "sp"));

        // ---- Sum 5 ----
        table.add(new Bid("140", "5", "sp"));
        table.add(new Bid("159", "5", "sp"));
        table.add(new Bid("168", "5", "sp"));
        table.add(new Bid("230", "5", "sp"));
        table.add(new Bid("249", "5", "sp"));
        table.add(new Bid("258", "5", "sp"));
        table.add(new Bid("267", "5", "sp"));
        table.add(new Bid("348", "5", "sp"));
        table.add(new Bid("357", "5", "sp"));
        table.add(new Bid("456", "5", "sp"));
        table.add(new Bid("690", "5", "sp"));
        table.add(new Bid("780", "5", "sp"));

        // ---- Sum 6 ----
        table.add(new Bid("123", "6", "sp"));
        table.add(new Bid("150", "6", "sp"));
        table.add(new Bid("169", "6", "sp"));
        table.add(new Bid("178", "6", "sp"));
        table.add(new Bid("240", "6", "sp"));
        table.add(new Bid("259", "6", "sp"));
        table.add(new Bid("268", "6", "sp"));
        table.add(new Bid("349", "6", "sp"));
        table.add(new Bid("358", "6", "sp"));
        table.add(new Bid("367", "6", "sp"));
        table.add(new Bid("457", "6", "sp"));
        table.add(new Bid("790", "6", "sp"));

        // ---- Sum 7 ----
        table.add(new Bid("124", "7", "sp"));
        table.add(new Bid("160", "7", "sp"));
        table.add(new Bid("179", "7", "sp"));
        table.add(new Bid("250", "7", "sp"));
        table.add(new Bid("269", "7", "sp"));
        table.add(new Bid("278", "7", "sp"));
        table.add(new Bid("340", "7", "sp"));
        table.add(new Bid("359", "7", "sp"));
        table.add(new Bid("368", "7", "sp"));
        table.add(new Bid("458", "7", "sp"));
        table.add(new Bid("467", "7", "sp"));
        table.add(new Bid("890", "7", "sp"));

        // ---- Sum 8 ----
        table.add(new Bid("125", "8", "sp"));
        table.add(new Bid("134", "8", "sp"));
        table.add(new Bid("170", "8", "sp"));
        table.add(new Bid("189", "8", "sp"));
        table.add(new Bid("260", "8", "sp"));
        table.add(new Bid("279", "8", "sp"));
        table.add(new Bid("350", "8", "sp"));
        table.add(new Bid("369", "8", "sp"));
        table.add(new Bid("378", "8", "sp"));
        table.add(new Bid("459", "8", "sp"));
        table.add(new Bid("468", "8", "sp"));
        table.add(new Bid("567", "8", "sp"));

        // ---- Sum 9 ----
        table.add(new Bid("126", "9", "sp"));
        table.add(new Bid("135", "9", "sp"));
        table.add(new Bid("180", "9", "sp"));
        table.add(new Bid("234", "9", "sp"));
        table.add(new Bid("270", "9", "sp"));
        table.add(new Bid("289", "9", "sp"));
        table.add(new Bid("360", "9", "sp"));
        table.add(new Bid("379", "9", "sp"));
        table.add(new Bid("450", "9", "sp"));
        table.add(new Bid("469", "9", "sp"));
        table.add(new Bid("478", "9", "sp"));
        table.add(new Bid("568", "9", "sp"));

        // ---- Sum 0 ----
        table.add(new Bid("127", "0", "sp"));
        table.add(new Bid("136", "0", "sp"));
        table.add(new Bid("145", "0", "sp"));
        table.add(new Bid("190", "0", "sp"));
        table.add(new Bid("235", "0", "sp"));
        table.add(new Bid("280", "0", "sp"));
        table.add(new Bid("370", "0", "sp"));
        table.add(new Bid("389", "0", "sp"));
        table.add(new Bid("460", "0", "sp"));
        table.add(new Bid("479", "0", "sp"));
        table.add(new Bid("569", "0", "sp"));
        table.add(new Bid("578", "0", "sp"));

        return table;
    }

    /**
     * 90 entries in 9-entry groups, each with exactly two equal digits. The labels follow the same
     * rule as the single table, for example 9+9+0=18 gives "8".
     */
    private List<Bid> buildDoublePanaTable() {
        // ---- Sum 1 ----
        List<Bid> table = new ArrayList<>();
        table.add(new Bid("100", "1", "dp"));
        table.add(new Bid("119", "1", "dp"));
        table.add(new Bid("155", "1", "dp"));
        table.add(new Bid("227", "1", "dp"));
        table.add(new Bid("335", "1", "dp"));
        table.add(new Bid("344", "1", "dp"));
        table.add(new Bid("399", "1", "dp"));
        table.add(new Bid("588", "1", "dp"));
        table.add(new Bid("669", "1", "dp"));

        // ---- Sum 2 ----
        table.add(new Bid("110", "2", "dp"));
        table.add(new Bid("200", "2", "dp"));
        table.add(new Bid("228", "2", "dp"));
        table.add(new Bid("255", "2", "dp"));
        table.add(new Bid("336", "2", "dp"));
        table.add(new Bid("499", "2", "dp"));
        table.add(new Bid("660", "2", "dp"));
        table.add(new Bid("688", "2", "dp"));
        table.add(new Bid("778", "2", "dp"));

        // ---- Sum 3 ----
        table.add(new Bid("166", "3", "dp"));
        table.add(new Bid("229", "3", "dp"));
        table.add(new Bid("300", "3", "dp"));
        table.add(new Bid("337", "3", "dp"));
        table.add(new Bid("355", "3", "dp"));
        table.add(new Bid("445", "3", "dp"));
        table.add(new Bid("599", "3", "dp"));
        table.add(new Bid("779", "3", "dp"));
        table.add(new Bid("788", "3", "dp"));

        // ---- Sum 4 ----
        table.add(new Bid("112", "4", "dp"));
        table.add(new Bid("220", "4", "dp"));
        table.add(new Bid("266", "4", "dp"));
        table.add(new Bid("338", "4", "dp"));
        table.add(new Bid("400", "4", "dp"));
        table.add(new Bid("446", "4", "dp"));
        table.add(new Bid("455", "4", "dp"));
        table.add(new Bid("699", "4", "dp"));
        table.add(new Bid("770", "4", "dp"));

        // ---- Sum 5 ----
        table.add(new Bid("113", "5", "dp"));
        table.add(new Bid("122", "5", "dp"));
        table.add(new Bid("177", "5", "dp"));
        table.add(new Bid("339", "5", "dp"));
        table.add(new Bid("366", "5", "dp"));
        table.add(new Bid("447", "5", "dp"));
        table.add(new Bid("500", "5", "dp"));
        table.add(new Bid("799", "5", "dp"));
        table.add(new Bid("889", "5", "dp"));

        // ---- Sum 6 ----
        table.add(new Bid("114", "6", "dp"));
        table.add(new Bid("277", "6", "dp"));
        table.add(new Bid("330", "6", "dp"));
        table.add(new Bid("448", "6", "dp"));
        table.add(new Bid("466", "6", "dp"));
        table.add(new Bid("556", "6", "dp"));
        table.add(new Bid("600", "6", "dp"));
        table.add(new Bid("880", "6", "dp"));
        table.add(new Bid("899", "6", "dp"));

        // ---- Sum 7 ----
        table.add(new Bid("115", "7", "dp"));
        table.add(new Bid("133", "7", "dp"));
        table.add(new Bid("188", "7", "dp"));
        table.add(new Bid("223", "7", "dp"));
        table.add(new Bid("377", "7", "dp"));
        table.add(new Bid("449", "7", "dp"));
        table.add(new Bid("557", "7", "dp"));
        table.add(new Bid("566", "7", "dp"));
        table.add(new Bid("700", "7", "dp"));

        // ---- Sum 8 ----
        table.add(new Bid("116", "8", "dp"));
        table.add(new Bid("224", "8", "dp"));
        table.add(new Bid("233", "8", "dp"));
        table.add(new Bid("288", "8", "dp"));
        table.add(new Bid("440", "8", "dp"));
        table.add(new Bid("477", "8", "dp"));
        table.add(new Bid("558", "8", "dp"));
        table.add(new Bid("800", "8", "dp"));
        table.add(new Bid("990", "8", "dp"));

        // ---- Sum 9 ----
        table.add(new Bid("117", "9", "dp"));
        table.add(new Bid("144", "9", "dp"));
        table.add(new Bid("199", "9", "dp"));
        table.add(new Bid("225", "9", "dp"));
        table.add(new Bid("388", "9", "dp"));
        table.add(new Bid("559", "9", "dp"));
        table.add(new Bid("577", "9", "dp"));
        table.add(new Bid("667", "9", "dp"));
        table.add(new Bid("900", "9", "dp"));

        // ---- Sum 0 ----
        table.add(new Bid("118", "0", "dp"));
        table.add(new Bid("226", "0", "dp"));
        table.add(new Bid("244", "0", "dp"));
        table.add(new Bid("299", "0", "dp"));
        table.add(new Bid("334", "0", "dp"));
        table.add(new Bid("488", "0", "dp"));
        table.add(new Bid("550", "0", "dp"));
        table.add(new Bid("668", "0", "dp"));
        table.add(new Bid("677", "0", "dp"));

        return table;
    }

    /**
     * Resets the list, then keeps every table entry whose three digits each appear somewhere in
     * the input. The test is membership only, so a repeated digit needs just one occurrence, and
     * input order and extra digits do not matter. For example, single "1289" gives 128, 129, 189
     * and 289; double "12" gives 112 and 122; single "12" gives nothing and the toast.
     */
    private void filterBids(String digitsInput, List<Bid> bidsTables, String points, String mode_) {

        bids = new ArrayList<>();
        bidAdapter = new BidAdapter(GameMotarPana_golden.this, (ArrayList<Bid>) bids, GameMotarPana_golden.this);
        bidList.setAdapter(bidAdapter);

        for (Bid b : bidsTables) {

            String d1 = b.getNumber() + "";
            String d2 = b.getNumber() + "";
            String d3 = b.getNumber() + "";
            if (!digitsInput.contains(d1.charAt(0) + "") ||
                    !digitsInput.contains(d2.charAt(1) + "") ||
                    !digitsInput.contains(d3.charAt(2) + "")

            ) continue;
            // The new bid takes the entered points, and the captured mode as its type, in place of
            // the table's group label and "sp" or "dp".
            bids.add(new Bid(b.getNumber(), points, mode_));
        }
        if (bids.size() > 0) {
            // The adapter is rebuilt over the filled list so the RecyclerView shows every added
            // row.
            bidAdapter = new BidAdapter(GameMotarPana_golden.this, (ArrayList<Bid>) bids, GameMotarPana_golden.this);
            bidList.setAdapter(bidAdapter);
            bidList.setVisibility(View.VISIBLE);
            bidListLayout.setVisibility(View.VISIBLE);
        } else {
            bidList.setVisibility(View.GONE);
            bidListLayout.setVisibility(View.GONE);
            Toast.makeText(GameMotarPana_golden.this, "Combination Not Possible", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns true only when aftertime is strictly later than beforetime. Equal times, or any
     * exception while parsing, give false. Callers pass the current time first and the cutoff
     * second, so true means still open: "… 11:00:00" against "… 11:30:00" gives true.
     */
    public static boolean isAfterTime(String beforetime, String aftertime) {
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result;
        try {
            Date date1 = format.parse(aftertime);
            Date date2 = format.parse(beforetime);
            result = date1.after(date2);
        } catch (Exception exce) {
            result = false;
        }
        return result;
    }

    /**
     * longValue truncates toward zero, and DecimalFormat applies only the last grouping interval,
     * so this pattern groups by three. For example, 1234567.9 becomes "1,234,567", using the
     * default locale's separator.
     */
    public static String formatAmount(final Number amount) {
        final long v = amount.longValue();
        final DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(v);
    }

    /**
     * Writes "number-points-type|" for each bid, keeping a trailing separator. Bids 128 and 129 at
     * 10 points in open give "128-10-open|129-10-open|"; an empty list gives "".
     */
    private String buildBidArray() {
        StringBuilder str = new StringBuilder();
        for (Bid b : bids) {
            str.append(b.getNumber()).append("-").append(b.getPoints()).append("-").append(b.getType()).append("|");
        }
        if (!bids.isEmpty()) {

            return str.toString();
        } else {
            return "";
        }
    }

    /**
     * Adds up every parseable points value and skips empty or unparseable ones. The result is
     * Double's text form, for example "40.0", which validateWallet parses back into a number.
     */
    private String sumPoints() {
        double total = 0;
        for (Bid b : bids) {
            if (!b.getPoints().isEmpty()) {
                try {
                    total += Double.parseDouble(b.getPoints());
                } catch (java.lang.NumberFormatException nfe) {
                }
            }
        }
        return total + "";
    }

    private void showConfirmDialog() {

        // Recomputes the cost from totalPoints and shows the balance left after it, which can be
        // negative. The balance here comes from walletBalance, while validateWallet used
        // availAmount; both are set from the same wallet reply.
        final Dialog dialog = new Dialog(GameMotarPana_golden.this);
        dialog.setContentView(R.layout.bid_confirm_dialog);
        dialog.setCancelable(false);

        TextView titleText = dialog.findViewById(R.id.titleText);
        TextView bidCountText = dialog.findViewById(R.id.bidCountText);
        TextView bidPointsText = dialog.findViewById(R.id.bidPointsText);
        TextView walletBalanceText = dialog.findViewById(R.id.walletBalanceText);
        TextView balanceAfterText = dialog.findViewById(R.id.balanceAfterText);
        final Button cancel = dialog.findViewById(R.id.cancelButton);
        Button submit = dialog.findViewById(R.id.confirmButton);

        SharedPreferences preferences = getSharedPreferences("orgDetails", 0);
        String ppointPrice = preferences.getString("point_price", "1");

        double ppoints = 0;
        try {
            ppoints = Double.parseDouble(totalPoints);
        } catch (java.lang.NumberFormatException nfe) {
        }

        double ppointPriceD = 0;
        try {
            ppointPriceD = Double.parseDouble(ppointPrice);
        } catch (java.lang.NumberFormatException nfe) {
        }

        double gamePoints = ppointPriceD * ppoints;

        double apwalletBalance = 0;
        try {
            // Round-trips walletBalance through text, which leaves the value unchanged.
            apwalletBalance = Double.parseDouble(String.valueOf(walletBalance));
        } catch (java.lang.NumberFormatException nfe) {
        }

        double aPrdBalance = apwalletBalance - gamePoints;

        titleText.setText(gameTitle + " (" + typeTitle + ")");
        bidCountText.setText(bids.size() + "");
        bidPointsText.setText(" " + formatPoints(gamePoints));
        walletBalanceText.setText(" " + formatPoints(apwalletBalance));
        balanceAfterText.setText(" " + formatPoints(aPrdBalance));


        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the mode field as it is when confirm is tapped.
                checkServerTime(mode);

            }
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.show();
    }

    /**
     * Swaps the given button for the spinner, records today as "uLDate", and posts every bid
     * field. When error is "false", it shows bid_error if that is non-empty; otherwise it sets the
     * success flag and shows msg. Either way the screen then restarts. Any other error value shows
     * msg and keeps the screen. The wallet is re-fetched in every outcome.
     */
    private void submitMultiBid(final Button btn, final ProgressBar pb) {
        btn.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);

        // Device date in dd-MMM-yyyy form, with the month abbreviation in the default locale.
        final String currDateTime = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

        SharedPreferences firststep = getSharedPreferences("teraSession", 0);
        final SharedPreferences.Editor editSprd = firststep.edit();
        editSprd.putString("uLDate", currDateTime);
        editSprd.apply();

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/multibid_game.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseParser = new JsonResponseParser(response);
                responseJson = responseParser.getJson();
                String jsonError;
                try {
                    // Restored before the first getString, so a reply with missing keys still
                    // brings the button back before the JSONException path runs.
                    btn.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    jsonError = responseJson.getString("error");
                    if (jsonError.equals("false")) {
                        if (!responseJson.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameMotarPana_golden.this, responseJson.getString("bid_error"), Toast.LENGTH_SHORT).show();

                        } else {
                            final SharedPreferences session = getSharedPreferences("teraSession", 0);
                            final SharedPreferences.Editor editSession = session.edit();
                            editSession.putString("uiexploid", "biddone");
                            editSession.apply();
                            Toast.makeText(GameMotarPana_golden.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Relaunches with the same intent and finishes. The new instance reads the
                        // success flag in its onCreate, while the wallet request queued below
                        // still goes out.
                        startActivity(getIntent());
                        finish();
                    } else {

                        Toast.makeText(GameMotarPana_golden.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    fetchWalletBalance(userId);

                } catch (JSONException e) {

                    fetchWalletBalance(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);

                fetchWalletBalance(userId);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "start");
                map.put("u_id", userId);
                map.put("g_id", gameId);
                map.put("from_time", gameOpen);
                map.put("to_time", gameClose);
                map.put("game_name", gameTitle);
                map.put("sub_game", typeTitle);
                map.put("bid_array", bidArray);

                return map;
            }
        };

        // Makes a single attempt with a 50000 ms timeout, because retry rethrows the error.
        request.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(this).add(request);
    }

    private void showBidClosedDialog() {

        // Not cancellable. OK opens DataHome_golden, and this activity is not finished here.
        new AlertDialog.Builder(this, R.style.alertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(GameMotarPana_golden.this, DataHome_golden.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Uses the server's date and time, not the device's, for the final gate, and treats an empty
     * mode as open. For example, server time "11:29:00" with gameOpen "11:30:00" counts as open
     * and goes to submitMultiBid. A network or JSON error shows the closed dialog.
     */
    private void checkServerTime(final String mode_) {
        // The submit button is swapped for the spinner. submitMultiBid later receives these same
        // two views and restores them when its reply arrives.
        submitButton.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    // Only a reply with both keys leads to either outcome; without them, neither
                    // the dialog nor the submission follows.
                    if (jsonResponse.has("date") && jsonResponse.has("time")) {
                        String dateG = jsonResponse.getString("date");
                        String timeG = jsonResponse.getString("time");

                        String serverDate = (dateG + " " + timeG).trim();
                        String comparisonDate = "";

                        if (mode_.isEmpty()) {
                            comparisonDate = (dateG + " " + gameOpen).trim();
                        } else if (mode_.equalsIgnoreCase("open")) {
                            comparisonDate = (dateG + " " + gameOpen).trim();
                        } else if (mode_.equalsIgnoreCase("close")) {
                            comparisonDate = (dateG + " " + gameClose).trim();
                        }

                        boolean status = isAfterTime(serverDate, comparisonDate.trim());

                        if (!status) {
                            showBidClosedDialog();
                        } else {
                            submitMultiBid(submitButton, submitProgress);
                        }
                    }
                } catch (JSONException jsone) {
                    showBidClosedDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // The request sends no parameters.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // Makes a single attempt with this timeout, because retry rethrows the error.
        request.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(getBaseContext()).add(request);
    }


}
