/*
 * Connects TitleItem entries to AttrsDialog.Adapter.TitleViewHolder rows the same way the text
 * binder does: createViewHolder delegates to a typed factory, and bindViewHolder passes each item
 * to its holder.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item.TitleItem;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.AttrsDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.AttrsDialogItemViewBinder;

public class TitleItemBinder extends AttrsDialogItemViewBinder<TitleItem, AttrsDialog.Adapter.TitleViewHolder> {
    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, RecyclerView.Adapter adapter) {
        return createTitleViewHolder(inflater, parent, adapter);
    }

    @Override
    public void bindViewHolder(@NonNull AttrsDialog.Adapter.TitleViewHolder viewHolder, @NonNull TitleItem item) {
        // All display work for a title happens in the holder's bindItemData; the binder adds
        // nothing of its own.
        viewHolder.bindItemData(item);
    }

    @NonNull
    public AttrsDialog.Adapter.TitleViewHolder createTitleViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, RecyclerView.Adapter adapter) {
        // Builds the holder from the parent alone and ignores the inflater and adapter it
        // receives.
        return AttrsDialog.Adapter.TitleViewHolder.createViewHolder(parent);
    }
}
