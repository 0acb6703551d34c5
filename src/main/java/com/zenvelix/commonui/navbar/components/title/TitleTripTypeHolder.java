/*
 * Holds the layout with left and right title texts around a center icon-font view. Each getter
 * inflates the stub first, so the views are non-null only after initUI has run.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zenvelix.commonui.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

class TitleTripTypeHolder extends AbstractTitleHolder {

    private TextView leftTitleView;
    private TextView rightTitleView;
    private IconFontTextView centerView;

    TitleTripTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    public IconFontTextView getTripCenterView() {
        init();
        return centerView;
    }

    public TextView getTripLeftTitleView() {
        init();
        return leftTitleView;
    }

    public TextView getTripRightTitleView() {
        init();
        return rightTitleView;
    }


    @Override
    void initUI(ViewGroup view) {
        leftTitleView = view.findViewById(R.id.zenvelix_title_navbar_left_title);
        rightTitleView = view.findViewById(R.id.zenvelix_title_navbar_right_title);
        // The center view is an IconFontTextView, so it can show glyph text as well as plain text.
        centerView = view.findViewById(R.id.zenvelix_title_navbar_center_icon_text);
    }

}
