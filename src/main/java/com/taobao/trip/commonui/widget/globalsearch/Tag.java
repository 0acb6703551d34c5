/*
 * Plain value holder for one tag shown by TagListView, combining display settings, checkable and
 * checked state, and a caller-supplied payload of type T. No setter validates its input;
 * TagListView treats a resource id of 0 or less as unset.
 */
package com.taobao.trip.commonui.widget.globalsearch;

import java.io.Serializable;

/**
 * 标签类
 * 用于与TagListView配合
 */
public class Tag<T> implements Serializable {
    /**
     * A fixed serial version keeps serialized tags readable as long as the field layout stays the
     * same.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    private int id;
    private String title;
    private int leftDrawableResId;
    private int rightDrawableResId;
    private boolean isCheckEnable;
    /**
     * TagListView's checked-change listener keeps this in step with the view.
     */
    private boolean isChecked;
    private int backgroundResId;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * Serializing a tag only succeeds if this payload is itself serializable or null.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public boolean isCheckEnable() {
        return isCheckEnable;
    }

    public void setCheckEnable(boolean checkEnable) {
        isCheckEnable = checkEnable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
