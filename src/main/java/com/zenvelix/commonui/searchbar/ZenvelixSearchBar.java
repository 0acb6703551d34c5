/*
 * Builds the whole bar in code at construction. A 36 dp rounded row holds an EditText that takes
 * the spare width, followed by a clear text. A text watcher shows the clear text only while the
 * input has text. The bar sets no click listener on the clear text; callers reach it through
 * getDeleteIcon.
 */
package com.zenvelix.commonui.searchbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.merchant.R;

/**
 * A rounded search box: the input and a clear mark that shows while the input has text. The page reads and edits the input through getInputEditText.
 */
public class ZenvelixSearchBar extends FrameLayout {

    private LinearLayout inputLayout;
    private EditText inputEditText;
    private TextView deleteIcon;
    /**
     * Kept so that setSearchBarBgColor can recolour the row without building a new background.
     */
    private GradientDrawable inputBackground;
    /**
     * Only stored and returned; nothing in the bar reads it.
     */
    private int type;

    public ZenvelixSearchBar(Context context) {
        this(context, null);
    }

    public ZenvelixSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = getResources().getDisplayMetrics().density;
        inputLayout = new LinearLayout(context);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding on each side of the row: at a density of 2 that is 24 px.
        inputLayout.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        inputBackground = new GradientDrawable();
        // Half of the 36 dp row height, so both ends of the row are semicircles.
        inputBackground.setCornerRadius(18 * density);
        inputBackground.setColor(Color.WHITE);
        inputLayout.setBackground(inputBackground);
        // Centred vertically in the frame, so a bar taller than 36 dp keeps the row in the middle.
        addView(inputLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density), Gravity.CENTER_VERTICAL));

        inputEditText = new EditText(context);
        // A null background removes the EditText's own underline, so only the rounded row shows.
        inputEditText.setBackground(null);
        inputEditText.setSingleLine(true);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        inputEditText.setTextColor(Color.parseColor("#0F131A"));
        inputEditText.setHintTextColor(Color.parseColor("#A5A5A5"));
        inputEditText.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        // Width 0 with weight 1 gives the input all the width the clear text leaves over.
        inputLayout.addView(inputEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        deleteIcon = new TextView(context);
        deleteIcon.setText(R.string.zcui_search_bar_clear);
        deleteIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        deleteIcon.setTextColor(Color.parseColor("#A5A5A5"));
        // Hidden at first because the input starts empty; the watcher below keeps it in step.
        deleteIcon.setVisibility(GONE);
        inputLayout.addView(deleteIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from code, so clearing the text
                // programmatically also hides the mark.
                deleteIcon.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        });
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public View getDeleteIcon() {
        return deleteIcon;
    }

    /**
     * A colour string such as "#F7F8FA"; one that does not parse leaves the colour unchanged.
     */
    public void setSearchBarBgColor(String color) {
        try {
            // Strings that do not parse, such as "#12", throw IllegalArgumentException, which the
            // catch below swallows.
            inputBackground.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // keeps the current colour
        }
    }

    /**
     * The style of the bar as the page names it.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Told when the box around the input is tapped.
     */
    public void setInputLayoutClickListener(View.OnClickListener listener) {
        // Taps on the row's padding reach this listener; taps that land on the EditText are
        // handled by the EditText.
        inputLayout.setOnClickListener(listener);
    }
}
