/*
 * Behaves like the base component, except the assembled layout gets the timer_component id.
 */
package com.taobao.alimama.component.item;

import com.taobao.alimama.sdk.cpm.R;

public class ComponentTimer extends CommonComponent {
    @Override
    public int getViewId() {
        return R.id.timer_component;
    }
}
