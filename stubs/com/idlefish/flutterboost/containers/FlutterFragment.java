// Replacement for the older flutter_boost fragment container: a Flutter page in an androidx Fragment on the shared
// engine. There is no Flutter UI: the view is a FlutterView showing a TextView that names the page.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    private static final String ARG_URL = "url";

    private static final String ARG_RENDER_MODE = "flutterview_render_mode";

    private static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    private FlutterView flutterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String url = args != null ? args.getString(ARG_URL) : null;
        boolean transparent = args != null
                && FlutterView.TransparencyMode.transparent.name().equals(args.getString(ARG_TRANSPARENCY_MODE));
        flutterView = ContainerViews.routeView(inflater.getContext(), url, transparent);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        return flutterView;
    }

    @Override
    public void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        super.onDestroyView();
    }

    public static class NewEngineFragmentBuilder {
        private String url = "";

        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.surface;

        private FlutterView.TransparencyMode transparencyMode = FlutterView.TransparencyMode.transparent;

        public NewEngineFragmentBuilder() {
        }

        /**
         * Sets the page url.
         */
        public NewEngineFragmentBuilder a(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets the render mode.
         */
        public NewEngineFragmentBuilder a(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        /**
         * Sets the transparency mode.
         */
        public NewEngineFragmentBuilder a(FlutterView.TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        /**
         * Builds the fragment.
         */
        public FlutterFragment b() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putString(ARG_RENDER_MODE, renderMode.name());
            args.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
