/*
 * Search component that adds only a Context-based Builder to INavBarComponent.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixSearchComponent extends INavBarComponent {

    interface Builder {
        IZenvelixSearchComponent create(Context ctx);
    }
}
