/*
 * A FrameLayout that inflates a label, a single-line EditText and a clear view, and hands those
 * views to callers through getters. A click on the clear view empties the input. setKeyboardType
 * picks how a FormatTextWatcher is built for the field. It removes the previously stored watcher
 * before creating the next one.
 */
package com.taobao.trip.commonui.widget.keyboard;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.KeyboardUtil;

import mivevan.android.appcompat.utils.UiUtils;

public class ZenvelixKeyboardEditText extends FrameLayout {
    private EditText editText;
    private TextView textView;
    private KeyboardUtil.KeyType keyType;
    private FormatTextWatcher textWatcher;
    private FrameLayout closeView;

    public ZenvelixKeyboardEditText(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixKeyboardEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixKeyboardEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Passing this as the root attaches the inflated layout as children of this view and
        // returns this. The lookups below therefore search its own children.
        View view = FrameLayout.inflate(context, R.layout.layout_zenvelix_keybacord_edittext, this);
        textView = view.findViewById(R.id.keyboard_type_text);
        editText = view.findViewById(R.id.keyboard_edittext);
        closeView = view.findViewById(R.id.keyboard_anim_close);
        editText.setMaxLines(1);
        editText.setSingleLine();
        editText.setBackground(null);
        editText.setPadding(0, 0, 0, 0);

        // Text sizes are applied in pixel units, so the values from UiUtils.b are used as pixels
        // with no further scaling.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.b(context, 21));
        textView.setTextColor(0xFF5C5F66);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.b(context, 15));

        closeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editText.setText("");
            }
        });
    }

	public View getCloseView() {
        return closeView;
    }

	@NonNull
    public EditText getEditText() {
        return editText;
    }

	@NonNull
    public TextView getTextView() {
        return textView;
    }


    /**
     * The stored watcher is removed first so the field does not keep the old one when the type
     * changes. Only the textWatcher field keeps the new one, and the next call relies on that
     * reference to remove it.
     */
    public void setKeyboardType(KeyboardUtil.KeyType type) {
        keyType = type;
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        // Both branches pass the same 20 argument; they differ in the space type. Only the
        // non-IDENTY branch clears the input filters, so filters set earlier on the EditText stay
        // in place in IDENTY mode.
        if (keyType == KeyboardUtil.KeyType.IDENTY) {
            textWatcher = new FormatTextWatcher(editText, 20);
            textWatcher.setSpaceType(FormatTextWatcher.SpaceType.IDCardNumberType);
        } else {
            textWatcher = new FormatTextWatcher(editText, 20);
            editText.setFilters(new InputFilter[]{});
            textWatcher.setSpaceType(FormatTextWatcher.SpaceType.defaultType);
        }
    }
}
