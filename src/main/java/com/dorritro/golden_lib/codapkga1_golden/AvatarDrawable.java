/*
 * Draws a filled disc the size of the drawable's bounds, with its text in white centred on it. The
 * colour and text are fixed per instance. Width, height and font size come from the Builder, whose
 * begin and end calls only return it for chaining. Alpha reaches both paints, while a colour
 * filter reaches only the disc.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round avatar: a disc of one colour with the initials in white at its centre.
 */
public class AvatarDrawable extends Drawable {

    private final String text;
    private final int width, height;
    /**
     * ANTI_ALIAS_FLAG smooths the disc edge and the glyphs.
     */
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AvatarDrawable(Builder builder, String text, int color) {
        this.text = text;
        this.width = builder.width;
        this.height = builder.height;
        discPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(builder.fontSize);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The oval fills the whole bounds, so bounds that are not square give an ellipse, not a
        // circle.
        canvas.drawOval(r.left, r.top, r.right, r.bottom, discPaint);
        // Ascent is negative and descent positive, so this moves the baseline down by half the
        // text height. For example, ascent -12 and descent 4 give (4 - 12) / 2 = -4, so the
        // baseline is centreY + 4 and the glyphs sit centred on the disc.
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        discPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the disc is filtered, so the text stays white under a tint.
        discPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the disc are left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /** Sizes in pixels; -1 (no size) lets the drawable take its view's bounds. */
    public static class Builder {

        /**
         * Under the Drawable convention, -1 means no intrinsic size, so the view sizes the
         * drawable. The default font size of 16 is in pixels, not sp.
         */
        private int width = -1, height = -1, fontSize = 16;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public AvatarDrawable build(String text, int color) {
            return new AvatarDrawable(this, text, color);
        }
    }
}
