/*
 * Used with Html.fromHtml. On an opening size tag it records the current end of the output text;
 * on the closing tag it applies an AbsoluteSizeSpan from that offset to the new end. Other tags
 * are ignored.
 */
package com.taobao.trip.commonbusiness.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Html tag handler for &lt;size&gt;: the enclosed text is drawn at the given size in dp.
 */
public class SizeLabel implements Html.TagHandler {

    private final int size;
    /**
     * Set on the opening tag and read on the closing one.
     */
    private int startIndex;

    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            startIndex = output.length();
        } else {
            // true makes size a dp value. Example: after "Price " the text "12" is inside the tag,
            // so the span covers offsets 6 to 8.
            output.setSpan(new AbsoluteSizeSpan(size, true), startIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
