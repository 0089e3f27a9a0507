/*
 * Runs the sign-in screen: on start it goes straight to the launcher when the "teraSession"
 * preferences already hold a user id, otherwise it binds the mobile and password fields and a
 * show/hide toggle. A click checks connectivity and blank fields. loginUser then builds a shuffled
 * token from the device id, a timestamp and two random strings, and posts the credentials with
 * that token in the AUTHNEW header. On success it saves the profile and the token and opens the
 * launcher. Back and menu actions go to the exit screen, while register and reset open their
 * screens with a slide animation.
 */
package com.dorritro.golden;

import util.NetworkUtil;
import util.Prefs;
import network.JsonResponseParser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import maes.tech.intentanim.CustomIntent;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_golden extends AppCompatActivity {


    /**
     * Bound in onCreate only when no saved session exists; they stay null when onCreate redirects
     * early and returns.
     */
    EditText mobileField, passwordField;
    ImageView passwordToggle;
    /**
     * Trimmed copies of the field text, taken again on each login click.
     */
    String mobileNumber, password;
    ProgressDialog progressDialog;
    boolean networkAvailable;
    /**
     * Set by loginUser just before the request is queued. The header override and the success
     * handler both read this field, not a copy, so each sees the value it holds when it runs.
     */
    String authKey = "";


    /**
     * Joins four parts with dots, then reorders the characters with shuffleString, so dots and
     * parts end up interleaved. The length is the device id length plus 12 timestamp digits, 30
     * letters, 50 key characters and 3 dots: a 16-character id gives 111.
     */
    private String createToken() {
        String deviceId = getAndroidDeviceId();
        String timestamp = getTimestamp();
        String letters = generateRandomLowercase();
        String key = generateRandomKey();

        String token = deviceId + "." + timestamp + "." + letters + "." + key;
        return shuffleString(token);
    }
    private void loginUser(final String mobileNumber, final String password) {
        authKey = createToken(); // Generate AUTHNEW token
        // The fixed parts and dots already total 95 characters, so a second token is appended only
        // when the device id is under 5 characters. For example, a 3-character id gives 98, and
        // about 196 after appending.
        if(authKey.length() < 100){
            authKey = authKey+createToken();
        }
        // Shown before queuing and dismissed in both listeners; since it is not cancelable, it
        // blocks the screen until a response or error arrives.
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject OB = new JsonResponseParser(response).getJson();
                try {
                    // The server signals success with the string "false" under "error"; any other
                    // value counts as failure and its "error_msg" is shown. A missing key throws
                    // JSONException, which is only printed, leaving the user here with the dialog
                    // already dismissed.
                    String status = OB.getString("error");
                    if (status.equals("false")) {
                        String userId = OB.getString("id");
                        String userFullName = OB.getString("fullname");
                        String userUserName = OB.getString("username");
                        String userMobile = OB.getString("mobile");
                        String userEmail = OB.getString("email");
                        // Save data in shared preference
                        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
                        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
                        // These are the keys onCreate reads back; a stored "uId" is what makes
                        // later launches skip this screen.
                        prefEditor.putString("uId", userId);
                        prefEditor.putString("uFullName", userFullName);
                        prefEditor.putString("uUserName", userUserName);
                        prefEditor.putString("uMobile", userMobile);
                        prefEditor.putString("uEmail", userEmail);
                        prefEditor.apply();

                        // Store the AUTHNEW key
                        Prefs.putString(Prefs.KEY_AUTH, authKey);

                        // Saving the token relies on Prefs having been initialised in the
                        // application's onCreate. Finishing removes the login screen from the back
                        // stack, so back from the launcher does not return here.
                        Intent launcherIntent = new Intent(Login_golden.this, Launcher_golden.class);
                        startActivity(launcherIntent);
                        finish();
                    } else {
                        String errorMsg = OB.getString("error_msg");
                        Toast.makeText(Login_golden.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the raw Volley error text, which covers both network failures and non-2xx
                // replies.
                Toast.makeText(Login_golden.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as a form-encoded POST body. "type" selects the login action on the shared
                // customer endpoint, and the mobile number goes under "username".
                Map<String, String> params = new HashMap<>();
                params.put("type", "login");
                params.put("username", mobileNumber);
                params.put("password", password);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() {
                // The only header added. Volley calls this when it builds the network request, so
                // it carries authKey as it stands at that moment.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("AUTHNEW", authKey);
                return headers;
            }
        };

        // Queued on the shared queue from RequestQueues; Volley delivers callbacks on the main
        // thread, so the dialog and toasts are touched directly.
        RequestQueues.get(this).add(request);
    }

    /**
     * Fallback MAC lookup through WifiManager; a null address is replaced with a fixed message
     * string, so the result is never null.
     */
    public static String getWifiInfoMacAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        String macAddress = wifiInfo.getMacAddress();
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }
    /**
     * Always 12 digits, two each for year, month, day, hour, minute and second, in the device's
     * default time zone.
     */
    private String getTimestamp() {
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    }
    /**
     * Returns 50 characters drawn from the 36 digits and uppercase letters using SecureRandom.
     */
    public static String generateRandomId() {
        final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final int N = 50;
        Random rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(N);
        for (int i = 0; i < N; i++) {
            sb.append(ALPHABET.charAt(rnd.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
    /**
     * Same scheme as generateRandomId: 50 SecureRandom characters from digits and uppercase
     * letters, forming the last part of the token.
     */
    private static String generateRandomKey() {
        final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final int N = 50;
        Random rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(N);
        for (int i = 0; i < N; i++) {
            sb.append(ALPHABET.charAt(rnd.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
    // Recursively splits the string in half and joins the halves in random order
    static String shuffleString(String string) {
        // Every character is kept and only the order changes, and only to orderings reachable by
        // swapping halves at each level. For "abcd", the halves "ab" and "cd" may each flip and
        // then swap, giving e.g. "dcab" but never "acbd".
        if (string.length() <= 1) {
            return string;
        }
        // For an odd length the right half gets the extra character: 111 splits into 55 and 56.
        int splitAt = string.length() / 2;
        String left = shuffleString(string.substring(0, splitAt));
        String right = shuffleString(string.substring(splitAt));
        return (Math.random() > 0.5) ? left + right : right + left;
    }


    /**
     * Hides the soft keyboard attached to the given view's window; called just before the login
     * request starts.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Prefers the platform ANDROID_ID and falls back to a MAC address string only when that is
     * null or empty.
     */
    public String getAndroidDeviceId() {
        String deviceID = Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (deviceID == null || deviceID.isEmpty()) {
            deviceID = getWifiMacAddress();
        }
        return deviceID;
    }

    /**
     * Walks the network interfaces looking for one named "wlan0" and formats its hardware address
     * as colon-separated uppercase hex pairs.
     */
    public String getWifiMacAddress() {
        String mac = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macAddressBytes = networkInterface.getHardwareAddress();
                if (macAddressBytes == null) {
                    mac = "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte macByte : macAddressBytes) {
                    // Each byte becomes two hex digits plus a colon, so six bytes give 18
                    // characters before the trailing colon is dropped.
                    macAddress.append(String.format("%02X:", macByte));
                }
                if (macAddress.length() > 0) {
                    // Removes the trailing colon: 18 characters become 17.
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                mac = macAddress.toString();
            }
        } catch (Exception e) {
        }
        // An exception during the walk, or no "wlan0" interface, leaves mac empty and falls
        // through to the WifiManager lookup.
        if(mac == null || mac.isEmpty()){
            mac = getWifiInfoMacAddress(this);
        }
        return mac;
    }

    /**
     * Produces 30 lowercase letters: ints takes an inclusive origin and an exclusive bound, so 'z'
     * + 1 lets 'z' itself appear.
     */
    public String generateRandomLowercase() {
        Random random = new SecureRandom();
        final String letters = String.valueOf(random.ints('a', 'z' + 1)
                .limit(30).collect(StringBuilder::new,
                        StringBuilder::appendCodePoint, StringBuilder::append));
        if(letters == null){
            return generateRandomId();
        }
        return letters;
    }

    @Override
    public void onBackPressed() {
        // Hands back navigation to the exit screen instead of the default finish.
        ExitActivity_golden.start(Login_golden.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_golden);
        // Built before the session check, so the dialog exists whichever path onCreate takes.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        networkAvailable = NetworkUtil.isConnected(getBaseContext());

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        String userId = sharedPreferences.getString("uId", "");

        if (!userId.isEmpty()) {
            // User is logged in, redirect to the launcher
            Intent intent = new Intent(getBaseContext(), Launcher_golden.class);
            startActivity(intent);
            finish();
            return;
        }

        // Initialize views
        mobileField = findViewById(R.id.loginField);
        passwordField = findViewById(R.id.passwordField);
        passwordToggle = findViewById(R.id.passwordToggle);

        // Chooses masked or plain display from the field's current transformation method, so each
        // tap flips the state.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordField.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    // If the password is currently visible, hide it
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // If the password is currently hidden, show it
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Move cursor to the end of the text
                passwordField.setSelection(passwordField.getText().length());
            }
        });




    }

    public void onLoginClick(View view) {
        // Connectivity is re-checked on every click rather than relying on the value from
        // onCreate.
        networkAvailable = NetworkUtil.isConnected(getBaseContext());
        // Whitespace-only input trims to empty and is reported as blank.
        mobileNumber = mobileField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        if(!networkAvailable){
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }else{
            // Checks run in the order network, mobile, password; only the first failure is
            // reported, and focus moves to that field.
            if(mobileNumber.equals("")){
                Toast.makeText(this, "Mobile no. Field is Blank.", Toast.LENGTH_SHORT).show();
                mobileField.setCursorVisible(true);
                mobileField.requestFocus();
            }else if(password.equals("")) {
                Toast.makeText(this, "Password Field is Blank.", Toast.LENGTH_SHORT).show();
                passwordField.setCursorVisible(true);
                passwordField.requestFocus();
            }else{
                hideKeyboard(passwordField);
                loginUser(mobileNumber, password);
            }
        }
    }

    public void onRegisterClick(View view) {
        // This screen is not finished, so it stays beneath the new one on the back stack.
        Intent intent = new Intent(Login_golden.this, Register_golden.class);
        startActivity(intent);
        CustomIntent.customType(this,"bottom-to-up");
    }

    public void onResetClick(View view) {
        Intent intent = new Intent(Login_golden.this, ForgotPwd_golden.class);
        startActivity(intent);
        CustomIntent.customType(this,"bottom-to-up");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, opens the exit screen before the default handling runs.
        ExitActivity_golden.start(Login_golden.this);
        return super.onOptionsItemSelected(item);
    }



}
