/*
 * Fetches the admin contact details and reports through ApiCallback on the main thread. A
 * successful HTTP status passes the body, which may be null, with "". A non-2xx status passes null
 * and the HTTP reason text. A network or parse failure passes null and the exception message, or
 * "Network error" when the message is null.
 */
package matka365.online.games.services.admin

import matka365.online.games.models.admin.AdminDetails
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the admin's contact details and links. Each call ends in one callback: the model and "",
 * or null and the error text.
 */
class AdminRepo {
    companion object {
        /**
         * Built on first use of the companion, so ServiceBuilder.init must already have set the
         * base URL; otherwise the lateinit property throws.
         */
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun getAdminDetails(callback: ApiCallback) {
            val requestCall: Call<AdminDetails> = apiService.getAdminDetails()
            // enqueue runs the request off the main thread and returns at once; only one of
            // onResponse or onFailure is called.
            requestCall.enqueue(object : Callback<AdminDetails> {
                override fun onResponse(call: Call<AdminDetails>, response: Response<AdminDetails>) {
                    if (response.isSuccessful) {
                        callback.adminResponse(response.body(), "")
                    } else {
                        callback.adminResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<AdminDetails>, t: Throwable) {
                    callback.adminResponse(null, t.message ?: "Network error")
                }
            })
        }
    }

    /**
     * Implemented by the screen that asked; it gets exactly one call per request.
     */
    interface ApiCallback {
        fun adminResponse(model: AdminDetails?, error: String)
    }
}
