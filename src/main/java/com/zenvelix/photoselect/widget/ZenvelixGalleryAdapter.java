/*
 * A strip of the selected media, read straight from MediaUtils.selectMediaInfos, that marks the
 * item matching currentUrl and stays in step with a ViewPager. showMode decides which list the
 * pager's positions index: 0 means selectMediaInfos and any other value means allMediaInfos. Page
 * changes update currentUrl and rebind the strip, and taps in the strip move the pager.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.ArrayList;

public class ZenvelixGalleryAdapter extends RecyclerView.Adapter<ZenvelixGalleryAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private int selectedIndex;
    private ViewPager viewPager;
    /**
     * URL of the item shown in the pager; a cell whose URL equals it shows its bgicon marker, and
     * empty means no cell is marked.
     */
    private String currentUrl = "";
    private int showMode;
    private Drawable placeHolder;

    /**
     * Removes every page-change listener on the pager, including any added elsewhere, and drops
     * the inflater.
     */
    public void clearData() {
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        inflater = null;
    }

    public interface OnGalleryClick {
    }

    public ZenvelixGalleryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        placeHolder = context.getResources().getDrawable(R.drawable.pc_bg_default_selector_pic);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared selection list, so changes to it show only after a notify
        // call such as the one in refreshData.
        return MediaUtils.selectMediaInfos.size();
    }

    /**
     * Sets the marked URL for the page the pager opens on; firstPage indexes the list chosen by
     * showMode, so setShowMode has to be called first.
     */
    public void initFirstPage(int firstPage) {
        if (MediaUtils.selectMediaInfos != null
                && MediaUtils.selectMediaInfos.size() != 0
                && firstPage >= 0) {
            if (showMode == 0) {
                currentUrl = MediaUtils.selectMediaInfos.get(firstPage).getUrl();
            } else {
                currentUrl = MediaUtils.allMediaInfos.get(firstPage).getUrl();
            }
        }
    }

    /**
     * Replaces the shared list itself, so every other reader of MediaUtils.selectMediaInfos sees
     * the new list too.
     */
    public void refreshData(ArrayList<MediaInfo> list) {
        MediaUtils.selectMediaInfos = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View arg0) {
            super(arg0);
        }

        ZenvelixImageView mImg;
        ImageView mBgIcon;
        TextView mTxt;
    }

    public void setImageDrawable(ZenvelixImageView zenvelixImageView, String uri) {
        zenvelixImageView.setPlaceHoldForeground(placeHolder);
        zenvelixImageView.setImageUrl(uri);
    }

    public void setShowMode(int showMode) {
        Log.e("setShowMode", "setShowMode is " + showMode);
        this.showMode = showMode;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Maps the new page to its URL through the list matching showMode, then
                    // rebinds so the marker moves to that item.
                    if (showMode == 0) {
                        currentUrl = MediaUtils.selectMediaInfos.get(position).getUrl();
                    } else {
                        currentUrl = MediaUtils.allMediaInfos.get(position).getUrl();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MediaInfo data = MediaUtils.selectMediaInfos.get(position);
        if (data == null) {
            return;
        }
        // The marker shows only when currentUrl is non-empty and equals this item's URL.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(data.getUrl())) {
            holder.mBgIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mBgIcon.setVisibility(View.GONE);
        }
        holder.mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (viewPager != null) {
                    // In mode 0 the strip and the pager share indexes, so the position is used
                    // directly if the pager has that many pages, and currentUrl changes through
                    // onPageSelected. Otherwise the item's index in allMediaInfos is looked up
                    // with indexOf, and the marker is set here even when the item is not found.
                    if (showMode == 0) {
                        selectedIndex = position;
                        if (selectedIndex < viewPager.getAdapter().getCount()) {
                            viewPager.setCurrentItem(selectedIndex);
                        }
                    } else {
                        int showIndex = MediaUtils.allMediaInfos.indexOf(MediaUtils.selectMediaInfos.get(position));
                        if (showIndex != -1) {
                            viewPager.setCurrentItem(showIndex);
                        }
                        currentUrl = MediaUtils.selectMediaInfos.get(position).getUrl();
                    }

                    notifyDataSetChanged();
                }
            }
        });

        setImageDrawable(holder.mImg, data.getUrl());
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = inflater.inflate(R.layout.pc_photo_gallery_item, parent, false);

        ViewHolder vh = new ViewHolder(view);

        vh.mImg = view.findViewById(R.id.image);

        vh.mBgIcon = view.findViewById(R.id.bgicon);

        return vh;
    }

}
