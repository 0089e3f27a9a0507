/*
 * Shows a profile menu of four payment-detail cards, each opening the Kyc screen with its own type
 * extra and this class's name as from. onCreate first reads the stored session fields, then
 * attaches the card listeners. The back key and the toolbar home button both finish this screen
 * and return to Profile_golden with a slide transition.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import api.ApiClient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dorritro.golden_lib.codapkga1_golden.Kyc;

import com.dorritro.golden_lib.R;

public class MProfile_golden extends AppCompatActivity {

    /**
     * Filled from shared preferences in onCreate. Each field is an empty string when its key is
     * absent.
     */
    String userId, fullName, userName, mobile, email;

    /**
     * Finishes before starting Profile_golden, so this screen leaves the back stack. super is not
     * called.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent back = new Intent(getBaseContext(), Profile_golden.class);
        startActivity(back);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised on creation like the other screens, although this screen sends no request of
        // its own.
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.m_profile_layout);
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        fullName = preferences.getString("uFullName", "");
        userName = preferences.getString("uUserName", "");
        mobile = preferences.getString("uMobile", "");
        email = preferences.getString("uEmail", "");

        // The four cards differ only in the type extra: bank, paytm, gpay and pnpe. Each uses the
        // same from value and fade transition.
        CardView bankCard = findViewById(R.id.cardBank);
        bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MProfile_golden.this, Kyc.class);
                // from carries this class's full name as plain text.
                mIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                mIntent.putExtra("type", "bank");
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            }
        });

        CardView paytmCard = findViewById(R.id.cardPaytm);
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MProfile_golden.this, Kyc.class);
                mIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                mIntent.putExtra("type", "paytm");
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            }
        });

        CardView gpayCard = findViewById(R.id.cardGpay);
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MProfile_golden.this, Kyc.class);
                mIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                mIntent.putExtra("type", "gpay");
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            }
        });

        // The phone card sends pnpe as its type, the value the destination screen receives.
        CardView phonePeCard = findViewById(R.id.cardPnpe);
        phonePeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MProfile_golden.this, Kyc.class);
                mIntent.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.MProfile_golden");
                mIntent.putExtra("type", "pnpe");
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            }
        });
    }

    /**
     * Only the toolbar home arrow is handled, and it mirrors onBackPressed. The superclass result
     * is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            Intent back = new Intent(getBaseContext(), Profile_golden.class);
            startActivity(back);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
