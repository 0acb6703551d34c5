package com.alibaba.dinamicx.listener;

import android.view.View;

public interface TabListener {

    /**
     * 第index个Tab激活
     *
     * @param tabIndex Tab索引
     * @param view     Tab对应的view
     */
    void onSticky(int tabIndex, View view);

    /**
     * 第index个Tab失活
     *
     * @param tabIndex Tab索引
     * @param view     Tab对应的view
     */
    void onUnSticky(int tabIndex, View view);
}
