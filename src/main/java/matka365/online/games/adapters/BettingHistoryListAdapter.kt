/*
 * Lists bid or win entries in shared HistoryRow views. Rows come from HistoryRow.create, and each
 * row is filled by HistoryRow.show with a title built here.
 */
package matka365.online.games.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import matka365.online.games.models.history.TransectionHistory

/** Bid and win rows: market, what was played, amount, date. */
class BettingHistoryListAdapter(private val list: ArrayList<TransectionHistory>) :
    RecyclerView.Adapter<HistoryRow>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HistoryRow.create(parent)

    override fun onBindViewHolder(holder: HistoryRow, position: Int) {
        val item = list[position]
        // A null market_name becomes "" and trim drops the space in front, so the title is then
        // the transaction title alone.
        holder.show("${item.market_name ?: ""} ${item.transaction_title}".trim(), item)
    }

    override fun getItemCount() = list.size
}
