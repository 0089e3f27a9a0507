package com.dorritro.golden;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiClient;
import network.JsonResponseParser;

/**
 * Start of the app: without a session it opens the login screen; with one it loads the organisation
 * settings into the prefs "orgDetails" and the profile into the session, then opens the home screen.
 */
public class Launcher_golden extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");
        if (userId.isEmpty()) {
            startActivity(new Intent(this, Login_golden.class));
            finish();
            return;
        }
        loadOrgDetails(this, new Runnable() {
            @Override
            public void run() {
                loadProfile(userId);
            }
        });
    }

    /** Session keys read by the screens, each with its field in the profile reply of api/customer.php. */
    private static final String[][] PROFILE_KEYS = {{"uRCode", "r_code"}, {"uProfile", "profile"}, {"uDob", "dob"},
            {"uFacebook", "facebook"}, {"uAddress", "address"}, {"uNotify", "notify_me"}, {"uPaytm", "paytm"},
            {"uPhonepe", "phonepe"}, {"uGooglePe", "googlepay"}, {"uBank", "bank"}};

    /** Writes the profile into the session keys (those stored before stay if the call fails), then opens home. */
    private void loadProfile(final String userId) {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject profile = new JsonResponseParser(response).getJson();
                        if (profile.optString("error").equals("false")) {
                            SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                            for (String[] key : PROFILE_KEYS) {
                                editor.putString(key[0], profile.optString(key[1]));
                            }
                            editor.apply();
                        }
                        openHome();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        openHome();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "profile");
                params.put("id", userId);
                return params;
            }
        };
        RequestQueues.get(this).add(request);
    }

    private void openHome() {
        startActivity(new Intent(this, DataHome_golden.class));
        finish();
    }

    /**
     * Stores every field of the first element of api/organisation.php as a String in "orgDetails",
     * then runs done, also when the request failed (the settings stored before stay).
     */
    public static void loadOrgDetails(Context context, final Runnable done) {
        final SharedPreferences orgPrefs = context.getSharedPreferences("orgDetails", MODE_PRIVATE);
        JsonArrayRequest request = new JsonArrayRequest(context.getString(R.string.base_url) + "api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject org = response.optJSONObject(0);
                        if (org != null) {
                            SharedPreferences.Editor editor = orgPrefs.edit();
                            for (Iterator<String> keys = org.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                editor.putString(key, org.optString(key));
                            }
                            editor.apply();
                        }
                        done.run();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        done.run();
                    }
                });
        RequestQueues.get(context).add(request);
    }
}
