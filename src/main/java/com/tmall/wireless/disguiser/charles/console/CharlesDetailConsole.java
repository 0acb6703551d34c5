/*
 * Shows one selected NetParameter in a floating overlay. Three text views switch a scrollable text
 * area between the request query, the request headers and the response text, and long-pressing one
 * of them copies that content. setParameter stores the parameter and posts a message, and the
 * handler then draws the parameter's JSON object as an expandable tree in the container. Values
 * are classified by their string form in buildTree and nested by level. The close view only
 * notifies the CharlesCallBack, and recordRequest does nothing here.
 */
package com.tmall.wireless.disguiser.charles.console;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;
import com.tmall.wireless.disguiser.charles.view.tree.HeaderHolder;
import com.tmall.wireless.disguiser.charles.view.tree.IconTreeItemHolder;
import com.tmall.wireless.disguiser.charles.view.tree.library.AndroidTreeView;
import com.tmall.wireless.disguiser.charles.view.tree.library.TreeNode;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharlesDetailConsole implements IEventConsole {

    private Context context = null;
    private WindowManager windowManager = null;
    private View rootView = null;
    private TextView contentView = null;
    private ViewGroup container = null;
    private NetParameter parameter;
    private boolean showing = false;
    private CharlesCallBack callback = null;
    private ClipboardManager clipboard = null;

    /**
     * Renders the tree after setParameter. Each render replaces the tree view in container.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Nothing is rendered when there is no parameter or no parsed JSON object. The text
            // views still work in that case.
            if (parameter != null && parameter.getJsonObj() != null) {
                renderJson(parameter.getJsonObj());
            }
        }
    };

    static {
        ReportUtil.a(-745733283);
        ReportUtil.a(1293895819);
    }

    @Override
    public void show2() {
        if (showing) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On API 26 and later, TYPE_APPLICATION_OVERLAY is used. Below that, TYPE_TOAST is used on
        // API 19 to 24 and TYPE_PHONE otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion <= Build.VERSION_CODES.N) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.others_disguiser_detail_console, null);
        windowManager.addView(rootView, params);
        // Closing only calls the callback, so the owner must call dismiss to remove the window.
        TextView close = rootView.findViewById(R.id.q);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        contentView = rootView.findViewById(R.id.u);
        // The container holds the JSON tree. The text buttons hide it, and renderJson shows it
        // again.
        container = rootView.findViewById(R.id.o);

        // Lets long text scroll inside the TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView queryBtn = rootView.findViewById(R.id.w);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                // Falls back to an empty string when no parameter has been set.
                contentView.setText(parameter != null ? parameter.getRequestQuery() : "");
            }
        });
        TextView qequestHeadersBtn = rootView.findViewById(R.id.v);
        qequestHeadersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                contentView.setText(parameter != null ? parameter.getRequests() : "");
            }
        });
        TextView responseBtn = rootView.findViewById(R.id.x);
        responseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                // StringBuffer is itself a CharSequence, so the captured response text is shown
                // without copying it into a String first.
                contentView.setText((CharSequence) (parameter != null ? parameter.response_jsonText : ""));
            }
        });

        // Returning false leaves the event unconsumed, so releasing after a long press also runs
        // the click listener and switches the text shown.
        queryBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (parameter != null) {
                    copyToClipboard(parameter.request_query);
                }
                return false;
            }
        });
        qequestHeadersBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (parameter != null) {
                    copyToClipboard(parameter.getRequests());
                }
                return false;
            }
        });
        responseBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (parameter != null && parameter.response_jsonText != null) {
                    copyToClipboard(parameter.response_jsonText.toString());
                }
                return false;
            }
        });
        showing = true;
    }

    public void dismiss() {
        if (windowManager != null && rootView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (rootView.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(rootView);
                    windowManager = null;
                    rootView = null;
                }
            } else {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
                rootView = null;
            }
        }
        showing = false;
    }

    @Override
    public void recordRequest(NetApi api, NetParameter parameter, int type) {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The message goes through the handler, so this can be called from any thread. The container
     * is created in show2, so show2 must have run before the message is handled.
     */
    public void setParameter(NetParameter parameter) {
        this.parameter = parameter;
        Message msg = new Message();
        handler.sendMessage(msg);
    }

    public void setCallback(CharlesCallBack callback) {
        this.callback = callback;
    }

    private void copyToClipboard(String content) {
        // The clipboard service is looked up once and then reused.
        if (clipboard == null) {
            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (parameter != null) {
            ClipData clip = ClipData.newPlainText("simple str", content);
            clipboard.setPrimaryClip(clip);
        }
        // The toast appears even when nothing was copied because the parameter is null.
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh tree each time. Top-level keys become level-0 nodes, and each value,
     * converted to a string, is expanded by buildTree starting at level 1. A JSONException stops
     * the whole render, leaving the previous tree in place.
     */
    private void renderJson(JSONObject json) {
        try {
            TreeNode root = TreeNode.createRoot();
            Iterator<String> iterator;
            iterator = json.keys();
            while (iterator.hasNext()) {
                String itemKey = iterator.next();
                // getString converts nested objects and arrays to their JSON text, which is why
                // buildTree works on strings.
                String value = json.getString(itemKey);
                TreeNode parent = new TreeNode(new IconTreeItemHolder.IconTreeItem(0, itemKey))
                        .setViewHolder(new HeaderHolder(context, 0));
                buildTree(parent, value, 1);
                root.addChild(parent);
            }
            AndroidTreeView androidTreeView = new AndroidTreeView(context, root);
            androidTreeView.setAnimationEnabled(true);
            // Removing the old tree first keeps each render to a single tree in the container.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(androidTreeView.getView());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the kind of a value from its first and last characters. An object recurses with
     * level+1, and an array whose text starts with "[{" gives each element a "[i]" node at level,
     * with its keys at level+1. Anything else becomes a leaf at level+1. For example,
     * "[{\"a\":1}]" at level 1 gives "[0]" at 1, "a" at 2 and the leaf "1" at 3. An array such as
     * "[1,2]" becomes one leaf holding its text.
     */
    private void buildTree(TreeNode parent, String json, int level) {
        Iterator<String> iterator;
        try {
            if (json.startsWith("{") && json.endsWith("}")) {
                JSONObject jsonObject = new JSONObject(json);
                iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String itemKey = iterator.next();
                    String value = jsonObject.getString(itemKey);
                    TreeNode parent2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(0, itemKey))
                            .setViewHolder(new HeaderHolder(context, level));
                    buildTree(parent2, value, level + 1);
                    parent.addChildren(parent2);
                }
            } else if (json.startsWith("[{") && json.endsWith("}]")) {
                JSONArray subJson = new JSONArray(json);
                int length = subJson.length();
                for (int i = 0; i < length; i++) {
                    JSONObject itemJson = subJson.optJSONObject(i);
                    TreeNode parent2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(0, "[" + i + "]"))
                            .setViewHolder(new HeaderHolder(context, level));
                    int childLevel = level + 1;
                    // The "[i]" node is attached before its children are built, so children added
                    // before a failure stay in the tree.
                    parent.addChild(parent2);
                    iterator = itemJson.keys();
                    while (iterator.hasNext()) {
                        String itemKey = iterator.next();
                        String value = itemJson.getString(itemKey);
                        TreeNode treeNode2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(0, itemKey))
                                .setViewHolder(new HeaderHolder(context, childLevel));
                        buildTree(treeNode2, value, childLevel + 1);
                        parent2.addChildren(treeNode2);
                    }
                }

            } else {
                TreeNode tag = new TreeNode(new IconTreeItemHolder.IconTreeItem(0, json))
                        .setViewHolder(new IconTreeItemHolder(context, level + 1));
                parent.addChildren(tag);
            }
        } catch (Exception e) {
            // values that cannot be parsed are left out of the tree
        }
    }
}
