// Part of the DinamicX container library: loads a card's background image into its view.
package com.alibaba.dinamicx.listener;

import android.view.View;

public interface CardBackgroundListener {
    void loadBackground(View view, String imageUrl, ImageLoadListener listener);
}
