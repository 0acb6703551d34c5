package com.zenvelix.commonui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

/**
 * A zero-sized placeholder, like ViewStub, whose layout is inflated the first time data is bound.
 * When the stub sits in a parent the inflated view takes its place and its layout params; without a
 * parent the view is inflated on its own and handed out by getView. Binding null hides the view.
 */
public abstract class BaseViewStub<T> extends View {

    private View mView;

    public BaseViewStub(Context context) {
        this(context, null);
    }

    public BaseViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public abstract int getLayoutResource();

    protected abstract void onViewCreated(@NonNull View view);

    protected abstract void onBindData(@NonNull T data);

    /**
     * The inflated view, or null before the first bind.
     */
    public View getView() {
        return mView;
    }

    public void bindData(T data) {
        if (data == null) {
            if (mView != null) {
                mView.setVisibility(GONE);
            }
            return;
        }
        if (mView == null) {
            mView = inflate();
        }
        mView.setVisibility(VISIBLE);
        onBindData(data);
    }

    private View inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewParent viewParent = getParent();
        View view;
        if (viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            view = inflater.inflate(getLayoutResource(), parent, false);
            int index = parent.indexOfChild(this);
            parent.removeViewInLayout(this);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                parent.addView(view, index, layoutParams);
            } else {
                parent.addView(view, index);
            }
        } else {
            view = inflater.inflate(getLayoutResource(), null);
        }
        onViewCreated(view);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    }
}
