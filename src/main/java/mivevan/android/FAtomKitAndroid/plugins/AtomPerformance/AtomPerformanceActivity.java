/*
 * Shows the saved block logs in a list and lets the user switch BlockCanary's debug monitor on or
 * off, pick a block threshold and clear the logs. initExtra wires the page: a toggle, five tabs
 * that write a threshold of 30, 50, 100, 150 or 200 ms to the PagePerformanceKit block monitor, a
 * RecyclerView backed by BlockInfoListAdapter, and a clear button. onResume and the clear button
 * both call loadBlockInfos. It reads the logs on a worker thread and hands them back to the UI
 * thread, where the adapter's list is replaced and every row redrawn. Tapping a row opens that
 * entry's text in a detail viewer. Each method that reads the static $ipChange field hands its
 * call to that object when it is set, and then skips its own body.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.blockcanary.BlockCanary;
import mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.util.PerformanceDbHelper;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tabViews, toggleView, adapter and recyclerView, which initExtra fills in; the listeners
 * and onResume depend on them being set.
 */
public class AtomPerformanceActivity extends BaseActivity {

    /**
     * Static, so a single value governs every instance; while it is null, each method runs its own
     * body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * initExtra fills this in the order d, e, f, g, h. tabClickListener walks it to clear every
     * tab before it marks the tapped one.
     */
    private List<TextView> tabViews = new ArrayList<>();

    /**
     * Adapter over a list that starts as null and is swapped whole by loadBlockInfos; until the
     * first load finishes it reports no rows.
     */
    public class BlockInfoListAdapter extends RecyclerView.Adapter {
        public static transient volatile IpChange $ipChange;
        /**
         * Never mutated in place; in this file it is assigned only inside the UI-thread runnable
         * of loadBlockInfos.
         */
        public List<PerformanceDbHelper.BlockInfoBean> blockInfos;

        public BlockInfoListAdapter() {
        }

        static {
            ReportUtil.a(1305049975);
        }

        /**
         * Shows a loading message, then queries the logs on a new thread so the database read
         * stays off the UI thread. Each call starts its own thread, and only the latest load is
         * applied when loads overlap.
         */
        public void loadBlockInfos(final Context context) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
                return;
            }
            AtomPerformanceActivity.this.showMessage("正在加载日志");
            // The counter is bumped on the calling thread before the worker starts. If two loads
            // start as generations 1 and 2, load 1 compares 1 against 2 when its result arrives
            // and is dropped, even if it finishes last.
            final int generation = ++this.loadGeneration;
            new Thread(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    // The whole list is replaced, not merged. It is queried here off the UI
                    // thread, then assigned and notified on the UI thread.
                    final List<PerformanceDbHelper.BlockInfoBean> result = PerformanceDbHelper.queryBlockLogs(context);
                    AtomPerformanceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The comparison runs on the UI thread, the same thread onResume and
                            // the clear button use to increment loadGeneration, so both sides read
                            // one consistent field.
                            if (generation == BlockInfoListAdapter.this.loadGeneration) {
                                BlockInfoListAdapter.this.blockInfos = result;
                                // refreshAdapter also dismisses the loading message, so a load
                                // dropped by the check above leaves the message up until the newer
                                // load applies its result.
                                BlockInfoListAdapter.this.refreshAdapter();
                            }
                        }
                    });
                }
            }).start();
        }

        /**
         * Counts calls to loadBlockInfos; it starts at 0, so the first load is generation 1.
         */
        private int loadGeneration;

        /**
         * Dismisses the loading message and notifies every row. runOnUiThread runs the body at
         * once on the UI thread, as in the load callback, and posts it from any other thread.
         */
        public void refreshAdapter() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("a.()V", new Object[]{this});
            } else {
                AtomPerformanceActivity.this.runOnUiThread(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                            ipChange2.ipc$dispatch("run.()V", new Object[]{this});
                            return;
                        }
                        AtomPerformanceActivity.this.dismissMessage();
                        BlockInfoListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        @NonNull
        public BlockInfoViewHolder createBlockInfoViewHolder(@NonNull ViewGroup viewGroup, int i) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (BlockInfoViewHolder) ipChange.ipc$dispatch("a.(Landroid/view/ViewGroup;I)Lfliggyx/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity$BlockInfoViewHolder;", new Object[]{this, viewGroup, Integer.valueOf(i)});
            }
            return new BlockInfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.atom_layout_block_item, viewGroup, false));
        }

        /**
         * Expects blockInfos to be non-null and i below its size. This holds because getItemCount
         * reports 0 while the list is null, and each swap is followed by a notify on the same
         * thread.
         */
        public void bindBlockInfo(@NonNull BlockInfoViewHolder blockInfoViewHolder, int i) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity$BlockInfoViewHolder;I)V", new Object[]{this, blockInfoViewHolder, Integer.valueOf(i)});
            } else {
                blockInfoViewHolder.bind(this.blockInfos.get(i));
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? createBlockInfoViewHolder(viewGroup, i) : (RecyclerView.ViewHolder) ipChange.ipc$dispatch("onCreateViewHolder.(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("onBindViewHolder.(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V", new Object[]{this, viewHolder, Integer.valueOf(i)});
            } else {
                bindBlockInfo((BlockInfoViewHolder) viewHolder, i);
            }
        }

        @Override
        public int getItemCount() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Number) ipChange.ipc$dispatch("getItemCount.()I", new Object[]{this})).intValue();
            }
            List<PerformanceDbHelper.BlockInfoBean> list = this.blockInfos;
            return list != null ? list.size() : 0;
        }

        /**
         * Recognizes no name: every call throws InstantReloadException with the name and its hash
         * code. A null name fails earlier, with a NullPointerException from hashCode.
         */
        public static Object ipc$super(BlockInfoListAdapter adapter, String s, Object... os) {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity$BlockInfoListAdapter"));
        }
    }

    /**
     * Row for one log entry. It keeps the entry it is bound to, so the listener set once in the
     * constructor acts on whatever entry the recycled row shows at the time.
     */
    public class BlockInfoViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        public PerformanceDbHelper.BlockInfoBean blockInfo;
        public TextView costView;
        public TextView subtitleView;
        public TextView titleView;

        static {
            ReportUtil.a(-1558513333);
        }

        public BlockInfoViewHolder(@NonNull View view) {
            super(view);
            // The three text views are looked up once per row, so bind only has to set text.
            this.titleView = view.findViewById(R.id.cF);
            this.subtitleView = view.findViewById(R.id.cH);
            this.costView = view.findViewById(R.id.cG);
            view.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        // Reads blockInfo at click time instead of capturing it, so after
                        // recycling the viewer shows the entry bound most recently.
                        AtomUtil.openDetailViewer(v.getContext(), "卡顿日志", BlockInfoViewHolder.this.blockInfo.toString());
                    }
                }
            });
        }

        public void bind(PerformanceDbHelper.BlockInfoBean blockInfoBean) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomPerformance/util/PerformanceDbHelper$BlockInfoBean;)V", new Object[]{this, blockInfoBean});
                return;
            }
            // The entry is stored before the text is set, so that later clicks use it. The cost is
            // usedTime followed by ms, so 120 is shown as 120ms.
            this.blockInfo = blockInfoBean;
            this.titleView.setText(blockInfoBean.method);
            this.subtitleView.setText(blockInfoBean.startTime);
            TextView textView = this.costView;
            textView.setText(blockInfoBean.usedTime + "ms");
        }

        public static Object ipc$super(BlockInfoViewHolder holder, String s, Object... os) {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity$BlockInfoViewHolder"));
        }
    }

    @Override
    public int getLayoutResId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? R.layout.atom_layout_performance : ((Number) ipChange.ipc$dispatch("c.()I", new Object[]{this})).intValue();
    }

    /**
     * Created in initExtra. onResume and the clear button use it without a null check, so
     * initExtra must run before either of them.
     */
    public BlockInfoListAdapter adapter;
    /**
     * Null when the layout has no view with that id; in that case the adapter still loads data but
     * is never attached.
     */
    public RecyclerView recyclerView;

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        super.onResume();
        this.adapter.loadBlockInfos(StaticContext.getContext());
    }

    @Override
    public void initExtra() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        setHeader("卡顿检测");
        this.toggleView = findViewById(R.id.de);
        // The icon reflects whether PagePerformanceKit's block monitor has started at the time of
        // setup.
        this.toggleView.setImageResource(PagePerformanceKit.getInstance().getBlockMonitor().isStart() ? R.drawable.atom_ic_switch_on : R.drawable.atom_ic_switch_off);
        this.toggleView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                } else if (PagePerformanceKit.getInstance().getBlockMonitor().isStart()) {
                    BlockCanary.getInstance().stopDebugMonitor();
                    AtomPerformanceActivity.getToggleView(AtomPerformanceActivity.this).setImageResource(R.drawable.atom_ic_switch_off);
                } else {
                    BlockCanary.getInstance().startDebugMonitor();
                    BlockCanary.getInstance().saveMonitorState(true);
                    AtomPerformanceActivity.getToggleView(AtomPerformanceActivity.this).setImageResource(R.drawable.atom_ic_switch_on);
                }
            }
        });
        // All five tabs share tabClickListener, which tells them apart by view id; in order they
        // stand for 30, 50, 100, 150 and 200.
        TextView textView = findViewById(R.id.d);
        textView.setOnClickListener(this.tabClickListener);
        this.tabViews.add(textView);
        TextView textView2 = findViewById(R.id.e);
        textView2.setOnClickListener(this.tabClickListener);
        this.tabViews.add(textView2);
        TextView textView3 = findViewById(R.id.f);
        textView3.setOnClickListener(this.tabClickListener);
        this.tabViews.add(textView3);
        TextView textView4 = findViewById(R.id.g);
        textView4.setOnClickListener(this.tabClickListener);
        this.tabViews.add(textView4);
        TextView textView5 = findViewById(R.id.h);
        textView5.setOnClickListener(this.tabClickListener);
        this.tabViews.add(textView5);
        // Every tab is cleared first, so at most one is highlighted after the threshold check
        // below.
        for (TextView textView6 : this.tabViews) {
            textView6.setBackground(null);
        }
        // Highlight the tab matching the current block threshold (ms)
        int provideBlockThreshold = PagePerformanceKit.getInstance().getBlockMonitor().provideBlockThreshold();
        // Only these five values highlight a tab; any other threshold, such as 80, leaves every
        // tab plain.
        if (provideBlockThreshold == 30) {
            textView.setBackgroundResource(R.drawable.atom_bg_env_selected);
        } else if (provideBlockThreshold == 50) {
            textView2.setBackgroundResource(R.drawable.atom_bg_env_selected);
        } else if (provideBlockThreshold == 100) {
            textView3.setBackgroundResource(R.drawable.atom_bg_env_selected);
        } else if (provideBlockThreshold == 150) {
            textView4.setBackgroundResource(R.drawable.atom_bg_env_selected);
        } else if (provideBlockThreshold == 200) {
            textView5.setBackgroundResource(R.drawable.atom_bg_env_selected);
        }
        this.recyclerView = findViewById(R.id.as);
        this.adapter = new BlockInfoListAdapter();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // A LinearLayoutManager lays the rows out as one vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            this.recyclerView.setAdapter(this.adapter);
        }
        ((TextView) findViewById(R.id.ar)).setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Clearing is called before the reload, which then replaces the whole list with a
                // fresh query through the same path onResume uses.
                PerformanceDbHelper.clearBlockLogs(StaticContext.getContext());
                AtomPerformanceActivity.this.adapter.loadBlockInfos(StaticContext.getContext());
            }
        });
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }

    /**
     * A field initializer, so the listener exists before initExtra attaches it. It clears every
     * tab, marks the tapped one and writes that tab's threshold; tapping view f sets 100. A view
     * with none of the five ids is still highlighted but changes no threshold.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onClick(View view) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                return;
            }
            // getTabViews returns a raw List, hence the cast.
            for (TextView textView : (List<TextView>) AtomPerformanceActivity.getTabViews(AtomPerformanceActivity.this)) {
                textView.setBackground(null);
            }
            view.setBackgroundResource(R.drawable.atom_bg_env_selected);
            if (view.getId() == R.id.d) {
                PagePerformanceKit.getInstance().getBlockMonitor().setBlockThreshold(30);
            } else if (view.getId() == R.id.e) {
                PagePerformanceKit.getInstance().getBlockMonitor().setBlockThreshold(50);
            } else if (view.getId() == R.id.f) {
                PagePerformanceKit.getInstance().getBlockMonitor().setBlockThreshold(100);
            } else if (view.getId() == R.id.g) {
                PagePerformanceKit.getInstance().getBlockMonitor().setBlockThreshold(150);
            } else if (view.getId() == R.id.h) {
                PagePerformanceKit.getInstance().getBlockMonitor().setBlockThreshold(200);
            }
        }
    };
    /**
     * Assigned in initExtra; the toggle's listener reaches it through getToggleView.
     */
    private ImageView toggleView;

    static {
        ReportUtil.a(1683931555);
    }

    /**
     * Static accessor the anonymous listeners call. With a forwarding target set, it returns the
     * target's result instead of the field.
     */
    public static List getTabViews(AtomPerformanceActivity atomPerformanceActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? atomPerformanceActivity.tabViews : (List) ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity;)Ljava/util/List;", new Object[]{atomPerformanceActivity});
    }

    /**
     * Same pattern as getTabViews, for the toggle icon.
     */
    public static ImageView getToggleView(AtomPerformanceActivity atomPerformanceActivity) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? atomPerformanceActivity.toggleView : (ImageView) ipChange.ipc$dispatch("b.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity;)Landroid/widget/ImageView;", new Object[]{atomPerformanceActivity});
    }

    /**
     * Handles exactly one hash code, which runs the superclass onResume through super$onResume and
     * returns null. Any other name throws InstantReloadException, and every Throwable leaves
     * unchanged through rethrow$.
     */
    public static Object ipc$super(AtomPerformanceActivity activity, String s, Object... os) {
        try {
            if (s.hashCode() != -1512649357) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()),
                        "mivevan/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformanceActivity"));
            }
            activity.super$onResume();
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The generic cast is erased, so any Throwable, checked or not, is thrown as is without a
     * throws clause. The RuntimeException return type only lets callers write throw rethrow$(...);
     * it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super reach the superclass onResume, which a static method cannot call
     * directly.
     */
    private void super$onResume() {
        super.onResume();
    }
}
