package app.ext;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public final class ImageViewKt {

    /**
     * Tint the ImageView.
     * @param view The ImageView.
     * @param color Color value.
     */
    public static final void setTint(ImageView view, int color) {
        // SRC_IN keeps the image's transparency and paints its visible pixels with color.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets a rectangular background filled with the accent color and outlined with the contrast color of the background.
     */
    public static final void setBackgroundWithStroke(ImageView view, int accent, int background) {
        int strokeColor = ColorKt.luminance(background);
        GradientDrawable gradDraw = new GradientDrawable();
        gradDraw.setShape(GradientDrawable.RECTANGLE);
        gradDraw.setColor(accent);
        // The stroke width is 2 pixels, not density-scaled.
        gradDraw.setStroke(2, strokeColor);
        view.setBackgroundDrawable(gradDraw);
    }
}
