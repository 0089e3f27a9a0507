/*
 * Holds the title, amount and date views of a row_history row. BettingHistoryListAdapter and
 * WalletStatementListAdapter both use it. create inflates a row, and show fills it from a
 * TransectionHistory with a title the caller builds.
 */
package matka365.online.games.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldevel.official.R
import matka365.online.games.models.history.TransectionHistory

/** One history row (title, signed amount, date), shared by the two history adapters. */
class HistoryRow(view: View) : RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.tvHistoryTitle)
    private val amount: TextView = view.findViewById(R.id.tvHistoryAmount)
    private val date: TextView = view.findViewById(R.id.tvHistoryDate)

    fun show(titleText: String, item: TransectionHistory) {
        title.text = titleText
        // Only the type "add", in any letter case, gives a plus sign; "sub", any other value and
        // null give a minus. For example, "ADD" with "150" shows "+150".
        amount.text = (if (item.transaction_type?.lowercase() == "add") "+" else "-") + item.amount
        date.text = item.date
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView adds the row to its parent itself.
         */
        fun create(parent: ViewGroup) =
            HistoryRow(LayoutInflater.from(parent.context).inflate(R.layout.row_history, parent, false))
    }
}
