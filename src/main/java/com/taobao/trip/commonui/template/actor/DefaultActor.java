/*
 * Binds template content to Android views. It shows or hides text and image views depending on
 * whether the content is a non-empty String. It hands group content to Bindable views and turns
 * click URLs into page navigation through the owning fragment. Image loading works only when an
 * image loader tag has been given, and navigation works only when a fragment has been given.
 */
package com.taobao.trip.commonui.template.actor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.app.FusionProtocolManager;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.template.Bindable;

import java.util.Map;

public class DefaultActor extends BaseActor {

    public String imageLoaderTag;
    /**
     * This is created only from a non-null tag. Until then, image content is logged and the image
     * view is left as it was.
     */
    public ImageBinder imageBinder;
    public TripBaseFragment fragment;

    public DefaultActor() {

    }

    /**
     * A null tag leaves imageBinder unset, so images will not load.
     */
    public DefaultActor(String imageLoaderTag) {
        this.imageLoaderTag = imageLoaderTag;
        if (imageLoaderTag != null) {
            imageBinder = new ImageBinder(imageLoaderTag);
        }
    }

    public DefaultActor(String imageLoaderTag , TripBaseFragment fragment) {
        this.imageLoaderTag = imageLoaderTag;
        this.fragment = fragment;
        if (imageLoaderTag != null) {
            imageBinder = new ImageBinder(imageLoaderTag);
        }
    }

    /**
     * Passing null clears the tag but keeps any binder created earlier.
     */
    public void setImageLoader(String imageLoaderTag){
        this.imageLoaderTag = imageLoaderTag;
        if (imageLoaderTag != null) {
            imageBinder = new ImageBinder(imageLoaderTag);
        }
    }

    @Override
    public void bindTextView(TextView view, Object content) {
        if(content == null){
            view.setVisibility(View.GONE);
            return;
        }
        // The String check alone decides this branch, because every String is a CharSequence.
        // Other types, including other CharSequence types, hide the view.
        if(content instanceof String && content instanceof CharSequence){
            if(TextUtils.isEmpty(content.toString())){
                view.setVisibility(View.GONE);
            }else
            {
                view.setText(content.toString());
                // isShown also takes ancestor visibility into account, so the view may be set to
                // VISIBLE even when it is already VISIBLE inside a hidden parent.
                if(!view.isShown()){
                    view.setVisibility(View.VISIBLE);
                }
            }
        }else
            view.setVisibility(View.GONE);
    }

    @Override
    public void bindImageView(ImageView view, Object content) {
        if(content == null){
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
            return;
        }
        if(content instanceof String && content instanceof CharSequence){
            if(TextUtils.isEmpty(content.toString())){
                TLog.d("DefaultActor","bindImageView uri:"+content);
                view.setImageDrawable(null);
                view.setVisibility(View.GONE);
            }else
            {
                // With no binder, nothing is loaded and the view keeps its current drawable and
                // visibility.
                if (imageBinder == null) {
                    TLog.d("DefaultActor","bindImageView ImageBinder:"+imageBinder);
                } else {
                    // A non-empty String is passed as the image address.
                    imageBinder.bindImage(view, content.toString(), true);
                    if(!view.isShown()){
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewGroup(ViewGroup view, Object content) {
        // Existing children are always removed first, so a non-Bindable group or null content
        // leaves the group empty.
        view.removeAllViews();
        if((view instanceof Bindable )){
            Bindable bindable = (Bindable) view;
            if(content!=null){
                bindable.bind(content);
            }
        }
    }

    @Override
    public void onClick(View v, String url) {
        if(fragment != null){
            FusionMessage fusionMessage = FusionProtocolManager.parseURL(url);
            if(fusionMessage!=null){
                // The parsed parameters become the page's arguments, and the message's actor names
                // the page to open.
                Bundle bundle = Utils.convertArguments(fusionMessage.getParams());
                fragment.openPage(fusionMessage.getActor(),bundle,null);
            }
        }
    }

    /**
     * Clicks that carry a parameter map are not handled by this actor.
     */
    @Override
    public void onClick(View v, Map params) {

    }
}
