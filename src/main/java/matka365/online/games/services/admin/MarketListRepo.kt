/*
 * Fetches the markets with their times and results and reports through ApiCallback. A 2xx status
 * passes the body, which may be null, with "". Any other status passes null and the reason text. A
 * failure passes null and the exception message, with "Network error" as the fallback.
 */
package matka365.online.games.services.admin

import matka365.online.games.models.market.MarketList
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the markets with their times and results. Each call ends in one callback: the model and "",
 * or null and the error text.
 */
class MarketListRepo {
    companion object {
        /**
         * Built on first use of the companion, so it depends on ServiceBuilder.init having set the
         * base URL.
         */
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun getMarketDetailsList(callback: ApiCallback) {
            val requestCall: Call<MarketList> = apiService.getMarketDetailsList()
            // enqueue returns at once; the single callback comes later on the main thread.
            requestCall.enqueue(object : Callback<MarketList> {
                override fun onResponse(call: Call<MarketList>, response: Response<MarketList>) {
                    if (response.isSuccessful) {
                        callback.marketListResponse(response.body(), "")
                    } else {
                        callback.marketListResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<MarketList>, t: Throwable) {
                    callback.marketListResponse(null, t.message ?: "Network error")
                }
            })
        }
    }

    /**
     * Receives exactly one call per request: the model and "", or null and the error.
     */
    interface ApiCallback {
        fun marketListResponse(model: MarketList?, error: String)
    }
}
