/*
 * Records where a view sits in an Android view hierarchy and finds it again. getViewPath walks up
 * from a view to the content root and builds segments of the form "SimpleName_index", while
 * findViewByPath walks back down from a root and matches each segment by class name and by how
 * many same-name siblings come before it. collectClickableElements and createElementModel turn
 * clickable views into ElementModel entries, with the path string as id and nested text as hint.
 * Touch state is read by reflection from framework fields to pick the child the user last touched.
 * Almost every method first hands the call to the static $ipChange hook when it is set.
 */
package com.alibaba.androidimonkey.utils;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.androidimonkey.model.ElementModel;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ViewUtil {

    // Hot-patch hook; when set, calls are dispatched to the patch instead
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2084098906);
    }

    public static View findTopChild(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("a.(Landroid/view/View;)Landroid/view/View;", new Object[]{view});
        } else if (view instanceof ViewGroup) {
            // Follow the touch target chain down to the view that received the touch
            Object mFirstTouchTarget = ReflectUtil.getFieldByName(view, "android.view.ViewGroup", "mFirstTouchTarget");
            // When a touch target exists, the method recurses into that target's child, so the
            // result is the deepest view along the touch chain. A leaf view ends the recursion by
            // returning itself in the View branch below.
            if (mFirstTouchTarget != null) {
                return findTopChild((View) ReflectUtil.getFieldByName(mFirstTouchTarget, "android.view.ViewGroup$TouchTarget", "child"));
            }
            // Without a touch target, a list view or RecyclerView falls back to the child whose
            // bounds contain the last recorded touch point. Any other ViewGroup returns itself.
            if (view instanceof AdapterView) {
                view = ((AdapterView) view).getChildAt(findTouchedChildIndex((ViewGroup) view, "android.widget.AbsListView", "mMotionX", "mMotionY"));
            } else if (view instanceof RecyclerView) {
                view = ((RecyclerView) view).getChildAt(findTouchedChildIndex((ViewGroup) view, "androidx.recyclerview.widget.RecyclerView", "mLastTouchX", "mLastTouchY"));
            }
            return view;
        } else if (view instanceof View) {
            return view;
        } else {
            // Only a null view reaches this branch, so printViewGroupTree just logs that the group
            // is null, and null is returned.
            LogUtil.error("not ViewGroup or View：" + view);
            printViewGroupTree(1, (ViewGroup) view);
            return null;
        }
    }

    public static String[] getViewPath(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String[]) ipChange.ipc$dispatch("b.(Landroid/view/View;)[Ljava/lang/String;", new Object[]{view});
        } else if (view == null) {
            return new String[0];
        } else {
            // Segments are collected from the leaf upward and then reversed, so index 0 is the
            // outermost ancestor below the stop point.
            ArrayList path = new ArrayList();
            while (true) {
                String simpleName = view.getClass().getSimpleName();
                // Layouts listed under ski_layout get no segment of their own. findViewByPath
                // makes up for this by searching inside such layouts when it meets them.
                if (!ConfigUtil.getList("ski_layout").contains(simpleName)) {
                    path.add(simpleName + getViewIndexSuffix(view));
                }
                // The walk stops before any parent that is not a View, a DecorView, a class ending
                // in RootView, or the android.R.id.content container, so none of these appear in
                // the path. For example, a third Button inside a LinearLayout directly under
                // content yields [LinearLayout_0, Button_2].
                if (view.getParent() == null || !(view.getParent() instanceof View) || view.getParent().getClass().getSimpleName().contains("DecorView") || view.getParent().getClass().getSimpleName().endsWith("RootView") || ((View) view.getParent()).getId() == android.R.id.content) {
                    break;
                }
                view = (View) view.getParent();
                if (view == null) {
                    break;
                }
            }
            Collections.reverse(path);
            return (String[]) path.toArray(new String[path.size()]);
        }
    }

    /**
     * Returns null for a null view or a view that is not VISIBLE, so hidden subtrees are
     * pruned as a whole. Otherwise the list is pre-order, with each parent ahead of its
     * descendants, and possibly empty.
     */
    public static List<ElementModel> collectClickableElements(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("c.(Landroid/view/View;)Ljava/util/List;", new Object[]{view});
        } else if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        } else {
            ArrayList collectViews = new ArrayList();
            // A clickable container is added itself and its children are still visited, so nested
            // clickable views each get their own entry.
            if (isClickableElement(view)) {
                collectViews.add(createElementModel(view));
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    List<ElementModel> childElements = collectClickableElements(viewGroup.getChildAt(i));
                    // Hidden children return null and add nothing here.
                    if (childElements != null && childElements.size() > 0) {
                        collectViews.addAll(childElements);
                    }
                }
            }
            return collectViews;
        }
    }

    public static ElementModel createElementModel(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ElementModel) ipChange.ipc$dispatch("d.(Landroid/view/View;)Lcom/alibaba/androidimonkey/model/ElementModel;", new Object[]{view});
        }
        // The id is the bracketed path string, such as "[LinearLayout_0, Button_2]", which
        // parsePathArray splits back into segments. The hint is the nested text from
        // describeViewTexts, and each element offers only the "tap" operation.
        ElementModel elementModel = new ElementModel();
        elementModel.setId(getViewPathString(view));
        elementModel.setHint(describeViewTexts(view));
        elementModel.setType(view.getClass().getSimpleName());
        List<String> operations = new ArrayList<>();
        operations.add("tap");
        elementModel.setOperations(operations);
        return elementModel;
    }

    public static View findViewByPathUntil(View view, String[] path, List<String> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("a.(Landroid/view/View;[Ljava/lang/String;Ljava/util/List;)Landroid/view/View;", new Object[]{view, path, list});
        }
        // Copies segments up to and including the first one whose name part contains a keyword
        // from list, then resolves only that prefix; when nothing matches, the whole path is used.
        // Example: [A_0, ListView_0, Item_3] with list [ListView] resolves [A_0, ListView_0].
        ArrayList subPath = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= path.length) {
                break;
            }
            subPath.add(path[i]);
            if (matchesAnyName(path[i], list)) {
                break;
            }
            i++;
        }
        return findViewByPath(view, (String[]) subPath.toArray(new String[subPath.size()]));
    }

    public static View findViewByPath(View view, String[] path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("a.(Landroid/view/View;[Ljava/lang/String;)Landroid/view/View;", new Object[]{view, path});
        } else if (path == null || view == null) {
            LogUtil.error("path or root is null：\npath" + Arrays.toString(path) + "\nrootView=" + view);
            return null;
        } else {
            // Each segment is looked up among the children of the view reached by the previous
            // segment, so the first segment is searched among the root's direct children.
            View current = view;
            int length = path.length;
            int i = 0;
            while (i < length) {
                View parentView = current;
                // A segment must split on "_" into at least a name and an index, or the lookup
                // ends with null. Extra parts, such as the item-type suffix that
                // getViewIndexSuffix adds for adapter views, are ignored.
                String[] parts = path[i].split("_");
                if (parts.length < 2) {
                    LogUtil.error("路径记录格式错误：" + path[i]);
                    return null;
                }
                String name = parts[0];
                int targetIndex = Util.parseIntOrZero(parts[1]);
                // Inside an AdapterView the recorded index is not used: the first current child
                // with a matching name is taken, since getViewIndexSuffix recorded an adapter
                // position there rather than a child position.
                if (parentView instanceof AdapterView) {
                    ViewGroup viewGroup = (ViewGroup) parentView;
                    boolean found = false;
                    for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
                        String simpleName = viewGroup.getChildAt(childIndex).getClass().getSimpleName();
                        // When either name is LinearLayoutRootView or FrameLayoutRootView, both
                        // names are compared with the RootView suffix cut off. So a recorded
                        // LinearLayout matches a LinearLayoutRootView child, and the reverse also
                        // holds.
                        if ("LinearLayoutRootView".equals(name) || "FrameLayoutRootView".equals(name) || "FrameLayoutRootView".equals(simpleName) || "LinearLayoutRootView".equals(simpleName)) {
                            String baseName = name;
                            if (name.indexOf("RootView") > 0) {
                                baseName = name.substring(0, name.indexOf("RootView"));
                            }
                            if (simpleName.indexOf("RootView") > 0) {
                                simpleName = simpleName.substring(0, simpleName.indexOf("RootView"));
                            }
                            if (!TextUtils.isEmpty(simpleName) && !TextUtils.isEmpty(baseName) && baseName.equals(simpleName)) {
                                found = true;
                            }
                        } else {
                            if (name.equals(simpleName)) {
                                found = true;
                            }
                        }
                        if (found) {
                            current = viewGroup.getChildAt(childIndex);
                            break;
                        }
                    }
                    if (!found) {
                        LogUtil.warn(viewGroup + " 中找不到 (0," + i + ")：" + path[i] + "\n" + Arrays.toString(path));
                        LogUtil.warn("AdapterView 中找不到：" + path[i]);
                        LogUtil.warn("************************************ viewGroup的视图树");
                        printViewGroupTree(1, viewGroup);
                        LogUtil.warn("************************************ rootView的视图树");
                        printViewGroupTree(1, (ViewGroup) view);
                        return null;
                    }
                } else if (!(parentView instanceof ViewGroup) || targetIndex < 0) {
                    LogUtil.error("不是ViewGroup：" + parentView.toString());
                    return null;
                } else {
                    ViewGroup container = (ViewGroup) parentView;
                    // matchCount counts earlier same-name siblings, the same way
                    // getViewIndexSuffix numbers them. Example: segment TextView_1 over the
                    // children [TextView, ImageView, TextView] skips the first child (matchCount
                    // becomes 1) and picks the third.
                    int matchCount = 0;
                    /**
                     * 是否找到的标识
                     */
                    boolean find = false;
                    int index = 0;
                    while (true) {
                        if (index >= container.getChildCount()) {
                            break;
                        }
                        String childName = container.getChildAt(index).getClass().getSimpleName();
                        /**
                         * 如果父视图中存在虚拟视图，需要还原父视图真实的相对位置
                         */
                        if (ConfigUtil.getList("ski_layout").contains(childName)) {
                            // The search goes on inside the skipped layout, counting only its own
                            // children and using plain name equality without RootView handling.
                            View inner = findNamedChild((ViewGroup) container.getChildAt(index), name, targetIndex);
                            if (inner != null) {
                                current = inner;
                                find = true;
                                break;
                            }
                            // A miss inside the skipped layout leaves matchCount unchanged, so
                            // same-name views inside it never count toward the outer index.
                            index++;
                            continue;
                        }
                        if ("LinearLayoutRootView".equals(name) || "FrameLayoutRootView".equals(name) || "FrameLayoutRootView".equals(childName) || "LinearLayoutRootView".equals(childName)) {
                            String baseName = name;
                            if (name.indexOf("RootView") > 0) {
                                baseName = name.substring(0, name.indexOf("RootView"));
                            }
                            if (childName.indexOf("RootView") > 0) {
                                childName = childName.substring(0, childName.indexOf("RootView"));
                            }
                            if (!TextUtils.isEmpty(childName) && !TextUtils.isEmpty(baseName) && baseName.equals(childName)) {
                                if (targetIndex == matchCount) {
                                    current = container.getChildAt(index);
                                    find = true;
                                    break;
                                } else {
                                    matchCount++;
                                }
                            }
                        } else {
                            if (name.equals(childName)) {
                                if (targetIndex == matchCount) {
                                    current = container.getChildAt(index);
                                    find = true;
                                    break;
                                } else {
                                    matchCount++;
                                }
                            }
                        }
                        index++;
                    }

                    if (!find) {
                        LogUtil.warn(container + " 中找不到：(" + matchCount + "," + i + ")：" + path[i] + "\n" + Arrays.toString(path));
                        LogUtil.warn("************************************ viewGroup的视图树");
                        printViewGroupTree(1, container);
                        LogUtil.warn("************************************ rootView的视图树");
                        printViewGroupTree(1, (ViewGroup) view);
                        return null;
                    }
                }
                i++;
            }
            // After the last segment, current is the resolved view. An empty path returns the root
            // itself.
            return current;
        }
    }

    public static void printViewTree(int depth, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(ILandroid/view/View;)V", new Object[]{Integer.valueOf(depth), view});
        } else if (view instanceof ViewGroup) {
            printViewGroupTree(depth, (ViewGroup) view);
        } else {
            // A plain View or null is only logged; no tree is printed for it.
            LogUtil.error("printViewTree failed（is not viewGroup）：" + view);
        }
    }

    public static void printViewGroupTree(int depth, ViewGroup viewGroup) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(ILandroid/view/ViewGroup;)V", new Object[]{Integer.valueOf(depth), viewGroup});
            return;
        }
        int i;
        if (viewGroup == null) {
            LogUtil.debug("viewGroup is null");
            return;
        }
        // The root line is logged only at depth 1, which is the depth callers pass to start a
        // dump.
        if (depth == 1) {
            LogUtil.debug("root：" + viewGroup);
        }
        // The indent grows by two dashes per level, so children at depth 1 print as
        // "--0.<view>__[texts]" and their own children with four dashes.
        String indent = "";
        for (i = 0; i < depth; i++) {
            indent = indent + "--";
        }
        for (i = 0; i < viewGroup.getChildCount(); i++) {
            LogUtil.debug(indent + i + "." + viewGroup.getChildAt(i) + "__" + describeViewTexts(viewGroup.getChildAt(i)));
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                printViewGroupTree(depth + 1, (ViewGroup) viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Follows Class.isAssignableFrom: true when subClass is superClass or extends or implements
     * it.
     */
    public static boolean isAssignable(Class<?> superClass, Class<?> subClass) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/Class;Ljava/lang/Class;)Z", new Object[]{superClass, subClass})).booleanValue();
        }
        return superClass.isAssignableFrom(subClass);
    }

    public static String getViewIndexSuffix(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e.(Landroid/view/View;)Ljava/lang/String;", new Object[]{view});
        }
        ViewGroup viewGroup;
        // A null view, or a view whose parent is not a View, gets "_0".
        if (view == null) {
            return "_0";
        }
        int index;
        String typeSuffix;
        if (view.getParent() instanceof View) {
            viewGroup = (ViewGroup) view.getParent();
        } else {
            viewGroup = null;
        }
        if (viewGroup == null) {
            return "_0";
        }
        // Inside an AdapterView the index is the touched child plus the first visible position,
        // taken from the last recorded touch rather than from the view argument. Example: touching
        // child 2 while position 10 is first gives "_12".
        if (isAssignable(AdapterView.class, viewGroup.getClass())) {
            try {
                index = findTouchedChildIndex(viewGroup, "android.widget.AbsListView", "mMotionX", "mMotionY") + ((AdapterView) viewGroup).getFirstVisiblePosition();
            } catch (Exception e) {
                index = 0;
                e.printStackTrace();
            }
            StringBuilder builder = new StringBuilder().append("_").append(index);
            // When the adapter has more than one view type, the item's view type is appended,
            // giving for example "_12_1".
            if (((AdapterView) viewGroup).getAdapter().getViewTypeCount() > 1) {
                typeSuffix = "_" + ((AdapterView) viewGroup).getAdapter().getItemViewType(index);
            } else {
                typeSuffix = "";
            }
            return builder.append(typeSuffix).toString();
        } else if (isAssignable(RecyclerView.class, viewGroup.getClass())) {
            try {
                index = findTouchedChildIndex(viewGroup, "androidx.recyclerview.widget.RecyclerView", "mLastTouchX", "mLastTouchY") + ((RecyclerView) viewGroup).getLayoutManager().getPosition(viewGroup.getChildAt(0));
            } catch (Exception e) {
                index = 0;
                e.printStackTrace();
            }
            return "_" + index;
        } else {
            // For other parents, the suffix counts earlier siblings with the same simple class
            // name. Example: the second TextView among [TextView, Button, TextView] gets "_1".
            int i;
            i = 0;
            for (index = 0; index < viewGroup.getChildCount(); index++) {
                View childAt = viewGroup.getChildAt(index);
                if (view == childAt) {
                    break;
                }
                if (view.getClass().getSimpleName().equals(childAt.getClass().getSimpleName())) {
                    i++;
                }
            }
            index = i;
            return "_" + index;
        }
    }

    /**
     * Returns the index of the child containing the container's last touch point, or 0 when the
     * coordinates cannot be read or no child contains the point.
     */
    private static int findTouchedChildIndex(ViewGroup viewGroup, String className, String xField, String yField) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/view/ViewGroup;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", new Object[]{viewGroup, className, xField, yField})).intValue();
        }
        // The coordinates are read by reflection from the named fields of the given class and are
        // unboxed as Integer below.
        Object touchX = ReflectUtil.getFieldByName(viewGroup, className, xField);
        Object touchY = ReflectUtil.getFieldByName(viewGroup, className, yField);
        if (touchX == null || touchY == null) {
            return 0;
        }
        int touchedIndex = 0;
        // Child bounds come from getX/getY plus width and height, in the container's coordinates.
        // When several children contain the point, the last one wins.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (new RectF(childAt.getX(), childAt.getY(), childAt.getX() + ((float) childAt.getWidth()), childAt.getY() + ((float) childAt.getHeight())).contains((float) ((Integer) touchX).intValue(), (float) ((Integer) touchY).intValue())) {
                touchedIndex = i;
            }
        }
        return touchedIndex;
    }

    /**
     * Returns the targetIndex-th direct child, counting from zero, whose simple class name equals
     * name exactly, or null. Because of short-circuit evaluation, count grows only on a name
     * match, so targetIndex 1 picks the second match.
     */
    private static View findNamedChild(ViewGroup group, String name, int targetIndex) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (name.equals(group.getChildAt(i).getClass().getSimpleName()) && count++ == targetIndex) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    public static boolean isClickableElement(View view) {
        boolean result = true;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f.(Landroid/view/View;)Z", new Object[]{view})).booleanValue();
        } else if (view == null) {
            return false;
        } else {
            // A class named in click_white_list, matched by its fully qualified name, counts as
            // soon as it is clickable, whether or not it has a listener.
            if (ConfigUtil.getList("click_white_list").contains(view.getClass().getName()) && view.isClickable()) {
                return true;
            }
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) {
                return view.isClickable() && view.hasOnClickListeners();
            } else {
                View parentView = (View) parent;
                // A direct child of an AdapterView that has an item click listener counts even
                // when the child is not clickable itself.
                if (parentView instanceof AdapterView) {
                    if (((AdapterView) parentView).getOnItemClickListener() != null) {
                        return true;
                    }
                }
                // Otherwise the view must be clickable and also have an OnClickListener attached.
                if (!view.isClickable() || !view.hasOnClickListeners()) {
                    result = false;
                }
                return result;
            }
        }
    }

    private static String getViewText(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("j.(Landroid/view/View;)Ljava/lang/String;", new Object[]{view});
        }
        if (view == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        CharSequence text;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText();
            // Text counts only if something is left after removing spaces. A TextView's text and
            // content description are joined with "_", as in "OK_Confirm"; other views report only
            // their content description.
            if (text != null && !"".equals(text.toString().replace(" ", ""))) {
                builder.append(text.toString());
            }
            text = textView.getContentDescription();
            if (text != null && !"".equals(text.toString().replace(" ", ""))) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append("_");
                }
                builder.append(text.toString());
            }
        } else {
            text = view.getContentDescription();
            if (text != null && !"".equals(text.toString().replace(" ", ""))) {
                builder.append(text.toString());
            }
        }
        return builder.toString();
    }

    private static List<String> collectViewTexts(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("k.(Landroid/view/View;)Ljava/util/List;", new Object[]{view});
        }
        ArrayList texts = new ArrayList();
        // A container adds no text of its own, not even its content description. Each child that
        // has texts is wrapped in "(" and ")" markers, which keeps the nesting visible.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                List<String> childTexts = collectViewTexts(viewGroup.getChildAt(i));
                if (!Util.isListEmpty(childTexts)) {
                    texts.add("(");
                    texts.addAll(childTexts);
                    texts.add(")");
                }
            }
        } else {
            String viewText = getViewText(view);
            if (!TextUtils.isEmpty(viewText)) {
                texts.add(viewText);
            }
        }
        return texts;
    }

    public static String describeViewTexts(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("g.(Landroid/view/View;)Ljava/lang/String;", new Object[]{view});
        }
        // Example: a layout holding TextViews "A" and "B" gives "[(, A, ), (, B, )]".
        return Arrays.toString(collectViewTexts(view).toArray());
    }

    public static String getViewPathString(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("h.(Landroid/view/View;)Ljava/lang/String;", new Object[]{view});
        }
        // Produces the Arrays.toString form, such as "[A_0, B_1]", which is the format
        // parsePathArray splits again.
        return Arrays.toString(getViewPath(view));
    }

    public static boolean matchesAnyName(String name, List<String> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/util/List;)Z", new Object[]{name, list})).booleanValue();
        } else if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            // Only the name part before the first underscore is checked, and matching is substring
            // containment, so the keyword "List" matches "ListView_3".
            for (String keyword : list) {
                if (name.split("_")[0].contains(keyword)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static int findMatchingIndex(String[] path, List<String> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.([Ljava/lang/String;Ljava/util/List;)I", new Object[]{path, list})).intValue();
        }
        // Each segment is cut to its name before calling matchesAnyName, which splits again with
        // the same result. The first matching position is returned, or -1.
        for (int i = 0; i < path.length; i++) {
            if (matchesAnyName(path[i].split("_")[0], list)) {
                LogUtil.info("find view in path：" + path[i]);
                return i;
            }
        }
        return -1;
    }

    public static int getIndexAfterMatch(String[] path, List<String> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b.([Ljava/lang/String;Ljava/util/List;)I", new Object[]{path, list})).intValue();
        }
        int i = 0;
        // For each matching segment that has a successor, the successor's index part is returned,
        // so [ListView_0, Item_7_1] with [ListView] gives 7. A successor with no underscore throws
        // inside the try, is printed, and the scan goes on to later matches.
        while (i < path.length) {
            if (path[i] != null && matchesAnyName(path[i], list)) {
                int next = i + 1;
                if (next < path.length) {
                    try {
                        return Util.parseIntOrZero(path[next].split("_")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            i++;
        }
        LogUtil.error("getViewIndexInPath fai\npath=" + Arrays.toString(path) + "\nviewList=" + list.toString());
        return -1;
    }

    public static List<String> getPathAfterMatch(String[] path, List<String> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("c.([Ljava/lang/String;Ljava/util/List;)Ljava/util/List;", new Object[]{path, list});
        }
        boolean findTarget = false;
        ArrayList childPath = new ArrayList();
        // Collects every segment after the first match, not including the match itself. With no
        // match the list is empty, and later matching segments are added as ordinary entries.
        for (int i = 0; i < path.length; i++) {
            if (!findTarget && matchesAnyName(path[i], list)) {
                findTarget = true;
            } else if (findTarget) {
                childPath.add(path[i]);
            }
        }
        return childPath;
    }

    public static String[] parsePathArray(String pathString) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String[]) ipChange.ipc$dispatch("a.(Ljava/lang/String;)[Ljava/lang/String;", new Object[]{pathString});
        } else if (TextUtils.isEmpty(pathString)) {
            return new String[0];
        } else {
            // Removes brackets and all whitespace, then splits on commas, which reverses
            // getViewPathString: "[A_0, B_1]" becomes {"A_0", "B_1"}.
            String[] parts = pathString.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "").split(",");
            String[] result = new String[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    result[i] = parts[i];
                } catch (NumberFormatException e) {
                }
            }
            return result;
        }
    }

    public static View findContentView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("i.(Landroid/view/View;)Landroid/view/View;", new Object[]{view});
        }
        // findViewById searches the view and its descendants. When none of them has the content
        // id, the given view itself is returned.
        View contentView = view.findViewById(android.R.id.content);
        return contentView != null ? contentView : view;
    }
}
