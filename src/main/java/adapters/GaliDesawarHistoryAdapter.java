/*
 * Binds each result item to the same game_row layout the gali desawar market list uses. No click
 * handling is installed, so the rows are display only. The time column joins the date and the open
 * time.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/** Rows of gali desawar results: market name, date and open time, jodi. */
public class GaliDesawarHistoryAdapter extends RecyclerView.Adapter<GaliDesawarHistoryAdapter.Holder> {

    private final Context context;
    private final List<BidHistoryItem> results;

    public GaliDesawarHistoryAdapter(Context context, RecyclerView recyclerView, List<BidHistoryItem> results) {
        this.context = context;
        this.results = results;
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.game_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BidHistoryItem result = results.get(position);
        holder.name.setText(result.name);
        // The date and time are joined with one space. An item built with the two-argument
        // constructor has gameDate "", so the text starts with a space before the time.
        holder.time.setText(result.gameDate + " " + result.fromTime);
        // result holds the jodi text exactly as received.
        holder.jodi.setText(result.result);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
