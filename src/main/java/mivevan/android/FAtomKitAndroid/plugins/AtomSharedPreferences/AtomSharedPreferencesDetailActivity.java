/*
 * Lists every key/value pair of the preferences file named by the launching intent and lets the
 * user filter, add, edit and delete entries. Names ending in ".xml" are opened with the platform
 * getSharedPreferences and names ending in ".sp" with SharedPreferencesUtils, with the suffix
 * removed; each read and write path repeats this choice. initExtra wires the views and then loads
 * the list. Each successful write or delete calls refresh, which rebuilds the adapter items from
 * getAll. Each row's bizData holds its key, which the click handlers cast back to String.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomSharedPreferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.common.AtomListAdapter;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreference数据展示
 */
public class AtomSharedPreferencesDetailActivity extends BaseActivity
        implements View.OnClickListener, AtomListAdapter.ItemClickListener {

    public RecyclerView recyclerView;
    public AtomListAdapter adapter;
    /**
     * Decides both the header and which preferences backend is used. A name with neither suffix
     * leaves preferences null on every path: the list stays empty, add and edit show a failure
     * toast, and delete only dismisses the sheet.
     */
    public String fileName;
    public SearchView searchView;
    public TextView addButton;

    @Override
    public void initExtra() {
        // A missing intent or an empty fileName finishes the activity before any view is looked
        // up, so the view fields stay null.
        Intent data = getIntent();
        if (data == null) {
            showToast("参数不对", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        fileName = data.getStringExtra("fileName");
        if (TextUtils.isEmpty(fileName)) {
            showToast("数据不存在", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        setHeader(fileName);
        // Only ".sp" files get the detail note, because their contents are read through
        // SharedPreferencesUtils rather than the platform API.
        if (fileName.endsWith(".sp")) {
            setDetail("该配置需要用SharedPreferencesUtils来读取");
        }
        recyclerView = findViewById(R.id.Q);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AtomListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        searchView = findViewById(R.id.R);
        addButton = findViewById(R.id.M);
        // Keeps the search box expanded instead of collapsed to an icon, then clears the focus
        // that the box may hold after expanding.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing more, since filtering already happens on every keystroke
                // in onQueryTextChange.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.setFilterKeyword(newText);
                return true;
            }
        });
        addButton.setOnClickListener(this);
        // Runs after the adapter is attached, because the reload writes its rows into adapter.
        isMainThread();
    }

    /**
     * Rebuilds the whole list synchronously on the calling thread. replaceAll strips every ".xml"
     * or ".sp" occurrence, not only the suffix: "prefs.xml" becomes "prefs", and "a.xml.xml"
     * becomes "a".
     */
    private void isMainThread() {
        SharedPreferences preferences = null;
        if (fileName.endsWith(".xml")) {
            preferences = getSharedPreferences(fileName.replaceAll("\\.xml", ""), MODE_MULTI_PROCESS);
        } else if (fileName.endsWith(".sp")) {
            preferences = SharedPreferencesUtils.getSharedPreferences(this, fileName.replaceAll("\\.sp", ""));
        }
        List<AtomListAdapter.ItemBean> objects = new ArrayList<>();
        if (preferences != null) {
            final Map<String, ?> all = preferences.getAll();
            // An empty or null map still reaches setItems with an empty list, so rows from an
            // earlier load are cleared.
            if (all != null && all.size() > 0) {
                Set<String> keys = all.keySet();
                for (String key : keys) {
                    AtomListAdapter.ItemBean bean = new AtomListAdapter.ItemBean();
                    bean.title = key;
                    Object value = all.get(key);
                    // Strings are labelled "String"; every other value takes its runtime class's
                    // simple name. For example, a stored int 5 shows as "Integer：5" and a boolean
                    // shows as "Boolean：true".
                    if (value instanceof String) {
                        bean.text = "String：" + value;
                    } else {
                        bean.text = value.getClass().getSimpleName() + "：" + value;
                    }
                    bean.iconRight = "https://cdn.example/imgextra/i3/O1CN01Astcd01sW5FqtgNja_!!6000000005773-2-tps-48-48.png";
                    // The key stored here is the object that onItemClick and onItemLongClick
                    // receive and cast to String.
                    bean.bizData = bean.title;
                    objects.add(bean);
                }
            }
        }
        adapter.setItems(objects);
    }

    @Override
    public void onItemClick(final Object item) {
        showEditDialog((String) item);
    }

    @Override
    public void onItemLongClick(final Object item) {
        // A long press offers delete and edit; edit opens the same dialog as a plain tap.
        final AtomActionSheetDialog sheet = new AtomActionSheetDialog(this);
        sheet.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = null;
                if (fileName.endsWith(".xml")) {
                    preferences = getSharedPreferences(fileName.replaceAll("\\.xml", ""), MODE_MULTI_PROCESS);
                } else if (fileName.endsWith(".sp")) {
                    preferences = SharedPreferencesUtils.getSharedPreferences(v.getContext(), fileName.replaceAll("\\.sp", ""));
                }
                if (preferences != null) {
                    // commit writes synchronously, so the refresh that follows lists the file
                    // without the removed key.
                    preferences.edit().remove((String) item).commit();
                    refresh(AtomSharedPreferencesDetailActivity.this);
                }
                // Runs whether or not a backend was found, so the sheet always closes.
                sheet.dismiss();
            }
        });
        sheet.addItem("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog((String) item);
                sheet.dismiss();
            }
        });
        sheet.show();
    }

    /**
     * Prefills the dialog with the file name and the tapped key. The confirm handler only updates
     * keys that already exist.
     */
    public void showEditDialog(final String item) {
        final AtomInputDialog dialog = new AtomInputDialog(this);
        dialog.populate("修改sharedpreference配置项", "取消", "确定", fileName, item, "", new AtomInputDialog.BtnClickListener() {
            @Override
            public void onConfirm(String name, String key, String value, String type) {
                // The checks run in the order name, key, value. Any empty field shows a toast and
                // returns before dismiss, which leaves the dialog open for correction.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入namespace", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(key)) {
                    showToast("请输入key", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(value)) {
                    showToast("请输入value", Toast.LENGTH_SHORT);
                    return;
                }
                SharedPreferences preferences = null;
                if (fileName.endsWith(".xml")) {
                    preferences = getSharedPreferences(fileName.replaceAll("\\.xml", ""), MODE_MULTI_PROCESS);
                } else if (fileName.endsWith(".sp")) {
                    preferences = SharedPreferencesUtils.getSharedPreferences(dialog.getContext(), fileName.replaceAll("\\.sp", ""));
                }

                if (preferences == null) {
                    showToast("修改失败", Toast.LENGTH_SHORT);
                    return;
                }
                // If the key has vanished since the list was loaded, for example through a delete,
                // nothing is written.
                if (!preferences.contains(key)) {
                    showToast("修改失败，key不存在", Toast.LENGTH_SHORT);
                    return;
                }
                // The type string picks the typed put and is compared case-insensitively, so "int"
                // matches "Int". A null or unknown type falls through to putString.
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    if ("Bool".equalsIgnoreCase(type)) {
                        // Boolean.valueOf yields true only for "true" in any case; every other
                        // text stores false.
                        editor.putBoolean(key, Boolean.valueOf(value)).commit();
                    } else if ("Int".equalsIgnoreCase(type)) {
                        editor.putInt(key, Integer.valueOf(value)).commit();
                    } else if ("Long".equalsIgnoreCase(type)) {
                        editor.putLong(key, Long.valueOf(value)).commit();
                    } else if ("Float".equalsIgnoreCase(type)) {
                        editor.putFloat(key, Float.valueOf(value)).commit();
                    } else if ("StringSet".equalsIgnoreCase(type)) {
                        Set<String> sets = new HashSet<>();
                        // Items are separated by '#' and duplicates collapse in the set: "a#b#a"
                        // stores {a, b}. split drops trailing empty strings, so "a#" stores {a}.
                        String[] split = value.split("#");
                        if (split != null && split.length > 0) {
                            for (int i = 0; i < split.length; i++) {
                                sets.add(split[i]);
                            }
                        }
                        editor.putStringSet(key, sets).commit();
                    } else {
                        editor.putString(key, value).commit();
                    }

                }
                // The list is reloaded before the dialog closes, so the edited value shows at
                // once.
                refresh(AtomSharedPreferencesDetailActivity.this);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // addButton is the only view that registers this listener. It opens the same dialog with
        // an empty key, for creating an entry.
        final AtomInputDialog dialog = new AtomInputDialog(this);
        dialog.populate("新增sharedpreference配置项", "取消", "确定", fileName, "", "", new AtomInputDialog.BtnClickListener() {
            @Override
            public void onConfirm(String name, String key, String value, String type) {
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入namespace", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(key)) {
                    showToast("请输入key", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(value)) {
                    showToast("请输入value", Toast.LENGTH_SHORT);
                    return;
                }
                SharedPreferences preferences = null;
                if (fileName.endsWith(".xml")) {
                    preferences = getSharedPreferences(fileName.replaceAll("\\.xml", ""), MODE_MULTI_PROCESS);
                } else if (fileName.endsWith(".sp")) {
                    preferences = SharedPreferencesUtils.getSharedPreferences(dialog.getContext(), fileName.replaceAll("\\.sp", ""));
                }
                if (preferences == null) {
                    showToast("添加失败", Toast.LENGTH_SHORT);
                    return;
                }
                // This is the inverse of the edit check: adding refuses a key that already exists,
                // so an add never overwrites a value.
                if (preferences.contains(key)) {
                    showToast("添加失败，key已存在", Toast.LENGTH_SHORT);
                    return;
                }
                // Uses the same type dispatch as showEditDialog. A type added to one needs adding
                // to the other, or add and edit will store different types.
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    if ("Bool".equalsIgnoreCase(type)) {
                        editor.putBoolean(key, Boolean.valueOf(value)).commit();
                    } else if ("Int".equalsIgnoreCase(type)) {
                        editor.putInt(key, Integer.valueOf(value)).commit();
                    } else if ("Long".equalsIgnoreCase(type)) {
                        editor.putLong(key, Long.valueOf(value)).commit();
                    } else if ("Float".equalsIgnoreCase(type)) {
                        editor.putFloat(key, Float.valueOf(value)).commit();
                    } else if ("StringSet".equalsIgnoreCase(type)) {
                        Set<String> sets = new HashSet<>();
                        String[] split = value.split("#");
                        if (split != null && split.length > 0) {
                            for (int i = 0; i < split.length; i++) {
                                sets.add(split[i]);
                            }
                        }
                        editor.putStringSet(key, sets).commit();
                    } else {
                        editor.putString(key, value).commit();
                    }

                }
                refresh(AtomSharedPreferencesDetailActivity.this);
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_shared_preferences;
    }

    /**
     * The dialog and sheet callbacks call this to re-run the list load on the given activity.
     */
    public static void refresh(final AtomSharedPreferencesDetailActivity activity) {
        activity.isMainThread();
    }

    @Nullable
    @Override
    public String getPageName() {
        // Returns null for both page identifiers, so this page reports no name or spm value to
        // BaseActivity.
        return null;
    }

    @Nullable
    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
