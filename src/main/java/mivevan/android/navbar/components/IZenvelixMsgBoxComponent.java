/*
 * Message box component that adds only a Context-based Builder to INavBarComponent.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixMsgBoxComponent extends INavBarComponent {

    interface Builder {
        IZenvelixMsgBoxComponent create(Context ctx);
    }
}
