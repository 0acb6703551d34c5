package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds and fills the view holder of one item type in the attribute dialog's list.
 */
public abstract class AttrsDialogItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, RecyclerView.Adapter adapter);

    public abstract void bindViewHolder(@NonNull VH viewHolder, @NonNull T item);
}
