/*
 * Flattens sections into one list for an AdapterView: each section takes one header row plus
 * getCount(section) item rows, and every flat position is mapped back to {section, position in
 * section} by walking the sections from the start. Item view types from subclasses are shifted up
 * by one so type 0 stays the header type. The section and count methods are called again on each
 * lookup, so they must stay consistent while the list is shown.
 */
package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list made of sections: each section is shown as its header row followed by its item rows.
 * Subclasses describe the sections; rows are laid out flat in section order.
 */
public abstract class BaseSectionAdapter extends BaseAdapter {
    /**
     * View type of header rows; item rows report 1 + the subclass type so they never take this
     * value.
     */
    private static final int TYPE_SECTION = 0;
    private final Context context;

    public BaseSectionAdapter(Context context) {
        this.context = context;
    }

    public Context getActivity() {
        return context;
    }

    public abstract int getSectionCount();

    public abstract int getCount(int section);

    public abstract View getSectionView(View convertView, int section);

    protected abstract Object getItem(int section, int position);

    protected abstract View getItemView(View convertView, int section, int position);

    /**
     * The view of an item row of the given type; null falls back to getItemView.
     */
    protected View getComposeItemView(View convertView, int section, int type, int position) {
        return null;
    }

    protected int getItemViewType(int section, int position) {
        return 0;
    }

    public int getViewTypeCount(int section) {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Two sections of 3 and 0 items give 4 + 1 = 5 rows; an empty section still shows its
        // header.
        for (int i = 0; i < getSectionCount(); i++) {
            count += 1 + getCount(i);
        }
        return count;
    }

    /**
     * {section, position in section}; the header row has position -1.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = 1 + getCount(section);
            // With sections of 2 and 3 items, position 4 passes section 0 (rows 0 to 2, start
            // becomes 3) and gives {1, 0}, while position 3 gives {1, -1}, the header; past the
            // end {-1, -1} comes back.
            if (position < start + size) {
                return new int[]{section, position - start - 1};
            }
            start += size;
        }
        return new int[]{-1, -1};
    }

    public int getPositionForSection(int section) {
        int position = 0;
        // Sums the rows of the earlier sections; a section past the last gives the total row
        // count.
        for (int i = 0; i < section && i < getSectionCount(); i++) {
            position += 1 + getCount(i);
        }
        return position;
    }

    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public Object getItem(int position) {
        int[] location = locate(position);
        if (location[0] < 0 || location[1] < 0) {
            return null;
        }
        return getItem(location[0], location[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 so one item type is counted even with no sections; the extra 1 returned is
        // the header type, and a section's item types must stay below its
        // getViewTypeCount(section).
        int types = 1;
        for (int i = 0; i < getSectionCount(); i++) {
            types = Math.max(types, getViewTypeCount(i));
        }
        return 1 + types;
    }

    @Override
    public int getItemViewType(int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            return TYPE_SECTION;
        }
        return 1 + getItemViewType(location[0], location[1]);
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        if (location[1] < 0) {
            return getSectionView(convertView, location[0]);
        }
        // The composed view gets the subclass type, without the shift that getItemViewType(int)
        // adds.
        int type = getItemViewType(location[0], location[1]);
        View view = getComposeItemView(convertView, location[0], type, location[1]);
        if (view == null) {
            view = getItemView(convertView, location[0], location[1]);
        }
        return view;
    }
}
