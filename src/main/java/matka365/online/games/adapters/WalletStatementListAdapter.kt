/*
 * Shows wallet entries in HistoryRow views, titled by the transaction title alone. HistoryFragment
 * hands it a list already filtered to deposits or withdrawals.
 */
package matka365.online.games.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import matka365.online.games.models.history.TransectionHistory

/** Deposit or withdrawal rows: title, amount, date. */
class WalletStatementListAdapter(private val list: List<TransectionHistory>) :
    RecyclerView.Adapter<HistoryRow>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HistoryRow.create(parent)

    override fun onBindViewHolder(holder: HistoryRow, position: Int) {
        // The title and the entry both come from the same list item.
        holder.show(list[position].transaction_title, list[position])
    }

    override fun getItemCount() = list.size
}
