package com.zenvelix.photoselect.loader;

import android.widget.ImageView;

/**
 * Something that shows a picture loaded by LocalImageLoader.
 */
public interface IImageView {

    ImageView getImageView();
}
