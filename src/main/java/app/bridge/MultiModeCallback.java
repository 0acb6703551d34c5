/*
 * Serves as a fastjson2 Consumer, a FlutterBoost router Reply and an account site listener in one
 * object. The constructor used fixes kind and decides what the three Object fields hold. Kinds 0
 * and 2 forward each Method to ObjectReaderProvider.a or ObjectWriterProvider.a. Kind 1 reads the
 * buildMethod and withPrefix members of an annotation into a BeanInfo. Kind 3 logs route removal
 * and completes a caller's reply. Kind 4 passes a dialog result to the trip fragment, and kind 5
 * forwards a finished site check to the login fragment. Each entry point casts the fields to the
 * types its kinds store, so calling one that does not fit the kind can throw ClassCastException.
 */
package app.bridge;

import android.view.View;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.function.Consumer;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;
import com.alibaba.fastjson2.util.BeanUtils;
import com.alibaba.fastjson2.writer.ObjectWriterProvider;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;
import com.taobao.trip.flutter.TripFlutterFragment;

import mivevan.android.loginIml.TripUserLoginFragment;
import mivevan.android.loginIml.site.AccountSiteListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Objects;

public final class MultiModeCallback implements Consumer, Messages.FlutterRouterApi.Reply, AccountSiteListener {
    public final int kind;
    /**
     * Receiver object for kinds 0, 2, 3, 4 and 5; for kind 1 it holds the bean Class instead.
     */
    public final Object target;
    /**
     * Annotation for kinds 0 to 2, page name for kind 3, args string for kind 4, type string for
     * kind 5.
     */
    public final Object argument;
    /**
     * BeanInfo, FieldInfo, reply callback, logctl string or View, depending on kind.
     */
    public final Object info;

    public MultiModeCallback(ObjectReaderProvider target, Annotation annotation, BeanInfo info) {
        kind = 0;
        this.target = target;
        this.argument = annotation;
        this.info = info;
    }

    public MultiModeCallback(ObjectWriterProvider target, Annotation annotation, FieldInfo info) {
        kind = 2;
        this.target = target;
        this.argument = annotation;
        this.info = info;
    }

    public MultiModeCallback(FlutterBoostPlugin target, String pageName, Messages.FlutterRouterApi.Reply callback) {
        kind = 3;
        this.target = target;
        this.argument = pageName;
        this.info = callback;
    }

    public MultiModeCallback(TripFlutterFragment target, String args, String logctl) {
        kind = 4;
        this.target = target;
        this.argument = args;
        this.info = logctl;
    }

    public MultiModeCallback(TripUserLoginFragment target, String type, View v) {
        kind = 5;
        this.target = target;
        this.argument = type;
        this.info = v;
    }

    /**
     * This is the only constructor that sets kind 1, and the only one that puts a Class into
     * target while the annotation and bean info go into argument and info.
     */
    public MultiModeCallback(Annotation annotation, BeanInfo beanInfo, Class type) {
        kind = 1;
        this.argument = annotation;
        this.info = beanInfo;
        this.target = type;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0:
                ObjectReaderProvider.a((ObjectReaderProvider)target, (Annotation)argument, (BeanInfo)info, (Method)o);
                break;
            case 1:
                Annotation annotation = (Annotation)this.argument;
                BeanInfo beanInfo = (BeanInfo)this.info;
                Class type = (Class)this.target;
                Method method = (Method)o;
                // Any failure while invoking a member or casting its result is swallowed, so the
                // caller can go on to the next member.
                try {
                    String methodName = method.getName();
                    int match = -1;
                    // The hash switch only narrows the candidates; equals confirms the name, and
                    // any other member leaves match at -1 so nothing is written.
                    switch (methodName.hashCode()) {
                        case 2068281583:
                            if (methodName.equals("buildMethod"))
                                match = 0;
                            break;
                        case 2092901112:
                            if (methodName.equals("withPrefix"))
                                match = 1;
                            break;
                    }
                    switch (match) {
                        case 0:
                            // The buildMethod value is passed with the bean Class to BeanUtils.d
                            // and whatever it returns is stored in d; an empty name is not
                            // filtered out first.
                            String buildMethodName = (String)method.invoke(annotation);
                            beanInfo.d = BeanUtils.d(type, buildMethodName);
                            break;
                        case 1:
                            String prefix = (String)method.invoke(annotation);
                            // An empty prefix leaves e as it was.
                            if (!prefix.isEmpty()) {
                                beanInfo.e = prefix;
                            }
                    }
                } catch (Throwable e) {
                }
                break;
            // Handles kind 2, and also any kind not matched above, which all take the
            // writer-provider cast.
            default:
                ObjectWriterProvider.a((ObjectWriterProvider)target, (Annotation)argument, (FieldInfo)info, (Method)o);
        }
    }

    @Override
    public void reply(Object o) {
        switch (kind) {
            case 3:
                FlutterBoostPlugin plugin = (FlutterBoostPlugin) this.target;
                String pageName = (String) this.argument;
                Messages.FlutterRouterApi.Reply callback = (Messages.FlutterRouterApi.Reply) this.info;
                Objects.requireNonNull(plugin);
                // The removal log line is built only when FlutterBoostUtils.d() returns true.
                if (FlutterBoostUtils.d()) {
                    LogConcatenator.log("#removeRoute end: ", pageName, ", ", plugin, "FlutterBoost_java");
                }
                // callback may be null; when it is present, it is completed with null after
                // logging, whatever value o held.
                if (callback != null) {
                    callback.reply(null);
                }
                break;
            default:
                // Handles kind 4 and any other kind except 3; the received value o is dropped and
                // null is passed in its place.
                TripFlutterFragment.logDialogReturn((TripFlutterFragment)target, (String)argument, (String)info, null);
        }
    }

    @Override
    public void onFinish() {
        // Ignores kind and always treats the fields as kind 5's fragment, type string and View.
        TripUserLoginFragment.forwardCheckSiteClick((TripUserLoginFragment)target, (String)argument, (View)info);
    }
}
