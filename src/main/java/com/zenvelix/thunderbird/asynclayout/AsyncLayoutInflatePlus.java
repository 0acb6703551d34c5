/*
 * Inflates layouts on one shared background thread and hands each result back through a Handler on
 * the thread that built the AsyncLayoutInflatePlus. inflate() takes a pooled InflateRequest, fills
 * it and puts it on a bounded queue. InflateThread takes it, inflates with the instance's
 * BasicInflater and posts it to that instance's mHandler. The handler's callback inflates again
 * synchronously if the view is still null, invokes the listener and returns the request to the
 * pool. Most methods first check $ipChange and, when it holds an IpChange, pass the call to its
 * ipc$dispatch instead of running their own body.
 */
package com.zenvelix.thunderbird.asynclayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.util.Pools;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * AsyncLayoutInflatePlus是在AsyncLayoutInflate的基础上添加简单的缓存池构造
 */
public final class AsyncLayoutInflatePlus {
	public static
	interface OnInflateFinishedListener {

		/**
		 * {@link AsyncLayoutInflatePlus#inflate(int, ViewGroup, OnInflateFinishedListener)}
		 * 该方法通过异步线程加载view，从而减轻了view创建对于UI线程的影响
		 *
		 * @param view   加载好的view
		 * @param resId  view的布局文件id
		 * @param parent view的parent
		 */
		public void onInflateFinished(View view, int resId, ViewGroup parent);
	}

	public static
	class InflateRequest {
		public static transient volatile IpChange $ipChange;

		static {
            ReportUtil.a(81565163);
        }

		/**
		 * The instance whose mInflater does the inflating and whose mHandler receives the finished
		 * request.
		 */
		public AsyncLayoutInflatePlus inflater;
		public ViewGroup parent;
		public int resid;
		/**
		 * Filled in by the worker thread; a null here on the handler side means the background
		 * attempt threw.
		 */
		public View view;
		public OnInflateFinishedListener callback;
	}

	public static
	class InflateThread extends Thread {
		/**
		 * Checked at the start of getInstance, run, obtainRequest, releaseRequest and enqueue; an
		 * IpChange here takes the call through ipc$dispatch and the body is skipped.
		 */
		public static transient volatile IpChange $ipChange;

		private static final InflateThread instance;

		static {
            ReportUtil.a(-1599893714);
			// Created and started when the class initializes, so every AsyncLayoutInflatePlus
			// shares this one worker, its queue and its pool.
			instance = new InflateThread();
			instance.start();
		}

		public static InflateThread getInstance() {
			IpChange ipChange = $ipChange;
			return (InflateThread) ((ipChange == null || !(ipChange instanceof IpChange)) ? instance : ipChange.ipc$dispatch("getInstance.()Lcom/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$InflateThread;", new Object[0]));
		}

		@SuppressWarnings("unchecked")
		public
		void runInner() {
			AsyncLayoutInflatePlus.InflateRequest request;
			try {
				// Blocks until a request arrives; an interrupt only logs and returns, and the loop
				// in run() calls this again.
				request = this.requestQueue.take();
			} catch (InterruptedException e) {
				Log.w(TAG, e);
				return;
			}
			// Make this worker thread report the main looper while inflating
			try {
				// sThreadLocal is static, so the object passed to get is ignored. Setting it to
				// the main looper makes Looper.myLooper() on this thread return the main looper,
				// for example when a view built during inflation creates a Handler with no looper
				// argument. If this fails, it is logged and inflation still goes ahead.
				Field threadLocalField = Looper.class.getDeclaredField("sThreadLocal");
				threadLocalField.setAccessible(true);
				Object threadLocal = threadLocalField.get(Looper.myLooper());
				if (threadLocal instanceof ThreadLocal<?>) {
					((ThreadLocal<Looper>) threadLocal).set(Looper.getMainLooper());
				}
			} catch (Exception e) {
				Log.wtf(TAG, e);
			}
			// On a RuntimeException request.view stays null, and the handler inflates it again on
			// its own thread.
			try {
                // attachToRoot is false, so parent only supplies layout params and attaching is
                // left to the listener.
                request.view = request.inflater.mInflater.inflate(request.resid, request.parent, false);
            }catch (RuntimeException e){
                Log.e("InflateThread", "async infalte error,msg is "+e.getMessage());
            }
			// Posted with what 0 to the owning instance's handler even after a failure, so the
			// handler still receives the request.
			Message.obtain(request.inflater.mHandler, 0, request).sendToTarget();
		}

		/**
		 * Holds at most 10 pending requests; while it is full, enqueue blocks whoever called
		 * inflate.
		 */
		private ArrayBlockingQueue<InflateRequest> requestQueue = new ArrayBlockingQueue<InflateRequest>(10);
		/**
		 * Recycles up to 10 request objects; when it is empty obtainRequest builds a new one, and
		 * releases beyond 10 are not kept.
		 */
		private Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<InflateRequest>(10);

		@Override
		public
		void run() {
			IpChange ipChange = $ipChange;
			if (ipChange != null && ipChange instanceof IpChange) {
				ipChange.ipc$dispatch("run.()V", new Object[]{this});
				return;
			}
			// One request per pass; the worker thread never leaves this loop.
			while (true) {
				runInner();
			}
		}

		public
		InflateRequest obtainRequest() {
			IpChange ipChange = $ipChange;
			if (ipChange != null && ipChange instanceof IpChange) {
				return (InflateRequest) ipChange.ipc$dispatch("obtainRequest.()Lcom/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$InflateRequest;", new Object[]{this});
			}
			AsyncLayoutInflatePlus.InflateRequest obj = this.requestPool.acquire();
			if (obj == null) {
				obj = new AsyncLayoutInflatePlus.InflateRequest();
			}
			return obj;
		}

		public
		void releaseRequest(AsyncLayoutInflatePlus.InflateRequest obj) {
			IpChange ipChange = $ipChange;
			if (ipChange != null && ipChange instanceof IpChange) {
				ipChange.ipc$dispatch("releaseRequest.(Lcom/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$InflateRequest;)V", new Object[]{this, obj});
				return;
			}
			// Cleared so a pooled request keeps no view, parent, inflater or listener alive until
			// it is reused.
			obj.callback = null;
			obj.inflater = null;
			obj.parent = null;
			obj.resid = 0;
			obj.view = null;
			this.requestPool.release(obj);
		}

		public
		void enqueue(AsyncLayoutInflatePlus.InflateRequest request) {
			IpChange ipChange = $ipChange;
			if (ipChange != null && ipChange instanceof IpChange) {
				ipChange.ipc$dispatch("enqueue.(Lcom/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$InflateRequest;)V", new Object[]{this, request});
				return;
			}
			try {
				// put waits for room in the 10-slot queue; an interrupt while waiting becomes an
				// unchecked RuntimeException.
				this.requestQueue.put(request);
			} catch (InterruptedException e) {
				throw new RuntimeException(
						"Failed to enqueue async inflate request", e);
			}
		}

		private
		InflateThread() {
		}

		/**
		 * Every name ends in InstantReloadException: the hash is computed but no case matches it.
		 */
		public static Object ipc$super(InflateThread thread, String methodName, Object... args) {
			try {
				methodName.hashCode();
				throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
						methodName, Integer.valueOf(methodName.hashCode()),
						"com/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$InflateThread"));
			} catch (Throwable undeclared$) {
				throw rethrow$(undeclared$);
			}
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	public static
	class BasicInflater extends LayoutInflater {
		public static transient volatile IpChange $ipChange;

		static {
            ReportUtil.a(444612054);
			// Tried in this order before LayoutInflater's own lookup, e.g. a TextView tag resolves
			// to android.widget.TextView on the first try.
			classNamePrefixes = new String[]{
					"android.widget.",
					"android.webkit.",
					"android.app."
			};
		}

		private static final String[] classNamePrefixes;

		public
		BasicInflater(Context context) {
			super(context);
		}

		@Override
		public
		View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
			IpChange ipChange = $ipChange;
			if (ipChange == null || !(ipChange instanceof IpChange)) {
				String[] classNamePrefixes2 = classNamePrefixes;
				int length = classNamePrefixes2.length;
				// A ClassNotFoundException for one prefix is swallowed and the next prefix is
				// tried; if none matches, super.onCreateView applies its default android.view.
				// prefix, as for SurfaceView.
				for (int i = 0; i < length; i++) {
					try {
						View view = createView(name, classNamePrefixes2[i], attrs);
						if (view != null) {
							return view;
						}
					} catch (ClassNotFoundException e) {
					}
				}
				return super.onCreateView(name, attrs);
			}
			return (View) ipChange.ipc$dispatch("onCreateView.(Ljava/lang/String;Landroid/util/AttributeSet;)Landroid/view/View;", new Object[]{this, name, attrs});
		}

		@Override
		public
		LayoutInflater cloneInContext(Context newContext) {
			IpChange ipChange = $ipChange;
			// A clone is another BasicInflater, so an inflater derived for a new context keeps the
			// prefix search.
			return (LayoutInflater) ((ipChange == null || !(ipChange instanceof IpChange)) ? new BasicInflater(newContext) : ipChange.ipc$dispatch("cloneInContext.(Landroid/content/Context;)Landroid/view/LayoutInflater;", new Object[]{this, newContext}));
		}

		public static Object ipc$super(BasicInflater inflater, String methodName, Object... args) {
			try {
				// Only the name whose hash equals this constant is routed, to super.onCreateView
				// with args[0] and args[1]; any other name throws InstantReloadException.
				if (methodName.hashCode() != -424637217) {
					throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
							methodName, Integer.valueOf(methodName.hashCode()),
							"com/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$BasicInflater"));
				}
				return inflater.super$onCreateView((String) args[0], (AttributeSet) args[1]);
			} catch (Throwable undeclared$) {
				throw rethrow$(undeclared$);
			}
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * Gives ipc$super a way to reach LayoutInflater.onCreateView, since super cannot be
		 * invoked on another object.
		 */
		private View super$onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
			return super.onCreateView(name, attrs);
		}
	}

	private static final String TAG = "AsyncLayoutInflatePlus";
	/**
	 * Used by the worker thread for background inflation and by the handler for the fallback
	 * inflation.
	 */
	public LayoutInflater mInflater;
	public Handler mHandler;
	public InflateThread mInflateThread;

	/**
	 * AsyncLayoutInflatePlus
	 * <p>
	 * 包含LayoutInflater、Handler、InflaterThread
	 *
	 * @param context 只需要context
	 */
	public AsyncLayoutInflatePlus(@NonNull Context context) {
		mInflater = new BasicInflater(context);
		// messageCallback is a field initializer, so it is already set when this runs.
		// Handler(Callback) binds to the current thread's Looper, so the constructing thread must
		// have one and receives every callback.
		mHandler = new Handler(this.messageCallback);
		mInflateThread = InflateThread.getInstance();
	}

	@SuppressWarnings("FieldCanBeLocal")
	private Handler.Callback messageCallback = new Handler.Callback() {
		public static transient volatile IpChange $ipChange;

		@Override
		public
		boolean handleMessage(Message msg) {
			IpChange ipChange = $ipChange;
			if (!(ipChange == null || !(ipChange instanceof IpChange))) {
				return ((Boolean) ipChange.ipc$dispatch("handleMessage.(Landroid/os/Message;)Z", new Object[]{this, msg})).booleanValue();
			}
			// Runs on mHandler's thread.
			InflateRequest request = (InflateRequest) msg.obj;
			// A null view means the background inflation threw, so the layout is inflated here
			// synchronously; an exception from this second try propagates out of handleMessage.
			if (request.view == null) {
				request.view = AsyncLayoutInflatePlus.this.mInflater.inflate(request.resid, request.parent, false);
			}
			request.callback.onInflateFinished(request.view, request.resid, request.parent);
			// Released only after the listener runs, because releaseRequest clears view, parent
			// and callback.
			AsyncLayoutInflatePlus.this.mInflateThread.releaseRequest(request);
			return true;
		}
	};

    public static transient volatile IpChange $ipChange;

    /**
     * 在异步线程加载界面，完成后通过callback在主线程回调
     *
     * @param resid    需要加载的界面的布局文件resid
     * @param parent   需要加载的界面的parent
     * @param callback callback
     */
    @UiThread
	public
	void inflate(@LayoutRes int resid, @Nullable ViewGroup parent, @NonNull OnInflateFinishedListener callback) {
		IpChange ipChange = $ipChange;
		if (ipChange == null || !(ipChange instanceof IpChange)) {
			// Checked here so a null fails at once on the caller's thread rather than later in
			// handleMessage.
			if (callback == null) {
				throw new NullPointerException("callback argument may not be null!");
			}
			InflateRequest request = this.mInflateThread.obtainRequest();
			request.inflater = this;
			request.resid = resid;
			request.parent = parent;
			request.callback = callback;
			// May block the calling thread while 10 requests are already queued.
			mInflateThread.enqueue(request);
			return;
		}
		ipChange.ipc$dispatch("inflate.(ILandroid/view/ViewGroup;Lcom/zenvelix/thunderbird/asynclayout/AsyncLayoutInflatePlus$OnInflateFinishedListener;)V", new Object[]{this, new Integer(resid), parent, callback});
	}


}
