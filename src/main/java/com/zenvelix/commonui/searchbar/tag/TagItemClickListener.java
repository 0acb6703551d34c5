/*
 * Callback for a tap on one search tag: its view, position and data.
 */
package com.zenvelix.commonui.searchbar.tag;

import android.view.View;

public interface TagItemClickListener {
    void onTagClick(View view, int position, SearchTagData data);
}
