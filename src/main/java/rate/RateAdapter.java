/*
 * Shows a list of RateItem objects, one rate_row per item inflated with the activity's
 * LayoutInflater, putting title into rateTitle and value into rateValue.
 */
package rate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/**
 * Rows of the rate table: bid type and its rate.
 */
public class RateAdapter extends RecyclerView.Adapter<RateAdapter.Holder> {

    private final Activity activity;
    /**
     * Held by reference, so the row count follows the list; a change still needs a RecyclerView
     * notify call before the rows redraw.
     */
    private final List<RateItem> rates;

    public RateAdapter(Activity activity, RecyclerView recyclerView, List<RateItem> rates) {
        this.activity = activity;
        this.rates = rates;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, value;

        Holder(View row) {
            super(row);
            title = row.findViewById(R.id.rateTitle);
            value = row.findViewById(R.id.rateValue);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.rate_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Both strings are shown exactly as given, with no formatting of the rate.
        holder.title.setText(rates.get(position).title);
        holder.value.setText(rates.get(position).value);
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }
}
