/*
 * Turns custom ad_span tags met while Html text is parsed into Android spans for text colour,
 * background colour, font size and font weight. On an opening tag it reads the tag's style
 * attribute and parses each supported property with a regular expression. For each property it
 * finds, it drops a zero-length marker object at the current end of the output. On the closing tag
 * it takes the latest marker of each kind, removes it and applies the real span from the marker's
 * position to the current end of the text. A stack of flags, one entry per open tag, records which
 * markers that tag placed, so nested tags close only their own.
 */
package com.taobao.alimama.component.view.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Screen width used to scale font sizes against a 640 design width; -1 turns scaling off.
     */
    private int baseWidth = -1;

    public HtmlTagHandler() {
    }

    public HtmlTagHandler(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    //获取最后一个给定类型的span
    private <T> T getLastSpan(Spanned text, Class<T> type) {
        // Takes the last element that getSpans returns over the whole text as the newest marker of
        // that type; returns null when there is none.
        Object[] spans = text.getSpans(0, text.length(), type);
        if (spans.length == 0) {
            return null;
        } else {
            return (T) spans[spans.length - 1];
        }
    }

    //将给定的span重新设置到text中
    private void applySpans(Spannable text, Object styleSpan, Object... styles) {
        //获取此样式在spannable中开始的位置
        int spanStart = text.getSpanStart(styleSpan);
        //删除此样式标记
        text.removeSpan(styleSpan);
        //获取spannable中文本的长度
        int spanEnd = text.length();

        // When no text was added between the opening and closing tag the range is empty, so the
        // marker is removed and no style is applied.
        if (spanStart != spanEnd) {
            for (Object style : styles) {
                // SPAN_EXCLUSIVE_EXCLUSIVE 表示在范围前后插入的文字不带此样式
                text.setSpan(style, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    //处理HTML中的ad_span标签
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        //判断标签为ad_span标签
        if (tag.equalsIgnoreCase("ad_span")) {

            if (opening) {
                // Flags in the order colour, background, font size, font weight. An entry is
                // pushed for every opening tag, even one with no style, so each closing tag pops
                // its own entry.
                boolean[] kinds = new boolean[4];
                placedKinds.push(kinds);
                HashMap<String, String> attributes = new HashMap<>();

                //通过反射解析标签属性
                try {
                    //获取XMLReader中theNewElement
                    Field theNewElementField = xmlReader.getClass().getDeclaredField("theNewElement");
                    theNewElementField.setAccessible(true);//新的Element
                    Object theNewElement = theNewElementField.get(xmlReader);
                    //theAtts
                    Field theAttsField = theNewElement.getClass().getDeclaredField("theAtts");
                    theAttsField.setAccessible(true);//Attributes属性集合
                    Object theAtts = theAttsField.get(theNewElement);
                    Field dataField = theAtts.getClass().getDeclaredField("data");//属性数组
                    dataField.setAccessible(true);
                    String[] data = (String[]) dataField.get(theAtts);
                    Field lengthField = theAtts.getClass().getDeclaredField("length");//属性数组长度
                    lengthField.setAccessible(true);
                    int len = (Integer) lengthField.get(theAtts);

                    // The data array holds five strings per attribute, and attribute i is read as
                    // name data[5i+1] and value data[5i+4].
                    for (int i = 0; i < len; i++) {
                        // 放置属性的名称和值
                        attributes.put(data[(i * 5) + 1], data[(i * 5) + 4]);
                    }
                } catch (Exception e) {
                    //no-op
                }

                // If reflection failed, the map is empty, style is null and the tag places no
                // markers, but its flags entry is still on the stack.
                String style = attributes.get("style");
                if (style != null) {

                    //字体颜色处理，处理“color:#3EA2FF”这种样式的字体颜色
                    if (colorPattern == null) {
                        // The lookbehind keeps names such as background-color from matching, so
                        // only a standalone color property counts; for color:#3EA2FF the group is
                        // #3EA2FF.
                        colorPattern = Pattern.compile("(?<![\\w-])color\\s*:\\s*(\\S\\w*)");
                    }
                    //如果匹配到，说明设置了字体颜色
                    Matcher match = colorPattern.matcher(style);
                    if (match.find()) {
                        // A colour that Color.parseColor rejects is skipped and its flag stays
                        // false, so the closing tag applies no foreground span.
                        try {
                            //将颜色通过Foreground标记存入到editable中
                            int color = Color.parseColor(match.group(1));
                            Foreground span = new Foreground(color);
                            start(output, span);
                            kinds[0] = true;
                        } catch (Exception e) {
                            //no-op
                        }
                    }

                    //背景色处理
                    if (backgroundPattern == null) {
                        // Matches both background: and background-color:, capturing the first
                        // token of the value.
                        backgroundPattern = Pattern.compile("background(?:-color)?\\s*:\\s*(\\S\\w*)");
                    }
                    match = backgroundPattern.matcher(style);
                    if (match.find()) {
                        try {
                            //将颜色通过Background标记存入到editable中
                            int color = Color.parseColor(match.group(1));
                            Background span = new Background(color);
                            start(output, span);
                            kinds[1] = true;
                        } catch (Exception e) {
                            //no-op
                        }
                    }

                    //字体大小处理
                    if (fontSizePattern == null) {
                        fontSizePattern = Pattern.compile("font-size?\\s*:\\s*(\\w*)");
                    }
                    match = fontSizePattern.matcher(style);
                    if (match.find()) {
                        //将字体大小（像素）通过FontSize标记存入到editable中
                        String value = match.group(1);
                        int sizePx = 0;
                        // Only values containing px are read: font-size:24px gives 24, while a
                        // bare number or any other unit leaves 0.
                        if (value != null && value.contains("px")) {
                            sizePx = Integer.parseInt(value.replace("px", ""));
                        }
                        // 按基准宽度（640）进行缩放
                        if (baseWidth != -1) {
                            // Integer scaling, e.g. baseWidth 750 with 24px gives 750*24/640 = 28
                            // after truncation.
                            sizePx = baseWidth * sizePx / 640;
                        }
                        FontSize span = new FontSize(sizePx);
                        start(output, span);
                        kinds[2] = true;
                    }

                    //字体粗细处理
                    if (fontWeightPattern == null) {
                        fontWeightPattern = Pattern.compile("font-weight?\\s*:\\s*(\\w*)");
                    }
                    match = fontWeightPattern.matcher(style);
                    if (match.find()) {
                        //bold或bolder为粗体，其余为普通
                        String value = match.group(1);
                        int textStyle = Typeface.NORMAL;
                        // Only the keywords bold and bolder give bold; a numeric weight such as
                        // 700 falls back to normal.
                        if ("bold".equals(value) || "bolder".equals(value)) {
                            textStyle = Typeface.BOLD;
                        }
                        FontWeight span = new FontWeight(textStyle);
                        start(output, span);
                        kinds[3] = true;
                    }
                }

            } else { //html解析已读取ad_span结束标签
                // A closing tag with no recorded opening is treated as if all four markers were
                // placed, so any existing marker of each kind is applied.
                boolean[] kinds = placedKinds.isEmpty()
                        ? new boolean[]{true, true, true, true} : placedKinds.pop();

                //获取ad_span中FontSize标记
                FontSize f = getLastSpan(output, FontSize.class);
                // The flag check stops an inner tag without a font size from consuming a marker
                // left by an enclosing tag.
                if (kinds[2] && f != null) {
                    //将AbsoluteSizeSpan样式设置到output中
                    applySpans(output, f, new AbsoluteSizeSpan(f.sizePx, false));
                }

                //获取ad_span中FontWeight标记
                FontWeight fw = getLastSpan(output, FontWeight.class);
                if (kinds[3] && fw != null) {
                    //将StyleSpan样式设置到output中
                    applySpans(output, fw, new StyleSpan(fw.style));
                }


                //获取ad_span中Background标记
                Background b = getLastSpan(output, Background.class);
                if (kinds[1] && b != null) {
                    //将BackgroundColorSpan样式设置到output中
                    applySpans(output, b, new BackgroundColorSpan(b.color));
                }


                //获取ad_span中Foreground标记
                Foreground f2 = getLastSpan(output, Foreground.class);
                if (kinds[0] && f2 != null) {
                    //new ForegroundColorSpan(f2.color)指定字体颜色
                    applySpans(output, f2, new ForegroundColorSpan(f2.color));
                }
            }
        }
    }

    //将标记对象以空范围存入到editable末尾，结束标签时通过getLastSpan取回
    private void start(Editable editable, Object tag) {
        int len = editable.length();
        // SPAN_MARK_MARK keeps the zero-length marker at its position while text is appended after
        // it, so getSpanStart later returns where the tag began.
        editable.setSpan(tag, len, len, Spannable.SPAN_MARK_MARK);
    }



    /* ________________________________________________________________ */

    //标记对象，记录span标签中字体的粗细
    private static class FontWeight {
        private int style;

        public FontWeight(int style) {
            this.style = style;
        }
    }

    //标记对象，记录span标签中字体的大小
    private static class FontSize {
        /**
         * Pixel size after optional scaling; the closing tag applies it with AbsoluteSizeSpan in
         * pixel units, not dip.
         */
        private int sizePx;

        public FontSize(int sizePx) {
            this.sizePx = sizePx;
        }
    }

    //标记对象，记录span标签中字体的背景颜色
    private static class Background {
        private int color;

        public Background(int color) {
            this.color = color;
        }
    }

    //标记对象，记录span标签中字体的颜色
    private static class Foreground {
        private int color;

        public Foreground(int color) {
            this.color = color;
        }
    }

    /* ________________________________________________________________ */

    // 缓存编译后的正则，便于复用
    private Pattern colorPattern;
    private Pattern backgroundPattern;
    private Pattern fontSizePattern;
    private Pattern fontWeightPattern;

    // 记录每个未闭合的ad_span标签放置了哪些标记：颜色、背景、字号、粗细
    private final ArrayDeque<boolean[]> placedKinds = new ArrayDeque<>();

}
