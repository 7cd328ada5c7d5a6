/*
 * Turns a color choice into values the UI can apply. getToolbarColor maps a 1-based index onto the
 * style array read from the activity's base config. getToolbarColorWithDefault can first swap the
 * given value for the configured theme color before making the same lookup. getColorResId maps an
 * exact color int onto a style resource id. No method keeps state, and each call to the first two
 * reads the base config again, so a change there shows on the next call.
 */
package app.ext;

import android.app.Activity;
import com.project.cpalarmclock.R;

/**
 * Every member is public and static and the class is final, so callers use the class name and pass
 * the Activity each time.
 */
public final class ActivityColorsKt {

    /**
     * Returns the style color for a color index from 1 to 10; other indices give the first entry.
     * @param activity Activity whose base config is used.
     * @param color Index of the color.
     * @return Color from the style array.
     */
    public static final int getToolbarColor(Activity activity, int color) {
        // Boxed Integer because the style array's get yields an object. It is unboxed only at the
        // final return, so the switch itself never unboxes anything.
        Integer styleColor;
        // The index is 1-based, so case n reads slot n - 1. For example, color 3 reads get(2), the
        // third entry. Zero, negative numbers and anything above 10 take the default branch and
        // read slot 0. An out-of-range index is therefore never rejected by the switch.
        switch (color) {
            case 1:
                // Index 1 and the default branch both read get(0), so the result alone does not
                // show whether the index was in range. Each branch calls ContextKt.getBaseConfig
                // on its own, so the array read is the one current at the time of the call.
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(0);
                break;
            case 2:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(1);
                break;
            case 3:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(2);
                break;
            case 4:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(3);
                break;
            case 5:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(4);
                break;
            case 6:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(5);
                break;
            case 7:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(6);
                break;
            case 8:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(7);
                break;
            case 9:
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(8);
                break;
            case 10:
                // The highest case reads get(9), so the style array needs at least ten entries for
                // index 10 to resolve to its own entry.
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(9);
                break;
            default:
                // Catches every index outside 1 to 10, for example 0, -1 or 11. Each of these
                // returns the same color as index 1.
                styleColor = ContextKt.getBaseConfig(activity).getStyleArray().get(0);
                break;
        }
        // Unboxes the chosen entry. A null entry in the style array would throw
        // NullPointerException here instead of falling back to a default.
        return styleColor.intValue();
    }

    // When the lowest bit of the mask is set, the configured theme color replaces the given color.
    public static int getToolbarColorWithDefault(Activity activity, int color, int mask, Object marker) {
        // Only bit 0 of mask is tested. Masks 1, 3 or -1 pick the theme color, while 0, 2 or 4
        // keep the passed color. For example, mask 2 with color 4 calls getToolbarColor(activity,
        // 4) and returns style entry 3. With mask 1, the value of getThemeColor() is used as the
        // index instead. It goes through the same 1 to 10 mapping and falls back to entry 0 when
        // it is outside that range.
        return getToolbarColor(activity, (mask & 1) != 0 ? ContextKt.getBaseConfig(activity).getThemeColor() : color);
    }

    /**
     * Maps a color value to its theme resource id; unknown colors fall back to theme_f57c00.
     */
    public static final int getColorResId(Activity activity, int color) {
        // Every branch, including the default, assigns this variable, so the return always reads a
        // set value.
        int themeResId;
        // Matches the full 32-bit int exactly, with no tolerance and no nearest-match search. A
        // value that differs in any bit, including the top byte, from every label gets the
        // default. The labels run in ascending numeric order from -16777216 up to -1, which shows
        // where a new value belongs. Java rejects two equal labels, so each value maps to exactly
        // one style.
        switch (color) {
            // The smallest value in the table. getColorResId(activity, -16777216) stops here and
            // returns R.style.theme_000000.
            case -16777216:
                themeResId = R.style.theme_000000;
                break;
            case -16757440:
                themeResId = R.style.theme_004d40;
                break;
            case -16752540:
                themeResId = R.style.theme_006064;
                break;
            case -16750244:
                themeResId = R.style.theme_00695c;
                break;
            case -16746133:
                themeResId = R.style.theme_00796b;
                break;
            case -16743537:
                themeResId = R.style.theme_00838f;
                break;
            case -16742021:
                themeResId = R.style.theme_00897b;
                break;
            case -16738680:
                themeResId = R.style.theme_009688;
                break;
            case -16738393:
                themeResId = R.style.theme_0097a7;
                break;
            case -16732991:
                themeResId = R.style.theme_00acc1;
                break;
            case -16728876:
                themeResId = R.style.theme_00bcd4;
                break;
            case -16689253:
                themeResId = R.style.theme_01579b;
                break;
            case -16615491:
                themeResId = R.style.theme_0277bd;
                break;
            case -16611119:
                themeResId = R.style.theme_0288d1;
                break;
            case -16540699:
                themeResId = R.style.theme_039be5;
                break;
            case -16537100:
                themeResId = R.style.theme_03a9f4;
                break;
            case -15906911:
                themeResId = R.style.theme_0d47a1;
                break;
            case -15374912:
                themeResId = R.style.theme_1565c0;
                break;
            case -15108398:
                themeResId = R.style.theme_1976d2;
                break;
            case -15064194:
                themeResId = R.style.theme_1a237e;
                break;
            case -14983648:
                themeResId = R.style.theme_1b5e20;
                break;
            case -14776091:
                themeResId = R.style.theme_1e88e5;
                break;
            case -14575885:
                themeResId = R.style.theme_2196f3;
                break;
            case -14273992:
                themeResId = R.style.theme_263238;
                break;
            case -14244198:
                themeResId = R.style.theme_26a69a;
                break;
            case -14235942:
                themeResId = R.style.theme_26c6da;
                break;
            case -14142061:
                themeResId = R.style.theme_283593;
                break;
            case -14043396:
                themeResId = R.style.theme_29b6fc;
                break;
            case -13730510:
                themeResId = R.style.theme_2e7d32;
                break;
            case -13615201:
                themeResId = R.style.theme_303f9f;
                break;
            case -13558894:
                themeResId = R.style.theme_311b92;
                break;
            case -13407970:
                themeResId = R.style.theme_33691e;
                break;
            case -13154481:
                themeResId = R.style.theme_37474f;
                break;
            case -13070788:
                themeResId = R.style.theme_388e3c;
                break;
            case -13022805:
                themeResId = R.style.theme_3949ab;
                break;
            case -12703965:
                themeResId = R.style.theme_3e2723;
                break;
            case -12627531:
                themeResId = R.style.theme_3f51b5;
                break;
            case -12434878:
                themeResId = R.style.theme_424242;
                break;
            case -12409355:
                themeResId = R.style.theme_42a5f5;
                break;
            case -12345273:
                themeResId = R.style.theme_43a047;
                break;
            case -12245088:
                themeResId = R.style.theme_4527a0;
                break;
            case -12232092:
                themeResId = R.style.theme_455a64;
                break;
            case -11922292:
                themeResId = R.style.theme_4a148c;
                break;
            case -11751600:
                themeResId = R.style.theme_4caf50;
                break;
            case -11684180:
                themeResId = R.style.theme_4db6ac;
                break;
            case -11677471:
                themeResId = R.style.theme_4dd0e1;
                break;
            case -11652050:
                themeResId = R.style.theme_4e342e;
                break;
            case -11549705:
                themeResId = R.style.theme_4fc3f7;
                break;
            case -11457112:
                themeResId = R.style.theme_512da8;
                break;
            case -11243910:
                themeResId = R.style.theme_546e7a;
                break;
            case -11171025:
                themeResId = R.style.theme_558b2f;
                break;
            case -10720320:
                themeResId = R.style.theme_5c6bc0;
                break;
            case -10665929:
                themeResId = R.style.theme_5d4037;
                break;
            case -10603087:
                themeResId = R.style.theme_5e35b1;
                break;
            case -10453621:
                themeResId = R.style.theme_607d8b;
                break;
            case -10395295:
                themeResId = R.style.theme_616161;
                break;
            case -10177034:
                themeResId = R.style.theme_64b5f6;
                break;
            case -10044566:
                themeResId = R.style.theme_66bb6a;
                break;
            case -10011977:
                themeResId = R.style.theme_673ab7;
                break;
            case -9920712:
                themeResId = R.style.theme_689f38;
                break;
            case -9823334:
                themeResId = R.style.theme_6a1b9a;
                break;
            case -9614271:
                themeResId = R.style.theme_6d4c41;
                break;
            case -9079435:
                themeResId = R.style.theme_757575;
                break;
            case -8875876:
                themeResId = R.style.theme_78909c;
                break;
            case -8825528:
                themeResId = R.style.theme_795548;
                break;
            case -8812853:
                themeResId = R.style.theme_7986cb;
                break;
            case -8708190:
                themeResId = R.style.theme_7b1fa2;
                break;
            case -8604862:
                themeResId = R.style.theme_7cb342;
                break;
            case -8497214:
                themeResId = R.style.theme_7e57c2;
                break;
            case -8336444:
                themeResId = R.style.theme_80cbc4;
                break;
            case -8331542:
                themeResId = R.style.theme_80deea;
                break;
            case -8271996:
                themeResId = R.style.theme_81c784;
                break;
            case -8268550:
                themeResId = R.style.theme_81d4fa;
                break;
            case -8227049:
                themeResId = R.style.theme_827717;
                break;
            case -7860657:
                themeResId = R.style.theme_880e4f;
                break;
            case -7617718:
                themeResId = R.style.theme_8bc34a;
                break;
            case -7508381:
                themeResId = R.style.theme_8d6e63;
                break;
            case -7461718:
                themeResId = R.style.theme_8e24aa;
                break;
            case -7297874:
                themeResId = R.style.theme_90a4ae;
                break;
            case -7288071:
                themeResId = R.style.theme_90caf9;
                break;
            case -6982195:
                themeResId = R.style.theme_9575cd;
                break;
            case -6543440:
                themeResId = R.style.theme_9c27b0;
                break;
            case -6501275:
                themeResId = R.style.theme_9ccc65;
                break;
            case -6382300:
                themeResId = R.style.theme_9e9d24;
                break;
            case -6381922:
                themeResId = R.style.theme_9e9e9e;
                break;
            case -6313766:
                themeResId = R.style.theme_9fa8da;
                break;
            case -6190977:
                themeResId = R.style.theme_a1887f;
                break;
            case -5983189:
                themeResId = R.style.theme_a4b42b;
                break;
            case -5908825:
                themeResId = R.style.theme_a5d6a7;
                break;
            case -5552196:
                themeResId = R.style.theme_ab47bc;
                break;
            case -5434281:
                themeResId = R.style.theme_ad1457;
                break;
            case -5319295:
                themeResId = R.style.theme_aed581;
                break;
            case -5194811:
                themeResId = R.style.theme_b0bbc5;
                break;
            case -5054501:
                themeResId = R.style.theme_b2dfdb;
                break;
            case -5051406:
                themeResId = R.style.theme_b2ebf2;
                break;
            case -5005861:
                themeResId = R.style.theme_b39ddb;
                break;
            case -4987396:
                themeResId = R.style.theme_b3e5fc;
                break;
            case -4776932:
                themeResId = R.style.theme_b71c1c;
                break;
            case -4560696:
                themeResId = R.style.theme_ba68c8;
                break;
            case -4464901:
                themeResId = R.style.theme_bbdefb;
                break;
            case -4412764:
                themeResId = R.style.theme_bcaaa4;
                break;
            case -4342339:
                themeResId = R.style.theme_bdbdbd;
                break;
            case -4246004:
                themeResId = R.style.theme_bf360c;
                break;
            case -4142541:
                themeResId = R.style.theme_c0ca33;
                break;
            case -4056997:
                themeResId = R.style.theme_c2185b;
                break;
            case -3814679:
                themeResId = R.style.theme_c5cae9;
                break;
            case -3808859:
                themeResId = R.style.theme_c5e1a5;
                break;
            case -3790808:
                themeResId = R.style.theme_c62828;
                break;
            case -3610935:
                themeResId = R.style.theme_c8e6c9;
                break;
            case -3285959:
                themeResId = R.style.theme_cddc39;
                break;
            case -3238952:
                themeResId = R.style.theme_ce93d8;
                break;
            case -3155748:
                themeResId = R.style.theme_cfd8dc;
                break;
            case -3029783:
                themeResId = R.style.theme_d1c4e9;
                break;
            case -2937041:
                themeResId = R.style.theme_d32f2f;
                break;
            case -2825897:
                themeResId = R.style.theme_d4e157;
                break;
            case -2634552:
                themeResId = R.style.theme_d7ccc8;
                break;
            case -2614432:
                themeResId = R.style.theme_d81b60;
                break;
            case -2604267:
                themeResId = R.style.theme_d84315;
                break;
            case -2300043:
                themeResId = R.style.theme_dce775;
                break;
            case -2298424:
                themeResId = R.style.theme_dcedc8;
                break;
            case -2039584:
                themeResId = R.style.theme_e0e0e0;
                break;
            case -1982745:
                themeResId = R.style.theme_e1bee7;
                break;
            case -1754827:
                themeResId = R.style.theme_e53935;
                break;
            case -1739917:
                themeResId = R.style.theme_e57373;
                break;
            case -1684967:
                themeResId = R.style.theme_e64a19;
                break;
            case -1683200:
                themeResId = R.style.theme_e65100;
                break;
            case -1642852:
                themeResId = R.style.theme_e6ee9c;
                break;
            case -1499549:
                themeResId = R.style.theme_e91e63;
                break;
            case -1294214:
                themeResId = R.style.theme_ec407a;
                break;
            case -1118482:
                themeResId = R.style.theme_eeeeee;
                break;
            case -1092784:
                themeResId = R.style.theme_ef5350;
                break;
            case -1086464:
                themeResId = R.style.theme_ef6c00;
                break;
            case -1074534:
                themeResId = R.style.theme_ef9a9a;
                break;
            case -1023342:
                themeResId = R.style.theme_f06292;
                break;
            case -985917:
                themeResId = R.style.theme_f0f4c3;
                break;
            case -769226:
                themeResId = R.style.theme_f44336;
                break;
            case -765666:
                themeResId = R.style.theme_f4511e;
                break;
            case -749647:
                themeResId = R.style.theme_f48fb1;
                break;
            case -689152:
                // This value maps to theme_f57c00, the same id the default branch returns. So a
                // result of theme_f57c00 does not tell whether the input was this value or one
                // with no case.
                themeResId = R.style.theme_f57c00;
                break;
            case -688361:
                themeResId = R.style.theme_f57f17;
                break;
            case -476208:
                themeResId = R.style.theme_f8bbd0;
                break;
            case -415707:
                themeResId = R.style.theme_f9a825;
                break;
            case -291840:
                themeResId = R.style.theme_fb8c00;
                break;
            case -278483:
                themeResId = R.style.theme_fbc02d;
                break;
            case -141259:
                themeResId = R.style.theme_fdd835;
                break;
            case -43230:
                themeResId = R.style.theme_ff5722;
                break;
            case -37120:
                themeResId = R.style.theme_ff6f00;
                break;
            case -36797:
                themeResId = R.style.theme_ff7043;
                break;
            case -30107:
                themeResId = R.style.theme_ff8a65;
                break;
            case -28928:
                themeResId = R.style.theme_ff8f00;
                break;
            case -26624:
                themeResId = R.style.theme_ff9800;
                break;
            case -24576:
                themeResId = R.style.theme_ffa000;
                break;
            case -22746:
                themeResId = R.style.theme_ffa726;
                break;
            case -21615:
                themeResId = R.style.theme_ffab91;
                break;
            case -19712:
                themeResId = R.style.theme_ffb300;
                break;
            case -18611:
                themeResId = R.style.theme_ffb74d;
                break;
            case -16121:
                themeResId = R.style.theme_ffc107;
                break;
            case -13784:
                themeResId = R.style.theme_ffca28;
                break;
            case -13184:
                themeResId = R.style.theme_ffcc80;
                break;
            case -13124:
                themeResId = R.style.theme_ffccbc;
                break;
            case -12846:
                themeResId = R.style.theme_ffcdd2;
                break;
            case -10929:
                themeResId = R.style.theme_ffd54f;
                break;
            case -8062:
                themeResId = R.style.theme_ffe082;
                break;
            case -8014:
                themeResId = R.style.theme_ffe0b2;
                break;
            case -5317:
                themeResId = R.style.theme_ffeb3b;
                break;
            case -4941:
                themeResId = R.style.theme_ffecb3;
                break;
            case -4520:
                themeResId = R.style.theme_ffee58;
                break;
            case -3722:
                themeResId = R.style.theme_fff176;
                break;
            case -2672:
                themeResId = R.style.theme_fff590;
                break;
            case -1596:
                themeResId = R.style.theme_fff9c4;
                break;
            // The largest value in the table is -1, the int with every bit set. It returns
            // R.style.theme_ffffff.
            case -1:
                themeResId = R.style.theme_ffffff;
                break;
            default:
                // Any value without a case lands here, for example 0 or 1. It gets theme_f57c00
                // instead of an exception, so the method returns an id for every int input.
                themeResId = R.style.theme_f57c00;
                break;
        }

        // The result is a style resource id, not the color passed in. Because the table is fixed,
        // the same input always gives the same id.
        return themeResId;
    }
}
