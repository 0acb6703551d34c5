/*
 * Title holder for the plain text title; inflation looks up its one title TextView, and
 * getTitleView() inflates the stub first so the view exists.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import mivevan.android.navbar.R;

class TitleNormalTypeHolder extends AbstractTitleHolder {
    private TextView titleView;

    TitleNormalTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void onViewInflated(ViewGroup rootView) {
        titleView = rootView.findViewById(R.id.navbar_tv_title);
    }

    public TextView getTitleView(){
        ensureInflated();

        return titleView;
    }
}
