/*
 * Holds the plain-text title layout and exposes its single title TextView, which becomes available
 * once the stub has been inflated.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zenvelix.commonui.R;

class TitleNormalTypeHolder extends AbstractTitleHolder {

    private TextView titleView;

    TitleNormalTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    public TextView getTitleView() {
        init();
        return titleView;
    }


    @Override
    void initUI(ViewGroup view) {
        titleView = view.findViewById(R.id.zenvelix_title_navbar_title);
    }
}
