/*
 * Default holder that shows a node's value as a bare TextView using String.valueOf, so a null
 * value is shown as "null". It passes null as the context to its superclass.
 */
package com.tmall.wireless.disguiser.charles.view.tree.library;

import android.view.View;
import android.widget.TextView;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SimpleViewHolder extends TreeNode.BaseNodeViewHolder<Object> {

    static {
        ReportUtil.a(-950899071);
    }

    protected SimpleViewHolder() {
        super(null);
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        final TextView tv = new TextView(context);
        tv.setText(String.valueOf(value));
        return tv;
    }


    @Override
    public void onExpandedChanged(boolean isExpanded){
    }
}
