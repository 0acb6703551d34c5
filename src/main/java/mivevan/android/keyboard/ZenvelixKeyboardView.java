/*
 * Wraps the inflated keyboard layout in a screen-wide FrameLayout and serves it as a Flutter
 * platform view. KeyboardUtil does the showing, hiding and key handling, and bindInput supplies
 * the EditText and done listener it acts on. When KeyboardUtil reports done, focus is cleared from
 * the bound field before the bound listener is told, so callers see the field already unfocused.
 */
package mivevan.android.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taobao.trip.commonui.util.KeyboardUtil;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.RunningPageStack;

import io.flutter.plugin.platform.PlatformView;

public class ZenvelixKeyboardView implements PlatformView {
    FrameLayout container = null;
    private KeyboardUtil keyboardUtil;
    private KeyboardUtil.KeyType keyType;
    private EditText editText;
    private KeyboardUtil.onKeyboardDoneListener doneListener;

    public ZenvelixKeyboardView(Context context) {
        container = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(R.layout.commonui_keyboard_layout, container, false);
        // Width is the screen width as UiUtils reports it; height follows the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) UiUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(view, params);
        // Starts as IDENTY until setKeyType is called; showKeyboard passes this stored value each
        // time.
        keyType = KeyboardUtil.KeyType.IDENTY;
        KeyboardView keyboardView = view.findViewById(R.id.keyboard_view);
        keyboardUtil = new KeyboardUtil(context, keyboardView, keyType);
        keyboardUtil.setKeyboardDoneListener(new KeyboardUtil.onKeyboardDoneListener() {

            @Override
            public void keyBoardDone() {
                // Fields are read when done fires, so the most recent bindInput decides which
                // field and listener are used.
                if(editText != null){
                    editText.clearFocus();
                }
                if(doneListener != null){
                    doneListener.keyBoardDone();
                }
            }
        });
    }

    void hideKeyboard() {
        keyboardUtil.hideKeyboard();
    }
    
    /**
     * Until this is first called, showKeyboard and toggleKeyboard pass a null EditText.
     */
    void bindInput(EditText editText, KeyboardUtil.onKeyboardDoneListener doneListener) {
        this.editText = editText;
        this.doneListener = doneListener;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {
        // Only logs; the container is kept, so the manager can return the same view to a later
        // create.
        Log.d("ZenvelixKeyboardView", "dispose");
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }

    void setKeyType(KeyboardUtil.KeyType keyType){
        this.keyType = keyType;
        keyboardUtil.setKeyType(keyType);
    }

    void showKeyboard() {
        keyboardUtil.showKeyboard(keyType, editText, false, true);
    }

    /**
     * The window comes from whatever activity RunningPageStack reports on top at call time.
     */
    void toggleKeyboard(boolean identity) {
        Activity activity = RunningPageStack.getTopActivity();

        keyboardUtil.toggleInputKeyboard(
                activity.getWindow(),
                editText,
                identity);
    }
}
