package com.taobao.trip.gemini;

import android.content.Context;

/**
 * One item of a GeminiRecyclerAdapter's data set. Items of the same class share a view type, so
 * their components are recycled for one another.
 */
public interface IGeminiViewModel {

    /**
     * Creates the component that shows this item and items like it.
     */
    GeminiAbstractItemUIComponent createComponent(Context context);
}
