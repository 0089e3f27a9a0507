/*
 * Runs the withdraw screen. It reads the user's stored payout details from the "teraSession"
 * preferences and shows a card for each usable option. It fetches the wallet balance from the
 * server, checks the typed amount against that balance and against a minimum from the "orgDetails"
 * preferences, and then posts a withdraw request. The balance response writes availAmount and the
 * card taps write paymentMethod and paymentNumber, and the submit click reads all three. onCreate
 * must look up the cards and radio buttons before loadPaymentMethods runs, because that method
 * sets their visibility and click listeners.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import queue.RequestQueues;
import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;
import com.dorritro.golden_lib.R;

public class WMoney_golden extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Profile values copied from "teraSession" in onCreate; userId is the one sent to the server.
     */
    String userId,fullName,userName,mobile,email,referralCode,profileImage;
    /**
     * Stays empty until the balance response arrives. Submit then fails to parse it and uses a
     * balance of 0, so any positive amount gets "Low Fund in wallet!" until the balance has
     * loaded.
     */
    String availAmount ="";

    CardView googlePayCard,phonePeCard,paytmCard,bankCard;
    RadioButton googlePayRadio,phonePeRadio,paytmRadio,bankRadio;

    /**
     * Collects a label for each usable payout option in loadPaymentMethods. Only its size is read,
     * to send the user to the profile screen when it is empty.
     */
    List paymentMethods = new ArrayList();
    /**
     * Empty until a card is tapped, and submit refuses while it is empty; a tap sets a fixed code
     * such as "paytm" or "bank_details".
     */
    String paymentMethod = "";
    /**
     * The stored number or bank text for the tapped card, sent as req_number.
     */
    String paymentNumber = "";

    /**
     * Filled from preferences by loadPaymentMethods, which turns a stored "null" into an empty
     * string.
     */
    String paytmNumber = "";
    String phonePeNumber = "";
    String googlePayNumber = "";
    String bankDetails = "";

    String whatsappNumber = "";
    String orgEmail = "";






    /**
     * Goes back by starting the activity whose fully qualified class name came in the "from"
     * extra, and uses DataHome_golden when there is no such extra. This starts a new activity
     * instead of finishing this one.
     */
    private void goBack(){

        String sourcePage = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";
        if(getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("from")) {
                Intent intent = getIntent();
                sourcePage = intent.getStringExtra("from");
            }
        }

        try {
            // An unknown class name throws ClassNotFoundException, and then this screen just
            // finishes.
            Class<?> c   = Class.forName(sourcePage);
            Intent in = new Intent(this, c);
            startActivity(in);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (ClassNotFoundException e) {
            finish();
        }

    }


    /**
     * Shows a progress dialog and posts the request as form parameters. Both the success listener
     * and the error listener dismiss the dialog. On success it opens the request history;
     * otherwise it toasts the server's "msg".
     */
    private void submitWithdrawRequest(String fundAmount,String description){

        ProgressDialog progressDialog = new ProgressDialog(WMoney_golden.this);
        progressDialog.show();

        String url = getString(R.string.base_url) + "api/withdraw_request.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                // getString throws JSONException when "error" or "msg" is missing, and that is
                // only printed, so the user sees no message.
                JSONObject jsonObject = new JsonResponseParser(response).getJson();
                try {


                    // The server's flag is compared as the text "false", not as a JSON boolean.
                    if(jsonObject.getString("error").equals("false")){

                            Intent intent = new Intent(WMoney_golden.this, WHistory_golden.class);
                            intent.putExtra("type","request");
                            // Names the wallet screen, not this one, as the page the history
                            // screen came from.
                            intent.putExtra("from","com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                            startActivity(intent);
                            overridePendingTransition(R.anim.none,R.anim.none);

                    } else {

                        Toast.makeText(WMoney_golden.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }){
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();

                params.put("action","add");
                params.put("f_uid",userId);
                params.put("title","Money Withdraw From");
                params.put("subject","Wallet_golden");
                params.put("description",description);
                params.put("t_type","dr");
                params.put("type","WALLET");
                params.put("amount",fundAmount);
                params.put("tax","0");
                params.put("status","pending");
                params.put("req_mthd",paymentMethod);
                params.put("req_number",paymentNumber);

                return params;
            }

            
        };

        // Waits 50000 ms per attempt. retry() rethrows, so the first failure ends the request and
        // goes to onErrorResponse without a resend.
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
        RequestQueues.get(WMoney_golden.this).add(stringRequest);

    }






    /**
     * Fetches the organisation record as a JSON array. Both fields are cleared first, so a failed
     * request leaves them empty.
     */
    private void loadOrganisationContacts(){
        whatsappNumber = "";
        orgEmail = "";
        String url = getString(R.string.base_url) + "api/organisation.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element overwrites both fields, so the last element wins. An
                        // element without "email" still updates whatsappNumber before its
                        // JSONException is printed.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);


                                whatsappNumber = jsonObject.getString("whatsapp");
                                orgEmail = jsonObject.getString("email");



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(this).add(jsonArrayRequest);

    }

    /**
     * Rebuilds the list and the four values from preferences on each call, then shows only the
     * cards with data and wires their taps. Needs the card and radio views already looked up.
     */
    private void loadPaymentMethods(){

        paymentMethods = new ArrayList();
        paytmNumber = "";
        phonePeNumber = "";
        googlePayNumber = "";
        bankDetails = "";


        SharedPreferences prefs = getSharedPreferences(
                "teraSession", Context.MODE_PRIVATE);

        paytmNumber = prefs.getString("uPaytm", "");
        phonePeNumber = prefs.getString("uPhonepe", "");
        googlePayNumber = prefs.getString("uGooglePe", "");
        bankDetails = prefs.getString("uBank", "");


        // A stored literal "null" counts as no value, the same as an empty string.
        if(paytmNumber==null || paytmNumber.equalsIgnoreCase("null")){
            paytmNumber = "";
        }

        if(phonePeNumber==null || phonePeNumber.equalsIgnoreCase("null")){
            phonePeNumber = "";
        }

        if(googlePayNumber==null || googlePayNumber.equalsIgnoreCase("null")){
            googlePayNumber = "";
        }

        if(bankDetails==null || bankDetails.equalsIgnoreCase("null")){
            bankDetails = "";
        }

        // Bank details count only when holder, number and IFSC code are all filled in
        if(!bankDetails.isEmpty()){
            // Expects text like "Account Holder : A Account Number : 12 Ifsc Code : X1". The
            // labels are 16, 16 and 11 characters long, so that example yields "A", "12" and "X1".
            String accountHolder = bankDetails.substring(bankDetails.indexOf("Account Holder :")+16,bankDetails.indexOf("Account Number :")).trim();
            String accountNumber = bankDetails.substring(bankDetails.indexOf("Account Number :")+16,bankDetails.indexOf("Ifsc Code :")).trim();
            String ifscCode = bankDetails.substring(bankDetails.indexOf("Ifsc Code :")+11).trim();

            if(accountHolder.length()<=0 || accountNumber.length()<=0 || ifscCode.length()<=0){
                bankDetails = "";
            }

        }



        // Labels are added in a fixed order: Paytm, Phonepe, Googlepay, Bank.
        if(!paytmNumber.isEmpty()){
            paymentMethods.add("Paytm");
            paytmCard.setVisibility(View.VISIBLE);
        } else {
            paytmCard.setVisibility(View.GONE);
        }

        if(!phonePeNumber.isEmpty()){
            paymentMethods.add("Phonepe");
            phonePeCard.setVisibility(View.VISIBLE);
        } else {
            phonePeCard.setVisibility(View.GONE);
        }

        if(!googlePayNumber.isEmpty()){
            paymentMethods.add("Googlepay");
            googlePayCard.setVisibility(View.VISIBLE);
        } else {
            googlePayCard.setVisibility(View.GONE);
        }

        if(!bankDetails.isEmpty()){
            paymentMethods.add("Bank");
            bankCard.setVisibility(View.VISIBLE);
        } else {
            bankCard.setVisibility(View.GONE);
        }






        // Each card listener checks its own radio and unchecks the other three by hand, so at most
        // one stays checked. It then copies that option's code and number into the shared
        // selection fields.
        googlePayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                googlePayRadio.setChecked(true);
                phonePeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                bankRadio.setChecked(false);

                paymentMethod = "googlepay";
                paymentNumber = googlePayNumber;

            }
        });

        phonePeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                googlePayRadio.setChecked(false);
                phonePeRadio.setChecked(true);
                paytmRadio.setChecked(false);
                bankRadio.setChecked(false);

                paymentMethod = "phonepe";
                paymentNumber = phonePeNumber;

            }
        });

        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                googlePayRadio.setChecked(false);
                phonePeRadio.setChecked(false);
                paytmRadio.setChecked(true);
                bankRadio.setChecked(false);

                paymentMethod = "paytm";
                paymentNumber = paytmNumber;

            }
        });

        bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                googlePayRadio.setChecked(false);
                phonePeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                bankRadio.setChecked(true);

                paymentMethod = "bank_details";
                // For a bank payout the whole stored bank text is sent as the number.
                paymentNumber = bankDetails;

            }
        });



        // With no usable option, the user is sent to Profile_golden to add one. This screen is not
        // finished, so going back returns here.
        if(paymentMethods.size()==0){

            Toast.makeText(WMoney_golden.this,"Add Your Payment Method",Toast.LENGTH_LONG).show();
            startActivity(new Intent(WMoney_golden.this, Profile_golden.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }


    }


    /**
     * Posts the user id and "wallet" type, stores the trimmed "avail_amount" and shows it through
     * formatBalance.
     */
    private void loadWalletBalance(String userId){
        TextView balanceTV = findViewById(R.id.balanceText);
        String url = getString(R.string.base_url) + "api/check_avail_amount.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.has("avail_amount")) {
                        // availAmount is set before parsing, so non-numeric text is kept; the
                        // submit click then falls back to a balance of 0.
                        availAmount = jsonObject.getString("avail_amount").trim();
                        balanceTV.setText(formatBalance(Double.valueOf(availAmount)) + "");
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


        // A 5000000 ms timeout per attempt, and no resend because retry() rethrows.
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
     * Formats with US symbols and one decimal place and no grouping, so 1234.56 becomes "1234.6"
     * and 0 becomes "0.0".
     */
    public String formatBalance(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(java.util.Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", symbols);
            return df.format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }





    /**
     * Sets up in order: API client, layout, action bar, profile from preferences, view lookups,
     * then the three loads. The submit button is wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any request is queued, because every request here takes its headers from
        // ApiClient.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.withdraw_money);



        getSupportActionBar().setTitle("Withdraw Point");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);




        SharedPreferences prefs = getSharedPreferences(
                "teraSession", Context.MODE_PRIVATE);


        userId = prefs.getString("uId", "");
        fullName = prefs.getString("uFullName", "");
        userName = prefs.getString("uUserName", "");
        mobile = prefs.getString("uMobile", "");
        email = prefs.getString("uEmail", "");
        referralCode = prefs.getString("uRCode", "");
        profileImage = prefs.getString("uProfile","");


        googlePayCard = findViewById(R.id.googlePayLayout);
        phonePeCard = findViewById(R.id.phonePeLayout);
        paytmCard = findViewById(R.id.paytmLayout);
        bankCard = findViewById(R.id.bankLayout);

        googlePayRadio = findViewById(R.id.googlePaySelect);
        phonePeRadio = findViewById(R.id.phonePeSelect);
        paytmRadio = findViewById(R.id.paytmSelect);
        bankRadio = findViewById(R.id.bankSelect);



        // All three loads start together, and the two network calls fill their fields whenever
        // their responses arrive.
        loadPaymentMethods();
        loadWalletBalance(userId);
        loadOrganisationContacts();




        EditText withdrawAmountET = findViewById(R.id.amountInput);



        Button submitBTN = findViewById(R.id.submitWithdraw);
        submitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty input, no option chosen, amount above balance, amount
                // below minimum. Only when all pass is the request sent.
                double balance = 0;
                try {
                    balance = Double.parseDouble(availAmount);
                } catch (NumberFormatException e) {

                }
                String withamt = withdrawAmountET.getText().toString().trim();

                SharedPreferences prefs = getSharedPreferences(
                        "orgDetails", Context.MODE_PRIVATE);
                // The minimum defaults to "1000" when none is stored; text that is not a number
                // parses to 0, which removes the minimum.
                String min_withdrawal = prefs.getString("min_withdrawal","1000");

                double withdrawalLimit = 0;
                double withdrawalAmount = 0;

                // Input that is not a number stays at 0, so it passes the balance check and is
                // then checked only against the minimum.
                try {
                    withdrawalAmount = Double.parseDouble(withamt);
                } catch (NumberFormatException e) {

                }

                try {
                    withdrawalLimit = Double.parseDouble(min_withdrawal);
                } catch (NumberFormatException e) {

                }



                if (withamt.equals("")) {
                    Toast.makeText(WMoney_golden.this, "Enter Fund to withdraw", Toast.LENGTH_SHORT).show();
                    withdrawAmountET.setCursorVisible(true);
                    withdrawAmountET.requestFocus();
                } else if(paymentMethod.isEmpty()){
                    Toast.makeText(WMoney_golden.this,"Select Payment Method",Toast.LENGTH_LONG).show();
                } else if (withdrawalAmount>balance) {
                    Toast.makeText(WMoney_golden.this, "Low Fund in wallet!", Toast.LENGTH_SHORT).show();
                    withdrawAmountET.setCursorVisible(true);
                    withdrawAmountET.requestFocus();
                } else if(withdrawalAmount<withdrawalLimit){
                    Toast.makeText(WMoney_golden.this,"Withdrawal fund should be greater than "+withdrawalLimit,Toast.LENGTH_SHORT).show();
                    withdrawAmountET.setCursorVisible(true);
                    withdrawAmountET.requestFocus();
                }
                else {


                    // The amount goes through a double, so input "500" is sent as "500.0".
                    submitWithdrawRequest("" + Double.parseDouble(withamt), "Request From App");
                }
            }


        });



    }



    /**
     * Returns true for every item; only the home arrow does anything, and it goes through goBack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;

        }
        return true;
    }

    /**
     * The system back button follows the same "from" route as the home arrow.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }




}
