/*
 * A Drawable that draws nothing and ignores alpha and color filter settings; it implements
 * TintAwareDrawable without overriding any tint method.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.graphics.drawable.TintAwareDrawable;

public class TintableDrawable extends Drawable implements TintAwareDrawable {
	
	@Override 
	public void setAlpha(int value) {
		
	}
	
	@Override 
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		
	}
	
	@Override 
	public void draw(@NonNull Canvas canvas) {
		
	}
	
	@Override 
	public int getOpacity() {
		// UNKNOWN is returned since no pixels are ever drawn.
		return PixelFormat.UNKNOWN;
	}
}
