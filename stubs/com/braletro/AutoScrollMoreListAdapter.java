// Replacement for the list adapter type FBListView needs: a ListAdapter whose rows are grouped in sections, some rows being section headers.
package com.braletro;

import android.widget.ListAdapter;

public interface AutoScrollMoreListAdapter extends ListAdapter {
    boolean isSection(int position);

    int getSection(int position);
}
