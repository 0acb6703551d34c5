// Stand-in for the Tangram layout framework's setup: no Tangram engine runs here; it keeps the image loader the app hands it.
package com.tmall.wireless.tangram3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tmall.wireless.tangram3.core.protocol.ElementRenderService;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.dataparser.concrete.PojoDataParser;
import com.tmall.wireless.tangram3.util.IInnerImageSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TangramBuilder {

    private static IInnerImageSetter sImageSetter;
    private static Class<? extends ImageView> sImageClass;

    /**
     * Global setup: the image loader and the ImageView class Tangram cells should use.
     */
    public static void a(Context context, IInnerImageSetter imageSetter, Class<? extends ImageView> imageClass) {
        sImageSetter = imageSetter;
        sImageClass = imageClass;
    }

    /**
     * Starts the setup of one engine.
     */
    public static InnerBuilder a(Context context) {
        return new InnerBuilder(context);
    }

    public static class InnerBuilder {
        private final Context context;
        private PojoDataParser dataParser;
        private final List<ElementRenderService> renderServices = new ArrayList<>();
        private final Map<String, Class<? extends View>> cellViews = new HashMap<>();
        private final Map<String, Class<? extends Card>> cards = new HashMap<>();

        InnerBuilder(Context context) {
            this.context = context;
        }

        public void a(PojoDataParser parser) {
            this.dataParser = parser;
        }

        public void a(ElementRenderService service) {
            renderServices.add(service);
        }

        /** Registers the card class of a type. */
        public void b(String type, Class<? extends Card> cardClass) {
            cards.put(type, cardClass);
        }

        /** Registers the view class of a cell type. */
        public void a(String type, Class<? extends View> viewClass) {
            cellViews.put(type, viewClass);
        }

        /** The number of view types registered so far. */
        public int a() {
            return cellViews.size() + renderServices.size();
        }

        /** Builds the engine. */
        public TangramEngine b() {
            return new TangramEngine(context, dataParser, renderServices, cellViews, cards);
        }
    }
}
