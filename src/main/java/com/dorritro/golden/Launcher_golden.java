package com.dorritro.golden;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start of the app: without a session it opens the login screen; with one it loads the organisation
 * settings into the prefs "orgDetails" and opens the home screen.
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
                startActivity(new Intent(Launcher_golden.this, DataHome_golden.class));
                finish();
            }
        });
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
        Volley.newRequestQueue(context).add(request);
    }
}
