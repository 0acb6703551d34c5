/*
 * Shows the entries of MediaUtils.selectedMedia, a static list shared with other code, as a
 * RecyclerView strip of thumbnails kept in step with a ViewPager. selectedUrl decides which
 * thumbnail shows its selection mark. It changes when a thumbnail is tapped, when the pager
 * selects a page, or through setSelectedIndex, and the first two are followed by a full rebind.
 * showMode decides how positions map: in mode 0 pager pages match selectedMedia indexes, and in
 * any other mode they index MediaUtils.allMedia. Taps do nothing until setViewPager has supplied a
 * pager, and showMode should be set before selection calls because they read it.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaUtils;

import mivevan.android.uikit.image.ZenvelixImageView;

import java.util.ArrayList;

public class ZenvelixGalleryAdapter extends RecyclerView.Adapter {
    public static transient volatile IpChange $ipChange;
    private LayoutInflater inflater;
    /**
     * Written only on a mode-0 tap or through setCurrentPosition.
     */
    private int currentPosition;
    /**
     * An empty string means no thumbnail shows the mark. Otherwise the item whose getUrl() equals
     * this value does.
     */
    private String selectedUrl = "";
    private ViewPager viewPager;
    private Context context;
    private Drawable placeholderDrawable;
    /**
     * A value of 0 maps pager pages to selectedMedia, and any other value maps them to allMedia.
     * It defaults to 0.
     */
    private int showMode;

    static {
        ReportUtil.a(-151365033);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onBindViewHolder.(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V", new Object[]{this, viewHolder, new Integer(position)});
        } else {
            bindHolder((ViewHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("onCreateViewHolder.(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", new Object[]{this, parent, new Integer(viewType)});
        }
        return createHolder(parent, viewType);
    }

    public interface OnGalleryClick {
    }

    /**
     * Both fields stay null until createHolder looks them up in the inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        public ImageView selectedMark;
        public ZenvelixImageView imageView;

        static {
            ReportUtil.a(-1086898882);
        }

        public ViewHolder(View view) {
            super(view);
        }

        public static Object ipc$super(ViewHolder holder, String s, Object... os) {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter$ViewHolder"));
        }
    }

    public ZenvelixGalleryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Loaded once and reused as the placeholder for every thumbnail.
        placeholderDrawable = context.getResources().getDrawable(R.drawable.flutter_photoselect_placeholder);
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getItemCount.()I", new Object[]{this})).intValue();
        }
        // The count reads the static list directly, so changes made to it through other code show
        // only after notifyDataSetChanged is called here.
        return MediaUtils.selectedMedia.size();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ViewHolder) ipChange.ipc$dispatch("a.(Landroid/view/ViewGroup;I)Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter$ViewHolder;", new Object[]{this, parent, new Integer(viewType)});
        }
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.flutter_photoselect_gallery_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageView = (ZenvelixImageView) view.findViewById(R.id.f);
        viewHolder.selectedMark = view.findViewById(R.id.g);
        return viewHolder;
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter$ViewHolder;I)V", new Object[]{this, holder, new Integer(position)});
            return;
        }

        // A null entry returns early, so a recycled holder keeps the image, mark and click
        // listener of the item it last showed.
        final MediaInfo item = MediaUtils.selectedMedia.get(position);
        if (item == null) {
            return;
        }

        // The empty check stops an item with an empty URL from matching the initial empty
        // selection.
        if (!TextUtils.isEmpty(selectedUrl) && selectedUrl.equals(item.getUrl())) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // The listener captures position at bind time, and the full rebind after each tap
        // refreshes it.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                if (viewPager != null) {
                    // In mode 0 the tapped index is the pager index, bounded by the pager
                    // adapter's count. selectedUrl is not set here. Instead, setCurrentItem fires
                    // onPageSelected through the listener added in setViewPager, and that updates
                    // it.
                    if (showMode == 0) {
                        currentPosition = position;
                        if (currentPosition < viewPager.getAdapter().getCount()) {
                            viewPager.setCurrentItem(currentPosition);
                        }
                    } else {
                        // In other modes the item is located in allMedia by equals, so if it sits
                        // at index 7, page 7 is shown. If it is absent (-1), the pager stays put,
                        // but the mark still moves to the tapped item.
                        int index = MediaUtils.allMedia.indexOf(MediaUtils.selectedMedia.get(position));
                        if (index != -1) {
                            viewPager.setCurrentItem(index);
                        }
                        selectedUrl = MediaUtils.selectedMedia.get(position).getUrl();
                    }
                    // Rebinds every row so the mark follows selectedUrl.
                    notifyDataSetChanged();
                }

            }
        });
        loadImage(holder.imageView, item.getUrl());
    }

    public void loadImage(ZenvelixImageView imageView, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/uikit/image/ZenvelixImageView;Ljava/lang/String;)V", new Object[]{this, imageView, url});
            return;
        }
        imageView.setPlaceHoldForeground(placeholderDrawable);
        imageView.setImageUrl(url);
    }

    public void setMediaList(ArrayList<MediaInfo> mediaList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/ArrayList;)V", new Object[]{this, mediaList});
            return;
        }
        // Replaces the shared static list itself rather than its contents, so every other reader
        // of MediaUtils.selectedMedia now sees mediaList.
        MediaUtils.selectedMedia = mediaList;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(index)});
            return;
        }
        // Only a null or empty selectedMedia and negative indexes are turned away. index must also
        // be below the size of the list the current mode reads.
        if (MediaUtils.selectedMedia == null || MediaUtils.selectedMedia.size() == 0 || index < 0) {
            return;
        }
        // No rebind follows, so the mark moves only on the next bind or notifyDataSetChanged.
        if (showMode == 0) {
            selectedUrl = MediaUtils.selectedMedia.get(index).getUrl();
        } else {
            selectedUrl = MediaUtils.allMedia.get(index).getUrl();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroidx/viewpager/widget/ViewPager;)V", new Object[]{this, viewPager});
            return;
        }
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            // Each call adds another listener without removing earlier ones, so after two calls
            // every page change updates and rebinds twice.
            this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onPageScrolled.(IFI)V", new Object[]{this, new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)});
                        return;
                    }
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onPageSelected.(I)V", new Object[]{this, new Integer(position)});
                        return;
                    }
                    super.onPageSelected(position);
                    // Uses the same mapping as a tap. For example, in mode 1, selecting page 3
                    // marks the thumbnail whose URL equals allMedia.get(3).getUrl(), if there is
                    // one.
                    if (showMode == 0) {
                        selectedUrl = MediaUtils.selectedMedia.get(position).getUrl();
                    } else {
                        selectedUrl = MediaUtils.allMedia.get(position).getUrl();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setShowMode(int showMode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(I)V", new Object[]{this, new Integer(showMode)});
            return;
        }
        Log.e("setShowMode", "setShowMode is " + showMode);
        this.showMode = showMode;
    }

    /**
     * These static helpers read or write the adapter's private fields from outside an instance.
     * Each setter returns the value it just assigned, as an assignment expression does.
     */
    public static ViewPager getViewPager(ZenvelixGalleryAdapter adapter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ViewPager) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter;)Landroidx/viewpager/widget/ViewPager;", new Object[]{adapter}) : adapter.viewPager;
    }

    public static String setSelectedUrl(ZenvelixGalleryAdapter adapter, String url) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter;Ljava/lang/String;)Ljava/lang/String;", new Object[]{adapter, url}) : (adapter.selectedUrl = url);
    }

    public static int getShowMode(ZenvelixGalleryAdapter adapter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("b.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter;)I", new Object[]{adapter})).intValue() : adapter.showMode;
    }

    public static int setCurrentPosition(ZenvelixGalleryAdapter adapter, int position) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter;I)I", new Object[]{adapter, new Integer(position)})).intValue() : (adapter.currentPosition = position);
    }

    public static int getCurrentPosition(ZenvelixGalleryAdapter adapter) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("c.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter;)I", new Object[]{adapter})).intValue() : adapter.currentPosition;
    }

    /**
     * Always throws InstantReloadException naming the unknown method string and its hash code,
     * passed on unchecked through rethrow$.
     */
    public static Object ipc$super(ZenvelixGalleryAdapter adapter, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/ZenvelixGalleryAdapter"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable without declaring it, because the cast to the erased type T is never
     * checked.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
