/*
 * Keeps one JS engine that all instances share and gives each instance its own JSContext on it.
 * Callers can evaluate scripts, expose a Java interface object to scripts, and get a Java proxy
 * whose calls go to functions on a script object. The first create call posts CreateEngineTask to
 * a background HandlerThread and waits up to three seconds on a latch; callers that arrive
 * meanwhile wait on the same latch, and the task publishes the engine under engineLock before
 * counting down. Evaluation, binding, closing and proxy calls each run inside an EngineScope.
 * Failures become TripJSIException objects carrying a name, calling method, JSON detail and code,
 * which the non-Throws variants pass to a JSContextMonitorTracker instead of throwing.
 */
package com.zenvelix.android.jscontext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSPrimitive;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.jsi.standard.js.Template;
import com.zenvelix.android.jscontext.tracker.DefaultMonitorTracker;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;
import com.taobao.trip.common.util.Utils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.U4Engine;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Deprecated
public class TripJSIContext {

    /**
     * Default script file name used by the evaluate overloads that take no filename.
     */
    public static final String EMPTY_URL_PATH = "aa.js";

    /**
     * Written only under engineLock by CreateEngineTask, but read without the lock on the fast
     * path in create, which is why it is volatile; it is reset to null when creation fails, so a
     * later create retries.
     */
    @Nullable
    private static volatile JSEngine sharedEngine;
    /**
     * Created lazily under engineLock and then reused, so every creation attempt, including
     * retries after a failure, runs on the same background thread.
     */
    @Nullable
    private static Handler engineHandler;

    /**
     * The engine this context was created on; each EngineScope is opened on it.
     */
    @NonNull
    private final JSEngine engine;
    @NonNull
    private final JSContext jsContext;

    private TripJSIContext(@NonNull JSEngine engine, @NonNull JSContext jsContext) {
        this.engine = engine;
        this.jsContext = jsContext;
    }

    /**
     * Guards sharedEngine writes, engineCreating, engineLatch and engineHandler.
     */
    private static final Object engineLock = new Object();
    /**
     * True from the moment a creation task is posted until that task stores its result, so
     * concurrent create calls never post a second task.
     */
    private static boolean engineCreating = false;
    /**
     * The latch of the creation in progress or the last one started; late callers wait on it
     * instead of their own.
     */
    @Nullable
    private static CountDownLatch engineLatch;

    /**
     * Create a TripJSIContext instance.
     */
    @Deprecated
    @Nullable
    public static TripJSIContext create(@NonNull Context context) {
        return create(context, new DefaultMonitorTracker());
    }

    @Nullable
    public static TripJSIContext create(@NonNull Context context, @NonNull JSContextMonitorTracker tracker) {
        return create(context, tracker, null);
    }

    /**
     * Returns null when no engine is available within the wait or when the engine yields no
     * context, after reporting to the tracker in the second case and in some failure paths of the
     * first.
     */
    @Nullable
    public static TripJSIContext create(@NonNull Context context, @NonNull JSContextMonitorTracker tracker, @Nullable String contextName) {
        // Fast path: once an engine exists, no lock or latch is touched.
        JSEngine _sharedEngine = sharedEngine;
        if (_sharedEngine == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            synchronized (engineLock) {
                // Rechecked under the lock because another thread may have finished or started
                // creation after the unlocked read.
                if (sharedEngine == null && !engineCreating) {
                    engineCreating = true;
                    engineLatch = countDownLatch;
                    // The handler is only created on first use; it survives failed attempts
                    // because engineCreating is reset but engineHandler is not.
                    if (engineHandler == null) {
                        HandlerThread handlerThread = new HandlerThread("TripTrainJSISample");
                        handlerThread.start();
                        engineHandler = new Handler(handlerThread.getLooper());
                    }
                    engineHandler.post(new CreateEngineTask(context, countDownLatch, tracker));
                }
                // If the engine appeared between the unlocked check and the lock, this is the
                // latch of the finished creation, already counted down, so the await below returns
                // at once.
                countDownLatch = engineLatch;
            }
            try {
                // The return value of await is not checked: after a three-second timeout the code
                // simply rereads sharedEngine, which is still null while the task runs, so this
                // call returns null while the task keeps going and a later call waits on the same
                // latch. The catch covers interruption, reported with code 503.
                countDownLatch.await(3000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                UniApi.getLogger().e("TripJSIContext", "createJsiEngineException time out");
                JSON json = generateJSONObject(e);
                tracker.jsContextFailCommit(new TripJSIException(e.getMessage(), e, "JSEngineCreateCountDownAwaitOccurException", "ensureEngine", json.toString(), "503"));
            }
            // Reread after the wait because the creation task publishes the engine through the
            // volatile field, not through the latch.
            _sharedEngine = sharedEngine;
        }
        if (_sharedEngine == null) {
            UniApi.getLogger().e("TripJSIContext", "Got a null " + "jsEngine" + " instance after " + "executing the `ensureEngine()` function.");
            return null;
        }

        // Names each context uniquely enough for logs, e.g. a null contextName at time
        // 1700000000000 with random 42 gives "jsi_context_1700000000000_42"; the random suffix
        // ranges over 0 to 999.
        JSContext jsContext = _sharedEngine.createContext((TextUtils.isEmpty(contextName) ? "jsi_context" : contextName) + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000));
        if (jsContext == null) {
            JSONObject json = new JSONObject();
            json.put("msg_desc", "js context is null");
            tracker.jsContextFailCommit(new TripJSIException("js context is null",
                    new RuntimeException("js context is null"),
                    "JSICreateJsContextIsNull", "create", json.toString(), "506"));
            return null;
        }
        return new TripJSIContext(_sharedEngine, jsContext);
    }

    /**
     * Runs on the engine HandlerThread; always counts the latch down, whether it succeeds, fails
     * or throws, so waiting callers are released early.
     */
    private static class CreateEngineTask implements Runnable {
        private final Context context;
        private final CountDownLatch latch;
        @NonNull
        private final JSContextMonitorTracker tracker;

        public CreateEngineTask(Context context, CountDownLatch latch, @NonNull JSContextMonitorTracker tracker) {
            this.context = context;
            this.latch = latch;
            this.tracker = tracker;
        }

        /**
         * Every outcome is captured in a CreateEngineResult first, so publishing the engine and
         * reporting happen in one place after the try.
         */
        @Override
        public void run() {
            JSEngine e = null;
            // Records the last step reached, so an exception report can tell loading the library
            // apart from engine construction.
            String executeIndex = "loadJsiSo";
            CreateEngineResult createEngineResult;
            try {
                boolean succeed;
                UniApi.getLogger().d("TripJSIContext", "loadJsiSo start");
                // When the core type is 3, the library file is located by path derived from the
                // WindVane V8 library path and GlobalConfig.context is filled in first if unset;
                // otherwise loadJsiSo is given no file.
                if (WebView.getCoreType() == 3) {
                    if (GlobalConfig.context == null) {
                        GlobalConfig.context = StaticContext.getApplication();
                    }
                    // load libjsi.so from beside the WindVane v8 library
                    String v8Path = WVCore.getInstance().getV8SoPath().replace("libwebviewuc.so", 'l' + "ibjsi.so");
                    UniApi.getLogger().d("TripJSIContext", "loadJsiSo: " + v8Path);
                    succeed = U4Engine.loadJsiSo(StaticContext.getContext(), null, new File(v8Path));
                } else {
                    UniApi.getLogger().d("TripJSIContext", "loadJsiSo");
                    succeed = U4Engine.loadJsiSo(StaticContext.getContext(), null, null);
                }
                // A false return from loadJsiSo is a failure without a throwable (code 505), so
                // the report later gets a generic message and a plain RuntimeException.
                if (!succeed) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg_desc", "loadJsiSo failed");
                    createEngineResult = new CreateEngineResult(null, "JSEngineCreateLoadJsiSO", "createEngine", jsonObject.toString(), "505");
                } else {
                    executeIndex = "JSEngine.createInstance";
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "TripJSIContext");
                    bundle.putString("version", "1.0");
                    // Includes the bundle contents so an exception thrown by createInstance is
                    // reported with the arguments used.
                    executeIndex = "JSEngine.createInstance : " + bundle;
                    e = JSEngine.createInstance(context, bundle);
                    if (e == null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg_desc", "js engine instance is null");
                        createEngineResult = new CreateEngineResult(null, "JSEngineCreateFailed", "createEngine", jsonObject.toString(), "501");
                    } else {
                        createEngineResult = new CreateEngineResult(e);
                    }
                }
            } catch (Throwable e1) {
                UniApi.getLogger().e("TripJSIContext", e1.getMessage());
                e1.printStackTrace();
                JSONObject _jsonObject = generateJSONObject(e1);
                _jsonObject.put("execute_index", executeIndex);
                createEngineResult = new CreateEngineResult(e1, "JSEngineCreateOccurException", "createEngine", _jsonObject.toString(), "502");
            }
            // Publishing null on failure together with clearing engineCreating lets the next
            // create call post a fresh attempt.
            synchronized (engineLock) {
                sharedEngine = createEngineResult.engine;
                engineCreating = false;
            }
            // Reported after the lock is released and before the latch is counted down, using the
            // tracker of the call that started this creation.
            if (createEngineResult.engine == null) {
                tracker.jsContextFailCommit(new TripJSIException(
                        createEngineResult.throwable != null ? createEngineResult.throwable.getMessage() : "Create JSIContext failed",
                        createEngineResult.throwable != null ? createEngineResult.throwable : new RuntimeException(),
                        createEngineResult.errorMsg, createEngineResult.callMethod, createEngineResult.argExt, createEngineResult.errorCode
                ));
            }
            // Outside the try, so it runs even when reporting did not throw; callers waiting on
            // this latch wake and reread sharedEngine.
            latch.countDown();
        }
    }


    /**
     * Either an engine with empty error fields, or a null engine with an optional throwable plus
     * the fields passed to TripJSIException.
     */
    private static class CreateEngineResult {
        @Nullable
        final JSEngine engine;
        @Nullable
        final Throwable throwable;
        final String errorMsg;
        final String callMethod;
        final String argExt;
        final String errorCode;

        CreateEngineResult(@Nullable JSEngine engine) {
            this.engine = engine;
            this.throwable = null;
            this.errorMsg = "";
            this.callMethod = "";
            this.argExt = "";
            this.errorCode = "";
        }

        CreateEngineResult(@Nullable Throwable throwable, String errorMsg, String callMethod, String argExt, String errorCode) {
            this.engine = null;
            this.throwable = throwable;
            this.errorMsg = errorMsg;
            this.callMethod = callMethod;
            this.argExt = argExt;
            this.errorCode = errorCode;
        }

    }

    /**
     * Detail object used in every failure report; further keys such as execute_index or file_name
     * are added by callers.
     */
    @NonNull
    public static JSONObject generateJSONObject(@NonNull Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("exception_message", throwable.getMessage());
        return jsonObject;
    }

    @Deprecated
    public void close() {
        close(new DefaultMonitorTracker());
    }

    /**
     * Reports a close failure to the tracker instead of throwing; code 511 comes from
     * closeThrowsException.
     */
    public void close(@NonNull JSContextMonitorTracker tracker) {
        try {
            closeThrowsException();
        } catch (TripJSIException jsiException) {
            jsiException.printStackTrace();
            tracker.jsContextFailCommit(jsiException);
        }
    }

    /**
     * jsContext.b() runs inside an EngineScope and scope.b() sits in finally so it runs whether or
     * not the first call throws; the error is rethrown only after that, wrapped with code 511.
     */
    public synchronized void closeThrowsException() throws TripJSIException {
        Throwable err = null;
        EngineScope scope = new EngineScope(engine);
        try {
            jsContext.b();
        } catch (Throwable e) {
            e.printStackTrace();
            err = e;
        } finally {
            scope.b();
        }
        if (err != null) {
            JSONObject jsonObject = generateJSONObject(err);
            TripJSIException jsiException = new TripJSIException(err.getMessage(), err, "JSICloseOccurException", "close", jsonObject.toString(), "511");
            throw jsiException;
        }
    }


    @Deprecated
    @Nullable
    public Object evaluate(String value) {
        return evaluate(value, EMPTY_URL_PATH);
    }

    @Deprecated
    @Nullable
    public Object evaluate(String value, String filename) {
        return evaluate(value, filename, new DefaultMonitorTracker());
    }

    @Nullable
    public Object evaluate(String value, @NonNull JSContextMonitorTracker tracker) {
        return evaluate(value, EMPTY_URL_PATH, tracker);
    }

    /**
     * Returns null when evaluation throws, after reporting the exception to the tracker.
     */
    @Nullable
    public Object evaluate(String value, String filename, @NonNull JSContextMonitorTracker tracker) {
        try {
            return evaluateThrowsException(value, filename);
        } catch (TripJSIException jsiException) {
            jsiException.printStackTrace();
            tracker.jsContextFailCommit(jsiException);
            return null;
        }
    }

    @Nullable
    public synchronized Object evaluateThrowsException(String value) throws TripJSIException {
        return evaluateThrowsException(value, EMPTY_URL_PATH);
    }

    /**
     * Returns the JSValue as produced, without conversion to a Java value; any throwable from the
     * call becomes code 507 with the filename attached.
     */
    @Nullable
    public synchronized Object evaluateThrowsException(String value, String filename) throws TripJSIException {
        JSValue jsValue;
        EngineScope scope = new EngineScope(engine);
        try {
            jsValue = jsContext.c(value, filename);
        } catch (Throwable e) {
            // An empty or null filename is recorded as "" in the report.
            String _filename = TextUtils.isEmpty(filename) ? "" : filename;
            JSONObject jsonObject = generateJSONObject(e);
            jsonObject.put("file_name", _filename);
            TripJSIException jsiException = new TripJSIException(e.getMessage(), e, "JSIEvaluateJsOccurException", "evaluate", jsonObject.toString(), "507");
            throw jsiException;
        } finally {
            scope.b();
        }
        return jsValue;
    }

    @Deprecated
    @Nullable
    public <T> T get(String name, Class<T> type) {
        return get(name, type, new DefaultMonitorTracker(), null);
    }

    /**
     * The first tracker receives failures of the binding itself, while the second is handed to the
     * callback and receives failures raised when scripts later call the bound methods.
     */
    public <T> void set(String name, Class<T> type, T instance, @NonNull JSContextMonitorTracker tracker, @NonNull JSContextMonitorTracker jsContextMonitorTracker) {
        try {
            setThrowsException(name, type, instance, jsContextMonitorTracker);
        } catch (TripJSIException jsiException) {
            jsiException.printStackTrace();
            tracker.jsContextFailCommit(jsiException);
        }

    }

    @Deprecated
    public <T> void set(String name, Class<T> type, T instance) {
        set(name, type, instance, new DefaultMonitorTracker(), new DefaultMonitorTracker());
    }

    /**
     * Proxy setup failures go to tracker and yield null; argTracker, which may be null, decides
     * whether later failing proxy calls are reported or thrown.
     */
    @Nullable
    public <T> T get(String name, Class<T> type, @NonNull JSContextMonitorTracker tracker, @Nullable JSContextMonitorTracker argTracker) {
        try {
            return createProxy(name, type, argTracker);
        } catch (TripJSIException jsiException) {
            jsiException.printStackTrace();
            tracker.jsContextFailCommit(jsiException);
        }
        return null;
    }

    /**
     * Passes no tracker, so failures inside later proxy calls are thrown from those calls rather
     * than reported.
     */
    @NonNull
    public <T> T getThrowsException(String name, Class<T> type) throws TripJSIException {
        return createProxy(name, type, null);
    }

    /**
     * JSI set an object
     */
    public synchronized <T> void setThrowsException(String name, Class<T> type, T instance, @NonNull JSContextMonitorTracker jsContextMonitorTracker) throws TripJSIException {
        // All checks and binding errors, including a null instance whose getClass() throws in the
        // message below, leave this method as TripJSIException with code 509; existing
        // TripJSIException objects are rethrown unchanged.
        try {
            // When jsContext.o() is true, the method returns without binding and without reporting
            // anything.
            if (jsContext.o()) {
                return;
            }
            if (!type.isInterface()) {
                throw new UnsupportedOperationException("Only interfaces can be bound. Received: " + type);
            }
            if (type.getInterfaces().length > 0) {
                throw new UnsupportedOperationException(type + " must not extend other interfaces");
            }
            // The interface and super-interface rules match createProxy, so one interface can be
            // both bound here and proxied there.
            if (!type.isInstance(instance)) {
                throw new IllegalArgumentException(instance.getClass() + " is not an instance of " + type);
            }

            // One template entry per public method name of the interface; all entries are
            // dispatched through the same JSCallbackImpl, which picks the Java method by name at
            // call time.
            Template objTemplate = Template.d();
            for (Method m : type.getMethods()) {
                objTemplate.c(m.getName(), 0);
            }
            Throwable err = null;
            EngineScope scope = new EngineScope(engine);
            try {
                // The callback holds the instance only weakly, so the caller must keep its own
                // strong reference for the binding to keep answering.
                JSCallbackImpl<T> callback = new JSCallbackImpl<>(jsContext, type, instance, jsContextMonitorTracker);
                JSObject jsObject = objTemplate.g(jsContext, callback);
                jsContext.m().s(jsContext, name, jsObject);
            } catch (Throwable e) {
                err = e;
            } finally {
                scope.b();
            }
            if (err != null) {
                JSON jsonObject = generateJSONObject(err);
                TripJSIException jsiException = new TripJSIException(err.getMessage(), err, "JSISetObjOccurException", "set", jsonObject.toString(), "509");
                throw jsiException;
            }
        } catch (Throwable e) {
            // Lets the 509 exception built above pass through instead of being wrapped a second
            // time.
            if (e instanceof TripJSIException) {
                throw e;
            }
            JSON jsonObject = generateJSONObject(e);
            throw new TripJSIException(e.getMessage(), e, "JSISetObjOccurException", "set", jsonObject.toString(), "509");
        }
    }

    /**
     * JSI return a proxied js object
     *
     * @param name js object name
     * @param type is interface required
     * @param <T>  interface type
     * @return a proxy whose calls are forwarded to the js object; a call returns null when the js object has no such function.
     */
    @NonNull
    private synchronized <T> T createProxy(String name, Class<T> type, @Nullable JSContextMonitorTracker tracker) throws TripJSIException {
        // Each proxy call looks the named object up again, so the proxy follows later reassignment
        // of that global and can be created before the script defines it.
        T t;
        try {
            if (!type.isInterface()) {
                throw new UnsupportedOperationException("Only interfaces can be proxied. Received: " + type);
            }
            if (type.getInterfaces().length > 0) {
                throw new UnsupportedOperationException(type + " must not extend other interfaces");
            }
            // Keyed by name because script functions are resolved by name only, so two Java
            // methods with one name could not be told apart.
            LinkedHashMap<String, Method> methods = new LinkedHashMap<>();

            // reduce for each method and check for method-collisions.
            for (Method method : type.getMethods()) {
                // put returns the earlier mapping, so a second method with the same name, an
                // overload, is rejected with code 508 via the outer catch.
                if (methods.put(method.getName(), method) != null) {
                    throw new UnsupportedOperationException(method.getName() + " is overloaded in " + type);
                }
            }
            t = (T) Proxy.newProxyInstance(type.getClassLoader(),
                    new Class<?>[]{type},
                    new InvocationHandler() {

                        @NonNull
                        @Override
                        public String toString() {
                            return String.format("JsiProxy{name=%s, type=%s}", name, type.getName());
                        }

                        @Nullable
                        @Override
                        public Object invoke(Object proxy, Method method, @Nullable Object[] args) throws Throwable {
                            // Object methods are answered by the handler itself
                            if (method.getDeclaringClass() == Object.class) {
                                // equals is identity on the proxy; hashCode, toString and the rest
                                // run on this handler, so toString shows the script object name
                                // and interface.
                                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
                            }
                            Throwable err = null;
                            Object rs = null;
                            String executeIndex = "";
                            // Each call opens its own EngineScope; scope.b() runs in finally even
                            // when the call fails.
                            EngineScope scope = new EngineScope(engine);
                            try {
                                executeIndex = "mJsContext.globalObject()";
                                JSObject globalObj = jsContext.m();
                                executeIndex = "JSValue jsValue = globalObj.get(mJsContext, " + name + ")";
                                JSValue jsValue = globalObj.l(jsContext, name);
                                // A missing global or a non-object value is treated as an error,
                                // unlike a missing function below, which quietly yields null.
                                if (!(jsValue instanceof JSObject)) {
                                    executeIndex = "jsValue is not instance of JSObject";
                                    throw new UnsupportedOperationException("js does not have this object: " + type);
                                }
                                executeIndex = "jsValue instanceof JSObject";
                                // When the object lacks the function name, or the value found is
                                // not a JSFunction, the call returns null without any report.
                                if (((JSObject) jsValue).p(jsContext, method.getName())) {
                                    executeIndex = "((JSObject) jsValue).get(mJsContext, " + method.getName() + ")";
                                    JSValue jsMethod = ((JSObject) jsValue).l(jsContext, method.getName());
                                    if (jsMethod instanceof JSFunction) {
                                        executeIndex = "jsMethod instanceof JSFunction";
                                        // Every argument is passed as a JS string of its
                                        // toString(), with null becoming "", e.g. args (5, null)
                                        // become "5" and "".
                                        int length = args == null ? 0 : args.length;
                                        JSValue[] jsArgs = new JSValue[length];
                                        for (int i = 0; args != null && i < args.length; i++) {
                                            //传参需要判断args[i]是否为空
                                            String stringArgs = args[i] == null ? "" : args[i].toString();
                                            jsArgs[i] = new JSString(stringArgs);
                                        }
                                        executeIndex = "((JSFunction) jsMethod).call(mJsContext, " + jsValue + ", " + Arrays.toString(jsArgs) + ")";
                                        JSValue jsReturnValue = ((JSFunction) jsMethod).u(jsContext, jsValue, jsArgs);
                                        // The value from g is returned to the proxy caller only
                                        // when the function returned something; otherwise the call
                                        // returns null.
                                        if (jsReturnValue != null) {
                                            rs = jsReturnValue.g(jsContext);
                                        }
                                        if(Utils.isDebugable(StaticContext.getContext())) {
                                            String returnText = jsReturnValue != null ? jsReturnValue.g(jsContext) : "";
                                            Log.d("TripJSIContext", ":" + "TripJSIContext" + "_" + returnText);

                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                err = e;
                            } finally {
                                scope.b();
                            }
                            // A failure becomes code 512 carrying the last executeIndex reached,
                            // e.g. "jsValue is not instance of JSObject" when the global is
                            // missing.
                            if (err != null) {
                                JSONObject jsonObject = generateJSONObject(err);
                                jsonObject.put("execute_index", executeIndex);
                                TripJSIException jsiException = new TripJSIException(err.getMessage(), err, "JSIRunJsProxyInvokeOccurException", "callMethod", jsonObject.toString(), "512");
                                // With no tracker the checked TripJSIException leaves the proxy;
                                // Proxy wraps it in UndeclaredThrowableException unless the
                                // interface method declares it. With a tracker the call returns
                                // null.
                                if (tracker == null) {
                                    throw jsiException;
                                } else {
                                    tracker.jsContextFailCommit(jsiException);
                                }
                            }
                            return rs;
                        }
                    });
        } catch (Throwable e) {
            // Wraps setup failures, the interface checks and duplicate names, as code 508.
            JSONObject jsonObject = generateJSONObject(e);
            TripJSIException jsibException = new TripJSIException(e.getMessage(), e, "JSIGetJsProxyObjOccurException", "get", jsonObject.toString(), "508");
            throw jsibException;
        }
        return t;
    }

    /**
     * Dispatches script calls on a bound object to the Java instance; a bound method must take
     * either no arguments or exactly one String, because those are the only two signatures looked
     * up.
     */
    private static class JSCallbackImpl<T> extends JSCallback {
        private final Class<T> type;
        /**
         * Weak so the binding does not keep the instance alive; once it is collected, calls fall
         * through to the superclass result.
         */
        private final WeakReference<T> target;
        private final JSContext context;

        @NonNull
        private final JSContextMonitorTracker tracker;

        public JSCallbackImpl(JSContext context, Class<T> type, T target, @NonNull JSContextMonitorTracker tracker) {
            this.type = type;
            this.target = new WeakReference<>(target);
            this.context = context;
            this.tracker = tracker;
        }

        @Override
        public JSValue onCallFunction(Arguments arguments) {
            if(Utils.isDebugable(StaticContext.getContext())) {
                Log.d("TripJSIContext",  "onCallFunction:" + arguments.f());
            }
            // Read once so the instance cannot be collected between the null check and the
            // invocation.
            final T caller = target.get();
            JSPrimitive result = null;
            Method method = null;
            if (caller != null) {
                try {
                    Object rs = null;
                    // With one or more script arguments, only the first is used, converted via
                    // g(context) and passed to the one-String overload; further arguments are
                    // ignored.
                    if (arguments.c() > 0) {
                        method = type.getMethod(arguments.f(), String.class);
                        rs = method.invoke(caller, arguments.d(0).g(context));
                        if(Utils.isDebugable(StaticContext.getContext())) {
                            Log.d("TripJSIContext",  "onCallFunction:" + arguments.f() + ":" + arguments.d(0).g(context));
                        }
                    } else {
                        method = type.getMethod(arguments.f());
                        rs = method.invoke(caller);
                        if(Utils.isDebugable(StaticContext.getContext())) {
                            Log.d("TripJSIContext",  "onCallFunction:" + arguments.f() + ":void");
                        }
                    }
                    // A non-null Java result reaches the script as a string of its toString(),
                    // e.g. Integer 7 becomes "7"; a null result becomes JSVoid.
                    if (rs != null) {
                        result = new JSString(rs.toString());
                        if(Utils.isDebugable(StaticContext.getContext())) {
                            Log.d("TripJSIContext",  "onCallFunction:" +arguments.f() + ":result:" + rs);
                        }
                    } else {
                        result = new JSVoid();
                    }
                } catch (Throwable tx) {
                    if(Utils.isDebugable(StaticContext.getContext())) {
                        Log.d("TripJSIContext",  "onCallFunction:" + arguments.f() + ":exception:" + tx.getMessage());
                    }
                    // Lookup or invocation failures, such as a missing one-String method, are
                    // reported with code 510, and result stays null, so the superclass result is
                    // returned.
                    JSONObject jsonObject = generateJSONObject(tx);
                    jsonObject.put("arguments", arguments == null ? "null" : arguments.toString());
                    jsonObject.put("method", method == null ? "null" : method.toString());
                    jsonObject.put("result", result != null ? result.toString() : "null");
                    jsonObject.put("type", type.toString());
                    jsonObject.put("object", caller.toString());
                    tracker.jsContextFailCommit(new TripJSIException(tx.getMessage(), tx, "JSIOnCallFuncOccurException", "onCallFunction", jsonObject.toString(), "510"));
                }
            }
            // Falls back to the superclass result when the instance is gone or the call failed.
            return result != null ? result : super.onCallFunction(arguments);
        }
    }
}
