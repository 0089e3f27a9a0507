/*
 * Stand-in for the MotionToast library (www.sanju.motiontoast), which no registry here serves: only
 * the members the app calls. A dark toast reads "title: message" in the given typeface, the title
 * in the colour of its style.
 */
package www.sanju.motiontoast;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class MotionToast {

    public static final int GRAVITY_BOTTOM = Gravity.BOTTOM;
    public static final long SHORT_DURATION = 2000L;

    public static void darkToast(Activity activity, String title, String message, MotionToastStyle style,
                                 int gravity, long duration, Typeface font) {
        SpannableString text = new SpannableString(title + ": " + message);
        text.setSpan(new ForegroundColorSpan(style.color), 0, title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTypeface(font);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xE0303030);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, pad * 4);
        toast.setDuration(duration > SHORT_DURATION ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
