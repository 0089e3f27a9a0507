/*
 * Lets a user ask the server to reset the password tied to a mobile number. A tap on the reset
 * button runs two checks: first connectivity, then that the trimmed number is not empty. Only then
 * does it post type=forgot with the number to api/customer.php through the shared Volley queue.
 * The server's msg is shown whatever the outcome, and only a reply whose error field is the string
 * false leaves the screen. Every exit, by back or by success, goes through onBackPressed, which
 * starts the login screen and finishes this one.
 */
package com.dorritro.golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;
import network.JsonResponseParser;
import util.NetworkUtil;

import org.json.JSONObject;

/**
 * Asks the server to reset the password of a registered mobile number, then returns to login.
 */
public class ForgotPwd_golden extends AppCompatActivity {

    EditText mobileField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pwd_golden);
        mobileField = findViewById(R.id.mobileField);
        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces counts as blank and is never sent.
                String mobile = mobileField.getText().toString().trim();
                // Connectivity is checked before the field, so with no network the user sees the
                // no-internet message even when the field is empty.
                if (!NetworkUtil.isConnected(getBaseContext())) {
                    Toast.makeText(ForgotPwd_golden.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else if (mobile.isEmpty()) {
                    Toast.makeText(ForgotPwd_golden.this, "Mobile no. Field is Blank.", Toast.LENGTH_SHORT).show();
                    mobileField.requestFocus();
                } else {
                    resetPassword(mobile);
                }
            }
        });
    }

    private void resetPassword(final String mobile) {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject reply = new JsonResponseParser(response).getJson();
                Toast.makeText(ForgotPwd_golden.this, reply.optString("msg"), Toast.LENGTH_LONG).show();
                // optString gives an empty string for a missing field, so a reply without error,
                // or with any value other than exactly false, keeps the user here to retry.
                if (reply.optString("error").equals("false")) {
                    // Success reuses the back route, so it gives the same animated return to login
                    // as the back key.
                    onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ForgotPwd_golden.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "forgot");
                params.put("mobile", mobile);
                return params;
            }
        };
        RequestQueues.get(this).add(request);
    }

    @Override
    public void onBackPressed() {
        // Login is started explicitly instead of relying on the back stack; finish then removes
        // this screen so back from login cannot return here.
        startActivity(new Intent(this, Login_golden.class));
        CustomIntent.customType(this, "up-to-bottom");
        finish();
    }
}
