/*
 * Holds in-memory state that every screen shares: the signed-in user's admin, login and profile
 * details, the selected regular, StarLine or Delhi market, two calledFrom flags, and a JsonObject
 * of betting data. It also provides helpers that show styled error, warning and success toasts.
 * Unlike SharedPrefs, these values last only while the process lives. clearData resets just part
 * of them.
 */
package matka365.online.games.services.common

import android.app.Activity
import androidx.core.content.res.ResourcesCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.eldevel.official.R
import matka365.online.games.models.admin.AdminData
import matka365.online.games.models.delhi.market.DelhiMarket
import matka365.online.games.models.login.LoginDetails
import matka365.online.games.models.market.Market
import matka365.online.games.models.profile.ProfileData
import matka365.online.games.models.starline.market.StarLineMarket
import matka365.online.games.utils.Constants
import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

/**
 * As a Kotlin object it has one instance per process, created on first access, and every field is
 * mutable by any caller.
 */
object SharedData {

    var adminDetails: AdminData? = null
    var loginDetails: LoginDetails? = null
    var profileDetails: ProfileData? = null
    var selectedMarket: Market? = null
    var selectedStarLineMarket: StarLineMarket? = null
    var selectedDelhiMarket: DelhiMarket? = null
    /**
     * Both flags default to false, and clearData leaves them, and the selected StarLine and Delhi
     * markets, unchanged.
     */
    var calledFromDelhiMarket: Boolean = false
    var calledFromStarline: Boolean = false

    /**
     * This Gson is created once and reachable from anywhere, so code does not need to build its
     * own.
     */
    val gson: Gson = Gson()
    var appUpdateUrl = ""
    var bettingData: JsonObject = JsonObject()
    var selectedHistoryType = Constants.HistoryType.NONE
    var resultChartUrl = ""
    var upiType = Constants.PaymentMethod.GPay
    var specialGameType = Constants.SpecialGameType.NONE

    fun toastError(activity: Activity, error: String) {
        // An empty message is replaced with "Please try again", and the title stays "Error" either
        // way. The repository callbacks deliver a nullable error, which must become a String
        // before it reaches this method.
        if (error.length == 0)
            MotionToast.darkToast(
                activity,
                "Error",
                "Please try again",
                MotionToastStyle.ERROR,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.SHORT_DURATION,
                ResourcesCompat.getFont(activity, R.font.medium)
            )
        else
            MotionToast.darkToast(
                activity,
                "Error",
                error,
                MotionToastStyle.ERROR,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.SHORT_DURATION,
                ResourcesCompat.getFont(activity, R.font.medium)
            )
    }

    /**
     * This uses the same empty-message fallback as toastError and also titles the toast "Error";
     * only the WARNING style differs.
     */
    fun toastWarning(activity: Activity, error: String) {
        if (error.length == 0)
            MotionToast.darkToast(
                activity,
                "Error",
                "Please try again",
                MotionToastStyle.WARNING,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.SHORT_DURATION,
                ResourcesCompat.getFont(activity, R.font.medium)
            )
        else
            MotionToast.darkToast(
                activity,
                "Error",
                error,
                MotionToastStyle.WARNING,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.SHORT_DURATION,
                ResourcesCompat.getFont(activity, R.font.medium)
            )

    }

    fun toastSuccess(activity: Activity, message: String) {
        MotionToast.darkToast(
            activity,
            "Success",
            message,
            MotionToastStyle.SUCCESS,
            MotionToast.GRAVITY_BOTTOM,
            MotionToast.SHORT_DURATION,
            ResourcesCompat.getFont(activity, R.font.medium)
        )
    }

    fun clearData() {
        adminDetails = null
        loginDetails = null
        profileDetails = null
        selectedMarket = null
        // A fresh JsonObject is assigned rather than the old one being emptied, so any code still
        // holding the old object keeps its contents.
        bettingData = JsonObject()
    }
}
