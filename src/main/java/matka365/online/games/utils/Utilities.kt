package matka365.online.games.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import matka365.online.games.services.common.SharedData

object Utilities {
    /** Opens a WhatsApp chat with the number. */
    fun openWhatsapp(activity: AppCompatActivity, context: Context, number: String) {
        openLink(activity, context, "https://api.whatsapp.com/send?phone=$number")
    }

    /** Opens the link in the app that handles it; without one, an error toast. */
    fun openLink(activity: AppCompatActivity, context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: ActivityNotFoundException) {
            SharedData.toastError(activity, "No app can open this link")
        }
    }

    /** Asks before handing the number to the dialer. */
    fun openCallDialog(activity: AppCompatActivity, number: String) {
        AlertDialog.Builder(activity)
            .setTitle("Call")
            .setMessage("Call $number?")
            .setPositiveButton("Call") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .show()
    }
}
