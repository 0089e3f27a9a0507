/*
 * Collects bids for one starline game and bid type, checks them and posts them to the server.
 * onCreate reads the session and the game extras, then fetchWallet loads the balance and
 * loadNumbers fills numberList with the digits the type accepts. Add Bid runs addBid, which
 * validates the input and appends to bidList. Submit Bid runs submitBid, showBidConfirmDialog,
 * checkServerTime and submitBids in that order, each starting the next only when its checks pass.
 * submitBid fills totalPoints and bidArray, which the later steps read, and a placed bid restarts
 * the screen with a stored flag that onCreate celebrates.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import bidding.BidAdapter2;
import bidding.Bid;
import bidding.SuggestionAdapter;
import bidding.BidNumber;
import bidding.BidRemovalListener;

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

import api.ApiClient;

import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

import nl.dionsegijn.konfetti.KonfettiView;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

import util.AutoTimeWarningDialog;
import util.NetworkUtil;

/**
 * The activity is its own BidRemovalListener: it passes itself to every BidAdapter2 it creates, so
 * removing a row in the list calls back into onBidRemoved here.
 */
public class GameStarlineNormal_golden extends AppCompatActivity implements BidRemovalListener {
    TextView walletBalanceView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * User details read from the teraSession preferences in onCreate; of these, only userId is
     * sent in the requests.
     */
    String userId, fullName, userName, mobile, email, referralCode, profile;
    /**
     * Game and bid-type extras from the launching intent; the empty defaults remain when the
     * intent has no extras. gameTime is the closing time used by every bid-window check and must
     * fit HH:mm:ss for those checks to pass.
     */
    String gameId = "", gameTitle = "", gameMarket = "", gameTime = "", gameOpen = "", gameClose = "", typeId = "",
            typeTitle = "", typeIcon = "";
    Button addButton, submitButton;
    EditText pointsInput;
    AutoCompleteTextView digitsInput;
    /**
     * Parsed wallet balance, shown in the header and the menu and read by the confirm dialog;
     * stays 0.0 until a wallet response parses.
     */
    double walletValue = 0.0;
    LinearLayout bidSummaryLayout, bidLayout;
    BidAdapter2 bidAdapter;
    RecyclerView bidRecycler;
    boolean isOnline;
    ImageView gameIcon;
    /**
     * Raw avail_amount text from the last wallet response; submitBid compares the bid cost against
     * its value, treating empty or unparsable text as 0.
     */
    String availAmount = "";
    TextView dateView;
    TextView offlineText, menuBalanceView;
    ProgressBar submitProgress;
    /**
     * Cost of the pending bids as text, reset and recomputed each time the confirm dialog opens.
     */
    String totalBidAmount = "";
    private SuggestionAdapter suggestionAdapter;
    /**
     * Valid BidNumber entries for the current type, filled by loadNumbers and searched by addBid;
     * callers replace it with a new list before each load so entries don't pile up across
     * refreshes.
     */
    private ArrayList numberList = new ArrayList();
    /**
     * Sub-game name sent with the bids, chosen in onCreate from typeId; stays empty for types
     * other than 20 to 23.
     */
    String subGame="";

    /**
     * Bids added but not yet submitted; the same list object is handed to BidAdapter2 for display
     * and removal.
     */
    List bidList = new ArrayList();
    /**
     * Total points and encoded bids of bidList, refreshed by submitBid and read by the confirm
     * dialog and by the submit request's parameters.
     */
    String totalPoints="";
    String bidArray="";

    /**
     * Shows the cost summary for the pending bids; confirm hands off to checkServerTime, while
     * cancel only closes the dialog and keeps bidList as it is. It reads totalPoints, so submitBid
     * has to run before it.
     */
    private void showBidConfirmDialog() {
        totalBidAmount="";

        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.bid_confirm_dialog);
        dialog.setCancelable(false);

        TextView gameText=dialog.findViewById(R.id.titleText);
        TextView bidCountText=dialog.findViewById(R.id.bidCountText);
        TextView bidPointText=dialog.findViewById(R.id.bidPointsText);
        TextView walletBalText=dialog.findViewById(R.id.walletBalanceText);
        TextView balAfterText=dialog.findViewById(R.id.balanceAfterText);

        // Cost is total points times point_price (default "1"); unparsable values fall back to
        // 0.0. Example: totalPoints "30.0" and price "2" give 60.0, so a wallet of 100 leaves 40.0
        // after the bid.
        String pointPrice = getSharedPreferences("orgDetails", Context.MODE_PRIVATE)
                .getString("point_price", "1");

        double points=0.0;
        try {points = Double.parseDouble(totalPoints);}catch (NumberFormatException e){}
        double priceDouble=0.0;
        try {priceDouble = Double.parseDouble(pointPrice);}catch (NumberFormatException e){}
        double bidAmount = points*priceDouble;
        totalBidAmount=""+bidAmount;

        double walletDouble=0.0;
        // The balance here comes from walletValue, while submitBid's check used the raw
        // availAmount text.
        try {walletDouble = Double.parseDouble(String.valueOf(walletValue));}catch (NumberFormatException e){}
        double balAfter = walletDouble-bidAmount;

        gameText.setText(gameTitle+" ("+typeTitle+")");
        bidCountText.setText(""+bidList.size());
        bidPointText.setText(" "+formatPoints(bidAmount));
        walletBalText.setText(" "+formatPoints(walletDouble));
        balAfterText.setText(" "+formatPoints(balAfter));

        Button yesBtn=dialog.findViewById(R.id.confirmButton);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkServerTime();
            }
        });
        Button noBtn=dialog.findViewById(R.id.cancelButton);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.show();
    }

    /**
     * Downloads the valid numbers for a sub-game and makes them the digit field's suggestions.
     * type is appended to the URL as is, so callers pass it already encoded, with a space as %20.
     * Entries are appended to numberList and an entry missing "number" is skipped; on failure the
     * list stays as it was, so after a reset addBid rejects every digit.
     */
    private void loadNumbers(String type) {
        swipeRefresh.setRefreshing(true);
        Request request = new JsonArrayRequest(getString(R.string.base_url) + "api/number_master.php?sub_game=" + type,

                new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        String number = obj.getString("number");

                        numberList.add(new BidNumber(number));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new SuggestionAdapter is built over the filled list each time; with threshold
                // 1 set in onCreate, suggestions appear after the first typed character.
                suggestionAdapter = new SuggestionAdapter(GameStarlineNormal_golden.this,
                        R.layout.suggestion_item, numberList);
                digitsInput.setAdapter(suggestionAdapter);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }
        });

        // retry rethrows the error, so Volley gives up after the first failure and the error
        // listener runs; the timeout is 50000 ms.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError { throw volleyError; }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        RequestQueues.get(this).add(request);
    }

    /**
     * Adds up the points of every bid as doubles, skipping empty or unparsable entries, and
     * returns the total as text. Example: bids of "10" and "20" give "30.0"; an empty list gives
     * "0.0".
     */
    private String sumBidPoints() {
        double total=0.0;
        Iterator iterator=bidList.iterator();
        while (iterator.hasNext()){
            Bid bid=(Bid)iterator.next();
            if (!bid.getPoints().isEmpty()){
                try {total=total+Double.parseDouble(bid.getPoints());}catch (NumberFormatException e){}
            }
        }
        return ""+total;
    }

    /**
     * Drops any fraction via longValue and formats with the default locale's grouping separator.
     * DecimalFormat uses the last group size, three, for every group, so 1234567.9 prints as
     * 1,234,567.
     */
    public static String formatAmount(Number number) {
        long l = number.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(l);
    }

    /**
     * Case-insensitive search of a BidNumber list for the given digits; returns "find" on a match
     * and an empty string otherwise, which addBid tests with isEmpty.
     */
    private String findInList(String number, List numbers) {
        Iterator iterator=numbers.iterator();
        while(iterator.hasNext()){
            BidNumber bidNumber=(BidNumber) iterator.next();
            if (number.equalsIgnoreCase(bidNumber.getNumber())){
                return "find";
            }
        }
        return "";
    }

    /**
     * Posts bidArray to the starline multi-bid endpoint. The button is swapped for the progress
     * bar until a response or error arrives, and fetchWallet runs after every outcome so the shown
     * balance follows the server.
     */
    private void submitBids(final Button submitButton, final ProgressBar submitProgress) {
        submitButton.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);

        // The submit date is stored under uLDate in teraSession, as day, short month name and year
        // in the default locale, before the request is queued.
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy");
        String uLDate = sdf.format(new Date());
        SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
        editor.putString("uLDate", uLDate);
        editor.apply();

        Request request=new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/multibid_starlinegame.php",

                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // JsonResponseParser turns the raw body into a JSONObject; the controls are
                // restored first so a JSONException from a missing key still leaves the submit
                // button usable.
                JSONObject responseObj = new JsonResponseParser(response).getJson();
                try {
                    submitButton.setVisibility(View.VISIBLE);
                    submitProgress.setVisibility(View.GONE);

                    // error "false" means the request was handled; a non-empty bid_error still
                    // reports a rejected bid, and only an empty bid_error sets the success flag.
                    // In both sub-cases the activity relaunches itself with the same intent, so
                    // the new screen starts with an empty bidList.
                    if(responseObj.getString("error").equals("false")) {
                        if (!responseObj.getString("bid_error").isEmpty()) {
                            Toast.makeText((Context) GameStarlineNormal_golden.this,
                                    responseObj.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Flag read in onCreate to celebrate the placed bid after the restart
                            SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                            editor.putString("uiexploid", "biddone");
                            editor.apply();
                            Toast.makeText(GameStarlineNormal_golden.this,
                                    responseObj.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                        startActivity( getIntent());
                    }
                    else {
                        Toast.makeText(GameStarlineNormal_golden.this,
                                responseObj.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                    fetchWallet(userId);
                } catch (JSONException e) {
                    fetchWallet(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                submitProgress.setVisibility(View.GONE);
                fetchWallet(userId);
            }
        }) {

            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                HashMap hashMap = new HashMap();

                // Form fields of the POST: gameTime is sent as both from_time and game_name,
                // to_time is empty, and bid_array carries the string from buildBidArray.
                hashMap.put("type", "start");
                hashMap.put("u_id", userId);
                hashMap.put("g_id", gameId);
                hashMap.put("from_time", gameTime);
                hashMap.put("to_time", "");
                hashMap.put("game_name", gameTime);
                hashMap.put("sub_game", subGame);
                hashMap.put("bid_array", bidArray);
                hashMap.put("market", gameMarket);

                return hashMap;
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError { throw volleyError; }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        RequestQueues.get(this).add(request);
    }

    /**
     * Opens the soft keyboard for an enabled, focusable field. The request is posted to the view's
     * queue so it runs after the current touch is handled, by which time the field can hold focus.
     */
    private void showKeyboard(EditText inputField) {
        if (inputField.isEnabled() && inputField.isFocusable()) {
            inputField.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) GameStarlineNormal_golden.this.
                            getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Returns true only when date2 is strictly later than date1, both as yyyy-MM-dd HH:mm:ss. Any
     * text the pattern cannot parse, such as null or a time without seconds, makes it return
     * false. Example: date1 at 14:30:00 and date2 at 15:00:00 on the same day give true; equal
     * times give false.
     */
    public static boolean isAfter(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            return d2.after(d1);
        } catch (Exception e) {
            return false;
        }
    }

    // Encodes the bids as "digits-points-session|" entries
    private String buildBidArray() {
        // Example: bids ("5","10","open") and ("7","20","open") give "5-10-open|7-20-open|", with
        // a bar after the last entry too.
        StringBuilder arrayBuilder=new StringBuilder();
        Iterator iterator=bidList.iterator();
        while (iterator.hasNext()){
            Bid bid=(Bid)iterator.next();
            arrayBuilder.append(bid.getDigits()).append("-").append(bid.getPoints()).append("-")
                    .append(bid.getSession()).append("|");
        }
        // An empty list yields an empty string rather than the builder's contents.
        return !bidList.isEmpty()? ""+arrayBuilder:"";
    }

    /**
     * Asks the server for the user's available amount and updates availAmount, walletValue, the
     * header text and the menu balance. The literal text "null" is treated as empty; an amount
     * that fails to parse keeps the previous walletValue and header, though the spinner still
     * stops.
     */
    private void fetchWallet(final String userId) {
        Request request = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/check_avail_amount.php",

                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject walletObj = new JSONObject(response);
                    if (walletObj.has("avail_amount")) {
                        availAmount = walletObj.getString("avail_amount");
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }
                        try {
                            walletValue = Double.parseDouble(availAmount);
                            walletBalanceView.setText("Balance : ₹" + formatAmount(walletValue));
                        } catch (NumberFormatException e) {
                        }
                        swipeRefresh.setRefreshing(false);
                        refreshMenuBalance();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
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
            protected Map getParams() {
                HashMap hashMap = new HashMap();

                hashMap.put("type", "wallet");
                hashMap.put("user_id", userId);

                return hashMap;
            }
        };
        // As in the other requests, retry rethrows, so a failure goes straight to the error
        // listener, which only stops the spinner.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        });
        RequestQueues.get(getBaseContext()).add(request);
    }

    /**
     * Blocking alert shown whenever the server reports the window closed or its time can't be
     * read; its only button leaves for the home screen.
     */
    private void showBidClosedDialog() {
        new AlertDialog.Builder(this, R.style.alertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameStarlineNormal_golden.this, DataHome_golden.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_transition, R.anim.exit_transition);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Sets both buttons from the device clock: the window is open while today's date plus gameTime
     * is later than now. Example: at 14:30:00 with gameTime 15:00:00 the buttons read Add Bid and
     * Submit Bid; from 15:00:00 on they show Bidding Closed and are disabled.
     */
    private void updateBidButtons() {
        if (!isAfter(now(),today()+" "+gameTime)) {
            addButton.setEnabled(false);
            submitButton.setEnabled(false);
            addButton.setBackground(getResources().getDrawable(R.drawable.closed_button_background));
            submitButton.setBackground(getResources().getDrawable(R.drawable.closed_button_background));
            addButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addButton.setEnabled(true);
            submitButton.setEnabled(true);
            addButton.setText("Add Bid");
            submitButton.setText("Submit Bid");
            addButton.setBackground(getResources().getDrawable(R.drawable.open_button_background));
            submitButton.setBackground(getResources().getDrawable(R.drawable.open_button_background));
        }
    }

    /**
     * Today's date in the pattern isAfter expects, joined with gameTime to form the closing
     * moment.
     */
    private String today() {
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * Current device time in the same pattern isAfter parses.
     */
    private String now(){
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Validates the typed digits and points, then appends an open-session Bid to bidList. Checks
     * run in this order: digits present, length for the type, digits in numberList, points
     * present, points at least point_minimum (default "10"). Each failure shows a toast and
     * focuses the field at fault; the same digits may be added more than once.
     */
    private void addBid() {

        SharedPreferences prefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointMinimum = prefs.getString("point_minimum", "10");

        String digits = digitsInput.getText().toString().trim();
        String points = pointsInput.getText().toString().trim();

        // Looked up before the checks; numberList is empty until loadNumbers succeeds, so every
        // digit is then reported invalid.
        String found = findInList(digits, numberList);

        // Unparsable points or minimum become 0.0, so text that isn't a number counts as zero
        // points and fails any positive minimum.
        double pointsDouble = 0.0;
        try {
            pointsDouble = Double.parseDouble(points);
        } catch (NumberFormatException e) {}
        double minimumDouble = 0.0;
        try {
            minimumDouble = Double.parseDouble(pointMinimum);
        } catch (NumberFormatException e) {}

        if (digits.isEmpty()) {
            Toast.makeText(GameStarlineNormal_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            digitsInput.setCursorVisible(true);
            digitsInput.requestFocus();
        } else if (!typeId.equalsIgnoreCase("20") || digits.length() == 1) {
            if (!typeId.equalsIgnoreCase("21") || digits.length() == 3) {
                if (!typeId.equalsIgnoreCase("22") || digits.length() == 3) {
                    if (!typeId.equalsIgnoreCase("23") || digits.length() == 3) {
                        if (found.isEmpty()) {
                            Toast.makeText(GameStarlineNormal_golden.this, "Invalid Digits", Toast.LENGTH_LONG).show();
                            digitsInput.setCursorVisible(true);
                            digitsInput.requestFocus();
                        } else if (points.isEmpty()) {
                            Toast.makeText(GameStarlineNormal_golden.this, "Enter Points", Toast.LENGTH_SHORT).show();
                            pointsInput.setCursorVisible(true);
                            pointsInput.requestFocus();
                        } else if (pointsDouble < minimumDouble) {
                            Toast.makeText(GameStarlineNormal_golden.this,
                                    "Points should be greater than " + pointMinimum, Toast.LENGTH_SHORT).show();
                            pointsInput.setCursorVisible(true);
                            pointsInput.requestFocus();
                        } else {
                            pointsInput.setText("");
                            digitsInput.setText("");

                            // The adapter is rebuilt over the same bidList after each add, then
                            // the list and the summary become visible.
                            bidList.add(new Bid(digits,points,"open"));
                            bidAdapter = new BidAdapter2(GameStarlineNormal_golden.this, bidList,
                                    GameStarlineNormal_golden.this);
                            bidRecycler.setAdapter(bidAdapter);

                            bidRecycler.setVisibility(View.VISIBLE);
                            bidSummaryLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        Toast.makeText(GameStarlineNormal_golden.this,"Invalid Digits", Toast.LENGTH_SHORT).show();
                        digitsInput.setCursorVisible(true);
                        digitsInput.requestFocus();
                    }
                }else {
                    Toast.makeText(GameStarlineNormal_golden.this,"Invalid Digits", Toast.LENGTH_SHORT).show();
                    digitsInput.setCursorVisible(true);
                    digitsInput.requestFocus();
                }
            }else {
                Toast.makeText(GameStarlineNormal_golden.this,"Invalid Digits", Toast.LENGTH_SHORT).show();
                digitsInput.setCursorVisible(true);
                digitsInput.requestFocus();
            }
        } else {
            Toast.makeText(GameStarlineNormal_golden.this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            digitsInput.setCursorVisible(true);
            digitsInput.requestFocus();
        }
    }

    /**
     * Fills bidArray and totalPoints from bidList, then checks the bids against the wallet and the
     * minimum before showing the confirm dialog; nothing is sent from here.
     */
    private void submitBid() {
        totalPoints="";
        bidArray="";

        bidArray=buildBidArray();
        totalPoints=sumBidPoints();

        SharedPreferences prefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPrice = prefs.getString("point_price", "1");
        String pointMinimum = prefs.getString("point_minimum", "10");

        double points=0.0;
        try {points = Double.parseDouble(totalPoints);}catch (NumberFormatException e){}

        // For typeId 19 or 24 the total is multiplied by the number of bids. Example: two bids of
        // 10 give 20 points, which become 40.
        if(this.typeId.equalsIgnoreCase("19") || this.typeId.equalsIgnoreCase("24")) {
            double bidSize=1.0;
            try{bidSize=(double)this.bidList.size();}catch (NumberFormatException e){}
            points=points*bidSize;
        }

        double priceDouble=0.0;
        try {priceDouble = Double.parseDouble(pointPrice);}catch (NumberFormatException e){}
        double minimumDouble=0.0;
        try {minimumDouble = Double.parseDouble(pointMinimum);}catch (NumberFormatException e){}
        // Cost is points times point_price; the wallet figure comes from availAmount, so before
        // any wallet response it is 0 and every positive cost is refused. Example: 30 points at
        // price 1 against availAmount "25" shows Low points in wallet!.
        double bidAmount = points*priceDouble;
        double walletDouble=0.0;
        try {walletDouble = Double.parseDouble(availAmount);}catch (NumberFormatException e){}

        // The empty-list check comes first; the minimum then applies to the summed total, not to
        // each bid.
        if (bidList.size()==0) {
            Toast.makeText(GameStarlineNormal_golden.this,"No Bid Added",Toast.LENGTH_SHORT).show();
        } else if (bidAmount > walletDouble) {
            Toast.makeText(GameStarlineNormal_golden.this,"Low points in wallet!",Toast.LENGTH_SHORT).show();
        } else if (points < minimumDouble) {
            Toast.makeText(GameStarlineNormal_golden.this, "Points should be greater than " +
                    pointMinimum, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            showBidConfirmDialog();
        }
    }

    /**
     * Shows walletValue in the menu's action view, or hides it when the balance is exactly zero.
     * menuBalanceView is null until onCreateOptionsMenu runs, and both that method and fetchWallet
     * call this, so whichever finishes last fills in the balance.
     */
    private void refreshMenuBalance() {
        if (menuBalanceView == null) return;
        if (walletValue == 0) {
            if (menuBalanceView.getVisibility() != View.GONE) {
                menuBalanceView.setVisibility(View.GONE);
            }
        } else {
            menuBalanceView.setText(formatAmount(walletValue));
            if (menuBalanceView.getVisibility() != View.VISIBLE) {
                menuBalanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Checks the closing time against the server clock before placing the bids
    private void checkServerTime() {
        // The submit button stays hidden through submitBids, which shows it again once its post
        // finishes.
        submitButton.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);
        Request request = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/date_time.php",

                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("date") && obj.has("time")) {
                        String serverDate = obj.getString("date");
                        String serverTime = obj.getString("time");
                        // Both moments use the server's date and clock, so the device time plays
                        // no part here. Example: server time 14:59:59 with gameTime 15:00:00 lets
                        // the bids through; at 15:00:00 or later the closed dialog appears.
                        String currentServerDateTime = (serverDate + " " + serverTime).trim();

                        String bidCloseDateTime = (serverDate + " " + gameTime).trim();
                        boolean canPlaceBid = isAfter(currentServerDateTime, bidCloseDateTime);

                        if (!canPlaceBid) {
                            showBidClosedDialog();
                        } else {
                            submitBids(submitButton,submitProgress);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON, like any network error below, is handled as a
                    // closed window.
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
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            // The time request carries no form fields, only the shared headers.
            @Override
            protected Map getParams() {
                HashMap hashMap = new HashMap();
                return hashMap;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        });
        RequestQueues.get(getBaseContext()).add(request);
    }

    /**
     * Called by BidAdapter2 with the position of the bid the user removed. The list and summary
     * are hidden once the last bid goes.
     */
    @Override
    public void onBidRemoved(int position) {
        bidList.remove(position);
        bidAdapter.notifyItemRemoved(position);
        bidAdapter.notifyDataSetChanged();
        bidSummaryLayout.setVisibility(bidList.size() == 0 ? View.GONE : View.VISIBLE);
        bidRecycler.setVisibility(bidList.size()==0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Formats an amount with at least one integer digit and exactly one decimal, using US symbols
     * so the separator is always a dot. Example: 40 gives "40.0" and 12.37 gives "12.4".
     */
    public String formatPoints(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat("##0.0",symbols);
            return decimalFormat.format(value);
        } catch (NumberFormatException e) {
            return ""+value;
        }
    }

    /**
     * Back opens the game-type screen for the same game, passing its id, title, market and open
     * and close times instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameStarlineNormal_golden.this, GameType2_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameMarket", gameMarket);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_transition, R.anim.exit_transition);
    }

    /**
     * ApiClient is initialised before any request, and every view is looked up before the first
     * load is posted.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.game_starline_normal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Session values default to empty strings when absent.
        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profile = prefs.getString("uProfile", "");

        // Extras replace the field defaults only when the intent carries some; an individual extra
        // that is missing then sets its field to null.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameTime = getIntent().getStringExtra("gameTime");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        // The flag set by submitBids after a placed bid is cleared at once, so the toast and
        // confetti appear only on the first start after that bid.
        String exploid = prefs.getString("uiexploid", "");
        if (!exploid.isEmpty()) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("uiexploid", "");
            edit.apply();
            Toast.makeText(getBaseContext(), "Bid successfully added.", Toast.LENGTH_SHORT).show();

            KonfettiView viewKonfetti = findViewById(R.id.konfettiView);
            viewKonfetti.setVisibility(View.VISIBLE);
            viewKonfetti.build()
                    .addColors(Color.YELLOW,
                            Color.BLACK,
                            Color.WHITE)
                    .setDirection(0, 359)
                    .setSpeed(1f,5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);
        }

        TextView textView=(TextView) findViewById(R.id.titleText);
        textView.setText(gameTitle);
        textView.setSelected(true);

        // Maps the bid type to the sub_game value sent with the bids.
        if (typeId.equalsIgnoreCase("20")) {
            this.subGame="Digit";
        }else if (typeId.equalsIgnoreCase("21")) {
            this.subGame="Single Pana";
        }else if (typeId.equalsIgnoreCase("22")) {
            this.subGame="Double Pana";
        }else if (typeId.equalsIgnoreCase("23")) {
            this.subGame="Triple Pana";
        }

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = df.format(c);
        walletBalanceView = (TextView) findViewById(R.id.walletBalance);
        dateView = (TextView) findViewById(R.id.dateText);
        dateView.setText(formattedDate);

        bidSummaryLayout = (LinearLayout) findViewById(R.id.bidSummaryLayout);

        addButton = (Button) findViewById(R.id.addBidButton);
        bidRecycler = (RecyclerView) findViewById(R.id.bidRecycler);
        bidRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // A fresh list and adapter are attached so the recycler starts empty; addBid later
        // rebuilds the adapter over this same list.
        bidList = new ArrayList();
        bidAdapter = new BidAdapter2(GameStarlineNormal_golden.this, bidList, GameStarlineNormal_golden.this);
        bidRecycler.setAdapter(bidAdapter);
        gameIcon = (ImageView) findViewById(R.id.gameIcon);
        // typeIcon carries a drawable resource id as text; an empty value hides the icon.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }
        submitButton = (Button) findViewById(R.id.submitBidButton);
        submitProgress = findViewById(R.id.submitProgress);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        offlineText = findViewById(R.id.offlineText);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        bidLayout = (LinearLayout) findViewById(R.id.bidLayout);
        pointsInput = (EditText) findViewById(R.id.pointsInput);
        digitsInput = (AutoCompleteTextView) findViewById(R.id.digitsInput);
        digitsInput.setThreshold(1);

        // Returning false lets the field handle the touch normally after the keyboard request.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboard(pointsInput);
                return false;
            }
        });
        digitsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboard(digitsInput);
                return false;
            }
        });

        // Both buttons recheck the device clock at click time, as the window may have closed after
        // updateBidButtons last ran.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAfter(now(),today()+" "+gameTime)) {
                    Toast.makeText(GameStarlineNormal_golden.this,
                            "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    submitBid();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAfter(now(),today()+" "+gameTime)) {
                    Toast.makeText(GameStarlineNormal_golden.this,
                            "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    return;
                }
                addBid();
            }
        });

        // Pull-to-refresh repeats the initial load: button state, wallet, and a fresh numberList
        // for the type with a matching length filter on the digit field. Offline, it only shows
        // the notice and stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isOnline = NetworkUtil.isConnected(getBaseContext());
                if (!isOnline) {
                    offlineText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    offlineText.setVisibility(View.GONE);
                    updateBidButtons();
                    fetchWallet(userId);
                    bidLayout.setVisibility(View.VISIBLE);
                    if (typeId.equalsIgnoreCase("20")) {
                        // The length filter caps typing at one digit for type 20 and three for the
                        // others, matching addBid's length checks.
                        InputFilter[] newFilters = new InputFilter[1];
                        newFilters[0] = new InputFilter.LengthFilter(1);
                        digitsInput.setFilters(newFilters);

                        numberList=new ArrayList();
                        loadNumbers("Single%20Digits");
                    } else if (typeId.equalsIgnoreCase("21")) {
                        InputFilter[] newFilters = new InputFilter[1];
                        newFilters[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(newFilters);

                        numberList=new ArrayList();
                        loadNumbers("Single%20Pana");
                    } else if (typeId.equalsIgnoreCase("22")) {
                        InputFilter[] newFilters = new InputFilter[1];
                        newFilters[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(newFilters);

                        numberList=new ArrayList();
                        loadNumbers("Double%20Pana");
                    } else if (typeId.equalsIgnoreCase("23")) {
                        InputFilter[] newFilters = new InputFilter[1];
                        newFilters[0] = new InputFilter.LengthFilter(3);
                        digitsInput.setFilters(newFilters);

                        numberList=new ArrayList();
                        loadNumbers("Triple%20Pana");
                    }
                }
            }
        });

        // Initial load, replaced by the offline notice when there is no connection.
        isOnline = NetworkUtil.isConnected(getBaseContext());

        if (!isOnline) {
            offlineText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
        // Posted to the refresh layout's queue so it runs after the layout is attached; it also
        // hides the summary since no bids exist yet.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                updateBidButtons();
                fetchWallet(userId);
                swipeRefresh.setRefreshing(true);
                bidSummaryLayout.setVisibility(View.GONE);
                bidLayout.setVisibility(View.VISIBLE);
                if (typeId.equalsIgnoreCase("20")) {
                    InputFilter[] newFilters = new InputFilter[1];
                    newFilters[0] = new InputFilter.LengthFilter(1);
                    digitsInput.setFilters(newFilters);

                    numberList=new ArrayList();
                    loadNumbers("Single%20Digits");
                } else if (typeId.equalsIgnoreCase("21")) {
                    InputFilter[] newFilters = new InputFilter[1];
                    newFilters[0] = new InputFilter.LengthFilter(3);
                    digitsInput.setFilters(newFilters);

                    numberList=new ArrayList();
                    loadNumbers("Single%20Pana");
                } else if (typeId.equalsIgnoreCase("22")) {
                    InputFilter[] newFilters = new InputFilter[1];
                    newFilters[0] = new InputFilter.LengthFilter(3);
                    digitsInput.setFilters(newFilters);

                    numberList=new ArrayList();
                    loadNumbers("Double%20Pana");
                } else if (typeId.equalsIgnoreCase("23")) {
                    InputFilter[] newFilters = new InputFilter[1];
                    newFilters[0] = new InputFilter.LengthFilter(3);
                    digitsInput.setFilters(newFilters);

                    numberList=new ArrayList();
                    loadNumbers("Triple%20Pana");
                }
            }
        });
        }
    }

    /**
     * Inflates the wallet menu and binds its action view's balance text, then fills it from
     * walletValue in case the wallet response already arrived.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu_starline, menu);
        final MenuItem menuItem = menu.findItem(R.id.walletMenuItem);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        menuBalanceView = (TextView) actionView.findViewById(R.id.menuBalanceText);
        refreshMenuBalance();
        // Taps on the custom action view are forwarded to onOptionsItemSelected with the wallet
        // item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * The toolbar's up arrow leads to the same game-type screen as Back, with the same extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            Intent intent = new Intent(GameStarlineNormal_golden.this, GameType2_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", gameMarket);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_transition, R.anim.exit_transition);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each time the screen resumes, a warning dialog appears when automatic network time is off,
     * since the add and submit checks read the device clock; a missing setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AutoTimeWarningDialog(this);
            }
        } catch (Settings.SettingNotFoundException e) {}
    }
}
