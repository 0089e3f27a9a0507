/*
 * Fetches notifications from the server and shows them in a vertical RecyclerView. onCreate binds
 * the views, sets the layout manager and calls loadNotifications. loadNotifications shows the
 * spinner and sends a GET request for a JSON array. On reply, it turns each element into a
 * NotificationItem and hands the list to a new NotificationAdapter, with this activity as its
 * listener. Back and the toolbar home button both close the screen and open DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import queue.RequestQueues;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.toolbox.JsonArrayRequest;

import notifications.NotificationAdapter;
import notifications.NotificationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class Notification_golden extends AppCompatActivity implements
        NotificationAdapter.NotificationListener {

    RecyclerView recyclerView;
    /**
     * Holds only NotificationItem objects parsed from the latest response.
     */
    List notifications;
    RelativeLayout relativeLayout;
    ProgressBar progressBar;
    NotificationAdapter adapter;

    private void loadNotifications() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // A fresh list on each call, so a second load does not append to the entries of the first.
        notifications = new ArrayList<>();

        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(
                getString(R.string.base_url) + "api/notifications.php",
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray arrayResponse) {
                        // The spinner gives way to the list as soon as any array arrives, even an
                        // empty one.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrayResponse.length(); i++) {
                            // Parsing is caught per element, so an element missing any of the six
                            // keys is skipped and the rest still show; e.g. if element 2 of 5
                            // lacks "image", four items are listed.
                            try {
                                JSONObject jsonObject = arrayResponse.getJSONObject(i);
                                NotificationItem notitem = new NotificationItem();
                                notitem.setId(jsonObject.getString("id"));
                                notitem.setTitle(jsonObject.getString("title"));
                                notitem.setContent(jsonObject.getString("content"));
                                notitem.setImage(jsonObject.getString("image"));
                                notitem.setTime(jsonObject.getString("not_time"));
                                notitem.setDate(jsonObject.getString("not_date"));
                                notifications.add(notitem);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter is built after the loop even for an empty array, which
                        // leaves the list visible but empty.
                        adapter = new NotificationAdapter(Notification_golden.this,
                                notifications, Notification_golden.this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure both the spinner and the list are hidden, with no message in their
                // place.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Volley reads the timeout in milliseconds, so 500000 allows about 500 seconds for the
        // attempt.
        jsonArrayReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            // Rethrowing ends the request at the first failure, so it is not repeated despite the
            // large count above, and the error listener runs.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Adding request to request queue
        RequestQueues.get(this).add(jsonArrayReq);

    }

    /**
     * Closes this screen and explicitly starts DataHome_golden with the back animations, rather
     * than relying on the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_notification);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        relativeLayout = (RelativeLayout) findViewById(R.id.notificationLayout);

        progressBar = (ProgressBar) findViewById(R.id.notificationProgress);
        // Hidden here; loadNotifications shows it again while the request is in flight.
        progressBar.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.notificationList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);

        // The layout manager is set before loadNotifications, whose reply attaches the adapter to
        // this list.
        recyclerView.setLayoutManager(mLayoutManager);
        loadNotifications();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate takes the same route as back; super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

}
