/*
 * Fetches the rate of each game and reports through ApiCallback. A 2xx reply passes its body,
 * possibly null, with "". Any other status passes null and the reason text. A failure passes null
 * and the exception message, falling back to "Network error".
 */
package matka365.online.games.services.admin

import matka365.online.games.models.game_rate.GameRateData
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the rate of each game. Each call ends in one callback: the model and "",
 * or null and the error text.
 */
class GameRatesRepo {
    companion object {
        /**
         * The ApiService is created when the companion is first touched, which needs
         * ServiceBuilder.init to have run first.
         */
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun getGameRate(callback: ApiCallback) {
            val requestCall: Call<GameRateData> = apiService.getGameRate()
            // The call is asynchronous, and the callback runs on the main thread through
            // ServiceBuilder's executor.
            requestCall.enqueue(object : Callback<GameRateData> {
                override fun onResponse(call: Call<GameRateData>, response: Response<GameRateData>) {
                    if (response.isSuccessful) {
                        callback.gameRateResponse(response.body(), "")
                    } else {
                        callback.gameRateResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<GameRateData>, t: Throwable) {
                    callback.gameRateResponse(null, t.message ?: "Network error")
                }
            })
        }
    }

    /**
     * Receives one call per request, with the model on success or null with the error.
     */
    interface ApiCallback {
        fun gameRateResponse(model: GameRateData?, error: String)
    }
}
