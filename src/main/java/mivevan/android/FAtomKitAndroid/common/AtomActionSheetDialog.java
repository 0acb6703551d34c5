/*
 * Shows a full-screen dialog that holds an optional title, a vertical list of tappable text rows
 * and a cancel button that dismisses it. The constructor inflates the layout, sizes the window,
 * hides the title and its divider and empties the row container, so a new sheet starts with no
 * title and no rows. Callers then use setTitleText and addItem, which change the same views,
 * before showing it. Each instance method first passes its call to the patch object in $ipChange
 * when one is installed, and runs its own body only otherwise.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

public class AtomActionSheetDialog extends Dialog {
    /**
     * Patch hook read by each method: when it is non-null the instanceof test passes and the
     * method forwards its arguments to ipc$dispatch instead of running its body; when null,
     * instanceof is false and the normal code runs.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(514515560);
    }

    // Hot-patch entry for calling super methods; this class exposes none.
    public static Object ipc$super(AtomActionSheetDialog dialog, String str, Object... objArr) {
        try {
            // With no case labels, every name reaches default and throws InstantReloadException
            // naming the string, its hash and this class; the catch passes that exception on
            // through rethrow$.
            switch (str.hashCode()) {
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{str, Integer.valueOf(str.hashCode()), "mivevan/android/FAtomKitAndroid/common/AtomActionSheetDialog"}));
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * The unchecked cast to the inferred T lets any Throwable, checked or not, leave without a
     * throws clause; callers write "throw" only so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public TextView titleView;
    public TextView cancelButton;
    public LinearLayout itemContainer;
    public View titleDivider;
    /**
     * Assigned the same view as titleDivider in initViews, so both fields point at one view rather
     * than at two separate dividers.
     */
    public View divider;

    public AtomActionSheetDialog(@NonNull Context context) {
        this(context, R.style.AtomDialog);
    }

    /**
     * initViews runs here, so the view fields are set before any caller can reach setTitleText or
     * addItem.
     */
    public AtomActionSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }


    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // The layout must be set before the findViewById calls below, which search only the
        // inflated content.
        setContentView(R.layout.atom_layout_action_sheet);
        configureWindow();
        titleView = findViewById(R.id.bz);
        titleDivider = findViewById(R.id.bA);
        divider = titleDivider;
        cancelButton = findViewById(R.id.bx);
        itemContainer = findViewById(R.id.by);

        // Title and divider start hidden and the container is emptied, so a title appears only
        // through setTitleText and rows only through addItem.
        titleView.setVisibility(View.GONE);
        titleDivider.setVisibility(View.GONE);
        itemContainer.removeAllViews();

        // The cancel button only dismisses; the anonymous listener carries its own patch hook.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                } else {
                    AtomActionSheetDialog.this.dismiss();
                }
            }
        });
    }

    public void setTitleText(String title) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, title});
        } else if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    public void addItem(String itemTitle, View.OnClickListener clickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Landroid/view/View$OnClickListener;)V", new Object[]{this, itemTitle, clickListener});
            return;
        }
        // A separator is added before every row but the first, so n rows give n-1 separators;
        // after three addItem calls the container holds five children: row, separator, row,
        // separator, row.
        if (itemContainer.getChildCount() > 0) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#f2f2f2"));
            // The -1 width is LinearLayout.LayoutParams.MATCH_PARENT, so the separator spans the
            // full width; its height comes from AtomUtil.dpToPx with 1.0f.
            itemContainer.addView(divider, new LinearLayout.LayoutParams(-1, AtomUtil.dpToPx(getContext(), 1.0f)));
        }
        TextView item = new TextView(getContext());
        // The text size is in dp and the text is centered both ways.
        // Each row is full width and 56dp tall.
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        item.setTextColor(Color.parseColor("#000000"));
        item.setGravity(Gravity.CENTER);
        item.setText(itemTitle);
        // The listener is attached as given: a row tap does not dismiss the sheet unless the
        // listener does so, and a null listener gives a row that does nothing when tapped.
        item.setOnClickListener(clickListener);
        itemContainer.addView(item, new LinearLayout.LayoutParams(-1, AtomUtil.dpToPx(getContext(), 56.0f)));
    }

    private void configureWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // getWindow can return null, so the layout params are only edited when a window exists.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Centered and MATCH_PARENT both ways, so the window fills the screen.
            // onWindowAttributesChanged applies the edited params.
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            onWindowAttributesChanged(params);
        }
    }
}
