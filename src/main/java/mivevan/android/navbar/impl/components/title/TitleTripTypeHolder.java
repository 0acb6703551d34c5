/*
 * Title holder for the trip title, an icon-font glyph beside a title and a subtitle. Inflation
 * looks up all three views, and each getter inflates the stub first, so any getter creates the
 * layout, which stays hidden until show().
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import mivevan.android.navbar.R;
import mivevan.android.uikit.iconfont.IconFontTextView;

class TitleTripTypeHolder extends AbstractTitleHolder {
    private IconFontTextView iconView;
    private TextView titleView;
    private TextView subtitleView;

    TitleTripTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void onViewInflated(ViewGroup rootView) {
        titleView = rootView.findViewById(R.id.navbar_tv_trip_title);
        subtitleView = rootView.findViewById(R.id.navbar_tv_trip_subtitle);
        iconView = rootView.findViewById(R.id.navbar_tv_trip_icon);
    }

    public IconFontTextView getIconView() {
        ensureInflated();
        return iconView;
    }

    public TextView getTitleView() {
        ensureInflated();
        return titleView;
    }

    public TextView getSubtitleView() {
        ensureInflated();
        return subtitleView;
    }
}
