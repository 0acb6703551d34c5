// Container engine stand-in: the engine's list layout manager, a vertical linear one that keeps the layout of each
// section.
package com.taobao.android.container.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class DXCBaseLayoutManager extends LinearLayoutManager {
    private final List<MarginLayoutHelper> layoutHelpers = new ArrayList<>();

    public DXCBaseLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public List<MarginLayoutHelper> getLayoutHelpers() {
        return layoutHelpers;
    }
}
