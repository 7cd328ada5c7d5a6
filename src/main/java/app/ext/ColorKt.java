package app.ext;

import android.graphics.Color;
import java.util.Locale;

public final class ColorKt {

    /**
     * Associate an alpha value with a color.
     * @param color The color.
     * @param alpha Value between 0-1, multiplied with the color's alpha.
     * @return The color with the scaled alpha.
     */
    public static final int withAlpha(int color, float alpha) {
        // Example: alpha 255 with factor 0.5 gives round(127.5) = 128.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Darkens a color by lowering its HSL lightness by 8%.
     * Black stays black and white becomes a light gray.
     * @param color The color.
     */
    public static final int darken(int color) {
        int returnColor;
        switch (color) {
            // Black is returned as is. The clamped HSL path is skipped for it.
            case Color.BLACK:
                returnColor = Color.BLACK;
                break;
            case Color.WHITE:
                // White maps to 0xFFDFDFDF, a light gray.
                returnColor = -2105377;
                break;
            default:
                float[] hsv = new float[]{0.0F, 0.0F, 0.0F};
                Color.colorToHSV(color, hsv);
                float[] hsl = hsvToHsl(hsv);
                // The step is absolute, 0.08 of lightness, not relative. Example: lightness 0.50
                // becomes 0.42.
                hsl[2] -= 8 / 100.0F;
                if (hsl[2] < 0.0F) {
                    hsl[2] = 0.0F;
                }
                // HSVToColor builds an opaque color, so any input alpha is lost.
                returnColor = Color.HSVToColor(hslToHsv(hsl));
        }

        return returnColor;
    }

    /**
     * Helper function to toggle between adding and clearing a bit in Int color value.
     * @param color The color.
     * @param other The flag(s).
     * @return Integer color value.
     */
    public static final int toggleFlags(int color, int other) {
        // If any bit of other is already set, all bits of other are cleared, not toggled one by
        // one. Example: color 0b0100, other 0b0110 gives 0b0000.
        return (color & other) == 0 ? addFlags(color, other) : clearFlags(color, other);
    }

    /**
     * Returns white whatever the color.
     * @param color The color.
     * @return White color value.
     */
    public static final int luminance(int color) {
        return Color.WHITE;
    }

    /**
     * Converts a duration, in seconds, to a formatted string (mm:ss, or hh:mm:ss from one hour on).
     */
    public static final String formatDuration(int totalSeconds) {
        // Example: 3725 gives "01:02:05" and 59 gives "00:59". The hours field grows past two
        // digits from 100 hours on.
        StringBuilder sb = new StringBuilder(8);
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;

        if (totalSeconds >= 3600) {
            // Formatting follows the default locale, so some locales produce non-ASCII digits.
            String hourFormatted = String.format(Locale.getDefault(), "%02d", hours);
            sb.append(hourFormatted);
            sb.append(":");
        }

        String minuteFormatted = String.format(Locale.getDefault(), "%02d", minutes);
        StringBuilder sbWithMinutes = sb.append(minuteFormatted).append(":");
        minuteFormatted = String.format(Locale.getDefault(), "%02d", seconds);
        String durationFormatted = sbWithMinutes.append(minuteFormatted).toString();
        return durationFormatted;
    }

    // Converts an HSL triple to HSV.
    private static final float[] hslToHsv(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        // Round trip with hsvToHsl: HSL (0, 1, 0.5) gives s 0.5 and newV 1, so HSV (0, 1, 1).
        s *= l < 0.5 ? l : 1 - l;
        float newV = l + s;
        return new float[]{h, 2 * s / newV, newV};
    }

    // Converts an HSV triple to HSL, capping saturation at 1.
    private static final float[] hsvToHsl(float[] hsv) {
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        float newL = (2 - s) * v;
        // Example: HSV (0, 1, 1) gives newL 1 and newS 1, so HSL (0, 1, 0.5) after halving.
        float newS = s * v / (newL < 1 ? newL : 2 - newL);
        s = newS > 1 ? 1 : newS;
        newL /= 2;
        return new float[]{h, s, newL};
    }

    /**
     * Clears the colors flags.
     * @param color The color.
     * @param other The flag(s).
     * @return Integer color value.
     */
    public static final int clearFlags(int color, int other) {
        // After the OR every bit of other is set, so subtracting other clears exactly those bits
        // with no borrow. This equals color & ~other. Example: 0b1011 with 0b0110 gives 0b1111 -
        // 0b0110 = 0b1001.
        return addFlags(color, other) - other;
    }

    /**
     * Returns an uppercase 6 digit, 24-bit color representation as a String.
     * @param color The color.
     * @return Hex string.
     */
    public static final String toHexString(int color) {
        // The mask drops alpha. Example: 0xFF2196F3 gives "#2196F3".
        return String.format("#%06X", color & 0xffffff).toUpperCase();
    }

    /**
     * Helper function to add a flag/bit to a color.
     * @param color The color.
     * @param other The flag(s).
     * @return Integer color value.
     */
    public static final int addFlags(int color, int other) {
        return color | other;
    }
}
