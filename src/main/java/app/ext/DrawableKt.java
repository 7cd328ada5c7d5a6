package app.ext;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableKt {

    /**
     * Tints a mutated copy of the drawable with the given color.
     * @param drawable The drawable.
     * @param color The color value.
     */
    public static final void tint(Drawable drawable, int color) {
        // mutate keeps the filter from spreading to other drawables that share this one's state.
        // The filter is applied to the returned instance.
        Drawable mutated = drawable.mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces its color.
        mutated.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
