/*
 * Shows each market's name in a market_cell and starts the game-history screen when the cell is
 * tapped. The intent carries the market id and a title made by appending " Bid History" to the
 * name. It also carries, under "from", the class name of the bid-history screen as text.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.BidHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;

import java.util.List;

/**
 * Grid of the main markets; a tap opens the bid history of that market.
 */
public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.Holder> {

    private final Context context;
    private final List<BidHistoryItem> markets;

    public BidHistoryAdapter(Context context, RecyclerView recyclerView, List<BidHistoryItem> markets) {
        this.context = context;
        this.markets = markets;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View cell) {
            super(cell);
            name = cell.findViewById(R.id.marketName);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.market_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The lambda captures this row's market, and each bind installs a new one, so a recycled
        // cell opens the market it shows now. A market named "Morning" opens with the title
        // "Morning Bid History".
        BidHistoryItem market = markets.get(position);
        holder.name.setText(market.name);
        // The context must be an Activity. The platform rejects startActivity from a non-Activity
        // context unless FLAG_ACTIVITY_NEW_TASK is set, and this intent does not set it.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, GameHistory1_golden.class)
                .putExtra("gameId", market.id)
                .putExtra("gameTitle", market.name + " Bid History")
                .putExtra("from", BidHistory1_golden.class.getName())));
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }
}
