/*
 * Binds market records to rows showing name, time range and result, and sets what a tap does
 * according to the host context. On an SGame_golden host a tap opens GChart_golden with a title, a
 * chart URL and this host's class name, which GChart_golden reads to return here; on any other
 * host it opens GameType1_golden with the market's id, name and times.
 */
package game;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BidHistoryItem;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;
import com.dorritro.golden_lib.codapkga1_golden.SGame_golden;
import com.dorritro.golden_lib.codapkga8_golden.GChart_golden;

import java.util.List;

/**
 * Rows of markets: name, open and close time, result. A tap opens the market's game-type picker, or on the
 * chart list (SGame_golden) the market's result chart.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.Holder> {

    private final Context context;
    private final List<BidHistoryItem> games;

    public GameAdapter(Context context, RecyclerView recyclerView, List<BidHistoryItem> games) {
        this.context = context;
        this.games = games;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, times, result;

        Holder(View row) {
            super(row);
            name = row.findViewById(R.id.gameName);
            times = row.findViewById(R.id.gameTimes);
            result = row.findViewById(R.id.gameResult);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.game_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BidHistoryItem game = games.get(position);
        holder.name.setText(game.name);
        // Example: fromTime "09:30" and toTime "10:30" show as "09:30 - 10:30".
        holder.times.setText(game.fromTime + " - " + game.toTime);
        holder.result.setText(game.result);
        if (context instanceof SGame_golden) {
            // The URL is the base_url string resource followed by back_end/chart.php?id= and the
            // record id, so id "12" ends in chart.php?id=12.
            holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, GChart_golden.class)
                    .putExtra("title", game.name + " Chart")
                    .putExtra("url", context.getString(R.string.base_url) + "back_end/chart.php?id=" + game.id)
                    .putExtra("from", SGame_golden.class.getName())));
            // Returning here keeps the game-type listener below from replacing the chart listener.
            return;
        }
        // Reassigned on each bind because rows are recycled; each listener captures only its own
        // record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameType1_golden.class);
                intent.putExtra("gameId", game.id);
                intent.putExtra("gameTitle", game.name);
                intent.putExtra("gameMarket", "");
                intent.putExtra("gameOpen", game.fromTime);
                intent.putExtra("gameClose", game.toTime);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
