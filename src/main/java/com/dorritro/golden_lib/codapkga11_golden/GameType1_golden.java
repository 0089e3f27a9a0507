/*
 * Shows the game types of one game as a single-column list and as a set of image buttons, and
 * opens the entry screen for the type the user taps. onCreate reads the game's id, title, market
 * and open and close times from the launching intent. If the device is online, it posts a call
 * that builds twelve fixed GameTypeItem entries and hands them to GameTypeAdapter; this screen
 * fetches nothing. Each button copies the game fields, a type id, a type title and an icon id into
 * an intent for GameNormal_golden or GameHFSangam_golden. Back and the toolbar up arrow both start
 * DataHome_golden.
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

import com.dorritro.golden_lib.codapkga10_golden.GameHFSangam_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameNormal_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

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

public class GameType1_golden extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Raw list of GameTypeItem entries. loadTypes replaces it with a new list on every call, so
     * the empty list made in the constructor is only what the field holds before the first load.
     */
    List gameTypes;
    boolean isOnline;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    TextView offlineView;

    /**
     * These stay empty until onCreate reads the intent, and may be null after that (see there).
     * loadTypes copies them into every item and onClick copies them into every intent, so both
     * must run only after onCreate has set them.
     */
    String gameId = "";
    String gameTitle = "";
    String gameMarket = "";
    String gameOpen = "";
    String gameClose = "";

    GameTypeAdapter adapter;
    String userId;

    ImageButton singleDigitsButton;
    ImageButton hiddenButton;
    ImageButton jodiDigitsButton;
    ImageButton singlePanaButton;
    ImageButton doublePanaButton;
    ImageButton triplePanaButton;
    ImageButton halfSangamButton;
    ImageButton fullSangamButton;

    public GameType1_golden() {
        gameTypes = new ArrayList<>();
    }

    /**
     * Must run after the findViewById calls in onCreate, or each setOnClickListener here hits a
     * null field. The hidden button gets the listener but is then set to GONE, so its onClick
     * branch fires only if the button is made visible again.
     */
    private void setupButtons() {
        singleDigitsButton.setOnClickListener(this);
        hiddenButton.setOnClickListener(this);
        jodiDigitsButton.setOnClickListener(this);
        singlePanaButton.setOnClickListener(this);
        doublePanaButton.setOnClickListener(this);
        triplePanaButton.setOnClickListener(this);
        halfSangamButton.setOnClickListener(this);
        fullSangamButton.setOnClickListener(this);
        hiddenButton.setVisibility(View.GONE);
    }

    private void setupSearch(SearchView searchView) {
        // The filter runs only when a query is submitted; typing alone changes nothing. The null
        // check covers a submit that comes before the posted load has built the adapter, or one
        // made while offline, when no adapter is ever built.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default submit handling in place after
                // the filter has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void loadTypes() {
        // Disabling the SwipeRefreshLayout stops the pull gesture from reaching onRefresh again,
        // so the list is built once per activity instance after the first successful load.
        swipeRefresh.setEnabled(false);
        gameTypes = new ArrayList<>();
        // The order here is the display order, and the type ids are not sorted (3, 2, 4, 5, 8, ...
        // 25, 26, 17, 18). The ids for Single Digits, Jodi Digits, the three Pana types and both
        // Sangam types match the ids the buttons send in onClick, so a change on one side must be
        // made on the other.
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "3", "Single Digits", R.drawable.single_digits_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "2", "Odd Even", R.drawable.odd_even_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "4", "Jodi Digits", R.drawable.jodi_digits_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "5", "Red Bracket", R.drawable.red_bracket_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "8", "Single Pana", R.drawable.single_pana_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "9", "Double Pana", R.drawable.double_pana_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "10", "Triple Pana", R.drawable.triple_pana_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "11", "SP, DP, TP", R.drawable.sp_dp_tp_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "25", "SP Motor", R.drawable.sp_motor_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "26", "DP Motor", R.drawable.dp_motor_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "17", "Half Sangam", R.drawable.half_sangam_icon));
        gameTypes.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "18", "Full Sangam", R.drawable.full_sangam_icon));

        // A new adapter replaces any earlier one, and setupSearch filters through whichever
        // adapter is current. Clearing the refresh state ends the spinner that the posted start-up
        // run turned on.
        adapter = new GameTypeAdapter(this, recyclerView, gameTypes);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Parses a 24-hour "HH:mm:ss" time and prints it as 12-hour "hh:mm" with no am/pm marker, so
     * "15:30:00" becomes "03:30". Text that does not match, such as "15:30" or the empty default,
     * raises a ParseException that is printed, and the method returns null. Both formats use the
     * default locale and time zone.
     */
    public String formatTime(String time) {
        DateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm");
        String formattedTime = null;
        try {
            formattedTime = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime != null ? formattedTime.toUpperCase() : null;
    }

    /**
     * Parses the same way as formatTime but adds the am/pm marker, so "15:30:00" gives "03:30 PM"
     * in an English locale. toUpperCase turns a lower-case marker into upper case. Unparseable
     * input returns null.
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
        // Opens DataHome_golden with the reverse transition and does not call super, so the
        // default back handling does not run here.
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view id that no branch below matches, and the check at the end then
        // starts nothing.
        Intent intent = null;
        if (v.getId() == R.id.singleDigitsButton) {
            intent = new Intent(GameType1_golden.this, GameNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "3");
            intent.putExtra("typeTitle", "Single Digits");
            // The icon is sent as a String made from the drawable id int, so the receiving screen
            // has to parse it back to an int. This screen does not send gameMarket.
            intent.putExtra("typeIcon", "" + R.drawable.single_digits_type_icon);
        } else if (v.getId() == R.id.hiddenButton) {
            // The hidden button opens Single Digits as well
            intent = new Intent(GameType1_golden.this, GameNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "3");
            intent.putExtra("typeTitle", "Single Digits");
            intent.putExtra("typeIcon", "" + R.drawable.single_digits_type_icon);
        } else if (v.getId() == R.id.jodiDigitsButton) {
            intent = new Intent(GameType1_golden.this, GameNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "4");
            intent.putExtra("typeTitle", "Jodi Digits");
            intent.putExtra("typeIcon", "" + R.drawable.jodi_digits_type_icon);
        } else if (v.getId() == R.id.singlePanaButton) {
            intent = new Intent(GameType1_golden.this, GameNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "8");
            intent.putExtra("typeTitle", "Single Pana");
            intent.putExtra("typeIcon", "" + R.drawable.single_pana_type_icon);
        } else if (v.getId() == R.id.doublePanaButton) {
            intent = new Intent(GameType1_golden.this, GameNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "9");
            intent.putExtra("typeTitle", "Double Pana");
            intent.putExtra("typeIcon", "" + R.drawable.double_pana_type_icon);
        } else if (v.getId() == R.id.triplePanaButton) {
            intent = new Intent(GameType1_golden.this, GameNormal_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", "10");
            intent.putExtra("typeTitle", "Triple Pana");
            intent.putExtra("typeIcon", "" + R.drawable.triple_pana_type_icon);
        } else if (v.getId() == R.id.halfSangamButton || v.getId() == R.id.fullSangamButton) {
            // One branch serves both Sangam buttons. Each ternary picks the half value when the
            // half button was tapped and the full value otherwise; the full button, for example,
            // gives "18", "Full Sangam" and the full icon. Both buttons open GameHFSangam_golden,
            // not GameNormal_golden.
            String typeId = v.getId() == R.id.halfSangamButton ? "17" : "18";
            String typeTitle = v.getId() == R.id.halfSangamButton ? "Half Sangam" : "Full Sangam";
            int typeIcon = v.getId() == R.id.halfSangamButton ? R.drawable.half_sangam_type_icon : R.drawable.full_sangam_type_icon;

            intent = new Intent(GameType1_golden.this, GameHFSangam_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            intent.putExtra("typeId", typeId);
            intent.putExtra("typeTitle", typeTitle);
            intent.putExtra("typeIcon", "" + typeIcon);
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
        setContentView(R.layout.game_type1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns non-null here only because the toolbar was just set as the
        // action bar. onOptionsItemSelected handles the up arrow enabled here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getStringExtra returns null for a missing key. So the empty-string defaults hold only
        // when the intent has no extras at all, or for the two times when their key is missing.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getExtras().getString("gameOpen", gameOpen);
            gameClose = getIntent().getExtras().getString("gameClose", gameClose);
        }

        formatTime(gameOpen);
        formatTimeAmPm(gameClose);

        TextView viewGameTitle = findViewById(R.id.titleText);
        // Concatenating with "" turns a null title into the text "null". This happens when the
        // intent has extras but no gameTitle key.
        viewGameTitle.setText("" + gameTitle);
        viewGameTitle.setSelected(true);

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // userId is read from the "teraSession" preferences under "uId", and is empty when no user
        // is stored.
        userId = sharedPreferences.getString("uId", "");

        offlineView = findViewById(R.id.offlineText);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // Each pull rechecks connectivity. Offline, it shows the offline text and stops the
        // spinner at once; online, it rebuilds the list. loadTypes disables the layout, so this
        // fires only until the first load succeeds, which lets a screen opened offline retry
        // later.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isOnline = NetworkUtil.isConnected(getBaseContext());
                if (!isOnline) {
                    offlineView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    offlineView.setVisibility(View.GONE);
                    refresh(GameType1_golden.this);
                }
            }
        });

        isOnline = NetworkUtil.isConnected(getBaseContext());

        // When the device is offline at start, no adapter is set, so the list stays empty until a
        // later pull succeeds.
        if (!isOnline) {
            offlineView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            offlineView.setVisibility(View.GONE);
            // Posting defers the first load until onCreate has returned and the view is attached,
            // so setRefreshing(true) can show the spinner. loadTypes clears the spinner again in
            // the same run.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    refresh(GameType1_golden.this);
                }
            });
        }

        singleDigitsButton = findViewById(R.id.singleDigitsButton);
        hiddenButton = findViewById(R.id.hiddenButton);
        jodiDigitsButton = findViewById(R.id.jodiDigitsButton);
        singlePanaButton = findViewById(R.id.singlePanaButton);
        doublePanaButton = findViewById(R.id.doublePanaButton);
        triplePanaButton = findViewById(R.id.triplePanaButton);
        halfSangamButton = findViewById(R.id.halfSangamButton);
        fullSangamButton = findViewById(R.id.fullSangamButton);
        setupButtons();
    }

    /**
     * Static entry point shared by the refresh listener and the posted start-up run; it only
     * forwards to loadTypes on the given instance.
     */
    static void refresh(GameType1_golden activity) {
        activity.loadTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is inflated and wired to this activity's searchable info, but it is
        // hidden on this screen, so its filter is reachable only if the item is shown.
        // setIconified(false) opens the field expanded, and clearFocus keeps it from taking focus.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.searchItem);
        item.setVisible(false);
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
        // The home id belongs to the up arrow enabled in onCreate. It opens DataHome_golden the
        // same way onBackPressed does, and the item is still passed on to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
