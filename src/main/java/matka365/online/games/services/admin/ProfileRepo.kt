/*
 * Fetches the member's status and wallet balance for a member id and reports through ApiCallback.
 * A 2xx reply passes its body, which may be null, with "". Any other status passes null and the
 * HTTP reason text. A failed call passes null and the exception message, or "Network error" when
 * the message is missing.
 */
package matka365.online.games.services.admin

import matka365.online.games.models.profile.ProfileDetails
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the member's status and wallet balance. Each call ends in one callback: the model and "",
 * or null and the error text.
 */
class ProfileRepo {
    companion object {
        /**
         * Created when the companion is first used, after which ServiceBuilder.init must not be
         * needed again; before init it throws.
         */
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun getProfileDetails(memberId: String, callback: ApiCallback) {
            val requestCall: Call<ProfileDetails> = apiService.getProfileDetails(memberId)
            // The request runs asynchronously, and its one callback arrives on the main thread.
            requestCall.enqueue(object : Callback<ProfileDetails> {
                override fun onResponse(call: Call<ProfileDetails>, response: Response<ProfileDetails>) {
                    if (response.isSuccessful) {
                        callback.profileResponse(response.body(), "")
                    } else {
                        callback.profileResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<ProfileDetails>, t: Throwable) {
                    callback.profileResponse(null, t.message ?: "Network error")
                }
            })
        }
    }

    /**
     * Receives one call per request: the model and "" on success, otherwise null and the error
     * text.
     */
    interface ApiCallback {
        fun profileResponse(model: ProfileDetails?, error: String)
    }
}
