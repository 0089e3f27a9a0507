package matka365.online.games.services.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.eldevel.official.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app's server, at the address of the base_url setting.
 * RApplication_golden calls init before any screen runs.
 */
object ServiceBuilder {
    private lateinit var baseUrl: String

    @JvmStatic
    fun init(context: Context) {
        baseUrl = context.getString(R.string.base_url)
    }

    fun <T> buildService(service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // replies on the main thread, as Retrofit delivers them on Android
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .build()
            .create(service)
    }
}
