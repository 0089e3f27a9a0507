package matka365.online.games.utils

object Constants {
    /** The history a history screen shows; title is its heading. */
    enum class HistoryType(val title: String) {
        NONE(""), WALLET("Wallet Statement"), BID("Bid History"), WIN("Win History"),
        STARLINE_BID("Starline Bid History"), STARLINE_WIN("Starline Win History")
    }

    enum class SpecialGameType { NONE, STARTLINE, DELHI }

    enum class PaymentMethod { GPay, PhonePe, Paytm }
}
