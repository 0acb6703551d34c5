/*
 * Holds static design-token data for the style package: a list of business type strings and two
 * string-to-string maps of token values. A static initializer fills everything once, when the
 * class is first loaded. The token maps cover font sizes, colors, corner sizes, margins and one
 * padding, all stored as strings. Callers read the public static fields directly, because the
 * class has no methods. The two maps are filled with the same 62 keys and the same values, so any
 * token edit has to be made in both places or they drift apart.
 */
package mivevan.android.uikit.style;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fd_dx {
    /**
     * Three branch constants, main, buy and none. In the shown code only main is referenced, and
     * only by the initializer.
     */
    public enum PARSE_FD_BRANCH {
        main,
        buy,
        none
    }
    /**
     * Comes from Arrays.asList, so the list has a fixed size: add or remove throws
     * UnsupportedOperationException, while set is allowed. Entries are mixed case ("hotel" and
     * "INTER", for example), so a contains lookup has to match that case exactly.
     */
    public static List<String> bizTypes;
    /**
     * Mutable HashMap keyed by token name. Every value is a string, so numeric tokens must be
     * parsed by whoever reads them. A missing key yields null from get.
     */
    public static Map<String, String> defaultTokens;
    /**
     * Filled with the same entries as defaultTokens. It is a separate HashMap, so changing one map
     * does not touch the other.
     */
    public static Map<String, String> fallbackTokens;

    static {
        PARSE_FD_BRANCH main = PARSE_FD_BRANCH.main;
        // Order is kept as listed, with three lowercase entries followed by the rest.
        bizTypes = Arrays.asList("hotel", "trip",
                "flight", "iflight", "INTER", "DOMESTIC");
        defaultTokens = new HashMap<>();
        fallbackTokens = new HashMap<>();
        new HashMap<>();

        // Font sizes are plain integer strings without units, for example "24" for
        // font_size_large_title.
        defaultTokens.put("font_size_large_title", "24");
        defaultTokens.put("font_size_middle_title", "18");
        defaultTokens.put("font_size_sub_title", "15");
        defaultTokens.put("font_size_text_1", "14");
        defaultTokens.put("font_size_text_2", "13");
        defaultTokens.put("font_size_text_3", "12");
        defaultTokens.put("font_size_text_4", "10");

        // Colors use the 8-hex-digit #AARRGGBB form, and the leading ff alpha makes each of them
        // fully opaque. Any new color should keep that form so that parsing code which expects
        // alpha reads it correctly.
        defaultTokens.put("color_darkgray", "#ff0f131a");
        defaultTokens.put("color_midgray", "#ff5c5f66");
        defaultTokens.put("color_lightgray", "#ff919499");

        defaultTokens.put("color_auxiliary", "#ffd2d4d9");
        defaultTokens.put("color_bg", "#fff2f3f5");
        defaultTokens.put("color_label", "#fff7f8fa");
        defaultTokens.put("color_white", "#ffffffff");
        defaultTokens.put("color_highlight", "#ff149aa8");


        // The brand, book, pay and warning color families each have numbered steps 1 to 4 here;
        // step 5 for every family is added further down.
        defaultTokens.put("color_brand_1", "#ffffe033");
        defaultTokens.put("color_brand_2", "#ffffe866");
        defaultTokens.put("color_brand_3", "#fffff099");
        defaultTokens.put("color_brand_4", "#fffff7cc");
        defaultTokens.put("color_book_1", "#ffff8c1a");
        defaultTokens.put("color_book_2", "#ffffa54d");
        defaultTokens.put("color_book_3", "#ffffbf80");
        defaultTokens.put("color_book_4", "#ffffe5cc");
        defaultTokens.put("color_pay_1", "#ffff5533");
        defaultTokens.put("color_pay_2", "#ffff8066");
        defaultTokens.put("color_pay_3", "#ffffaa99");
        defaultTokens.put("color_pay_4", "#ffffdfd9");
        defaultTokens.put("color_warning_1", "#ffff3333");
        defaultTokens.put("color_warning_2", "#ffff6666");
        defaultTokens.put("color_warning_3", "#ffff9999");
        defaultTokens.put("color_warning_4", "#ffffd9d9");

        defaultTokens.put("color_indigo_1", "#ff6666ff");
        defaultTokens.put("color_indigo_2", "#ff9999ff");
        defaultTokens.put("color_indigo_3", "#ffccccff");
        defaultTokens.put("color_indigo_4", "#ffebebff");
        defaultTokens.put("color_blue_1", "#ff4da6ff");
        defaultTokens.put("color_blue_2", "#ff80bfff");
        defaultTokens.put("color_blue_3", "#ffb3d8ff");
        defaultTokens.put("color_blue_4", "#ffe6f2ff");
        defaultTokens.put("color_green_1", "#ff47b359");
        defaultTokens.put("color_green_2", "#ff7acc88");
        defaultTokens.put("color_green_3", "#ffb8e6bf");
        defaultTokens.put("color_green_4", "#ffdaf2de");

        defaultTokens.put("color_brand_5", "#fffffceb");
        defaultTokens.put("color_book_5", "#fffff5eb");
        defaultTokens.put("color_pay_5", "#fffff2f0");
        defaultTokens.put("color_warning_5", "#fffff0f0");
        defaultTokens.put("color_indigo_5", "#fff5f5ff");
        defaultTokens.put("color_blue_5", "#fff2f8ff");
        defaultTokens.put("color_green_5", "#fff2fff4");

        defaultTokens.put("color_secondary", "#ff6666ff");
        defaultTokens.put("color_assure_dark", "#ff805540");
        defaultTokens.put("color_assure_mid", "#ffefd0a4");
        defaultTokens.put("color_assure_light", "#fffef5ec");

        // Corner sizes are integer strings, small "6" and large "12".
        defaultTokens.put("corner_small", "6");
        defaultTokens.put("corner_large", "12");


        // Margin tokens are integer strings. The horizontal set has large and small; the vertical
        // set has large, mid and small.
        defaultTokens.put("margin_horizontal_large", "15");
        defaultTokens.put("margin_horizontal_small", "9");
        defaultTokens.put("margin_vertical_large", "15");
        defaultTokens.put("margin_vertical_mid", "12");
        defaultTokens.put("margin_vertical_small", "9");

        defaultTokens.put("padding_horizontal_mid", "12");




        // This repeats every defaultTokens entry above, key for key and value for value, ending
        // with padding_horizontal_mid.
        fallbackTokens.put("font_size_large_title", "24");
        fallbackTokens.put("font_size_middle_title", "18");
        fallbackTokens.put("font_size_sub_title", "15");
        fallbackTokens.put("font_size_text_1", "14");
        fallbackTokens.put("font_size_text_2", "13");
        fallbackTokens.put("font_size_text_3", "12");
        fallbackTokens.put("font_size_text_4", "10");
        fallbackTokens.put("color_darkgray", "#ff0f131a");
        fallbackTokens.put("color_midgray", "#ff5c5f66");
        fallbackTokens.put("color_lightgray", "#ff919499");
        fallbackTokens.put("color_auxiliary", "#ffd2d4d9");
        fallbackTokens.put("color_bg", "#fff2f3f5");
        fallbackTokens.put("color_label", "#fff7f8fa");
        fallbackTokens.put("color_white", "#ffffffff");
        fallbackTokens.put("color_highlight", "#ff149aa8");
        fallbackTokens.put("color_brand_1", "#ffffe033");
        fallbackTokens.put("color_brand_2", "#ffffe866");
        fallbackTokens.put("color_brand_3", "#fffff099");
        fallbackTokens.put("color_brand_4", "#fffff7cc");
        fallbackTokens.put("color_book_1", "#ffff8c1a");
        fallbackTokens.put("color_book_2", "#ffffa54d");
        fallbackTokens.put("color_book_3", "#ffffbf80");
        fallbackTokens.put("color_book_4", "#ffffe5cc");
        fallbackTokens.put("color_pay_1", "#ffff5533");
        fallbackTokens.put("color_pay_2", "#ffff8066");
        fallbackTokens.put("color_pay_3", "#ffffaa99");
        fallbackTokens.put("color_pay_4", "#ffffdfd9");
        fallbackTokens.put("color_warning_1", "#ffff3333");
        fallbackTokens.put("color_warning_2", "#ffff6666");
        fallbackTokens.put("color_warning_3", "#ffff9999");
        fallbackTokens.put("color_warning_4", "#ffffd9d9");
        fallbackTokens.put("color_indigo_1", "#ff6666ff");
        fallbackTokens.put("color_indigo_2", "#ff9999ff");
        fallbackTokens.put("color_indigo_3", "#ffccccff");
        fallbackTokens.put("color_indigo_4", "#ffebebff");
        fallbackTokens.put("color_blue_1", "#ff4da6ff");
        fallbackTokens.put("color_blue_2", "#ff80bfff");
        fallbackTokens.put("color_blue_3", "#ffb3d8ff");
        fallbackTokens.put("color_blue_4", "#ffe6f2ff");
        fallbackTokens.put("color_green_1", "#ff47b359");
        fallbackTokens.put("color_green_2", "#ff7acc88");
        fallbackTokens.put("color_green_3", "#ffb8e6bf");
        fallbackTokens.put("color_green_4", "#ffdaf2de");
        fallbackTokens.put("color_brand_5", "#fffffceb");
        fallbackTokens.put("color_book_5", "#fffff5eb");
        fallbackTokens.put("color_pay_5", "#fffff2f0");
        fallbackTokens.put("color_warning_5", "#fffff0f0");
        fallbackTokens.put("color_indigo_5", "#fff5f5ff");
        fallbackTokens.put("color_blue_5", "#fff2f8ff");
        fallbackTokens.put("color_green_5", "#fff2fff4");
        fallbackTokens.put("color_secondary", "#ff6666ff");
        fallbackTokens.put("color_assure_dark", "#ff805540");
        fallbackTokens.put("color_assure_mid", "#ffefd0a4");
        fallbackTokens.put("color_assure_light", "#fffef5ec");

        fallbackTokens.put("corner_small", "6");
        fallbackTokens.put("corner_large", "12");


        fallbackTokens.put("margin_horizontal_large", "15");
        fallbackTokens.put("margin_horizontal_small", "9");
        fallbackTokens.put("margin_vertical_large", "15");
        fallbackTokens.put("margin_vertical_mid", "12");
        fallbackTokens.put("margin_vertical_small", "9");

        fallbackTokens.put("padding_horizontal_mid", "12");
    }
}
