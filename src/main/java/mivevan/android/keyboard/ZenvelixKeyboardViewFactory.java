/*
 * Creates the keyboard platform view by having the shared manager build or detach its single view,
 * then returns that same view for every viewId.
 */
package mivevan.android.keyboard;

import android.content.Context;
import android.content.MutableContextWrapper;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class ZenvelixKeyboardViewFactory extends PlatformViewFactory {
    public ZenvelixKeyboardViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Unwrapping gives attachView the base context, which it compares with the old parent's
        // context.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper)context).getBaseContext();
        }
        ZenvelixKeyboardManager.instance.attachView(context);
        return ZenvelixKeyboardManager.instance.getKeyboardView();
    }
}
