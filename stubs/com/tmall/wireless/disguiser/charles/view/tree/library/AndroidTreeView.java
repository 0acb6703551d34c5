// Replacement for the tree-view library the disguiser console uses: lays the nodes' views out in a scrolling column, children inside their parent's children container, and a tap on a row that has children opens or closes them.
package com.tmall.wireless.disguiser.charles.view.tree.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class AndroidTreeView {
    private final Context context;
    private final TreeNode root;
    private boolean animationEnabled;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /**
     * The flag is stored but never read, so opening and closing are never animated, unlike the
     * library, which animates them when the flag is set.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (TreeNode child : root.getChildren()) {
            addNode(column, child);
        }
        return scrollView;
    }

    private void addNode(ViewGroup parent, final TreeNode node) {
        final TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            return;
        }
        holder.setTreeView(this);
        View nodeView = holder.getView();
        parent.addView(nodeView);
        final ViewGroup childContainer = holder.getNodeContainer();
        for (TreeNode child : node.getChildren()) {
            addNode(childContainer, child);
        }
        childContainer.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        if (!node.getChildren().isEmpty()) {
            View row = nodeView.findViewById(com.tmall.wireless.disguiser.R.id.k);
            (row != null ? row : nodeView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expanded = !node.isExpanded();
                    node.setExpanded(expanded);
                    childContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
                    holder.onExpandedChanged(expanded);
                }
            });
        }
    }
}
