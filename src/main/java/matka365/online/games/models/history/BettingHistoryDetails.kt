package matka365.online.games.models.history

/** Reply of the history calls; the list that is filled depends on the call. */
class BettingHistoryDetails(
    val status: String? = null,
    val transectionHistoryList: List<TransectionHistory>? = null,
    val starLineTransectionHistory: List<TransectionHistory>? = null,
    val starLineWinHistory: List<TransectionHistory>? = null
)

/** transaction_type is "add" (credit) or "sub" (debit). */
class TransectionHistory(
    val transaction_type: String? = null,
    val market_name: String? = null,
    val transaction_title: String = "",
    val amount: String? = null,
    val date: String? = null
)
