package matka365.online.games.ui.home

/** Taps on a market row: the row itself, or its result-chart button with the chart's address. */
interface ListViewActionsInterface {
    fun onItemClick(pos: Int)
    fun resultChartButtonClicked(url: String)
}
