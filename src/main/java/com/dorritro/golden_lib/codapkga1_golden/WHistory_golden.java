/*
 * Shows one of four kinds of wallet history for the stored user, chosen by the type extra, beneath
 * the current balance. onCreate reads the type and the user id saved under uId in the teraSession
 * preferences, then calls loadBalance. Only a reply carrying avail_amount goes on to
 * loadHistoryPage, which replaces the list with the first page and installs a load-more listener.
 * When the adapter calls that listener with at least 20 entries shown, a loading row appears.
 * Three seconds later loadMorePage asks for the next page, and appendEntries adds its entries.
 * loadingFlag and page are shared by these steps, so only one extra page is pending at a time.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import model.WalletEntry;

import com.android.volley.toolbox.JsonArrayRequest;

import api.ApiClient;
import queue.RequestQueues;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

public class WHistory_golden extends AppCompatActivity {
    TextView headerText;
    RelativeLayout balanceLayout;
    TextView balanceText;
    TextView balanceLabel;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private HistoryAdapter adapter;
    /**
     * loadBalance and loadHistoryPage share this one reference. Each sets it before its request
     * and dismisses it on the reply or the error.
     */
    ProgressDialog progressDialog;
    String balance = "";
    String userId = "";
    /**
     * Empty means no extra page is pending; any other text means one is in flight.
     */
    String loadingFlag = "";
    /**
     * Number of the last page asked for. It starts at 1 for the first page, is raised before each
     * extra page and lowered again if that request fails.
     */
    int page = 1;
    /**
     * Raw list of WalletEntry objects that briefly also holds a null for the loading row.
     */
    List transactions;
    String historyType = "";

    /**
     * The from extra names the target as a fully qualified class name; without it the target is
     * DataHome_golden. If no class of that name exists, the screen simply finishes.
     */
    private void goBack() {
        String fromActivity = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            fromActivity = getIntent().getStringExtra("from");
        }

        try {
            Class<?> fromClass = Class.forName(fromActivity);
            Intent intent = new Intent(this, fromClass);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    /**
     * super is not called, so Back always goes through goBack.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadBalance, whose request takes its headers from ApiClient.getHeaders.
        ApiClient.init(getApplicationContext());
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_wallet_history);
        getSupportActionBar().setTitle("Transaction History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a type extra the screen shows transaction history. A type other than the four
        // below keeps the title set above.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            historyType = getIntent().getStringExtra("type");
        } else {
            historyType = "transaction";
        }

        if (historyType.equalsIgnoreCase("transaction")) {
            getSupportActionBar().setTitle("Transaction History");
        } else if (historyType.equalsIgnoreCase("bid")) {
            getSupportActionBar().setTitle("Bid History");
        } else if (historyType.equalsIgnoreCase("request")) {
            getSupportActionBar().setTitle("Withdraw History");
        } else if (historyType.equalsIgnoreCase("win")) {
            getSupportActionBar().setTitle("Winning History");
        }

        userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");
        balanceLayout = findViewById(R.id.balance_layout);
        balanceLabel = findViewById(R.id.balance_label);
        balanceText = findViewById(R.id.balance_value);
        headerText = findViewById(R.id.header_text);
        recyclerView = findViewById(R.id.history_list);
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        transactions = new ArrayList<>();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            historyType = getIntent().getStringExtra("type");
        }
        // The history itself is requested later, from inside the balance reply.
        loadBalance(userId);
    }

    /**
     * Each type asks wallet_history.php for this user and page, adding its own lottery filter and,
     * for some types, log_by and t_type. The dialog can't be cancelled by the user, so it stays
     * until the reply or the error closes it.
     */
    private void loadHistoryPage(String userId, int page) {
        progressDialog = ProgressDialog.show(this, getString(R.string.progress_title), getString(R.string.progress_message), false, false);
        String requestUrl = "";
        if (historyType.equalsIgnoreCase("transaction")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&lottery=no" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("bid")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=yes&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("request")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=no&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("win")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&lottery=yes&t_type=cr" + "&page=" + page;
        }

        Request request = new JsonArrayRequest(requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The first page replaces whatever the list held before.
                        transactions.clear();
                        for (int i = 0; i < response.length(); i++) {
                            WalletEntry entry = new WalletEntry();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                entry.setId(jsonObject.getString("id"));
                                entry.setTransId(jsonObject.getString("trans_id"));
                                entry.setType(jsonObject.getString("type"));
                                entry.setTitle(jsonObject.getString("title"));
                                entry.setSubject(jsonObject.getString("subject"));
                                entry.setDescription(jsonObject.getString("description"));
                                entry.setTType(jsonObject.getString("t_type"));
                                entry.setAmount(jsonObject.getString("amount"));
                                entry.setDate(jsonObject.getString("date"));
                                entry.setStatus(jsonObject.getString("status"));
                                // req_receipt is optional. Any other missing key throws, and that
                                // entry is logged and skipped.
                                if (jsonObject.has("req_receipt")) {
                                    entry.setReceiptUrl(jsonObject.getString("req_receipt"));
                                }
                                transactions.add(entry);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter and a new load-more listener are set up on every
                        // first-page reply.
                        adapter = new HistoryAdapter(WHistory_golden.this, recyclerView, transactions);
                        recyclerView.setAdapter(adapter);
                        progressDialog.dismiss();
                        adapter.setOnLoadMoreListener(new HistoryAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // More pages load only once at least 20 entries are shown and no
                                // load is pending. loadingFlag stays non-empty until loadMorePage
                                // gets a reply or an error.
                                if (transactions.size() > 19 && loadingFlag.equals("")) {
                                    loadingFlag = "Already Call";
                                    // A null entry stands for the loading row at the end of the list
                                    transactions.add(null);
                                    adapter.notifyItemInserted(transactions.size() - 1);
                                    Handler handler = new Handler();
                                    // With 20 entries, the null is placed at index 20 and that
                                    // position is announced. Three seconds later it is removed,
                                    // the size is back to 20 and index 20 is announced as removed.
                                    // page then goes from 1 to 2, and loadMorePage asks for page
                                    // 2.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            transactions.remove(transactions.size() - 1);
                                            adapter.notifyItemRemoved(transactions.size());
                                            WHistory_golden.this.page++;
                                            loadMorePage(WHistory_golden.this.userId, WHistory_golden.this.page);
                                        }
                                    }, 3000);
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                    }
                }
        );

        // Each attempt waits up to 5000000 ms, about 83 minutes. retry rethrows, so a failure
        // reaches the error listener after one attempt. The two requests below use the same
        // policy.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        };
        request.setRetryPolicy(retryPolicy);
        RequestQueues.get(this).add(request);
    }

    /**
     * Uses the same URL rules as loadHistoryPage but shows no progress dialog. The loading row has
     * already been removed before this is called.
     */
    private void loadMorePage(String userId, int page) {
        String requestUrl = "";
        if (historyType.equalsIgnoreCase("transaction")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&lottery=no" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("bid")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=yes&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("request")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=no&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("win")) {
            requestUrl = getString(R.string.base_url) + "api/wallet_history.php?f_uid=" + userId + "&lottery=yes&t_type=cr" + "&page=" + page;
        }

        JsonArrayRequest request = new JsonArrayRequest(requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared before the entries are added, so the listener may fire again for
                        // the next page.
                        loadingFlag = "";
                        appendEntries(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        // the same page is asked for again at the next scroll
                        loadingFlag = "";
                        // Undoes the increment made before this request, so page again names the
                        // last page that loaded.
                        WHistory_golden.this.page--;
                        adapter.setLoaded();
                    }
                }
        );

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        };
        request.setRetryPolicy(retryPolicy);
        RequestQueues.get(this).add(request);
    }

    /**
     * Blocks the screen with a dialog while the balance is fetched. A reply that parses and has
     * avail_amount shows the balance row and requests the first history page. A reply without that
     * key neither shows the balance nor requests history.
     */
    private void loadBalance(String userId) {
        progressDialog = ProgressDialog.show(this, getString(R.string.progress_title), getString(R.string.progress_message), false, false);
        // POST: getParams sends type=wallet and user_id as form fields.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        balance = jsonObject.getString("avail_amount").trim();
                        balanceLabel.setText("Balance : ");
                        // A non-numeric balance throws NumberFormatException here. The catch below
                        // closes the dialog as for a reply that is no JSON, and no history is requested.
                        balanceText.setText("" + formatAmount(Double.valueOf(balance)));
                        balanceLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        loadHistoryPage(WHistory_golden.this.userId, page);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                // userId here is the method parameter, which onCreate passes from the stored
                // session value.
                params.put("user_id", userId);
                return params;
            }
        };

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        };
        request.setRetryPolicy(retryPolicy);
        RequestQueues.get(getBaseContext()).add(request);
    }

    /**
     * The pattern ##0.0 with US symbols gives at least one integer digit and exactly one decimal
     * digit, a dot as separator and no grouping. For example, 100 becomes 100.0 and 0.56 becomes
     * 0.6.
     */
    public String formatAmount(double amount) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat formatter = new DecimalFormat("##0.0", symbols);
            return formatter.format(amount);
        } catch (NumberFormatException ex) {
            return "" + amount;
        }
    }

    /**
     * Adds a later page to the list the adapter already shows and then refreshes the whole list.
     * Entries that fail to parse are skipped, as on the first page. An empty page adds nothing but
     * still ends the load.
     */
    public void appendEntries(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            WalletEntry entry = new WalletEntry();
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                entry.setId(jsonObject.getString("id"));
                entry.setTransId(jsonObject.getString("trans_id"));
                entry.setType(jsonObject.getString("type"));
                entry.setTitle(jsonObject.getString("title"));
                entry.setSubject(jsonObject.getString("subject"));
                entry.setDescription(jsonObject.getString("description"));
                entry.setTType(jsonObject.getString("t_type"));
                entry.setAmount(jsonObject.getString("amount"));
                entry.setDate(jsonObject.getString("date"));
                entry.setStatus(jsonObject.getString("status"));
                transactions.add(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        // The error path in loadMorePage also calls this, so each extra-page request ends with
        // setLoaded whether it succeeds or fails.
        adapter.setLoaded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        // Returns true for every item, so each menu event counts as handled here; only Up has an
        // action.
        return true;
    }
}
