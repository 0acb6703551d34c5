/*
 * Feeds a ViewPager a looping carousel built from a JSON array of items. getCount reports a very
 * large page count once there are two or more items, and every page position is folded onto an
 * item with position modulo the item count. instantiateItem fills a HorizontalCarouselItemView
 * with the item's image, icon, click target and tracking data, reusing views that destroyItem
 * pooled as weak references. setData replaces the item list and pads a two-item list to four.
 * currentPosition carries the last built item index from instantiateItem to destroyItem.
 */
package com.taobao.trip.fliggydinamicx.view;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.fliggydinamicx.utils.ExposureUtils;
import com.taobao.trip.fliggydinamicx.utils.ZenvelixOpenPageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HorizontalCarouselAdapter extends PagerAdapter {

    /**
     * When this field is set, each method below passes its arguments to it and returns its result
     * instead of running its own body; the anonymous click listener has a field of its own.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Backing items in display order; after setData a two-item input is held as four entries, so
     * realCount reports the padded size.
     */
    private List<JSONObject> items = new ArrayList<JSONObject>(5);
    /**
     * Views taken off the pager and kept for reuse; a weak reference lets the garbage collector
     * reclaim a pooled view, and instantiateItem then builds a new one.
     */
    private List<WeakReference<View>> cachedViews = new ArrayList<>();
    /**
     * Item index of the page most recently built by instantiateItem, already reduced modulo
     * realCount; destroyItem keeps that item's view out of the pool.
     */
    private int currentPosition = 0;

    static {
        ReportUtil.a(2020230842);
    }

    /**
     * Pads a list of exactly two items by appending both again, so [A, B] becomes [A, B, A, B];
     * any other size, one or three included, is left as it is.
     */
    private void duplicateItemsIfNeeded() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        if (items == null || items.size() == 0) {
            return;
        }
        if (items.size() == 2) {
            items.add(items.get(0));
            items.add(items.get(1));

        }
    }

    /**
     * Returning POSITION_NONE for every page tells ViewPager that no page keeps its place, so
     * notifyDataSetChanged makes it destroy and rebuild all attached pages with the new items.
     */
    @Override public int getItemPosition(Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getItemPosition.(Ljava/lang/Object;)I",
                    new Object[] { this, object })).intValue();
        }
        return POSITION_NONE;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("destroyItem.(Landroid/view/ViewGroup;ILjava/lang/Object;)V",
                    new Object[] { this, container, new Integer(position), object });
            return;
        }
        ViewPager viewPager = (ViewPager)container;
        // With three items, destroying page 298 gives index 298 % 3 = 1; if the current page is
        // 300 (index 0) and the last built index is 2, the view is pooled, but if either were 1 it
        // would be dropped.
        int realPosition = position % realCount();
        int currentRealPosition = viewPager.getCurrentItem() % realCount();
        int lastRealPosition = currentPosition % realCount();
        // The view always leaves the pager. It is pooled for reuse unless its item is the current
        // page's item or the last one instantiated.
        View view = (View)object;
        container.removeView(view);
        if (realPosition != currentRealPosition && realPosition != lastRealPosition) {
            cachedViews.add(new WeakReference<View>(view));
        }
    }

    private int realCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b.()I",
                    new Object[] { this })).intValue();
        }
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Maps the pager position onto an item, takes the first pooled view that is still alive or
     * builds a new item view, binds the item to it and attaches it; the returned view is also the
     * page key that isViewFromObject compares.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("instantiateItem.(Landroid/view/ViewGroup;I)Ljava/lang/Object;",
                    new Object[] { this, container, new Integer(position) });
        }
        View view = null;
        position = position % realCount();
        JSONObject jsonObject = items.get(position);
        if (!cachedViews.isEmpty()) {
            // 有缓存的View则取出一个使用。
            WeakReference<View> weakReference = cachedViews.remove(0);
            view = weakReference == null ? null : weakReference.get();
        }
        if (view == null) {
            // 否则创建一个新的View。
            view = new HorizontalCarouselItemView(container.getContext());
            TLog.t("HorizontalCarousel", "创建一个新View");
        } else {
            TLog.t("HorizontalCarousel", "使用缓存View");
            // container中已存在，则先移除掉，否则View.addView()会报错。
            if (view.getParent() != null) {
                container.removeView(view);
            }
        }
        // Reads the image, adIcon, href, spm and trackName strings and the trackArgs object from
        // the item; a view of another type would be attached without data.
        if (view instanceof HorizontalCarouselItemView) {
            ((HorizontalCarouselItemView)view).setImageUrls(jsonObject.getString("image"), jsonObject.getString("adIcon"));
            bindItem((HorizontalCarouselItemView)view, jsonObject.getString("href"),jsonObject.getString("spm"),jsonObject.getString("trackName"),jsonObject.getJSONObject("trackArgs"));
        }
        container.addView(view);
        //记录上次加载的位置
        currentPosition = position;
        return view;
    }

    /**
     * Sets a fresh click listener on each bind, so a reused view opens the link of its new item,
     * not of the one it showed before.
     */
    private void bindItem(View view, final String jumpUrl, final String spm, final String utName,
        final JSONObject args) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/view/View;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;)V",
                    new Object[] { this, view, jumpUrl, spm, utName, args });
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {

            public static transient volatile IpChange $ipChange;

            @Override public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[] { this, v });
                    return;
                }
                ZenvelixOpenPageHelper.openPage(v, v.getContext(), jumpUrl, utName, spm, args);
            }
        });
        // Exposure is reported only when the item has a non-empty trackName, while the click
        // listener is set either way.
        if (!TextUtils.isEmpty(utName)) {
            ExposureUtils.exposure(spm, view, args);
        }
    }

    /**
     * Zero or one item returns its own count, so a single item cannot be swiped; two or more
     * return a fixed very large count, and instantiateItem and destroyItem wrap positions with
     * modulo.
     */
    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCount.()I",
                    new Object[] { this })).intValue();
        }
        if(items == null) return 0;
        int count = items.size();
        //count大于1的时候才设置超大值
        return count > 1 ? 180180000 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean)ipChange.ipc$dispatch("isViewFromObject.(Landroid/view/View;Ljava/lang/Object;)Z",
                    new Object[] { this, view, object });
        }
        return view == object;
    }

    /**
     * Replaces the items with the array's objects in order; a null or empty array returns early
     * and keeps the current items.
     */
    public void setData(JSONArray array) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONArray;)V",
                    new Object[] { this, array });
            return;
        }
        if (array == null || array.isEmpty()) return;
        items.clear();
        for (int i = 0; i < array.size(); i++) {
            items.add(array.getJSONObject(i));
        }
        duplicateItemsIfNeeded();
    }
}
