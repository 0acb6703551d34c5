/*
 * Shows a price as a row of text views: an optional original price, a symbol, integer and decimal
 * parts, a tail for the upper bound of a range, and a "起" suffix. setSinglePrice and setRangePrice
 * split the input string into these parts and switch views on or off. setPriceSize and
 * setPriceStatus set fonts, sizes and colors on all of them. Fonts arrive asynchronously from
 * TypefaceLoader, so symbolUsesDefaultFont stops a late bold-font callback from overriding a
 * currency code shown in the default font.
 */
package mivevan.android.appcompat.fliggydesign;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import app.bridge.KeyBuilder;

/**
 * Price view: symbol, integer and decimal parts, or a price range.
 */
public class ZenvelixPriceView extends LinearLayout{

    /**
     * These are the color modes for setPriceStatus. Any other value is treated like
     * FDPriceStatusNormal.
     */
    public static class FDPriceStatus {
        public static final int FDPriceStatusNormal = 1;
        public static final int FDPriceStatusDisable = 2;
        public static final int FDPriceStatusHighlight = 3;

    }

    /**
     * These are the size modes for setPriceSize. Any other value leaves the integer and decimal
     * sizes as they were.
     */
    public static class FDPriceSize {
        public static final int FDPriceSizeSmall = 100;
        public static final int FDPriceSizeMedium = 200;
        public static final int FDPriceSizeLarge = 300;
    }

    TextView originPriceView;
    TextView symbolView;
    TextView integerView;
    TextView decimalView;

    /**
     * These are visible only for ranges and hold the max's integer and decimal parts.
     */
    TextView rangeIntegerView;
    TextView rangeDecimalView;

    /**
     * Holds "起" when a single price is a starting price, and is empty otherwise.
     */
    private TextView fromView;

    /**
     * Pixels per design unit, taken from UiUtils.getScreenWidth divided by 750. A width of 1080
     * gives 1.44, so the 2-unit symbol margin becomes 2 after int truncation.
     */
    private float scale = 1;
    /**
     * True while the symbol shows a currency code in the default font, so late bold-font
     * callbacks leave the symbol alone.
     */
    private boolean symbolUsesDefaultFont;
    /**
     * Three-letter prefixes accepted as a currency symbol. A price's first three characters are
     * upper-cased before the lookup, so "usd12" matches USD.
     */
    private static final List<String> CURRENCY_CODES = new ArrayList<>();
    static {
        CURRENCY_CODES.add("CNY"); // 人民币
        CURRENCY_CODES.add("HKD"); // 港币
        CURRENCY_CODES.add("MOP"); // 澳门元
        CURRENCY_CODES.add("USD"); // 美元
        CURRENCY_CODES.add("RUB"); // 俄罗斯卢布
        CURRENCY_CODES.add("EUR"); // 欧元
        CURRENCY_CODES.add("GBP"); // 英镑
        CURRENCY_CODES.add("JPY"); // 日元
        CURRENCY_CODES.add("THB"); // 泰国铢
        CURRENCY_CODES.add("KRW"); // 韩元
        CURRENCY_CODES.add("SGD"); // 新加坡元
        CURRENCY_CODES.add("AUD"); // 澳大利亚元
        CURRENCY_CODES.add("CAD"); // 加拿大元
        CURRENCY_CODES.add("NZD"); // 新西兰元
        CURRENCY_CODES.add("CHF"); // 瑞士法郎
        CURRENCY_CODES.add("PHP"); // 菲律宾比索
        CURRENCY_CODES.add("IDR"); // 印尼盾
        CURRENCY_CODES.add("AED"); // 阿联酋迪拉姆
        CURRENCY_CODES.add("ARS"); // 阿根廷比索
        CURRENCY_CODES.add("BRL"); // 巴西雷亚尔
        CURRENCY_CODES.add("CLP"); // 智利比索
        CURRENCY_CODES.add("COP"); // 哥伦比亚比索
        CURRENCY_CODES.add("EGP"); // 埃及镑
        CURRENCY_CODES.add("INR"); // 印度卢比
        CURRENCY_CODES.add("JOD"); // 约旦第纳尔
    }

    public ZenvelixPriceView(Context context) {
        super(context);
        initViews(context);
    }

    public ZenvelixPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZenvelixPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Adds the seven children in display order: original price, symbol, integer, decimal, range
     * integer, range decimal, suffix. The original price stays hidden until setOriginPrice is
     * called. The default size and status calls come last because they need the children to exist,
     * and setPriceSize replaces the 3-unit suffix bottom margin set here.
     */
    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        scale = UiUtils.getScreenWidth(getContext()) / 750.f;

        originPriceView = new TextView(context);
        LayoutParams originLayoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        originLayoutParams.rightMargin = (int) (6 * scale);

        symbolView = new TextView(context);
        LayoutParams symbolLayoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        symbolLayoutParams.rightMargin = (int) (2 * scale);

        integerView = new TextView(context);
        decimalView = new TextView(context);

        rangeIntegerView = new TextView(context);
        rangeDecimalView = new TextView(context);

        fromView = new TextView(context);
        fromView.setIncludeFontPadding(false);
        LayoutParams fromParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fromParams.leftMargin = (int) (2 * scale);
        fromParams.bottomMargin = (int) (3 * scale);

        addView(originPriceView, originLayoutParams);
        addView(symbolView, symbolLayoutParams);
        addView(integerView);
        addView(decimalView);
        addView(rangeIntegerView);
        addView(rangeDecimalView);
        addView(fromView, fromParams);
        originPriceView.setMaxLines(1);
        symbolView.setMaxLines(1);
        integerView.setMaxLines(1);
        decimalView.setMaxLines(1);
        rangeIntegerView.setMaxLines(1);
        rangeDecimalView.setMaxLines(1);
        fromView.setMaxLines(1);
        originPriceView.setVisibility(GONE);

        //设置默认样式
        setPriceSize(FDPriceSize.FDPriceSizeMedium);
        setPriceStatus(FDPriceStatus.FDPriceStatusNormal);
    }

    /**
     * A decimal with no leading dot is passed to KeyBuilder.concat with ".", and a full-width yen
     * sign in the symbol is swapped for the half-width one. The method shows the single-price
     * views, hides the range views and sets the suffix text from isFrom.
     */
    private void bindPrice(String symbol, String priceInteger, String priceDecimal, boolean isFrom) {
        String decimal = priceDecimal;
        if (!TextUtils.isEmpty(priceDecimal)) {
            if (!priceDecimal.startsWith(".")) {
                decimal = KeyBuilder.concat(".", priceDecimal);
            }
        }
        String symbolStr = symbol;
        if (!TextUtils.isEmpty(symbol)) {
            symbolStr = symbol.replace("￥","¥"); // full-width ￥ -> ¥
        }
        symbolView.setText(symbolStr);
        integerView.setText(priceInteger);
        decimalView.setText(decimal);

        if (isFrom) {
            fromView.setText("起");
        } else {
            fromView.setText("");
        }

        symbolView.setVisibility(VISIBLE);
        integerView.setVisibility(VISIBLE);
        decimalView.setVisibility(VISIBLE);

        rangeIntegerView.setVisibility(GONE);
        rangeDecimalView.setVisibility(GONE);

        fromView.setVisibility(VISIBLE);
    }

    /**
     * Once shown, the original price is never hidden again by any method in this class.
     */
    public void setOriginPrice(String output) {
        originPriceView.setText(output);
        originPriceView.setVisibility(VISIBLE);
    }

    /**
     * Each call starts both font loads again. Cached fonts are applied at once, and the others are
     * applied later on the main thread. Text sizes are in pixels, design units times the screen
     * width over 750.
     */
    public void setPriceSize(int priceSize) {

        TypefaceLoader.loadTypeface(getContext(), "zenvelix_sans102_md.ttf", new TypefaceLoader.TypefaceCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                originPriceView.setTypeface(typeface);
            }

            @Override
            public void onFailed(Exception error) {
            }
        });

        // The bold font covers every price part. The symbol is skipped while it shows a currency
        // code in the default font.
        TypefaceLoader.loadTypeface(getContext(), "zenvelix_sans102_bd.ttf", new TypefaceLoader.TypefaceCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                if (!symbolUsesDefaultFont) {
                    symbolView.setTypeface(typeface);
                }
                integerView.setTypeface(typeface);
                decimalView.setTypeface(typeface);
                rangeIntegerView.setTypeface(typeface);
                rangeDecimalView.setTypeface(typeface);
            }

            @Override
            public void onFailed(Exception error) {
            }
        });

        originPriceView.setIncludeFontPadding(false);
        integerView.setIncludeFontPadding(false);
        decimalView.setIncludeFontPadding(false);
        rangeIntegerView.setIncludeFontPadding(false);
        rangeDecimalView.setIncludeFontPadding(false);
        fromView.setIncludeFontPadding(false);

        float unit = UiUtils.getScreenWidth(getContext()) / 750f;
        // 原价、币种符号、起 字号都是 24px
        originPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * unit);
        symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * unit);
        fromView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * unit);
        // For example, with unit 1.44 the medium size gives 60.48 px integers and 40.32 px
        // decimals.
        switch (priceSize) {
            case FDPriceSize.FDPriceSizeSmall: {
                // 整数按照 36px，小数按照 24px
                integerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * unit);
                rangeIntegerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * unit);

                decimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * unit);
                rangeDecimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * unit);
            }
            break;
            case FDPriceSize.FDPriceSizeMedium:{
                integerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * unit);
                rangeIntegerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * unit);

                decimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * unit);
                rangeDecimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * unit);
            }
            break;
            case FDPriceSize.FDPriceSizeLarge:{
                integerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * unit);
                rangeIntegerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * unit);

                decimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * unit);
                rangeDecimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * unit);
            }
            break;
        }

        //根据字体的高度修改“起”的bottom margin
        Paint.FontMetrics metrics = symbolView.getPaint().getFontMetrics();
        LayoutParams fromParams = (LayoutParams) fromView.getLayoutParams();
        if(null != metrics && null != fromParams) {
            fromParams.bottomMargin = (int) (metrics.descent - metrics.bottom);
        }
    }

    /**
     * Normal uses 0xFFFF5533 for the price and 0xFF919499 for the original price. Disabled uses
     * 0xFF919499 for both, and highlight uses white for both.
     */
    public void setPriceStatus(int priceStatus) {
        int normalColor = 0xFFFF5533;
        int delColor = 0xFF919499;
        switch (priceStatus) {
            case FDPriceStatus.FDPriceStatusDisable: {
                normalColor = 0xFF919499;
            }
            break;
            case FDPriceStatus.FDPriceStatusHighlight: {
                normalColor = 0xFFFFFFFF;
                delColor = 0xFFFFFFFF;
            }
            break;
            default:
            case FDPriceStatus.FDPriceStatusNormal: {
            }
            break;
        }

        originPriceView.setTextColor(delColor);

        symbolView.setTextColor(normalColor);
        integerView.setTextColor(normalColor);
        decimalView.setTextColor(normalColor);
        rangeIntegerView.setTextColor(normalColor);
        rangeDecimalView.setTextColor(normalColor);
        fromView.setTextColor(normalColor);
    }

    /**
     * An empty max shows min as a single price with the "起" suffix. An empty min with a non-empty
     * max hides every price part. When both are empty, setSinglePrice hides them too.
     */
    public void setRangePrice(String min, String max) {
        if(TextUtils.isEmpty(min) || TextUtils.isEmpty(max)){
            if(TextUtils.isEmpty(max)){
                setSinglePrice(min,true);
            } else {
                symbolView.setVisibility(GONE);
                integerView.setVisibility(GONE);
                decimalView.setVisibility(GONE);

                rangeIntegerView.setVisibility(GONE);
                rangeDecimalView.setVisibility(GONE);

                fromView.setVisibility(GONE);
            }
            return;
        }
        // The flag is reset before the load. A cached font applies synchronously in the callback,
        // and the currency-code branch below then overrides it. A late callback checks the flag
        // instead.
        symbolUsesDefaultFont = false;
        TypefaceLoader.loadTypeface(getContext(), "zenvelix_sans102_bd.ttf", new TypefaceLoader.TypefaceCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                if (!symbolUsesDefaultFont) {
                    symbolView.setTypeface(typeface);
                }
            }

            @Override
            public void onFailed(Exception error) {
            }
        });
        LayoutParams symbolLayoutParams = (LayoutParams) symbolView.getLayoutParams();
        // The margin is cleared on each call, and only a currency-code prefix raises it to 2
        // units.
        symbolLayoutParams.bottomMargin = 0;
        String minSymbol = "";
        if(min.startsWith("¥") || min.startsWith("￥")) {
            minSymbol = min.substring(0, 1);
            min = min.substring(1);
        } else if(min.startsWith("-¥") || min.startsWith("-￥")) {
            minSymbol = min.substring(0, 2);
            min = min.substring(2);
        } else if(min.startsWith("+¥") || min.startsWith("+￥")) {
            minSymbol = min.substring(0, 2);
            min = min.substring(2);
        } else {
            // A three-letter prefix that is not in CURRENCY_CODES leaves min whole and shows no
            // symbol.
            if(min.length() >= 3) {
                minSymbol = min.substring(0, 3).toUpperCase();
                if(CURRENCY_CODES.contains(minSymbol)) { // 多种货币
                    minSymbol = min.substring(0, 3).toUpperCase();
                    min = min.substring(3);
                    symbolView.setTypeface(null);
                    symbolUsesDefaultFont = true;
                    symbolLayoutParams.bottomMargin = (int)(2*scale);
                } else {
                    minSymbol = "";
                }
            }
        }
        // Only the first two dot-separated pieces are kept, so "99.50" gives integer "99" and
        // decimal "50".
        String[] minPriceValues = min.split("\\.");
        String minDecimal = "";
        if(minPriceValues.length >= 2) {
            min = minPriceValues[0];
            minDecimal = minPriceValues[1];
        }

        // The max's own symbol or code is removed and thrown away, so only min's symbol is shown.
        if(max.startsWith("¥") || max.startsWith("￥")) {
            max = max.substring(1);
        } else if(max.startsWith("-¥") || max.startsWith("-￥")) {
            max = max.substring(2);
        } else if(max.startsWith("+¥") || max.startsWith("+￥")) {
            max = max.substring(2);
        } else {
            if(max.length() >= 3) {
                String maxSymbol = max.substring(0, 3).toUpperCase();
                if(CURRENCY_CODES.contains(maxSymbol)) { // 多种货币
                    max = max.substring(3);
                }
            }
        }
        String[] maxPriceValues = max.split("\\.");
        String maxDecimal = "";
        if(maxPriceValues.length >= 2) {
            max = maxPriceValues[0];
            maxDecimal = maxPriceValues[1];
        }

        if(!TextUtils.isEmpty(minDecimal)) {
            if(!minDecimal.startsWith(".")) {
                minDecimal = KeyBuilder.concat(".", minDecimal);
            }
        }
        if(!TextUtils.isEmpty(maxDecimal)) {
            if(!maxDecimal.startsWith(".")) {
                maxDecimal = KeyBuilder.concat(".", maxDecimal);
            }
        }
        // For example, min "¥99.5" and max "¥199" split into symbol "¥", integer "99", decimal "5"
        // and max "199" before the dot and dash prefixes are added.
        if(!TextUtils.isEmpty(max)) {
            max = KeyBuilder.concat("-", max);
        }
        String minSymbolStr = minSymbol;
        if(!TextUtils.isEmpty(minSymbol)) {
            minSymbolStr = minSymbol.replace("￥", "¥"); // full-width ￥ -> ¥
        }

        symbolView.setText(minSymbolStr);
        integerView.setText(min);
        decimalView.setText(minDecimal);

        rangeIntegerView.setText(max);
        rangeDecimalView.setText(maxDecimal);

        // Range prices never show the "起" suffix.
        fromView.setText("");

        symbolView.setVisibility(VISIBLE);
        integerView.setVisibility(VISIBLE);
        decimalView.setVisibility(VISIBLE);

        rangeIntegerView.setVisibility(VISIBLE);
        rangeDecimalView.setVisibility(VISIBLE);

        fromView.setVisibility(VISIBLE);
    }

    /**
     * An empty or null price hides all price parts but leaves the original price as it is.
     */
    public void setSinglePrice(String price, boolean isFrom) {
        if(TextUtils.isEmpty(price)) {
            symbolView.setVisibility(GONE);
            integerView.setVisibility(GONE);
            decimalView.setVisibility(GONE);

            rangeIntegerView.setVisibility(GONE);
            rangeDecimalView.setVisibility(GONE);

            fromView.setVisibility(GONE);
            return;
        }
        // This follows the same ordering as in setRangePrice: the flag is reset first, and a
        // currency-code prefix below sets it again.
        symbolUsesDefaultFont = false;
        TypefaceLoader.loadTypeface(getContext(), "zenvelix_sans102_bd.ttf", new TypefaceLoader.TypefaceCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                if (!symbolUsesDefaultFont) {
                    symbolView.setTypeface(typeface);
                }
            }

            @Override
            public void onFailed(Exception error) {
            }
        });
        LayoutParams symbolLayoutParams = (LayoutParams) symbolView.getLayoutParams();
        symbolLayoutParams.bottomMargin = 0;

        // Sign-prefixed yen forms keep the sign inside the symbol. For example, "-¥30.5" gives
        // symbol "-¥", integer "30" and decimal "5".
        String symbol = "";
        if (price.startsWith("¥") || price.startsWith("￥")) {
            symbol = price.substring(0, 1);
            price = price.substring(1);
        } else if(price.startsWith("-¥") || price.startsWith("-￥")) {
            symbol = price.substring(0, 2);
            price = price.substring(2);
        } else if(price.startsWith("+¥") || price.startsWith("+￥")) {
            symbol = price.substring(0, 2);
            price = price.substring(2);
        } else {
            if(price.length() >= 3) {
                String sym = price.substring(0, 3).toUpperCase();
                if(CURRENCY_CODES.contains(sym)) { // 多种货币
                    symbol = price.substring(0, 3).toUpperCase();
                    price = price.substring(3);
                    symbolView.setTypeface(null);
                    symbolUsesDefaultFont = true;
                    symbolLayoutParams.bottomMargin = (int)(2*scale);
                }
            }
        }

        // As with min in setRangePrice, any dot-separated pieces after the second are dropped.
        String[] priceValues = price.split("\\.");
        if (priceValues.length >= 2) {
            bindPrice(symbol, priceValues[0], priceValues[1], isFrom);
        } else {
            bindPrice(symbol, price, "", isFrom);
        }
    }
}
