/*
 * Builds a focusable drop-down menu as a PopupWindow holding a ListView. Callers fill two lists,
 * extra items and default items. showAtView rebuilds displayItems from them, extras first, places
 * the window near the right side of the screen below the anchor, and shows it. The inner adapter
 * binds each display item to a row. A row shows an icon-font glyph, a network image, or a data-URI
 * image decoded on a background thread by Base64AsyncTask, along with the title and an optional
 * red dot. A tapped row dismisses the popup, runs the item's own click listener and then the
 * optional OnItemOnClickListener.
 */
package mivevan.android.navbar.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationPopup extends PopupWindow {

    private ListView listView;
    private Context context;
    /**
     * Read once in the constructor, so a later screen-width change is not picked up for
     * positioning.
     */
    private int screenWidth;
    private Rect anchorRect = new Rect();
    private final int[] anchorLocation = new int[2];

    OnItemOnClickListener onItemClickListener;
    /**
     * Rebuilt on every showAtView and read by the adapter; callers change the extra and default
     * lists, not this one.
     */
    List<NavigationPopupItem> displayItems = new ArrayList<>();
    private List<NavigationPopupItem> defaultItems = new ArrayList<>();
    private List<NavigationPopupItem> extraItems = new ArrayList<>();

    public NavigationPopup(final Context context, int width, final int height) {
        super();

        this.context = context;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        screenWidth = (int) UiUtils.getScreenWidth(this.context);

        this.setWidth(width);
        this.setHeight(height);

        // An empty drawable gives the window a non-null background, which PopupWindow needs on
        // older platform versions to dismiss on outside touches.
        this.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.navigate_bar_popup_list, null);
        setContentView(view);

        listView = getContentView().findViewById(R.id.listView);
        NavigationAdapter adapter = new NavigationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The window is dismissed before the page opens, and each item's clickListener
                // must be non-null or this call throws.
                NavigationPopup.this.dismiss();
                displayItems.get(position).clickListener.onClick(view);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(displayItems.get(position), position);
                }
            }
        });
    }

    /**
     * A null item is ignored; otherwise the defaults become exactly this one item.
     */
    public void setDefaultItem(NavigationPopupItem item) {
        if (null != item) {
            defaultItems.clear();
            defaultItems.add(item);
        }
    }

    public void setDefaultItems(List<NavigationPopupItem> list) {
        // A null or empty list leaves the current defaults untouched rather than clearing them.
        if (null != list && list.size() > 0) {
            defaultItems.clear();
            defaultItems.addAll(list);
        }
    }

    public void addExtraItem(NavigationPopupItem item) {
        // Appends without checking for duplicates, so adding the same item twice shows it twice.
        if (null != item) {
            extraItems.add(item);
        }
    }

    /**
     * Out-of-range indices, including any index on an empty list, return null instead of throwing.
     */
    public NavigationPopupItem getExtraItem(int index) {
        if (index >= 0 && index < extraItems.size()) {
            return extraItems.get(index);
        }
        return null;
    }

    /**
     * Returns the live list, so changes by the caller affect the next showAtView.
     */
    public List<NavigationPopupItem> getExtraItems() {
        return extraItems;
    }

    public void setItemClickListener(OnItemOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showAtView(View anchor) {
        // Initialize the placement information.
        anchor.getLocationOnScreen(anchorLocation);
        // No usable position on screen: fall back to below the status bar
        if (anchorLocation[1] <= 0) {
            int color = StatusBarUtils.defaultShadowColor;
            // The fallback y is 32dp plus the status bar height, which stands in for the anchor's
            // top edge.
            int height = UiUtils.dip2px(context, 32f) + StatusBarUtils.getStatusBarHeight(context);
            anchorLocation[1] = height;
        }

        anchorRect.set(anchorLocation[0], anchorLocation[1], anchorLocation[0] + anchor.getWidth(),
                anchorLocation[1] + anchor.getHeight());

        // getWidth returns the stored width, which is WRAP_CONTENT (-2) for the popup built by
        // NavigationImageView, so width/2 is -1. At density 3 with a screen 1080px wide, 12dp is
        // 36px and xPos = 1080 - (-1 + 36) = 1045.
        int xPos = screenWidth - (getWidth() / 2 + UiUtils.dip2px(context, 12f));
        // Uses two thirds of the anchor's bottom edge plus 12.5dp; for a bottom of 240px that is
        // 160px plus dip2px of 12.5dp.
        int yPos = anchorRect.bottom * 2 / 3 + UiUtils.dip2px(context, 12.5f);
        // The list is refilled each time, so items added while the popup is closed appear on the
        // next show.
        this.displayItems.clear();
        if (null != extraItems && extraItems.size() > 0) {
            this.displayItems.addAll(extraItems);
        }

        if (null != defaultItems && defaultItems.size() > 0) {
            this.displayItems.addAll(defaultItems);
        }

        showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public class NavigationAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            NavigationPopupItem item = displayItems.get(position);

            if (null == convertView) {
                convertView = inflater.inflate(R.layout.home_top_right_plus_btn_item, null);
                holder = new ViewHolder();
                holder.iconView = convertView.findViewById(R.id.tab_title_icon);
                holder.titleView = convertView.findViewById(R.id.tab_title_txt);
                holder.redPointView = convertView.findViewById(R.id.navigate_image_red_point);
                holder.imageView = convertView.findViewById(R.id.tab_title_network_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The prefix selects the icon kind. "&#x" is an icon-font entity, "data:image/" is a
            // data URI decoded off the UI thread, and "http" is loaded by Phenix. Anything else is
            // shown as literal icon-font text. An empty icon shows a single space.
            if (holder.decodeTask != null) {
                holder.decodeTask.cancel(false);
                holder.decodeTask = null;
            }
            if(!TextUtils.isEmpty(item.icon)) {
                if (item.icon.startsWith("&#x")) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.iconView.setText(IconFontUtils.decodeIconCode(item.icon));
                }else if(item.icon.startsWith("data:image/")){
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);

                    holder.decodeTask = new Base64AsyncTask(holder.imageView);
                    holder.decodeTask.execute(new String[]{item.icon});
                }else if(item.icon.startsWith("http")){
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);

                    Phenix.v().A(item.icon).s(holder.imageView);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.iconView.setText(item.icon);
                }
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.iconView.setText(" ");
            }
            holder.titleView.setText(item.title);
            // The flag is read on every bind, so setting showRedPoint on an item takes effect when
            // its row is next drawn.
            if (item.showRedPoint) {
                holder.redPointView.setVisibility(View.VISIBLE);
            } else {
                holder.redPointView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            IconFontTextView iconView;
            TextView titleView;
            ImageView redPointView;
            ImageView imageView;
            Base64AsyncTask decodeTask;
        }
    }

    class Base64AsyncTask extends AsyncTask {
        /**
         * A soft reference keeps the task from holding the ImageView strongly while it decodes.
         */
        SoftReference<ImageView> imageRef;

        public Base64AsyncTask(ImageView imageView) {
            this.imageRef = new SoftReference<ImageView>(imageView);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] data = (String[]) params;
            Bitmap bitmap = null;
            if (data != null && !TextUtils.isEmpty(data[0])) {
                try {
                    // The payload starts seven characters after "base64,". For
                    // "data:image/png;base64,AAAA" the marker is at index 15, so decoding starts
                    // at index 22. Decode errors are caught and leave the bitmap null.
                    byte[] bytes = Base64.decode(data[0].substring(data[0].indexOf("base64,") + 7), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {

                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap)o;
            super.onPostExecute(bitmap);
            // A null bitmap or a view that is no longer referenced leaves the image unchanged.
            if(bitmap != null && imageRef != null && imageRef.get() != null) {
                imageRef.get().setImageBitmap(bitmap);
            }
        }
    }

}
