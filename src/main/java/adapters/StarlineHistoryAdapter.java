/*
 * Inflates slot_row for each BidHistoryItem and shows its fromTime and result. The context does
 * two jobs: it inflates the rows, and its class decides whether rows open the starline
 * game-history screen. context, slots and Holder are package-visible so RouletteHistoryAdapter can
 * replace the binding while using the same data.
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
import com.dorritro.golden_lib.codapkga1_golden.BidHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;

import java.util.List;

/**
 * Starline slots of a market: their time and declared result. In the bid lists a tap opens the
 * user's bid history of that slot's market.
 */
public class StarlineHistoryAdapter extends RecyclerView.Adapter<StarlineHistoryAdapter.Holder> {

    /**
     * Package-private rather than private so the roulette subclass can read the host context and
     * the list.
     */
    final Context context;
    final List<BidHistoryItem> slots;

    public StarlineHistoryAdapter(Context context, RecyclerView recyclerView, List<BidHistoryItem> slots) {
        this.context = context;
        this.slots = slots;
    }

    /**
     * Static and not private, so the subclass's onBindViewHolder can use the same view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView time, result;

        Holder(View row) {
            super(row);
            time = row.findViewById(R.id.slotTime);
            result = row.findViewById(R.id.slotResult);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.slot_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BidHistoryItem slot = slots.get(position);
        // For slots built with the four-argument BidHistoryItem constructor, fromTime holds the
        // slot's time and name holds the type name.
        holder.time.setText(slot.fromTime);
        holder.result.setText(slot.result);
        // Rows open history only when the host is the starline bid-history screen; in any other
        // host the list is display only.
        if (!(context instanceof BidHistory2_golden)) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameHistory2_golden.class);
                // The extras pass the slot id, a title built from the slot time such as "11:00 AM
                // Bid History", and the market key and title taken from the item's market and name
                // fields.
                intent.putExtra("gameId", slot.id);
                intent.putExtra("gameTitle", slot.fromTime + " Bid History");
                intent.putExtra("gameMarketKey", slot.market);
                intent.putExtra("gameMarketTitle", slot.name);
                intent.putExtra("from", BidHistory2_golden.class.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }
}
