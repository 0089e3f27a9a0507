/*
 * Shows the organisation notice as formatted HTML, hidden until a non-empty notice arrives.
 * onCreate hides the text view and starts loadNotice. A failed request leaves the view hidden. The
 * back key and the toolbar home button both finish and return to DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import api.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import queue.RequestQueues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class NoticeBorad_golden extends AppCompatActivity {

    /**
     * Starts hidden and is shown only from the response callback.
     */
    TextView noticeView;

    /**
     * Fetches the organisation array. For each entry, the notice either hides the view or replaces
     * its text, so with several entries the last one decides. A missing notice key throws
     * JSONException and that entry is skipped.
     */
    private void loadNotice() {
        String noticeUrl = getString(R.string.base_url) + "api/organisation.php";
        Request<?> jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(noticeUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int v = 0; v < response.length(); v++) {
                            try {
                                JSONObject jo = response.getJSONObject(v);
                                String msg = jo.getString("notice");
                                // A blank or null notice hides the view again, even if an earlier
                                // entry had shown text.
                                if (msg == null || msg.equalsIgnoreCase("null") || msg.isEmpty()) {
                                    noticeView.setVisibility(View.GONE);
                                } else {
                                    noticeView.setVisibility(View.VISIBLE);
                                    // FROM_HTML_MODE_COMPACT separates block elements with single
                                    // line breaks, and this overload needs API level 24.
                                    noticeView.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
                                    noticeView.setVisibility(View.VISIBLE);
                                }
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
        // The timeout is 50000 ms. retry rethrows, so a failure goes straight to the empty error
        // listener.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Finishes first so this screen leaves the back stack, then opens the home screen with a slide
     * transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent back = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(back);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.notice_board_layout);
        noticeView = findViewById(R.id.noticeText);
        // Hidden up front so nothing shows while the request is pending or if it fails.
        noticeView.setVisibility(View.GONE);
        loadNotice();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The same exit path as onBackPressed. Every other item falls through to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
            Intent back = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(back);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
