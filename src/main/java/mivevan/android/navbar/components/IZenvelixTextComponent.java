/*
 * Contract for a text component whose text is set through a chained setText.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixTextComponent extends INavBarComponent {
    /**
     * 设置文本
     */
    IZenvelixTextComponent setText(String text);

    interface Builder{
        IZenvelixTextComponent create(Context ctx);

        /**
         * Convenience alias that only delegates to create with the same Context.
         */
        default IZenvelixTextComponent build(Context ctx) {
            return create(ctx);
        }
    }
}
