/*
 * Lists four Starline game types of one game, with ids 20 to 23, and opens
 * GameStarlineNormal_golden for the type whose button is tapped. onCreate reads the game fields
 * from the launching intent and falls back to the title "Starline". If the device is online, it
 * posts a call that builds the fixed list for GameTypeAdapter. Every button intent carries the
 * game's id, title, market and times, and sends the open time twice, as gameTime and as gameOpen.
 * Back and up return to StarlineGame_golden, passing the market and title as type_key and
 * type_name.
 */
package com.dorritro.golden_lib.codapkga11_golden;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga10_golden.GameStarlineNormal_golden;
import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;

import adapter.GameTypeAdapter;
import adapter.GameTypeItem;

import api.ApiClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import util.NetworkUtil;

import com.dorritro.golden_lib.R;

public class GameType2_golden extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Replaced by a new list on every loadTypes call; the constructor's empty list lasts only
     * until the first load.
     */
    List gameTypes;
    boolean isOnline;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    TextView offlineView;

    /**
     * These stay empty until onCreate reads the intent. After that, gameId, gameMarket and
     * gameClose may be null, while the title and open time keep a non-null value.
     */
    String gameId = "";
    String gameTitle = "";
    String gameMarket = "";
    String gameOpen = "";
    String gameClose = "";

    GameTypeAdapter adapter;
    String userId;

    ImageButton singleDigitsButton;
    ImageButton singlePanaButton;
    ImageButton doublePanaButton;
    ImageButton triplePanaButton;

    public GameType2_golden() {
        gameTypes = new ArrayList<>();
    }

    /**
     * Must run after the four buttons are found in onCreate; all of them share this activity's
     * onClick.
     */
    private void setupButtons() {
        singleDigitsButton.setOnClickListener(this);
        singlePanaButton.setOnClickListener(this);
        doublePanaButton.setOnClickListener(this);
        triplePanaButton.setOnClickListener(this);
    }

    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens only on submit. The null check covers a submit that comes
                // before the posted load, or one made offline, when no adapter exists yet.
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void loadTypes() {
        // Disabling pull-to-refresh means the list is built once after a successful load, while a
        // screen opened offline keeps the gesture until it loads. Ids 20 to 23 are the same ids
        // the buttons send in onClick, so the two must change together.
        swipeRefresh.setEnabled(false);
        gameTypes = new ArrayList<>();
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "20", "Single Digits", R.drawable.single_digits_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "21", "Single Pana", R.drawable.single_pana_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "22", "Double Pana", R.drawable.double_pana_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "23", "Triple Pana", R.drawable.triple_pana_icon));

        // The new adapter replaces any earlier one. Clearing the refresh state ends the spinner
        // that the posted start-up run turned on.
        adapter = new GameTypeAdapter(this, recyclerView, gameTypes);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Parses a 24-hour "HH:mm:ss" time and prints it as 12-hour time with an upper-cased am/pm
     * marker; "09:05:00" gives "09:05 AM" in an English locale. Unparseable text, such as the
     * empty default, is printed as a stack trace and gives null.
     */
    public String formatTimeAmPm(String time) {
        DateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        String formattedTime = null;
        try {
            formattedTime = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime != null ? formattedTime.toUpperCase() : null;
    }

    @Override
    public void onBackPressed() {
        // Reopens the Starline screen with the market as type_key and the title as type_name,
        // without the default back handling. type_key is null when the launching intent had extras
        // but no gameMarket.
        startActivity(new Intent(getBaseContext(), StarlineGame_golden.class).putExtra("type_key", gameMarket).putExtra("type_name", gameTitle));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view id that no branch matches, and then nothing is started.
        Intent intent = null;
        if (v.getId() == R.id.singleDigitsButton) {
            intent = new Intent(GameType2_golden.this, GameStarlineNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", gameMarket);
            // The open time goes out as both gameTime and gameOpen. The icon goes out as a String
            // made from the drawable id, which the receiver has to parse back.
            intent.putExtra("gameTime", gameOpen);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "20");
            intent.putExtra("typeTitle", "Single Digits");
            intent.putExtra("typeIcon", "" + R.drawable.single_digits_type_icon);
        } else if (v.getId() == R.id.singlePanaButton) {
            intent = new Intent(GameType2_golden.this, GameStarlineNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", gameMarket);
            intent.putExtra("gameTime", gameOpen);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "21");
            intent.putExtra("typeTitle", "Single Pana");
            intent.putExtra("typeIcon", "" + R.drawable.single_pana_type_icon);
        } else if (v.getId() == R.id.doublePanaButton) {
            intent = new Intent(GameType2_golden.this, GameStarlineNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", gameMarket);
            intent.putExtra("gameTime", gameOpen);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "22");
            intent.putExtra("typeTitle", "Double Pana");
            intent.putExtra("typeIcon", "" + R.drawable.double_pana_type_icon);
        } else if (v.getId() == R.id.triplePanaButton) {
            intent = new Intent(GameType2_golden.this, GameStarlineNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", gameMarket);
            intent.putExtra("gameTime", gameOpen);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "23");
            intent.putExtra("typeTitle", "Triple Pana");
            intent.putExtra("typeIcon", "" + R.drawable.triple_pana_type_icon);
        }

        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(getApplicationContext());
        setContentView(R.layout.game_type2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getStringExtra returns null for a missing key, so these empty defaults hold only when
        // there are no extras at all; title and open time keep theirs when their key is missing.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getExtras().getString("gameTitle", gameTitle);
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getExtras().getString("gameOpen", gameOpen);
            gameClose = getIntent().getStringExtra("gameClose");
        }

        // The fallback title applies when no title was passed, because gameTitle then keeps its
        // empty default.
        if (gameTitle.isEmpty()) {
            gameTitle = "Starline";
        }

        formatTimeAmPm(gameOpen);

        TextView viewGameTitle = findViewById(R.id.titleText);
        // gameTitle is never null here, because it was read with a default and then given the
        // fallback above.
        viewGameTitle.setText("" + gameTitle);
        viewGameTitle.setSelected(true);

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Reads the stored user id from "teraSession" under "uId", with an empty string when none
        // is stored.
        userId = sharedPreferences.getString("uId", "");

        offlineView = findViewById(R.id.offlineText);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 gives a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // Each pull rechecks connectivity. Offline, it shows the offline text and stops the
        // spinner; online, it rebuilds the list through refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isOnline = NetworkUtil.isConnected(getBaseContext());
                if (!isOnline) {
                    offlineView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    offlineView.setVisibility(View.GONE);
                    refresh(GameType2_golden.this);
                }
            }
        });

        isOnline = NetworkUtil.isConnected(getBaseContext());

        // When the device is offline at start, the list gets no adapter until a later pull
        // succeeds.
        if (!isOnline) {
            offlineView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            offlineView.setVisibility(View.GONE);
            // Posting defers the first load until after onCreate, so setRefreshing(true) can show
            // the spinner before loadTypes clears it.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    refresh(GameType2_golden.this);
                }
            });
        }

        singleDigitsButton = findViewById(R.id.singleDigitsButton);
        singlePanaButton = findViewById(R.id.singlePanaButton);
        doublePanaButton = findViewById(R.id.doublePanaButton);
        triplePanaButton = findViewById(R.id.triplePanaButton);
        setupButtons();
    }

    /**
     * Static forwarder to loadTypes, used by both the refresh listener and the posted start-up
     * run.
     */
    static void refresh(GameType2_golden activity) {
        activity.loadTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.searchItem);
        // Unlike GameType1_golden, this screen shows the search item, so a submitted query reaches
        // the adapter's filter through setupSearch.
        item.setVisible(true);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("");
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        setupSearch(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate goes to the same Starline screen as onBackPressed, with
        // the same extras, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), StarlineGame_golden.class).putExtra("type_key", gameMarket).putExtra("type_name", gameTitle));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
