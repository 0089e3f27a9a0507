/*
 * Reuses StarlineHistoryAdapter's list, holder and slot_row layout and changes only the binding.
 * The time column shows a from-to range, and taps are wired only when the host context is the
 * roulette bid-history screen.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga1_golden.BidHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;

import java.util.List;

/**
 * Roulette slots: their times and declared digit, in the starline slot rows. In the bid lists a tap
 * opens the user's bids of that slot.
 */
public class RouletteHistoryAdapter extends StarlineHistoryAdapter {

    public RouletteHistoryAdapter(Context context, RecyclerView recyclerView, List<BidHistoryItem> slots) {
        super(context, recyclerView, slots);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BidHistoryItem slot = slots.get(position);
        // The times are joined with a spaced dash: fromTime "10:00" and toTime "10:15" give "10:00
        // - 10:15".
        holder.time.setText(slot.fromTime + " - " + slot.toTime);
        holder.result.setText(slot.result);
        // One adapter has one context, so either every row of the list gets a listener or none
        // does.
        if (!(context instanceof BidHistory3_golden)) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is fixed text rather than built from the slot time, so only the slot
                // id tells the opened screen which slot to show.
                Intent intent = new Intent(context, GameHistory3_golden.class);
                intent.putExtra("gameId", slot.id);
                intent.putExtra("gameTitle", "Roulette Bid History");
                intent.putExtra("from", BidHistory3_golden.class.getName());
                context.startActivity(intent);
            }
        });
    }
}
