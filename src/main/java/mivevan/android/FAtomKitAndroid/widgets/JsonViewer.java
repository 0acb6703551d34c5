/*
 * Renders JSON text as a vertical list of monospace TextViews in a scroll view, parsed with
 * fastjson. addNode walks the parsed value depth-first: for each object or array it adds a header
 * row, a children layout and a footer row to its parent and records a Node, while scalars become
 * single lines. Node.setExpanded swaps the header text and shows or hides the children and footer
 * together, and expandJson and collapseJson apply it to every recorded Node. setJson clears both
 * the views and the Node list before building, so the two stay in step.
 */
package mivevan.android.FAtomKitAndroid.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tree view of a JSON text. Every object and array is a row that opens or closes its children on a
 * tap; expandJson opens every level and collapseJson closes all but the root.
 */
public class JsonViewer extends ScrollView {
    private static final int KEY_COLOR = Color.parseColor("#92278F");
    private static final int STRING_COLOR = Color.parseColor("#3AB54A");
    private static final int VALUE_COLOR = Color.parseColor("#25AAE2");
    private static final int BRACKET_COLOR = Color.parseColor("#333333");

    private final LinearLayout container;
    /**
     * Every object and array node of the current tree in build order, walked by the expand and
     * collapse helpers.
     */
    private final List<Node> nodes = new ArrayList<>();

    public JsonViewer(Context context) {
        this(context, null);
    }

    public JsonViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Text that is neither an object nor an array is shown as one plain line.
     */
    public void setJson(String json) {
        container.removeAllViews();
        nodes.clear();
        Object value = null;
        // Parse errors are swallowed and leave value null, so invalid text is shown as it is on
        // one plain line.
        try {
            value = JSON.parse(json);
        } catch (Throwable e) {
        }
        // A top-level scalar such as 42 also fails this test and is shown as the original text
        // rather than formatted.
        if (value instanceof JSONObject || value instanceof JSONArray) {
            addNode(container, null, value, 0, true);
        } else {
            container.addView(createLine(json == null ? "" : json, BRACKET_COLOR, 0));
        }
    }

    public void expandJson() {
        for (Node node : nodes) {
            node.setExpanded(true);
        }
    }

    public void collapseJson() {
        for (Node node : nodes) {
            // Only the root stays open, so its direct members show as one-line summaries while
            // deeper rows are hidden inside closed children layouts.
            node.setExpanded(node.depth == 0);
        }
    }

    private void addNode(LinearLayout parent, String key, Object value, int depth, boolean last) {
        // Object members carry a quoted key prefix, while array items and the root pass null and
        // get none.
        String prefix = key == null ? "" : "\"" + key + "\": ";
        // The last member drops the trailing comma; for a container, the comma sits on the footer
        // when open and on the closed summary when collapsed.
        String comma = last ? "" : ",";
        if (value instanceof JSONObject || value instanceof JSONArray) {
            boolean isObject = value instanceof JSONObject;
            int size = isObject ? ((JSONObject) value).size() : ((JSONArray) value).size();
            final Node node = new Node(depth);
            node.header = createLine("", BRACKET_COLOR, depth);
            node.openText = prefix + (isObject ? "{" : "[");
            // Example: key items holding a 3-element array that is not last gives a summary of the
            // quoted key, a colon, then [...] (3),.
            node.closedText = prefix + (isObject ? "{...}" : "[...]") + " (" + size + ")" + comma;
            node.children = new LinearLayout(getContext());
            node.children.setOrientation(LinearLayout.VERTICAL);
            node.footer = createLine((isObject ? "}" : "]") + comma, BRACKET_COLOR, depth);
            node.header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    node.setExpanded(!node.expanded);
                }
            });
            parent.addView(node.header);
            parent.addView(node.children);
            parent.addView(node.footer);
            // Recorded before its children, so the list holds each parent ahead of its
            // descendants.
            nodes.add(node);
            if (isObject) {
                // The counter marks the last entry by position because entrySet gives no index;
                // with 3 entries only the third, at i == 3, gets no comma.
                int i = 0;
                for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                    i++;
                    addNode(node.children, entry.getKey(), entry.getValue(), depth + 1, i == size);
                }
            } else {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < size; i++) {
                    addNode(node.children, null, array.get(i), depth + 1, i == size - 1);
                }
            }
            // Each container starts open, so a freshly set tree shows fully expanded, and the
            // header text is first set here.
            node.setExpanded(true);
        } else {
            String text;
            int color;
            if (value instanceof String) {
                text = "\"" + value + "\"";
                color = STRING_COLOR;
            } else {
                // Numbers, booleans and null go through String.valueOf, so a JSON null shows as
                // the word null.
                text = String.valueOf(value);
                color = VALUE_COLOR;
            }
            TextView line = createLine("", color, depth);
            if (TextUtils.isEmpty(prefix)) {
                line.setText(text + comma);
            } else {
                line.setText(prefix + text + comma);
            }
            parent.addView(line);
        }
    }

    private TextView createLine(String text, int color, int depth) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTypeface(Typeface.MONOSPACE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The indent is 12dp per depth level, so a depth-2 row is padded 24dp from the left.
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12 * depth,
                getResources().getDisplayMetrics());
        textView.setPadding(indent, 0, 0, 0);
        textView.setTextIsSelectable(false);
        return textView;
    }

    /**
     * An object or array row with its children and closing bracket.
     */
    private static class Node {
        final int depth;
        TextView header;
        TextView footer;
        LinearLayout children;
        String openText;
        String closedText;
        boolean expanded;

        Node(int depth) {
            this.depth = depth;
        }

        /**
         * Collapsing hides the footer along with the children, which is why closedText carries the
         * bracket summary and comma on the header itself.
         */
        void setExpanded(boolean expanded) {
            this.expanded = expanded;
            header.setText(expanded ? openText : closedText);
            children.setVisibility(expanded ? View.VISIBLE : View.GONE);
            footer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
