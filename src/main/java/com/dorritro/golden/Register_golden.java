/*
 * Runs the sign-up screen: a button click refreshes connectivity, trims the five fields, and
 * checks full name, mobile presence, mobile length and password in turn. On passing, registerUser
 * builds the same shuffled AUTHNEW token as the login screen and posts all five fields with type
 * "registration". On success it stores the returned profile under the same "teraSession" keys and
 * the token in Prefs, then opens the launcher, so later starts of the login screen pass straight
 * through. Back, the home button and the login links return to the login screen with a downward
 * slide.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class Register_golden extends AppCompatActivity {

    EditText fullNameField, usernameField, mobileField, emailField, passwordField;

    /**
     * Start empty so getParams never sends null; each is overwritten with trimmed text on every
     * click.
     */
    String fullName = "", username = "", mobileNumber = "", email = "", password = "";

    boolean networkAvailable;

    ProgressDialog progressDialog;

    /**
     * Set in registerUser, then read by getHeaders when the request is built and saved to Prefs on
     * success.
     */
    String authKey = "";



    /**
     * Same layout as the login token: device id, 12-digit timestamp, 30 letters and 50 key
     * characters joined by dots, then shuffled. With a 16-character id the token is 111 characters
     * long.
     */
    private String createToken() {
        String deviceId = getAndroidDeviceId();
        String timestamp = getTimestamp();
        String letters = generateRandomLowercase();
        String key = generateRandomKey();

        String token = deviceId + "." + timestamp + "." + letters + "." + key;
        return shuffleString(token);
    }

    private void registerUser() {
        progressDialog.show();
        authKey = createToken(); // Generate AUTHNEW token
        // The other parts and dots already make 95 characters, so only a device id under 5
        // characters keeps the token below 100 and causes a second token to be appended.
        if(authKey.length() < 100){
            authKey = authKey+createToken();
        }

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                JSONObject OB = new JsonResponseParser(response).getJson();
                try {
                    // "false" under "error" means success; otherwise the server's message is read
                    // from "msg", not "error_msg" as on the login screen. A missing key throws
                    // JSONException, which is only printed.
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
                        // These are the same keys the login screen writes and checks, so a
                        // successful sign-up counts as logged in on the next start.
                        prefEditor.putString("uId", userId);
                        prefEditor.putString("uFullName", userFullName);
                        prefEditor.putString("uUserName", userUserName);
                        prefEditor.putString("uMobile", userMobile);
                        prefEditor.putString("uEmail", userEmail);
                        prefEditor.apply();

                        // Store the AUTHNEW key
                        Prefs.putString(Prefs.KEY_AUTH, authKey);

                        // Finishing removes only the sign-up screen; a login screen that opened
                        // this one was not finished and stays below the launcher.
                        Intent launcherIntent = new Intent(Register_golden.this, Launcher_golden.class);
                        startActivity(launcherIntent);
                        finish();

                    } else {
                        Toast.makeText(Register_golden.this, OB.getString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Volley errors, including non-2xx replies, show their raw text.
                Toast.makeText(Register_golden.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // "type" selects the registration action on the endpoint the login screen also
                // uses. Username and email are sent even when empty, since the click handler does
                // not check them.
                params.put("type", "registration");
                params.put("fullname", fullName);
                params.put("username", username);
                params.put("mobile", mobileNumber);
                params.put("email", email);
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("AUTHNEW", authKey);
                return headers;
            }
        };

        RequestQueues.get(Register_golden.this).add(request);
    }

    /**
     * Same fallback as on the login screen: the WifiManager address, or a fixed message when it is
     * null.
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
     * 12 digits in yyMMddHHmmss order, in the default time zone.
     */
    private String getTimestamp() {
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    }
    /**
     * 50 SecureRandom characters from the 36 digits and uppercase letters.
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
     * Same scheme as generateRandomId; supplies the 50-character last part of the token.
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
        // The recursion keeps every character and only reorders them. A string of length n splits
        // into n/2 and the rest, so 7 splits into 3 and 4.
        if (string.length() <= 1) {
            return string;
        }
        int splitAt = string.length() / 2;
        String left = shuffleString(string.substring(0, splitAt));
        String right = shuffleString(string.substring(splitAt));
        return (Math.random() > 0.5) ? left + right : right + left;
    }

    /**
     * ANDROID_ID first, with the MAC string used when that is null or empty.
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
     * Only the interface named "wlan0" is read; its bytes become uppercase hex pairs joined by
     * colons.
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
                    macAddress.append(String.format("%02X:", macByte));
                }
                if (macAddress.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                mac = macAddress.toString();
            }
        } catch (Exception e) {
        }
        // An exception, or no "wlan0" interface, leaves mac empty, so the WifiManager lookup is
        // used.
        if(mac == null || mac.isEmpty()){
            mac = getWifiInfoMacAddress(this);
        }
        return mac;
    }

    /**
     * 30 letters from 'a' to 'z' inclusive, since the bound 'z' + 1 is exclusive.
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
        // Opens a new login screen rather than finishing this one, so this screen stays on the
        // back stack beneath it.
        Intent intent = new Intent(getBaseContext(), Login_golden.class);
        startActivity(intent);
        CustomIntent.customType(this,"up-to-bottom");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_golden);
        // networkAvailable holds the connectivity result and is refreshed on every click.
        networkAvailable = NetworkUtil.isConnected(getBaseContext());
        // Not cancelable, so the screen is blocked between registerUser and the response or error.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        fullNameField = findViewById(R.id.editFullName);
        usernameField = findViewById(R.id.editUsername);
        mobileField = findViewById(R.id.editMobile);
        emailField = findViewById(R.id.editEmail);
        passwordField = findViewById(R.id.editPassword);
        Button registerButton = findViewById(R.id.buttonSignUp);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkAvailable = NetworkUtil.isConnected(getBaseContext());
                fullName = fullNameField.getText().toString().trim();
                username = usernameField.getText().toString().trim();
                mobileNumber = mobileField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                // The order of checks decides which message appears: with no network nothing else
                // is checked, and otherwise the first failing field gets focus.
                if(!networkAvailable){
                    Toast.makeText(Register_golden.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }else{
                    if(fullName.equals("")){
                        Toast.makeText(Register_golden.this, "Fullname field is blank.", Toast.LENGTH_SHORT).show();
                        fullNameField.setCursorVisible(true);
                        fullNameField.requestFocus();
                    }else if(mobileNumber.equals("")) {
                        Toast.makeText(Register_golden.this, "Mobile no. field is blank.", Toast.LENGTH_SHORT).show();
                        mobileField.setCursorVisible(true);
                        mobileField.requestFocus();
                    }else if(mobileNumber.length() < 10) {
                        Toast.makeText(Register_golden.this, "Invalid mobile.", Toast.LENGTH_SHORT).show();
                        mobileField.setCursorVisible(true);
                        mobileField.requestFocus();
                    }else if(password.equals("")){
                        Toast.makeText(Register_golden.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                        passwordField.setCursorVisible(true);
                        passwordField.requestFocus();
                    }else{
                        // registerUser reads the fields just stored here through getParams when
                        // the request is sent.
                        registerUser();
                    }
                }
            }
        });

    }

    /**
     * onLogin and onLoginClick do the same thing, each starting a new login screen with the
     * downward slide.
     */
    public void onLogin(View view) {
        Intent intent = new Intent(Register_golden.this, Login_golden.class);
        startActivity(intent);
        CustomIntent.customType(this,"up-to-bottom");
    }

    public void onLoginClick(View view) {
        Intent intent = new Intent(Register_golden.this, Login_golden.class);
        startActivity(intent);
        CustomIntent.customType(this,"up-to-bottom");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar's home button goes back to the login screen
        if (item.getItemId() == android.R.id.home) {
            // Other items fall through to the default handling without navigating.
            Intent intent = new Intent(getBaseContext(), Login_golden.class);
            startActivity(intent);
            CustomIntent.customType(this,"up-to-bottom");
        }

        return super.onOptionsItemSelected(item);
    }
}
