/*
 * Shows a keyword-filtered list of ItemBean rows in a RecyclerView and reports taps back with each
 * row's bizData. setItems and setFilterKeyword both rebuild filteredItems through filterItems,
 * which then refreshes the view. getItemCount and binding read only that filtered list. Each
 * holder keeps the listener that was set when it was inflated, so setItemClickListener must come
 * before rows are created for them to use it.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.phenix.intf.Phenix;

import mivevan.android.FAtomKitAndroid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtomListAdapter extends RecyclerView.Adapter{
	public Context context;
	/**
	 * Source list as given by setItems; it is only read while building filteredItems.
	 */
	public List<ItemBean> allItems;
	public List<ItemBean> filteredItems;
	public String filterKeyword;
	/**
	 * Captured by each ViewHolder at inflation, so changing it later does not reach holders that
	 * already exist.
	 */
	public ItemClickListener clickListener;

	public AtomListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<ItemBean> items){
		this.allItems = items;
		filterItems();
	}

	public void setItemClickListener(ItemClickListener clickListener){
		this.clickListener = clickListener;
	}

	/**
	 * Builds a new list on each call. With a null or empty keyword every item is copied in order;
	 * otherwise only items whose title contains the keyword ignoring case are kept (keyword "Net"
	 * keeps title "network"). A null or empty allItems yields an empty list.
	 */
	public void filterItems(){
		filteredItems = new ArrayList<>();
		if(allItems != null && allItems.size() > 0){
			for(ItemBean item : allItems){
				if(!TextUtils.isEmpty(filterKeyword)){
					try{
						if(item.title.toLowerCase().contains(filterKeyword.toLowerCase())){
							filteredItems.add(item);
						}
					}catch (Throwable e){
						// items without a title are skipped while filtering
					}
				}else{
					// With no keyword, null items are also kept, and bind then hides their row.
					filteredItems.add(item);
				}
			}
		}
		// Runs even when the result is empty, so rows left from the previous list are cleared.
		notifyDataSetChanged();
	}

	public void setFilterKeyword(String keyword){
		filterKeyword = keyword;
		filterItems();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@NonNull
	public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.atom_layout_list_item, parent, false);
		return new ViewHolder(view, clickListener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because every holder comes from inflateViewHolder.
		bindViewHolder((ViewHolder)holder, position);
	}

	public void bindViewHolder(@NonNull ViewHolder holder, int position){
		// position indexes the filtered list, not allItems.
		holder.bind(filteredItems.get(position), position);
	}

	@Override
	public int getItemCount() {
		// Reports zero until setItems or setFilterKeyword has built the list.
		return filteredItems != null ? filteredItems.size() : 0;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ItemBean item;
		public View rootView;
		public ImageView iconLeftView;
		public ImageView iconRightView;
		public TextView titleView;
		public TextView textView;

		public ViewHolder(@NonNull View itemView, ItemClickListener listener) {
			super(itemView);
			this.rootView = itemView;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the item field at click time, so a recycled holder reports whichever
					// item it was last bound to.
					if(listener != null && item != null){
						listener.onItemClick(item.bizData);
					}
				}
			});

			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(listener != null && item != null){
						listener.onItemLongClick(item.bizData);
						// Returns true only when the listener handled the long press; false lets
						// the view's default handling continue.
						return true;
					}
					return false;
				}
			});

			iconLeftView = itemView.findViewById(R.id.cK);
			iconRightView = itemView.findViewById(R.id.cL);
			titleView = itemView.findViewById(R.id.cM);
			textView = itemView.findViewById(R.id.cJ);
		}

		public void bind(ItemBean item, int position){
			this.item = item;
			if(item != null){
				// Both branches set visibility because holders are recycled; without the GONE
				// branch, a row would keep the previous item's icon.
				if(!TextUtils.isEmpty(item.iconLeft)){
					Phenix.instance().load(item.iconLeft).into(iconLeftView);
					iconLeftView.setVisibility(View.VISIBLE);
				}else{
					iconLeftView.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(item.iconRight)){
					Phenix.instance().load(item.iconRight).into(iconRightView);
					iconRightView.setVisibility(View.VISIBLE);
				}else{
					iconRightView.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(item.title)){
					titleView.setText(item.title);
					titleView.setVisibility(View.VISIBLE);
				}else{
					titleView.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(item.text)){
					textView.setText(item.text);
					textView.setVisibility(View.VISIBLE);
				}else{
					textView.setVisibility(View.GONE);
				}
				// Shows the row again, since this holder may have been hidden earlier for a null
				// item.
				rootView.setVisibility(View.VISIBLE);
			}else{
				rootView.setVisibility(View.GONE);
			}
		}
	}

	public interface ItemClickListener{
		void onItemClick(Object bizData);
		void onItemLongClick(Object bizData);
	}

	/**
	 * Serializing an ItemBean also requires its bizData to be serializable.
	 */
	public static class ItemBean implements Serializable{
		public String iconLeft;
		public String iconRight;
		public String title;
		public String text;
		public Object bizData;
	}
}
