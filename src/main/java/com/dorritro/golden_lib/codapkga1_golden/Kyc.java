/*
 * Edits one payout method, chosen by the extra type. Bank needs holder, account and IFSC. Paytm
 * and Google Pay each take one number, and any other value, including a missing extra, is treated
 * as PhonePe and sent as pnpe. The form is prefilled from the matching teraSession key: bank text
 * is split back into its three fields by the labels that save() writes. On save, the details are
 * posted with kind kyc to api/customer.php, and only when the server answers with error false are
 * they written back to that session key before leaving. Leaving always goes through goBack, which
 * starts the screen named by the extra from when that names a class, then finishes.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden_lib.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import api.ApiClient;
import queue.RequestQueues;
import network.JsonResponseParser;

/**
 * Payout details of one method (extra "type": bank, paytm, gpay or pnpe), saved to the server and to the session
 * key that the withdraw screen reads. Back returns to the screen named by the extra "from".
 */
public class Kyc extends AppCompatActivity {

    /**
     * Labels that both join and split the bank text, so the number and IFSC labels carry a leading
     * space to separate them from the value before.
     */
    private static final String BANK_HOLDER = "Account Holder : ", BANK_NUMBER = " Account Number : ",
            BANK_IFSC = " Ifsc Code : ";

    String type, sessionKey;
    EditText holderInput, accountInput, ifscInput, numberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.kyc_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // String.valueOf turns a missing extra into the text "null", which the switch sends to the
        // PhonePe default.
        type = String.valueOf(getIntent().getStringExtra("type"));
        holderInput = findViewById(R.id.holderInput);
        accountInput = findViewById(R.id.accountInput);
        ifscInput = findViewById(R.id.ifscInput);
        numberInput = findViewById(R.id.numberInput);

        String title;
        switch (type) {
            case "bank": title = "Bank Details"; sessionKey = "uBank"; break;
            case "paytm": title = "Paytm Number"; sessionKey = "uPaytm"; break;
            case "gpay": title = "Google Pay Number"; sessionKey = "uGooglePe"; break;
            // type is rewritten so that the method sent to the server is pnpe whatever unknown
            // value arrived.
            default: title = "PhonePe Number"; sessionKey = "uPhonepe"; type = "pnpe";
        }
        getSupportActionBar().setTitle(title);
        String saved = getSharedPreferences("teraSession", MODE_PRIVATE).getString(sessionKey, "");
        if (type.equals("bank")) {
            numberInput.setVisibility(View.GONE);
            int number = saved.indexOf(BANK_NUMBER), ifsc = saved.indexOf(BANK_IFSC);
            // Fields are filled only when both labels are found after the holder label, in order;
            // any other saved text leaves them empty. For example, "Account Holder : A Account
            // Number : 42 Ifsc Code : B1" gives holder A, account 42 and IFSC B1.
            if (saved.startsWith(BANK_HOLDER) && number > 0 && ifsc > number) {
                holderInput.setText(saved.substring(BANK_HOLDER.length(), number));
                accountInput.setText(saved.substring(number + BANK_NUMBER.length(), ifsc));
                ifscInput.setText(saved.substring(ifsc + BANK_IFSC.length()));
            }
        } else {
            findViewById(R.id.bankLayout).setVisibility(View.GONE);
            numberInput.setHint(title);
            // A stored text of null, in any case, is shown as an empty field.
            numberInput.setText(saved.equalsIgnoreCase("null") ? "" : saved);
        }
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String details;
        if (type.equals("bank")) {
            String holder = holderInput.getText().toString().trim(), account = accountInput.getText().toString().trim(),
                    ifsc = ifscInput.getText().toString().trim();
            // All three bank fields are required; one blank one stops the save with a hint.
            if (holder.isEmpty() || account.isEmpty() || ifsc.isEmpty()) {
                Toast.makeText(this, "Enter account holder, account number and IFSC code", Toast.LENGTH_SHORT).show();
                return;
            }
            // the form that the withdraw screen cuts by its labels
            details = BANK_HOLDER + holder + BANK_NUMBER + account + BANK_IFSC + ifsc;
        } else {
            details = numberInput.getText().toString().trim();
            if (details.isEmpty()) {
                // The action bar title doubles as the field's name in the hint, for example "Enter
                // Paytm Number".
                Toast.makeText(this, "Enter " + getSupportActionBar().getTitle(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // With no session, an empty id is sent as it is.
        final String userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");
        // A final copy so the listener and getParams can use the same text that was validated.
        final String saved = details;
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.base_url) + "api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject reply = new JsonResponseParser(response).getJson();
                        Toast.makeText(Kyc.this, reply.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (reply.optString("error").equals("false")) {
                            // The session key is updated only after the server accepts it, so the
                            // withdraw screen never reads rejected details.
                            getSharedPreferences("teraSession", MODE_PRIVATE).edit().putString(sessionKey, saved).apply();
                            goBack();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Kyc.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiClient.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "kyc");
                params.put("id", userId);
                params.put("method", type);
                params.put("details", saved);
                return params;
            }
        };
        RequestQueues.get(this).add(request);
    }

    private void goBack() {
        try {
            // from must be a fully qualified class name. A missing extra becomes "null", which
            // fails to load, and then only finish runs.
            startActivity(new Intent(this, Class.forName(String.valueOf(getIntent().getStringExtra("from")))));
        } catch (ClassNotFoundException e) {
            // no screen named: back to the one below
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        // Every menu item counts as handled, though only Up acts.
        return true;
    }
}
