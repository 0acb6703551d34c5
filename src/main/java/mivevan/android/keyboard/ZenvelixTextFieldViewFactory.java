/*
 * Builds a text field platform view from the creation arguments Dart sends, read as a map.
 * keyboardType selects the key type by index, while title and value are converted with toString.
 * Each argument falls back to a default when absent, and then Builder makes the view.
 */
package mivevan.android.keyboard;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.Log;

import com.taobao.trip.commonui.util.KeyboardUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class ZenvelixTextFieldViewFactory extends PlatformViewFactory {
    private BinaryMessenger messenger;

    public ZenvelixTextFieldViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper)context).getBaseContext();
        }
        Log.d("flutter", "[zenvelix_keyboard] create keyboard view in TextField args: " + args);
        Map<String, Object> params = (Map<String, Object>)args;
        Object keyboardType_ = params.get("keyboardType");
        // A missing keyboardType gives IDENTY, while one that is present but unparsable or out of
        // range gives values()[0]; the two match only if IDENTY is the first constant.
        KeyboardUtil.KeyType keyType = KeyboardUtil.KeyType.IDENTY;
        if (keyboardType_ == null) {
            keyType = KeyboardUtil.KeyType.IDENTY;
        } else {
            int type = 0;
            final int keyboardArrayLength = KeyboardUtil.KeyType.values().length;
            // Strings are parsed and Integers used as they are; any other type keeps 0.
            if (keyboardType_ instanceof String) {
                try {
                    type = Integer.parseInt((String) keyboardType_);
                } catch (Throwable e) {
                }
            } else if (keyboardType_ instanceof Integer) {
                type = (Integer) keyboardType_;
            }
            if (type < 0 || type >= keyboardArrayLength) {
                type = 0;
            }
            keyType = KeyboardUtil.KeyType.values()[type];
        }
        
        ZenvelixTextFieldView.Builder builder = new ZenvelixTextFieldView.Builder(context, viewId, messenger);
        builder.setKeyType(keyType);

        // Any non-null value becomes its toString, so an Integer 42 is shown as "42".
        Object title_ = params.get("title");
        String title = "证件号码";
        if (title_ != null) {
            title = title_.toString();
        }
        builder.setTitle(title);
        Object value_ = params.get("value");
        // An absent value becomes empty, which makes build hide the clear icon instead of posting
        // text.
        String value = "";
        if (value_ != null) {
            value = value_.toString();
        }
        builder.setValue(value);
        return builder.build();
    }
}
