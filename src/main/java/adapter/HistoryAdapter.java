/*
 * Binds each Bid to a roulette_history_cell, filling the digit view from getNumber and the points
 * view from getValue, both as plain text. The list is used by reference with no copy, so its owner
 * refreshes the adapter after changing it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bidding.Bid;

import com.dorritro.golden_lib.R;

import java.util.List;

/** The points the user staked today on each roulette digit of the slot: digit over "N Points". */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    private final Context context;
    private final List<Bid> digits;

    public HistoryAdapter(Context context, List<Bid> digits) {
        this.context = context;
        this.digits = digits;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView digit, points;

        Holder(View cell) {
            super(cell);
            digit = cell.findViewById(R.id.historyDigit);
            points = cell.findViewById(R.id.historyPoints);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.roulette_history_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.digit.setText(digits.get(position).getNumber());
        // The value is shown exactly as stored; this adapter adds no unit or formatting, so any
        // wording beyond the number must come from the value itself or the layout.
        holder.points.setText(digits.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return digits.size();
    }
}
