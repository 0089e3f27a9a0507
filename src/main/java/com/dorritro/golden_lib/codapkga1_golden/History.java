/*
 * Offers a card for each enabled game family, and each card opens that family's bid-history
 * screen. onCreate reads the same four "orgDetails" flags and shows a card only when its flag is
 * "1". Each card starts its history activity with an empty gameId, a title and a fixed "from"
 * string; the starline card also passes a market key and title. Up and back both open
 * DataHome_golden with the back animations.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import com.dorritro.golden_lib.R;

public class History extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api.ApiClient.init(getApplicationContext());
        setContentView(R.layout.activity_history);

        CardView standardC = findViewById(R.id.standard_history_card);
        CardView starlineC = findViewById(R.id.starline_history_card);
        CardView galiC = findViewById(R.id.gali_history_card);
        CardView rouletteC = findViewById(R.id.roulette_history_card);
        SharedPreferences prefs = getSharedPreferences("orgDetails", MODE_PRIVATE);

        // The "0" defaults mean a missing flag hides its card.
        String mtk = prefs.getString("mtkgame", "0");
        String str = prefs.getString("strgame", "0");
        String gd = prefs.getString("gdgame", "0");
        String rou = prefs.getString("rougame", "0");

// set visibility
        standardC.setVisibility(mtk.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        starlineC.setVisibility(str.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        galiC.setVisibility(gd.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        rouletteC.setVisibility(rou.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        // Each card opens its own history activity: standard opens GameHistory1_golden, starline
        // 2, roulette 3 and gali 4, so the class numbers do not follow the card order.
        standardC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(History.this, GameHistory1_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Standard Bid History");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1.History");
                startActivity(intent);
                overridePendingTransition(R.anim.open_transition, R.anim.open_transition);
            }
        });
        starlineC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starline is the only card that sends gameMarketKey "1" and gameMarketTitle. The
                // other targets receive just gameId, gameTitle and from.
                Intent intent = new Intent(History.this, GameHistory2_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Starline Bid History");
                intent.putExtra("gameMarketKey", "1");
                intent.putExtra("gameMarketTitle", "Starline Games");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1.History");
                startActivity(intent);
                overridePendingTransition(R.anim.open_transition, R.anim.open_transition);
            }
        });
        galiC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(History.this,GameHistory4_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle","GaliDesawar Bid History");
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1.History");
                startActivity(intent);
                overridePendingTransition(R.anim.open_transition, R.anim.open_transition);
            }
        });
        rouletteC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(History.this,GameHistory3_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle","Roulette Bid History");
                intent.putExtra("from","com.dorritro.golden_lib.codapkga1.History");
                startActivity(intent);
                overridePendingTransition(R.anim.open_transition, R.anim.open_transition);
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens DataHome_golden, then still forwards the item to super.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back starts DataHome_golden without calling super, so the default back behaviour is not
        // run.
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }
}
