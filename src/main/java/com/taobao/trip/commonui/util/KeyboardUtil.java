/*
 * Feeds key presses from a KeyboardView into an EditText in place of the system input method, or
 * hands the field back to the system one. The constructor loads the identity layout, binds it to
 * the view and routes every key to actionListener. showKeyboard and toggleInputKeyboard record the
 * target field that onKey later edits at its cursor; until one of them has run, editText is null
 * and only the done key has an effect. Done hides the view and then calls the done listener, while
 * switching to SYSTEM hides the view and asks InputMethodManager to show its soft input.
 */
package com.taobao.trip.commonui.util;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.trip.commonui.R;

/**
 * Drives the custom identity-card keyboard (digits, X, delete and done) shown in a KeyboardView
 * instead of the system input method.
 */
public class KeyboardUtil {

    /**
     * IDENTY shows the custom identity-card keyboard; SYSTEM uses the system input method.
     */
    public enum KeyType {
        IDENTY,
        SYSTEM
    }

    public interface onKeyboardDoneListener {
        void keyBoardDone();
    }

    private final Context context;
    private final KeyboardView keyboardView;
    private final Keyboard identyKeyboard;
    private KeyType keyType;
    private EditText editText;
    /**
     * Called after the done key has hidden the keyboard view; may be null.
     */
    private onKeyboardDoneListener doneListener;

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Done is checked before the null field test, so the keyboard still closes and reports
            // even without a target field.
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                hideKeyboard();
                if (doneListener != null) {
                    doneListener.keyBoardDone();
                }
                return;
            }
            if (editText == null) {
                return;
            }
            Editable editable = editText.getText();
            // Only the selection start is used: with a range selected, delete removes the one
            // character before it and insert goes in at it, leaving the range in place.
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Removes the character left of the cursor; at the start of the text, or when
                // getSelectionStart gives -1, nothing happens.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (editable != null) {
                // Other codes are taken as the character itself, e.g. text "1234" with the cursor
                // at 2 and code 53 gives "12534"; a negative cursor inserts at the front.
                editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public KeyboardUtil(Context context, KeyboardView keyboardView, KeyType keyType) {
        this.context = context;
        this.keyboardView = keyboardView;
        this.keyType = keyType;
        this.identyKeyboard = new Keyboard(context, R.xml.commonui_keyboard_identy);
        // With a null view only the keyboard object is built, and showing or hiding it does
        // nothing.
        if (keyboardView != null) {
            keyboardView.setKeyboard(identyKeyboard);
            keyboardView.setEnabled(true);
            // Preview starts off; showKeyboard sets it again on each call.
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(actionListener);
        }
    }

    public void setKeyboardDoneListener(onKeyboardDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    /**
     * Shows the keyboard of the given type for editText. For the custom keyboard the system input
     * method is hidden when hideSystemInput is set; showPreview turns the key preview popup on.
     */
    public void showKeyboard(KeyType keyType, EditText editText, boolean showPreview, boolean hideSystemInput) {
        this.keyType = keyType;
        this.editText = editText;
        // SYSTEM never shows the custom view: it is hidden first so only one keyboard is on
        // screen.
        if (keyType == KeyType.SYSTEM) {
            hideKeyboard();
            showSystemInput(editText);
            return;
        }
        if (hideSystemInput) {
            hideSystemInput(editText);
        }
        if (keyboardView != null) {
            keyboardView.setPreviewEnabled(showPreview);
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches editText between the custom keyboard (identity) and the system input method.
     */
    public void toggleInputKeyboard(Window window, EditText editText, boolean identity) {
        this.editText = editText;
        if (editText != null) {
            // Stops focus on the field from opening the system keyboard while the custom one is in
            // use, and allows it again otherwise.
            editText.setShowSoftInputOnFocus(!identity);
        }
        if (identity) {
            if (window != null) {
                // Keeps the window from showing the system keyboard by itself, e.g. when the
                // window regains focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            hideSystemInput(editText);
            showKeyboard(KeyType.IDENTY, editText, false, true);
        } else {
            hideKeyboard();
            showSystemInput(editText);
        }
    }

    private void hideSystemInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 put no HIDE_IMPLICIT_ONLY or HIDE_NOT_ALWAYS limit on the hide.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showSystemInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
