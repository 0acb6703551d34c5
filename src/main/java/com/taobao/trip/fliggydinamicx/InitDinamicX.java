/*
 * Performs global setup by first initialising DinamicX with two custom widget builders keyed by
 * type id, then initialising Tangram with an image setter that loads URLs through
 * ZenvelixImageView. The single instance comes from a static holder, and callers invoke initialize
 * with a Context.
 */
package com.taobao.trip.fliggydinamicx;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.trip.fliggydinamicx.wigetnode.DXHeadIconTextViewWidgetNode;
import com.taobao.trip.fliggydinamicx.wigetnode.DXHorizontalCarouselLayoutWidgetNode;
import com.tmall.wireless.tangram3.TangramBuilder;
import com.tmall.wireless.tangram3.util.IInnerImageSetter;

public class InitDinamicX {

    public static InitDinamicX getInstance() {
        return InitDinamicX.SingletonHolder.getInstance();
    }

    public void initialize(Context context){
        DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();
        DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap = new DXLongSparseArray();
        // custom widget type ids
        dxWidgetMap.put(7603186955309401163L, new DXHeadIconTextViewWidgetNode.Builder());
        dxWidgetMap.put(-2809721001643751426L, new DXHorizontalCarouselLayoutWidgetNode.Builder());
        builder.withDxWidgetMap(dxWidgetMap);
        AliDinamicX.init(context, builder, false);

        // Tangram init, images are loaded through ZenvelixImageView
        TangramBuilder.a(context,
                new IInnerImageSetter() {
                    // The cast assumes every view passed in is a ZenvelixImageView, which matches
                    // the class given as the last argument; a null URL is forwarded unchanged.
                    @Override
                    public <IMAGE extends ImageView> void a(@NonNull IMAGE view, @Nullable String s) {
                        ((ZenvelixImageView) view).setImageUrl(s);
                    }
                }, ZenvelixImageView.class
        );
    }

    public static class SingletonHolder {

        /**
         * Created when the holder class is initialised on the first getInstance call, and class
         * initialisation guarantees a single instance across threads.
         */
        private final static InitDinamicX instance = new InitDinamicX();

        public static InitDinamicX getInstance() {
            return instance;
        }
    }

    /**
     * Private, so instances come only from the holder.
     */
    private InitDinamicX() {
    }
}
