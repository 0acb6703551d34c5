/*
 * Shows a text label and a badge for one tab, reading both from an ITabText by this tab's index.
 * The view is inflated once on first request, which already happens during the base constructor.
 * Data must be set with setTabData before bindData makes it visible.
 */
package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.R;
import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.widget.ZenvelixBadgeView;

public class ZenvelixTabTextHolder extends ZenvelixBaseTabHolder {
    private ITabText tabText;

    private View view;
    public TextView textView;
    public ZenvelixBadgeView badgeView;

    public ZenvelixTabTextHolder(Context context, BaseTabLayout.Tab tab, int index) {
        super(context, tab, index);
    }

    /**
     * Returns this so bindData can be chained. Nothing is shown until bindData runs.
     */
    public ZenvelixTabTextHolder setTabData(ITabText tabText) {
        this.tabText = tabText;
        return this;
    }

    @Override
    public void bindData() {
        if (tabText != null) {
            textView.setText(tabText.getTabText(getTabIndex()));
            // For example, if isTabEnabled(2) is false, the badge of tab 2 is GONE and takes no
            // layout space.
            badgeView.setVisibility(tabText.isTabEnabled(getTabIndex()) ? View.VISIBLE : View.GONE);
        } else {
            // With no data, the text is cleared and the badge hidden, so a reused holder shows
            // nothing stale.
            textView.setText("");
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getTabView() {
        // The first call comes from the super constructor, so textView and badgeView are set
        // before any other method here can use them.
        if (view == null) {
            view = createView();
        }
        return view;
    }


    public TextView getContentView() {
        return getTextView();
    }

    public TextView getTextView(){
        return textView;
    }

    private View createView() {
        View view = View.inflate(getContext(), R.layout.navbar_tab_text, null);
        textView = view.findViewById(R.id.tab_text);
        badgeView = view.findViewById(R.id.tab_badge);
        return view;
    }
}
