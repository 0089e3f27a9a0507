/*
 * Sends the device's push token with the member id and reports through ApiCallback. The reply's
 * message names the topic to subscribe to. A 2xx status passes the body, possibly null, with "".
 * Another status passes null and the reason text. A failure passes null and the exception message,
 * or "Network error".
 */
package matka365.online.games.services.pushToken

import matka365.online.games.models.push_notification.PushTokenDetails
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the device's push token; the reply names the topic to subscribe to. Each call ends in one callback: the model and "",
 * or null and the error text.
 */
class PushTokenRepo {
    companion object {
        /**
         * Built on first use of the companion, so ServiceBuilder.init must already have run.
         */
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun postDeviceToken(memberId: String, token: String, callback: ApiCallback) {
            val requestCall: Call<PushTokenDetails> = apiService.postDeviceToken(memberId, token)
            // enqueue returns at once, and exactly one of the two callbacks follows on the main
            // thread.
            requestCall.enqueue(object : Callback<PushTokenDetails> {
                override fun onResponse(call: Call<PushTokenDetails>, response: Response<PushTokenDetails>) {
                    if (response.isSuccessful) {
                        callback.pushTokenResponse(response.body(), "")
                    } else {
                        callback.pushTokenResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<PushTokenDetails>, t: Throwable) {
                    callback.pushTokenResponse(null, t.message ?: "Network error")
                }
            })
        }
    }

    /**
     * Receives one call per request, with the model on success or null with the error text.
     */
    interface ApiCallback {
        fun pushTokenResponse(model: PushTokenDetails?, error: String)
    }
}
