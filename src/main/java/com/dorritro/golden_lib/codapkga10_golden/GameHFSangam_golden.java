/*
 * Runs a bid form where the user enters a number pair and a point amount, checks the entry against
 * server-supplied number lists and the wallet, and posts it as a bid. Type "17" pairs a
 * one-character digit with a three-character pana, and an open/close session radio decides which
 * side gets which. Type "18" pairs two three-character panas and sends an empty session. onCreate
 * reads the session preferences and intent extras, sets up the inputs, and starts the option-list
 * and balance requests. A submit runs a device-clock check, validateBid, showConfirmDialog,
 * checkServerTime and submitBid in that order, then either restarts the screen or refreshes the
 * balance. The input strings captured by validateBid, the balance fields filled by fetchBalance,
 * and the option lists replaced by each load are shared across these steps.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import api.ApiClient;

import bidding.BidNumber;
import bidding.SuggestionAdapter;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class GameHFSangam_golden extends AppCompatActivity {

    EditText pointsInput;
    AutoCompleteTextView openDigitInput, closePanaInput, openPanaInput, closeDigitInput;
    RadioButton openRadio, closeRadio;
    LinearLayout toggleLayout;
    TextView balanceText, dateText, offlineMessage;
    Button submitButton;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    TextView walletText;
    ImageView typeIcon;
    /**
     * Recomputed from NetworkUtil in onCreate and on every pull-to-refresh; the gating code reads
     * it only right after setting it.
     */
    boolean isOnline;
    /**
     * The game and type fields start empty and are overwritten from intent extras in onCreate.
     * session defaults to "open", is switched by the radios, and is cleared to "" for type 18;
     * submitBid sends it as the "session" field. Of the user fields, only userId is sent in the
     * requests shown here.
     */
    String gameId = "", gameTitle = "", gameOpenTime = "", gameCloseTime = "",
            typeId = "", typeTitle = "", typeIconId = "", session = "open",
            userId, userFullName, userName, userMobile, userEmail, userReferralCode, userProfile;

    /**
     * Numeric balance from the last successful parse in fetchBalance. It feeds the wallet badge
     * and the confirm dialog's wallet and remaining figures.
     */
    double balance = 0;
    /**
     * Raw avail_amount string from the server. It is "" until the first balance response arrives,
     * so validateBid treats the wallet as 0 until then.
     */
    String availableAmount = "";
    /**
     * Each load method replaces these lists with new empty ones as soon as it is called and fills
     * them only when its response arrives. Until then, every typed value fails the findInOptions
     * check. The digit lists are loaded only for type 17 and are read only in the type 17 branch
     * of validateBid.
     */
    private ArrayList<BidNumber> openDigitOptions;
    private ArrayList<BidNumber> closeDigitOptions;
    private ArrayList<BidNumber> openPanaOptions;
    private ArrayList<BidNumber> closePanaOptions;
    /**
     * Rebuilt on every successful option response and attached to the matching
     * AutoCompleteTextView, which then offers the fetched numbers as suggestions.
     */
    private SuggestionAdapter openDigitAdapter;
    private SuggestionAdapter closeDigitAdapter;
    private SuggestionAdapter openPanaAdapter;
    private SuggestionAdapter closePanaAdapter;
    /**
     * validateBid captures these from the inputs, and submitBid's getParams reads them later. The
     * posted bid therefore carries the values from the last validation, not whatever the fields
     * hold when the request is sent.
     */
    String openDigit = "", closeDigit = "", openPana = "", closePana = "", points = "";

    //CurrentDate
    private String getCurrentDate() {
        // Device-clock date in the default locale. updateBiddingState and the submit click join it
        // with gameOpenTime to build a "yyyy-MM-dd HH:mm:ss" string that isDateTimeAfter can
        // parse.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
    //CurrentTime
    private String getCurrentDateTime() {
        // Uses the same pattern that isDateTimeAfter parses, so the two strings compare field for
        // field.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
    //Validation
    private void validateBid() {


        // Trimming keeps surrounding spaces from failing the exact length checks below, such as a
        // pana of " 123".
        openDigit = openDigitInput.getText().toString().trim();
        closeDigit = closeDigitInput.getText().toString().trim();
        openPana = openPanaInput.getText().toString().trim();
        closePana = closePanaInput.getText().toString().trim();
        points = pointsInput.getText().toString().trim();

        // Organisation settings with defaults: a missing point_price counts as "1" and a missing
        // point_minimum as "10".
        SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPriceValue = orgPref.getString("point_price", "1");
        String pointMinimumValue = orgPref.getString("point_minimum", "10");
        // Any value that does not parse silently becomes 0. For example, points "abc" gives 0,
        // which then fails the minimum check (0 < 10) rather than a format check.
        double points_values = 0;
        try {
            points_values = Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }
        double points_minimums = 0;
        try {
            points_minimums = Double.parseDouble(pointMinimumValue);
        } catch (NumberFormatException e) {
        }
        double point_price = 0;
        try {
            point_price = Double.parseDouble(pointPriceValue);
        } catch (NumberFormatException e) {
        }
        // Total cost of the bid. For example, points "50" at point_price "2" gives 100.0, and that
        // total is compared with the wallet below.
        double points_price = points_values * point_price;

        // Reads the raw server string, not balance. An empty string (no balance loaded yet) counts
        // as 0 here.
        double availAmount = 0;
        try {
            availAmount = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e) {
        }
        // The type id chooses the field set: "17" checks a digit and a pana according to session,
        // "18" checks two panas, and any other type returns without a message.
        if (typeId.equalsIgnoreCase("17")) {
            if (session.equalsIgnoreCase("open")) {
                // Membership is looked up before the emptiness test. An empty value finds no match
                // unless the list holds an empty number, so the emptiness test still decides the
                // "Enter" message.
                String validOpenDigit = findInOptions(openDigit, openDigitOptions);
                String validClosePana = findInOptions(closePana, closePanaOptions);
                if (openDigit.isEmpty()) {
                    Toast.makeText(this, "Enter Open Digit", Toast.LENGTH_SHORT).show();
                    openDigitInput.setCursorVisible(true);
                    openDigitInput.requestFocus();
                    return;
                }
                // The digit must be exactly one character and must appear in the fetched digit
                // list, compared case-insensitively.
                if (openDigit.length() != 1 || validOpenDigit.isEmpty()) {
                    Toast.makeText(this, "Invalid Open Digit", Toast.LENGTH_SHORT).show();
                    openDigitInput.setCursorVisible(true);
                    openDigitInput.requestFocus();
                    return;
                }
                if (closePana.isEmpty()) {
                    Toast.makeText(this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                }
                // Length and list membership are reported by separate checks here, and the
                // membership failure shows a long toast instead of a short one.
                if (closePana.length() != 3) {
                    Toast.makeText(this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                }
                if (validClosePana.isEmpty()) {
                    Toast.makeText(this, "Invalid Close Pana", Toast.LENGTH_LONG).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                }
                if (points.isEmpty()) {
                    Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                // Only strictly smaller points are rejected, so points equal to the minimum pass.
                // With the default minimum, 10 passes and 9 fails.
                if (points_values < points_minimums) {
                    Toast.makeText(this, "Points should be greater than " + pointMinimumValue, Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                // Focus is not moved, because no input value is wrong. For example, 50 points at
                // price 1 against an avail_amount of "40" fails this check.
                if (points_price > availAmount) {
                    Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (session.equalsIgnoreCase("close")) {
                String validOpenPanaOnly = findInOptions(openPana, openPanaOptions);
                String validCloseDigit = findInOptions(closeDigit, closeDigitOptions);
                if (openPana.isEmpty()) {
                    Toast.makeText(this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                    openPanaInput.setCursorVisible(true);
                    openPanaInput.requestFocus();
                    return;
                }
                if (openPana.length() != 3 || validOpenPanaOnly.isEmpty()) {
                    Toast.makeText(this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                    openPanaInput.setCursorVisible(true);
                    openPanaInput.requestFocus();
                    return;
                }
                if (closeDigit.isEmpty()) {
                    Toast.makeText(this, "Enter Close Digit", Toast.LENGTH_SHORT).show();
                    closeDigitInput.setCursorVisible(true);
                    closeDigitInput.requestFocus();
                    return;
                }
                if (closeDigit.length() != 1 || validCloseDigit.isEmpty()) {
                    Toast.makeText(this, "Invalid Close Digit", Toast.LENGTH_SHORT).show();
                    closeDigitInput.setCursorVisible(true);
                    closeDigitInput.requestFocus();
                    return;
                }
                if (points.isEmpty()) {
                    Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                if (points_values < points_minimums) {
                    Toast.makeText(this, "Points should be greater than " + pointMinimumValue, Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                if (points_price > availAmount) {
                    Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Any session other than open or close ends validation silently. The radios only
                // ever set those two values for type 17.
                return;
            }
        } else if (typeId.equalsIgnoreCase("18")) {
            String validOpenPanaOnly = findInOptions(openPana, openPanaOptions);
            String validClosePanaOnly = findInOptions(closePana, closePanaOptions);
            if (openPana.isEmpty()) {
                Toast.makeText(this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                openPanaInput.setCursorVisible(true);
                openPanaInput.requestFocus();
                return;
            }
            if (openPana.length() != 3 || validOpenPanaOnly.isEmpty()) {
                Toast.makeText(this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                openPanaInput.setCursorVisible(true);
                openPanaInput.requestFocus();
                return;
            }
            if (closePana.isEmpty()) {
                Toast.makeText(this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                closePanaInput.setCursorVisible(true);
                closePanaInput.requestFocus();
                return;
            }
            if (closePana.length() != 3 || validClosePanaOnly.isEmpty()) {
                Toast.makeText(this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                closePanaInput.setCursorVisible(true);
                closePanaInput.requestFocus();
                return;
            }
            if (points.isEmpty()) {
                Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
                return;
            }
            if (points_values < points_minimums) {
                Toast.makeText(this, "Points should be greater than " + pointMinimumValue, Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
                return;
            }
            if (points_price > availAmount) {
                Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            return;
        }

        // The dialog does not repeat any of these checks. It only recomputes the amounts from
        // points and balance.
        showConfirmDialog();
    }

    /**
     * walletText is null until onCreateOptionsMenu binds it, so calls made before the menu exists
     * do nothing. A zero balance hides the badge; otherwise the badge shows the balance through
     * formatAmount.
     */
    private void updateWalletBadge() {
        if (walletText == null) return;
        if (balance == 0) {
            if (walletText.getVisibility() != View.GONE) {
                walletText.setVisibility(View.GONE);
            }
        } else {
            walletText.setText(formatAmount(balance));
            if (walletText.getVisibility() != View.VISIBLE) {
                walletText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the server for its date and time so the bid is gated on server time rather than the
     * device clock. Submit is hidden and the spinner shown at the start. Only a response with both
     * keys and an open time still ahead leads to submitBid; any other outcome shows the closed
     * dialog.
     */
    private void checkServerTime() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/date_time.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((String) response);
                    }

                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response missing either "date" or "time" is treated as closed
                            // rather than retried.
                            if (jsonObject.has("date") && jsonObject.has("time")) {
                                String date = jsonObject.getString("date");
                                String time = jsonObject.getString("time");
                                // Both sides use the server's date, so only the times differ. For
                                // example, time "10:15:00" against gameOpenTime "11:00:00" allows
                                // the bid, while "11:00:00" against "11:00:00" does not, because
                                // the comparison is strict.
                                String currentDateTime = (date + " " + time).trim();
                                String gameDateTime = (date + " " + gameOpenTime).trim();
                                if (isDateTimeAfter(currentDateTime, gameDateTime)) {
                                    submitBid(submitButton, progressBar);
                                } else {
                                    showBidClosedDialog();
                                }
                            } else {
                                showBidClosedDialog();
                            }
                        } catch (JSONException e) {
                            showBidClosedDialog(); // Fallback if the response is not valid JSON
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
                // The endpoint receives no form fields; it only returns the current date and time.
                return new HashMap<>();
            }
        };

        // Volley uses getCurrentTimeout as the socket timeout in milliseconds, so this request
        // waits up to 5,000,000 ms. Because retry rethrows the error, a timeout goes straight to
        // the error listener with no further attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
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
     * Shows a summary of the bid, and its Place Bid button starts the server time check.
     * setCancelable(false) means only the two buttons can close the dialog.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_game_ss_jodi_confirm);
        dialog.setCancelable(false);

        TextView txtGameTitle = dialog.findViewById(R.id.txtGameTitle);
        TextView txtBidQuantity = dialog.findViewById(R.id.txtBidQuantity);
        TextView txtBidAmount = dialog.findViewById(R.id.txtBidAmount);
        TextView txtWallet = dialog.findViewById(R.id.txtWallet);
        TextView txtBalance = dialog.findViewById(R.id.txtBalance);

        SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPriceValue = orgPref.getString("point_price", "1");

        double points_values = 0;
        try {
            points_values = Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }
        double point_price = 0;
        try {
            point_price = Double.parseDouble(pointPriceValue);
        } catch (NumberFormatException e) {
        }
        // Recomputes the cost the same way validateBid does, from the same stored points string
        // and the point_price setting.
        double points_price = points_values * point_price;

        double availAmount = 0;
        try {
            // Uses the numeric balance field, converted to text and back again, rather than the
            // availableAmount string that validateBid checked.
            availAmount = Double.parseDouble(String.valueOf(balance));
        } catch (NumberFormatException e) {
        }

        // Remaining balance after the bid. For example, a balance of 500 and 50 points at price 1
        // display as 50.0, 500.0 and 450.0.
        double current_balance = availAmount - points_price;

        txtGameTitle.setText(gameTitle + " (" + typeTitle + ")");
        // The form places exactly one bid per submission, so the quantity is fixed at 1.
        txtBidQuantity.setText("1");
        txtBidAmount.setText(" " + formatDecimal(points_price));
        txtWallet.setText(" " + formatDecimal(availAmount));
        txtBalance.setText(" " + formatDecimal(current_balance));

        Button btnPlaceBid = dialog.findViewById(R.id.btnPlaceBid);
        btnPlaceBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the network check, so the closed dialog or the
                // submit result appears without it.
                dialog.dismiss();
                checkServerTime();
            }
        });

        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The window flags and background are set just before show so they apply to the dialog's
        // window.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialog.show();
    }

    /**
     * Fetches the user's wallet amount and updates availableAmount, balance, the balance text and
     * the badge. It runs at start-up, on refresh, and after every submit outcome.
     */
    private void fetchBalance(String userId) {
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/check_avail_amount.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((String) response);
                    }

                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("avail_amount")) {
                                availableAmount = jsonObject.getString("avail_amount");
                                // A literal "null" from the server is normalised to "" so later
                                // parses treat it as 0 instead of failing on the word.
                                if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                                    availableAmount = "";
                                }
                                // The text is first reset to 0.0. If the amount does not parse,
                                // that placeholder stays on screen while balance keeps its earlier
                                // value.
                                balanceText.setText("Balance : ₹" + "0.0");
                                try {
                                    balance = Double.parseDouble(availableAmount);
                                    balanceText.setText("Balance : ₹" + formatAmount(balance));
                                } catch (NumberFormatException e) {
                                }
                                // The refresh indicator is stopped only when the response contains
                                // avail_amount, or from the error listener.
                                refreshLayout.setRefreshing(false);
                                updateWalletBadge();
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
                }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The form fields select the wallet figure for the given user id.
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };
        // Same policy as checkServerTime: a 5,000,000 ms socket timeout and no retries.
        strRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;

            }
        });
        RequestQueues.get(this.getBaseContext()).add(strRequest);
    }

    /**
     * Truncates the amount to a whole number, then formats it with the default locale's symbols.
     * DecimalFormat uses only the last grouping interval, so 1234567.9 becomes 1234567 and prints
     * as 1,234,567.
     */
    public static String formatAmount(Number amount) {
        long n = amount.longValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###");
        return decimalFormat.format(n);
    }

    /**
     * Returns "find" if any entry's number equals the value, ignoring case, and "" otherwise. An
     * empty list always yields "", and callers test the result with isEmpty.
     */
    private String findInOptions(String value, List<BidNumber> list) {
        for (BidNumber item : list) {
            if (value.equalsIgnoreCase(item.getNumber())) {
                return "find";
            }
        }
        return "";
    }

    /**
     * A blocking alert whose only button opens the DataHome_golden screen with a slide-down
     * transition. This activity is not finished here.
     */
    private void showBidClosedDialog() {
        new AlertDialog.Builder(this, R.style.CustomAppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameHFSangam_golden.this, DataHome_golden.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Posts the validated bid to game.php. Submit is hidden while the request runs. On success the
     * activity restarts itself; in every outcome the balance is fetched again.
     */
    private void submitBid(Button submitButton, ProgressBar progressBar) {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Stores today's device date, as in "dd-MMM-yyyy", under uLDate in the session preferences
        // before the request is sent.
        final String uLD = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        SharedPreferences.Editor prefSession = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
        prefSession.putString("uLDate", uLD);
        prefSession.apply();
        String url = getString(R.string.base_url) + "api/game.php";
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((String) response);
                    }

                    public void onResponse(String responseString) {
                        // Parsing Json
                        JSONObject response = new JsonResponseParser(responseString).getJson();
                        try {
                            // Submit is restored before any JSON field is read, so the
                            // JSONException path also leaves the button visible.
                            submitButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // The server's "error" value is compared as the string "false". Any
                            // other value is shown as a failure using the server's msg.
                            if (response.getString("error").equals("false")) {
                                Toast.makeText(GameHFSangam_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Relaunching with the same intent and finishing clears the
                                // inputs, while the game and type extras carry over.
                                startActivity(getIntent());
                                finish();
                            } else {
                                Toast.makeText(GameHFSangam_golden.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both success and failure, so the wallet shown reflects
                            // any deduction the server made.
                            fetchBalance(userId);
                        } catch (JSONException e) {
                            fetchBalance(userId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                fetchBalance(userId);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> bidForm = new HashMap<String, String>();
                bidForm.put("type", "start");
                bidForm.put("u_id", userId);
                bidForm.put("g_id", gameId);
                bidForm.put("from_time", gameOpenTime);
                bidForm.put("to_time", gameCloseTime);
                bidForm.put("game_name", gameTitle);
                bidForm.put("sub_game", typeTitle);
                // digits and digits2 follow the on-screen order. For type 17, open sends the digit
                // and the close pana, and close sends the open pana and the digit. For type 18,
                // both are panas.
                if (typeId.equalsIgnoreCase("17")) {
                    if (session.equalsIgnoreCase("open")) {
                        bidForm.put("digits", openDigit);
                        bidForm.put("digits2", closePana);
                    } else if (session.equalsIgnoreCase("close")) {
                        bidForm.put("digits", openPana);
                        bidForm.put("digits2", closeDigit);
                    }
                } else if (typeId.equalsIgnoreCase("18")) {
                    bidForm.put("digits", openPana);
                    bidForm.put("digits2", closePana);
                }
                bidForm.put("points", points);
                // For type 18, session is "", so an empty session field is sent.
                bidForm.put("session", session);
                return bidForm;
            }
        };
        // Volley reads 50,000 ms as the socket timeout, and retry rethrows, so a timeout fails
        // once with no further attempt.
        strRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;

            }
        });
        RequestQueues.get(this).add(strRequest);
    }

    /**
     * Posting the request lets it run after the current touch has been handled, so the field can
     * take focus before the keyboard is asked for. Disabled or non-focusable fields are skipped.
     */
    private void showSoftKeyboard(final EditText editText) {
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

    /**
     * Fetches the pana numbers for the given type. The same numbers go into both the open and the
     * close list as separate BidNumber objects, and each list gets its own adapter on the given
     * views.
     */
    private void loadPanaOptions(String type, AutoCompleteTextView autoAutoCompleteTextViewOne, AutoCompleteTextView autoAutoCompleteTextViewTwo) {
        openPanaOptions = new ArrayList<>();
        closePanaOptions = new ArrayList<>();
        // The type goes into the URL as given, without encoding. This request is a GET, so no
        // headers or form body are added.
        JsonArrayRequest gameRequest = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?type=" + type,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((JSONArray) response);
                    }

                    public void onResponse(JSONArray response) {
                        // An entry that is not an object or lacks "number" is logged and skipped;
                        // the rest of the list still loads.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject data = response.getJSONObject(i);
                                String number = data.getString("number");
                                openPanaOptions.add(new BidNumber(number));
                                closePanaOptions.add(new BidNumber(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        openPanaAdapter = new SuggestionAdapter(GameHFSangam_golden.this, R.layout.activity_game_ks_jodi_team_dd_suggestion, openPanaOptions);
                        autoAutoCompleteTextViewOne.setAdapter(openPanaAdapter);

                        closePanaAdapter = new SuggestionAdapter(GameHFSangam_golden.this, R.layout.activity_game_ks_jodi_team_dd_suggestion, closePanaOptions);
                        autoAutoCompleteTextViewTwo.setAdapter(closePanaAdapter);

                        // Stopping the spinner here, and in the error listener, is what ends a
                        // pull-to-refresh that returned early to wait for this request.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
        // A 50,000 ms socket timeout with no retries, the same as submitBid.
        gameRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;

            }
        });
        RequestQueues.get(this).add(gameRequest);
    }

    /**
     * Returns true only when otherDateTime is strictly later than givenDateTime; callers pass the
     * current time first and the open time second. Any parse failure returns false, so an empty
     * open time, or one without seconds such as "11:00", counts as closed.
     */
    public static boolean isDateTimeAfter(String givenDateTime, String otherDateTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Parse the given date-time and the other date-time
            Date givenDate = dateFormat.parse(givenDateTime);
            Date otherDate = dateFormat.parse(otherDateTime);

            // Compare
            return otherDate.after(givenDate);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gates the button on the device clock: if the open time on today's date has already arrived,
     * the button is disabled, turned red and relabelled; otherwise it is re-enabled. The server
     * check in checkServerTime still applies afterwards.
     */
    private void updateBiddingState() {
        String openDateTime = getCurrentDate() + " " + gameOpenTime;
        boolean canBid = isDateTimeAfter(getCurrentDateTime(), openDateTime);
        if (!canBid) {
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.red_color));
            submitButton.setText("Bidding Closed");
        } else {
            submitButton.setEnabled(true);
            submitButton.setText("Submit Bid");
            submitButton.setBackground(getResources().getDrawable(R.drawable.card_background));
        }
    }

    /**
     * Same flow as loadPanaOptions, but the number list is selected by sub_game and fills the open
     * and close digit lists and adapters.
     */
    private void loadDigitOptions(String subGame, AutoCompleteTextView autoAutoCompleteTextViewOne, AutoCompleteTextView autoAutoCompleteTextViewTwo) {
        openDigitOptions = new ArrayList<>();
        closeDigitOptions = new ArrayList<>();
        // The caller passes an already URL-encoded value, such as "Single%20Digits", because it is
        // appended to the URL unchanged.
        JsonArrayRequest gameRequest = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?sub_game=" + subGame,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((JSONArray) response);
                    }

                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject data = response.getJSONObject(i);
                                String number = data.getString("number");
                                openDigitOptions.add(new BidNumber(number));
                                closeDigitOptions.add(new BidNumber(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        openDigitAdapter = new SuggestionAdapter(GameHFSangam_golden.this, R.layout.activity_game_ks_jodi_team_dd_suggestion, openDigitOptions);
                        autoAutoCompleteTextViewOne.setAdapter(openDigitAdapter);

                        closeDigitAdapter = new SuggestionAdapter(GameHFSangam_golden.this, R.layout.activity_game_ks_jodi_team_dd_suggestion, closeDigitOptions);
                        autoAutoCompleteTextViewTwo.setAdapter(closeDigitAdapter);

                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
        gameRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;

            }
        });
        RequestQueues.get(this).add(gameRequest);
    }

    /**
     * Formats with one decimal place, US symbols and no grouping. For example, 450 gives "450.0",
     * 12.345 gives "12.3", and -10 gives "-10.0".
     */
    public String formatDecimal(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", symbols);
            return df.format(value);
        } catch (NumberFormatException e) {
            return value + "";
        }
    }

    /**
     * Opens GameType1_golden with the game extras it needs instead of calling super, so back never
     * pops this activity by the default route.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameHFSangam_golden.this, GameType1_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpenTime);
        intent.putExtra("gameClose", gameCloseTime);
        startActivity(intent);
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiClient is initialised before any request is queued, because every POST here takes its
        // headers from it.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_game_sangam);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // User details come from the session preferences. A missing uId becomes "", which is still
        // sent as user_id.
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        userFullName = preferences.getString("uFullName", "");
        userName = preferences.getString("uUserName", "");
        userMobile = preferences.getString("uMobile", "");
        userEmail = preferences.getString("uEmail", "");
        userReferralCode = preferences.getString("uRCode", "");
        userProfile = preferences.getString("uProfile", "");
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        balanceText = findViewById(R.id.balanceText);
        offlineMessage = findViewById(R.id.offlineMessage);
        // Extras overwrite the empty defaults only when the intent carries any. A key absent from
        // a non-empty extras bundle yields null.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpenTime = getIntent().getStringExtra("gameOpen");
            gameCloseTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIconId = getIntent().getStringExtra("typeIcon");
        }
        TextView text = findViewById(R.id.txtGameTitle);
        text.setText(gameTitle);
        text.setSelected(true);
        // The header date uses the device clock and locale, for display only.
        String date = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        dateText = findViewById(R.id.dateText);
        dateText.setText(date);
        LinearLayout autoOGrid = findViewById(R.id.autoOGrid);
        LinearLayout autoTGrid = findViewById(R.id.autoTGrid);
        LinearLayout autoTTGrid = findViewById(R.id.autoTTGrid);
        LinearLayout autoXGrid = findViewById(R.id.autoXGrid);
        typeIcon = findViewById(R.id.typeIcon);
        pointsInput = findViewById(R.id.pointsInput);
        openDigitInput = findViewById(R.id.openDigitInput);
        closePanaInput = findViewById(R.id.closePanaInput);
        openPanaInput = findViewById(R.id.openPanaInput);
        closeDigitInput = findViewById(R.id.closeDigitInput);
        // A threshold of 1 shows suggestions from the first typed character, which matters for the
        // one-character digit fields.
        openDigitInput.setThreshold(1);
        closePanaInput.setThreshold(1);
        openPanaInput.setThreshold(1);
        closeDigitInput.setThreshold(1);
        // Each touch listener returns false so the field still handles the touch itself (focus,
        // cursor) after the keyboard request is posted.
        openDigitInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyboard(openDigitInput);
                return false;
            }
        });
        closePanaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyboard(closePanaInput);
                return false;
            }
        });
        openPanaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyboard(openPanaInput);
                return false;
            }
        });
        closeDigitInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyboard(closeDigitInput);
                return false;
            }
        });
        toggleLayout = findViewById(R.id.toggleLayout);
        openRadio = findViewById(R.id.openRadio);
        closeRadio = findViewById(R.id.closeRadio);
        submitButton = findViewById(R.id.submitButton);
        progressBar = findViewById(R.id.progressBar);
        // The icon extra holds a drawable resource id as decimal text; an empty value hides the
        // icon.
        if (!typeIconId.isEmpty()) {
            typeIcon.setImageResource(Integer.parseInt(typeIconId));
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setVisibility(View.GONE);
        }
        // Type 17 starts in the open layout to match session's default of "open". It limits digits
        // to 1 character and panas to 3, then loads both digit and pana options.
        if (typeId.equalsIgnoreCase("17")) {
            autoOGrid.setVisibility(View.VISIBLE);
            autoTGrid.setVisibility(View.VISIBLE);
            autoTTGrid.setVisibility(View.GONE);
            autoXGrid.setVisibility(View.GONE);
            InputFilter[] digitFilter = new InputFilter[1];
            digitFilter[0] = new InputFilter.LengthFilter(1);
            openDigitInput.setFilters(digitFilter);
            closeDigitInput.setFilters(digitFilter);
            InputFilter[] panaFilter = new InputFilter[1];
            panaFilter[0] = new InputFilter.LengthFilter(3);
            openPanaInput.setFilters(panaFilter);
            closePanaInput.setFilters(panaFilter);
            loadDigitOptions("Single%20Digits", openDigitInput, closeDigitInput);
            loadPanaOptions("sangam", openPanaInput, closePanaInput);
        } else if (typeId.equalsIgnoreCase("18")) {
            autoOGrid.setVisibility(View.GONE);
            autoTGrid.setVisibility(View.VISIBLE);
            autoTTGrid.setVisibility(View.VISIBLE);
            autoXGrid.setVisibility(View.GONE);
            // Type 18 has no session choice: the radios are hidden, session is cleared, and only
            // pana options are loaded.
            session = "";
            toggleLayout.setVisibility(View.GONE);
            InputFilter[] panaFilter = new InputFilter[1];
            panaFilter[0] = new InputFilter.LengthFilter(3);
            openPanaInput.setFilters(panaFilter);
            closePanaInput.setFilters(panaFilter);
            loadPanaOptions("sangam", openPanaInput, closePanaInput);
        }
        // The radios are unchecked by hand and swap which grids are visible. Each also rechecks
        // the device-clock gate, though the gate does not depend on session.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                autoOGrid.setVisibility(View.VISIBLE);
                autoTGrid.setVisibility(View.VISIBLE);
                autoTTGrid.setVisibility(View.GONE);
                autoXGrid.setVisibility(View.GONE);
                session = "open";
                updateBiddingState();
            }
        });
        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                autoOGrid.setVisibility(View.GONE);
                autoTGrid.setVisibility(View.GONE);
                autoTTGrid.setVisibility(View.VISIBLE);
                autoXGrid.setVisibility(View.VISIBLE);
                session = "close";
                updateBiddingState();
            }
        });
        // The device-clock check runs first and repeats updateBiddingState's test, in case the
        // open time has passed since the button was last updated.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String openDateTime = getCurrentDate() + " " + gameOpenTime;
                if (!isDateTimeAfter(getCurrentDateTime(), openDateTime)) {
                    Toast.makeText(GameHFSangam_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    validateBid();
                }
            }
        });
        // When online, a refresh rechecks the gate, refetches the balance, reapplies the length
        // filters and reloads options for the current type. For types 17 and 18 it returns early
        // so the option requests can stop the spinner; for any other type, or when offline, the
        // spinner is stopped at the end.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isOnline = NetworkUtil.isConnected(getBaseContext());
                if (isOnline) {
                    offlineMessage.setVisibility(View.GONE);
                    updateBiddingState();
                    fetchBalance(userId);
                    // The option requests stop the refresh indicator when they finish
                    if (typeId.equalsIgnoreCase("17")) {
                        InputFilter[] digitFilter = new InputFilter[1];
                        digitFilter[0] = new InputFilter.LengthFilter(1);
                        openDigitInput.setFilters(digitFilter);
                        closeDigitInput.setFilters(digitFilter);
                        InputFilter[] panaFilter = new InputFilter[1];
                        panaFilter[0] = new InputFilter.LengthFilter(3);
                        openPanaInput.setFilters(panaFilter);
                        closePanaInput.setFilters(panaFilter);
                        loadDigitOptions("Single%20Digits", openDigitInput, closeDigitInput);
                        loadPanaOptions("sangam", openPanaInput, closePanaInput);
                        return;
                    } else if (typeId.equalsIgnoreCase("18")) {
                        InputFilter[] panaFilter = new InputFilter[1];
                        panaFilter[0] = new InputFilter.LengthFilter(3);
                        openPanaInput.setFilters(panaFilter);
                        closePanaInput.setFilters(panaFilter);
                        loadPanaOptions("sangam", openPanaInput, closePanaInput);
                        return;
                    }
                } else {
                    offlineMessage.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);
            }
        });
        // At start-up the option loads above have already been queued regardless of connectivity.
        // Only the gate and balance depend on being online.
        isOnline = NetworkUtil.isConnected(getBaseContext());
        if (!isOnline) {
            offlineMessage.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineMessage.setVisibility(View.GONE);
            // Posting to the refresh layout defers the gate and balance request until after the
            // view is attached.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateBiddingState();
                    fetchBalance(userId);
                }
            });
        }
    }

    /**
     * The wallet menu item is hidden, but its action view is still bound to walletText so
     * updateWalletBadge can fill it with any balance already loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem walletItem = menu.findItem(R.id.action_wallet);
        walletItem.setVisible(false);
        View actionView = walletItem.getActionView();
        walletText = actionView.findViewById(R.id.wallet_text);
        updateWalletBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the custom action view is routed through onOptionsItemSelected, as a
                // tap on a plain menu item would be.
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow opens the same screen with the same extras as onBackPressed.
        if (id == android.R.id.home) {
            Intent intent = new Intent(GameHFSangam_golden.this, GameType1_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpenTime);
            intent.putExtra("gameClose", gameCloseTime);
            startActivity(intent);
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When automatic time is switched off on the device, a warning dialog is shown,
            // because the bidding gate reads the device clock. A missing setting is ignored.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeWarningDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
}
