/*
 * Builds a list of text entries describing one inspected page and shows them in a ListView, where
 * a long press copies an entry to the clipboard. onCreate finds the page's DebugHelper through the
 * "hashCode" argument and fills infoList. onCreateView then inflates the layout, and initView
 * attaches a PageInfoAdapter that reads infoList directly. The Fragment lifecycle runs onCreate
 * before onCreateView, so the list is complete before the adapter first reads it. When no helper
 * is found, infoList stays empty and no adapter is set.
 */
package mivevan.android.h5inspector.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.R;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.tracker.page.TrackParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class H5DebugPageInfoFragment extends Fragment implements TrackParams {
  /**
   * Resolved once in onCreate. Both the entry builder and initView return early while it is null.
   */
  private DebugHelper debugHelper;
  /**
   * One string per row. Each multi-field block (redirects, errors) is joined into a single entry,
   * so it occupies one row.
   */
  private List<String> infoList = new ArrayList<>();

  public void initView(View parentView) {
    if (debugHelper == null) {
      return;
    }
    // The list, adapter and listener are created per inflated view, while infoList outlives them.
    final ListView listView = parentView.findViewById(R.id.activity_debug_page_info);
    final PageInfoAdapter adapter = new PageInfoAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemLongClickListener(
        new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(
              AdapterView<?> adapterView, View view, int position, long id) {
            // Copies the row's full text, including its label prefix such as "url:\n".
            String content = listView.getAdapter().getItem(position).toString();
            ClipboardManager clipboard =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            ToastUtils.createToast(getContext(), "内容己复制到剪贴板", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
          }
        });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // The hash code is the key under which the manager holds the page's DebugHelper.
    int hashCode = bundle.getInt("hashCode");
    String debugviewType = bundle.getString("debugview_type");
    debugHelper = ZenvelixInspectorManager.getInstance().findByHashCode(hashCode);
    if (debugHelper == null) {
      return;
    }
    // "debugview_type" must be the exact name of a ViewType constant. Otherwise valueOf throws,
    // and a null name throws as well.
    debugHelper.viewType = DebugView.ViewType.valueOf(debugviewType);
    // Engine, timing and traffic entries are added only for H5 pages, and timing only when the
    // helper's active flag is set.
    if (debugHelper.viewType == DebugView.ViewType.H5) {
      // 内核
      infoList.add("内核: " + (debugHelper.active ? "uc webview" : "system webview"));
      if (debugHelper.active) {
        infoList.add("加载时间:\n" + getPerformanceData());
      }
      infoList.add("线上流量统计：\n" + StringUtils.formatSize(debugHelper.getResourceSize()));
    }
    infoList.add("url:\n" + debugHelper.getUrl());
    infoList.add("参数:\n" + debugHelper.getQueryParams());
    if (debugHelper.performanceData != null
        && debugHelper.performanceData.containsKey("overrideUrlLoading")) {
      // Each element carries a "time" in epoch milliseconds and the redirect target "url".
      JSONArray redirects = debugHelper.performanceData.getJSONArray("overrideUrlLoading");
      String redirectContent = "";
      // Numbering starts at 1. For example, the second element becomes "第 2 次重定向: <yyyy-MM-dd
      // HH:mm:ss.SSS>" followed by its url and a blank line.
      for (int i = 0; i < redirects.size(); i++) {
        JSONObject jsonObject = redirects.getJSONObject(i);
        long startTime = jsonObject.getLongValue("time");
        String url = jsonObject.getString("url");
        String time =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(startTime));
        redirectContent =
            redirectContent + String.format("第 %d 次重定向: %s\n%s\n\n", i + 1, time, url);
      }
      // The total is the last element's time minus the first's. Times 1000 and 1350 give
      // "重定向总耗时：350ms", and a single redirect gives 0ms.
      redirectContent =
          redirectContent
              + String.format(
                  "重定向总耗时：%dms",
                  redirects.getJSONObject(redirects.size() - 1).getLongValue("time")
                      - redirects.getJSONObject(0).getLongValue("time"));

      infoList.add(redirectContent);
    }
    // All errors go into one entry that begins with "errCode", the prefix that getView uses to
    // colour the row red.
    if (debugHelper.errors.size() > 0) {
      String errcontent = "";
      for (int i = 0; i < debugHelper.errors.size(); i++) {
        ErrorInfo errorInfo = debugHelper.errors.get(i);
        errcontent =
            errcontent +
                String.format(
                    "errCode: %s\nerrMsg: %s\n\n", errorInfo.errCode, errorInfo.errMsg);
      }
      infoList.add(errcontent);
    }
  }

  /**
   * Each timestamp is turned into an offset from startLoadTime and included only when it is
   * positive. With startLoadTime 1000, pageTime 1800 and t1Time 0, the result is pageName followed
   * by {"t0":800}.
   */
  private String getPerformanceData() {
    JSONObject timingData = new JSONObject();
    if (debugHelper.pageTime > 0) {
      timingData.put("t0", debugHelper.pageTime - debugHelper.startLoadTime);
    }
    if (debugHelper.t1Time > 0) {
      timingData.put("t1", debugHelper.t1Time - debugHelper.startLoadTime);
    }
    if (debugHelper.t2Time > 0) {
      timingData.put("t2", debugHelper.t2Time - debugHelper.startLoadTime);
    }
    return debugHelper.pageName + timingData.toJSONString();
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // attachToRoot is false because the Fragment adds the returned view to its container itself.
    View view = inflater.inflate(R.layout.activity_debug_page_info, container, false);
    initView(view);
    return view;
  }

  @Override
  public String getPageName() {
    return "page";
  }

  @Override
  public String getPageSpmCnt() {
    return "181.page.0.0";
  }

  /**
   * Serves infoList by position and uses the position as the item id.
   */
  class PageInfoAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return infoList.size();
    }

    @Override
    public Object getItem(int position) {
      return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a row
      // is first inflated.
      ViewHolder viewHolder = null;
      if (null == convertView) {
        viewHolder = new ViewHolder();
        convertView =
            LayoutInflater.from(H5DebugPageInfoFragment.this.getContext())
                .inflate(R.layout.items_pageinfo_item, null);
        viewHolder.textView = convertView.findViewById(R.id.item_text);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      String content = infoList.get(position);
      viewHolder.textView.setText(content);
      // Because rows are recycled, the colour must be set in both branches. Otherwise a reused
      // error row would stay red.
      if (content.startsWith("errCode")) {
        viewHolder.textView.setTextColor(0xFFFF0000);
      } else {
        viewHolder.textView.setTextColor(Color.parseColor("#202325"));
      }
      return convertView;
    }
  }

  // 声明一个内部类组件ViewHolder
  class ViewHolder {
    public TextView textView;
  }
}
