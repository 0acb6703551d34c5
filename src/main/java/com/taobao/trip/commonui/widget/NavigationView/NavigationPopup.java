/*
 * A PopupWindow that holds a ListView menu built from two lists: defaultActions, which only grows,
 * and actions, the extra items that addAction and addActionList replace wholesale. Each show call
 * rebuilds displayItems as the defaults followed by the extras, and the adapter renders only
 * displayItems, so list changes made while the popup is open appear at the next show. A row click
 * dismisses the popup, runs the item's own handler, and then tells the optional
 * OnItemOnClickListener the item and its position. Row icons come from icon-font glyphs, plain
 * text, remote images or base64 image data decoded off the main thread.
 */
package com.taobao.trip.commonui.widget.NavigationView;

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

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.utils.StatusBarUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class NavigationPopup extends PopupWindow {
    private Context context;
    private ListView listView;

    /**
     * Measured once at construction; show(View) uses it to place the popup from the right edge.
     */
    private int screenWidth;

    /**
     * Reused by every show(View) call instead of allocating a new rectangle and array each time.
     */
    private final Rect anchorRect = new Rect();
    private final int[] screenLocation = new int[2];

    OnItemOnClickListener itemClickListener;

    /**
     * Filled only by show(anchor, x, y) and cleared by cleanAction; getActionItems returns this
     * same list.
     */
    List<NavigationPopupItem> displayItems = new ArrayList<NavigationPopupItem>();
    private List<NavigationPopupItem> actions = new ArrayList<>();
    private List<NavigationPopupItem> defaultActions = new ArrayList<>();

    public NavigationPopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public NavigationPopup(Context context, int width, int height) {
        this.context = context;
        setFocusable(true);//可获取焦点
        setTouchable(true);
        // Outside touch combined with the non-null background set below lets taps outside dismiss
        // the popup, which older Android releases require.
        setOutsideTouchable(true);
        screenWidth = (int) UIUtils.getScreenWidth(context);
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(context).inflate(R.layout.commonui_navigation_popup, null));
        listView = (ListView) getContentView().findViewById(R.id.popup_navigation_list);
        // The adapter reads the outer displayItems directly, so it reflects whatever the last show
        // built.
        listView.setAdapter(new NavigationAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index displayItems with defaults first; with five defaults and one
                // extra, the extra arrives as position 5. The item's onClickListener is called
                // directly, so every item placed in the popup needs one.
                dismiss();
                displayItems.get(position).onClickListener.onClick(view);
                // 内部点击监听
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(displayItems.get(position), position);
                }
            }
        });
    }

    /**
     * Clears the extras and keeps only this item; a null item is ignored.
     */
    public void addAction(NavigationPopupItem item) {
        if (item != null) {
            actions.clear();
            actions.add(item);
        }
    }

    public void addActionList(List<NavigationPopupItem> list) {
        if (list != null && list.size() > 0) {
            actions.clear();
            actions.addAll(list);
        }
    }

    /**
     * Items with either of two specific titles get their icon replaced by a fixed remote image
     * address, so the adapter loads an image for them. This class has no method that removes
     * default items.
     */
    public void addDefaultAction(NavigationPopupItem item) {
        if (item != null) {
            if (TextUtils.equals(item.mTitle, "分享")) {
                item.iconFontText = "https://cdn.example/imgextra/i4/O1CN01gvx2f91NqvJ2BpCkE_!!6000000001622-2-tps-72-72.png";
            } else if (TextUtils.equals(item.mTitle, "举报")) {
                item.iconFontText = "https://cdn.example/imgextra/i2/O1CN01YXkmbe1FFoHpWuaXQ_!!6000000000458-2-tps-72-72.png";
            }
            defaultActions.add(item);
        }
    }

    // 动态添加，清空用
    public void cleanAction() {
        // Defaults are kept and reappear at the next show. The refresh leaves an open popup with
        // no rows.
        actions.clear();
        if (!displayItems.isEmpty()) {
            displayItems.clear();
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Indexes displayItems, which is empty before the first show; any index out of range returns
     * null.
     */
    public NavigationPopupItem getAction(int index) {
        if (index >= 0 && index < displayItems.size()) {
            return displayItems.get(index);
        }
        return null;
    }

    public List<NavigationPopupItem> getActionItems() {
        return displayItems;
    }

    /**
     * NavigationImageView uses index 0 to update the first default entry's red point.
     */
    public NavigationPopupItem getDefaultAction(int index) {
        if (index >= 0 && index < defaultActions.size()) {
            return defaultActions.get(index);
        }
        return null;
    }

    public List<NavigationPopupItem> getDefaultActionItems() {
        return defaultActions;
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * With a WRAP_CONTENT width, getWidth() returns -2. On a 1080px screen at density 2, x = 1080
     * - (-1 + 24) = 1057, and an anchor bottom of 150 gives y = 100 + 25 = 125.
     */
    public void show(View view) {
        view.getLocationOnScreen(screenLocation);
        if (screenLocation[1] <= 0) {
            // location not known yet: fall back to status bar height plus a fixed offset
            screenLocation[1] = StatusBarUtils.getStatusBarHeight(context) + UIUtils.dip2px(context, 32);
        }
        anchorRect.set(screenLocation[0], screenLocation[1], screenLocation[0] + view.getWidth(),
            screenLocation[1] + view.getHeight());
        int x = screenWidth - (getWidth() / 2 + UIUtils.dip2px(context, 12));
        int y = anchorRect.bottom * 2 / 3 + UIUtils.dip2px(context, 12.5f);
        show(view, x, y);
    }

    /**
     * Rebuilds the displayed rows on every call, so defaults always come first, then extras.
     */
    public void show(View anchor, int x, int y) {
        displayItems.clear();
        if (defaultActions != null && defaultActions.size() > 0) {
            displayItems.addAll(defaultActions);
        }
        if (actions != null && actions.size() > 0) {
            displayItems.addAll(actions);
        }
        // With NO_GRAVITY, x and y are offsets from the window's top-left corner.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Decodes a data-URI image in the background and holds the target view through a SoftReference
     * so the task does not keep it reachable.
     */
    class Base64AsyncTask extends AsyncTask<String, Void, Bitmap> {
        SoftReference<ImageView> mImageView;

        public Base64AsyncTask(ImageView imageView) {
            this.mImageView = new SoftReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if (params == null || TextUtils.isEmpty(params[0])) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                String src = params[0];
                // Takes everything after the first "base64," marker; if the marker is missing,
                // indexOf gives -1 and decoding starts at index 6 of the whole string.
                String vl = src.substring(src.indexOf("base64," ) + "base64," .length());
                // Invalid base64 throws and is caught below; decodeByteArray returns null for
                // bytes that are not an image.
                byte[] imgBytes = Base64.decode(vl, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            } catch (Exception e) {
                // undecodable data yields no bitmap
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The view may have been collected, or the decode may have failed; either way nothing
            // is set.
            if (bitmap != null && mImageView != null && mImageView.get() != null) {
                mImageView.get().setImageBitmap(bitmap);
            }
        }
    }

    public interface OnItemOnClickListener {
        public void onItemClick(NavigationPopupItem item, int pos);
    }

    /**
     * Renders displayItems through the outer list, with inflation done using the popup's context.
     */
    public class NavigationAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public NavigationAdapter() {
            inflater = LayoutInflater.from(NavigationPopup.this.context);
        }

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavigationPopupItem item = displayItems.get(position);
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row caches its child views in a ViewHolder tag, and a
            // reused row reads them back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.commonui_item_navigation_popup, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (IconFontTextView) convertView.findViewById(R.id.title_bar_menu_item_icon);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.menu_title_text);
                viewHolder.redPointImage = (ImageView) convertView.findViewById(R.id.red_dot);
                viewHolder.iftIcon = (com.zenvelix.commonui.widget.ZenvelixImageView)convertView.findViewById(R.id.navigation_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Cancelling stops an earlier decode for this recycled row from posting its bitmap,
            // since a cancelled AsyncTask calls onCancelled instead of onPostExecute.
            if (viewHolder.decodeTask != null) {
                viewHolder.decodeTask.cancel(false);
                viewHolder.decodeTask = null;
            }
            if (!TextUtils.isEmpty(item.iconFontText)) {
                // The prefix picks the renderer: "&#x" becomes a converted glyph, "data:image/" is
                // decoded, "http" loads a remote image, and anything else is shown as plain glyph
                // text.
                if (item.iconFontText.startsWith("&#x")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.iftIcon.setVisibility(View.GONE);
                    viewHolder.icon.setText(com.taobao.trip.commonui.util.UIUtils.convertUnicode(item.iconFontText));
                } else if (item.iconFontText.startsWith("data:image/")){
                    viewHolder.iftIcon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.decodeTask = new Base64AsyncTask(viewHolder.iftIcon);
                    viewHolder.decodeTask.execute(item.iconFontText);
                } else if (item.iconFontText.startsWith("http")) {
                    viewHolder.iftIcon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.iftIcon.setImageUrl(item.iconFontText);
                } else {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.iftIcon.setVisibility(View.GONE);
                    viewHolder.icon.setText(item.iconFontText);
                }
            } else {
                // A single space clears any glyph left over from a recycled row.
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.iftIcon.setVisibility(View.GONE);
                viewHolder.icon.setText(" ");
            }
            viewHolder.titleText.setText(item.mTitle);
            // Set on every bind because recycled rows keep the previous item's visibility.
            if (item.isShowRedPoint) {
                viewHolder.redPointImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redPointImage.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Also holds the row's pending decode task so a later bind can cancel it.
         */
        class ViewHolder {
            IconFontTextView icon;
            TextView titleText;
            ImageView redPointImage;
            com.zenvelix.commonui.widget.ZenvelixImageView iftIcon;
            Base64AsyncTask decodeTask;
        }
    }
}
