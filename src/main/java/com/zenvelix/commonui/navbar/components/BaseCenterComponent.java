package com.zenvelix.commonui.navbar.components;

import com.zenvelix.commonui.navbar.base.INavBarComponent;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.navbar.components.BaseCenterComponent,
 * with the old bar's part from INavBarComponent. The scroll callback has its old name here.
 */
public abstract class BaseCenterComponent extends mivevan.android.navbar.components.BaseCenterComponent implements INavBarComponent {

    @Override
    protected void applyScrollOffset(float alpha) {
        onColorChange(alpha);
    }

    protected abstract void onColorChange(float offset);
}
