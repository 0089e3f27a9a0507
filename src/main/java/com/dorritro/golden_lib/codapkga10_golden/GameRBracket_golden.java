/*
 * Runs a bracket betting screen where the user picks a half or full bracket, sees its ten
 * two-digit numbers, gives one points amount that applies to all of them, and submits them as a
 * single multi-bid. Two lists hold the state: `bids` is the numbers on offer and `selectedBids` is
 * what gets sent. The wallet amount is kept both as the raw `availableAmount` string and as the
 * parsed `walletBalance`. Submission runs in a fixed order: `submitBids` checks funds,
 * `showConfirmDialog` asks for confirmation, `loadServerTime` checks the server clock, and
 * `submitBid` posts the bids. After a post the activity restarts itself with a session flag, which
 * the new `onCreate` turns into a success toast and confetti. The wallet balance is fetched when
 * the screen loads, on pull-to-refresh and after every submission attempt.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.BidAdapter;
import bidding.BidRemovalListener;
import bidding.Bid;
import bidding.NumberAdapter;

import android.annotation.SuppressLint;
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

import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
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

import org.json.JSONException;
import org.json.JSONObject;

import network.JsonResponseParser;

import com.dorritro.golden_lib.R;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

/**
 * Implements `BidRemovalListener` so the staged-bids adapter can call back into `onBidRemoved`.
 * Volley delivers its replies on the main thread, so the fields below are shared between UI
 * handlers and network callbacks without any locking.
 */
public class GameRBracket_golden extends AppCompatActivity implements BidRemovalListener {

    /**
     * Wallet amount as the server sent it, with a JSON "null" turned into "". `submitBids` parses
     * this field for its funds check, so it reads as 0 until the first balance reply arrives.
     */
    String availableAmount = "";
    TextView balanceText;
    /**
     * Parsed wallet amount, replaced only when `availableAmount` parses as a number. It feeds the
     * toolbar balance and the confirm dialog.
     */
    double walletBalance = 0.0;
    TextView menuBalance;

    Button addBidButton;
    Button submitButton;
    /**
     * Adapter for the ten selectable numbers, created anew on each call to `buildBidList`.
     */
    NumberAdapter bidAdapter;

    JSONObject response;
    ProgressBar progressBar;
    JsonResponseParser responseParser;

    String userId, fullName, userName, mobile, email, referralCode, profileImage;

    String gameId = "", gameTitle = "", openTime = "", closeTime = "", typeId = "";
    String typeTitle = "", typeIcon = "";
    /**
     * Current bracket kind, "half" or "full". It chooses the list in `buildBidList` and is copied
     * into every staged bid.
     */
    String bidType = "half";

    TextView bidTypeLabel;
    /**
     * Numbers on offer for the current bracket. It stays empty until a radio button or the type
     * "5" load path fills it, and `addBid` reads an empty list as "no bid type chosen".
     */
    List<Bid> bids = new ArrayList<>();

    private ArrayList pendingBids = new ArrayList<>();
    String pendingTarget = "";

    BidAdapter selectedAdapter;
    RecyclerView selectedBidsView;
    /**
     * Bids staged for submission. `populateSelectedBids` and the radio handlers replace the whole
     * list, and `onBidRemoved` shrinks it one row at a time.
     */
    List<Bid> selectedBids = new ArrayList<>();
    LinearLayout selectedContainer;

    /**
     * Rebuilds the number list from scratch. Half pairs each digit with the digit five steps on,
     * modulo ten (05, 16, … 94), and full holds the ten doubles 00 to 99. Any other type leaves
     * the list empty, but the label and list are still shown and an empty adapter is bound.
     */
    private void buildBidList(String type) {
        bids = new ArrayList<>();
        if (type.equalsIgnoreCase("half")) {
            bids.add(new Bid("05", "half"));
            bids.add(new Bid("16", "half"));
            bids.add(new Bid("27", "half"));
            bids.add(new Bid("38", "half"));
            bids.add(new Bid("49", "half"));
            bids.add(new Bid("50", "half"));
            bids.add(new Bid("61", "half"));
            bids.add(new Bid("72", "half"));
            bids.add(new Bid("83", "half"));
            bids.add(new Bid("94", "half"));
        } else if (type.equalsIgnoreCase("full")) {
            bids.add(new Bid("00", "full"));
            bids.add(new Bid("11", "full"));
            bids.add(new Bid("22", "full"));
            bids.add(new Bid("33", "full"));
            bids.add(new Bid("44", "full"));
            bids.add(new Bid("55", "full"));
            bids.add(new Bid("66", "full"));
            bids.add(new Bid("77", "full"));
            bids.add(new Bid("88", "full"));
            bids.add(new Bid("99", "full"));
        }
        bidTypeLabel.setVisibility(View.VISIBLE);
        bidList.setVisibility(View.VISIBLE);
        // The activity is passed both as the adapter's context and as its listener.
        bidAdapter = new NumberAdapter(GameRBracket_golden.this, bids, GameRBracket_golden.this);
        bidList.setAdapter(bidAdapter);
    }

    /**
     * Adds up the value of each staged bid as a double, skipping empty or unparsable values. The
     * result comes from string concatenation with a double, so ten bids of "20" give "200.0" and
     * an empty list gives "0.0".
     */
    private String computeTotalPoints() {
        double total = 0;
        for (Bid bid : selectedBids) {
            if (!bid.getValue().isEmpty())
                try { total += Double.parseDouble(bid.getValue()); } catch (NumberFormatException ignored) {}
        }
        return "" + total;
    }

    /**
     * `longValue` truncates first, so 1234.9 becomes 1234. `DecimalFormat` uses only the last
     * grouping interval of a pattern, so digits are grouped in threes: 1234567 formats as
     * "1,234,567", using the default locale's separator.
     */
    public static String formatAmount(Number amount) {
        long val = amount.longValue();
        DecimalFormat df = new DecimalFormat("#,##,###");
        return df.format(val);
    }

    /**
     * Set by `submitBids` just before the confirm dialog. `showConfirmDialog` reads `totalPoints`,
     * and the request in `submitBid` reads `bidArray`.
     */
    String bidArray = "", totalPoints = "";

    /**
     * Posts the staged bids to the multibid endpoint. The button and spinner are passed in so the
     * reply or error handler can swap them back.
     */
    private void submitBid(Button btnAdd, ProgressBar pbAdd) {

        btnAdd.setVisibility(View.GONE);
        pbAdd.setVisibility(View.VISIBLE);

        // Saves today's date, in dd-MMM-yyyy form, to the session preferences under "uLDate"
        // before the request is sent.
        String currentDatDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("uLDate", currentDatDate);
        ed.apply();

        Request mrq = new StringRequest(
                Request.Method.POST,
                getString(R.string.base_url) + "api/multibid_game.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        responseParser = new JsonResponseParser(result);
                        response = responseParser.getJson();
                        try {
                            btnAdd.setVisibility(View.VISIBLE);
                            pbAdd.setVisibility(View.GONE);

                            // "error" is compared as the string "false". Any other value takes the
                            // else branch, which only shows msg and leaves the staged bids in
                            // place.
                            if (response.getString("error").equals("false")) {
                                // A non-empty bid_error is shown in place of msg, and the activity
                                // is still restarted below.
                                if (!response.getString("bid_error").isEmpty()) {
                                    Toast.makeText(GameRBracket_golden.this, response.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    SharedPreferences.Editor e = getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit();
                                    // Flag read by `onCreate` of the restarted activity, which
                                    // clears it, shows a success toast and plays the confetti.
                                    e.putString("uiexploid", "biddone");
                                    e.apply();
                                    Toast.makeText(GameRBracket_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // Relaunching with the same intent keeps the game extras and
                                // starts again with an empty staged list and no bracket chosen.
                                startActivity(getIntent());
                                finish();
                            } else {
                                Toast.makeText(GameRBracket_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // The balance is reloaded in every reply path, including a JSON parse
                            // failure, so the shown amount reflects any deduction.
                            fetchWalletBalance(userId);

                        } catch (JSONException e) {
                            fetchWalletBalance(userId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the button comes back and the balance is reloaded.
                        // The activity is not restarted, so the staged bids stay.
                        btnAdd.setVisibility(View.VISIBLE);
                        pbAdd.setVisibility(View.GONE);
                        fetchWalletBalance(userId);
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                // `userId` comes from the session and the game fields come from the launching
                // intent in `onCreate`. `bid_array` is the bar-separated string built by
                // `serializeBids`.
                Map<String, String> params = new HashMap<>();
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
        // `retry` rethrows the error, so Volley makes no second attempt and hands the failure
        // straight to the error listener. The timeout is 50,000 ms.
        mrq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() { return 50000; }
            @Override
            public int getCurrentTimeout() { return 50000; }
            @Override
            public void retry(VolleyError vr) throws VolleyError { throw vr; }
        });
        RequestQueues.get(GameRBracket_golden.this).add(mrq);
    }

    /**
     * Acts only on an enabled, focusable field. Posting to the view's queue shows the keyboard
     * after the current touch event has been handled.
     */
    private void showKeyboard(final EditText ettext) {
        if (ettext.isEnabled() && ettext.isFocusable()) {
            ettext.post(new Runnable() {
                @Override
                public void run() {

                    ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ettext, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Replaces the staged list with one bid per listed number, each with the same points and
     * bracket type. Pressing Add Bid again therefore discards the earlier staged bids instead of
     * appending to them. Example: half bracket with points "20" stages ten bids, totalling 200.0
     * points.
     */
    private void populateSelectedBids(String points, String pType) {
        selectedBids = new ArrayList<>();
        selectedAdapter = new BidAdapter(GameRBracket_golden.this, selectedBids, GameRBracket_golden.this);
        selectedBidsView.setAdapter(selectedAdapter);
        for (Bid b : bids) {
            // The value of each listed number becomes the digit of its staged bid.
            String digit = b.getValue();
            selectedBids.add(new Bid(digit, points, pType));
        }

        // A fresh adapter is bound once the list is filled, so the view shows every new row.
        selectedAdapter = new BidAdapter(GameRBracket_golden.this, selectedBids, GameRBracket_golden.this);
        selectedBidsView.setAdapter(selectedAdapter);
        selectedBidsView.setVisibility(View.VISIBLE);
        selectedContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Writes each staged bid as digit-value-type followed by "|", taking the three parts from its
     * getters. Two bids give "d-v-t|d-v-t|", with a trailing bar.
     */
    private String serializeBids() {
        StringBuilder sb = new StringBuilder();
        for (Bid bx : selectedBids)
            sb.append(bx.getDigit()).append("-").append(bx.getValue()).append("-").append(bx.getType()).append("|");
        return selectedBids.isEmpty() ? "" : sb.toString();
    }

    private void loadServerTime(String tp) {
        // Stays hidden while the server check runs. `submitBid` restores it when its own request
        // finishes.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Request mrq = new StringRequest(
                Request.Method.POST,
                getString(R.string.base_url) + "api/date_time.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.has("date") && jobj.has("time")) {
                                String serverDate = jobj.getString("date");
                                String serverTime = jobj.getString("time");
                                // The server date is joined first with the server time and then
                                // with `openTime`, so both strings must read as yyyy-MM-dd
                                // HH:mm:ss. If either fails to parse, `isAfter` returns false and
                                // the closed dialog appears. Example: server time 14:00:00 and
                                // open time 14:30:00 on the same date lead to `submitBid`.
                                String currentDateTime = (serverDate + " " + serverTime).trim();
                                String submitDateTime = (serverDate + " " + openTime).trim();

                                // bids go through only while the server time is before the game's open time
                                if (isAfter(currentDateTime, submitDateTime)) {
                                    submitBid(submitButton, progressBar);
                                } else {
                                    showBidClosedDialog();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is treated the same as a closed window.
                            showBidClosedDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure also counts as a closed window.
                        showBidClosedDialog();
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                return new HashMap<>();
            }
        };
        // Uses the same rethrowing retry policy as `submitBid`, with a 5,000,000 ms timeout.
        mrq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() { return 5000000; }
            @Override
            public int getCurrentTimeout() { return 5000000; }
            @Override
            public void retry(VolleyError vr) throws VolleyError { throw vr; }
        });
        RequestQueues.get(getBaseContext()).add(mrq);
    }

    // true when endDateTime lies after startDateTime; unparsable input counts as false
    public static boolean isAfter(String startDateTime, String endDateTime) {
        // Builds a new formatter on every call. `Date.after` is strict, so equal times give false.
        // Example: a start of 13:00:00 and an end of 14:30:00 on the same date give true.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date end = formatter.parse(endDateTime);
            Date start = formatter.parse(startDateTime);
            return end.after(start);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Non-cancelable alert. Its Ok button opens `DataHome_golden` with the custom enter and exit
     * animations.
     */
    private void showBidClosedDialog() {
        new AlertDialog.Builder(GameRBracket_golden.this, R.style.alertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(GameRBracket_golden.this, DataHome_golden.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                    }
                })
                .setCancelable(false)
                .show();
    }

    TextView dateView;
    LinearLayout resultsLayout;
    RadioButton half, full;
    RecyclerView bidList;
    EditText ettext;
    TextView offlineView;
    SwipeRefreshLayout refreshLayout;
    boolean connected;
    ImageView gameIcon;

    /**
     * Asks the server for the user's wallet amount and stores it in both `availableAmount` and
     * `walletBalance`. Both the reply path and the error path stop the pull-to-refresh spinner.
     */
    private void fetchWalletBalance(String uid) {
        Request mrq = new StringRequest(
                Request.Method.POST,
                getString(R.string.base_url) + "api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("avail_amount")) {
                                availableAmount = jsonObject.getString("avail_amount");
                                // A missing or JSON-null amount is stored as "", which the parse
                                // below then rejects.
                                if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) availableAmount = "";
                                // If the parse fails, `walletBalance` and the balance text keep
                                // their earlier values, but the spinner still stops and the
                                // toolbar view is refreshed.
                                try {
                                    walletBalance = Double.parseDouble(availableAmount);
                                    balanceText.setText("Balance : \u20B9" + GameRBracket_golden.formatAmount(walletBalance));
                                } catch (NumberFormatException ignored) {}
                                refreshLayout.setRefreshing(false);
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
                        refreshLayout.setRefreshing(false);
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        // Same rethrowing retry policy, with a 5,000,000 ms timeout.
        mrq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() { return 5000000; }
            @Override
            public int getCurrentTimeout() { return 5000000; }
            @Override
            public void retry(VolleyError vr) throws VolleyError { throw vr; }
        });
        RequestQueues.get(getBaseContext()).add(mrq);
    }

    /**
     * Compares the device clock with today's date plus `openTime`. Once the open time has passed,
     * or if it cannot be parsed, both buttons are disabled and relabelled "Bidding Closed".
     * Example: open time 14:30:00 with the device at 13:00:00 leaves both enabled.
     */
    private void updateBidButtons() {
        boolean canBid = GameRBracket_golden.isAfter(getCurrentDateTime(), getCurrentDate() + " " + openTime);

        if (!canBid) {
            addBidButton.setEnabled(false);
            submitButton.setEnabled(false);
            addBidButton.setBackground(getResources().getDrawable(R.drawable.button_closed));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_closed));
            addBidButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addBidButton.setEnabled(true);
            submitButton.setEnabled(true);
            addBidButton.setText("Add Bid");
            submitButton.setText("Submit Bid");
            addBidButton.setBackground(getResources().getDrawable(R.drawable.button_open));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_open));
        }
    }

    private String getCurrentDate() {
        // Uses the device's local date, in the same form the `isAfter` pattern expects.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    private String getCurrentDateTime() {
        // Device local date and time, in the exact pattern `isAfter` parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Checks the points entry against the minimum, "point_minimum" in orgDetails with a default of
     * "10". Empty or non-numeric input parses as 0, so it fails whenever the minimum is above
     * zero, while a value equal to the minimum passes. Example: with a minimum of 10, "5" is
     * rejected and focus returns to the field.
     */
    private void addBid() {
        String global_point = getSharedPreferences("orgDetails", Context.MODE_PRIVATE).getString("point_minimum", "10");
        // Type and points are read now and captured for the delayed task. The number list itself
        // is read only when that task runs.
        String pType = bidType;
        String pointsStr = ettext.getText().toString().trim();
        double pts = 0, gp = 0;
        try { pts = Double.parseDouble(pointsStr); } catch (NumberFormatException ignored) {}
        try { gp = Double.parseDouble(global_point); } catch (NumberFormatException ignored) {}
        if (bids.size() == 0) {
            Toast.makeText(GameRBracket_golden.this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else if (pts < gp) {
            Toast.makeText(GameRBracket_golden.this, "Points should be greater than " + global_point, Toast.LENGTH_SHORT).show();
            ettext.setCursorVisible(true);
            ettext.requestFocus();
        } else {
            hideKeyboard(ettext);
            // Shows a non-cancelable spinner for one second on the main looper, then stages the
            // bids through `populateSelectedBids`.
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog dialog = new ProgressDialog(GameRBracket_golden.this, R.style.progressDialogTheme);
            dialog.setMessage(getString(R.string.loadingMessage));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    populateSelectedBids(pointsStr, pType);
                }
            }, 1000);
        }
    }

    /**
     * Builds `bidArray` and `totalPoints`, then checks funds. The cost is "point_price" (default
     * "1") times the total points, compared against `availableAmount`. Example: ten bids of 20
     * points at price 1 cost 200.0, so a balance of 150 shows "Low points in wallet!".
     */
    private void submitBids() {
        bidArray = "";
        totalPoints = "";
        bidArray = serializeBids();
        totalPoints = computeTotalPoints();
        String global_price = getSharedPreferences("orgDetails", Context.MODE_PRIVATE).getString("point_price", "1");

        double gp = 0, tp = 0, bp = 0;

        try { tp = Double.parseDouble(totalPoints); } catch (NumberFormatException ignored) {}
        try { gp = Double.parseDouble(global_price); } catch (NumberFormatException ignored) {}

        double btp = gp * tp;

        // A balance that has not loaded yet is "", which leaves `bp` at 0, so any positive cost
        // fails the check.
        try { bp = Double.parseDouble(availableAmount); } catch (NumberFormatException ignored) {}
        if (selectedBids.size() == 0) {
            Toast.makeText(GameRBracket_golden.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (btp > bp) {
            Toast.makeText(GameRBracket_golden.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * `menuBalance` exists only after `onCreateOptionsMenu`, so earlier calls do nothing. A zero
     * balance hides the view, and any other balance shows the grouped whole amount from
     * `formatAmount`.
     */
    private void updateBalanceView() {

        if (menuBalance != null) {
            if (walletBalance == 0) {
                if (menuBalance.getVisibility() != View.GONE) {
                    menuBalance.setVisibility(View.GONE);
                }

            } else {
                menuBalance.setText(formatAmount(walletBalance));
                if (menuBalance.getVisibility() != View.VISIBLE) {
                    menuBalance.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Summarises the submission: number of bids, cost, wallet amount, and what remains after
     * paying. The remaining figure is `walletBalance` minus point_price times `totalPoints`.
     * Example: wallet 500 and cost 200 show 500.0, 200.0 and 300.0.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(GameRBracket_golden.this);
        dialog.setContentView(R.layout.confirm_dialog);
        dialog.setCancelable(false);

        TextView dg_title = (TextView) dialog.findViewById(R.id.title);
        TextView totalBids = (TextView) dialog.findViewById(R.id.totalBids);
        TextView totalBidAmount = (TextView) dialog.findViewById(R.id.totalBidAmount);
        TextView walletAmount = (TextView) dialog.findViewById(R.id.walletAmount);
        TextView balAmount = (TextView) dialog.findViewById(R.id.balanceAmount);

        String global_price = getSharedPreferences("orgDetails", Context.MODE_PRIVATE).getString("point_price", "1");
        double gp = 0, tp = 0, wa = 0;
        try { tp = Double.parseDouble(totalPoints); } catch (NumberFormatException ignored) {}
        try { gp = Double.parseDouble(global_price); } catch (NumberFormatException ignored) {}
        double btp = gp * tp;
        // Parses the string form of `walletBalance`, which gives back the same double. The funds
        // check in `submitBids` uses `availableAmount` instead.
        try { wa = Double.parseDouble(String.valueOf(walletBalance)); } catch (NumberFormatException ignored) {}
        double bal_amount = wa - btp;

        dg_title.setText(gameTitle + " (" + typeTitle + ")");
        totalBids.setText("" + selectedBids.size());
        totalBidAmount.setText(" " + formatPoints(btp));
        walletAmount.setText(" " + formatPoints(wa));
        balAmount.setText(" " + formatPoints(bal_amount));

        Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
        Button confirm = (Button) dialog.findViewById(R.id.confirmButton);

        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                // Confirming moves on to the server-time check. `submitBid` runs only if that
                // check passes.
                loadServerTime(pendingTarget);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Gives the dialog window the fullscreen flag and the app's dialog background before
        // showing it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.show();
    }

    @Override
    public void onBidRemoved(int pos) {
        if (selectedBidsView.getVisibility() == View.VISIBLE) {
            selectedBids.remove(pos);
            selectedAdapter.notifyItemRemoved(pos);
            selectedAdapter.notifyDataSetChanged();
            if (selectedBids.size() == 0) {
                selectedBidsView.setVisibility(View.GONE);
                selectedContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One decimal place with US symbols and no grouping, rounded half-even by `DecimalFormat`.
     * Example: 1234.56 gives "1234.6", and -50 gives "-50.0".
     */
    public String formatPoints(double amount) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", otherSymbols);
            String string = df.format(amount);
            return string;
        } catch (NumberFormatException e) {
            return "" + amount;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    protected void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens `GameType1_golden` with the game's id, title and open and close times, so that screen
     * can rebuild for the same game.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(GameRBracket_golden.this, GameType1_golden.class);
        i.putExtra("gameId", gameId);
        i.putExtra("gameTitle", gameTitle);
        i.putExtra("gameOpen", openTime);
        i.putExtra("gameClose", closeTime);
        startActivity(i);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.bracket_game);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        addBidButton = (Button) findViewById(R.id.addBidButton);
        balanceText = (TextView) findViewById(R.id.balanceText);

        SharedPreferences prefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profileImage = prefs.getString("uProfile", "");

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            openTime = getIntent().getStringExtra("gameOpen");
            closeTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        // Set by `submitBid` just before the relaunch. It is cleared straight away so the toast
        // and confetti appear once per successful submission.
        String uiexploid = prefs.getString("uiexploid", "");
        if (!uiexploid.isEmpty()) {
            SharedPreferences.Editor e = prefs.edit();
            e.putString("uiexploid", "");
            e.apply();
            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();
            final KonfettiView n = (KonfettiView) findViewById(R.id.konfetti);
            n.setVisibility(View.VISIBLE);
            n.build()
                    .addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE)
                    .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f))
                    .setPosition(-50f, n.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);
        }

        TextView titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText(gameTitle);
        titleTxt.setSelected(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // For type "5" the sub-game title is replaced. That title is sent as sub_game and appears
        // in the confirm dialog heading.
        if (typeId.equalsIgnoreCase("5")) {
            typeTitle = "Jodi Digits";
        }

        Date cdt = Calendar.getInstance().getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat curFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String dateStr = curFormat.format(cdt);
        bidTypeLabel = (TextView) findViewById(R.id.bidTypeLabel);
        dateView = (TextView) findViewById(R.id.dateText);
        dateView.setText(dateStr);
        gameIcon = (ImageView) findViewById(R.id.gameIcon);
        resultsLayout = (LinearLayout) findViewById(R.id.resultsLayout);
        half = (RadioButton) findViewById(R.id.halfRadio);
        full = (RadioButton) findViewById(R.id.fullRadio);
        selectedContainer = (LinearLayout) findViewById(R.id.selectedContainer);

        selectedBidsView = (RecyclerView) findViewById(R.id.selectedBidsList);
        selectedBidsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        selectedBids = new ArrayList<>();
        selectedAdapter = new BidAdapter(GameRBracket_golden.this, selectedBids, GameRBracket_golden.this);
        selectedBidsView.setAdapter(bidAdapter);
        if (!typeIcon.isEmpty()) {
            // `typeIcon` holds a drawable resource id written as a decimal string.
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }

        // The radio states are set by hand. Choosing a bracket clears the staged bids, rechecks
        // the bidding window against the device clock, then rebuilds the number list.
        half.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                half.setChecked(true);
                full.setChecked(false);
                bidType = "half";
                selectedBids = new ArrayList<>();
                selectedAdapter = new BidAdapter(GameRBracket_golden.this, selectedBids, GameRBracket_golden.this);
                selectedBidsView.setAdapter(selectedAdapter);
                selectedBidsView.setVisibility(View.GONE);
                selectedContainer.setVisibility(View.GONE);
                updateBidButtons();
                buildBidList(bidType);
            }
        });

        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                half.setChecked(false); full.setChecked(true); bidType = "full";
                selectedBids = new ArrayList<>();
                selectedAdapter = new BidAdapter(GameRBracket_golden.this, selectedBids, GameRBracket_golden.this);
                selectedBidsView.setAdapter(selectedAdapter);
                selectedBidsView.setVisibility(View.GONE);
                selectedContainer.setVisibility(View.GONE);
                updateBidButtons();
                buildBidList(bidType);
            }
        });

        submitButton = (Button) findViewById(R.id.submitButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        offlineView = (TextView) findViewById(R.id.offlineText);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        bidList = (RecyclerView) findViewById(R.id.bidList);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.CENTER);
        bidList.setLayoutManager(layoutManager);
        bids = new ArrayList<>();
        ettext = (EditText) findViewById(R.id.pointsInput);
        // Returning false lets the `EditText` still handle the touch itself after the keyboard
        // request.
        ettext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(ettext);
                return false;
            }
        });

        // Pull-to-refresh repeats the initial load when online. When offline it shows the offline
        // text and stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = NetworkUtil.isConnected(getBaseContext());

                if (!connected) {
                    offlineView.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    offlineView.setVisibility(View.GONE);
                    updateBidButtons();
                    fetchWalletBalance(userId);
                    bidList.setVisibility(View.VISIBLE);
                    resultsLayout.setVisibility(View.VISIBLE);
                    // Only type "5" builds the number list during a load, using the current
                    // `bidType`, which starts as "half". Other types wait for a radio click.
                    if (typeId.equalsIgnoreCase("5")) {
                        pendingBids = new ArrayList<>();
                        buildBidList(bidType);
                    }
                }
            }
        });

        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the device clock only. The server-clock check runs later, after the
                // confirm dialog.
                if (!isAfter(getCurrentDateTime(), getCurrentDate() + " " + openTime)) {
                    Toast.makeText(GameRBracket_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    addBid();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isAfter(getCurrentDateTime(), getCurrentDate() + " " + openTime)) {
                    Toast.makeText(GameRBracket_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBids();
                }
            }
        });

        connected = NetworkUtil.isConnected(getBaseContext());
        if (!connected) {

            offlineView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {

            offlineView.setVisibility(View.GONE);
            // Posted to the refresh layout's queue, so the first load and the refresh spinner
            // start after `onCreate` has returned.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateBidButtons();
                    fetchWalletBalance(userId);
                    refreshLayout.setRefreshing(true);
                    bidList.setVisibility(View.VISIBLE);
                    resultsLayout.setVisibility(View.VISIBLE);
                    if (typeId.equalsIgnoreCase("5")) {
                        pendingBids = new ArrayList<>();
                        buildBidList(bidType);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu_bracket, menu);

        final MenuItem menuItem = menu.findItem(R.id.walletItem);
        menuItem.setVisible(false);

        View actionView = menuItem.getActionView();
        menuBalance = (TextView) actionView.findViewById(R.id.walletBalance);

        updateBalanceView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the action view is forwarded as a selection of the wallet item.
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                Intent i = new Intent(GameRBracket_golden.this, GameType1_golden.class);
                i.putExtra("gameId", gameId);
                i.putExtra("gameTitle", gameTitle);
                i.putExtra("gameOpen", openTime);
                i.putExtra("gameClose", closeTime);
                startActivity(i);
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(this.getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeWarningDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
}
