/*
 * Binds each GameHistoryItem of the list to a history_row view in a RecyclerView and colors a
 * status line from two fields. The declared field is read first and the parsed win amount second.
 * onCreateViewHolder inflates the row and Holder looks up its five text views once, so
 * onBindViewHolder only sets text and colors. The list is kept by reference, so changes to it show
 * only after the caller notifies the adapter.
 */
package history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.ArrayList;

/**
 * Rows of a bid history: the game, the bid, its amount and time, and its state: won (with the amount
 * won), lost, or pending while the result is not declared.
 */
public class GameHistoryAdapter extends RecyclerView.Adapter<GameHistoryAdapter.Holder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private final Context context;
    private final ArrayList<GameHistoryItem> bids;

    public GameHistoryAdapter(Context context, ArrayList<GameHistoryItem> bids) {
        this.context = context;
        this.bids = bids;
    }

    /**
     * Finds the row's five text views once, when the row is created, so binding a recycled row
     * does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView game, bid, amount, time, status;

        Holder(View row) {
            super(row);
            game = row.findViewById(R.id.historyGame);
            bid = row.findViewById(R.id.historyBid);
            amount = row.findViewById(R.id.historyAmount);
            time = row.findViewById(R.id.historyTime);
            status = row.findViewById(R.id.historyStatus);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GameHistoryItem item = bids.get(position);
        // trim removes the trailing space when session is empty; for example, gameName "Main" and
        // session "" give "Main".
        String game = (item.gameName + " " + item.session).trim();
        // An empty subGame leaves only the game and session; otherwise it is added after " - ".
        holder.game.setText(item.subGame.isEmpty() ? game : game + " - " + item.subGame);
        holder.bid.setText(item.digits + " : " + item.points + " points");
        holder.amount.setText("Amount: " + item.totalAmt);
        holder.time.setText(item.dateTime);
        // won stays 0 when winAmt is not a number, such as "" or "-", so a declared bid with that
        // value shows as Lost.
        double won = 0;
        try {
            won = Double.parseDouble(item.winAmt);
        } catch (NumberFormatException ignored) {
        }
        // Declared is checked before the amount, so any value other than "1" shows Pending even
        // when winAmt is positive.
        if (!item.declared.equals("1")) {
            holder.status.setText("Pending");
            holder.status.setTextColor(Color.rgb(230, 120, 0));
        } else if (won > 0) {
            holder.status.setText("Won " + item.winAmt);
            holder.status.setTextColor(Color.rgb(0, 140, 0));
        } else {
            holder.status.setText("Lost");
            holder.status.setTextColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        return bids.size();
    }
}
