/*
 * Shows a bottom dialog, half the screen tall, whose rows describe one Element's view. show builds
 * a new list through ViewAttrs, hands it to the Adapter and then opens the dialog. The Adapter
 * maps each row's class to a binder through two parallel lists filled in its constructor. A row's
 * view type is therefore its class's registration index, and that same index picks the binder that
 * creates and later binds the holder. TitleViewHolder and TextViewHolder build their row views in
 * code.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.DimenUtil;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.Element;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.IAttrs;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item.Item;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item.TextItem;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item.TitleItem;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.AttrsDialogItemViewBinder;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.binder.TextItemBinder;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.attrdialog.binder.TitleItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the attributes of the picked view: class, id, size, position, padding,
 * text and colours.
 */
public class AttrsDialog extends Dialog {
    private final RecyclerView recyclerView;
    private final Adapter adapter = new Adapter();

    public AttrsDialog(@NonNull Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background drops the default dialog frame, so only the white
            // list shows, pinned to the bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The window spans the full width and half of DimenUtil.getScreenHeight(), so 2400
            // gives 1200. Longer lists scroll inside the RecyclerView.
            lp.height = DimenUtil.getScreenHeight() / 2;
            window.setAttributes(lp);
        }
    }

    public void show(Element element) {
        // Items are rebuilt on each call, so opening the dialog for another element replaces every
        // row before it shows.
        adapter.setItems(new ViewAttrs().getItems(element));
        show();
    }

    /**
     * The attributes every view has, plus text attributes for TextViews.
     */
    public static class ViewAttrs implements IAttrs {
        @Override
        public List<Item> getItems(Element element) {
            List<Item> items = new ArrayList<>();
            // The element and its view must be non-null. Rows follow a fixed order: the View
            // section first, then the TextView section when it applies.
            View view = element.getView();
            items.add(new TitleItem("View"));
            items.add(new TextItem("Class", view.getClass().getName()));
            items.add(new TextItem("Id", idName(view)));
            items.add(new TextItem("Size", DimenUtil.formatDpWithUnit(view.getWidth(), true) + " × " + DimenUtil.formatDpWithUnit(view.getHeight(), true)));
            // Position is read from the element's bounds rather than from the view itself.
            items.add(new TextItem("Position", DimenUtil.formatDpWithUnit(element.getBounds().left, true) + ", " + DimenUtil.formatDpWithUnit(element.getBounds().top, true)));
            // Padding and margin list four values in left, top, right, bottom order, separated by
            // spaces.
            items.add(new TextItem("Padding", DimenUtil.formatDp(view.getPaddingLeft()) + " " + DimenUtil.formatDp(view.getPaddingTop()) + " "
                    + DimenUtil.formatDp(view.getPaddingRight()) + " " + DimenUtil.formatDp(view.getPaddingBottom())));
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only MarginLayoutParams carry margins. Other layout params, or none at all before
            // the view is attached, leave the Margin row out.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                items.add(new TextItem("Margin", DimenUtil.formatDp(mlp.leftMargin) + " " + DimenUtil.formatDp(mlp.topMargin) + " "
                        + DimenUtil.formatDp(mlp.rightMargin) + " " + DimenUtil.formatDp(mlp.bottomMargin)));
            }
            items.add(new TextItem("Alpha", String.valueOf(view.getAlpha())));
            Drawable background = view.getBackground();
            // A plain colour background prints as ARGB hex and any other drawable by its simple
            // class name. No background adds no row.
            if (background instanceof ColorDrawable) {
                items.add(new TextItem("Background", colorText(((ColorDrawable) background).getColor())));
            } else if (background != null) {
                items.add(new TextItem("Background", background.getClass().getSimpleName()));
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                items.add(new TitleItem("TextView"));
                items.add(new TextItem("Text", String.valueOf(textView.getText())));
                // getTextSize is in pixels, so it is turned into sp before the unit is added.
                items.add(new TextItem("TextSize", DimenUtil.pxToSpString(textView.getTextSize()) + "sp"));
                items.add(new TextItem("TextColor", colorText(textView.getCurrentTextColor())));
                // getLineCount is 0 until the TextView has been laid out.
                items.add(new TextItem("Lines", String.valueOf(textView.getLineCount())));
            }
            return items;
        }

        private static String idName(View view) {
            // An unset id shows as an empty string rather than a number.
            if (view.getId() == View.NO_ID) {
                return "";
            }
            try {
                // Ids with no resource entry, such as generated ones, make this throw, and the raw
                // number is shown instead.
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Throwable e) {
                return String.valueOf(view.getId());
            }
        }

        private static String colorText(int color) {
            // Prints all eight hex digits, alpha first. Negative ints print in their unsigned
            // form, so Color.WHITE (-1) gives #FFFFFFFF and 0x801890FF gives #801890FF.
            return String.format("#%08X", color);
        }
    }

    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Item> items = new ArrayList<>();
        private final List<Class<?>> types = new ArrayList<>();
        /**
         * types and binders are parallel lists: the binder for a class sits at the same index as
         * the class.
         */
        private final List<AttrsDialogItemViewBinder> binders = new ArrayList<>();

        public Adapter() {
            // Registration order fixes the view types: TitleItem is 0 and TextItem is 1.
            register(TitleItem.class, new TitleItemBinder());
            register(TextItem.class, new TextItemBinder());
        }

        private void register(Class<?> type, AttrsDialogItemViewBinder binder) {
            types.add(type);
            binders.add(binder);
        }

        public void setItems(List<Item> list) {
            // Clearing first makes null act as an empty list, and the full refresh redraws every
            // row.
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The class must match a registered one exactly. A subclass or any other Item gives
            // -1, which no binder has.
            return types.indexOf(items.get(position).getClass());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is an index from getItemViewType, so it selects the binder for that row's
            // class.
            return binders.get(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The binder is chosen by the same index that created the holder, so the holder passed
            // in is one this binder made.
            binders.get(getItemViewType(position)).bindViewHolder(holder, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class TitleViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;

            public TitleViewHolder(@NonNull TextView itemView) {
                super(itemView);
                // The TextView is the whole row, so it serves as both itemView and the name view.
                nameView = itemView;
            }

            public static TitleViewHolder createViewHolder(ViewGroup parent) {
                TextView textView = new TextView(parent.getContext());
                int padding = DimenUtil.dpToPx(12);
                // 12 dp on three sides but 4 dp below keeps a heading close to the rows under it.
                textView.setPadding(padding, padding, padding, DimenUtil.dpToPx(4));
                textView.setTextColor(Color.parseColor("#1890ff"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TitleViewHolder(textView);
            }

            public void bindItemData(TitleItem item) {
                nameView.setText(item.getName());
            }
        }

        public static class TextViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final TextView detailView;

            public TextViewHolder(@NonNull LinearLayout itemView, TextView nameView, TextView detailView) {
                super(itemView);
                this.nameView = nameView;
                this.detailView = detailView;
            }

            public static TextViewHolder createViewHolder(ViewGroup parent) {
                Context context = parent.getContext();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                int padding = DimenUtil.dpToPx(12);
                row.setPadding(padding, DimenUtil.dpToPx(4), padding, DimenUtil.dpToPx(4));
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView name = new TextView(context);
                name.setTextColor(Color.parseColor("#666666"));
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // The name column is a fixed 96 dp so values line up. The detail takes the
                // remaining width through a zero width and weight 1.
                row.addView(name, new LinearLayout.LayoutParams(DimenUtil.dpToPx(96), ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView detail = new TextView(context);
                detail.setTextColor(Color.parseColor("#333333"));
                detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Selectable text lets values such as ids and colours be copied.
                detail.setTextIsSelectable(true);
                row.addView(detail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                return new TextViewHolder(row, name, detail);
            }

            public void bindItemData(TextItem item) {
                nameView.setText(item.getName());
                // Both texts are replaced, since the holder may be reused for another TextItem.
                detailView.setText(item.getDetail());
            }
        }
    }
}
