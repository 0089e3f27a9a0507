package matka365.online.games.services.common

import android.app.Activity
import android.content.Context

/**
 * SharedPreferences are used for storing the small bits of data in key-value pairs in an XML
 * file. The data stored here is persisted in the life of an application
 * and can be used to judge saved state of application.
 * Here in this class we are using SharedPreferences for storing data of
 * user login status, login details and profile details
 */

object SharedPrefs {

    // keys
    const val keyIsLoggedIn = "keyIsLoggedIn"
    const val keyLoginDetails = "keyLoginDetails"
    const val keyProfileDetails = "keyProfileDetails"


    /**
     * Returns "" when the key was never stored, so an absent key looks the same as a cleared one.
     */
    fun getData(activity: Activity, key: String): String? {
        // Every method here reads and writes the same "settings" file.
        val sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        return sharedPreferences.getString(key, "")
    }

    fun setData(activity: Activity, key: String, value: String) {
        val sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        // apply() writes to disk asynchronously, but the new value is visible to readers
        // immediately.
        editor.apply()
    }

    fun clearPrefs(activity: Activity) {
        val sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        // Keys are overwritten with "" rather than removed, and getData reports that the same as
        // never stored.
        editor.putString(keyIsLoggedIn, "")
        editor.putString(keyLoginDetails, "")
        editor.putString(keyProfileDetails, "")

        editor.apply()
    }
}
