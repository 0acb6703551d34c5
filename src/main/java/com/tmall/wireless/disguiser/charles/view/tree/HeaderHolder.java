/*
 * Draws an expandable header row for the tree: the item's text plus a toggle label holding the
 * indent and "＋" or "－". The indent is three spaces per level given to the constructor; level 2
 * gives six spaces.
 */
package com.tmall.wireless.disguiser.charles.view.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.charles.view.tree.library.TreeNode;

public class HeaderHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private TextView toggleView = null;
    private StringBuffer indent = new StringBuffer();

    static {
        ReportUtil.a(859551043);
    }

    public HeaderHolder(Context context, int level) {
        super(context);
        for(int i = 0; i < level; i++){
            indent.append("   ");
        }
    }



    @Override
    public View createNodeView(final TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.g, null, false);
        TextView tvValue = view.findViewById(R.id.m);
        tvValue.setText(value.text);

        // Kept so onExpandedChanged can relabel it; it is null until createNodeView has run, so
        // expansion updates must come after the view exists.
        toggleView = view.findViewById(R.id.j);
        toggleView.setText(indent.toString() + "＋");

        return view;

    }

    @Override
    public void onExpandedChanged(boolean isExpanded){
        // Rebuilds the whole label so the indent stays in front of the new sign.
        toggleView.setText(indent.toString() + (isExpanded ? "－" : "＋"));
    }

}
