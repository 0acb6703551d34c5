/*
 * Lists the keys held in PerformanceKit's cache manager, one row per key, and lets the user view,
 * delete or clear entries. The adapter's key list is a snapshot taken by loadKeys. It is refilled,
 * and the whole list redrawn, in onResume and after each delete or clear-all, so the rows match
 * the cache as of the last reload. Each row holder keeps the key it was last bound to and uses it
 * for both its tap-to-view and delete actions, reading entries through getCacheData with null for
 * the other two arguments.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformanceKit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.android.performancev2.PerformanceKit;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AtomPerformanceKitActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public BlockInfoListAdapter adapter;
    @Override
    public void initExtra() {
        setHeader("PerformanceKit直出缓存");
        recyclerView = findViewById(R.id.recycler_view);
        ((TextView)findViewById(R.id.clear_all)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the cache, so reloading the keys right after yields an empty
                // list and the full redraw removes every row.
                PerformanceKit.getInstance().getCacheManager().clear();
                adapter.loadKeys(StaticContext.getContext());
                adapter.notifyDataSetChanged();
            }
        });
        // The adapter is created after the clear-all listener is attached, but that listener only
        // uses it on click, by which time it is set.
        adapter = new BlockInfoListAdapter();
        // The adapter exists even without a recycler view, so onResume can still reload it.
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    public class BlockInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView deleteView;
        public String cacheKey;

        public BlockInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cache_key);
            timeView = itemView.findViewById(R.id.cache_time);
            deleteView = itemView.findViewById(R.id.cache_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An expired or cleaned entry leaves the placeholder text in content. The
                    // instanceof test also rejects a null result, so only an existing map's cache
                    // value is shown, through its toString.
                    HashMap<String, Object> data = PerformanceKit.getInstance().getCacheData(null, cacheKey, null);
                    Object cache;
                    String content = "已过期或被清理";
                    if(data instanceof  HashMap){
                        cache = ((HashMap) data).get("cache");
                        if(cache != null)
                            content = cache.toString();

                    }
                    AtomUtil.openDetailViewer(v.getContext(),"缓存数据", content );
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a delete, the keys are reloaded from the cache manager rather than
                    // just this row being removed, so the other rows' positions match the new
                    // snapshot.
                    PerformanceKit.getInstance().cleanCacheData(null, cacheKey, null);
                    adapter.loadKeys(StaticContext.getContext());
                    adapter.notifyDataSetChanged();
                }
            });

        }

        /**
         * Rows are recycled, so every view state is reset here: the time line is hidden first and
         * shown again only when this key's entry has a parsable end time.
         */
        public void bind(String key) {
            cacheKey = key;
            titleView.setText(key);
            deleteView.setText("删除");
            deleteView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            HashMap<String, Object> retMap = PerformanceKit.getInstance().getCacheData(null, key, null);;
            // Show the time of the last request when the cache entry carries it
            if (retMap instanceof  HashMap){
                Object extraObj = ((HashMap<?, ?>) retMap).get("extra_info");
                if(extraObj instanceof HashMap){
                    // endRequest is parsed from its string form as epoch milliseconds for Date. A
                    // missing value or non-numeric text throws inside the try, the exception is
                    // printed and the time line stays hidden.
                    Object endTime = ((HashMap<?, ?>) extraObj).get("endRequest");
                    try {
                        long at = Long.parseLong(endTime.toString());
                        timeView.setText("更新时间："+new Date(at).toString());
                        timeView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }

    }
    public class BlockInfoListAdapter extends RecyclerView.Adapter{
        public List<String> keys = new ArrayList<>();

        /**
         * The context argument is unused; the old list is cleared and refilled from the cache
         * manager's key set in its iteration order.
         */
        public void loadKeys(Context context) {
            Set<String> keySet = PerformanceKit.getInstance().getCacheManager().getKeySet();
            keys.clear();
            for (String k : keySet) {
                keys.add(k);
            }
        }

        @NonNull
        @Override
        public BlockInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_info, parent, false);
            return new BlockInfoViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((BlockInfoViewHolder)holder).bind(keys.get(position));

        }

        @Override
        public int getItemCount() {
            return keys!=null?keys.size():0;
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up cache changes made while the page was in the
        // background.
        adapter.loadKeys(StaticContext.getContext());
        adapter.notifyDataSetChanged();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_performance_kit;
    }

}
