/*
 * Runs a bid-entry screen for one game and sub-type. The screen loads the numbers allowed for the
 * sub-type into autocomplete suggestions and lets the user collect bids (digits, points and
 * open/close mode) in a list. It then checks their cost against the wallet, asks for confirmation,
 * rechecks the bid window against the server clock and posts all bids as one encoded string.
 * onCreate reads the game and type from intent extras and the user id from SharedPreferences, and
 * initialises the API client whose headers every request sends, so it must run before any request.
 * submitAllBids fills bidArray and totalPoints before showConfirmDialog and sendBid read them.
 * After a successful submit the activity restarts itself, and a preference flag makes the new
 * instance show confetti.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.Bid;
import bidding.BidAdapter;
import bidding.BidNumber;
import bidding.BidRemovalListener;
import bidding.SuggestionAdapter;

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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

import com.android.volley.toolbox.JsonArrayRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

/**
 * Implements BidRemovalListener so each BidAdapter built here can call back into onBidRemoved when
 * a row's remove control is used; every adapter is constructed with this activity as that
 * listener.
 */
public class GameNormal_golden extends androidx.appcompat.app.AppCompatActivity implements BidRemovalListener {
    boolean connected;
    JSONObject response;
    network.JsonResponseParser parser;
    RecyclerView bidRecycler;
    BidAdapter bidAdapter;
    ImageView gameIcon;
    EditText pointsInput;
    AutoCompleteTextView digitsInput;
    Button addButton, submitButton;
    SwipeRefreshLayout refreshLayout;
    TextView offlineText;
    LinearLayout bidListLayout, optionsLayout;
    RadioButton openRadio, closeRadio;
    TextView dateLabel;
    TextView balanceText;
    TextView walletView;
    ProgressBar progressBar;
    String userName, fullName, mobile, email, referralCode, profile, uId;
    String gameId = "", gameTitle = "", gameOpen = "", gameClose = "";
    String typeId = "", typeTitle = "", typeIcon = "";
    private SuggestionAdapter suggestionAdapter;
    /**
     * Numbers accepted for the current sub-type, as returned by the server. They feed the digit
     * suggestions and are the list that findInList matches typed digits against. The list stays
     * empty until loadNumbers' response arrives, so until then every digit entry is rejected as
     * invalid.
     */
    private ArrayList<BidNumber> numbers = new ArrayList<>();

    /**
     * bidMode is "open" or "close" for type ids 3, 8, 9 and 10, and "" for 4 and 5. It is stored
     * into each Bid and picks which game time the window checks compare against. availAmount keeps
     * the raw wallet string for the funds check, and bidArray and totalPoints are filled by
     * submitAllBids for the later dialog and request.
     */
    String bidMode = "open", availAmount = "", found = "", bidArray = "", totalPoints = "";
    List<Bid> bidList = new ArrayList<>();
    /**
     * Parsed wallet amount set by fetchWalletAmount. It drives the "balance before" figure in the
     * confirm dialog and whether the toolbar wallet text is shown.
     */
    double balance = 0;

    /**
     * Requests the numbers for a sub-type, for example "Single%20Digits" (the %20 is a URL-encoded
     * space), and rebuilds the suggestion adapter from them. It also ends the pull-to-refresh
     * spinner on success or failure, which the refresh handler relies on for type ids 8, 9 and 10.
     */
    private void loadNumbers(String subGame) {
        // The list is replaced rather than cleared, so a refresh never appends duplicates to
        // numbers already loaded. Until the response arrives, findInList sees an empty list.
        numbers = new ArrayList<>();
        JsonArrayRequest request = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?sub_game=" + subGame,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Entries lacking a "number" string are skipped individually, so one bad
                        // element does not drop the rest of the array.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String num = obj.getString("number");
                                numbers.add(new BidNumber(num));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is built from the list just filled; the previous adapter
                        // still points at the old list replaced at the start of this method.
                        suggestionAdapter = new SuggestionAdapter(GameNormal_golden.this, R.layout.number_item, numbers);
                        digitsInput.setAdapter(suggestionAdapter);
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        // Timeout is 50000 ms. retry rethrows the error, so Volley makes no second attempt despite
        // the large retry count, and a timeout goes straight to the error listener.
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
        RequestQueues.get(GameNormal_golden.this).add(request);
    }

    /**
     * Adds up the points of every bid in the list and returns the total as text, for example bids
     * of "10" and "25" give "35.0". Empty or non-numeric points are skipped, and an empty list
     * gives "0.0".
     */
    private String sumBidPoints() {
        double sum = 0.0;
        for (Bid bid : bidList) {
            String points = bid.getPoints();
            if (!points.isEmpty()) {
                try {
                    sum += Double.parseDouble(points);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return "" + sum;
    }

    /**
     * Truncates to a whole number and groups digits. Java's DecimalFormat uses only the interval
     * after the last separator, so this pattern groups in threes: 1234567.9 becomes 1234567 and
     * then "1,234,567".
     */
    public static String formatAmount(Number number) {
        long value = number.longValue();
        DecimalFormat format = new DecimalFormat("#,##,###");
        return format.format(value);
    }

    /**
     * Returns "find" if the digits match a loaded number ignoring case, otherwise "". Callers test
     * the result only for emptiness. With an empty list, for example before loadNumbers has
     * answered, the result is always "".
     */
    private String findInList(String digits, List<BidNumber> list) {
        String res = "";
        for (BidNumber number : list) {
            if (digits.equalsIgnoreCase(number.getNumber())) {
                res = "find";
                break;
            }
        }
        return res;
    }

    /**
     * Posts the whole bid string and restores the button from the progress state once an answer or
     * error comes back. Callers pass submitButton and progressBar.
     */
    private void sendBid(final Button btn, final ProgressBar progress) {
        btn.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);


        // Records today's date in "dd-MMM-yyyy" form under "uLDate" in the "teraSession"
        // preferences before sending. It is written whether or not the bid later succeeds.
        SharedPreferences prefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String uLDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        editor.putString("uLDate", uLDate);
        editor.apply();

        StringRequest sr = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/multibid_game.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                parser = new network.JsonResponseParser(body);
                response = parser.getJson();
                try {
                    btn.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    // The server signals success with the string "false" in "error". Even then, a
                    // non-empty "bid_error" means the bid was refused and its text is shown
                    // instead of "msg".
                    if (response.getString("error").equals("false")) {
                        if (!response.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameNormal_golden.this, response.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sessionPrefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor sessionEditor = sessionPrefs.edit();
                            // This flag is what the restarted instance's onCreate looks for to
                            // show the success toast and confetti once, and it clears the flag
                            // there.
                            sessionEditor.putString("uiexploid", "biddone");
                            sessionEditor.apply();
                            Toast.makeText(GameNormal_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Restarting with the same intent rebuilds the screen from the same
                        // extras, which empties the bid list and reloads numbers and wallet.
                        startActivity(getIntent());
                        finish();
                    } else {
                        Toast.makeText(GameNormal_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The wallet is refreshed after every outcome: success, server error,
                    // unparsable JSON or network failure.
                    fetchWalletAmount(uId);
                } catch (JSONException e) {
                    fetchWalletAmount(uId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                fetchWalletAmount(uId);
            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                java.util.Map<String, String> params = new HashMap<>();
                // bid_array carries the string from buildBidString, for example
                // "5-10-open|7-20-open|". The game times and names come from the launching intent.
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", gameId);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);
                return params;
            }

            @Override
            public java.util.Map<String, String> getHeaders() {
                return api.ApiClient.getHeaders();
            }
        };


        // Same no-retry policy as loadNumbers: one 50-second attempt, then the error listener.
        sr.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(this).add(sr);
    }

    /**
     * Opens the soft keyboard for a field that can take input. Posting to the view's queue defers
     * the request until the current touch event has been handled and the field can take focus.
     */
    private void showKeyboard(EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    // True when the second timestamp lies after the first one.
    public static boolean isAfter(String now, String target) {
        // Both strings must match "yyyy-MM-dd HH:mm:ss". Any parse failure, including an empty
        // target, returns false, which the callers treat as "window closed". For example, now
        // "…10:15:00" and target "…11:00:00" on the same day give true.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date second = format.parse(target);
            Date first = format.parse(now);
            return second.after(first);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Encodes each bid as digits-points-type followed by "|", for example two open bids give
     * "5-10-open|7-20-open|". A bid made with an empty mode gives "45-10-|". An empty list yields
     * "".
     */
    private String buildBidString() {
        StringBuilder sb = new StringBuilder();
        for (Bid bid : bidList) {
            sb.append(bid.getDigits()).append("-").append(bid.getPoints()).append("-").append(bid.getType()).append("|");
        }
        String bidArray = "";
        if (!bidList.isEmpty()) {
            bidArray += sb;
        }
        return bidArray;
    }


    /**
     * Asks the server for its date and time so the window check does not depend on the device
     * clock. It then either sends the bids or shows the closed dialog. A missing key, bad JSON or
     * a network error all count as closed.
     */
    private void checkBidWindow(final String mode) {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest sr = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.has("date") || !obj.has("time")) { showBidClosedMessage(); return; }

                    String date = obj.getString("date");
                    String time = obj.getString("time");

                    // Trimming removes the stray space when either part is empty, so the string
                    // fails to parse cleanly instead of matching by accident.
                    String now = (date + " " + time).trim();

                    // The target uses the server's date with the game's open or close time. An
                    // empty mode falls back to the open time. Any other mode leaves target empty,
                    // which isAfter rejects, so the bid is refused.
                    String target = "";
                    if (mode.isEmpty()) {
                        target = date + " " + gameOpen;
                    } else if (mode.equalsIgnoreCase("open")) {
                        target = date + " " + gameOpen;
                    } else if (mode.equalsIgnoreCase("close")) {
                        target = date + " " + gameClose;
                    }

                    // Bids go through only while the server's current time is still before the
                    // chosen game time. For example, a server time of 10:59:59 and an open time of
                    // 11:00:00 allow it, and 11:00:00 does not.
                    if (!isAfter(now, target.trim())) {
                        showBidClosedMessage();
                    } else {
                        sendBid(submitButton, progressBar);
                    }
                } catch (JSONException e) {
                    showBidClosedMessage();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedMessage();
            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public java.util.Map<String, String> getHeaders() {
                return api.ApiClient.getHeaders();
            }
        };

        // Timeout here is 5000000 ms. The rethrowing retry still means one attempt only.
        sr.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(getBaseContext()).add(sr);
    }


    /**
     * The dialog cannot be dismissed by back or outside touch. Its only button opens
     * DataHome_golden, so a closed window always leads away from this screen.
     */
    private void showBidClosedMessage() {
        new AlertDialog.Builder(GameNormal_golden.this, R.style.alert_dialog_theme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(GameNormal_golden.this, DataHome_golden.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.enter_anim,
                                R.anim.exit_anim);
                    }
                }).setCancelable(false).show();
    }

    /**
     * Posts a wallet query for the user and, when "avail_amount" is present, updates availAmount,
     * balance, the balance label and the toolbar wallet text. The refresh spinner stops on that
     * path and on network error. A reply without the key, or invalid JSON, leaves the spinner and
     * the old values as they are.
     */
    private void fetchWalletAmount(String uId) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("avail_amount")) {
                        availAmount = obj.getString("avail_amount");
                        // A JSON null read through getString arrives as the text "null". It is
                        // turned into "" so the funds check in submitAllBids parses it as 0.
                        if (availAmount == null || availAmount.equalsIgnoreCase("null"))
                            availAmount = "";
                        // The label is set to zero first, so a non-numeric amount leaves "B :
                        // ₹0.0" showing. balance then keeps its previous value, because the parse
                        // throws before the assignment.
                        balanceText.setText("B : ₹0.0");
                        try {
                            balance = Double.parseDouble(availAmount);
                            // For example an amount of "1500.75" shows as "B : ₹1,500", since
                            // formatAmount drops the fraction.
                            balanceText.setText("B : ₹" + formatAmount(balance));
                        } catch (NumberFormatException ignored) {
                        }
                        refreshLayout.setRefreshing(false);
                        updateWalletView();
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
            protected java.util.Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uId);
                return params;
            }

            @Override
            public java.util.Map<String, String> getHeaders() {
                return api.ApiClient.getHeaders();
            }
        };


        sr.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(getBaseContext()).add(sr);
    }

    /**
     * Enables or disables both buttons from the device clock, comparing now against today's open
     * or close time in the same way checkBidWindow uses the server clock. An empty mode uses the
     * open time. If gameOpen or gameClose does not parse, bidding shows as closed.
     */
    private void updateBidButtonStates() {
        boolean canBid = false;
        if (bidMode.equalsIgnoreCase("open")) {
            canBid = isAfter(nowDateTime(), todayDate() + " " + gameOpen);
        } else if (bidMode.equalsIgnoreCase("close")) {
            canBid = isAfter(nowDateTime(), todayDate() + " " + gameClose);
        } else {
            canBid = isAfter(nowDateTime(), todayDate() + " " + gameOpen);
        }
        if (!canBid) {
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
     * Formats the date in the device's default zone, in the pattern isAfter expects, so appending
     * " " and a game time gives a parseable timestamp.
     */
    private String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private String nowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Validates the typed digits and points and appends one Bid tagged with the current bidMode.
     * On each rejection it shows a toast and moves focus back to the offending field. The order of
     * checks is empty digits, wrong length for the type, digits not among the loaded numbers,
     * empty points, then points below the minimum.
     */
    private void addBidEntry() {
        final SharedPreferences orgPrefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // The minimum comes from "point_minimum" in the "orgDetails" preferences and defaults to
        // "10".
        String pMinimum = orgPrefs.getString("point_minimum", "10");
        String bType = bidMode;
        String digits = digitsInput.getText().toString().trim();
        String points = pointsInput.getText().toString().trim();

        found = findInList(digits, numbers);

        double pts = 0.0, minPts = 0.0;

        // Unparsable points or minimum stay 0.0. Non-numeric points are therefore rejected
        // whenever the minimum is above 0, and an unparsable minimum lets any points through.
        try {
            pts = Double.parseDouble(points);
        } catch (NumberFormatException ignored) {
        }
        try {
            minPts = Double.parseDouble(pMinimum);
        } catch (NumberFormatException ignored) {
        }

        if (digits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            digitsInput.setCursorVisible(true);
            digitsInput.requestFocus();
            return;
        }

        // Lengths required per type id: 3 needs one digit, 4 and 5 need two, and 8, 9 and 10 need
        // three. These match the input filters set in onCreate. Any other type id skips this
        // check.
        if ((typeId.equalsIgnoreCase("3") && digits.length() != 1)
                || (typeId.equalsIgnoreCase("4") && digits.length() != 2)
                || (typeId.equalsIgnoreCase("5") && digits.length() != 2)
                || (typeId.equalsIgnoreCase("8") && digits.length() != 3)
                || (typeId.equalsIgnoreCase("9") && digits.length() != 3)
                || (typeId.equalsIgnoreCase("10") && digits.length() != 3)) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            digitsInput.setCursorVisible(true);
            digitsInput.requestFocus();
            return;
        }

        if (!found.isEmpty()) {
            if (points.isEmpty()) {
                Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
            } else {
                // Equal to the minimum is accepted. With the default minimum of 10, points "9" are
                // rejected and "10" are added.
                if (pts < minPts) {
                    Toast.makeText(this, "Points should be greater than " + pMinimum, Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                } else {
                    pointsInput.setText("");
                    digitsInput.setText("");
                    bidList.add(new Bid(digits, points, bType));
                    // A fresh adapter is attached on every add instead of notifying the old one,
                    // so the recycler always shows the current list.
                    bidAdapter = new BidAdapter(this, bidList, this);
                    bidRecycler.setAdapter(bidAdapter);
                    bidRecycler.setVisibility(View.VISIBLE);
                    bidListLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_LONG).show();
            digitsInput.setCursorVisible(true);
            digitsInput.requestFocus();
        }
    }

    /**
     * Recomputes bidArray and totalPoints from the list, then opens the confirmation only if at
     * least one bid exists and the wallet covers the cost. The cost is the total points times
     * "point_price" from "orgDetails", which defaults to "1".
     */
    private void submitAllBids() {
        bidArray = "";
        totalPoints = "";
        bidArray = buildBidString();
        totalPoints = sumBidPoints();

        SharedPreferences orgPrefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pPrice = orgPrefs.getString("point_price", "1");
        double tpNum = 0.0, pfNum = 0.0;

        try {
            tpNum = Double.parseDouble(totalPoints);
        } catch (NumberFormatException ignored) {
        }
        try {
            pfNum = Double.parseDouble(pPrice);
        } catch (NumberFormatException ignored) {
        }

        // For example bids of 10 and 20 points at price "1" require 30.0. With availAmount "25"
        // the "Low points in wallet!" toast shows; with "30" the dialog opens, since only a
        // strictly larger cost is refused.
        double requiredAmt = tpNum * pfNum;

        double avaAmt = 0.0;
        try {
            avaAmt = Double.parseDouble(availAmount);
        } catch (NumberFormatException ignored) {
        }
        // The list size is checked before the funds, so an empty list always reports "No Bid
        // Added", whatever the wallet holds.
        if (bidList.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (requiredAmt > avaAmt) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Shows the toolbar wallet text only for a non-zero balance. walletView is null until
     * onCreateOptionsMenu has bound it, and the null check covers wallet replies that arrive
     * before that.
     */
    private void updateWalletView() {
        if (walletView != null) {
            if (balance == 0) {
                if (walletView.getVisibility() != View.GONE) walletView.setVisibility(View.GONE);
            } else {
                walletView.setText(formatAmount(balance));
                if (walletView.getVisibility() != View.VISIBLE) walletView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a summary before submitting: game and type, bid count, total cost, balance before and
     * balance after. It reads totalPoints as set by submitAllBids, so it must be opened from
     * there.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_confirm_bid_normal);
        dialog.setCancelable(false);

        TextView tvGame = dialog.findViewById(R.id.game_title);
        TextView tvBids = dialog.findViewById(R.id.total_bids);
        TextView tvAmount = dialog.findViewById(R.id.total_amount);
        TextView tvBalanceBefore = dialog.findViewById(R.id.balance_before);
        TextView tvBalanceAfter = dialog.findViewById(R.id.balance_after);

        final SharedPreferences orgPrefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pPrice = orgPrefs.getString("point_price", "1");
        double tpNum = 0.0, pfNum = 0.0, bPoint = 0.0;

        try {
            tpNum = Double.parseDouble(totalPoints);
        } catch (NumberFormatException ignored) {
        }
        try {
            pfNum = Double.parseDouble(pPrice);
        } catch (NumberFormatException ignored) {
        }
        double tTotal = tpNum * pfNum;
        try {
            bPoint = Double.parseDouble(String.valueOf(balance));
        } catch (NumberFormatException ignored) {
        }
        // For example balance 100.0 and a cost of 30 points at price 1 show "70.0" after. A
        // negative result is displayed as it is.
        double rPoint = bPoint - tTotal;

        tvGame.setText(gameTitle + " (" + typeTitle + ")");
        tvBids.setText("" + bidList.size());
        tvAmount.setText(" " + formatPoints(tTotal));
        tvBalanceBefore.setText(" " + formatPoints(bPoint));
        tvBalanceAfter.setText(" " + formatPoints(rPoint));
        Button submitBtn = dialog.findViewById(R.id.confirm_button);
        submitBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
                // Confirming runs the server-side window check with the current mode, which then
                // calls sendBid if the window is still open.
                checkBidWindow(bidMode);
            }
        });
        Button closeBtn = dialog.findViewById(R.id.cancel_button);
        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
            }
        });

        // The dialog window is set to full screen with its own background drawable.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.show();
    }

    @Override
    public void onBidRemoved(int position) {
        bidList.remove(position);
        bidAdapter.notifyItemRemoved(position);
        bidAdapter.notifyDataSetChanged();
        int visibility = (bidList.size() == 0) ? View.GONE : View.VISIBLE;
        bidListLayout.setVisibility(visibility);
        bidRecycler.setVisibility(visibility);
    }

    /**
     * Always one decimal place with US symbols, so the separator is "." whatever the device
     * locale: 30 becomes "30.0" and 12.34 becomes "12.3".
     */
    public String formatPoints(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", symbols);
            return df.format(value);
        } catch (NumberFormatException e) {
            return value + "";
        }
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(GameNormal_golden.this, GameType1_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API client is initialised before any request is queued, because every request in
        // this screen takes its headers from it.
        api.ApiClient.init(this.getApplicationContext());
        setContentView(R.layout.activity_game_normal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences prefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profile = prefs.getString("uProfile", "");
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        offlineText  = findViewById(R.id.no_internet);
        // Without extras the game and type fields keep their "" defaults, and no type branch below
        // runs, so no numbers load.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }
        // A non-empty flag means the previous instance just placed a bid and restarted this
        // screen. The flag is cleared first so the confetti and toast appear only once.
        if (!prefs.getString("uiexploid", "").isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uiexploid", "");
            editor.apply();
            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();
            KonfettiView confetti = findViewById(R.id.konfetti_view);
            confetti.setVisibility(View.VISIBLE);
            confetti.build()
                    .addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1.0f, 5.0f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE)
                    .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f))
                    .setPosition(-50f, confetti.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);
        }

        TextView tvGame = findViewById(R.id.game_title);
        tvGame.setText(gameTitle);
        tvGame.setSelected(true);

        balanceText = findViewById(R.id.balance_text);

        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String todayText = dateFormat.format(today);

        bidListLayout = findViewById(R.id.bid_list_layout);
        addButton = findViewById(R.id.add_bid_button);
        bidRecycler = findViewById(R.id.bid_recycler);
        bidRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(GameNormal_golden.this,
                LinearLayoutManager.VERTICAL, false);
        bidRecycler.setLayoutManager(layoutManager);
        bidList = new ArrayList<>();
        // The list is recreated here, so the adapter and this field share the same list instance.
        // The radio handlers replace both together for the same reason.
        bidAdapter = new BidAdapter(this, (ArrayList<Bid>) bidList, this);
        bidRecycler.setAdapter(bidAdapter);
        gameIcon = findViewById(R.id.type_icon);
        pointsInput = findViewById(R.id.points_input);
        digitsInput = findViewById(R.id.digits_input);
        digitsInput.setThreshold(1);

        // typeIcon carries a drawable resource id as decimal text, and it is parsed straight into
        // the image view.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }
        optionsLayout = findViewById(R.id.session_layout);
        openRadio = findViewById(R.id.open_radio);
        closeRadio = findViewById(R.id.close_radio);

        // Returning false leaves the touch to the field's own handling, so focus and cursor
        // placement still happen alongside the keyboard request.
        pointsInput.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                showKeyboard(GameNormal_golden.this.pointsInput);
                return false;
            }
        });

        digitsInput.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                showKeyboard(GameNormal_golden.this.digitsInput);
                return false;
            }
        });
        // Each type id sets the digit length cap, whether the open/close choice is shown, and
        // which number list is fetched. Types 4 and 5 hide the choice and use mode "", which later
        // makes the window checks use the open time.
        if (typeId.equalsIgnoreCase("3")) {
            bidMode = "open";
            optionsLayout.setVisibility(View.VISIBLE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(1);
            digitsInput.setFilters(filters);
            loadNumbers("Single%20Digits");
        } else if (typeId.equalsIgnoreCase("4")) {
            bidMode = "";
            optionsLayout.setVisibility(View.GONE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(2);
            digitsInput.setFilters(filters);
            loadNumbers("Jodi%20Digits");
        } else if (typeId.equalsIgnoreCase("5")) {
            bidMode = "";
            optionsLayout.setVisibility(View.GONE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(2);
            digitsInput.setFilters(filters);
            loadNumbers("Red%20Bracket");
        } else if (typeId.equalsIgnoreCase("8")) {
            bidMode = "open";
            optionsLayout.setVisibility(View.VISIBLE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(3);
            digitsInput.setFilters(filters);
            loadNumbers("Single%20Pana");
        } else if (typeId.equalsIgnoreCase("9")) {
            bidMode = "open";
            optionsLayout.setVisibility(View.VISIBLE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(3);
            digitsInput.setFilters(filters);
            loadNumbers("Double%20Pana");
        } else if (typeId.equalsIgnoreCase("10")) {
            bidMode = "open";
            optionsLayout.setVisibility(View.VISIBLE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(3);
            digitsInput.setFilters(filters);
            loadNumbers("Triple%20Pana");
        }
        dateLabel = findViewById(R.id.date_text);
        submitButton = findViewById(R.id.submit_bid_button);
        progressBar = findViewById(R.id.submit_progress);
        dateLabel.setText("D : " + todayText);

        // Switching to open discards bids already added, since they were tagged with the other
        // mode. The buttons are then re-evaluated against the open time.
        openRadio.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                bidMode = "open";
                bidList = new ArrayList<>();
                bidAdapter = new BidAdapter(GameNormal_golden.this, (ArrayList<Bid>) bidList, GameNormal_golden.this);
                bidRecycler.setAdapter(bidAdapter);
                bidListLayout.setVisibility(View.GONE);
                bidRecycler.setVisibility(View.GONE);
                updateBidButtonStates();
            }
        });

        // Mirror of the open handler: it clears the list and checks the buttons against the close
        // time.
        closeRadio.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                bidMode = "close";
                bidList = new ArrayList<>();
                bidAdapter = new BidAdapter(GameNormal_golden.this, (ArrayList<Bid>) bidList, GameNormal_golden.this);
                bidRecycler.setAdapter(bidAdapter);
                bidListLayout.setVisibility(View.GONE);
                bidRecycler.setVisibility(View.GONE);
                updateBidButtonStates();
            }
        });

        // Pull-to-refresh rechecks the connection and, when online, updates the buttons and wallet
        // and reloads the numbers for the type. Type 4 also forces mode "" and hides the choice
        // again.
        refreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = util.NetworkUtil.isConnected(getBaseContext());
                if (connected) {
                    offlineText.setVisibility(View.GONE);
                    updateBidButtonStates();
                    fetchWalletAmount(uId);
                    if (typeId.equalsIgnoreCase("3")) {
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(1);
                        digitsInput.setFilters(filters);
                        loadNumbers("Single%20Digits");
                    } else if (typeId.equalsIgnoreCase("4")) {
                        bidMode = "";
                        optionsLayout.setVisibility(View.GONE);
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(2);
                        digitsInput.setFilters(filters);
                        loadNumbers("Jodi%20Digits");
                    } else if (typeId.equalsIgnoreCase("8")) {
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(filters);
                        loadNumbers("Single%20Pana");
                        // the number request stops the refresh indicator
                        return;
                    } else if (typeId.equalsIgnoreCase("9")) {
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(filters);
                        loadNumbers("Double%20Pana");
                        return;
                    } else if (typeId.equalsIgnoreCase("10")) {
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(filters);
                        loadNumbers("Triple%20Pana");
                        return;
                    }
                } else {
                    offlineText.setVisibility(View.VISIBLE);
                }
                // Stops the spinner for the offline case and the type ids that fall through. The
                // number and wallet callbacks may also stop it later, and that is harmless.
                refreshLayout.setRefreshing(false);
            }
        });

        // Offline at start shows the notice only. The number request from the type branch above
        // has already been queued either way.
        connected = util.NetworkUtil.isConnected(getBaseContext());
        if (!connected) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posting defers the button update and wallet fetch until the layout's message queue
            // runs, after onCreate has finished wiring the views.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateBidButtonStates();
                    fetchWalletAmount(uId);
                }
            });
        }
        // The device-clock window check runs before the funds check and dialog. The server-clock
        // check in checkBidWindow runs again only after confirmation.
        submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (bidMode.equalsIgnoreCase("open")) {
                    if (!isAfter(nowDateTime(), todayDate() + " " + gameOpen)) {
                        Toast.makeText(GameNormal_golden.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (bidMode.equalsIgnoreCase("close")) {
                    if (!isAfter(nowDateTime(), todayDate() + " " + gameClose)) {
                        Toast.makeText(GameNormal_golden.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!isAfter(nowDateTime(), todayDate() + " " + gameOpen)) {
                        Toast.makeText(GameNormal_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                submitAllBids();
            }
        });

        // The same device-clock window check guards adding a bid, with messages specific to the
        // open, close or empty mode.
        addButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (bidMode.equalsIgnoreCase("open")) {
                    if (!isAfter(nowDateTime(), todayDate() + " " + gameOpen)) {
                        Toast.makeText(GameNormal_golden.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (bidMode.equalsIgnoreCase("close")) {
                    if (!isAfter(nowDateTime(), todayDate() + " " + gameClose)) {
                        Toast.makeText(GameNormal_golden.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!isAfter(nowDateTime(), todayDate() + " " + gameOpen)) {
                        Toast.makeText(GameNormal_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addBidEntry();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_menu, menu);

        // The wallet item is hidden, yet its action view is still bound, so walletView becomes
        // available to updateWalletView. A tap on the view is forwarded as if the item itself was
        // selected.
        final MenuItem menuItem = menu.findItem(R.id.wallet_item);
        menuItem.setVisible(false);
        View actionView = menuItem.getActionView();
        walletView = actionView.findViewById(R.id.wallet_text);
        updateWalletView();
        actionView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home button is handled here, leading to the same type screen as back.
        // Every item still falls through to the default handling.
        if (id == android.R.id.home) {
            final Intent intent = new Intent(
                    GameNormal_golden.this,
                    GameType1_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim,
                    R.anim.exit_anim);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An AUTO_TIME value of 0 means the device clock is set manually. The window checks in
            // this screen compare against that clock, so a warning dialog is shown on every
            // resume. If the setting is missing, nothing is shown.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new util.AutoTimeWarningDialog(this);
            }
        } catch (Settings.SettingNotFoundException ignored) {
        }
    }
}
