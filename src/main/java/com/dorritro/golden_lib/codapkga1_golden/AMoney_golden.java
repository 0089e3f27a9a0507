/*
 * Lets a signed-in user top up a wallet balance, either through a UPI payment app or by messaging
 * the admin on WhatsApp. onCreate reads the session, wires the quick-amount labels and the five
 * method cards, and starts two background fetches: one fills the balance labels, the other fills
 * the WhatsApp contact. The continue button checks the amount against the stored minimum, then
 * opens a chat or calls addWalletAmount. That reply's transaction id and amount feed startPayment,
 * whose outcome goes to sendTransactionStatus. The fields paymentMethod, transactionId, amount and
 * paymentResponse carry state between these steps, so they must be set in that order.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.dorritro.golden_lib.codapkga6_golden.PaymentApp;
import com.dorritro.golden_lib.codapkga6_golden.PaymentListener;
import com.dorritro.golden_lib.codapkga6_golden.PaymentResult;
import com.dorritro.golden_lib.codapkga6_golden.UpiPayment2;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import queue.RequestQueues;
import com.android.volley.toolbox.JsonArrayRequest;
import network.JsonResponseParser;

/**
 * Acts as its own click listener only for the seven quick-amount labels; every other view gets an
 * anonymous listener of its own.
 */
public class AMoney_golden extends AppCompatActivity implements View.OnClickListener {
    /**
     * Profile values copied from the teraSession preferences in onCreate, each defaulting to an
     * empty string when its key is absent; userId keys both server requests, and fullName and
     * mobile go into the WhatsApp message.
     */
    String userId, fullName, userName, mobile, email, referralCode, profileImage;
    /**
     * Trimmed balance text from the last check_avail_amount reply; it stays empty until that reply
     * arrives.
     */
    String availAmount = "";
    /**
     * One of gpay, phonepe, paytm, upi or wa. The card clicks set it; the continue handler,
     * startPayment and both server posts read it. A case-insensitive match decides the branch.
     */
    String paymentMethod="gpay";
    /**
     * Text of the last payment-app result, sent as t_response in both server posts. startPayment
     * clears it, so one attempt's result is not carried into the next attempt's report.
     */
    String paymentResponse="";
    EditText amountInput;
    /**
     * Set from the add_wallet reply just before startPayment runs; startPayment and every status
     * post read it, so a second payment started mid-flow would replace the id the first one
     * reports under.
     */
    String transactionId="";
    /**
     * Amount string echoed by the server in the same reply; startPayment parses it with
     * Double.parseDouble, so it must be numeric.
     */
    String amount="";
    /**
     * Filled only by fetchOrganisation's reply and read by sendWhatsAppMessage; it is empty until
     * that reply lands.
     */
    String whatsappNumber="";
    String orgEmail="";
    /**
     * Preset amount labels; tapping one copies its text into amountInput through onClick.
     */
    TextView quickAmount1,quickAmount2,quickAmount3,quickAmount4,quickAmount5,quickAmount6,quickAmount7;
    /**
     * Each card acts as the tap target for the radio button of the same method.
     */
    CardView gpayCard,phonepeCard,paytmCard,upiCard,whatsappCard;
    RadioButton gpayRadio,phonepeRadio,paytmRadio,upiRadio,whatsappRadio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any request is built, since every POST in this activity asks ApiClient for
        // its headers.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.add_money_golden);
        getSupportActionBar().setTitle("Add Point");
        // The up arrow is handled in onOptionsItemSelected, which goes through returnToPrevious
        // just like the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Session written elsewhere at login; the whole file is cleared when add_wallet reports
        // that a new login is needed.
        SharedPreferences mainDetailsData = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = mainDetailsData.getString("uId", "");
        fullName = mainDetailsData.getString("uFullName", "");
        userName = mainDetailsData.getString("uUserName", "");
        mobile = mainDetailsData.getString("uMobile", "");
        email = mainDetailsData.getString("uEmail", "");
        referralCode = mainDetailsData.getString("uRCode", "");
        profileImage = mainDetailsData.getString("uProfile", "");

        quickAmount1=(TextView)findViewById(R.id.tvQuickAmount1);
        quickAmount2=(TextView)findViewById(R.id.tvQuickAmount2);
        quickAmount3=(TextView)findViewById(R.id.tvQuickAmount3);
        quickAmount4=(TextView)findViewById(R.id.tvQuickAmount4);
        quickAmount5=(TextView)findViewById(R.id.tvQuickAmount5);
        quickAmount6=(TextView)findViewById(R.id.tvQuickAmount6);
        quickAmount7=(TextView)findViewById(R.id.tvQuickAmount7);

        // All seven share this activity's onClick, which copies the tapped label's text into the
        // amount field.
        quickAmount1.setOnClickListener(this);
        quickAmount2.setOnClickListener(this);
        quickAmount3.setOnClickListener(this);
        quickAmount4.setOnClickListener(this);
        quickAmount5.setOnClickListener(this);
        quickAmount6.setOnClickListener(this);
        quickAmount7.setOnClickListener(this);

        gpayCard=(CardView)findViewById(R.id.cvGPay);
        phonepeCard=(CardView)findViewById(R.id.cvPhonePe);
        paytmCard=(CardView)findViewById(R.id.cvPaytm);
        upiCard=(CardView)findViewById(R.id.cvUPI);
        whatsappCard=(CardView)findViewById(R.id.cvWhatsapp);

        gpayRadio=(RadioButton)findViewById(R.id.rbGPayGolden);
        phonepeRadio=(RadioButton)findViewById(R.id.rbPhonePeGolden);
        paytmRadio=(RadioButton)findViewById(R.id.rbPaytmGolden);
        upiRadio=(RadioButton)findViewById(R.id.rbUpiGolden);
        whatsappRadio=(RadioButton)findViewById(R.id.rbWhatsappModeGolden);

        // The five radios are separate widgets, so each card handler checks its own radio and
        // unchecks the other four by hand. This keeps exactly one radio checked and paymentMethod
        // in step with it.
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(true);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                whatsappRadio.setChecked(false);
                paymentMethod="gpay";
            }
        });
        phonepeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(true);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                whatsappRadio.setChecked(false);
                paymentMethod="phonepe";
            }
        });
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(true);
                upiRadio.setChecked(false);
                whatsappRadio.setChecked(false);
                paymentMethod="paytm";
            }
        });
        upiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(true);
                whatsappRadio.setChecked(false);
                // The upi choice has no installed-app check in the continue handler; startPayment
                // sends it through EasyUpiPayment instead of UpiPayment2.
                paymentMethod="upi";
            }
        });
        whatsappCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                whatsappRadio.setChecked(true);
                // The wa choice never reaches addWalletAmount; it only builds a WhatsApp message,
                // so no server transaction is created.
                paymentMethod="wa";
            }
        });
        // Both fetches finish at unknown times after onCreate returns, so sendWhatsAppMessage can
        // run while whatsappNumber is still empty.
        fetchAvailableAmount(userId);
        fetchOrganisation();

        // Assigned after the quick-amount listeners are registered; clicks are dispatched only
        // after onCreate returns, so onClick always sees it set.
        amountInput = (EditText) findViewById(R.id.etAmount);

        final Button continueButton = findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String amt = amountInput.getText().toString().trim();

                // Read on each click, so values written to orgDetails later apply without
                // reopening the screen; min_deposit defaults to 500 when absent.
                SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String minAmount = orgDetails.getString("min_deposit", "500");
                String upiID = orgDetails.getString("upi", "");
                String phonepeID = orgDetails.getString("phonepe", "");
                String gpayID = orgDetails.getString("gpay", "");
                String paytmID = orgDetails.getString("paytm", "");
                double amt_d = 0;

                try {
                    // Text that does not parse, such as 12a, becomes 0 here and then fails the
                    // minimum check below rather than throwing.
                    amt_d = Double.parseDouble(amt);
                } catch (NumberFormatException nfe) {
                    amt_d = 0;
                }

                double min_d = Double.parseDouble(minAmount);

                // Tested before the minimum check because empty text also parses to 0; this case
                // gets its own message instead of the minimum warning.
                if (amt.equals("")) {
                    Toast.makeText(AMoney_golden.this, "Enter Point to add", Toast.LENGTH_SHORT).show();
                    amountInput.setCursorVisible(true);
                    amountInput.requestFocus();
                } else if (amt_d < min_d) {
                    Toast.makeText(AMoney_golden.this, "Add Fund point should be greater than " + min_d, Toast.LENGTH_SHORT).show();
                    amountInput.setCursorVisible(true);
                    amountInput.requestFocus();
                } else {
                    // Without the payment app or a configured receiver id, fall back to contacting the admin
                    if(paymentMethod.equalsIgnoreCase("gpay")){
                        // If the app is not installed, the deposit goes straight to a WhatsApp
                        // chat with no toast.
                        if(!isPackageInstalled("com.google.android.apps.nbu.paisa.user")){
                            openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                        }else {
                            // A receiver id counts as missing when it is absent, empty, or the
                            // literal text null in any letter case.
                            if(gpayID==null||gpayID.equalsIgnoreCase("null")||gpayID.isEmpty()){
                                Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through GPay app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                            }else {
                                // The amount is normalised through Double before sending, so an
                                // input of 500 or 0500 is posted as 500.0.
                                addWalletAmount(""+Double.parseDouble(amt));
                            }

                        }
                    }else if(paymentMethod.equalsIgnoreCase("phonepe")){
                        if(!isPackageInstalled("com.phonepe.app")){
                            openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                        }else {
                            if(phonepeID==null||phonepeID.equalsIgnoreCase("null")||phonepeID.isEmpty()){
                                Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through Phonepe app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                            }else {
                                addWalletAmount(""+Double.parseDouble(amt));
                            }
                        }
                    }else if(paymentMethod.equalsIgnoreCase("paytm")){
                        if(!isPackageInstalled("net.one97.paytm")){
                            openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                        }else {
                            if(paytmID==null||paytmID.equalsIgnoreCase("null")||paytmID.isEmpty()){
                                Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through Paytm app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                            }else {
                                addWalletAmount(""+Double.parseDouble(amt));
                            }
                        }
                    }else if(paymentMethod.equalsIgnoreCase("upi")){
                        // This branch checks only the receiver id; that id alone decides between
                        // payment and WhatsApp.
                        if(upiID==null||upiID.equalsIgnoreCase("null")||upiID.isEmpty()){
                            Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through Other app, please contact on our number.", Toast.LENGTH_SHORT).show();
                            openWhatsAppChat(""+Double.parseDouble(amt),"deposit");
                        }else {
                            addWalletAmount(""+Double.parseDouble(amt));
                        }
                    }else if(paymentMethod.equalsIgnoreCase("wa")){
                        // Uses the raw trimmed input rather than the Double-normalised form, so
                        // 0500 appears in the message exactly as typed.
                        String msg = "Hello sir\nMy Name :"+fullName+"\nMy Number:"+mobile+"\nAdd Coin :"+amt;
                        sendWhatsAppMessage(msg);
                    }

                }
            }
        });
    }

    /**
     * Posts one payment outcome (success, pending, failed or cancel) for the given transaction id,
     * with the current method and paymentResponse. Only a success the server accepts moves on to
     * PSuccess_golden; every other reply is dropped quietly.
     */
    private void sendTransactionStatus(final String transId, final String status) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.show();
        Request stringRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/wallet_status.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first in both listeners, so the dialog closes whether the
                        // reply parses or not.
                        loading.dismiss();
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject obj = parser.getJson();
                        try {
                            // Reached for every status, but only the success status with error
                            // equal to false leads anywhere. Pending, failed and cancel replies
                            // show nothing more, because the caller already showed its own toast.
                            if (obj.getString("error").equals("false")) {
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(AMoney_golden.this, "Payment Success", Toast.LENGTH_SHORT).show();
                                    // The success screen starts without finishing this activity,
                                    // so this screen stays on the back stack beneath it.
                                    startActivity(new Intent(getBaseContext(), PSuccess_golden.class));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }
            @Override
            protected Map getParams() {
                // Volley calls getParams when it builds the request body, so t_response carries
                // whatever paymentResponse holds at that moment, not when this method was called.
                Map params = new HashMap();
                params.put("trans_id", transId);
                params.put("status", status);
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);
                return params;
            }
        };
        // Each attempt may take 50,000 ms. retry rethrows, so the first timeout or retryable error
        // ends the request and reaches the error listener, whatever getCurrentRetryCount reports.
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
     * Asks PackageManager for the package and treats NameNotFoundException as not installed. On
     * Android 11 and later, the answer also depends on the package visibility the app declares.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the organisation list and keeps whatsapp and email from the array elements, with
     * later elements overwriting earlier ones. An empty array or a failed request leaves both
     * fields empty, because they are cleared before the request.
     */
    private void fetchOrganisation(){
        whatsappNumber = "";
        orgEmail = "";
        JsonArrayRequest req = new JsonArrayRequest(getString(R.string.base_url) + "api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An element missing a key is logged and skipped, leaving whatever an
                        // earlier element stored.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                whatsappNumber = obj.getString("whatsapp");
                                orgEmail = obj.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        req.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(this).add(req);
    }

    /**
     * Posts the user id with type wallet and shows the returned avail_amount, formatted to one
     * decimal, in both the available and wallet labels. Errors and bad replies leave the labels
     * with their layout text.
     */
    private void fetchAvailableAmount(final String uid) {
        final TextView available_amount = (TextView) findViewById(R.id.tvAvailAmount);
        final TextView wallet_amount = (TextView) findViewById(R.id.tvWalletAmount);

        Request stringRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply without avail_amount leaves availAmount and both labels
                            // unchanged.
                            if (json.has("avail_amount")) {
                                availAmount = json.getString("avail_amount").trim();
                                // A non-numeric balance makes Double.valueOf throw
                                // NumberFormatException, which the shared catch logs. An input of
                                // 1234.56 shows as 1234.6.
                                available_amount.setText("" + formatAmount(Double.valueOf(availAmount)));
                                wallet_amount.setText("" + formatAmount(Double.valueOf(availAmount)));
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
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
                params.put("user_id", uid);
                return params;
            }
        };
        // Allows 5,000,000 ms, about 83 minutes, per attempt; retry still rethrows, so there is no
        // second attempt.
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
     * Creates the wallet transaction on the server before any app payment starts. On error false,
     * the reply's trans_id and amount go into the fields and startPayment is called. Any other
     * reply shows the server's msg, and a reply carrying login also signs the user out.
     */
    private void addWalletAmount(final String amt) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.show();

        Request stringRequest = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/add_wallet.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSON error below cannot leave the dialog
                        // showing.
                        loading.dismiss();
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject obj = parser.getJson();
                        try {
                            if (obj.getString("error").equals("false")) {
                                // These two fields must be set before startPayment, which reads
                                // both rather than taking arguments.
                                transactionId = obj.getString("trans_id");
                                amount = obj.getString("amount");
                                startPayment();
                            } else {
                                Toast.makeText(AMoney_golden.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                                // The server asks for a new login: wipe the stored session and leave
                                if (obj.has("login")) {
                                    // Clears all three preference files; apply writes in the
                                    // background, so the in-memory values are already empty when
                                    // ExitActivity_golden.start runs.
                                    SharedPreferences loginCheck = getSharedPreferences("teraSession", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = loginCheck.edit();
                                    editor.clear();
                                    editor.apply();

                                    SharedPreferences schemeDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
                                    SharedPreferences.Editor editor1 = schemeDetails.edit();
                                    editor1.clear();
                                    editor1.apply();


                                    SharedPreferences kalOffDetails = getSharedPreferences("KalOffData", MODE_PRIVATE);
                                    SharedPreferences.Editor kalOffEditor = kalOffDetails.edit();
                                    kalOffEditor.clear();
                                    kalOffEditor.apply();

                                    // Started from the base context without finishing this
                                    // activity.
                                    ExitActivity_golden.start(getBaseContext());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                }) {
            @Override
            public Map getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("f_uid", userId);
                params.put("title", "Added to");
                params.put("subject", "Wallet_golden");
                params.put("description", "From Online");
                params.put("t_type", "cr");
                params.put("type", "WALLET");
                // amt arrives already normalised by the continue handler, for example 500.0.
                params.put("amount", amt);
                params.put("tax", "0");
                // The transaction is recorded as failure up front; the outcome is reported
                // afterwards by sendTransactionStatus under the trans_id returned here.
                params.put("status", "failure");
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);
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
        RequestQueues.get(this).add(stringRequest);
    }

    /**
     * The pattern ##0.0 gives exactly one decimal, no grouping separators and at least one integer
     * digit, and the US symbols force a dot as the decimal mark. So 5 gives 5.0, 1234.56 gives
     * 1234.6, and 0.04 gives 0.0.
     */
    public String formatAmount(double amt) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
            return decimalFormat.format(amt);
        } catch (NumberFormatException e) {
            return "" + amt;
        }
    }

    /**
     * Opens a WhatsApp chat with the admin number stored under whatsapp in orgDetails, not the
     * whatsappNumber field. When no number is stored, only a toast is shown.
     */
    public void openWhatsAppChat(String amt, String subject) {
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String number = orgDetails.getString("whatsapp", "");

        if (number == null || number.equalsIgnoreCase("null") || number.isEmpty()) {
            Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        } else {
            // Strips punctuation and then spaces, so +91 12345-67890 becomes 911234567890; no
            // country code is added here.
            number = number.replaceAll("[-+.^:,]", "");
            number = number.replaceAll(" ", "");

            String msg = "Hello Admin";

            // ACTION_VIEW on an https link lets WhatsApp or a browser open the chat with the
            // greeting pre-filled.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", number, msg)));
            startActivity(sendIntent);
        }
    }

    /**
     * Starts the app payment for transactionId and amount with the payee id configured for
     * paymentMethod. Each branch maps the app's outcome onto a status word and reports it through
     * sendTransactionStatus. A method of wa matches no branch, so nothing starts.
     */
    public void startPayment() {
        // Cleared before the payment app opens, so a status sent before any result arrives carries
        // an empty t_response.
        paymentResponse = "";
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String upiID = orgDetails.getString("upi", "");
        String phonepeID = orgDetails.getString("phonepe", "");
        String gpayID = orgDetails.getString("gpay", "");
        String paytmID = orgDetails.getString("paytm", "");

        // The app name is used both as the payee name and as the prefix of the description, giving
        // a description such as the app name followed by : Wallet_golden.
        String payeeName = getString(R.string.app_name_golden);
        String reason = getString(R.string.app_name_golden) + " : " + "Wallet_golden";
        // The reference id is the transaction id reduced to its digits
        String transactionRefId = transactionId.replaceAll("[^0-9]", "");
        // Parsed from the server-echoed amount, then sent back as text, so 500 becomes 500.0 in
        // the payment request.
        final double amt = Double.parseDouble(amount);

        // The generic UPI choice uses EasyUpiPayment; the other three use UpiPayment2 pinned to a
        // single app, with an empty merchant code.
        if (paymentMethod.equalsIgnoreCase("upi")) {
            EasyUpiPayment upi = new EasyUpiPayment.Builder()
                    .with(this)
                    .setPayeeVpa(upiID)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(transactionRefId)
                    .setDescription(reason)
                    .setAmount("" + amt)
                    .build();

            // Every branch uses the same four status words, cancel, success, pending and failed,
            // so the server sees one vocabulary whichever app handled the payment.
            upi.setPaymentStatusListener(new PaymentStatusListener() {
                public void onTransactionCancelled() {
                    sendTransactionStatus(transactionId, "cancel");
                    Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

                public void onTransactionSuccess() {
                    sendTransactionStatus(transactionId, "success");
                }

                public void onTransactionSubmitted() {
                    sendTransactionStatus(transactionId, "pending");
                    Toast.makeText(AMoney_golden.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                }

                public void onTransactionFailed() {
                    sendTransactionStatus(transactionId, "failed");
                    Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }

                public void onTransactionCompleted(TransactionDetails r) {
                    // Only this callback fills paymentResponse in this branch; any status post
                    // sent before it runs carries an empty t_response.
                    paymentResponse = r.toString();
                }
            });
            upi.startPayment();
        } else if (paymentMethod.equalsIgnoreCase("gpay")) {
            UpiPayment2.Builder payment_builder = new UpiPayment2.Builder(this)
                    .setPaymentApp(PaymentApp.GOOGLE_PAY)
                    .setPayeeVpa(gpayID)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(transactionRefId)
                    .setPayeeMerchantCode("")
                    .setDescription(reason)
                    .setAmount("" + amt);
            // An exception from build or startPayment is only logged: the user sees nothing, and
            // no status post follows the transaction created by addWalletAmount.
            try {
                UpiPayment2 payment = payment_builder.build();
                payment.setPaymentListener(new PaymentListener() {

                    @Override
                    public void onTransactionCompleted(PaymentResult paymentResult) {
                        // Stored before the switch, so the status post made in the same callback
                        // includes this result.
                        paymentResponse = paymentResult.toString();

                        // A status other than the three handled cases sends no report and shows no
                        // toast.
                        switch (paymentResult.getStatus()) {

                            case SUCCESS:
                                sendTransactionStatus(transactionId, "success");
                                break;

                            case SUBMITTED:
                                sendTransactionStatus(transactionId, "pending");
                                Toast.makeText(AMoney_golden.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                                break;

                            case FAILURE:
                                sendTransactionStatus(transactionId, "failed");
                                Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                        sendTransactionStatus(transactionId, "cancel");
                        Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }
                });
                payment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (paymentMethod.equalsIgnoreCase("phonepe")) {
            // Same flow as the gpay branch, differing only in the app and the payee id taken from
            // orgDetails.
            UpiPayment2.Builder payment_builder = new UpiPayment2.Builder(this)
                    .setPaymentApp(PaymentApp.PHONE_PE)
                    .setPayeeVpa(phonepeID)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(transactionRefId)
                    .setPayeeMerchantCode("")
                    .setDescription(reason)
                    .setAmount("" + amt);
            try {
                UpiPayment2 payment = payment_builder.build();
                payment.setPaymentListener(new PaymentListener() {
                    @Override
                    public void onTransactionCompleted(PaymentResult paymentResult) {
                        paymentResponse = paymentResult.toString();
                        switch (paymentResult.getStatus()) {

                            case SUCCESS:
                                sendTransactionStatus(transactionId, "success");
                                break;

                            case SUBMITTED:
                                sendTransactionStatus(transactionId, "pending");
                                Toast.makeText(AMoney_golden.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                                break;

                            case FAILURE:
                                sendTransactionStatus(transactionId, "failed");
                                Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                        sendTransactionStatus(transactionId, "cancel");
                        Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }
                });
                payment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (paymentMethod.equalsIgnoreCase("paytm")) {
            // Same flow again, using the paytm payee id; a missing id was already routed to
            // WhatsApp by the continue handler.
            UpiPayment2.Builder payment_builder = new UpiPayment2.Builder(this)
                    .setPaymentApp(PaymentApp.PAYTM)
                    .setPayeeVpa(paytmID)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(transactionRefId)
                    .setPayeeMerchantCode("")
                    .setDescription(reason)
                    .setAmount("" + amt);
            try {
                UpiPayment2 payment = payment_builder.build();
                payment.setPaymentListener(new PaymentListener() {
                    @Override
                    public void onTransactionCompleted(PaymentResult paymentResult) {
                        paymentResponse = paymentResult.toString();
                        switch (paymentResult.getStatus()) {

                            case SUCCESS:
                                sendTransactionStatus(transactionId, "success");
                                break;

                            case SUBMITTED:
                                sendTransactionStatus(transactionId, "pending");
                                Toast.makeText(AMoney_golden.this, "Payment Pending", Toast.LENGTH_SHORT).show();
                                break;

                            case FAILURE:
                                sendTransactionStatus(transactionId, "failed");
                                Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                        sendTransactionStatus(transactionId, "cancel");
                        Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }
                });
                payment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the typed deposit request to whatsappNumber with the 91 country code. It removes an
     * existing +91 and then prepends 91, so +911234567890 and 1234567890 both become
     * phone=911234567890.
     */
    public void sendWhatsAppMessage(String message) {
        String number = whatsappNumber;
        number = number.replaceAll("\\+91", "");

        try {
            // Encodes the text as form data, so spaces become + and the newlines become %0A inside
            // the query.
            message = URLEncoder.encode(message, "UTF-8");
            Intent i = new Intent(Intent.ACTION_VIEW);

            String url = "http://api.whatsapp.com/send?phone=" + "91" + number + "&text=" + message;
            i.setData(Uri.parse(url));
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes to the activity class named by the from extra, or to DataHome_golden when that extra is
     * absent, playing the back animation. A class name that cannot be loaded simply finishes this
     * screen.
     */
    private void returnToPrevious() {
        String targetFrom = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                targetFrom = getIntent().getStringExtra("from");
            }
        }
        try {
            Class nextActivity = Class.forName(targetFrom);
            // This activity is not finished on this path, so a new target instance is started on
            // top of it.
            startActivity(new Intent(getBaseContext(), nextActivity));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    /**
     * Back uses returnToPrevious instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        returnToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToPrevious();
        }
        // Returns true for every item, so no menu event falls through to the default handling.
        return true;
    }

    /**
     * Registered only on the quick-amount labels, so the TextView check just guards the cast; the
     * label's text replaces whatever is in the amount field.
     */
    @Override
    public void onClick(View view) {
        if(view instanceof TextView){
            TextView tv=(TextView)view;
            amountInput.setText(tv.getText().toString());
        }
    }
}
