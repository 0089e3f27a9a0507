/*
 * Shows the signed-in user's profile from values saved in the "teraSession" preferences and drives
 * several small server calls from it. onCreate reads those values, turns a stored literal "null"
 * into empty, fills the header views, draws an initials avatar and starts loadWalletBalance. A
 * notification switch keeps the uNotify preference, the Firebase topic subscription and the server
 * flag (through setNotifyMe) in step. The change-password form checks both fields before
 * changePassword posts them, and other cards open history or payment-detail screens with extras
 * naming this class as their origin. Back and the toolbar home button close the screen and open
 * DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import api.ApiClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;
import com.dorritro.golden_lib.codapkga1_golden.AvatarDrawable;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;
import com.google.firebase.messaging.FirebaseMessaging;
import com.suke.widget.SwitchButton;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import network.JsonResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class Profile_golden extends AppCompatActivity {

    /**
     * Session values copied from preferences in onCreate; the text ones are reset to empty where
     * the store held "null".
     */
    String userId;
    String fullName;
    String userName;
    String mobile;
    String email;
    String profilePic;
    String dateOfBirth;
    String facebook;
    String address;
    /**
     * submitButton is a TextView used as the change-password button; it is hidden while that
     * request runs.
     */
    TextView balanceView, nameView, mobileView, emailView, userNameView, submitButton;
    ImageView avatarView;
    EditText password, confirmPassword;
    SwitchButton notifySwitch;
    ProgressBar progressBar;
    /**
     * Stored as a string: "1" means on, anything else off.
     */
    String notifyFlag;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_profile);

        // Every key defaults to empty when absent, except uNotify, which defaults to "0", so a
        // user with no saved flag starts with notifications off.
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("uId", "");
        fullName = sharedPreferences.getString("uFullName", "");
        userName = sharedPreferences.getString("uUserName", "");
        mobile = sharedPreferences.getString("uMobile", "");
        email = sharedPreferences.getString("uEmail", "");
        profilePic = sharedPreferences.getString("uProfile", "");
        dateOfBirth = sharedPreferences.getString("uDob", "");
        facebook = sharedPreferences.getString("uFacebook", "");
        address = sharedPreferences.getString("uAddress", "");
        notifyFlag = sharedPreferences.getString("uNotify", "0");
        notifySwitch = (SwitchButton) findViewById(R.id.notifySwitch);
        // Each toggle stores the new flag first, then changes the topic subscription and posts the
        // flag. The server reply is not checked, so the local state stands even if that post
        // fails.
        notifySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                getSharedPreferences("teraSession",MODE_PRIVATE).edit().putString("uNotify", isChecked?"1":"0").apply();
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("goldenadda");
                    setNotifyMe(userId, "1");

                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("goldenadda");
                    setNotifyMe(userId, "0");
                }
            }
        });

        // At startup the subscription is brought back in line with the stored flag: "1" subscribes
        // and checks the switch, and any other value unsubscribes and unchecks it.
        if (notifyFlag.equalsIgnoreCase("1")) {
            FirebaseMessaging.getInstance().subscribeToTopic("goldenadda");
            notifySwitch.setChecked(true);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("goldenadda");
            notifySwitch.setChecked(false);
        }

        // A stored literal "null", in any letter case, becomes empty so it is never shown as text.
        if (fullName.equalsIgnoreCase("null")) fullName = "";
        if (userName.equalsIgnoreCase("null")) userName = "";
        if (mobile.equalsIgnoreCase("null")) mobile = "";
        if (email.equalsIgnoreCase("null")) email = "";

        if (dateOfBirth.equalsIgnoreCase("null")) dateOfBirth = "";
        if (facebook.equalsIgnoreCase("null")) facebook = "";
        if (address.equalsIgnoreCase("null")) address = "";

        getSupportActionBar().setTitle("" + fullName);

        balanceView = (TextView) findViewById(R.id.walletBalance);
        avatarView = (ImageView) findViewById(R.id.profileAvatar);
        nameView = (TextView) findViewById(R.id.profileName);
        mobileView = (TextView) findViewById(R.id.profileMobile);
        emailView = (TextView) findViewById(R.id.profileEmail);
        userNameView = (TextView) findViewById(R.id.profileUserName);

        nameView.setText(fullName);
        mobileView.setText(mobile);
        emailView.setText(email);
        userNameView.setText(userName);
        submitButton = (TextView) findViewById(R.id.changePasswordSubmit);
        progressBar = (ProgressBar) findViewById(R.id.profileProgress);
        password = (EditText) findViewById(R.id.newPassword);
        password.setEnabled(false);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        confirmPassword.setEnabled(false);
        // Trimmed only after the title and name view were set, so those show the raw value; the
        // trimmed name feeds the initials below.
        if (!fullName.isEmpty()) fullName = fullName.trim();

        // Checks run in order: empty password, empty confirmation, then equality. Only a matching
        // non-empty pair reaches changePassword, and every branch first hides the keyboard; e.g.
        // "abc" and "abd" gives the mismatch toast and focuses the confirmation field.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newPassword = password.getText().toString();
                String newConfirmPassword = confirmPassword.getText().toString();

                if (newPassword.equals("")) {
                    hideSoftKeyboard();
                    Toast.makeText(Profile_golden.this, getString(R.string.enterPassword), Toast.LENGTH_SHORT).show();
                    password.setCursorVisible(true);
                    password.requestFocus();
                } else if (newConfirmPassword.equals("")) {
                    hideSoftKeyboard();
                    Toast.makeText(Profile_golden.this, getString(R.string.enterConfirmPassword), Toast.LENGTH_SHORT).show();
                    confirmPassword.setCursorVisible(true);
                    confirmPassword.requestFocus();
                } else if (newPassword.equals(newConfirmPassword)) {
                    hideSoftKeyboard();
                    changePassword(userId, newPassword);

                } else {
                    hideSoftKeyboard();
                    Toast.makeText(Profile_golden.this, getString(R.string.passwordMismatch), Toast.LENGTH_SHORT).show();
                    confirmPassword.setCursorVisible(true);
                    confirmPassword.requestFocus();
                }
            }
        });

        // Each history card opens its own history screen with an empty gameId, a fixed title and
        // this class's full name under "from".
        CardView cardStandard = (CardView) findViewById(R.id.cardStandardHistory);
        CardView cardStarline = (CardView) findViewById(R.id.cardStarlineHistory);
        CardView cardGali = (CardView) findViewById(R.id.cardGaliHistory);
        CardView cardRoulette = (CardView) findViewById(R.id.cardRouletteHistory);

        cardStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, GameHistory1_golden.class);
                myIntent.putExtra("gameId", "");
                myIntent.putExtra("gameTitle", "Standard Bid History");
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        cardStarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, GameHistory2_golden.class);
                myIntent.putExtra("gameId", "");
                myIntent.putExtra("gameTitle", "Starline Bid History");
                // Only this card also sends a market key and a market title.
                myIntent.putExtra("gameMarketKey", "1");
                myIntent.putExtra("gameMarketTitle", "Starline Games");
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");

                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        cardGali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card opens GameHistory4_golden and the next opens GameHistory3_golden, so
                // the class numbers do not follow card order.
                Intent myIntent = new Intent(Profile_golden.this, GameHistory4_golden.class);
                myIntent.putExtra("gameId", "");
                myIntent.putExtra("gameTitle", "GaliDesawar Bid History");
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        cardRoulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, GameHistory3_golden.class);
                myIntent.putExtra("gameId", "");
                myIntent.putExtra("gameTitle", "Roulette Bid History");
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        confirmPassword.setEnabled(true);
        password.setEnabled(true);

        CardView passwordCard = (CardView) findViewById(R.id.cardChangePassword);
        final LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.changePasswordLayout);
        final ImageButton passwordArrow = (ImageButton) findViewById(R.id.changePasswordArrow);

        // Tapping toggles the form between GONE and VISIBLE, turning the arrow to 180 degrees when
        // open and back to 0 when closed. The payment card below works the same way.
        passwordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (passwordLayout.getVisibility() == View.GONE) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordArrow.setRotation(180);
                } else {
                    passwordLayout.setVisibility(View.GONE);
                    passwordArrow.setRotation(0);
                }

            }
        });
        CardView paymentCard = (CardView) findViewById(R.id.cardPaymentDetails);
        final LinearLayout paymentLayout = (LinearLayout) findViewById(R.id.paymentDetailsLayout);
        final ImageButton paymentArrow = (ImageButton) findViewById(R.id.paymentDetailsArrow);

        paymentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (paymentLayout.getVisibility() == View.GONE) {
                    paymentLayout.setVisibility(View.VISIBLE);
                    paymentArrow.setRotation(180);
                } else {
                    paymentLayout.setVisibility(View.GONE);
                    paymentArrow.setRotation(0);
                }

            }
        });

        // All four payment cards open the same Kyc screen and differ only in the "type" extra, one
        // fixed string per card.
        CardView cardBank = (CardView) findViewById(R.id.cardBank);
        CardView cardPaytm = (CardView) findViewById(R.id.cardPaytm);
        CardView cardGPay = (CardView) findViewById(R.id.cardGpay);
        CardView cardPhonePe = (CardView) findViewById(R.id.cardPhonePe);

        cardBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, Kyc.class);
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                myIntent.putExtra("type", "bank");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        cardPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, Kyc.class);
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                myIntent.putExtra("type", "paytm");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        cardGPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, Kyc.class);
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                myIntent.putExtra("type", "gpay");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        cardPhonePe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Profile_golden.this, Kyc.class);
                myIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.Profile_golden");
                myIntent.putExtra("type", "pnpe");
                Profile_golden.this.startActivity(myIntent);
                overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
            }
        });

        // Initials stay empty for an empty name, so the avatar is built with no letters; e.g. "ab
        // cd" becomes "AB CD" and then "AC".
        String initials = "";
        if (!fullName.isEmpty()) initials = initialsOf(fullName.toUpperCase());

        // A 60 by 60 avatar with font size 16, built from the initials and one fixed colour.
        AvatarDrawable avatar = AvatarDrawable.builder()
                .beginConfig()
                .width(60)
                .height(60)
                .fontSize(16)
                .endConfig()
                .build(initials, Color.parseColor("#b07f29"));

        avatarView.setImageDrawable(avatar);
        // Started last, after balanceView is bound, since its reply writes into that view.
        loadWalletBalance(userId);

    }

    /**
     * Truncates to a whole number with longValue, then groups the digits. DecimalFormat uses only
     * the last grouping interval of the pattern, so every group has three digits: 1234567.9 gives
     * "1,234,567" and -1500 gives "-1,500".
     */
    public static String formatAmount(Number input) {
        long number = input.longValue();
        return new DecimalFormat("#,##,###").format(number);
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    private void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the submit button and shows the spinner until either listener restores them, so the
     * form cannot be submitted twice during the request.
     */
    private void changePassword(final String id, final String password) {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Posts the form fields type=change_pass, id and password, with the ApiClient headers.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/customer.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Restored before parsing, so the form is usable again whatever the body contains.
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                JsonResponseParser serverResponse = new JsonResponseParser(response);
                JSONObject jsonObject = serverResponse.getJson();

                try {
                    // The server's "msg" is shown whenever it exists, whether or not "error" is
                    // "false". If "error" is "false" but "msg" is absent, getString throws and the
                    // catch below only logs it.
                    if (jsonObject.has("error") && jsonObject.getString("error").equals("false")) {
                        Toast.makeText(Profile_golden.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.has("msg")) {

                        Toast.makeText(Profile_golden.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The raw Volley error text is shown as the toast.
                Toast.makeText(Profile_golden.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map getHeaders() {
                // Headers come from ApiClient, which onCreate initialised with the application
                // context.
                return ApiClient.getHeaders();
            }

            @Override
            protected Map getParams() {
                Map accountParams = new HashMap();

                accountParams.put("type", "change_pass");
                accountParams.put("id", id);
                accountParams.put("password", password);

                return accountParams;
            }
        };

        // 50000 ms timeout; retry rethrows, so a failed attempt is not repeated and the error
        // listener runs.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to request queue
        RequestQueues.get(this).add(strReq);

    }

    /**
     * Takes the first character of each space-separated word after dropping dots and commas;
     * callers upper-case first. E.g. "A. B, CD" becomes "A B CD" and then "ABC".
     */
    public static String initialsOf(String name) {
        if (name == null || name.isEmpty()) return "";

        name = name.replaceAll("[.,]", "");

        // Stripping can leave nothing, as for ".,", which then returns empty.
        if (name == null || name.isEmpty()) return "";

        StringBuilder letters = new StringBuilder();
        String[] split = name.split(" ");
        for (String s : split) {
            // Repeated spaces leave empty parts
            if (!s.isEmpty()) letters.append(s.charAt(0));
        }
        return letters.toString();
    }

    /**
     * Posts type=wallet and the user id; a reply with "avail_amount" is shown with a rupee sign
     * and grouped digits.
     */
    private void loadWalletBalance(final String id) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/check_avail_amount.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The body is parsed directly here, unlike changePassword, which goes through
                    // JsonResponseParser.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        String amount = jsonObject.getString("avail_amount").trim();
                        // A value such as " 1500.75 " is trimmed, parsed as a double and shown as
                        // "₹1,500". Text that is not a number throws NumberFormatException, which
                        // is caught below, so the old balance text stays.
                        balanceView.setText("₹" + Profile_golden.formatAmount(Double.valueOf(amount)));
                    }

                } catch (JSONException | NumberFormatException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Failures are ignored, so the balance view keeps whatever text it already had.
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
                Map accountParams = new HashMap();

                accountParams.put("type", "wallet");
                accountParams.put("user_id", id);

                return accountParams;
            }
        };

        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 5000000 ms timeout for the attempt; retry still rethrows on the first failure.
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
        // Adding request to request queue
        RequestQueues.get(getBaseContext()).add(strReq);

    }

    /**
     * Sends the user's notification flag, "1" or "0", to the server. Both listeners are empty, so
     * neither success nor failure changes the screen or the stored preference.
     */
    public void setNotifyMe(final String userId, final String notifyFlg) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                getString(R.string.base_url) + "api/notify_me.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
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
                Map accountParams = new HashMap();

                accountParams.put("id", userId);
                accountParams.put("notify_me", notifyFlg);

                return accountParams;
            }
        };

        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Same shape as the other requests: a 50000 ms timeout and no repeat after a
                // failure.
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
        // Adding request to request queue
        RequestQueues.get(this).add(strReq);

    }

    /**
     * Same route as the toolbar home button below: close this screen and start DataHome_golden
     * with the back animations.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; super still runs for it and for every other item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
