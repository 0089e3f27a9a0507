/*
 * Lets a user turn a set of entered digits into bids on three-digit numbers taken from two fixed
 * tables, review them in a list, and post them to the server before a daily cutoff time. onCreate
 * reads the session preferences and intent extras, wires the views, and starts a load that fetches
 * the wallet balance and the number list; a swipe refresh repeats that load. The add button runs
 * addBid, which after a one-second spinner calls buildBids to replace bidList with the matching
 * numbers. The submit button runs submitBid, then showConfirmDialog, then checkServerTime, then
 * submitBids, in that order, because each step fills or reads the shared fields bidString,
 * totalBidPoints, availAmount and walletBalance. A successful post sets a session flag and
 * relaunches the screen, and onCreate turns that flag into a toast and a confetti burst.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.BidAdapter2;
import bidding.BidNumber;
import bidding.Bid;
import bidding.BidRemovalListener;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import api.ApiClient;

import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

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

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

/**
 * Implements BidRemovalListener so that BidAdapter2 rows can call onBidRemoved; the activity owns
 * bidList, and each adapter it creates is handed that same list.
 */
public class GameStarlineMotarPana_golden extends androidx.appcompat.app.AppCompatActivity implements BidRemovalListener {

    EditText digitsInput,pointsInput;
    TextView dateText,walletText,offlineText;
    Button submitButton;
    ProgressBar progressBar;
    /**
     * Recomputed from NetworkUtil on create and on every swipe refresh; it decides whether a load
     * runs or the offline text is shown.
     */
    boolean isOnline;
    // posts the number list's retries; onDestroy drops those still pending
    final Handler retryHandler = new Handler(Looper.getMainLooper());
    Button addButton;
    LinearLayout bidListLayout;
    RecyclerView bidRecycler;
    BidAdapter2 bidAdapter;
    ImageView gameIcon;
    TextView balanceText;
    /**
     * When the launching intent has extras, onCreate replaces these defaults with getStringExtra
     * results, so such an intent must carry every one of these keys: typeId and typeIcon are later
     * dereferenced and gameTime is spliced into date-time strings.
     */
    String gameId = "", gameTitle = "", gameMarket = "", gameTime = "", gameOpenTime = "", gameCloseTime = "",
    typeId = "", typeTitle = "", typeIcon = "",subGameName = "";
    /**
     * Filled by fetchNumberList with BidNumber items; whether it is empty decides if a failed
     * request schedules a retry.
     */
    private ArrayList numberList = new ArrayList<>();
    /**
     * availAmount holds the raw wallet string from check_avail_amount; submitBid parses it for the
     * affordability check, so an empty value counts as a zero balance there.
     */
    String userId,fullName,userName,mobile,email,referralCode,profile,availAmount = "";
    /**
     * Parsed wallet value; updateWalletView hides the toolbar badge while it is exactly 0, and
     * showConfirmDialog shows it as the starting balance.
     */
    double walletBalance = 0;
    /**
     * buildBids replaces this list rather than clearing it, and each replacement needs a new
     * BidAdapter2, because an adapter only sees the list object it was built with.
     */
    List<Bid> bidList = new ArrayList<>();
    /**
     * Both are set by submitBid; showConfirmDialog reads totalBidPoints and the request built in
     * submitBids sends bidString, so neither is valid until submitBid has run.
     */
    String bidString = "",totalBidPoints = "";
    SwipeRefreshLayout refreshLayout;

    /**
     * walletText stays null until onCreateOptionsMenu inflates the menu, so this returns early
     * until then; it is called from both the menu setup and the wallet response, so either may
     * finish first. For example, 1234567 is shown as "1,234,567" in a locale that groups with
     * commas.
     */
    private void updateWalletView() {
        if (walletText == null) return;
        if (walletBalance == 0) {
            if (walletText.getVisibility() != View.GONE)
                walletText.setVisibility(View.GONE);
        } else {
            walletText.setText(formatAmount(walletBalance));
            if (walletText.getVisibility() != View.VISIBLE)
                walletText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 120 entries, twelve for each value of the second argument from 1 through 9 and then
     * 0, and every number has three different digits. The second argument matches the last digit
     * of the number's digit sum, as in 1+2+8=11 giving "1". buildBids reads only getNumber from
     * these entries, so that value is never carried into a placed bid.
     */
    private List buildSinglePanaList() {
        List<Bid> list = new ArrayList<>();
        list.add(new Bid("128","1","sp"));
        list.add(new Bid("137","1","sp"));
        list.add(new Bid("146","1","sp"));
        list.add(new Bid("236","1","sp"));
        list.add(new Bid("245","1","sp"));
        list.add(new Bid("290","1","sp"));
        list.add(new Bid("380","1","sp"));
        list.add(new Bid("470","1","sp"));
        list.add(new Bid("489","1","sp"));
        list.add(new Bid("560","1","sp"));
        list.add(new Bid("579","1","sp"));
        list.add(new Bid("678","1","sp"));
        list.add(new Bid("129","2","sp"));
        list.add(new Bid("138","2","sp"));
        list.add(new Bid("147","2","sp"));
        list.add(new Bid("156","2","sp"));
        list.add(new Bid("237","2","sp"));
        list.add(new Bid("246","2","sp"));
        list.add(new Bid("345","2","sp"));
        list.add(new Bid("390","2","sp"));
        list.add(new Bid("480","2","sp"));
        list.add(new Bid("570","2","sp"));
        list.add(new Bid("589","2","sp"));
        list.add(new Bid("679","2","sp"));
        list.add(new Bid("120","3","sp"));
        list.add(new Bid("139","3","sp"));
        list.add(new Bid("148","3","sp"));
        list.add(new Bid("157","3","sp"));
        list.add(new Bid("238","3","sp"));
        list.add(new Bid("247","3","sp"));
        list.add(new Bid("256","3","sp"));
        list.add(new Bid("346","3","sp"));
        list.add(new Bid("490","3","sp"));
        list.add(new Bid("580","3","sp"));
        list.add(new Bid("670","3","sp"));
        list.add(new Bid("689","3","sp"));
        list.add(new Bid("130","4","sp"));
        list.add(new Bid("149","4","sp"));
        list.add(new Bid("158","4","sp"));
        list.add(new Bid("167","4","sp"));
        list.add(new Bid("239","4","sp"));
        list.add(new Bid("248","4","sp"));
        list.add(new Bid("257","4","sp"));
        list.add(new Bid("347","4","sp"));
        list.add(new Bid("356","4","sp"));
        list.add(new Bid("590","4","sp"));
        list.add(new Bid("680","4","sp"));
        list.add(new Bid("789","4","sp"));
        list.add(new Bid("140","5","sp"));
        list.add(new Bid("159","5","sp"));
        list.add(new Bid("168","5","sp"));
        list.add(new Bid("230","5","sp"));
        list.add(new Bid("249","5","sp"));
        list.add(new Bid("258","5","sp"));
        list.add(new Bid("267","5","sp"));
        list.add(new Bid("348","5","sp"));
        list.add(new Bid("357","5","sp"));
        list.add(new Bid("456","5","sp"));
        list.add(new Bid("690","5","sp"));
        list.add(new Bid("780","5","sp"));
        list.add(new Bid("123","6","sp"));
        list.add(new Bid("150","6","sp"));
        list.add(new Bid("169","6","sp"));
        list.add(new Bid("178","6","sp"));
        list.add(new Bid("240","6","sp"));
        list.add(new Bid("259","6","sp"));
        list.add(new Bid("268","6","sp"));
        list.add(new Bid("349","6","sp"));
        list.add(new Bid("358","6","sp"));
        list.add(new Bid("367","6","sp"));
        list.add(new Bid("457","6","sp"));
        list.add(new Bid("790","6","sp"));
        list.add(new Bid("124","7","sp"));
        list.add(new Bid("160","7","sp"));
        list.add(new Bid("179","7","sp"));
        list.add(new Bid("250","7","sp"));
        list.add(new Bid("269","7","sp"));
        list.add(new Bid("278","7","sp"));
        list.add(new Bid("340","7","sp"));
        list.add(new Bid("359","7","sp"));
        list.add(new Bid("368","7","sp"));
        list.add(new Bid("458","7","sp"));
        list.add(new Bid("467","7","sp"));
        list.add(new Bid("890","7","sp"));
        list.add(new Bid("125","8","sp"));
        list.add(new Bid("134","8","sp"));
        list.add(new Bid("170","8","sp"));
        list.add(new Bid("189","8","sp"));
        list.add(new Bid("260","8","sp"));
        list.add(new Bid("279","8","sp"));
        list.add(new Bid("350","8","sp"));
        list.add(new Bid("369","8","sp"));
        list.add(new Bid("378","8","sp"));
        list.add(new Bid("459","8","sp"));
        list.add(new Bid("468","8","sp"));
        list.add(new Bid("567","8","sp"));
        list.add(new Bid("126","9","sp"));
        list.add(new Bid("135","9","sp"));
        list.add(new Bid("180","9","sp"));
        list.add(new Bid("234","9","sp"));
        list.add(new Bid("270","9","sp"));
        list.add(new Bid("289","9","sp"));
        list.add(new Bid("360","9","sp"));
        list.add(new Bid("379","9","sp"));
        list.add(new Bid("450","9","sp"));
        list.add(new Bid("469","9","sp"));
        list.add(new Bid("478","9","sp"));
        list.add(new Bid("568","9","sp"));
        list.add(new Bid("127","0","sp"));
        list.add(new Bid("136","0","sp"));
        list.add(new Bid("145","0","sp"));
        list.add(new Bid("190","0","sp"));
        list.add(new Bid("235","0","sp"));
        list.add(new Bid("280","0","sp"));
        list.add(new Bid("370","0","sp"));
        list.add(new Bid("389","0","sp"));
        list.add(new Bid("460","0","sp"));
        list.add(new Bid("479","0","sp"));
        list.add(new Bid("569","0","sp"));
        list.add(new Bid("578","0","sp"));
        return list;
    }

    /**
     * Final gate before posting: hides the submit button behind the progress bar, asks the server
     * for its own date and time, and only calls submitBids when the server clock is still before
     * today's cutoff at gameTime; the server clock is used here instead of the device clock.
     */
    private void checkServerTime() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.base_url) + "api/date_time.php";
        Request stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // When either key is missing, neither branch runs, so the submit button and
                    // progress bar keep the state set at the top of this method.
                    if (responseObj.has("date") && responseObj.has("time")) {
                        String serverDate = responseObj.getString("date");
                        String serverTime = responseObj.getString("time");
                        // Both strings share the server's date, so only the times decide. For
                        // example, with a server time of 14:05:00 and a gameTime of 15:00:00,
                        // isBefore returns true and the bids go out. An empty gameTime leaves just
                        // the date, which fails to parse, so isBefore gives false and the closed
                        // dialog appears.
                        String currentDateTime = (serverDate + " " + serverTime).trim();
                        String gameDateTime = (serverDate + " " + gameTime).trim();
                        boolean isAllowed = isBefore(currentDateTime, gameDateTime);
                        if (isAllowed) {
                            submitBids(submitButton, progressBar);
                        } else {
                            showBidClosedDialog();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is handled the same as a closed window: the user is
                    // sent off the screen through the dialog.
                    showBidClosedDialog();
                }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures end the same way as a missed cutoff, so a bid is never posted
                // without a server time check.
                showBidClosedDialog();
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
            @Override
            protected Map getParams() {
                // The request sends no form fields; only the headers from ApiClient go with the
                // POST.
                Map<String, String> d = new HashMap<String, String>();
                return d;
            }
        };
        // retry rethrows the error, so Volley makes a single attempt and never retries; the count
        // returned by getCurrentRetryCount has no effect. The 5,000,000 ms timeout lets that one
        // attempt wait about 83 minutes.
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
     * Shows a summary that cannot be dismissed by touching outside, and its yes button is the only
     * way to continue to the server time check.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(GameStarlineMotarPana_golden.this);
        dialog.setContentView(R.layout.dialog_bid_confirmation);
        dialog.setCancelable(false); // To prevent dialog dismiss by touching outside


        TextView markettitle = dialog.findViewById(R.id.game_title);
        TextView totalbid = dialog.findViewById(R.id.total_bids);
        TextView totalbidamount = dialog.findViewById(R.id.total_bid_amount);
        TextView walletbalance = dialog.findViewById(R.id.wallet_balance);
        TextView remainbal = dialog.findViewById(R.id.remaining_balance);
        SharedPreferences preferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        // The point price falls back to "1"; if the stored value cannot be parsed it becomes 0, so
        // the amount shown is 0.
        String pointPrice = preferences.getString("point_price", "1");

        double totalPointsValue = 0;
        try {
            totalPointsValue = Double.parseDouble(totalBidPoints);
        } catch (NumberFormatException e) {
        }
        double pointPriceDigt = 0;
        try {
            pointPriceDigt = Double.parseDouble(pointPrice);
        } catch (NumberFormatException e) {
        }
        // Amount equals price times total points. For example, twelve bids of 10 points give
        // totalBidPoints "120.0"; with a price of "1" the amount is 120.0, and with a wallet of
        // 500 the remaining balance shows as 380.0.
        double finalPriceFullDouble = pointPriceDigt * totalPointsValue;
        double walletBal = 0;
        try {
            walletBal = Double.parseDouble(String.valueOf(walletBalance));
        } catch (NumberFormatException e) {
        }
        // This subtraction uses walletBalance, while submitBid's check used availAmount; both come
        // from the same wallet response.
        double remBal = walletBal - finalPriceFullDouble;
        markettitle.setText(gameTitle + " (" + typeTitle + ")");
        totalbid.setText(bidList.size() + "");
        totalbidamount.setText(" " + formatPoints(finalPriceFullDouble));
        walletbalance.setText(" " + formatPoints(walletBal));
        remainbal.setText(" " + formatPoints(remBal));

        Button yesbtn = (Button) dialog.findViewById(R.id.yes_button);

        // if button is clicked, close the custom dialog
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then checkServerTime starts the network part
                // of the submit chain.
                dialog.dismiss();
                checkServerTime();
            }
        });
        Button nobtn = (Button) dialog.findViewById(R.id.no_button);

        // if button is clicked, close the custom dialog
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //for full screen mode
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        dialog.show();
    }

    /**
     * Starts the refresh spinner and swaps in a fresh numberList before the request, so the error
     * handler's emptiness test looks only at the list for this attempt.
     */
    private void fetchNumberList(String type) {
        refreshLayout.setRefreshing(true);
        numberList = new ArrayList<>();

        String url = getString(R.string.base_url) + "api/number_master.php?type=" + type;
        Request stringRequest;
        stringRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                JSONArray jsonArray = response;
                // An item without a "number" key is skipped on its own; the rest of the array is
                // still loaded.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        numberList.add(new BidNumber(jo.getString("number")));
                    } catch (JSONException e) {
                    }
                }
                refreshLayout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // Retries every 10 s only while nothing has been loaded. It keeps retrying until a
                // request succeeds or the screen is destroyed.
                if (numberList.size() == 0 && !isDestroyed()) {
                    retryHandler.postDelayed(new Runnable() {
                        public void run() {
                            fetchNumberList("sangam");
                        }
                    }, 10000);
                }
            }
        });
        // The same rethrowing policy as the other requests, so there is one attempt with a 50,000
        // ms timeout, and retrying is left to the handler above.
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
        RequestQueues.get(this).add(stringRequest);
    }

    /**
     * Returns 90 entries, nine for each value of the second argument from 1 through 9 and then 0.
     * Every number has two equal digits and a third that differs, for example "100", where 1+0+0=1
     * gives "1". As with the single table, only the number is read by buildBids.
     */
    private List buildDoublePanaList() {
        List<Bid> list = new ArrayList<>();
        list.add(new Bid("100","1","dp"));
        list.add(new Bid("119","1","dp"));
        list.add(new Bid("155","1","dp"));
        list.add(new Bid("227","1","dp"));
        list.add(new Bid("335","1","dp"));
        list.add(new Bid("344","1","dp"));
        list.add(new Bid("399","1","dp"));
        list.add(new Bid("588","1","dp"));
        list.add(new Bid("669","1","dp"));
        list.add(new Bid("110","2","dp"));
        list.add(new Bid("200","2","dp"));
        list.add(new Bid("228","2","dp"));
        list.add(new Bid("255","2","dp"));
        list.add(new Bid("336","2","dp"));
        list.add(new Bid("499","2","dp"));
        list.add(new Bid("660","2","dp"));
        list.add(new Bid("688","2","dp"));
        list.add(new Bid("778","2","dp"));
        list.add(new Bid("166","3","dp"));
        list.add(new Bid("229","3","dp"));
        list.add(new Bid("300","3","dp"));
        list.add(new Bid("337","3","dp"));
        list.add(new Bid("355","3","dp"));
        list.add(new Bid("445","3","dp"));
        list.add(new Bid("599","3","dp"));
        list.add(new Bid("779","3","dp"));
        list.add(new Bid("788","3","dp"));
        list.add(new Bid("112","4","dp"));
        list.add(new Bid("220","4","dp"));
        list.add(new Bid("266","4","dp"));
        list.add(new Bid("338","4","dp"));
        list.add(new Bid("400","4","dp"));
        list.add(new Bid("446","4","dp"));
        list.add(new Bid("455","4","dp"));
        list.add(new Bid("699","4","dp"));
        list.add(new Bid("770","4","dp"));
        list.add(new Bid("113","5","dp"));
        list.add(new Bid("122","5","dp"));
        list.add(new Bid("177","5","dp"));
        list.add(new Bid("339","5","dp"));
        list.add(new Bid("366","5","dp"));
        list.add(new Bid("447","5","dp"));
        list.add(new Bid("500","5","dp"));
        list.add(new Bid("799","5","dp"));
        list.add(new Bid("889","5","dp"));
        list.add(new Bid("114","6","dp"));
        list.add(new Bid("277","6","dp"));
        list.add(new Bid("330","6","dp"));
        list.add(new Bid("448","6","dp"));
        list.add(new Bid("466","6","dp"));
        list.add(new Bid("556","6","dp"));
        list.add(new Bid("600","6","dp"));
        list.add(new Bid("880","6","dp"));
        list.add(new Bid("899","6","dp"));
        list.add(new Bid("115","7","dp"));
        list.add(new Bid("133","7","dp"));
        list.add(new Bid("188","7","dp"));
        list.add(new Bid("223","7","dp"));
        list.add(new Bid("377","7","dp"));
        list.add(new Bid("449","7","dp"));
        list.add(new Bid("557","7","dp"));
        list.add(new Bid("566","7","dp"));
        list.add(new Bid("700","7","dp"));
        list.add(new Bid("116","8","dp"));
        list.add(new Bid("224","8","dp"));
        list.add(new Bid("233","8","dp"));
        list.add(new Bid("288","8","dp"));
        list.add(new Bid("440","8","dp"));
        list.add(new Bid("477","8","dp"));
        list.add(new Bid("558","8","dp"));
        list.add(new Bid("800","8","dp"));
        list.add(new Bid("990","8","dp"));
        list.add(new Bid("117","9","dp"));
        list.add(new Bid("144","9","dp"));
        list.add(new Bid("199","9","dp"));
        list.add(new Bid("225","9","dp"));
        list.add(new Bid("388","9","dp"));
        list.add(new Bid("559","9","dp"));
        list.add(new Bid("577","9","dp"));
        list.add(new Bid("667","9","dp"));
        list.add(new Bid("900","9","dp"));
        list.add(new Bid("118","0","dp"));
        list.add(new Bid("226","0","dp"));
        list.add(new Bid("244","0","dp"));
        list.add(new Bid("299","0","dp"));
        list.add(new Bid("334","0","dp"));
        list.add(new Bid("488","0","dp"));
        list.add(new Bid("550","0","dp"));
        list.add(new Bid("668","0","dp"));
        list.add(new Bid("677","0","dp"));
        return list;
    }

    /**
     * Uses the device clock, not the server clock, to decide whether both buttons are enabled. It
     * runs only on the initial load and on each refresh, so the state is not updated as the cutoff
     * passes; the click handlers check the time again. A cutoff equal to the current second
     * already counts as closed, because isBefore is strict.
     */
    private void updateBidButtonState() {
        String dateTime = getCurrentDateTime();
        String gameDateTime = getCurrentDate()+" "+gameTime;
        if (!isBefore(dateTime, gameDateTime)) {
            addButton.setEnabled(false);
            submitButton.setEnabled(false);

            addButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        }else{
            addButton.setEnabled(true);
            submitButton.setEnabled(true);
            addButton.setText("Bid Add");
            submitButton.setText("Bid Submit");
            addButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
        }
    }

    private String getCurrentDate() {
        // The pattern matches the date part of isBefore's "yyyy-MM-dd HH:mm:ss", so appending " "
        // + gameTime only parses when gameTime is written as HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new java.util.Date());
    }

    private String getCurrentDateTime() {
        // Uses the device's default time zone; the gameTime side is parsed in the same zone, so
        // the comparison is in local wall-clock time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new java.util.Date());
    }

    /**
     * Checks the input in this order: digits missing, fewer than two digit characters, points
     * missing, then points below the minimum. The first check that fails shows its toast and
     * stops. One character is rejected because every table entry has at least two different
     * digits, so a single character can never match one.
     */
    private void addBid() {
        SharedPreferences preferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String pointMin = preferences.getString("point_minimum", "10");
        final String digits = digitsInput.getText().toString().trim();
        final String points = pointsInput.getText().toString().trim();

        // Points text that is not a number parses to 0, so "abc" fails the minimum check against
        // the default of 10 instead of causing a crash.
        double enteredPoints = 0;
        try {
            enteredPoints = Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }
        double pointMinimum = 0;
        try {
            pointMinimum = Double.parseDouble(pointMin);
        } catch (NumberFormatException e) {
        }

        if (digits.isEmpty()) {
            Toast.makeText(GameStarlineMotarPana_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
        } else if (digits.length() < 2) {
            Toast.makeText(GameStarlineMotarPana_golden.this, "Combination Not Possible", Toast.LENGTH_SHORT).show();
        } else if (points.isEmpty()) {
            Toast.makeText(GameStarlineMotarPana_golden.this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else if (enteredPoints < pointMinimum) {
            Toast.makeText(GameStarlineMotarPana_golden.this, "Points should be greater than " + pointMin, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            hideKeyboard(pointsInput);
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(GameStarlineMotarPana_golden.this, R.style.progress_dialog);
            progressDialog.setMessage(getString(R.string.progress_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // After a one-second spinner, typeId "30" expands against the single table and "31"
            // against the double table. Any other typeId closes the spinner and builds nothing.
            // Every bid is tagged "open".
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    if (typeId.equalsIgnoreCase("30")) {
                        buildBids(digits, buildSinglePanaList(), points, "open");
                    } else if (typeId.equalsIgnoreCase("31")) {
                        buildBids(digits, buildDoublePanaList(), points, "open");
                    }
                }
            }, 1000);
        }
    }

    /**
     * Rebuilds bidString and totalBidPoints from the current bidList before the checks, so bids
     * added or removed since the last attempt are counted. For example, nine bids of 20 points
     * give "180.0"; at a price of 1 against a wallet of 150 this shows "Low points in wallet!",
     * while an exact match is allowed. An empty availAmount, before the wallet loads or after a
     * "null" reply, parses to 0 and blocks any cost above zero.
     */
    private void submitBid() {
        bidString = "";
        totalBidPoints = "";
        bidString = buildBidString();
        totalBidPoints = getTotalPoints();
        SharedPreferences preferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String pointPrice = preferences.getString("point_price", "1");
        double totalPointsValue = 0;
        try {
            totalPointsValue = Double.parseDouble(totalBidPoints);
        } catch (NumberFormatException e) {
        }
        double pointPriceDigt = 0;
        try {
            pointPriceDigt = Double.parseDouble(pointPrice);
        } catch (NumberFormatException e) {
        }
        double finalPriceFullDouble = pointPriceDigt * totalPointsValue;

        double walletBal = 0;
        try {
            walletBal = Double.parseDouble(availAmount);
        } catch (NumberFormatException e) {
        }
        if (bidList.size() == 0) {
            Toast.makeText(GameStarlineMotarPana_golden.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (finalPriceFullDouble > walletBal) {
            Toast.makeText(GameStarlineMotarPana_golden.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBidRemoved(int bidPosition) {
        // The position comes from the adapter row; removing it from bidList also changes the
        // adapter's data, since both hold the same list.
        bidList.remove(bidPosition);
        bidAdapter.notifyItemRemoved(bidPosition);
        // After the removal animation is signalled, every row is rebound against the shortened
        // list.
        bidAdapter.notifyDataSetChanged();
        // Hides the list container and the RecyclerView together once the last bid is removed.
        int k = (bidList.size() == 0) ? View.GONE : View.VISIBLE;
        bidListLayout.setVisibility(k);
        bidRecycler.setVisibility(k);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen is not finished; back instead starts
        // the game type screen with the same game extras that the toolbar's up button sends.
        Intent intent = new Intent(this, GameType1_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpenTime);
        intent.putExtra("gameClose", gameCloseTime);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onDestroy() {
        // Drops any fetchNumberList retry still waiting in the 10-second delay; the isDestroyed
        // check in the error listener covers failures that arrive later.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiClient is set up before any request can ask it for headers.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_starline_pana);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // These session values are read once; userId is then sent with the wallet and bid
        // requests.
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("uId", "");
        fullName = sharedPreferences.getString("uFullName", "");
        userName = sharedPreferences.getString("uUserName", "");
        mobile = sharedPreferences.getString("uMobile", "");
        email = sharedPreferences.getString("uEmail", "");
        referralCode = sharedPreferences.getString("uRCode", "");
        profile = sharedPreferences.getString("uProfile", "");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        offlineText = findViewById(R.id.offline_text);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameTime = getIntent().getStringExtra("gameTime");
            gameOpenTime = getIntent().getStringExtra("gameOpen");
            gameCloseTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        // A bid was placed before the activity restarted
        if (!sharedPreferences.getString("uiexploid", "").isEmpty()) {
            // The flag is cleared before the celebration so it plays only on the first launch
            // after a successful post.
            SharedPreferences.Editor uiEdit = sharedPreferences.edit();
            uiEdit.putString("uiexploid", "");
            uiEdit.apply();
            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();
            final KonfettiView konfettiView = findViewById(R.id.konfetti_view);
            konfettiView.setVisibility(View.VISIBLE);
            // At this point in onCreate the view has not been laid out, so getWidth is 0 and
            // particles start between x = -50 and 50, just above the top edge, streaming 300 per
            // second for three seconds.
            konfettiView.build()
                    .addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE)
                    .addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f))
                    .setPosition(-50f, (float) konfettiView.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);
        }

        TextView gameTitleText = findViewById(R.id.game_title);
        gameTitleText.setText(gameTitle);
        gameTitleText.setSelected(true);
        balanceText = findViewById(R.id.balance_text);

        Date dt = Calendar.getInstance().getTime();
        String curentDateString = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault()).format(dt);

        bidListLayout = findViewById(R.id.bid_list_layout);
        addButton = findViewById(R.id.add_bid_button);
        bidRecycler = findViewById(R.id.bid_list);
        // The adapter is built over bidList here so the RecyclerView has something to show before
        // any bid exists.
        bidRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bidList = new ArrayList<>();
        bidAdapter = new BidAdapter2(this, (ArrayList<Bid>) bidList, this);
        bidRecycler.setAdapter(bidAdapter);

        gameIcon = findViewById(R.id.game_icon);
        digitsInput = findViewById(R.id.input_digits);
        pointsInput = findViewById(R.id.input_points);
        if (!typeIcon.isEmpty()) {
            // typeIcon is used as a drawable resource id written in decimal; any other non-empty
            // text would make Integer.parseInt throw.
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }
        // Both listeners return false so the EditText still handles the touch itself, moving focus
        // and the cursor, as well as requesting the keyboard.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showSoftKeyboard(pointsInput);
                return false;
            }
        });
        digitsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showSoftKeyboard(digitsInput);
                return false;
            }
        });

        // subGameName is sent as sub_game; any other typeId leaves it as an empty string.
        if (typeId.equalsIgnoreCase("30")) {
            subGameName = "Single Pana";
        } else if (typeId.equalsIgnoreCase("31")) {
            subGameName = "Double Pana";
        }

        dateText = findViewById(R.id.current_date);
        submitButton = findViewById(R.id.submit_bids_button);
        progressBar = findViewById(R.id.bid_progress);

        dateText.setText(curentDateString);
        // A refresh while offline only shows the offline text and stops the spinner; while online
        // it repeats the full initial load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isOnline = NetworkUtil.isConnected(getBaseContext());
                if (!isOnline) {
                    offlineText.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    offlineText.setVisibility(View.GONE);
                    updateBidButtonState();
                    fetchWalletAmount(userId);
                    fetchNumberList("sangam");
                }
            }
        });

        isOnline = NetworkUtil.isConnected(getBaseContext());
        if (!isOnline) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posting makes the load run once the layout is attached, so the refresh spinner set
            // here is drawn.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    updateBidButtonState();
                    fetchWalletAmount(userId);
                    fetchNumberList("sangam");
                }
            });
        }


        // Checks the device clock again at click time, because the button's enabled state is only
        // set at load and refresh.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateTime = getCurrentDateTime();
                String gameDateTime = getCurrentDate()+" "+gameTime;
                if (!isBefore(dateTime, gameDateTime)) {
                    Toast.makeText(GameStarlineMotarPana_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBid();
                }
            }
        });
        // Same click-time cutoff check as submit, so an expired window shows a toast instead of
        // opening the add flow.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateTime = getCurrentDateTime();
                String gameDateTime = getCurrentDate()+" "+gameTime;
                if (!isBefore(dateTime, gameDateTime)) {
                    Toast.makeText(GameStarlineMotarPana_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    addBid();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Binds walletText from the menu's action view; until this runs, updateWalletView does
        // nothing.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletText = (TextView) actionView.findViewById(R.id.wallet_badge);
        updateWalletView();
        // A custom action view does not send its clicks through the menu on its own, so they are
        // forwarded by hand. onOptionsItemSelected only acts on the home id, so this item ends up
        // at the superclass.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem); // Pass your clicked item
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow navigates just like onBackPressed and also does not finish this activity.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, GameType1_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpenTime);
            intent.putExtra("gameClose", gameCloseTime);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Automatic date and time is switched off
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeWarningDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    private void showSoftKeyboard(EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            // Posted so the request runs after the touch has been handled and the field has focus;
            // SHOW_IMPLICIT lets the system decline it.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager nInputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    nInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    // Keeps every pana whose three digits all appear in the entered digits
    private void buildBids(String value, List bidSource, String points, String session) {
        // Previous bids are discarded and an empty adapter is bound first, so nothing old stays on
        // screen. The filter uses contains, so a repeated digit in a number needs only one copy in
        // the input. For example, "1234" against the single table keeps 123, 124, 134 and 234,
        // each with the entered points and type "open".
        bidList = new ArrayList<>();
        bidAdapter = new BidAdapter2(this, (ArrayList<Bid>) bidList, this);
        bidRecycler.setAdapter(bidAdapter);
        for(Object panaObj : bidSource){
            Bid panaBid = (Bid) panaObj;
            // charAt(2) relies on every table number having exactly three characters, which holds
            // for both tables.
            final String vD1 = "" + panaBid.getNumber().charAt(0);
            final String vD2 = "" + panaBid.getNumber().charAt(1);
            final String vD3 = "" + panaBid.getNumber().charAt(2);
            if (value.contains(vD1) && value.contains(vD2) && value.contains(vD3)) {
                bidList.add(new Bid(panaBid.getNumber(), points, session));
            }
        }
        // With no match the list is hidden and the same toast as the too-short-input check is
        // shown.
        if (bidList.size() > 0) {
            bidAdapter = new BidAdapter2(this, (ArrayList<Bid>) bidList, this);
            bidRecycler.setAdapter(bidAdapter);
            bidRecycler.setVisibility(View.VISIBLE);
            bidListLayout.setVisibility(View.VISIBLE);
        } else {
            bidRecycler.setVisibility(View.GONE);
            bidListLayout.setVisibility(View.GONE);
            Toast.makeText(GameStarlineMotarPana_golden.this, "Combination Not Possible", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only from checkServerTime after the server confirms the window is open. It posts
     * bidString from submitBid together with the game fields.
     */
    private void submitBids(final Button submitbut, final ProgressBar progressBar) {
        submitbut.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Stores today's date as "dd-MMM-yyyy" under uLDate before the request is sent, whatever
        // its result turns out to be.
        String uLdate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        SharedPreferences ulSes = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor ulEdit = ulSes.edit();
        ulEdit.putString("uLDate", uLdate);
        ulEdit.apply();

        String url = getString(R.string.base_url) + "api/multibid_starlinegame.php";
        Request stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject responseJsonObject = new JsonResponseParser(response).getJson();
                try {
                    // The submit button comes back before the branches, so every answer that
                    // parses makes it usable again.
                    submitbut.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (responseJsonObject.getString("error").equals("false")) {
                        // A non-empty bid_error is shown as is, and the success flag is left
                        // unset, so the relaunch below shows no confetti.
                        if (!responseJsonObject.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameStarlineMotarPana_golden.this, responseJsonObject.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences uilSesapp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor uiledit = uilSesapp.edit();
                            uiledit.putString("uiexploid", "biddone");
                            uiledit.apply();
                            Toast.makeText(GameStarlineMotarPana_golden.this, responseJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Starts this activity again with its own launching intent, so the new
                        // instance gets the same extras and checks the success flag in onCreate.
                        Intent intent = getIntent();
                        startActivity(intent);
                    } else {
                        Toast.makeText(GameStarlineMotarPana_golden.this, responseJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The wallet is fetched again on every outcome, including failures, so the
                    // balance reflects whatever the server deducted.
                    fetchWalletAmount(userId);
                } catch (JSONException e) {
                    fetchWalletAmount(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitbut.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                fetchWalletAmount(userId);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
            @Override
            protected Map getParams() {
                Map<String, String> d = new HashMap<String, String>();
                d.put("type", "start");
                d.put("u_id", userId);
                d.put("g_id", gameId);
                // from_time and game_name both carry gameTime, while to_time is sent empty.
                d.put("from_time", gameTime);
                d.put("to_time", "");
                d.put("game_name", gameTime);
                d.put("sub_game", subGameName);
                // bidString uses the form "number-points-type|" for each bid; for example,
                // "123-10-open|124-10-open|".
                d.put("bid_array", bidString);
                d.put("market", gameMarket);
                return d;
            }
        };
        // One attempt with a 50,000 ms timeout; the thrown error goes straight to the error
        // listener above.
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
        RequestQueues.get(this).add(stringRequest);
    }

    /**
     * Adds up the bids' points as a double and returns the result as text. For example, three bids
     * of 10 give "30.0". Empty or non-numeric points add nothing.
     */
    private String getTotalPoints() {
        double totalPoints = 0;
        for (Bid item : bidList) {
            if (!item.getPoints().isEmpty()) {
                try {
                    totalPoints += Double.parseDouble(item.getPoints());
                } catch (NumberFormatException e) {
                }
            }
        }
        return totalPoints + "";
    }

    /**
     * Every bid, the last included, is followed by "|"; an empty list returns "".
     */
    private String buildBidString() {
        StringBuilder builder = new StringBuilder();
        for (Bid item : bidList) {
            builder.append(item.getNumber());
            builder.append("-");
            builder.append(item.getPoints());
            builder.append("-");
            builder.append(item.getType());
            builder.append("|");
        }
        // Concatenating the builder with "" calls its toString.
        return (!bidList.isEmpty()) ? builder + "" : "";
    }

    /**
     * Shared wallet refresh used by the initial load, each swipe refresh and each submit outcome.
     * On a reply with avail_amount, it updates availAmount, the balance line and walletBalance,
     * and stops the refresh spinner.
     */
    private void fetchWalletAmount(final String stUid) {
        String url = getString(R.string.base_url) + "api/check_avail_amount.php";
        Request stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        availAmount = jsonObject.getString("avail_amount");
                        // A JSON null arrives as the text "null" and is turned into "", which
                        // submitBid treats as zero.
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }
                        // The zero text is written first so an unparseable amount still shows a
                        // value. walletBalance keeps its previous number in that case, because the
                        // parse throws before the assignment.
                        balanceText.setText("Balance : \u20B9" + "0" + ".0");
                        try {
                            walletBalance = Double.parseDouble(availAmount);
                            // For example, "2500" shows as "Balance : ₹2,500" where the locale
                            // groups with commas; any fraction is dropped by formatAmount.
                            balanceText.setText("Balance : \u20B9" + formatAmount(walletBalance));
                        } catch (NumberFormatException e) {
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
                // On failure only the spinner stops; availAmount and walletBalance keep their last
                // values.
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
            @Override
            protected Map getParams() {
                Map<String, String> d = new HashMap<String, String>();
                d.put("type", "wallet");
                d.put("user_id", stUid);
                return d;
            }
        };
        // One attempt, with the same 5,000,000 ms timeout used for the server time request.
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

    private void showBidClosedDialog() {
        // The dialog cannot be cancelled, so the user must press Ok, which opens DataHome_golden;
        // this activity is not finished.
        AlertDialog.Builder builder = new AlertDialog.Builder(GameStarlineMotarPana_golden.this, R.style.alert_dialog);
        builder.setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent nextIntent = new Intent(GameStarlineMotarPana_golden.this, DataHome_golden.class);
                        startActivity(nextIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }).setCancelable(false)
                .show();
    }

    // True when the first date-time lies before the second; false if either cannot be parsed
    public static boolean isBefore(String teraValueOne, String teraValueTwo) {
        try {
            // The check is strict, so equal times give false; for example, 14:59:59 before
            // 15:00:00 gives true. Both strings are parsed in the same default time zone, so the
            // offset cancels out.
            DateFormat teraFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date teraDateTwo = teraFormat.parse(teraValueTwo);
            Date teraDateOne = teraFormat.parse(teraValueOne);
            return teraDateTwo.after(teraDateOne);
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatAmount(Number teraNumericValue) {
        // longValue drops the fraction toward zero, so 1999.99 becomes 1999 and is shown as
        // "1,999". Java's DecimalFormat uses only the last grouping size in the pattern, so digits
        // are grouped in threes, with the separator taken from the default locale.
        long teraLongAmount = teraNumericValue.longValue();
        DecimalFormat amountFormat = new DecimalFormat("#,##,###");
        return amountFormat.format(teraLongAmount);
    }

    public String formatPoints(double teraPoints) {
        try {
            // US symbols make the decimal mark "." on every device locale.
            DecimalFormatSymbols teraSymbols =
                    new DecimalFormatSymbols(java.util.Locale.US);
            DecimalFormat teraPointsFormat =
                    new DecimalFormat("##0.0", teraSymbols);
            return teraPointsFormat.format(teraPoints);
        } catch (NumberFormatException e) {
            return teraPoints + "";
        }
    }

}
