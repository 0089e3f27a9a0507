/*
 * Shows the payout for each bet kind of one game family as a list, computed from rates the server
 * returns. onCreate shows only the family radios whose flag in the "orgDetails" preferences is
 * "1". Each radio sets gameType and reloads, and a first load starts behind the swipe spinner when
 * the device is online. Every load goes through reload to fetchRates, which clears the list and
 * sends one JSON array request; the response handler turns the per-point rates of the current
 * gameType into rows. The loading field holds the newest request, so a later load cancels the
 * earlier one before it can fill the list.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import queue.RequestQueues;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import api.ApiClient;

import util.NetworkUtil;

import rate.RateAdapter;
import rate.RateItem;

import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class GameRate_golden extends AppCompatActivity {
    /**
     * Selects which per-point keys fetchRates reads. It is read when the response arrives, not
     * when the request is sent, and starts as "standard" whichever radios are visible.
     */
    String gameType = "standard"; // default
    SwipeRefreshLayout refreshLayout;
    RateAdapter rateAdapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Rows of the list. fetchRates replaces it with a new list on each load, and the response
     * listener appends to whatever list this field holds at that moment.
     */
    List<RateItem> rateItems = new ArrayList<>();
    // the load in flight, cancelled when a newer one replaces the list
    Request loading;
    /**
     * Connectivity as last checked at start or on a swipe; radio clicks reload without checking it
     * again.
     */
    boolean hasNetwork;
    TextView offlineText;
    LinearLayout radioLayout;
    RadioButton standardRadio, starlineRadio,galiRadio,rouletteRadio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_game_rate);
        getSupportActionBar().setTitle("Game Rate");
        radioLayout = findViewById(R.id.rate_type_layout);
        standardRadio = findViewById(R.id.standard_radio);
        starlineRadio = findViewById(R.id.starline_radio);
        galiRadio = findViewById(R.id.gali_radio);
        rouletteRadio = findViewById(R.id.roulette_radio);
        // A flag counts as on only when its stored text equals "1". A missing key reads as "0",
        // which hides that radio.
        SharedPreferences prefs = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String mtk = prefs.getString("mtkgame", "0");
        String str = prefs.getString("strgame", "0");
        String gd = prefs.getString("gdgame", "0");
        String rou = prefs.getString("rougame", "0");

        int visibleCount = 0;

        if (mtk.equalsIgnoreCase("1")) {
            standardRadio.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            standardRadio.setVisibility(View.GONE);
        }

        if (str.equalsIgnoreCase("1")) {
            starlineRadio.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            starlineRadio.setVisibility(View.GONE);
        }

        if (gd.equalsIgnoreCase("1")) {
            galiRadio.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            galiRadio.setVisibility(View.GONE);
        }

        if (rou.equalsIgnoreCase("1")) {
            rouletteRadio.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            rouletteRadio.setVisibility(View.GONE);
        }

        // The weight sum equals the number of shown radios: three flags on gives 3, and none on
        // gives 0.
        radioLayout.setWeightSum(visibleCount);
        // The radios are checked and unchecked by hand, so each listener clears the other three to
        // keep exactly one checked. A new radio has to be added to all four listeners.
        standardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standardRadio.setChecked(true);
                starlineRadio.setChecked(false);
                galiRadio.setChecked(false);
                rouletteRadio.setChecked(false);
                gameType = "standard";
                reload(GameRate_golden.this);
            }
        });

        starlineRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standardRadio.setChecked(false);
                starlineRadio.setChecked(true);
                galiRadio.setChecked(false);
                rouletteRadio.setChecked(false);
                // This key must match the text of the starline branch in fetchRates; a value
                // matching no branch adds no rows.
                gameType = "starline_golden";
                reload(GameRate_golden.this);
            }
        });
        galiRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standardRadio.setChecked(false);
                starlineRadio.setChecked(false);
                galiRadio.setChecked(true);
                rouletteRadio.setChecked(false);
                gameType = "galidesawar";
                reload(GameRate_golden.this);
            }
        });
        rouletteRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standardRadio.setChecked(false);
                starlineRadio.setChecked(false);
                galiRadio.setChecked(false);
                rouletteRadio.setChecked(true);
                gameType = "roulette";
                reload(GameRate_golden.this);
            }
        });
        offlineText = findViewById(R.id.offline_text);
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(R.id.rate_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // A swipe reloads only when online. Offline, it shows the offline text and stops the
        // spinner the swipe started.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasNetwork = NetworkUtil.isConnected(getBaseContext());
                if (!hasNetwork) {
                    offlineText.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    offlineText.setVisibility(View.GONE);
                    reload(GameRate_golden.this);
                }
            }
        });
        // The same connectivity check gates the first load.
        hasNetwork = NetworkUtil.isConnected(getBaseContext());
        if (!hasNetwork) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posting to the refresh layout runs the spinner start and the first load from the
            // main thread's queue after onCreate returns.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    reload(GameRate_golden.this);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens DataHome_golden with the back animations and still passes the item on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens DataHome_golden instead of calling super, so the default back handling that
        // would finish this activity never runs.
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    private void fetchRates() {
        // A fresh empty list and adapter are attached first, so the old rows disappear as soon as
        // a load starts.
        rateItems = new ArrayList<>();
        rateAdapter = new RateAdapter(this, recyclerView, rateItems);
        recyclerView.setAdapter(rateAdapter);

        // The URL is the base_url string resource followed by "api/organisation.php". The response
        // is read as a JSON array of objects holding the rate keys.
        Request request = new JsonArrayRequest(getString(R.string.base_url) + "api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each array element adds its own set of rows, so a response with two objects
                // shows each bet kind twice.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject gameObj = response.getJSONObject(i);

                        // A missing min_bid_point throws JSONException, which skips this element.
                        // The text "null" or an empty value falls back to 10. Text that does not
                        // parse as a number gives 0, which makes every payout of this element 0.
                        String minBidStr = gameObj.getString("min_bid_point");
                        if (minBidStr == null || minBidStr.equalsIgnoreCase("null") || minBidStr.isEmpty()) {
                            minBidStr = "10"; // default minimum bid
                        }
                        double minBidPoint = 0;
                        try {
                            minBidPoint = Double.parseDouble(minBidStr);
                        } catch (NumberFormatException ex) {
                            minBidPoint = 0;
                        }


                        // Each payout is minBidPoint times the per-point rate, truncated toward
                        // zero by the int cast. With a minimum of 10, a rate of 9.5 shows 95, and
                        // a rate of 9.55 (95.5) also shows 95. A rate that fails to parse stays 0.
                        // A missing key throws JSONException, which drops the element's remaining
                        // rows but keeps those already added.
                        if (gameType.equalsIgnoreCase("standard")) {
                            double sd = 0;
                            try {
                                sd = Double.parseDouble(gameObj.getString("sd_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Single Digit", "" + (int) (minBidPoint * sd)));

                            double jd = 0;
                            try {
                                jd = Double.parseDouble(gameObj.getString("jd_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Jodi Digit", "" + (int) (minBidPoint * jd)));

                            double sp = 0;
                            try {
                                sp = Double.parseDouble(gameObj.getString("sp_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Single Pana", "" + (int) (minBidPoint * sp)));

                            double dp = 0;
                            try {
                                dp = Double.parseDouble(gameObj.getString("dp_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Double Pana", "" + (int) (minBidPoint * dp)));

                            double tp = 0;
                            try {
                                tp = Double.parseDouble(gameObj.getString("tp_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Triple Pana", "" + (int) (minBidPoint * tp)));

                            double hs = 0;
                            try {
                                hs = Double.parseDouble(gameObj.getString("hs_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Half Sangam", "" + (int) (minBidPoint * hs)));

                            double fs = 0;
                            try {
                                fs = Double.parseDouble(gameObj.getString("fs_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Full Sangam", "" + (int) (minBidPoint * fs)));

                            double rb = 0;
                            try {
                                rb = Double.parseDouble(gameObj.getString("rb_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Red Bracket", "" + (int) (minBidPoint * rb)));

                        } else if (gameType.equalsIgnoreCase("starline_golden")) {
                            double m1d = 0;
                            try {
                                m1d = Double.parseDouble(gameObj.getString("m1d_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Single Digit", "" + (int) (minBidPoint * m1d)));

                            double m1sp = 0;
                            try {
                                m1sp = Double.parseDouble(gameObj.getString("m1sp_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Single Pana", "" + (int) (minBidPoint * m1sp)));

                            double m1dp = 0;
                            try {
                                m1dp = Double.parseDouble(gameObj.getString("m1dp_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Double Pana", "" + (int) (minBidPoint * m1dp)));

                            double m1tp = 0;
                            try {
                                m1tp = Double.parseDouble(gameObj.getString("m1tp_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Triple Pana", "" + (int) (minBidPoint * m1tp)));
                        } else if (gameType.equalsIgnoreCase("galidesawar")) {
                            double ld = 0;
                            try {
                                ld = Double.parseDouble(gameObj.getString("gd_ld_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Left Digit", "" + (int) (minBidPoint * ld)));

                            double rd = 0;
                            try {
                                rd = Double.parseDouble(gameObj.getString("gd_rd_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Right Digit", "" + (int) (minBidPoint * rd)));

                            double jd = 0;
                            try {
                                jd = Double.parseDouble(gameObj.getString("gd_jd_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Jodi Digit", "" + (int) (minBidPoint * jd)));
                        }
                        else if(gameType.equalsIgnoreCase("roulette"))
                        {
                            // Roulette gives a single "Digit" row from roulette_per_point.
                            double rl = 0;
                            try {
                                rl = Double.parseDouble(gameObj.getString("roulette_per_point"));
                            } catch (NumberFormatException ignored) {
                            }
                            rateItems.add(new RateItem("Digit", "" + (int) (minBidPoint * rl)));
                        }
                        // update adapter
                        rateAdapter = new RateAdapter(GameRate_golden.this, recyclerView, rateItems);
                        // The adapter is rebuilt and the spinner stopped after every element, not
                        // once after the loop. A gameType matching no branch still reaches here
                        // with no rows added.
                        recyclerView.setAdapter(rateAdapter);
                        refreshLayout.setRefreshing(false);

                    } catch (JSONException e) {
                        // A JSONException is printed, and the loop moves on to the next element.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error the spinner stops, and the list stays as fetchRates
                // left it, which is empty.
                refreshLayout.setRefreshing(false);
            }
        });

        // Volley reads getCurrentTimeout as the timeout in milliseconds, so the request waits up
        // to 50 seconds. retry rethrows the error, so a timeout goes straight to the error
        // listener with no further attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // Cancelling the previous request stops Volley from delivering its response. This keeps a
        // slow earlier load from appending rows of another gameType to the new list.
        if (loading != null) loading.cancel();
        loading = request;
        RequestQueues.get(this).add(request);
    }
    /**
     * Static entry the listeners use to run fetchRates on the given activity.
     */
    static void reload(GameRate_golden activity) {
        activity.fetchRates();
    }
}
