package mivevan.android.h5inspector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

/**
 * Shows a JSON text indented, one field per line; text that does not parse is shown as it is.
 */
public class JsonViewer extends TextView {

    public JsonViewer(Context context) {
        super(context);
    }

    public JsonViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJson(String json) {
        String text = json;
        try {
            Object parsed = JSON.parse(json);
            if (parsed != null) {
                text = JSON.toJSONString(parsed, true);
            }
        } catch (Exception ignored) {
            // not JSON: shown as given
        }
        setText(text);
    }
}
