// Replacement for flutter_boost's fragment container: a Flutter page in an androidx Fragment. Its arguments carry
// the page url ("url"), the url parameters ("url_param"), the container's unique id ("unique_id") and whether it
// attaches the engine to its activity ("should_attach_engine_to_activity"). There is no Flutter UI: the view is a
// FlutterView showing a TextView that names the url. When shown it attaches the shared engine (and the engine's
// ActivityAware plugins) to its activity and becomes FlutterBoostPlugin's top container.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostUtils;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostFragment extends FlutterFragment {
    private static final String ARG_URL = "url";

    private static final String ARG_URL_PARAM = "url_param";

    private static final String ARG_UNIQUE_ID = "unique_id";

    private static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";

    private static final String ARG_RENDER_MODE = "flutterview_render_mode";

    private static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private FlutterView flutterView;

    /**
     * Whether this container holds the engine; the app reads this field by reflection.
     */
    private boolean isAttached;

    /**
     * Whether this container's activity is the one the engine is attached to.
     */
    private boolean attachedToActivity;

    private final HostComponent exclusiveAppComponent = new HostComponent(this);

    /**
     * Deferred steps of the real container's show and hide sequence; there is no Flutter UI to update here, so
     * b, c and d do nothing and e runs its action.
     */
    public static void b() {
    }

    public static void c() {
    }

    public static void d(FlutterBoostFragment fragment) {
    }

    public static void e(FlutterBoostFragment fragment, Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    public FlutterEngine getFlutterEngine() {
        return FlutterBoost.instance().getEngine();
    }

    public String getUniqueId() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        String uniqueId = args.getString(ARG_UNIQUE_ID);
        if (uniqueId == null) {
            uniqueId = newUniqueId();
            args.putString(ARG_UNIQUE_ID, uniqueId);
        }
        return uniqueId;
    }

    public boolean shouldAttachEngineToActivity() {
        Bundle args = getArguments();
        return args == null || args.getBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, true);
    }

    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return exclusiveAppComponent;
    }

    /**
     * Attaches the shared engine to this container (and, when the container should, to its activity); the
     * activity attachment takes over from whichever container held it.
     */
    public void attachToEngineIfNeeded() {
        if (isAttached) {
            return;
        }
        FlutterEngine engine = getFlutterEngine();
        if (engine == null) {
            return;
        }
        if (shouldAttachEngineToActivity() && getActivity() != null) {
            exclusiveAppComponent.host = this;
            engine.getActivityControlSurface().attachToActivity(exclusiveAppComponent, getLifecycle());
            attachedToActivity = true;
        }
        if (flutterView != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        isAttached = true;
    }

    public void detachFromEngineIfNeeded() {
        if (!isAttached) {
            return;
        }
        FlutterEngine engine = getFlutterEngine();
        if (attachedToActivity && engine != null) {
            engine.getActivityControlSurface().detachFromActivity();
        }
        attachedToActivity = false;
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        isAttached = false;
    }

    /**
     * Closes the container's activity; a non-null result goes back to the caller as the "_flutter_result_" map.
     */
    public void finishContainer(Map<String, Object> result) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("_flutter_result_", new HashMap<>(result));
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    public void onBackPressed() {
        FlutterBoostPlugin plugin = FlutterBoostUtils.c(getFlutterEngine());
        if (plugin != null) {
            plugin.onContainerAppeared(this);
            plugin.k();
        } else {
            finishContainer(null);
        }
    }

    protected void onUpdateSystemUiOverlays() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exclusiveAppComponent.host = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String url = args != null ? args.getString(ARG_URL) : null;
        boolean transparent = args != null
                && TransparencyMode.transparent.name().equals(args.getString(ARG_TRANSPARENCY_MODE));
        flutterView = ContainerViews.routeView(inflater.getContext(), url, transparent);
        return flutterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdateSystemUiOverlays();
        attachToEngineIfNeeded();
        FlutterBoostPlugin plugin = FlutterBoostUtils.c(getFlutterEngine());
        if (plugin != null) {
            plugin.onContainerAppeared(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachFromEngineIfNeeded();
        FlutterBoostPlugin plugin = FlutterBoostUtils.c(getFlutterEngine());
        if (plugin != null) {
            plugin.onContainerDestroyed(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exclusiveAppComponent.host = null;
    }

    private void onTakenOver() {
        attachedToActivity = false;
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        isAttached = false;
    }

    private static String newUniqueId() {
        return System.currentTimeMillis() + "_" + NEXT_ID.incrementAndGet();
    }

    /**
     * The container as the engine's activity holder; its host is cleared once the fragment is detached.
     */
    private static final class HostComponent implements ExclusiveAppComponent<Activity> {
        private FlutterBoostFragment host;

        HostComponent(FlutterBoostFragment host) {
            this.host = host;
        }

        @Override
        public void detachFromFlutterEngine() {
            if (host != null) {
                host.onTakenOver();
            }
        }

        @Override
        public Activity getAppComponent() {
            return host != null ? host.getActivity() : null;
        }
    }

    /**
     * Builds a container of the given FlutterBoostFragment class for the shared engine.
     */
    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;

        private String url = "/";

        private Map<String, Object> urlParams;

        private String uniqueId;

        private RenderMode renderMode = RenderMode.surface;

        private TransparencyMode transparencyMode = TransparencyMode.opaque;

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass) {
            this.fragmentClass = subclass;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        /**
         * The same as renderMode.
         */
        public CachedEngineFragmentBuilder c(RenderMode renderMode) {
            return renderMode(renderMode);
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        /**
         * The same as transparencyMode.
         */
        public CachedEngineFragmentBuilder d(TransparencyMode transparencyMode) {
            return transparencyMode(transparencyMode);
        }

        /**
         * Sets the container's unique id.
         */
        public CachedEngineFragmentBuilder e(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        /**
         * Sets the page url.
         */
        public CachedEngineFragmentBuilder f(String url) {
            this.url = url;
            return this;
        }

        @SuppressWarnings("unchecked")
        public CachedEngineFragmentBuilder urlParams(Map<String, ?> params) {
            this.urlParams = (Map<String, Object>) params;
            return this;
        }

        /**
         * The same as urlParams.
         */
        public CachedEngineFragmentBuilder g(Map<String, ?> params) {
            return urlParams(params);
        }

        public <T extends FlutterBoostFragment> T build() {
            try {
                @SuppressWarnings("unchecked")
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(createArgs());
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }

        /**
         * The same as build.
         */
        public <T extends FlutterBoostFragment> T a() {
            return build();
        }

        private Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            HashMap<String, Object> params = urlParams != null ? new HashMap<>(urlParams) : new HashMap<String, Object>();
            args.putSerializable(ARG_URL_PARAM, (Serializable) params);
            args.putString(ARG_UNIQUE_ID, uniqueId != null ? uniqueId : newUniqueId());
            args.putString(ARG_RENDER_MODE, renderMode != null ? renderMode.name() : RenderMode.surface.name());
            args.putString(ARG_TRANSPARENCY_MODE, transparencyMode != null ? transparencyMode.name()
                    : TransparencyMode.opaque.name());
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, true);
            return args;
        }
    }
}
