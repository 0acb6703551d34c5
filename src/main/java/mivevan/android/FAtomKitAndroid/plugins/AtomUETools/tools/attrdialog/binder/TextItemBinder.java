/*
 * Connects TextItem entries to AttrsDialog.Adapter.TextViewHolder rows: the generic
 * createViewHolder hands off to a typed factory, and bindViewHolder later fills that holder with
 * one item's data.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item.TextItem;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.AttrsDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.AttrsDialogItemViewBinder;

public class TextItemBinder extends AttrsDialogItemViewBinder<TextItem, AttrsDialog.Adapter.TextViewHolder> {

    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, RecyclerView.Adapter adapter) {
        // Returns the concrete TextViewHolder under the wider RecyclerView.ViewHolder type that
        // the base binder declares.
        return createTextViewHolder(inflater, parent, adapter);
    }

    @Override
    public void bindViewHolder(@NonNull AttrsDialog.Adapter.TextViewHolder viewHolder, @NonNull TextItem item) {
        viewHolder.bindItemData(item);
    }

    @NonNull
    public AttrsDialog.Adapter.TextViewHolder createTextViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, RecyclerView.Adapter adapter) {
        // The inflater and adapter arguments go unused; only the parent is passed to the holder's
        // own factory.
        return AttrsDialog.Adapter.TextViewHolder.createViewHolder(parent);
    }
}
