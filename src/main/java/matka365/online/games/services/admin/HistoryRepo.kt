/*
 * Fetches one kind of member history, chosen by Constants.HistoryType, and reports through
 * ApiCallback on the main thread. A 2xx reply passes its body with "". Another status passes null
 * and the HTTP reason text. A failure passes null and the exception message, or "Network error".
 */
package matka365.online.games.services.admin

import matka365.online.games.models.history.BettingHistoryDetails
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import matka365.online.games.utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the member's history of the given type (dates "yyyy-MM-dd"; the wallet and starline
 * calls take none). Each call ends in one callback: the model and "", or null and the error text.
 */
class HistoryRepo {
    companion object {
        /**
         * Created when the companion is first used, so ServiceBuilder.init must have run before.
         */
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun postHistoryDetails(
            type: Constants.HistoryType, userId: String?, fromDate: String, toDate: String,
            callback: ApiCallback
        ) {
            // A null userId becomes "", so the request is still sent, with an empty member id.
            val memberId = userId ?: ""
            // Only BID and WIN send the date range. The starline types send only the member id.
            // WALLET and NONE both reach the last branch and fetch the wallet history, which
            // ignores the dates.
            val requestCall: Call<BettingHistoryDetails> = when (type) {
                Constants.HistoryType.BID -> apiService.getBidHistory(memberId, fromDate, toDate)
                Constants.HistoryType.WIN -> apiService.getWinningHistory(memberId, fromDate, toDate)
                Constants.HistoryType.STARLINE_BID -> apiService.getStarLineHistory(memberId)
                Constants.HistoryType.STARLINE_WIN -> apiService.getStarLineWinHistory(memberId)
                else -> apiService.getWalletHistory(memberId)
            }
            // The reply comes back asynchronously; every type is read into the same
            // BettingHistoryDetails model.
            requestCall.enqueue(object : Callback<BettingHistoryDetails> {
                override fun onResponse(call: Call<BettingHistoryDetails>, response: Response<BettingHistoryDetails>) {
                    if (response.isSuccessful) {
                        callback.bettingHistoryResponse(response.body(), "")
                    } else {
                        callback.bettingHistoryResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<BettingHistoryDetails>, t: Throwable) {
                    callback.bettingHistoryResponse(null, t.message ?: "Network error")
                }
            })
        }
    }

    /**
     * Receives one call per request, with the model on success or null with the error.
     */
    interface ApiCallback {
        fun bettingHistoryResponse(model: BettingHistoryDetails?, error: String)
    }
}
