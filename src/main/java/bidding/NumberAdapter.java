/*
 * Turns each Bid of the list into one number_chip view that shows its number. The chips have no
 * click handling. The list is used by reference, so the caller notifies the adapter after adding
 * or clearing numbers.
 */
package bidding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/** The numbers the next "Add Bid" will stake, shown as chips. */
public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.Holder> {

    private final Context context;
    private final List<Bid> numbers;

    public NumberAdapter(Context context, List<Bid> numbers, BidRemovalListener listener) {
        this.context = context;
        this.numbers = numbers;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;

        Holder(View chip) {
            super(chip);
            // The number_chip layout's root must be a TextView, or this cast throws
            // ClassCastException.
            number = (TextView) chip;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.number_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.number.setText(numbers.get(position).getNumber());
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }
}
