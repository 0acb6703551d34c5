/*
 * Lists the network resources recorded for one inspected page, each with its load time and size,
 * and shows the details of the tapped resource in a text view that copies them on long press.
 * onCreate resolves the DebugHelper from the "hashCode" argument. onCreateView inflates the layout
 * and hands it to init, which snapshots the helper's resources into a list. That list is shared by
 * the click listener and ResourceInfoAdapter, so a clicked position always indexes the same
 * resource the row displays.
 */
package mivevan.android.h5inspector.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.R;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.tracker.page.TrackParams;

import java.util.ArrayList;
import java.util.List;

public class H5DebugResourceInfoFragment extends Fragment implements TrackParams {

  private ListView mListView;
  private TextView mTvResourceInfo;
  private ResourceInfoAdapter adapter;
  /**
   * Null when no page matches the hash code. init then returns before any adapter is set.
   */
  private DebugHelper helper;

  private void init(View parentView) {
    if (helper == null) {
      return;
    }
    // A new list holding the map's current values in the map's iteration order. Resources recorded
    // afterwards do not appear until the view is rebuilt.
    final List<AtsResource> resourceList = new ArrayList<>();
    if (helper.resources != null) {
      resourceList.addAll(helper.resources.values());
    }
    mListView = parentView.findViewById(R.id.general_debug_page_list_view);
    mListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              AdapterView<?> parent, View view, int position, long id) {
            // Indexes the same list the adapter renders, so row positions and list indices line
            // up.
            setResourceInfo(resourceList.get(position));
          }
        });

    adapter = new ResourceInfoAdapter(getActivity(), resourceList);
    mListView.setAdapter(adapter);
    // setResourceInfo writes to this field. It is assigned here, before the view is shown and any
    // click can arrive.
    mTvResourceInfo = parentView.findViewById(R.id.activity_debug_resource_info);
  }

  /** 设置资源的详细信息 */
  private void setResourceInfo(final AtsResource arg) {
    // A null resource leaves the previous details and listener in place.
    if (null != arg) {
      mTvResourceInfo.setText(arg.toString());
      // The listener is replaced on every selection, so a long press copies the most recently
      // selected resource.
      mTvResourceInfo.setOnLongClickListener(
          new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              String content = arg.toString();
              ClipboardManager clipboard =
                  (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
              clipboard.setText(content);
              ToastUtils.createToast(getContext(), "内容己复制到剪贴板", Toast.LENGTH_SHORT).show();
              return true;
            }
          });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // The same key is used by the page-info fragment to find its DebugHelper.
    int hashCode = bundle.getInt("hashCode");
    // No helper is found once the page has closed; init then leaves the list empty.
    helper = ZenvelixInspectorManager.getInstance().findByHashCode(hashCode);
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the Fragment attaches the returned view itself.
    View view = inflater.inflate(R.layout.activity_debug_resource_info, container, false);
    init(view);
    return view;
  }

  @Override
  public String getPageName() {
    return "resource";
  }

  @Override
  public String getPageSpmCnt() {
    return "181.resource.0.0";
  }

  /**
   * Holds a reference to the list built in init rather than a copy, keeping its positions aligned
   * with the click handler.
   */
  class ResourceInfoAdapter extends BaseAdapter {
    private List<AtsResource> resources;
    private LayoutInflater inflater;

    public ResourceInfoAdapter(Context context, List<AtsResource> resources) {
      inflater = LayoutInflater.from(context);
      this.resources = resources;
    }

    @Override
    public int getCount() {
      return resources.size();
    }

    @Override
    public Object getItem(int position) {
      return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0. The click handler uses the position, not the id.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.items_list_item, null);
        viewHolder.urlView = convertView.findViewById(R.id.items_urllist_url);
        viewHolder.timeView = convertView.findViewById(R.id.items_urllist_text);
        viewHolder.sizeView = convertView.findViewById(R.id.items_urllist_text2);
        // Only one text line is used under the url, because the size is folded into the timing
        // text.
        viewHolder.timeView.setVisibility(View.VISIBLE);
        viewHolder.sizeView.setVisibility(View.GONE);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      AtsResource item = resources.get(position);
      // The url is black when cacheStatus is 1 and red for any other value. It is set on every
      // bind, so recycled rows do not keep a stale colour.
      viewHolder.urlView.setTextColor(item.cacheStatus == 1 ? 0xFF000000 : 0xFFFF0000);
      // A null or empty url shows a placeholder instead of a blank row.
      if (TextUtils.isEmpty(item.url)) {
        viewHolder.urlView.setText("无url");
      } else {
        viewHolder.urlView.setText(item.url);
      }
      // Duration is endTime minus startTime. A start of 200 and an end of 450 gives "加载耗时: 250ms /
      // " followed by the formatted dataSize.
      viewHolder.timeView.setText(
          String.format(
              "加载耗时: %dms / %s",
              item.endTime - item.startTime, StringUtils.formatSize(item.dataSize)));
      return convertView;
    }
  }

  // 声明一个内部类组件ViewHolder
  class ViewHolder {
    public TextView urlView;
    public TextView sizeView;
    public TextView timeView;
  }
}
