/*
 * Shows a full-screen dialog where a user enters or edits one shared-preferences entry as a
 * namespace, key, value and type, and hands the result to a callback. The constructor inflates the
 * layout and wires the buttons. populate then fills the fields; when both namespace and key are
 * given, it reads the stored entry from the store chosen by the namespace suffix, checks the
 * matching type and locks the type choice. Type changes and the confirm button both run
 * validateInput, which records the checked type in selectedTypeButton and checks the value against
 * it. onClick reads that field to report the type to BtnClickListener.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomSharedPreferences;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener, so the close, cancel and confirm views share one handler that
 * tells them apart by reference identity.
 */
public class AtomInputDialog extends Dialog implements View.OnClickListener{

    /**
     * 关闭按钮
     */
    public View closeView;
    /**
     * 取消按钮
     */
    public TextView cancelButton;
    /**
     * 确定按钮
     */
    public TextView confirmButton;
    /**
     * namespace input
     */
    public EditText namespaceEditText;
    /**
     * key input
     */
    public EditText keyEditText;
    /**
     * value input
     */
    public EditText valueEditText;
    /**
     * radio group
     */
    public RadioGroup typeRadioGroup;
    /**
     * One radio per supported value type; validateInput identifies the chosen type by comparing
     * each button's label text, not its id, so these labels must read String, Bool, Int, Long,
     * Float and StringSet (case ignored).
     */
    public RadioButton stringTypeButton;
    public RadioButton boolTypeButton;
    public RadioButton intTypeButton;
    public RadioButton longTypeButton;
    public RadioButton floatTypeButton;
    public RadioButton stringSetTypeButton;

    /**
     * Written only by validateInput (the checked radio, or null when none is checked) and read by
     * onClick to name the type passed to the listener.
     */
    public RadioButton selectedTypeButton;
    public TextView titleView;
    /**
     * Used as a format hint for the current type rather than only for errors: it is hidden for
     * String and shown for every other recognised type, whether or not the value is valid.
     */
    public TextView errorTextView;
    /**
     * 监听
     */
    public BtnClickListener listener;

    /**
     * Uses the AtomDialog theme by default.
     */
    public AtomInputDialog(@NonNull Context context) {
        this(context, R.style.AtomDialog);
    }

    /**
     * Views exist as soon as construction returns, so populate can be called right after.
     */
    public AtomInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * setContentView must run before any findViewById, or every lookup returns null and the
     * listener wiring below throws.
     */
    private void initViews() {
        setContentView(R.layout.atom_layout_sp_input_dialog);
        configureWindow();
        titleView = findViewById(R.id.bU);
        cancelButton = findViewById(R.id.bG);
        confirmButton = findViewById(R.id.bH);
        namespaceEditText = findViewById(R.id.bI);
        keyEditText = findViewById(R.id.bJ);
        valueEditText = findViewById(R.id.bK);
        errorTextView = findViewById(R.id.bT);
        // IME_ACTION_DONE gives each field a Done key in place of a Next key.
        namespaceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        keyEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        valueEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        namespaceEditText.setHint("namespace");
        keyEditText.setHint("key");
        valueEditText.setHint("value");

        typeRadioGroup = findViewById(R.id.bO);
        stringTypeButton = findViewById(R.id.bR);
        boolTypeButton = findViewById(R.id.bM);
        intTypeButton = findViewById(R.id.bP);
        longTypeButton = findViewById(R.id.bQ);
        floatTypeButton = findViewById(R.id.bN);
        stringSetTypeButton = findViewById(R.id.bS);

        closeView = findViewById(R.id.bL);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * The dialog can be populated again; each call resets the enabled states of the fields and
     * type buttons, replaces the listener and shows the dialog. A non-empty namespace or key is
     * locked against editing, so a caller passes both to edit an existing entry, or leaves them
     * empty to let the user type them.
     */
    public void populate(String pTitle, String pContent, String pConfirm, String pNamespace,
           String pKey, String pValue,BtnClickListener pListener) {
        titleView.setText(pTitle);
        cancelButton.setText(pContent);
        confirmButton.setText(pConfirm);
        namespaceEditText.setText(pNamespace);
        if(!TextUtils.isEmpty(pNamespace)) {
            namespaceEditText.setEnabled(false);
        }else {
            namespaceEditText.setEnabled(true);
        }
        keyEditText.setText(pKey);
        if(!TextUtils.isEmpty(pKey)) {
            keyEditText.setEnabled(false);
        }else {
            keyEditText.setEnabled(true);
        }

        // Re-enable first because an earlier call may have locked the type buttons; they stay
        // enabled unless an existing entry is found below.
        setTypeButtonsEnabled(true);
        if(!TextUtils.isEmpty(pNamespace) && !TextUtils.isEmpty(pKey)) {
            SharedPreferences sp = null;
            // Only the suffixes .xml and .sp select a store, and the suffix is stripped to get the
            // file name, so "app.xml" opens "app". Any other suffix leaves sp null, and pValue is
            // shown unchanged with the type left free.
            if (pNamespace.endsWith(".xml")) {
                sp = getContext().getSharedPreferences(pNamespace.replaceAll("\\.xml", ""), 4);
            } else if (pNamespace.endsWith(".sp")) {
                sp = SharedPreferencesUtils.getSharedPreferences(getContext(), pNamespace.replaceAll("\\.sp", ""));
            }
            if(sp != null) {
                // getAll is used to learn the stored type of the key, and the value is then read
                // back with the typed getter.
                Map<String,?> all = sp.getAll();
                if(all != null && all.containsKey(pKey)) {
                    Object data = all.get(pKey);
                    if (data instanceof String) {
                        stringTypeButton.setChecked(true);
                        setTypeButtonsEnabled(false);
                        pValue = sp.getString(pKey, "");
                    } else if (data instanceof Boolean) {
                        boolTypeButton.setChecked(true);
                        setTypeButtonsEnabled(false);
                        pValue = sp.getBoolean(pKey, false) + "";
                    } else if (data instanceof Integer) {
                        intTypeButton.setChecked(true);
                        setTypeButtonsEnabled(false);
                        pValue = sp.getInt(pKey, 0) + "";
                    } else if (data instanceof Long) {
                        longTypeButton.setChecked(true);
                        setTypeButtonsEnabled(false);
                        pValue = sp.getLong(pKey, 0) + "";
                    } else if (data instanceof Float) {
                        floatTypeButton.setChecked(true);
                        setTypeButtonsEnabled(false);
                        pValue = sp.getFloat(pKey, 0f) + "";
                    } else if (data instanceof Set) {
                        stringSetTypeButton.setChecked(true);
                        setTypeButtonsEnabled(false);
                        // Set members are joined with '#' in the set's iteration order, so
                        // {"a","b"} may show as "a#b". An empty set leaves the caller's pValue in
                        // place.
                        Set<String> set = sp.getStringSet(pKey, null);
                        boolean isFirst = true;
                        if(set != null && set.size() > 0) {
                            // 多个字符串用#拼接
                            pValue = "";
                            for(String str : set) {
                                if(isFirst) {
                                    pValue += str;
                                    isFirst = false;
                                }else {
                                    pValue += "#" + str;
                                }
                            }
                        }
                    }
                }
            }
        }

        valueEditText.setText(pValue);

        listener = pListener;

        // Every child of the group is cast to RadioButton, so the group must hold nothing else.
        // The default button graphic is replaced by a 16dp drawable on the left.
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) typeRadioGroup.getChildAt(i);
            Drawable defaultDrawable = getContext().getResources().getDrawable(R.drawable.atom_ic_radio);
            int size = AtomUtil.dpToPx(getContext(), 16f);
            defaultDrawable.setBounds(0, 0, size, size);
            radioButton.setButtonDrawable(getContext().getResources().getDrawable(android.R.color.transparent)); // 设置透明的旧Drawable
            radioButton.setCompoundDrawables(defaultDrawable, null, null, null); // 设置新的Drawable
            // Revalidating when a type becomes checked updates the hint and warns at once if the
            // current value does not fit the new type.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        AtomInputDialog.this.validateInput();
                    }
                }
            });
        }
        this.validateInput();
        this.show();
    }

    /**
     * Locks or unlocks all six type buttons together; populate locks them once the stored type is
     * known, so an existing entry cannot be saved as another type.
     */
    public void setTypeButtonsEnabled(boolean enable) {
        stringTypeButton.setEnabled(enable);
        boolTypeButton.setEnabled(enable);
        intTypeButton.setEnabled(enable);
        longTypeButton.setEnabled(enable);
        floatTypeButton.setEnabled(enable);
        stringSetTypeButton.setEnabled(enable);
    }

    /**
     * Returns false when no type is checked or when a non-empty value fails to parse as that type,
     * with a toast in the second case. An empty value passes for every type, so emptiness is
     * checked separately by onClick.
     */
    private boolean validateInput() {
        selectedTypeButton = null;
        // If more than one child were checked, the last one in child order would win.
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) typeRadioGroup.getChildAt(i);
            if(radioButton.isChecked()) {
                selectedTypeButton = radioButton;
            }
        }

        if(selectedTypeButton == null) {
            return false;
        }
        String value = null;
        if(valueEditText != null && valueEditText.getText() != null) {
            value = valueEditText.getText().toString();
        }
        if(TextUtils.isEmpty(value)) {
            value = null;
        }

        // String and StringSet accept any text; a label that matches none of the six names also
        // falls through to true.
        if("String".equalsIgnoreCase(selectedTypeButton.getText().toString())) {
            errorTextView.setVisibility(View.GONE);
        }else if("Bool".equalsIgnoreCase(selectedTypeButton.getText().toString())) {
            errorTextView.setText("Bool型数据请输入true或者false");
            errorTextView.setVisibility(View.VISIBLE);
            if(value != null) {
                if ("true".equalsIgnoreCase(value) == false && "false".equalsIgnoreCase(value) == false) {
                    AtomUtil.showToast(getContext(), "Bool型数据请输入true或者false", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }else if("Int".equalsIgnoreCase(selectedTypeButton.getText().toString())) {
            errorTextView.setText("Int型数据请输入整数数字");
            errorTextView.setVisibility(View.VISIBLE);
            if(value != null) {
                try {
                    // Parsing only validates; the value is returned as text. "3000000000" fails
                    // here but passes the Long branch.
                    Integer.parseInt(value);
                } catch (Throwable e) {
                    AtomUtil.showToast(getContext(), "Int型数据请输入整数数字", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }else if("Long".equalsIgnoreCase(selectedTypeButton.getText().toString())) {
            errorTextView.setText("Long型数据请输入整数数字");
            errorTextView.setVisibility(View.VISIBLE);
            if(value != null) {
                try {
                    Long.parseLong(value);
                } catch (Throwable e) {
                    AtomUtil.showToast(getContext(), "Long型数据请输入整数数字", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }else if("Float".equalsIgnoreCase(selectedTypeButton.getText().toString())) {
            errorTextView.setText("Float型数据请输入数字");
            errorTextView.setVisibility(View.VISIBLE);
            if(value != null) {
                try {
                    // parseFloat also accepts forms such as "1e3" or "NaN".
                    Float.parseFloat(value);
                } catch (Throwable e) {
                    AtomUtil.showToast(getContext(), "Float型数据请输入数字", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }else if("StringSet".equalsIgnoreCase(selectedTypeButton.getText().toString())) {
            errorTextView.setText("StringSet型数据请输入字符串，用#分割多个字符串");
            errorTextView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 设置窗口显示
     */
    private void configureWindow() {
        // The window may be null, in which case the dialog keeps the theme's layout.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wParams = window.getAttributes();
            wParams.gravity = Gravity.CENTER;
            wParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Applies the changed attributes, making the dialog centred and full-screen.
            onWindowAttributesChanged(wParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and cancel both just dismiss; nothing is reported to the listener.
        if (v == closeView || v == cancelButton) {
            this.dismiss();
        } else if (v == confirmButton) {
            // Without a listener, confirm does nothing. Confirm never dismisses the dialog itself,
            // so the listener must close it if that is wanted.
            if (listener != null) {
                String value = null;
                String namespace = null;
                String key = null;
                if(valueEditText != null && valueEditText.getText() != null) {
                    value = valueEditText.getText().toString();
                }
                if(namespaceEditText != null && namespaceEditText.getText() != null) {
                    namespace = namespaceEditText.getText().toString();
                }
                if(keyEditText != null && keyEditText.getText() != null) {
                    key = keyEditText.getText().toString();
                }
                // Fields are checked in the order namespace, key, value, and only the first empty
                // one is reported.
                if(TextUtils.isEmpty(namespace)) {
                    AtomUtil.showToast(getContext(), "请输入namespace", Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(key)) {
                    AtomUtil.showToast(getContext(), "请输入key", Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(value)) {
                    AtomUtil.showToast(getContext(), "请输入value", Toast.LENGTH_SHORT);
                    return;
                }
                // A failed check keeps the dialog open. If no type is checked, this returns false
                // with no message shown.
                if(this.validateInput()) {
                    String type = "String";
                    if(this.selectedTypeButton != null && this.selectedTypeButton.getText() != null) {
                        type = this.selectedTypeButton.getText().toString();
                    }
                    // The value goes out as raw text and the type as the radio label text, such as
                    // "Bool"; converting it to the stored type is left to the listener.
                    listener.onConfirm(namespace, key, value, type);
                }
            }
        }
    }

    /**
     * Receives the entered namespace, key, value and type label once every check has passed.
     */
    public interface BtnClickListener {
        void onConfirm(String pNameSpace, String pKey, String pValue, String pType);
    }
}
