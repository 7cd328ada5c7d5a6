package app.ext;

import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

public final class RemoteViewsKt {

    /**
     * Tints an image in a [RemoteViews] with the color filter, then applies the color's alpha as the image alpha.
     * @param views The [RemoteViews] to modify.
     * @param viewId The id of the view to modify.
     * @param color The color value.
     */
    public static final void setTint(RemoteViews views, int viewId, int color) {
        // setColorFilter(int) uses the ImageView's default blend mode. The color's alpha is
        // applied separately on the next line.
        views.setInt(viewId, "setColorFilter", color);
        // Example: 0x80FFFFFF sets image alpha 128.
        views.setInt(viewId, "setImageAlpha", Color.alpha(color));
    }

    public static final void setText(RemoteViews views, int viewId, String text) {
        views.setTextViewText(viewId, text);
    }

    public static final void setTextSize(RemoteViews views, int viewId, float textSize) {
        // TextView.setTextSize(float) reads the value in sp.
        views.setFloat(viewId, "setTextSize", textSize);
    }

    public static final void setVisible(RemoteViews views, int viewId, boolean visible) {
        // GONE, so a hidden view takes no layout space.
        views.setViewVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }
}
