/*
 * Implemented by a page that hands out its FinishDispatcher to callers.
 */
package mivevan.android.page.interfaces;

import mivevan.android.page.lifecycle.FinishDispatcher;

public interface IGetFinishDispatcher {

    FinishDispatcher getFinishDispatcher();
}
