package app.ext;

import android.app.Activity;
import theme.ColorThemes;

public final class ActivityColorsKt {

    /**
     * Returns the style color for a color index from 1 to 10; other indices give the first entry.
     * @param activity Activity whose base config is used.
     * @param color Index of the color.
     * @return Color from the style array.
     */
    public static final int getToolbarColor(Activity activity, int color) {
        // Index n reads entry n - 1 of the style array. 0, negatives and values above 10 read
        // entry 0, so the array needs at least 10 entries for index 10.
        Integer styleColor;
        switch (color) {
            case 1:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(0);
                break;
            case 2:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(1);
                break;
            case 3:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(2);
                break;
            case 4:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(3);
                break;
            case 5:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(4);
                break;
            case 6:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(5);
                break;
            case 7:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(6);
                break;
            case 8:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(7);
                break;
            case 9:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(8);
                break;
            case 10:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(9);
                break;
            default:
                styleColor = (Integer) ContextKt.getBaseConfig(activity).getStyleArray().get(0);
                break;
        }
        return styleColor.intValue();
    }

    // When bit 1 of the mask is set, the configured theme color replaces the given color.
    public static int getToolbarColorWithDefault(Activity activity, int color, int mask, Object marker) {
        // Only the lowest bit of mask is tested. Example: mask 2 keeps color, mask 3 uses the
        // theme color. Any resulting value outside 1 to 10 reads the first style entry.
        return getToolbarColor(activity, (mask & 1) != 0 ? ContextKt.getBaseConfig(activity).getThemeColor() : color);
    }

    /**
     * Maps a color value to its theme resource id; unknown colors fall back to theme_f57c00.
     */
    public static final int getColorResId(Activity activity, int color) {
        int themeResId;
        // Each case is an opaque ARGB value whose low 24 bits match the resource name. Example:
        // 0xFFF57C00 = -689152 gives theme_f57c00. Matching is exact, so the same RGB with any
        // other alpha falls to the default.
        switch (color) {
            case -16777216:
                themeResId = ColorThemes.theme_000000;
                break;
            case -16757440:
                themeResId = ColorThemes.theme_004d40;
                break;
            case -16752540:
                themeResId = ColorThemes.theme_006064;
                break;
            case -16750244:
                themeResId = ColorThemes.theme_00695c;
                break;
            case -16746133:
                themeResId = ColorThemes.theme_00796b;
                break;
            case -16743537:
                themeResId = ColorThemes.theme_00838f;
                break;
            case -16742021:
                themeResId = ColorThemes.theme_00897b;
                break;
            case -16738680:
                themeResId = ColorThemes.theme_009688;
                break;
            case -16738393:
                themeResId = ColorThemes.theme_0097a7;
                break;
            case -16732991:
                themeResId = ColorThemes.theme_00acc1;
                break;
            case -16728876:
                themeResId = ColorThemes.theme_00bcd4;
                break;
            case -16689253:
                themeResId = ColorThemes.theme_01579b;
                break;
            case -16615491:
                themeResId = ColorThemes.theme_0277bd;
                break;
            case -16611119:
                themeResId = ColorThemes.theme_0288d1;
                break;
            case -16540699:
                themeResId = ColorThemes.theme_039be5;
                break;
            case -16537100:
                themeResId = ColorThemes.theme_03a9f4;
                break;
            case -15906911:
                themeResId = ColorThemes.theme_0d47a1;
                break;
            case -15374912:
                themeResId = ColorThemes.theme_1565c0;
                break;
            case -15108398:
                themeResId = ColorThemes.theme_1976d2;
                break;
            case -15064194:
                themeResId = ColorThemes.theme_1a237e;
                break;
            case -14983648:
                themeResId = ColorThemes.theme_1b5e20;
                break;
            case -14776091:
                themeResId = ColorThemes.theme_1e88e5;
                break;
            case -14575885:
                themeResId = ColorThemes.theme_2196f3;
                break;
            case -14273992:
                themeResId = ColorThemes.theme_263238;
                break;
            case -14244198:
                themeResId = ColorThemes.theme_26a69a;
                break;
            case -14235942:
                themeResId = ColorThemes.theme_26c6da;
                break;
            case -14142061:
                themeResId = ColorThemes.theme_283593;
                break;
            case -14043396:
                themeResId = ColorThemes.theme_29b6fc;
                break;
            case -13730510:
                themeResId = ColorThemes.theme_2e7d32;
                break;
            case -13615201:
                themeResId = ColorThemes.theme_303f9f;
                break;
            case -13558894:
                themeResId = ColorThemes.theme_311b92;
                break;
            case -13407970:
                themeResId = ColorThemes.theme_33691e;
                break;
            case -13154481:
                themeResId = ColorThemes.theme_37474f;
                break;
            case -13070788:
                themeResId = ColorThemes.theme_388e3c;
                break;
            case -13022805:
                themeResId = ColorThemes.theme_3949ab;
                break;
            case -12703965:
                themeResId = ColorThemes.theme_3e2723;
                break;
            case -12627531:
                themeResId = ColorThemes.theme_3f51b5;
                break;
            case -12434878:
                themeResId = ColorThemes.theme_424242;
                break;
            case -12409355:
                themeResId = ColorThemes.theme_42a5f5;
                break;
            case -12345273:
                themeResId = ColorThemes.theme_43a047;
                break;
            case -12245088:
                themeResId = ColorThemes.theme_4527a0;
                break;
            case -12232092:
                themeResId = ColorThemes.theme_455a64;
                break;
            case -11922292:
                themeResId = ColorThemes.theme_4a148c;
                break;
            case -11751600:
                themeResId = ColorThemes.theme_4caf50;
                break;
            case -11684180:
                themeResId = ColorThemes.theme_4db6ac;
                break;
            case -11677471:
                themeResId = ColorThemes.theme_4dd0e1;
                break;
            case -11652050:
                themeResId = ColorThemes.theme_4e342e;
                break;
            case -11549705:
                themeResId = ColorThemes.theme_4fc3f7;
                break;
            case -11457112:
                themeResId = ColorThemes.theme_512da8;
                break;
            case -11243910:
                themeResId = ColorThemes.theme_546e7a;
                break;
            case -11171025:
                themeResId = ColorThemes.theme_558b2f;
                break;
            case -10720320:
                themeResId = ColorThemes.theme_5c6bc0;
                break;
            case -10665929:
                themeResId = ColorThemes.theme_5d4037;
                break;
            case -10603087:
                themeResId = ColorThemes.theme_5e35b1;
                break;
            case -10453621:
                themeResId = ColorThemes.theme_607d8b;
                break;
            case -10395295:
                themeResId = ColorThemes.theme_616161;
                break;
            case -10177034:
                themeResId = ColorThemes.theme_64b5f6;
                break;
            case -10044566:
                themeResId = ColorThemes.theme_66bb6a;
                break;
            case -10011977:
                themeResId = ColorThemes.theme_673ab7;
                break;
            case -9920712:
                themeResId = ColorThemes.theme_689f38;
                break;
            case -9823334:
                themeResId = ColorThemes.theme_6a1b9a;
                break;
            case -9614271:
                themeResId = ColorThemes.theme_6d4c41;
                break;
            case -9079435:
                themeResId = ColorThemes.theme_757575;
                break;
            case -8875876:
                themeResId = ColorThemes.theme_78909c;
                break;
            case -8825528:
                themeResId = ColorThemes.theme_795548;
                break;
            case -8812853:
                themeResId = ColorThemes.theme_7986cb;
                break;
            case -8708190:
                themeResId = ColorThemes.theme_7b1fa2;
                break;
            case -8604862:
                themeResId = ColorThemes.theme_7cb342;
                break;
            case -8497214:
                themeResId = ColorThemes.theme_7e57c2;
                break;
            case -8336444:
                themeResId = ColorThemes.theme_80cbc4;
                break;
            case -8331542:
                themeResId = ColorThemes.theme_80deea;
                break;
            case -8271996:
                themeResId = ColorThemes.theme_81c784;
                break;
            case -8268550:
                themeResId = ColorThemes.theme_81d4fa;
                break;
            case -8227049:
                themeResId = ColorThemes.theme_827717;
                break;
            case -7860657:
                themeResId = ColorThemes.theme_880e4f;
                break;
            case -7617718:
                themeResId = ColorThemes.theme_8bc34a;
                break;
            case -7508381:
                themeResId = ColorThemes.theme_8d6e63;
                break;
            case -7461718:
                themeResId = ColorThemes.theme_8e24aa;
                break;
            case -7297874:
                themeResId = ColorThemes.theme_90a4ae;
                break;
            case -7288071:
                themeResId = ColorThemes.theme_90caf9;
                break;
            case -6982195:
                themeResId = ColorThemes.theme_9575cd;
                break;
            case -6543440:
                themeResId = ColorThemes.theme_9c27b0;
                break;
            case -6501275:
                themeResId = ColorThemes.theme_9ccc65;
                break;
            case -6382300:
                themeResId = ColorThemes.theme_9e9d24;
                break;
            case -6381922:
                themeResId = ColorThemes.theme_9e9e9e;
                break;
            case -6313766:
                themeResId = ColorThemes.theme_9fa8da;
                break;
            case -6190977:
                themeResId = ColorThemes.theme_a1887f;
                break;
            case -5983189:
                themeResId = ColorThemes.theme_a4b42b;
                break;
            case -5908825:
                themeResId = ColorThemes.theme_a5d6a7;
                break;
            case -5552196:
                themeResId = ColorThemes.theme_ab47bc;
                break;
            case -5434281:
                themeResId = ColorThemes.theme_ad1457;
                break;
            case -5319295:
                themeResId = ColorThemes.theme_aed581;
                break;
            case -5194811:
                themeResId = ColorThemes.theme_b0bbc5;
                break;
            case -5054501:
                themeResId = ColorThemes.theme_b2dfdb;
                break;
            case -5051406:
                themeResId = ColorThemes.theme_b2ebf2;
                break;
            case -5005861:
                themeResId = ColorThemes.theme_b39ddb;
                break;
            case -4987396:
                themeResId = ColorThemes.theme_b3e5fc;
                break;
            case -4776932:
                themeResId = ColorThemes.theme_b71c1c;
                break;
            case -4560696:
                themeResId = ColorThemes.theme_ba68c8;
                break;
            case -4464901:
                themeResId = ColorThemes.theme_bbdefb;
                break;
            case -4412764:
                themeResId = ColorThemes.theme_bcaaa4;
                break;
            case -4342339:
                themeResId = ColorThemes.theme_bdbdbd;
                break;
            case -4246004:
                themeResId = ColorThemes.theme_bf360c;
                break;
            case -4142541:
                themeResId = ColorThemes.theme_c0ca33;
                break;
            case -4056997:
                themeResId = ColorThemes.theme_c2185b;
                break;
            case -3814679:
                themeResId = ColorThemes.theme_c5cae9;
                break;
            case -3808859:
                themeResId = ColorThemes.theme_c5e1a5;
                break;
            case -3790808:
                themeResId = ColorThemes.theme_c62828;
                break;
            case -3610935:
                themeResId = ColorThemes.theme_c8e6c9;
                break;
            case -3285959:
                themeResId = ColorThemes.theme_cddc39;
                break;
            case -3238952:
                themeResId = ColorThemes.theme_ce93d8;
                break;
            case -3155748:
                themeResId = ColorThemes.theme_cfd8dc;
                break;
            case -3029783:
                themeResId = ColorThemes.theme_d1c4e9;
                break;
            case -2937041:
                themeResId = ColorThemes.theme_d32f2f;
                break;
            case -2825897:
                themeResId = ColorThemes.theme_d4e157;
                break;
            case -2634552:
                themeResId = ColorThemes.theme_d7ccc8;
                break;
            case -2614432:
                themeResId = ColorThemes.theme_d81b60;
                break;
            case -2604267:
                themeResId = ColorThemes.theme_d84315;
                break;
            case -2300043:
                themeResId = ColorThemes.theme_dce775;
                break;
            case -2298424:
                themeResId = ColorThemes.theme_dcedc8;
                break;
            case -2039584:
                themeResId = ColorThemes.theme_e0e0e0;
                break;
            case -1982745:
                themeResId = ColorThemes.theme_e1bee7;
                break;
            case -1754827:
                themeResId = ColorThemes.theme_e53935;
                break;
            case -1739917:
                themeResId = ColorThemes.theme_e57373;
                break;
            case -1684967:
                themeResId = ColorThemes.theme_e64a19;
                break;
            case -1683200:
                themeResId = ColorThemes.theme_e65100;
                break;
            case -1642852:
                themeResId = ColorThemes.theme_e6ee9c;
                break;
            case -1499549:
                themeResId = ColorThemes.theme_e91e63;
                break;
            case -1294214:
                themeResId = ColorThemes.theme_ec407a;
                break;
            case -1118482:
                themeResId = ColorThemes.theme_eeeeee;
                break;
            case -1092784:
                themeResId = ColorThemes.theme_ef5350;
                break;
            case -1086464:
                themeResId = ColorThemes.theme_ef6c00;
                break;
            case -1074534:
                themeResId = ColorThemes.theme_ef9a9a;
                break;
            case -1023342:
                themeResId = ColorThemes.theme_f06292;
                break;
            case -985917:
                themeResId = ColorThemes.theme_f0f4c3;
                break;
            case -769226:
                themeResId = ColorThemes.theme_f44336;
                break;
            case -765666:
                themeResId = ColorThemes.theme_f4511e;
                break;
            case -749647:
                themeResId = ColorThemes.theme_f48fb1;
                break;
            case -689152:
                themeResId = ColorThemes.theme_f57c00;
                break;
            case -688361:
                themeResId = ColorThemes.theme_f57f17;
                break;
            case -476208:
                themeResId = ColorThemes.theme_f8bbd0;
                break;
            case -415707:
                themeResId = ColorThemes.theme_f9a825;
                break;
            case -291840:
                themeResId = ColorThemes.theme_fb8c00;
                break;
            case -278483:
                themeResId = ColorThemes.theme_fbc02d;
                break;
            case -141259:
                themeResId = ColorThemes.theme_fdd835;
                break;
            case -43230:
                themeResId = ColorThemes.theme_ff5722;
                break;
            case -37120:
                themeResId = ColorThemes.theme_ff6f00;
                break;
            case -36797:
                themeResId = ColorThemes.theme_ff7043;
                break;
            case -30107:
                themeResId = ColorThemes.theme_ff8a65;
                break;
            case -28928:
                themeResId = ColorThemes.theme_ff8f00;
                break;
            case -26624:
                themeResId = ColorThemes.theme_ff9800;
                break;
            case -24576:
                themeResId = ColorThemes.theme_ffa000;
                break;
            case -22746:
                themeResId = ColorThemes.theme_ffa726;
                break;
            case -21615:
                themeResId = ColorThemes.theme_ffab91;
                break;
            case -19712:
                themeResId = ColorThemes.theme_ffb300;
                break;
            case -18611:
                themeResId = ColorThemes.theme_ffb74d;
                break;
            case -16121:
                themeResId = ColorThemes.theme_ffc107;
                break;
            case -13784:
                themeResId = ColorThemes.theme_ffca28;
                break;
            case -13184:
                themeResId = ColorThemes.theme_ffcc80;
                break;
            case -13124:
                themeResId = ColorThemes.theme_ffccbc;
                break;
            case -12846:
                themeResId = ColorThemes.theme_ffcdd2;
                break;
            case -10929:
                themeResId = ColorThemes.theme_ffd54f;
                break;
            case -8062:
                themeResId = ColorThemes.theme_ffe082;
                break;
            case -8014:
                themeResId = ColorThemes.theme_ffe0b2;
                break;
            case -5317:
                themeResId = ColorThemes.theme_ffeb3b;
                break;
            case -4941:
                themeResId = ColorThemes.theme_ffecb3;
                break;
            case -4520:
                themeResId = ColorThemes.theme_ffee58;
                break;
            case -3722:
                themeResId = ColorThemes.theme_fff176;
                break;
            case -2672:
                themeResId = ColorThemes.theme_fff590;
                break;
            case -1596:
                themeResId = ColorThemes.theme_fff9c4;
                break;
            // -1 is 0xFFFFFFFF, opaque white.
            case -1:
                themeResId = ColorThemes.theme_ffffff;
                break;
            default:
                // The fallback equals the resource for -689152, so unknown colors look like that
                // case.
                themeResId = ColorThemes.theme_f57c00;
                break;
        }

        return themeResId;
    }
}
