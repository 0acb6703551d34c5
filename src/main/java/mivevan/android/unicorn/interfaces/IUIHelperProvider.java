/*
 * Gives a UIHelper to callers that hold only this interface.
 */
package mivevan.android.unicorn.interfaces;

import mivevan.android.appcompat.UIHelper;

public interface IUIHelperProvider {

    /**
     * 获取UIHelper
     */
    UIHelper getUIHelper();

}
