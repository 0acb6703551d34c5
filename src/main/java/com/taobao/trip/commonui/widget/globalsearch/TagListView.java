/*
 * Shows Tag objects as TagView children of a FlowLayout, keeping the tags list in the same order
 * as the added views. Each add inflates a TagView and styles it, first from the list-wide color,
 * background and delete-mode settings, then from the tag's own background and drawable ids. It
 * links view and tag through setTag and forwards clicks and checked changes to optional listeners.
 * The style setters only affect tags added after they are called.
 */
package com.taobao.trip.commonui.widget.globalsearch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加TagView列表
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    private int tagTextColorRes;
    private int tagBackgroundRes;
    private boolean deleteMode;

    private final List<Tag> tags = new ArrayList<Tag>();

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context) {
        super(context);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.clickListener = onTagClickListener;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener onCheckedChangedListener) {
        this.checkedChangedListener = onCheckedChangedListener;
    }

    public void setTags(List<? extends Tag> tags) {
        setTags(tags, false);
    }

    /**
     * Replaces all content: child views and tags are cleared first, then each tag is added in
     * order. The list must be non-null here, while addTags skips null or empty lists.
     */
    public void setTags(List<? extends Tag> tags, boolean checkable) {
        this.removeAllViews();
        this.tags.clear();

        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), checkable);
        }
    }

    public void addTags(List<Tag> tags) {
        addTags(tags, false);
    }

    public void addTags(List<Tag> tags, boolean checkable) {
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                addTag(tag, checkable);
            }
        }
    }

    public void addTag(int id, String title) {
        addTag(id, title, false);
    }

    public void addTag(int id, String title, boolean checkable) {
        addTag(new Tag(id, title), checkable);
    }

    public void addTag(Tag tag) {
        this.addTag(tag, false);
    }

    /**
     * 添加Tag
     */
    public void addTag(Tag tag, boolean checkable) {
        tags.add(tag);
        // The inflated root must be a TagView, or this cast throws ClassCastException.
        final TagView view = (TagView) View.inflate(getContext(), 2131559112, null);
        view.setText(tag.getTitle());
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Storing the tag as the view's tag is what lets onClick recover it and getViewByTag find
        // the view.
        view.setTag(tag);
        if (lineDivideCount > 0) {
            view.setSingleLine(true);
        }
        // A resource id of 0 or less means no list-wide text color was set, so the built-in one is
        // used; the background below follows the same rule.
        if (this.tagTextColorRes <= 0) {
            view.setTextColor(getResources().getColor(2131100325));
        } else {
            view.setTextColor(getResources().getColor(this.tagTextColorRes));
        }

        if (this.tagBackgroundRes <= 0) {
            view.setBackgroundResource(2131232552);
        } else {
            view.setBackgroundResource(this.tagBackgroundRes);
        }
        // The checked state is applied before the change listener is attached below, so setting it
        // up does not notify checkedChangedListener.
        view.setChecked(tag.isChecked());
        view.setCheckEnable(tag.isCheckEnable());

        // Delete mode sets the right padding to 5dp and shows a right drawable; a tag with its own
        // left or right drawable replaces it below.
        if (deleteMode) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231921, 0);
        }

        // A per-tag background wins over the list-wide one because it is applied last.
        if (tag.getBackgroundResId() > 0) {
            view.setBackgroundResource(tag.getBackgroundResId());
        }

        if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        }

        view.setOnClickListener(this);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag's checked flag follows the view's checked state.
                tag.setChecked(isChecked);

                // The callback receives the same Tag instance whose checked flag has just been
                // updated.
                if (checkedChangedListener != null) {
                    checkedChangedListener.onTagCheckedChanged((TagView) buttonView, tag);
                }
            }
        });

        addView(view);
    }

    public void setTagViewTextColorRes(int tagViewTextColorRes) {
        this.tagTextColorRes = tagViewTextColorRes;
    }

    public void setTagViewBackgroundRes(int tagViewBackgroundRes) {
        this.tagBackgroundRes = tagViewBackgroundRes;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * The list removal and the view lookup both compare with equals, which Tag does not override,
     * so the same Tag instance that was added must be passed.
     */
    public void removeTag(Tag tag) {
        tags.remove(tag);
        removeView(getViewByTag(tag));
    }

    /**
     * 得到与Tage关联的TagView
     *
     * @param tag 标签对象
     * @return View
     */
    public View getViewByTag(Tag tag) {
        // Returns the first descendant whose view tag equals this Tag, or null if there is none.
        return this.findViewWithTag(tag);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TagView) {
            // This is the Tag stored on the view by addTag.
            Tag tag = (Tag) v.getTag();

            if (clickListener != null) {
                clickListener.onTagClick((TagView) v, tag);
            }
        }
    }

    /**
     * Returns the live backing list; changing it does not add or remove child views.
     */
    public List<Tag> getTags() {
        return tags;
    }

    public void clearTag() {
        tags.clear();
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tv, Tag tg);
    }

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tv, Tag tg);
    }

    /**
     * Optional; clicks are ignored while this is null.
     */
    private OnTagClickListener clickListener;

    /**
     * Optional; checked changes still update the tag while this is null.
     */
    OnTagCheckedChangedListener checkedChangedListener;
}
