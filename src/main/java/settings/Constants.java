/*
 * Reports whether the device runs API level 26 (Oreo) or later.
 */
package settings;

import android.os.Build;

public final class Constants {
    public static boolean isOreoPlus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
