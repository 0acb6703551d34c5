/*
 * Serves an input field as a Flutter platform view and bridges it to Dart over a channel named
 * after the view id. Dart can focus or unfocus the field, switch keyboard type and fill content.
 * The native side reports focus changes, text changes and a done action, sending text with spaces
 * removed. On focus the stored keyType picks the path: SYSTEM raises the platform input method,
 * while other types drive the shared custom keyboard view from the manager and bind this field and
 * doneListener to it. Builder applies type, title and initial value after construction.
 */
package mivevan.android.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.trip.commonui.util.KeyboardUtil;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.keyboard.ZenvelixKeyboardEditText;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;

public class ZenvelixTextFieldView implements PlatformView {
    final View closeView;
    /**
     * Read by the focus and fill logic; set only through setKeyboardType.
     */
    KeyboardUtil.KeyType keyType;
    final EditText editText;
    private final TextView textView;
    MethodChannel channel;

    ZenvelixTextFieldView(Context context, int viewId, BinaryMessenger messenger) {
        keyboardEditText = new ZenvelixKeyboardEditText(context);
        editText = keyboardEditText.getEditText();
        textView = keyboardEditText.getTextView();
        closeView = keyboardEditText.getCloseView();

        // The name must match the Dart side. For example, view id 3 uses zenvelix_keyboard_3.
        channel = new MethodChannel(messenger, "zenvelix_keyboard_" + viewId);
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if (TextUtils.isEmpty(call.method)) {
                    return;
                }
                Log.d("flutter", "[zenvelix_keyboard] methodCall " + call.method);
                if (call.method.equals("requestFocus")) {
                    editText.requestFocus();
                    result.success(null);
                } else if (call.method.equals("clearFocus")) {
                    editText.clearFocus();
                    result.success(null);
                } else if (call.method.equals("changeKeyboardType")) {
                    // Without a type argument the keyboard is left unchanged, but the call still
                    // succeeds.
                    if (call.hasArgument("type")) {
                        Object value = call.argument("type");
                        // -1 stays when the value is neither a String nor an Integer, or does not
                        // parse. The range check then maps it to 0, so "abc" or -5 both select
                        // values()[0], while "2" selects values()[2] when at least three types
                        // exist.
                        int type = -1;
                        final int keyboardArrayLength = KeyboardUtil.KeyType.values().length;
                        if (value instanceof String) {
                            try {
                                type = Integer.parseInt((String) value);
                            } catch (Throwable e) {
                                // ignore
                            }
                        } else if (value instanceof Integer) {
                            type = (Integer) value;
                        }
                        if (type < 0 || type >= keyboardArrayLength) {
                            type = 0;
                        }
                        setKeyboardType(KeyboardUtil.KeyType.values()[type]);
                    }
                    result.success(null);
                } else if (call.method.equals("fillContent")) {
                    if (call.hasArgument("content")) {
                        Object value = call.argument("content");
                        if (value instanceof String) {
                            String origin = null;
                            try {
                                origin = editText.getText().toString();
                            } catch (Exception e){
                                //ignore
                            }
                            // Skipping unchanged content avoids a setText that would fire
                            // onTextChanged and send onTextContentChanged back to Dart.
                            if (!TextUtils.equals(origin,(String)value)){
                                String fillcontent = (String)value;
                                editText.setText(fillcontent);
                                int length = fillcontent.length();
                                // For IDENTY the cursor goes one further past 6 characters and one
                                // more past 14: 15 characters put it at 17, 10 at 11, and 5 at 5.
                                if (keyType == KeyboardUtil.KeyType.IDENTY){
                                    if (length > 6) {
                                        length = length+1;
                                    }
                                    if (fillcontent.length() > 14) {
                                        length = length+1;
                                    }
                                }
                                // setSelection throws when the index exceeds the text the field
                                // holds; that case is ignored.
                                try {
                                    editText.setSelection(length);
                                } catch (Exception e){
                                    //ignore
                                }
                            }
                        }
                    }
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            }
        });

        // Handles only the DONE action from the system input method; other actions return false so
        // the default handling runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Dart gets onKeyboardDone before focus is cleared, so it arrives ahead of any
                    // onFocusChanged false that clearFocus triggers.
                    doneListener.keyBoardDone();

                    //隐藏键盘
                    ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // Stops the system input method from opening by itself on later focus; the
                    // SYSTEM focus path opens it explicitly with showSoftInput.
                    editText.setShowSoftInputOnFocus(false);
                    //去掉焦点还原UI
                    editText.clearFocus();

                    return true;
                }

                return false;
            }
        });
        // Sizes are screen width times 42/750 and 30/750, truncated: a width of 1080 gives 60 px
        // for the input and 43 px for the title.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((int) UIUtils.getScreenWidth(context)*(42/750f)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((int) UIUtils.getScreenWidth(context)*(30/750f)));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 焦点变化时, 键盘类型为自定义键盘时, 发起键盘调用请求
                // 键盘类型为系统键盘时, 变更EditText配置并主动拉起键盘
                if (keyType == KeyboardUtil.KeyType.SYSTEM) {
                    // After 200 ms the field is made focusable and given the DONE action, and the
                    // input method is forced open.
                    if (hasFocus) {
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.setFocusable(true);
                                editText.setFocusableInTouchMode(true);
                                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                            }
                        }, 200);
                    }
                    // Sent on both gain and loss, without changeKeyboardHeight. The return means
                    // the custom keyboard is never touched for SYSTEM.
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("hasFocus", hasFocus);
                    channel.invokeMethod("onFocusChanged", param);
                    return;
                }

                // If no keyboard view has been created yet, nothing is shown and Dart is not told
                // of the focus change.
                ZenvelixKeyboardView keyboardView = ZenvelixKeyboardManager.instance.getKeyboardView();
                Log.d("flutter", "[zenvelix_keyboard] onFocusChange " + hasFocus + " | keyboardView " + keyboardView);
                if (keyboardView != null) {
                    HashMap<String, Object> param = new HashMap<>();
                    // Bound on loss as well as gain, so the shared view points at the field that
                    // last changed focus.
                    keyboardView.bindInput(editText, doneListener);
                    if (hasFocus) {
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // setKeyType stores the type that showKeyboard then passes to
                                // KeyboardUtil, so it must come before showKeyboard.
                                keyboardView.toggleKeyboard(false);
                                keyboardView.setKeyType(keyType);
                                keyboardView.showKeyboard();
                            }
                        }, 200);
                        // Sent as the string "true", not a boolean, and only on gain.
                        param.put("changeKeyboardHeight", "true");
                    } else {
                        keyboardView.hideKeyboard();
                    }
                    param.put("hasFocus", hasFocus);
                    channel.invokeMethod("onFocusChanged", param);
                }
            }
        });
        textView.setTextColor(0xff0f131a);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                HashMap<String, Object> param = new HashMap<>();
                try {
                    String content = s.toString();
                    // The clear icon shows only while the field is non-empty; INVISIBLE keeps its
                    // layout space.
                    if (!TextUtils.isEmpty(content)) {
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        closeView.setVisibility(View.INVISIBLE);
                    }
                    // Only plain spaces are stripped: "1234 5678" is sent as "12345678".
                    content = content.replaceAll(" ", "");
                    param.put("data", content);
                } catch (Exception e) {
                    param.put("data", "");
                }
                channel.invokeMethod("onTextContentChanged", param);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Used both for the editor DONE action and, through bindInput, for the custom keyboard's done.
     * Either way Dart receives the text with spaces removed as onKeyboardDone.
     */
    KeyboardUtil.onKeyboardDoneListener doneListener = new KeyboardUtil.onKeyboardDoneListener() {

        @Override
        public void keyBoardDone() {
            if (channel != null) {
                HashMap<String, Object> param = new HashMap<>();
                try {
                    String content = editText.getText().toString();
                    content = content.replaceAll(" ", "");
                    param.put("data", content);
                } catch (Exception e) {
                    param.put("data", "");
                }
                channel.invokeMethod("onKeyboardDone", param);
            }
        }
    };
    /**
     * Root view returned by getView. It is assigned in the constructor, which also takes the
     * field, title and clear views from it.
     */
    ZenvelixKeyboardEditText keyboardEditText;

    /**
     * Updates both the stored type used by the focus and fill logic and the widget itself.
     */
    void setKeyboardType(KeyboardUtil.KeyType keyType) {
        this.keyType = keyType;
        keyboardEditText.setKeyboardType(keyType);
    }

    @Override
    public View getView() {
        return keyboardEditText;
    }

    @Override
    public void dispose() {
        // Only the incoming handler is removed; the EditText listeners can still send through the
        // channel.
        channel.setMethodCallHandler(null);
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

    /**
     * Collects type, title and value from the factory; build applies them to a new view.
     */
    public static class Builder {
        private Context context;
        private int viewId;
        private BinaryMessenger messenger;
        private ZenvelixTextFieldView view;
        private String value;
        private KeyboardUtil.KeyType keyType;
        private String title;

        public Builder(Context context, int viewId, BinaryMessenger messenger) {
            this.context = context;
            this.viewId = viewId;
            this.messenger = messenger;
        }

        public ZenvelixTextFieldView build() {
            view = new ZenvelixTextFieldView(context, viewId, messenger);
            // Set synchronously, while title and value are posted to the UI thread and applied
            // after build returns.
            view.setKeyboardType(keyType);
            view.textView.post(new Runnable() {
                @Override
                public void run() {
                    view.textView.setText(title);
                }
            });

            if (!TextUtils.isEmpty(value)) {
                view.editText.post(new Runnable() {
                    @Override
                    public void run() {
                        // This setText fires onTextChanged, which shows the clear icon and reports
                        // the initial text to Dart.
                        view.editText.setText(value);
                        int length = value.length();
                        // Same cursor rule as fillContent: a 15-character IDENTY value puts the
                        // cursor at 17.
                        if (keyType == KeyboardUtil.KeyType.IDENTY){
                            if (length > 6) {
                                length = length+1;
                            }
                            if (value.length() > 14) {
                                length = length+1;
                            }
                        }
                        try {
                            view.editText.setSelection(length);
                        }catch (Exception e){
                            //ignore
                        }
                    }
                });
            }else{
                // With no value the TextWatcher never runs, so the clear icon is hidden here
                // directly.
                view.closeView.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setKeyType(KeyboardUtil.KeyType keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
