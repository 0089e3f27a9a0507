/*
 * Shows each Bid as one digit cell and reports taps to DigitSelectListener. The list is held by
 * reference, so whoever changes it must notify the adapter. Each cell's root view is itself the
 * TextView.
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

/** The roulette digits 0-9 as a grid; a tap tells the listener the digit. */
public class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.Holder> {

    private final Context context;
    private final List<Bid> digits;
    private final DigitSelectListener listener;

    public DigitAdapter(Context context, List<Bid> digits, DigitSelectListener listener) {
        this.context = context;
        this.digits = digits;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView digit;

        Holder(View cell) {
            super(cell);
            // The cast requires the roulette_digit layout's root view to be a TextView; any other
            // root throws ClassCastException here.
            digit = (TextView) cell;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.roulette_digit, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Bid bid = digits.get(position);
        holder.digit.setText(bid.getNumber());
        // The listener is set again on every bind, so a recycled cell reports the digit it shows
        // now, not the one it was first made for.
        holder.digit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDigitSelected(bid.getNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return digits.size();
    }
}
