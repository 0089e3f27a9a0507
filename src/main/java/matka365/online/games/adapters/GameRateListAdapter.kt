/*
 * Lists game rates, one row_game_rate view for each GameRate, showing the name and rate text as
 * received.
 */
package matka365.online.games.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldevel.official.R
import matka365.online.games.models.game_rate.GameRate

/** Rate rows: game and its rate. */
class GameRateListAdapter(private val list: List<GameRate>) :
    RecyclerView.Adapter<GameRateListAdapter.ViewHolder>() {

    /**
     * Finds the two text views once, when the row is created, so binding only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvGameName)
        val rate: TextView = view.findViewById(R.id.tvGameRate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_game_rate, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null game_name or rate leaves the text view empty, because TextView shows null text as
        // empty.
        holder.name.text = list[position].game_name
        holder.rate.text = list[position].rate
    }

    override fun getItemCount() = list.size
}
