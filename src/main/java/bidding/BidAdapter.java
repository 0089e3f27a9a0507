/*
 * Binds each staged Bid into a bid_row with its number, points and type. Delete taps go to
 * BidRemovalListener as a position, and the listener removes the bid and refreshes the list. The
 * fields are package-visible so BidAdapter2 can inflate another row layout and keep this binding.
 */
package bidding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/**
 * The bids staged for submission: number, points and type, with a delete button that tells the
 * listener which row to drop.
 */
public class BidAdapter extends RecyclerView.Adapter<BidAdapter.Holder> {

    final Context context;
    final List<Bid> bids;
    final BidRemovalListener listener;

    public BidAdapter(Context context, List<Bid> bids, BidRemovalListener listener) {
        this.context = context;
        this.bids = bids;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number, points, type;
        final ImageView delete;

        Holder(View row) {
            super(row);
            number = row.findViewById(R.id.bidNumber);
            points = row.findViewById(R.id.bidPoints);
            type = row.findViewById(R.id.bidType);
            delete = row.findViewById(R.id.bidDelete);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.bid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Bid bid = bids.get(position);
        holder.number.setText(bid.getNumber());
        holder.points.setText(bid.getPoints());
        // A row layout with no bidType view leaves type null, and the type is then simply not
        // shown.
        if (holder.type != null) {
            holder.type.setText(bid.getType());
        }
        // holder is final so the anonymous listener can ask it for its position when the tap
        // happens.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is pressed, not captured at bind time. It
                // therefore stays correct after earlier rows were removed and the rest moved up.
                listener.onBidRemoved(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bids.size();
    }
}
