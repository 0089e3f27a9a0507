/*
 * Lists markets in row_market views and passes taps to a ListViewActionsInterface. A tap on the
 * row sends the row's position, and a tap on Chart sends the market's chart address. The adapter
 * only forwards the taps; what happens next is up to whoever implements the interface.
 */
package matka365.online.games.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldevel.official.R
import matka365.online.games.models.market.Market
import matka365.online.games.ui.home.ListViewActionsInterface

/** Market rows: name, open–close time, result; a tap opens the market, Chart its result chart. */
class MarketListAdapter(
    private val list: ArrayList<Market>, private val actions: ListViewActionsInterface
) : RecyclerView.Adapter<MarketListAdapter.ViewHolder>() {

    /**
     * Finds the four text views once, when the row is created, so binding a recycled row only sets
     * text and listeners.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvMarketName)
        val time: TextView = view.findViewById(R.id.tvMarketTime)
        val result: TextView = view.findViewById(R.id.tvMarketResult)
        val chart: TextView = view.findViewById(R.id.tvChart)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_market, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val market = list[position]
        holder.name.text = market.market_name
        // The open and close times are shown as received, joined by " - ".
        holder.time.text = "${market.open_time} - ${market.close_time}"
        holder.result.text = market.result
        // adapterPosition is read when the tap happens, not at bind time, so a row that moved
        // reports its current position; a row that was removed gives RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener { actions.onItemClick(holder.adapterPosition) }
        // The market captured at bind time is used, and a null chart_url is sent as "".
        holder.chart.setOnClickListener { actions.resultChartButtonClicked(market.chart_url ?: "") }
    }

    override fun getItemCount() = list.size
}
