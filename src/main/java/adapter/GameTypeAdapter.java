/*
 * Holds two lists: allTypes, the full list given at construction, and types, what is on screen.
 * The filter searches allTypes and replaces types with the matches, so searches never narrow each
 * other and an empty query brings every type back. A tap asks screenOf for the activity that
 * serves the type's id and starts it with the game and type as extras.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga10_golden.GameGaliDesawar_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameHFSangam_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameMotarPana_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameNormal_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameRBracket_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameStandard_golden;
import com.dorritro.golden_lib.codapkga10_golden.GameStarlineNormal_golden;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of bet types (icon and title), filtered by title from the picker's search. A tap opens the
 * type's betting screen with the game and type extras; the icon goes as its resource id in text.
 */
public class GameTypeAdapter extends RecyclerView.Adapter<GameTypeAdapter.Holder> implements Filterable {

    private final Activity activity;
    private final List<GameTypeItem> allTypes;
    /**
     * Starts as the same list object as allTypes. publishResults then replaces it with a new list,
     * so later changes to the caller's list stay hidden until the filter runs again.
     */
    private List<GameTypeItem> types;

    public GameTypeAdapter(Activity activity, RecyclerView recyclerView, List<GameTypeItem> types) {
        this.activity = activity;
        this.allTypes = types;
        this.types = types;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View row) {
            super(row);
            icon = row.findViewById(R.id.typeIcon);
            title = row.findViewById(R.id.typeTitle);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.game_type_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GameTypeItem type = types.get(position);
        holder.icon.setImageResource(type.iconRes);
        holder.title.setText(type.typeTitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typeId with no case in screenOf gives null and the tap does nothing. A new bet
                // type needs a case there before its row can open anything.
                Class<?> screen = screenOf(type.typeId);
                if (screen == null) {
                    return;
                }
                Intent intent = new Intent(activity, screen);
                intent.putExtra("gameId", type.gameId);
                intent.putExtra("gameTitle", type.gameTitle);
                intent.putExtra("gameOpen", type.gameOpen);
                intent.putExtra("gameClose", type.gameClose);
                intent.putExtra("gameMarket", type.gameMarket);
                // gameTime repeats gameOpen. typeIcon is the drawable id turned into text by
                // concatenation, so the receiving screen must parse it back to an int before using
                // it as a resource.
                intent.putExtra("gameTime", type.gameOpen);
                intent.putExtra("typeId", type.typeId);
                intent.putExtra("typeTitle", type.typeTitle);
                intent.putExtra("typeIcon", "" + type.iconRes);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Maps the server's type id strings to screen classes, and several ids can share one screen:
     * "8" falls into the first group and opens the same screen as "3". Unknown ids go to default
     * and give null.
     */
    private static Class<?> screenOf(String typeId) {
        switch (typeId) {
            case "3": case "4": case "8": case "9": case "10":
                return GameNormal_golden.class;
            case "2": case "11":
                return GameStandard_golden.class;
            case "5":
                return GameRBracket_golden.class;
            case "25": case "26":
                return GameMotarPana_golden.class;
            case "17": case "18":
                return GameHFSangam_golden.class;
            case "20": case "21": case "22": case "23":
                return GameStarlineNormal_golden.class;
            case "27": case "28": case "29":
                return GameGaliDesawar_golden.class;
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                List<GameTypeItem> found = new ArrayList<>();
                // Matching trims the query and tests for a substring, ignoring case. " jodi "
                // matches a title "Single Jodi", and an empty query matches every type because
                // every string contains the empty string.
                String q = query.toString().trim().toLowerCase();
                for (GameTypeItem type : allTypes) {
                    if (type.typeTitle.toLowerCase().contains(q)) {
                        found.add(type);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // The Filter framework runs this on the main thread. The whole list is redrawn
                // because the matches can be any subset, so there is no per-row change to report.
                types = (List<GameTypeItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
