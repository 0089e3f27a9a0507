/*
 * Draws the slots as equal pie sectors, clockwise from twelve o'clock, each with its label and
 * count at three quarters of the radius, then a white hub reading PLAY. A single Paint serves
 * every shape, so colour and text size are set again before each drawing call.
 */
package wheel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The roulette wheel: one coloured sector per slot with its label and count, "PLAY" in the hub.
 */
public class WheelDrawable extends Drawable {

    private final List<WheelSlot> slots;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelDrawable(List<WheelSlot> slots) {
        this.slots = slots;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        // The wheel fits the smaller side of the bounds; ten slots give a sweep of 36 degrees.
        float radius = Math.min(box.width(), box.height()) / 2, sweep = 360f / slots.size();
        RectF circle = new RectF(box.centerX() - radius, box.centerY() - radius, box.centerX() + radius, box.centerY() + radius);
        for (int i = 0; i < slots.size(); i++) {
            WheelSlot slot = slots.get(i);
            paint.setColor(slot.color);
            // Angle 0 is at three o'clock, so subtracting 90 starts slot 0 at the top: with ten
            // slots it spans -90 to -54 degrees, and its text sits at -72.
            canvas.drawArc(circle, i * sweep - 90, sweep, true, paint);
            double middle = Math.toRadians(i * sweep - 90 + sweep / 2);
            float x = box.centerX() + (float) Math.cos(middle) * radius * 0.75f;
            float y = box.centerY() + (float) Math.sin(middle) * radius * 0.75f;
            paint.setColor(Color.WHITE);
            // Sizes scale with the radius: at radius 180 the label is 36 px and the count 20 px,
            // drawn 25.7 px lower.
            paint.setTextSize(radius / 5);
            canvas.drawText(slot.label, x, y, paint);
            paint.setTextSize(radius / 9);
            canvas.drawText(String.valueOf(slot.count), x, y + radius / 7, paint);
        }
        paint.setColor(Color.WHITE);
        // The hub is a quarter of the radius and is drawn last, so it covers the sector tips.
        canvas.drawCircle(box.centerX(), box.centerY(), radius / 4, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(radius / 9);
        canvas.drawText("PLAY", box.centerX(), box.centerY() + radius / 27, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
