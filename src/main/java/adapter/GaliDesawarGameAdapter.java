/*
 * Binds each BidHistoryItem to a game_row row and turns a tap into an Intent for the market's
 * game-type screen. Only an item's id, name, fromTime and result are read. The list is used by
 * reference, so the caller must refresh the adapter after changing it.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BidHistoryItem;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType3_golden;

import java.util.List;

/**
 * Rows of gali desawar markets: name, open time, jodi. A tap opens the market's game-type picker.
 */
public class GaliDesawarGameAdapter extends RecyclerView.Adapter<GaliDesawarGameAdapter.Holder> {

    private final Activity activity;
    private final List<BidHistoryItem> markets;

    public GaliDesawarGameAdapter(Activity activity, RecyclerView recyclerView, List<BidHistoryItem> markets) {
        this.activity = activity;
        this.markets = markets;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, time, jodi;

        Holder(View row) {
            super(row);
            name = row.findViewById(R.id.gameName);
            time = row.findViewById(R.id.gameTimes);
            jodi = row.findViewById(R.id.gameResult);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.game_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // final lets the click handler capture this row's market; a new handler is installed on
        // each bind, so a recycled row opens the market it shows now.
        final BidHistoryItem market = markets.get(position);
        holder.name.setText(market.name);
        holder.time.setText(market.fromTime);
        // result is the jodi text, shown as received; an empty string leaves the column blank.
        holder.jodi.setText(market.result);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The started screen reads these exact keys. gameMarket is sent empty, and
                // gameOpen and gameClose both carry the market's fromTime: a market with fromTime
                // "10:00 AM" sends that text under both keys.
                Intent intent = new Intent(activity, GameType3_golden.class);
                intent.putExtra("gameId", market.id);
                intent.putExtra("gameTitle", market.name);
                intent.putExtra("gameMarket", "");
                intent.putExtra("gameOpen", market.fromTime);
                intent.putExtra("gameClose", market.fromTime);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }
}
