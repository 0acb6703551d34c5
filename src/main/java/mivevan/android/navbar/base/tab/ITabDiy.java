/*
 * Custom tab contract: supply a view for each position, then bind that position's data to it.
 */
package mivevan.android.navbar.base.tab;

import android.view.View;

public interface ITabDiy extends ITabBase {
    View getCustomView(int position);

    void bindData(View view, int position);
}
