package com.zenvelix.commonui.navbar.base;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.navbar.components.BaseNavBarComponent,
 * with the old bar's part from INavBarComponent.
 */
public abstract class BaseNavBarComponent extends mivevan.android.navbar.components.BaseNavBarComponent implements INavBarComponent {
}
