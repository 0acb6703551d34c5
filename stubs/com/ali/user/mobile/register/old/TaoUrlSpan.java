// Stand-in for the account SDK's link span: opens its URL like a plain URLSpan.
package com.ali.user.mobile.register.old;

import android.text.style.URLSpan;

public class TaoUrlSpan extends URLSpan {

    public TaoUrlSpan(String url) {
        super(url);
    }
}
