/*
 * Loads banner image details in the background and delivers them to an ApiCallback through
 * bannerImageResponse. The companion object holds one ApiService for all calls, and each
 * getBannerImageDetails call enqueues its own request.
 */
package matka365.online.games.services.bannerImage

import matka365.online.games.models.banner_image_details.BannerImageDetails
import matka365.online.games.services.common.ApiService
import matka365.online.games.services.common.ServiceBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BannerImagesRepo {
    companion object {
        private var apiService = ServiceBuilder.buildService(ApiService::class.java)
        fun getBannerImageDetails(callback: ApiCallback) {
            val requestCall: Call<BannerImageDetails> = apiService.getBannerImages()
            requestCall.enqueue(object : Callback<BannerImageDetails> {
                override fun onResponse(call: Call<BannerImageDetails>, response: Response<BannerImageDetails>) {
                    if (response.isSuccessful) {
                        callback.bannerImageResponse(response.body(), null)
                    } else {
                        // A non-2xx reply passes the HTTP status text as the error, with no model.
                        callback.bannerImageResponse(null, response.message())
                    }
                }

                override fun onFailure(call: Call<BannerImageDetails>, t: Throwable) {
                    // Network and response-parsing failures arrive here. The throwable's message
                    // may be null, so both arguments can be null.
                    callback.bannerImageResponse(null, t.message)
                }
            })
        }
    }

    interface ApiCallback {
        fun bannerImageResponse(model: BannerImageDetails?, error: String?)
    }
}
