/*
 * Gson models of the market-details reply; the Market fields are nullable, and marketList starts
 * as an empty list.
 */
package matka365.online.games.models.market

/** Reply of POST market-details. */
class MarketList(val status: String? = null, val marketList: List<Market> = ArrayList())

class Market(
    val market_id: String? = null,
    val market_name: String? = null,
    val open_time: String? = null,
    val close_time: String? = null,
    val result: String? = null,
    val chart_url: String? = null
)
