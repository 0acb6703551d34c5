// Tangram layout framework stand-in: the RecyclerView adapter over the engine's cells. A cell's view is made
// from the view class registered for its type, or by the render service of its template component.
package com.tmall.wireless.tangram3.dataparser.concrete;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.List;

public class PojoGroupBasicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final TangramEngine engine;
    private final List<BaseCell> cells = new ArrayList<>();
    private final List<String> viewTypes = new ArrayList<>();

    public PojoGroupBasicAdapter(TangramEngine engine) {
        this.engine = engine;
    }

    /**
     * The cells shown, in order.
     */
    public List<BaseCell> c() {
        return cells;
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = String.valueOf(cells.get(position).type);
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = engine.createCellView(parent, viewTypes.get(viewType));
        if (view == null) {
            view = new Space(parent.getContext());
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        engine.bindCellView(cells.get(position), holder.itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < cells.size()) {
            engine.unbindCellView(cells.get(position), holder.itemView);
        }
    }
}
