/*
 * Runs the wallet hub. It loads the user's profile from the "teraSession" preferences, fetches the
 * balance and shows it as grouped whole points. Card taps open the withdraw screen, the add
 * screen, or WHistory_golden with a "type" extra of bid, win, transaction or request. The withdraw
 * screen opens only inside the daily window stored in the "orgDetails" preferences. The back
 * button and the home arrow both start DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import queue.RequestQueues;
import com.dorritro.golden_lib.R;

public class Wallet_golden extends androidx.appcompat.app.AppCompatActivity {

    // Strings
    String userId,fullName,userName,mobile,email,referralCode,profileImage;
    /**
     * Looked up in onCreate before loadWalletBalance runs, because that call's response writes to
     * it later.
     */
    TextView balanceView;

    /**
     * Today's date in the device's default time zone, used to build today's opening and closing
     * times.
     */
    private String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * The current time in text form, which the withdraw check parses again, so any milliseconds
     * are dropped.
     */
    private String getNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }



    // Formats points as a whole number with digit grouping
    public static String formatPoints(Number value) {
        // longValue truncates, and the pattern groups in threes, so 1999.75 becomes "1,999" and
        // 1234567 becomes "1,234,567", using the default locale's grouping symbol.
        long lngpoints = value.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(lngpoints);
    }





    /**
     * Removes periods and commas, splits on single spaces and keeps the first character of each
     * non-empty piece. For example, "AB, CD  EF" becomes "ACE". Input made only of periods or
     * commas returns "".
     */
    public static String getInitials(String name) {

        if (name == null || name.isEmpty()) {
            return "";
        }

        name = name.replaceAll("[.,]", "");
        if(name == null || name.isEmpty()) {
            return "";
        }
        else {
            StringBuilder initials = new StringBuilder();
            for (String s : name.split(" ")) {
                if (!s.isEmpty()) {
                    initials.append(s.charAt(0));
                }
            }
            return initials.toString();
        }
    }


    /**
     * Posts the user id with the "wallet" type and shows "avail_amount" as whole points with "
     * pts". A missing key or text that is not a number leaves the view unchanged.
     */
    private void loadWalletBalance(String userId){

        String url = getString(R.string.base_url) + "api/check_avail_amount.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.has("avail_amount")) {
                        String avl_amt = jsonObject.getString("avail_amount").trim();
                        balanceView.setText(formatPoints(Double.valueOf(avl_amt)) + " pts");
                    }



                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }


            @Override
            protected Map getParams() {
                Map params = new HashMap();

                params.put("type", "wallet");
                params.put("user_id", userId);

                return params;
            }
        };


        // A 5000000 ms timeout per attempt, and retry() rethrows, so a failure goes straight to
        // the empty error listener.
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
     * Converts 24-hour "HH:mm:ss" text to 12-hour form, for example "18:30:00" to "06:30 PM". It
     * returns null when the text does not parse.
     */
    public String formatTime(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }





    /**
     * Starts DataHome_golden without finishing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(),DataHome_golden.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.wallet);

        getSupportActionBar().setTitle("My Wallet");




        SharedPreferences prefs = getSharedPreferences(
                "teraSession", Context.MODE_PRIVATE);


        userId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profileImage = prefs.getString("uProfile","");

        // The name is uppercased first, so the initials come out in capitals.
        String initials = "";
        if(!fullName.isEmpty()){
            initials = fullName.toUpperCase();
            initials = getInitials(initials);
        }

        AvatarDrawable.builder().beginConfig()
                .width(60)
                .height(60)
                .fontSize(16)
                .endConfig()
                .build(initials, Color.parseColor("#b07f29"));




        balanceView = findViewById(R.id.balanceText);

        CardView withdrawPoints = findViewById(R.id.withdrawPointsLayout);
        CardView addPoints = findViewById(R.id.addPointsLayout);
        CardView bidHistory = findViewById(R.id.bidHistoryLayout);
        CardView winHistory = findViewById(R.id.winHistoryLayout);
        CardView transHistory = findViewById(R.id.transactionHistoryLayout);
        CardView requestHistory = findViewById(R.id.requestHistoryLayout);



        // Opens the withdraw screen only while the current time is strictly between today's stored
        // opening and closing times; otherwise it shows the window in 12-hour form.
        withdrawPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(
                        "orgDetails", Context.MODE_PRIVATE);
                String wotime = prefs.getString("wotime","");
                String wctime = prefs.getString("wctime","");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date openTime = null;
                Date closeTime = null;
                Date now = null;

                // Withdrawals are only allowed between today's opening and closing time
                try {
                    // With wotime "10:00:00", wctime "18:00:00" and the clock at 12:00, both
                    // checks pass. At exactly 10:00:00 the strict before() fails and the toast is
                    // shown. Times that are empty or in another format throw ParseException, which
                    // is only printed.
                    openTime = sdf.parse(getToday()+" "+wotime);
                    closeTime = sdf.parse(getToday()+" "+wctime);
                    now = sdf.parse(getNow());

                    if(openTime.before(now) && closeTime.after(now)){
                        Intent intent = new Intent(Wallet_golden.this, WMoney_golden.class);
                        intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                        startActivity(intent);
                    } else {
                        Toast.makeText(Wallet_golden.this,"You can withdraw between "+formatTime(wotime) +" to "+formatTime(wctime),Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }



            }
        });









        // Passes "from" so the add screen can name the wallet as the page it came from.
        addPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, AMoney_golden.class);
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                startActivity(intent);
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        // The four history cards open the same screen and differ only in the "type" extra.
        bidHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type","bid");
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                startActivity(intent);
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        winHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type","win");
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                startActivity(intent);
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        transHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type","transaction");
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                startActivity(intent);
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        requestHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type","request");
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                startActivity(intent);
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });


        // Runs after balanceView is assigned, so the response always has a view to write to.
        loadWalletBalance(userId);






    }





    /**
     * The home arrow starts DataHome_golden and then still falls through to the superclass
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                Intent intent = new Intent(getBaseContext(),DataHome_golden.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
        }

        return super.onOptionsItemSelected(item);
    }






}
