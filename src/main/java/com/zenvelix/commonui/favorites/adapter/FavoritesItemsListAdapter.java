/*
 * Shows the user's favorites folders as a list of names, and tapping one adds the current item to
 * that folder. setData copies the caller's list into the adapter, and onBindViewHolder binds each
 * name and its click handler. A tap sends a click event, then hands the folder id to
 * ZenvelixAddItemToFavoritesNetUtil, then calls the caller's listener. The item being added is not
 * passed in: it is read from static fields of ZenvelixFavoritesWidget, so those must be set before
 * any folder is tapped.
 */
package com.zenvelix.commonui.favorites.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;
import com.zenvelix.commonui.favorites.net.ZenvelixAddItemToFavoritesNetUtil;
import com.zenvelix.commonui.favorites.ui.ZenvelixFavoritesWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritesItemsListAdapter extends RecyclerView.Adapter<FavoritesItemsListAdapter.FavoritesItemsViewHolder> {

    /**
     * The adapter owns this list, and setData refills it in place rather than keeping the caller's
     * list.
     */
    private List<ZenvelixFavoritesNetModel.ResultBean> items = new ArrayList<>();
    private Context context;

    public FavoritesItemsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<ZenvelixFavoritesNetModel.ResultBean> data) {
        // A null or empty list is ignored, so the rows already shown stay. For example, three
        // folders on screen remain after setData(new ArrayList<>()).
        if (data != null && data.size() > 0) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    //添加调用方的点击事件
    private OnListItemClickListener itemClickListener;

    public void setItemClickListener(OnListItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(FavoritesItemsViewHolder holder, final int position) {
        // The final position is captured by the click handler below and becomes the tracking
        // suffix, so the third row reports ".favorites_item.2".
        final ZenvelixFavoritesNetModel.ResultBean netModelEntity = items.get(position);
        // Entries that are null or have no folder name have their text and click handler cleared
        // on this binding.
        if (netModelEntity == null || TextUtils.isEmpty(netModelEntity.getFolderName())) {
            holder.favoritesName.setText("");
            holder.itemContainer.setOnClickListener(null);
            return;
        }
        holder.favoritesName.setText(netModelEntity.getFolderName());
        holder.itemContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The folder's id is added to the widget's shared tracking parameters before the
                // click is reported.
                Map<String, String> utMap = ZenvelixFavoritesWidget.getUTParams();
                utMap.put("favoritesId", netModelEntity.getId());
                UniApi.f().uploadClickProps(v
                        , "click_favorites_item"
                        , utMap
                        , "181." + ZenvelixFavoritesWidget.mSpmB + ".favorites_item." + position
                );
                try {
                    // Long.parseLong throws NumberFormatException for a null or non-numeric id.
                    // The catch then logs it and no add request is sent.
                    new ZenvelixAddItemToFavoritesNetUtil(context).addItemToFavoritesByNet(
                            ZenvelixFavoritesWidget.mFavType, ZenvelixFavoritesWidget.mBizTYpe, ZenvelixFavoritesWidget.mBizKey
                            , ZenvelixFavoritesWidget.mPreViewImgUrl, Long.parseLong(netModelEntity.getId()));
                } catch (NumberFormatException exception) {
                    UniApi.c().e("FavoritesItemsListAdapter", exception.toString());
                }
                //触发点击事件
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
    }

    @Override
    public FavoritesItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because the
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.favorites_items_card_layout, parent, false);
        return new FavoritesItemsViewHolder(view);
    }

    /**
     * Looks each row's views up once when the row is created, so onBindViewHolder only sets text
     * and the click handler.
     */
    public class FavoritesItemsViewHolder extends RecyclerView.ViewHolder {
        TextView favoritesName;
        RelativeLayout itemContainer;

        public FavoritesItemsViewHolder(View itemView) {
            super(itemView);
            favoritesName = itemView.findViewById(R.id.tv_favorites_items_name);
            itemContainer = itemView.findViewById(R.id.rl_favorites_item_container);
        }

    }

    /**
     * Takes no arguments, so the caller learns that a folder was tapped but not which one.
     */
    public interface OnListItemClickListener {
        void onItemClick();
    }
}
