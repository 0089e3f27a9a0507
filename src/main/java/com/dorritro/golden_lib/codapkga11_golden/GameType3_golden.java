/*
 * Shows a one-column list of three fixed bet types for the game named in the launching intent,
 * with a search box that filters the rows. onCreate reads the game extras and puts the formatted
 * open time in the title. It also wires pull-to-refresh and, when a connection is reported, posts
 * a first loadItems call; offline, only the empty view is shown. loadItems builds the rows from
 * the stored game fields without any network request, and setupSearch hands submitted queries to
 * the adapter that loadItems created. Back and the Up button both start GaliDesawarGame_golden
 * instead of finishing.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden;

import adapter.GameTypeAdapter;
import adapter.GameTypeItem;

import api.ApiClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dorritro.golden_lib.R;

import util.NetworkUtil;

public class GameType3_golden extends AppCompatActivity {

    /**
     * Game extras that loadItems copies into every row; they keep their empty defaults when the
     * intent carries no extras.
     */
    String gameId = "", userId;
    String gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
    /**
     * Replaced with a new list on each load and handed to a freshly built adapter.
     */
    List items = new ArrayList<>();
    RecyclerView recyclerView;
    GameTypeAdapter adapter;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    /**
     * Result of the latest connectivity check, written both in onCreate and on each
     * pull-to-refresh.
     */
    boolean connected;

    /**
     * Swipe is disabled before anything else, so after the first load the pull gesture can no
     * longer reach onRefresh and the rows are not rebuilt again.
     */
    private void loadItems() {
        refreshLayout.setEnabled(false);
        items = new ArrayList<>();

        // The third-to-last field is the bet type id that GameTypeAdapter receives for each row.
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "27", "Left Digit", R.drawable.left_digit_color));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "28", "Right Digit", R.drawable.right_digit_color));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "29", "Jodi", R.drawable.jodi_color));

        // A new adapter is built each time rather than updating the old one, so any search filter
        // applied earlier is dropped.
        adapter = new GameTypeAdapter(this, recyclerView, items);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshing(false);
    }

    //search method
    private void setupSearch(SearchView searchView) {
        // Filtering happens only on submit; typing alone changes nothing because onQueryTextChange
        // does no work.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The adapter is null until the first load, so a search made before it is ignored.
                // Returning false lets the SearchView also carry out its default submit action.
                if (adapter != null) adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Converts a 24-hour time to 12-hour form with an upper-case marker; for example, 18:30:00
     * becomes 06:30 PM. Text that does not parse, such as an empty string, gives an empty result
     * instead of an exception.
     */
    public String formatTime(String time) {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        DateFormat f = new SimpleDateFormat("hh:mm a");
        String timeString = null;
        try {
            Date todayDate = df.parse(time);
            timeString = f.format(todayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (timeString == null) {
            return "";
        }
        return timeString.toUpperCase();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getBaseContext(), GaliDesawarGame_golden.class);
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiClient.init(getApplicationContext());
        setContentView(R.layout.game_type3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            // Read with a default so gameOpen stays non-null when the key is absent. The other
            // extras use getStringExtra, which returns null for a missing key.
            gameOpen = getIntent().getExtras().getString("gameOpen", gameOpen);
            gameClose = getIntent().getStringExtra("gameClose");
        }

        // With an empty or unparsable open time, the title ends in a bare comma.
        String time = ", " + formatTime(gameOpen);

        TextView titleTxt = (TextView) findViewById(R.id.titleText);
        titleTxt.setText(gameTitle + time);
        titleTxt.setSelected(true);

        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = prefs.getString("uId", "");

        emptyView = (TextView) findViewById(R.id.emptyView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner stops and the empty view appears; online, the empty view is
                // hidden and the rows are rebuilt.
                connected = NetworkUtil.isConnected(getBaseContext());
                if (!connected) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadItems();
                }
            }
        });

        connected = NetworkUtil.isConnected(getBaseContext());

        if (!connected) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Posted so the spinner is switched on after the view has been laid out; setting it
            // directly in onCreate may not show it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadItems();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.searchItem);
        myActionMenuItem.setVisible(true);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint("");
        // The view is expanded but left without focus, so the search field shows without bringing
        // up the keyboard.
        searchView.setFocusable(false);
        searchView.setIconified(false); // Open SearchView
        searchView.clearFocus();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        setupSearch(searchView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; every item, including Up, still falls through to
        // super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(getBaseContext(), GaliDesawarGame_golden.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
