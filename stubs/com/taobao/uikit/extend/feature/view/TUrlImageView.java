// Replacement for the URL image view: an ImageView whose setImageUrl shows a res:// drawable at once and loads an
// http(s) or file image through Phenix; registering the activity callback ties nothing else here.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class TUrlImageView extends ImageView {

    private String imageUrl;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void registerActivityCallback(Application application) {
    }

    /**
     * Whether the image is decoded at the view's size; the loader here always decodes the whole
     * image, so this changes nothing.
     */
    public void setSkipAutoSize(boolean skipAutoSize) {
    }

    /**
     * An empty url clears the image. "res://<id>" shows that drawable resource; any other url is
     * loaded and shown when it arrives, unless another url was set meanwhile.
     */
    public void setImageUrl(final String url) {
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        if (url.startsWith("res://")) {
            try {
                setImageResource(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)));
            } catch (RuntimeException e) {
                setImageDrawable(null);
            }
            return;
        }
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (TextUtils.equals(url, imageUrl)) {
                    setImageDrawable(event.getDrawable());
                }
                return true;
            }
        }).fetch();
    }
}
