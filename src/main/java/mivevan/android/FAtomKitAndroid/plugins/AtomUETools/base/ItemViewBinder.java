/*
 * Separates creating a RecyclerView view holder, with the adapter passed in, from binding a data
 * item of type T to it.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
    @NonNull
    VH createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, RecyclerView.Adapter adapter);

    void bindViewHolder(@NonNull VH vh, @NonNull T t);
}
