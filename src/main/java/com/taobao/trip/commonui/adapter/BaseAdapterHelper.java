/*
 * View holder for list rows. It inflates a layout once and stores itself as the root view's tag,
 * so a recycled convertView hands back the same helper. Child views are looked up by id once and
 * cached in a SparseArray. Every setter returns the helper so calls can be chained. The position
 * is stored per use and is -1 when the caller did not supply one.
 */
package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.nineoldandroids.view.ViewHelper;
import com.taobao.phenix.intf.Phenix;

/**
 * 列表项视图的辅助类，缓存子视图并提供链式设置方法
 */
public class BaseAdapterHelper {

    /**
     * Cache from view id to child view. A lookup that finds nothing is stored as null, so that id
     * is searched again on every call.
     */
    private final SparseArray<View> views;
    private final Context context;
    private View convertView;
    /**
     * A value of -1 means no position was given.
     */
    private int position;


    /**
     * Inflating with attachToRoot false applies the parent's layout params without adding the view
     * to it. The tag set here is what get() later reads back to reuse the helper.
     */
    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId,
                              int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        // If inflation throws, the exception is logged and thrown again to the caller.
        try {
            convertView = LayoutInflater.from(context)
                    .inflate(layoutId, parent, false);
            convertView.setTag(this);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * 查找子视图，找到后缓存
     */
    private <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so an id whose view has another type fails with
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    public static BaseAdapterHelper get(Context context, View convertView,
                                        ViewGroup parent, int layoutId) {

        // Passing -1 here makes getPosition throw for helpers obtained this way.
        return get(context, convertView, parent, layoutId, -1);
    }

    /**
     * A recycled convertView must have been created by this class, because its tag is cast to
     * BaseAdapterHelper. On reuse, layoutId is ignored and only the position is updated.
     */
    static BaseAdapterHelper get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        BaseAdapterHelper existingHelper = (BaseAdapterHelper) convertView
                .getTag();
        existingHelper.position = position;
        return existingHelper;
    }

    public int getPosition() {
        // Signals that the helper was obtained without a position.
        if (position == -1) {
            throw new IllegalStateException(
                    "Use BaseAdapterHelper constructor "
                            + "with position if you need to retrieve the position.");
        }
        return position;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public BaseAdapterHelper linkify(int viewId) {
        TextView view = findView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }


    public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
        AdapterView view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public BaseAdapterHelper setAlpha(int viewId, float value) {
        // Uses nineoldandroids' ViewHelper so alpha can also be set on older Android versions.
        ViewHelper.setAlpha(findView(viewId), value);
        return this;
    }

    public BaseAdapterHelper setBackground(int viewId, Drawable drawable) {
        final View view = findView(viewId);
        // A null drawable leaves the current background in place.
        if (drawable != null) {
            view.setBackground(drawable);
        }
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        final View view = findView(viewId);
        view.setBackground(new ColorDrawable(color));
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        final View view = findView(viewId);
        Drawable background = null;
        // A resource id of 0 counts as no background, so the view keeps its current one.
        if (backgroundRes != 0) {
            background = context.getResources().getDrawable(backgroundRes);
        }
        if (background != null) {
            view.setBackground(background);
        }
        return this;
    }

    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, or the cast fails.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }


    public BaseAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setImageUrl(int viewId, String url) {
        ImageView view = findView(viewId);
        // ZenvelixImageView loads the URL itself. Other ImageViews go through Phenix.
        if (view instanceof ZenvelixImageView) {
            ((ZenvelixImageView) view).setImageUrl(url);
        } else {
            Phenix.v().A(url).s(view);
        }
        return this;
    }


    public BaseAdapterHelper setMax(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId,
                                                View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnLongClickListener(int viewId,
                                                    View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnTouchListener(int viewId,
                                                View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }


    public BaseAdapterHelper setProgress(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public BaseAdapterHelper setProgress(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. With an old max of 100, setProgress(id, 150, 200) keeps 150 only in this order.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }


    public BaseAdapterHelper setRating(int viewId, float value) {
        RatingBar view = findView(viewId);
        view.setRating(value);
        return this;
    }

    public BaseAdapterHelper setRating(int viewId, float value, int max) {
        RatingBar view = findView(viewId);
        // The max is set first for the same reason: the rating is clamped to the bar's current
        // maximum.
        view.setMax(max);
        view.setRating(value);
        return this;
    }

    public BaseAdapterHelper setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseAdapterHelper setTag(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // Android requires the key to be an application resource id and rejects other keys with
        // IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setTextColorRes(int viewId, int colorRes) {
        TextView view = findView(viewId);
        // colorRes is a resource id, which is resolved to a color value here.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }




    public BaseAdapterHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        // The OR adds subpixel text rendering and keeps every paint flag already set.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * Applies the same typeface and flag to each listed view; an empty list changes nothing.
     */
    public BaseAdapterHelper setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Unlike the other setters, this one tolerates an id that is missing from the layout. GONE
        // means the hidden view also takes no space.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public View getView() {
        return convertView;
    }

}
