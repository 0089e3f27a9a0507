/*
 * Shows a fixed layout after initialising the API client with the application context. Up and back
 * both open DataHome_golden with the back animations.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import com.dorritro.golden_lib.R;

public class PSuccess_golden extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api.ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_psuccess);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Because super is not called, back always opens DataHome_golden instead of taking the
        // default route.
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }
}
