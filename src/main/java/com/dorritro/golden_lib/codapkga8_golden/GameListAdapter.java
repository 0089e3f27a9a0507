/*
 * Binds slot records to rows in a RecyclerView and sets what a tap on each row does. The host
 * activity's type drives two choices: a RouletteGame_golden host shows each slot's time range and
 * opens GameRoulette_golden, while any other host shows only the start time and opens
 * GameType2_golden with the slot's market.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BidHistoryItem;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga10_golden.GameRoulette_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;

import java.util.List;

/**
 * Rows of the game slots of a day: time, result and whether bidding is open. A tap on an open slot
 * opens its screen; a closed one (forceClose "1") does nothing.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.Holder> {

    /**
     * Used for inflation, for the host-type checks and to start the next screen.
     */
    private final Activity activity;
    private final List<BidHistoryItem> slots;

    public GameListAdapter(Activity activity, RecyclerView recyclerView, List<BidHistoryItem> slots) {
        this.activity = activity;
        this.slots = slots;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time, result, status;

        Holder(View row) {
            super(row);
            time = row.findViewById(R.id.slotTime);
            result = row.findViewById(R.id.slotResult);
            status = row.findViewById(R.id.slotStatus);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.slot_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BidHistoryItem slot = slots.get(position);
        // Only the exact string "1" closes a slot; null or any other value counts as open.
        final boolean closed = "1".equals(slot.forceClose);
        // Example: fromTime "10:00" and toTime "10:15" show "10:00 - 10:15" on a roulette host and
        // "10:00" on any other host.
        holder.time.setText(activity instanceof RouletteGame_golden ? slot.fromTime + " - " + slot.toTime : slot.fromTime);
        holder.result.setText(slot.result);
        holder.status.setText(closed ? "Closed" : "Open");
        // Two fixed opaque ARGB colours, the first for closed rows and the second for open ones.
        holder.status.setTextColor(closed ? 0xFFC62828 : 0xFF2E7D32);
        // Set on every bind because holders are recycled; the listener captures this position's
        // slot and closed flag, so a reused row never opens the slot it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    activity.startActivity(screenOf(slot));
                }
            }
        });
    }

    /** The screen a slot opens with the extras it reads. */
    private Intent screenOf(BidHistoryItem slot) {
        if (activity instanceof RouletteGame_golden) {
            // a roulette slot: its bid screen, counting down to the slot's end
            return new Intent(activity, GameRoulette_golden.class).putExtra("gameId", slot.id).putExtra("gameName", "Roulette")
                    .putExtra("gameOpen", slot.fromTime).putExtra("gameClose", slot.toTime).putExtra("gameTime", slot.toTime);
        }
        // a starline slot: its market's game-type picker
        Intent intent = new Intent(activity, GameType2_golden.class);
        intent.putExtra("gameId", slot.id);
        intent.putExtra("gameTitle", slot.name);
        intent.putExtra("gameMarket", slot.market);
        intent.putExtra("gameOpen", slot.fromTime);
        // On this branch both gameOpen and gameClose carry the slot's fromTime.
        intent.putExtra("gameClose", slot.fromTime);
        return intent;
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }
}
