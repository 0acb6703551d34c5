/*
 * Collects a user identifier, typed as either a nickname or a job number, and keeps a
 * most-recent-first history of submitted entries as a fastjson array in one default preference
 * string. Confirm runs submitInput, which validates the text field and passes a DingUserInfo to
 * saveHistory. refreshHistory rebuilds the chip row from storage and wires each chip to fillInput
 * on tap and to showHistoryMenu on long press, which leads to deleteHistory. deleteHistory and
 * clearHistory rewrite the stored string and then call refreshHistory so the row matches storage.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtomGetDingUserDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * When non-null, each instance method forwards its descriptor string and arguments to
     * ipc$dispatch and skips its own body; the instanceof test is simply a null check.
     */
    public static transient volatile IpChange $ipChange;
    public EditText valueInput;
    /**
     * Holds one chip per stored entry plus a trailing clear button, and is hidden when the stored
     * history is empty or fails to parse.
     */
    public LinearLayout historyContainer;
    public TextView closeButton;
    public TextView confirmButton;
    public RadioButton nickRadio;
    public RadioButton jobNumberRadio;

    static {
        ReportUtil.a(-1140476802);
        ReportUtil.a(1381311248);
        ReportUtil.a(-1201612728);
    }

    protected AtomGetDingUserDialog() {
        super(null);
    }

    /**
     * Only logs the state of both radios; the selected type is read from nickRadio later, in
     * submitInput.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCheckedChanged.(Landroid/widget/CompoundButton;Z)V", new Object[]{this, buttonView, new Boolean(isChecked)});
        } else {
            Log.d("AtomGetDingUserDialog", nickRadio.isChecked() + "_" + jobNumberRadio.isChecked());
        }
    }

    /**
     * Chooses by view identity: the close view dismisses, the confirm view submits, and any other
     * view is ignored.
     */
    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
        } else if (v == this.closeButton) {
            dismiss();
        } else if (v == this.confirmButton) {
            submitInput();
        }
    }

    public interface GetDingInfoListener {
    }

    /**
     * Saves the typed value and its type to history; the dialog stays open and the visible chip
     * row is not rebuilt here.
     */
    public void submitInput() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        Log.d("AtomGetDingUserDialog", nickRadio.isChecked() + "_" + jobNumberRadio.isChecked());
        EditText editText = this.valueInput;
        String inputValue = null;
        // A null field, null text or empty string all count as missing; TextUtils.isEmpty only
        // checks length, so whitespace such as "  " is accepted as a value.
        if (!(editText == null || editText.getText() == null || TextUtils.isEmpty(this.valueInput.getText().toString()))) {
            inputValue = this.valueInput.getText().toString();
        }
        if (TextUtils.isEmpty(inputValue)) {
            // Missing input shows a toast and returns, so nothing is stored.
            AtomUtil.showToast(getContext(), "请输入工号/花名", 0);
            return;
        }
        DingUserInfo ding = new DingUserInfo();
        ding.value = inputValue;
        // Only a checked nickname radio yields a nickname; any other state, including neither
        // radio checked, stores a job number.
        if (nickRadio.isChecked()) {
            ding.type = UserType.UserTypeNick;
        } else {
            ding.type = UserType.UserTypeJobNumber;
        }
        saveHistory(ding);
    }

    /**
     * Moves model to the front of the stored list: read, drop the first matching entry, insert at
     * index 0, write back. For example, stored [A, B, C] saving B gives [B, A, C], and saving a
     * new D gives [D, A, B, C], so the list grows by one for each distinct entry.
     */
    public void saveHistory(DingUserInfo model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/common/AtomGetDingUserDialog$DingUserInfo;)V", new Object[]{this, model});
            return;
        }
        String lastHistoryValue = AtomUtil.getDefaultPrefString(getContext(), "atom_share_ding_history_sf_key", "");
        List<DingUserInfo> lastLis = null;
        try {
            // Any parse failure is swallowed and lastLis stays null, so the history restarts as an
            // empty list and the old stored string is overwritten on write.
            lastLis = JSON.parseArray(lastHistoryValue, DingUserInfo.class);
        } catch (Throwable t) {
        }
        if (lastLis == null) {
            lastLis = new ArrayList<>();
        }
        Iterator<DingUserInfo> it = lastLis.iterator();
        while (true) {
            if (it.hasNext()) {
                DingUserInfo item = it.next();
                // Entries match by their serialized JSON compared ignoring case, so a nickname
                // differing only in letter case counts as the same entry and is replaced by the
                // new spelling.
                if (JSON.toJSONString(item).equalsIgnoreCase(JSON.toJSONString(model))) {
                    lastLis.remove(item);
                    // The loop stops right after the list changes, so the iterator is never
                    // advanced after the removal, and only the first match is dropped.
                    break;
                }
            } else {
                break;
            }
        }
        lastLis.add(0, model);
        AtomUtil.setDefaultPrefString(getContext(), "atom_share_ding_history_sf_key", JSON.toJSONString(lastLis));
    }

    /**
     * Rebuilds the history row from storage: one chip per non-null entry in stored order, then a
     * clear button, then makes the row visible. With no entries or unparsable data it hides the
     * row and adds nothing. If the text field is empty, it is also filled from the first non-null
     * entry, which saveHistory makes the most recent one.
     */
    public void refreshHistory() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        String historyValue = AtomUtil.getDefaultPrefString(getContext(), "atom_share_ding_history_sf_key", "");
        List<DingUserInfo> lastLis = null;
        try {
            lastLis = JSON.parseArray(historyValue, DingUserInfo.class);
        } catch (Throwable t) {
        }
        // Old views are removed before the empty check so that a cleared or deleted-down history
        // leaves no stale chips behind.
        this.historyContainer.removeAllViews();
        EditText editText = this.valueInput;
        // True only for non-empty current text; it is later set once one entry has filled the
        // field, so the entries after it do not overwrite that field.
        boolean hasInputValue = !TextUtils.isEmpty((editText == null || editText.getText() == null || TextUtils.isEmpty(this.valueInput.getText().toString())) ? null : this.valueInput.getText().toString());
        if (lastLis == null || lastLis.size() <= 0) {
            this.historyContainer.setVisibility(View.GONE);
            return;
        }
        // Null elements in the stored array are skipped without a chip.
        for (final DingUserInfo item : lastLis) {
            if (item != null) {
                if (!hasInputValue) {
                    this.valueInput.setText(item.value);
                    if (item.type == UserType.UserTypeNick) {
                        this.nickRadio.setChecked(true);
                    } else {
                        this.jobNumberRadio.setChecked(true);
                    }
                    hasInputValue = true;
                }
                View iv = item.makeView(getContext());
                LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                iv_lp.leftMargin = AtomUtil.dip2px(getContext(), 6.0f);
                this.historyContainer.addView(iv, iv_lp);
                // item is final per iteration, so each chip's listeners keep their own entry; a
                // tap copies it into the form.
                iv.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                            return;
                        }
                        AtomGetDingUserDialog.this.fillInput(item);
                    }
                });
                // Long press opens the delete menu and returns true, which consumes the event so
                // the tap listener does not also fire.
                iv.setOnLongClickListener(new View.OnLongClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public boolean onLongClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Boolean) ipChange.ipc$dispatch("onLongClick.(Landroid/view/View;)Z", new Object[]{this, v})).booleanValue();
                        }
                        AtomGetDingUserDialog.this.showHistoryMenu(item);
                        return true;
                    }
                });
            }
        }
        TextView clearCtn = new TextView(getContext());
        clearCtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        clearCtn.setTextColor(Color.parseColor("#177DDC"));
        // Uses the same 6dp padding and left margin as the chips, so the clear button lines up
        // with them.
        int p16 = AtomUtil.dip2px(getContext(), 6.0f);
        clearCtn.setPadding(p16, p16, p16, p16);
        clearCtn.setText("清除历史");
        LinearLayout.LayoutParams clearCtn_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clearCtn_lp.leftMargin = AtomUtil.dip2px(getContext(), 6.0f);
        this.historyContainer.addView(clearCtn, clearCtn_lp);
        clearCtn.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                // Clearing writes an empty string and rebuilds, which then hides the whole row.
                AtomGetDingUserDialog.this.clearHistory();
            }
        });
        this.historyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an action sheet with a single delete item; choosing it removes model through
     * deleteHistory, which also rebuilds the row, and then dismisses the sheet.
     */
    public void showHistoryMenu(final DingUserInfo model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lfliggyx/android/FAtomKitAndroid/common/AtomGetDingUserDialog$DingUserInfo;)V", new Object[]{this, model});
            return;
        }
        final AtomActionSheetDialog sheet = new AtomActionSheetDialog(getContext());
        sheet.addItem("删除", new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                AtomGetDingUserDialog.this.deleteHistory(model);
                sheet.dismiss();
            }
        });
        sheet.show();
    }

    /**
     * Uses the same read and case-insensitive JSON match as saveHistory but does not reinsert. A
     * model not found still causes the unchanged list to be written back and the row rebuilt. A
     * parse failure writes an empty array over the stored string.
     */
    public void deleteHistory(DingUserInfo model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Lfliggyx/android/FAtomKitAndroid/common/AtomGetDingUserDialog$DingUserInfo;)V", new Object[]{this, model});
            return;
        }
        String lastHistoryValue = AtomUtil.getDefaultPrefString(getContext(), "atom_share_ding_history_sf_key", "");
        List<DingUserInfo> lastLis = null;
        try {
            lastLis = JSON.parseArray(lastHistoryValue, DingUserInfo.class);
        } catch (Throwable t) {
        }
        if (lastLis == null) {
            lastLis = new ArrayList<>();
        }
        Iterator<DingUserInfo> it = lastLis.iterator();
        while (true) {
            if (it.hasNext()) {
                DingUserInfo item = it.next();
                if (JSON.toJSONString(item).equalsIgnoreCase(JSON.toJSONString(model))) {
                    lastLis.remove(item);
                    break;
                }
            } else {
                break;
            }
        }
        AtomUtil.setDefaultPrefString(getContext(), "atom_share_ding_history_sf_key", JSON.toJSONString(lastLis));
        refreshHistory();
    }

    /**
     * Sets the radio first and then the text. A null model does nothing, and any type other than
     * nickname, including null, selects the job-number radio.
     */
    public void fillInput(DingUserInfo model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.(Lfliggyx/android/FAtomKitAndroid/common/AtomGetDingUserDialog$DingUserInfo;)V", new Object[]{this, model});
        } else if (model != null) {
            if (model.type == UserType.UserTypeNick) {
                this.nickRadio.setChecked(true);
            } else {
                this.jobNumberRadio.setChecked(true);
            }
            this.valueInput.setText(model.value);
        }
    }

    /**
     * Stores an empty string rather than an empty array; whether parsing it returns null or
     * throws, every reader falls back to no history.
     */
    public void clearHistory() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        AtomUtil.setDefaultPrefString(getContext(), "atom_share_ding_history_sf_key", "");
        refreshHistory();
    }

    /**
     * Has no cases: it always throws InstantReloadException naming the method and its hash code,
     * passed back unchecked through rethrow$.
     */
    public static Object ipc$super(AtomGetDingUserDialog dialog, String method, Object... args) {
        try {
            method.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    method, Integer.valueOf(method.hashCode()), "mivevan/android/FAtomKitAndroid/common/AtomGetDingUserDialog"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One history entry; fastjson writes its public type and value fields into the stored array,
     * and every match in this dialog compares that serialized form.
     */
    public static class DingUserInfo implements Serializable {
        public static transient volatile IpChange $ipChange;
        public UserType type;
        public String value;

        static {
            ReportUtil.a(192725181);
            ReportUtil.a(1028243835);
        }

        /**
         * Builds one chip: a 15dp gray TextView with 6dp padding whose text is a nickname or
         * job-number label followed by value. Any type other than nickname, including null, gets
         * the job-number label.
         */
        public View makeView(Context context) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (View) ipChange.ipc$dispatch("makeView.(Landroid/content/Context;)Landroid/view/View;", new Object[]{this, context});
            }
            TextView ctn = new TextView(context);
            ctn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            ctn.setTextColor(Color.parseColor("#666666"));
            int p16 = AtomUtil.dip2px(context, 6.0f);
            ctn.setPadding(p16, p16, p16, p16);
            if (this.type == UserType.UserTypeNick) {
                ctn.setText("花名：" + this.value);
            } else {
                ctn.setText("工号：" + this.value);
            }
            return ctn;
        }
    }

    /**
     * Everywhere in the dialog, anything that is not UserTypeNick is treated as a job number, so a
     * null type in stored data behaves as UserTypeJobNumber.
     */
    public enum UserType {
        UserTypeNick,
        UserTypeJobNumber;

        public static transient volatile IpChange $ipChange;

        /**
         * Like the dialog's own version, always throws InstantReloadException and has no cases to
         * match.
         */
        public static Object ipc$super(UserType type, String method, Object... args) {
            try {
                method.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        method, Integer.valueOf(method.hashCode()),
                        "mivevan/android/FAtomKitAndroid/common/AtomGetDingUserDialog$UserType"));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        // Rethrows any throwable without having to declare it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
