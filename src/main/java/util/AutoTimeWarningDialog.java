package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Shown by the betting screens when the device's automatic date and time is off: their bid windows
 * are judged on the device clock. The button opens the date settings.
 */
public class AutoTimeWarningDialog {

    public AutoTimeWarningDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Automatic date & time is off")
                .setMessage("Bid times are checked against this device's clock. Please turn on automatic date & time.")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .setCancelable(false)
                .show();
    }
}
