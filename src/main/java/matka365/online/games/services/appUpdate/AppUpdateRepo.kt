/*
 * Fetches app update details asynchronously and reports the outcome to a caller-supplied
 * ApiCallback. One ApiService, built when the companion object is first used, serves every call.
 * Each request ends in a single appUpdateResponse call that carries either a model or an error
 * string.
 */
package matka365.online.games.services.appUpdate

import matka365.online.games.models.app_update.AppUpdateDetails
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppUpdateRepo {
    companion object {
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun getAppUpdateDetails(callback: ApiCallback) {
            val requestCall: Call<AppUpdateDetails> = apiService.getAppUpdates()
            requestCall.enqueue(object : Callback<AppUpdateDetails> {
                override fun onResponse(call: Call<AppUpdateDetails>, response: Response<AppUpdateDetails>) {
                    // Only HTTP 2xx codes count as success, and body() can still be null then, so
                    // the callback may receive two nulls.
                    if (response.isSuccessful) {
                        callback.appUpdateResponse(response.body(), null)
                    } else {
                        callback.appUpdateResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<AppUpdateDetails>, t: Throwable) {
                    callback.appUpdateResponse(null, t.message)
                }
            })
        }
    }

    interface ApiCallback {
        fun appUpdateResponse(model: AppUpdateDetails?, error: String?)
    }
}
