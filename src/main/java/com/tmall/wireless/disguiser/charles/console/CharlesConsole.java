/*
 * Shows captured requests in a floating overlay list. CharlesInterceptor calls recordRequest from
 * its own thread. Each event is wrapped in a Message and handled on the handler's thread, so
 * networkMap, apiList and the adapter are only changed there. Type 1 adds a filtered request to
 * the top of the list, and type 2 copies the response text into the parameter already stored for
 * that request. show2 must run before events are kept, because recordRequest drops everything
 * while the console is not showing. Clicking a row passes its parameter to the CharlesCallBack,
 * and the filter field opens a CharlesFilterConsole to supply filter text.
 */
package com.tmall.wireless.disguiser.charles.console;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import anetwork.channel.interceptor.InterceptorManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.charles.CharlesInterceptor;
import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;
import com.tmall.wireless.disguiser.main.FloatPermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CharlesConsole implements IEventConsole {
    private Context context = null;
    private ApiAdapter adapter;
    private WindowManager windowManager = null;
    private View rootView = null;
    private ListView listView;
    private CharlesCallBack callback = null;
    private boolean showing = false;
    private EditText filterInput;
    /**
     * Paired with apiList. Each NetApi in apiList, newest first, is a key here, and its value is
     * the parameter shown when the row is clicked.
     */
    private HashMap<NetApi, NetParameter> networkMap = null;
    private List<NetApi> apiList = null;
    /**
     * A Handler built without a Looper binds to the thread that constructs this console, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("ddtest", "networkMap: " + System.identityHashCode(networkMap));
            // 1: a new request was recorded, 2: its response body arrived
            switch (msg.what) {
                case 1:
                    // Drops type-1 events that arrive before show2 has set up the list views.
                    if (listView == null) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    NetApi api = (NetApi) bundle.getSerializable("key");
                    NetParameter param = (NetParameter) bundle.getSerializable("val");
                    // The filter is checked once, when the request arrives. A rejected request is
                    // not stored, so its later type-2 event finds no entry and is ignored.
                    if (!matchesFilter(api.url_api)) {
                        return;
                    }
                    networkMap.put(api, param);
                    apiList.add(0, api);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Bundle bundle2 = msg.getData();
                    api = (NetApi) bundle2.getSerializable("key");
                    param = (NetParameter) bundle2.getSerializable("val");

                    // The lookup matches only if the type-2 key is equal to the type-1 key. The
                    // interceptor sends the same NetApi instance for both events.
                    NetParameter _param = networkMap.get(api);
                    if (_param == null) {
                        return;
                    }
                    // Only the response text is taken over, so the headers, method and query
                    // stored with type 1 are kept.
                    _param.response_jsonText = param.response_jsonText;
                    networkMap.put(api, _param);
                    break;
                default:
                    break;
            }
        }
    };

    static {
        ReportUtil.a(1628212782);
        ReportUtil.a(1293895819);
    }

    @Override
    public void show2() {
        if (showing) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Picks TYPE_TOAST on API 19 to 24 and TYPE_PHONE otherwise. On API 26 and later, the next
        // check replaces either one with TYPE_APPLICATION_OVERLAY.
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion <= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // A window that is not focusable gets no key input, so the filter EditText here cannot be
        // typed into. Filter text comes from CharlesFilterConsole instead.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        // Permission is only requested here, and the console is not shown until a later call
        // finds it granted. getActivity returns null for a context that wraps no Activity.
        if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                && !FloatPermissionManager.hasPermission(getActivity(context))) {
            FloatPermissionManager.requestPermission(getActivity(context));
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.b, null);
        windowManager.addView(rootView, params);

        listView = rootView.findViewById(R.id.d);
        final TextView clearButton = rootView.findViewById(R.id.s);
        final TextView removeButton = rootView.findViewById(R.id.t);
        filterInput = rootView.findViewById(R.id.c);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the map and the list together, so no row is left pointing at a missing
                // parameter.
                networkMap.clear();
                apiList.clear();
                adapter.notifyDataSetChanged();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first interceptor whose class is exactly CharlesInterceptor. It
                // breaks right after removing, so the shifted indexes are never used. The console
                // is dismissed even when no interceptor matched.
                for (int i = 0; i < InterceptorManager.getSize(); i++) {
                    if (InterceptorManager.getInterceptor(i).getClass() == CharlesInterceptor.class) {
                        InterceptorManager.removeInterceptor(InterceptorManager.getInterceptor(i));
                        break;
                    }
                }
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apiList, whose order the adapter displays.
                NetParameter parameter = networkMap.get(apiList.get(position));
                if (callback != null) {
                    callback.onParameterSelected(parameter);
                }
            }
        });

        filterInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new filter overlay is created on every click. Its callback is set after show2,
                // but nothing can be applied before the user types.
                CharlesFilterConsole filterConsole = new CharlesFilterConsole();
                filterConsole.setContext(context);
                filterConsole.show2();
                filterConsole.setCallback(new CharlesFilterConsole.FilterCallback() {
                    @Override
                    public void onFilterApplied(String filter) {
                        // Clicking clear first drops the existing rows, so the new filter only
                        // governs requests that arrive afterwards.
                        clearButton.performClick();
                        filterInput.setText(filter);
                    }
                });
            }
        });

        // A new adapter is made on every show. The map and list are created only once, so captured
        // requests survive a dismiss and a later show.
        adapter = new ApiAdapter();
        if (networkMap == null) {
            networkMap = new HashMap<>();
        }
        Log.d("ddtest", "networkMap  when show: " + System.identityHashCode(networkMap));
        if (apiList == null) {
            apiList = new ArrayList<>();
        }
        listView.setAdapter(adapter);
        // Set last, so recordRequest starts accepting events only after the map, list and adapter
        // exist.
        showing = true;
    }

    /**
     * Walks down the ContextWrapper base-context chain until it reaches an Activity. It returns
     * null for a null context or for a non-wrapper that is not an Activity.
     */
    private static Activity getActivity(Context cxt) {
        if (cxt == null) {
            return null;
        } else if (cxt instanceof Activity) {
            return (Activity) cxt;
        } else {
            return cxt instanceof ContextWrapper ? getActivity(((ContextWrapper) cxt).getBaseContext()) : null;
        }
    }

    public void dismiss() {
        if (windowManager != null && rootView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On API 19 and later, the view is removed only if it is attached. An unattached
                // view keeps its fields, but showing is still cleared below.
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
        Log.d("ddtest", "networkMap  when dismiss: " + System.identityHashCode(networkMap));

        showing = false;
    }

    @Override
    public void recordRequest(NetApi api, NetParameter parameter, int type) {
        // Events are dropped while the console is hidden, so nothing captured during that time
        // appears later.
        if (!showing) {
            return;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Keys "key" and "val" must match those read in handleMessage.
        bundle.putSerializable("val", parameter);
        bundle.putSerializable("key", api);
        // The type becomes msg.what, which selects the case in handleMessage.
        msg.what = type;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    class ApiAdapter extends BaseAdapter {
        /**
         * Created when the adapter is constructed, so context must already be set by then.
         */
        protected LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        static {
            ReportUtil.a(970618923);
        }

        @Override
        public int getCount() {
            return apiList.size();
        }

        @Override
        public Object getItem(int position) {
            return apiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the holder in its tag, so the lookup by id only runs for newly
            // inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c, null);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindHolder(holder, convertView, position);
            return convertView;
        }

        private ViewHolder createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.text = view.findViewById(R.id.r);
            return holder;
        }

        /**
         * Reads the api's responseLength, costTime and statusCode as they are at bind time. These
         * are filled in by the interceptor's callback as the response progresses.
         */
        private void bindHolder(ViewHolder holder, View convertView, int position) {
            NetApi api = apiList.get(position);
            holder.text.setText(
                    api.url_api + "\n" + "bodySize：" + api.responseLength + "B" + "\tcostTime:" + api.costTime
                            + "ms" + "\t" + "statusCode:" + api.statusCode);
        }

        class ViewHolder {
            private TextView text;

            static {
                ReportUtil.a(1865413354);
            }
        }
    }

    /**
     * Excludes any URL containing one of the listed resource substrings, then applies the typed
     * filter as a plain substring test. For example, "/x/a.png" is always excluded, and
     * "/api/order/list" passes with filter "order". Because it is a substring test, a URL
     * containing ".json" also contains ".js" and is excluded.
     */
    private boolean matchesFilter(String api) {
        // An empty filter is used when show2 has not yet bound the input.
        String filter = filterInput != null ? filterInput.getText().toString() : "";

        boolean b = true;
        if (api.contains("jpg")
                || api.contains("webp")
                || api.contains("/fileware/")
                || api.contains(".htm")
                || api.contains(".js")
                || api.contains(".gif")
                || api.contains(".ico")
                || api.contains(".png")) {
            b = false;
        }
        if (TextUtils.isEmpty(filter)) {
            return b;
        }
        return b && api.contains(filter);
    }
    public void setCallback(CharlesCallBack callback) {
        this.callback = callback;
    }
}
