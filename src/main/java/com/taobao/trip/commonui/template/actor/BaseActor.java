package com.taobao.trip.commonui.template.actor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

/**
 * Puts template content into the views of a template and handles their clicks.
 */
public abstract class BaseActor {

    public abstract void bindTextView(TextView view, Object content);

    public abstract void bindImageView(ImageView view, Object content);

    public abstract void bindViewGroup(ViewGroup view, Object content);

    /**
     * A view whose click opens url was clicked.
     */
    public abstract void onClick(View v, String url);

    /**
     * A view whose click carries params was clicked.
     */
    public abstract void onClick(View v, Map params);
}
