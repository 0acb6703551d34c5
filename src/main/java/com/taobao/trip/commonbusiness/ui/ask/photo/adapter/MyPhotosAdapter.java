/*
 * Shows media grouped under date headings in one flat RecyclerView list, each group taking one
 * header row followed by its square image rows. updateModels buckets items by DateGrouper's label
 * for their produce time and stores the groups in a fixed label order. Every lookup then walks the
 * groups to map a flat position to a header or an item. Item image views carry their position as a
 * tag, and onClick turns it back into an item and passes its URL, the position and the source
 * label "my" to the listener.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.DateGrouper;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private OnGridItemClickListener mOnGridClickListener;
    protected List<PhotoGroup> mPhotoList;

    private int mSpanCount = 4;
    private int mItemWidth;

    public MyPhotosAdapter(Context context) {
        // Same square cell size as the all-photos grid: screen width minus three gaps and two
        // borders, divided by four.
        mItemWidth = ((int) UIUtils.getScreenWidth(context) - (mSpanCount - 1) * context.getResources().getDimensionPixelSize(R.dimen.ask_album_item_div_lr) - context.getResources().getDimensionPixelSize(R.dimen.ask_album_boundary_width) * 2) / 4;
    }

    @Override
    public int getItemCount() {
        if (this.mPhotoList == null) {
            return 0;
        }
        int itemCount = 0;
        // With groups of 3 and 2 items this returns (3 + 1) + (2 + 1) = 7.
        for (PhotoGroup group : mPhotoList) {
            // +1 用于包含 Header
            itemCount += group.mediaInfos.size() + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isHeader = false;
        if (mPhotoList != null) {
            int currentIndex = 0;
            // Header positions are the running totals of earlier groups' sizes plus one each; for
            // groups of 3 and 2 the headers sit at 0 and 4.
            for (PhotoGroup group : mPhotoList) {
                if (position == currentIndex) {
                    isHeader = true;
                    break;
                }
                currentIndex += group.mediaInfos.size() + 1;
            }
        }
        return isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            String title = "";
            if (mPhotoList != null) {
                // Finds the title with the same walk as getItemViewType; if no group starts here
                // the header shows an empty string.
                int currentIndex = 0;
                for (PhotoGroup group : mPhotoList) {
                    if (position == currentIndex) {
                        title = group.dateTitle;
                        break;
                    }
                    currentIndex += group.mediaInfos.size() + 1;
                }
            }
            headerHolder.bind(title);
            // The margin is set on every bind because a recycled header holder may move between
            // the first row and later rows.
            if (position == 0) {
                headerHolder.setMarginTop(UIUtils.dip2px(5.0f));
            } else {
                headerHolder.setMarginTop(UIUtils.dip2px(15.0f));
            }
        } else {
            PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            MediaInfo media = getMediaInfo(position);
            // A null result means the position falls on no item row, and the cell is left as it
            // was.
            if(media != null) {
                itemHolder.bindView(media);
                itemHolder.cellView.getImageView().setTag(position);
                itemHolder.cellView.getImageView().setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (this.mOnGridClickListener != null) {
            if (view.getTag() == null) {
                return;
            }
            int position = (int) view.getTag();
            MediaInfo info = getMediaInfo(position);
            if (info == null) {
                return;
            }
            this.mOnGridClickListener.onItemClicked(info.getUrl(), position, "my");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_date_header, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            ImageCellView cellView = new ImageCellView();
            cellView.init(parent, mItemWidth, mItemWidth);
            return new PhotoViewHolder(cellView);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnGridItemClickListener(OnGridItemClickListener l) {
        this.mOnGridClickListener = l;
    }

    /**
     * 更新照片实体
     */
    public void updateModels(List<MediaInfo> myPhotoList) {
        if (myPhotoList == null) {
            return;
        }

        System.currentTimeMillis();
        // Items whose produce time does not parse as a long are skipped by the empty catch and
        // never shown.
        Map<String, List<MediaInfo>> tempGroupMap = new LinkedHashMap<>();
        for (MediaInfo media : myPhotoList) {
            try {
                long timestamp = Long.parseLong(media.getProduce_time());
                String title = DateGrouper.getDateGroupName(timestamp);
                if (!tempGroupMap.containsKey(title)) {
                    tempGroupMap.put(title, new ArrayList<MediaInfo>());
                }
                tempGroupMap.get(title).add(media);
            } catch (Exception ignored) {
            }
        }

        List<PhotoGroup> groupedList = new ArrayList<>();
        // 固定顺序：今天，昨天，一月内，一年内，一年前
        String[] titles = {"今天", "昨天", "一月内", "一年内", "一年前"};
        for (String title : titles) {
            if (tempGroupMap.containsKey(title)) {
                groupedList.add(new PhotoGroup(title, tempGroupMap.get(title)));
            }
        }

        this.mPhotoList = groupedList;
        notifyDataSetChanged();
    }

    private MediaInfo getMediaInfo(int position) {
        if (mPhotoList == null) return null;
        int currentIndex = 0;
        for (PhotoGroup group : mPhotoList) {
            // 当前 header 位置
            currentIndex++;
            // 遍历 items
            for (MediaInfo media : group.mediaInfos) {
                // For groups of 3 and 2 items, position 5 returns the second group's first item,
                // while header positions 0 and 4 never match and give null.
                if (currentIndex == position) {
                    return media;
                }
                currentIndex++;
            }
        }
        return null;
    }

    /**
     * 分组后的数据模型，用于封装一个 Header 和其下属的照片列表
     */
    private static class PhotoGroup {
        String dateTitle;                 // 日期标题，如"今天"
        List<MediaInfo> mediaInfos;       // 该日期下的照片列表
        PhotoGroup(String dateTitle, List<MediaInfo> mediaInfos) {
            this.dateTitle = dateTitle;
            this.mediaInfos = mediaInfos;
        }
    }

    /**
     * Header 的 ViewHolder
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvHeader;
        HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_header);
        }

        void bind(String title) {
            tvHeader.setText(title);
        }

        void setMarginTop(int marginTop) {
            // The cast relies on RecyclerView handing out layout params that extend
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.topMargin = marginTop;
            itemView.setLayoutParams(layoutParams);
        }
    }

}
