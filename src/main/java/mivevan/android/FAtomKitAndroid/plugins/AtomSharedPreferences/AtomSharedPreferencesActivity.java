/*
 * Lists the app's shared-preference files with an .xml or .sp suffix in a searchable list and lets
 * the user open, delete or add to them. loadData reads the shared_prefs directory on a background
 * thread and hands the built items to the adapter on the UI thread. A tap opens
 * AtomSharedPreferencesDetailActivity with the file name as the "fileName" extra. A long press
 * offers delete or view, and the add button writes one new key. Every change runs loadData again
 * so the list matches the directory.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomSharedPreferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.common.AtomListAdapter;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener for the add button and as the adapter's item listener, so each
 * list row reports its bizData, the file name, back here.
 */
public class AtomSharedPreferencesActivity extends BaseActivity implements View.OnClickListener, AtomListAdapter.ItemClickListener {

    public RecyclerView recyclerView;
    public AtomListAdapter adapter;

    public TextView addButton;

    public SearchView searchView;



    @Override
    public int getLayoutResId() {

        return R.layout.atom_layout_shared_preferences;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Runs once from the base activity to wire the list, the search field and the add button, then
     * starts the first load.
     */
    @Override
    public void initExtra() {

        setHeader("SharedPreferences");
        setDetail("后缀名是sp的，需要用SharedPreferencesUtils来读取");

        recyclerView = findViewById(R.id.Q);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AtomListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);


        searchView = findViewById(R.id.R);
        addButton = findViewById(R.id.M);

        // Keeps the search field expanded without taking focus, so the keyboard does not open when
        // the page appears.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra because filtering already happens on every
                // keystroke.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Passes every edit, including an empty string, straight to the adapter filter.
                adapter.setFilterKeyword(newText);
                return true;
            }
        });
        addButton.setOnClickListener(this);
        loadData();
    }



    /**
     * Deletes the file by name from the app's shared_prefs directory, where a missing file is
     * skipped, then reloads the list.
     */
    public void deleteSpFile(String fileName)
    {
        File file = new File(
                "/data/data/" + getPackageName() + "/shared_prefs/" + fileName
        );

        if(file.exists()){
            file.delete();
        }
        loadData();

    }

    /**
     * Shows a progress message, scans the directory off the main thread and only then replaces the
     * adapter items. An exception anywhere in the scan leaves the old list and the message in
     * place.
     */
    private void loadData() {
        showMessage("正在加载SharedPreferences数据");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    File file = new File(
                            "/data/data/" + getPackageName() + "/shared_prefs/"
                    );
                    // listFiles returns null when the directory does not exist, so the empty array
                    // turns that case into an empty list.
                    File[] files = file.listFiles();
                    if (files == null) {
                        files = new File[0];
                    }
                    final List<AtomListAdapter.ItemBean> items = new ArrayList<AtomListAdapter.ItemBean>();
                    for(File f : files) {
                        String fName = f.getName();
                        // Only names ending in .xml or .sp are listed; for example "a.xml" and
                        // "b.sp" appear while "c.bak" is skipped.
                        if(fName != null && (fName.endsWith(".xml") || fName.endsWith(".sp")))
                        {
                            AtomListAdapter.ItemBean itemBean = new AtomListAdapter.ItemBean();
                            itemBean.title = fName;
                            items.add(itemBean);
                            itemBean.iconRight = "https://gw.alicdn.com/imgextra/i3/O1CN01Astcd01sW5FqtgNja_!!6000000005773-2-tps-48-48.png";
                            // The title doubles as bizData, so clicks and the long-press actions
                            // get the full file name with its suffix.
                            itemBean.bizData = itemBean.title;
                        }
                    }

                    // The adapter belongs to the UI, so the finished list is posted to the main
                    // thread before it is applied.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adapter.setItems(items);
                            dismissMessage();

                        }
                    });

                } catch (Throwable e) {
                }
            }
        }).start();
    }


    @Override
    public void onItemClick(Object bizData) {
        Intent intent = new Intent();
        String fileName = (String) bizData;

        intent.putExtra("fileName",fileName);
        intent.setClass(this, AtomSharedPreferencesDetailActivity.class);

        startActivity(intent);
    }

    /**
     * Builds a two-entry action sheet whose handlers capture this item and close the sheet after
     * acting.
     */
    @Override
    public void onItemLongClick(final Object item) {
        final AtomActionSheetDialog dialog = new AtomActionSheetDialog(this);
        dialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 24 and later the file itself is removed. Older versions keep the file and
                // clear its contents through the SharedPreferences API instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (item != null) {
                        String fileName = item.toString();
                        deleteSpFile(fileName);
                    }
                } else {
                    String name = (String) item;
                    if (name != null && name.endsWith(".xml")) {
                        // getSharedPreferences takes the name without its extension, so
                        // "config.xml" becomes "config"; a ".sp" name is passed unchanged.
                        name = name.substring(0, name.length() - ".xml".length());
                    }
                    // commit writes the cleared state synchronously, so the reload that follows
                    // sees the result.
                    getSharedPreferences(name,MODE_MULTI_PROCESS).edit().clear().commit();
                }
                loadData();
                dialog.dismiss();
            }
        });
        dialog.addItem("查看详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String fileName = (String) item;

                intent.putExtra("fileName",fileName);
                intent.setClass(v.getContext(), AtomSharedPreferencesDetailActivity.class);

                startActivity(intent);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Only the add button is handled; it opens an input dialog for namespace, key, value and a
     * type choice.
     */
    @Override
    public void onClick(View v) {
        if(v == addButton)
        {
            final AtomInputDialog inputDialog = new AtomInputDialog(this);
            inputDialog.populate("新增sharedpreference配置项", "取消", "确定",
                    "", "", "", new AtomInputDialog.BtnClickListener()
                    {
                        @Override
                        public void onConfirm(String btn1, String btn2, String btnl3, String type)
                        {
                            // Checks the three text fields in order and stops at the first empty
                            // one with a matching toast.
                            if (TextUtils.isEmpty(btn1)) {
                                showToast("请输入namespace", Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(btn2)) {
                                showToast("请输入key", Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(btnl3)) {
                                showToast("请输入value", Toast.LENGTH_SHORT);
                                return;
                            }

                            SharedPreferences sp = getSharedPreferences(btn1, MODE_MULTI_PROCESS);
                            if (sp == null)
                            {
                                showToast("添加失败", Toast.LENGTH_SHORT);
                                return;
                            }
                            // An existing key is never overwritten; the add is refused instead.
                            if(sp.contains(btn2))
                            {
                                showToast("添加失败，key已存在", Toast.LENGTH_SHORT);
                                return;
                            }
                            SharedPreferences.Editor editor = sp.edit();
                            if(editor != null)
                            {

                                // The type name is matched ignoring case, and any unmatched type
                                // falls through to a plain string.
                                if("Bool".equalsIgnoreCase(type)) {
                                    // Boolean.valueOf yields true only for "true" in any case, so
                                    // "yes" or "1" store false.
                                    editor.putBoolean(btn2,Boolean.valueOf(btnl3)).commit();
                                } else if("Int".equalsIgnoreCase(type)) {
                                    // Integer.valueOf, Long.valueOf and Float.valueOf throw
                                    // NumberFormatException on text that is not a number, such as
                                    // "12a".
                                    editor.putInt(btn2,Integer.valueOf(btnl3)).commit();
                                } else if("Long".equalsIgnoreCase(type)) {
                                    editor.putLong(btn2,Long.valueOf(btnl3)).commit();
                                } else if("Float".equalsIgnoreCase(type)) {
                                    editor.putFloat(btn2,Float.valueOf(btnl3)).commit();
                                } else if("StringSet".equalsIgnoreCase(type)) {
                                    // Set entries are separated by '#'
                                    Set<String> set = new HashSet<String>();
                                    // Entries are split on '#' and duplicates collapse in the set,
                                    // so "a#b#a" stores {"a","b"}; trailing empty pieces are
                                    // dropped by split.
                                    String[] values = btnl3.split("#");
                                    if(null != values && values.length > 0)
                                    {
                                        for(String str : values)
                                        {
                                            set.add(str);
                                        }
                                    }
                                    editor.putStringSet(btn2,set).commit();
                                } else {
                                    editor.putString(btn2,btnl3).commit();
                                }
                            }
                            // The list is reloaded and the dialog closed only after a successful
                            // write or a null editor; the validation returns above leave the
                            // dialog open.
                            loadData();
                            inputDialog.dismiss();
                        }
                    });

        }
    }
}
