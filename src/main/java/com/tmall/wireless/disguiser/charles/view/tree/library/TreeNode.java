/*
 * Models a display tree. Each node has a value, an expanded flag, a parent, an ordered child list
 * and an optional view holder. addChild links a child to its parent and numbers it from a
 * per-parent counter. BaseNodeViewHolder builds the node's view once from the node's value and
 * wraps it in a TreeNodeWrapperView, whose hidden inner layout (R.id.l) is the container for child
 * views. setViewHolder has to run before getView, because creating the view reads the holder's
 * node.
 */
package com.tmall.wireless.disguiser.charles.view.tree.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this implements the actual logic of each tree node
 *
 */
public class TreeNode {

    /* The view holder associated with this node */
    private BaseNodeViewHolder viewHolder;
    private TreeNodeClickListener clickListener;
    private TreeNodeLongClickListener longClickListener;

    public interface TreeNodeClickListener{
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    /* associated data */
    private Object value;

    /* expanded status */
    private boolean expanded;

    /* position of this node among its parent's children, starting at 1 */
    private int index;

    /* whether the node is selectable */
    private boolean selectable = true;

    /* parent node */
    private TreeNode parent;

    /**
     * Only ever increases, and nothing shown removes children, so the children of one node carry
     * indices 1 to n in the order they were added.
     */
    private int counter;

    static {
        ReportUtil.a(-568875202);
    }

    private int nextIndex() {
        return ++counter;
    }



    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * The root holds a null value and is not selectable.
     */
    public static TreeNode createRoot() {
        TreeNode root = new TreeNode(null);
        root.setSelectable(false);
        return root;
    }

    private final List<TreeNode> children = new ArrayList<>();

    /**
     * Returns the parent, not the child, so root.addChild(a).addChild(b) puts both under root.
     * Adding the same node twice lists it twice and gives it the second index.
     */
    public TreeNode addChild(TreeNode childNode) {
        childNode.parent = this;
        childNode.index = nextIndex();
        children.add(childNode);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        // A read-only wrapper over the live list, so children added later still show up through
        // it.
        return Collections.unmodifiableList(children);
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Changes only the flag; it does not call onExpandedChanged or show or hide any view.
     */
    public TreeNode setExpanded(boolean expand) {
        this.expanded = expand;
        return this;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public abstract static class BaseNodeViewHolder<E> {

        protected Context context;
        private View nodeView;

        protected TreeNode node;

        protected AndroidTreeView treeView;
        protected int level;

        static {
            ReportUtil.a(862029002);
        }

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        /**
         * The first call builds and wraps the view; later calls return that same wrapper, so
         * createNodeView runs once per holder.
         */
        public View getView() {
            if (nodeView != null) {
                return nodeView;
            }
            View view = createView();
            final TreeNodeWrapperView nodeWrapperView = new TreeNodeWrapperView(view.getContext(),0);
            nodeWrapperView.insertNodeView(view);
            return nodeView = nodeWrapperView;
        }

        public void setTreeView(AndroidTreeView treeView) {
            this.treeView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return treeView;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public View createView(){
            // The cast is unchecked; a value of the wrong type fails only where the subclass uses
            // it.
            return createNodeView(node, (E) node.getValue());
        }

        public abstract View createNodeView(TreeNode node, E value);

        public ViewGroup getNodeContainer() {
            // Calls getView, so the view is built here if it does not exist yet; R.id.l is the
            // wrapper's child container.
            return (ViewGroup) getView().findViewById(R.id.l);
        }

        public void onExpandedChanged(boolean expanded){
        }

        public int getLevel(){
            return level;
        }
    }

    /**
     * Sets the back-link that createView reads. Passing null clears this node's holder but leaves
     * the old holder still pointing at this node.
     */
    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.node = this;
        }
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return clickListener;
    }

    public TreeNodeLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }
}
