/*
 * Provides a screen where the user types a web address or page name and opens it, keeping a
 * most-recent-first history of what was opened. Input from the submit tap or a tapped history row
 * goes to openUrl, which records the entry with saveHistory and then opens it through the UniApi
 * navigator. History is stored as one JSON array in default preferences under a single key;
 * saveHistory, removeHistory and clearHistory each rewrite that whole string and then call
 * refreshList to rebuild the adapter rows. A long press on a row offers deleting that entry or
 * clearing all of them. Most methods first check the static $ipChange handler and, when one is
 * set, hand the call to it and skip their own body.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomAnyGate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.common.AtomListAdapter;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is both the click listener for the submit view and the row click and long-click
 * listener for the history adapter.
 */
public class AtomAnyGateActivity extends BaseActivity implements View.OnClickListener, AtomListAdapter.ItemClickListener {
    /**
     * When non-null, methods here forward their call to this handler with a signature string and
     * an argument array, and return its result instead of running their own code.
     */
    public static transient volatile IpChange $ipChange;
    public EditText inputView;
    public RecyclerView recyclerView;
    /**
     * refreshList writes into adapter, so saveHistory, removeHistory and clearHistory can only run
     * after initExtra has created it.
     */
    public AtomListAdapter adapter;

    static {
        ReportUtil.a(-296483215);
        ReportUtil.a(-1201612728);
        ReportUtil.a(2077221197);
    }

    /**
     * Wires the views and fills the list from stored history; the adapter is built and attached
     * before refreshList runs on the last line, which depends on it.
     */
    @Override
    public void initExtra() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        setHeader("任意门");
        setDetail("长按历史记录可以删除");
        inputView = findViewById(R.id.c);
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        recyclerView = findViewById(R.id.b);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The view with id a acts as the submit button, and its taps arrive in onClick below.
        findViewById(R.id.a).setOnClickListener(this);

        adapter = new AtomListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshList(loadHistory());
    }

    @Override
    public int getLayoutResId() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("c.()I", new Object[]{this})).intValue();
        }
        return R.layout.atom_layout_any_gate;
    }

    @Override
    public void onClick(View v) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            return;
        }
        if(inputView == null || inputView.getText() == null || TextUtils.isEmpty(inputView.getText().toString())) {
            showToast("请输入url或page name", Toast.LENGTH_SHORT);
            return;
        }

        // The text is read before the field is cleared on the next line; swapping the two steps
        // would pass an empty string to openUrl.
        String url = inputView.getText().toString();
        inputView.setText("");
        openUrl(url);
    }

    /**
     * Writes the entry to history before navigating, so the list updates whichever route is taken.
     */
    public void openUrl(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        if(TextUtils.isEmpty(url)) {
            showToast("连接地址不能为空", Toast.LENGTH_SHORT);
            return;
        }
        //存入历史记录
        saveHistory(url);

        if(url.startsWith("http://") || url.startsWith("https://")){
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            UniApi.getNavigator().openPage(this, "act_webview", bundle);
        }else{
            UniApi.getNavigator().openPage(this, url, new Bundle());
        }
    }

    /**
     * Reloads the stored list instead of reading the adapter, drops an existing entry equal to url
     * ignoring case, and puts the new entry first with a fresh timestamp. Example: stored [a, B],
     * saving b removes B and stores [b, a], discarding the older timestamp.
     */
    public void saveHistory(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        List<AnyGateHistoryItem> historyItems = loadHistory();
        AnyGateHistoryItem item = new AnyGateHistoryItem();
        item.url = url;
        // Pattern is year, month and day with Chinese unit markers, then 24-hour time with
        // milliseconds; it is only shown as the row's secondary text.
        item.time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        // Breaking right after remove keeps the enhanced for loop from taking another step on the
        // changed list, which would throw ConcurrentModificationException; it also means only the
        // first match is removed.
        for(AnyGateHistoryItem itemBean : historyItems) {
            if(url.equalsIgnoreCase(itemBean.url)) {
                historyItems.remove(itemBean);
                break;
            }
        }
        historyItems.add(0, item);
        // The whole list overwrites the single preference key as JSON; no entries are trimmed, so
        // each distinct address adds one more.
        AtomUtil.setDefaultPrefString(this, "any_gate_history_key", JSON.toJSONString(historyItems));
        refreshList(historyItems);
    }

    /**
     * Parses the stored JSON with fastjson; a parse error is printed and swallowed, and a null
     * result becomes a new empty ArrayList, so callers never get null.
     */
    public List<AnyGateHistoryItem> loadHistory() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (List) change.ipc$dispatch("b.()Ljava/util/List;", new Object[]{this});
        }
        String listString = AtomUtil.getDefaultPrefString(this, "any_gate_history_key", "");
        List<AnyGateHistoryItem> list = null;
        try {
            list = JSON.parseArray(listString, AnyGateHistoryItem.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if(list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Maps each history item to an adapter row; a null or empty list yields no rows, which empties
     * the displayed list.
     */
    public void refreshList(List<AnyGateHistoryItem> historyItems) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, historyItems});
            return;
        }
        List<AtomListAdapter.ItemBean> items = new ArrayList<>();
        if(historyItems != null && historyItems.size() > 0) {
            for (AnyGateHistoryItem bean : historyItems) {
                AtomListAdapter.ItemBean item = new AtomListAdapter.ItemBean();
                item.title = bean.url;
                item.text = bean.time;
                // bizData is what the adapter passes back to onItemClick and onItemLongClick,
                // which only act on it when it is a String.
                item.bizData = bean.url;
                items.add(item);
            }
        }
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(Object data) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, data});
            return;
        }
        if(data instanceof String) {
            openUrl((String)data);
        }
    }

    /**
     * Uses the same case-insensitive, first-match removal as saveHistory, and after writing it
     * re-reads preferences for the refresh instead of reusing the edited list.
     */
    public void removeHistory(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        List<AnyGateHistoryItem> historyItems = loadHistory();
        for(AnyGateHistoryItem itemBean : historyItems) {
            if(url.equalsIgnoreCase(itemBean.url)) {
                historyItems.remove(itemBean);
                break;
            }
        }
        AtomUtil.setDefaultPrefString(this, "any_gate_history_key", JSON.toJSONString(historyItems));
        refreshList(loadHistory());
    }

    /**
     * Overwrites the key with an empty string and reloads through loadHistory so the shown list
     * matches what is stored.
     */
    public void clearHistory() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        AtomUtil.setDefaultPrefString(this, "any_gate_history_key", "");
        refreshList(loadHistory());
    }

    @Override
    public void onItemLongClick(Object data) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.(Ljava/lang/Object;)V", new Object[]{this, data});
            return;
        }
        // Data that is not a String becomes an empty url, which removeHistory ignores, so "delete"
        // then only dismisses the dialog while "clear all" still works.
        final String url = (data instanceof String) ? ((String) data) : "";
        final AtomActionSheetDialog dialog = new AtomActionSheetDialog(this);
        dialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeHistory(url);
                dialog.dismiss();
            }
        });
        dialog.addItem("清除所有", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * No superclass method names are handled, so every call throws InstantReloadException naming
     * the string, its hash and this class; rethrow$ passes it on unwrapped.
     */
    public static Object ipc$super(AtomAnyGateActivity activity, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomAnyGate/AtomAnyGateActivity"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getPageName() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        return "AtomAnyGate";
    }

    @Override
    public String getPageSpmCnt() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        return "181.27168761.0.0";
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, leave a method that declares
     * none; the RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * fastjson reads and writes this entry through its public url and time fields, so renaming
     * them would stop already stored history from filling them.
     */
    public static class AnyGateHistoryItem implements Serializable{
        public static transient volatile IpChange $ipChange;
        public String url;
        public String time;

        static {
            ReportUtil.a(-464886365);
            ReportUtil.a(1028243835);
        }
    }
}
