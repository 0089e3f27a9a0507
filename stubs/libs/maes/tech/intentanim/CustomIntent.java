/*
 * Stand-in for the CustomIntent library (maes.tech.intentanim), which no registry here serves:
 * only the member the app calls, playing the named screen transition.
 */
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {

    public static void customType(Context context, String animType) {
        Activity activity = (Activity) context;
        if ("bottom-to-up".equals(animType)) {
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        } else if ("up-to-bottom".equals(animType)) {
            activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        }
    }
}
