/*
 * Draws a plain tree row whose label is the item text after three spaces per level, with no expand
 * state shown. IconTreeItem is the value type that both this holder and HeaderHolder read their
 * text from.
 */
package com.tmall.wireless.disguiser.charles.view.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.charles.view.tree.library.TreeNode;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {


    private TextView label;
    private StringBuffer indent = new StringBuffer();

    static {
        ReportUtil.a(-1672786720);
    }

    /**
     * The indent comes from this argument, not from IconTreeItem.level; the two are set
     * separately.
     */
    public IconTreeItemHolder(Context context, int level) {
        super(context);
        for(int i = 0; i < level; i++){
            indent.append("   ");
        }
    }


    @Override
    public View createNodeView(final TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.h, null, false);
        label = view.findViewById(R.id.m);
        label.setText(indent.toString() + value.text);

        return view;
    }

    @Override
    public void onExpandedChanged(boolean isExpanded){
    }

    public static class IconTreeItem {
        /**
         * Stored with the item, but neither holder shown here reads it.
         */
        public int level;
        public String text;

        static {
            ReportUtil.a(-1212458802);
        }

        public IconTreeItem(int level, String text) {
            this.level = level;
            this.text = text;
        }
    }
}
