/*
 * Shows a web page in a WebView, titled from the launching intent, and sends both the system Back
 * key and the action-bar Up arrow through back(), which reopens the screen whose full class name
 * came in the "from" extra.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.R;

/**
 * A result chart: the page at the "url" extra under the "title" extra. Back and Up open the screen
 * named by "from".
 */
public class GChart_golden extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_chart_golden);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView chart = findViewById(R.id.chartView);
        chart.loadUrl(getIntent().getStringExtra("url"));
    }

    private void back() {
        try {
            // On success this screen stays in the back stack under the one it starts; only an
            // unknown class name finishes it.
            startActivity(new Intent(this, Class.forName(getIntent().getStringExtra("from"))));
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
        }
        return super.onOptionsItemSelected(item);
    }
}
