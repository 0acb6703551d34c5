/*
 * Wraps a node's view in a vertical layout with two rows. The top row is a RelativeLayout (R.id.k)
 * that holds the node's own view. Below it is a vertical LinearLayout (R.id.l), hidden at first,
 * that holds the views of child nodes. The style value is used both as the theme of that inner
 * layout's context and as its third constructor argument.
 */
package com.tmall.wireless.disguiser.charles.view.tree.library;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;

public class TreeNodeWrapperView extends LinearLayout {

    private ViewGroup nodeContainer;
    private LinearLayout contentView;
    private final int styleRes;

    static {
        ReportUtil.a(-674144326);
    }

    public TreeNodeWrapperView(Context context, int style) {
        super(context);
        this.styleRes = style;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        nodeContainer = new RelativeLayout(getContext());
        nodeContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nodeContainer.setId(R.id.k);

        ContextThemeWrapper newContext = new ContextThemeWrapper(getContext(), styleRes);
        contentView = new LinearLayout(newContext, null, styleRes);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView.setId(R.id.l);
        contentView.setOrientation(VERTICAL);
        // Starts hidden, so child rows stay out of sight until something makes this container
        // visible.
        contentView.setVisibility(GONE);

        // The order of these adds puts the node's row above its children.
        addView(nodeContainer);
        addView(contentView);

    }


    public void insertNodeView(View nodeView) {
        nodeContainer.addView(nodeView);
    }

    /**
     * Returns the node-row container (R.id.k), not the child container (R.id.l) that
     * BaseNodeViewHolder.getNodeContainer looks up.
     */
    public ViewGroup getNodeContainer() {
        return nodeContainer;
    }
}
