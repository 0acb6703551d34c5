/*
 * Text adapter for the wheel. getItem makes a view from the item resource or reuses convertView,
 * finds its TextView and sets the item's text. Resource -1 means a TextView made in code, 0 means
 * none, and any other value is a layout to inflate. TextViews made in code get the color and size
 * styling each time they are fetched, while inflated layouts keep their own. Empty items use
 * emptyItemResourceId, which starts at 0, so by default getEmptyItem returns null.
 */
package com.taobao.trip.commonui.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are texts. Each item is a plain TextView, or the layout set with
 * setItemResource whose TextView has the id set with setItemTextResource (the whole layout when
 * that id is 0 and the layout is a TextView).
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /**
     * Item resource meaning "a TextView made in code".
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * As an item resource it yields no view; as a text resource it means the item view itself is
     * the TextView.
     */
    protected static final int NO_RESOURCE = 0;

    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    /**
     * Applied through setTextSize(float), so it is in scaled pixels.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        // Defaults to a TextView made in code that holds its own text.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The text of item index.
     */
    public abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    /**
     * Reaches TextViews made in code the next time getItem or getEmptyItem styles them.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out of range gives null, and the wheel then shows a spacer in that place.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // A reused view keeps its structure; only its text and, for code TextViews, its
            // styling are reset.
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as empty.
            textView.setText(text == null ? "" : text);
            // Only TextViews made in code are styled; inflated layouts keep their own look.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // With the default empty resource of 0 this stays null and null is returned.
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        if (convertView != null) {
            // An empty item keeps the height of an item but shows no text.
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                textView.setText("");
            }
        }
        return convertView;
    }

    /**
     * Styles the TextViews made in code.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    private TextView getTextView(View view, int textResource) {
        // With no text id the view counts only if it is a TextView itself; otherwise null, and no
        // text is set.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            // findViewById searches the view and its descendants; a non-TextView match counts as
            // none.
            View text = view.findViewById(textResource);
            if (text instanceof TextView) {
                return (TextView) text;
            }
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                // Inflated against the parent for its layout params but not attached; the wheel
                // adds the view itself.
                return inflater.inflate(resource, parent, false);
        }
    }
}
