/*
 * Base for fragments whose layout comes only from getLayoutResId(). It forwards hide and show
 * changes to one optional listener. It also reports "shown" again on every resume while the
 * fragment is visible.
 */
package com.taobao.trip.commonbusiness.ui.ask.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private OnHiddenChangedListener mOnHiddenChangedListener;

    /**
     * Final, so subclasses choose only the layout id. The view is inflated without attaching to
     * the container, leaving attachment to the fragment framework.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != mOnHiddenChangedListener) {
            mOnHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }

    /**
     * onHiddenChanged is not called on resume by itself, so it is replayed here with false. A
     * visible fragment then also notifies the listener when coming back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    abstract public int getLayoutResId();

    /**
     * Only one listener is kept; setting another replaces it, and null stops notifications.
     */
    public void setOnHiddenChangedListener(OnHiddenChangedListener listener) {
        mOnHiddenChangedListener = listener;
    }

    public interface OnHiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }

}
