package animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Turns the roulette wheel round and round for as long as its screen lives.
 */
public class WheelAnimator {

    public static void start(View wheel) {
        ObjectAnimator turn = ObjectAnimator.ofFloat(wheel, View.ROTATION, 0f, 360f);
        turn.setDuration(8000L);
        turn.setInterpolator(new LinearInterpolator());
        turn.setRepeatCount(ValueAnimator.INFINITE);
        turn.start();
    }
}
