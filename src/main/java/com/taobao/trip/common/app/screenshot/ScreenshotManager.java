/*
 * Detects screenshots by watching the external images collection in the media store and notifies
 * registered listeners. startDetect must run first: it registers the built-in and service-loaded
 * listeners, a local broadcast receiver that keeps the foreground flag, and the content observer.
 * On each image change while both foreground flags are true, the observer reads the newest row of
 * the changed uri. It treats the row as a screenshot only if its path or name holds a keyword and
 * it was modified within 10 seconds; otherwise listeners get the uri string instead. stopDetect
 * undoes every registration and clears the shared listener list.
 */
package com.taobao.trip.common.app.screenshot;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenshotManager {
    /**
     * String form of the external images collection uri; a changed uri is accepted if it equals
     * this or starts with it, e.g. the collection uri followed by "/123" for a single image.
     */
    private static final String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Columns read from the newest row: display name, file path and modification time, which is in
     * seconds since the epoch.
     */
    private static final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};

    // 截屏关键字
    private static String[] screenshotKeywords = {
            "screenshot", "screen_shot", "screen-shot", "screen shot","screencapture", "screen_capture",
            "screen-capture","screen capture", "截图", "截屏"
    };
    /**
     * Kept so stopDetect can unregister the same receiver instance.
     */
    private BroadcastReceiver screenshotReceiver;
    /**
     * Null until the first add; a CopyOnWriteArrayList lets the observer iterate a snapshot while
     * listeners are added or removed on other threads.
     */
    private List<OnScreenshotListener> listeners;
    /**
     * Set by startDetect and nulled by stopDetect, so a second stopDetect skips unregistering the
     * observer.
     */
    private ContentResolver contentResolver = null;
    private ContentObserver contentObserver = null;
    /**
     * Held apart from the list because it is also registered as activity lifecycle callbacks and
     * must be unregistered in stopDetect.
     */
    private ZenvelixScreenshotShareImpl zenvelixScreenshotShare = null;

    /**
     * Updated by the local broadcast receiver and starts true; the observer reports only while
     * this and Utils.mIsApplicationOnForcekground are both true.
     */
    public boolean mIsInForeground = true;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class ScreenshotManagerHolder {
        private static final ScreenshotManager instance = new ScreenshotManager();
    }

    /**
     * 判断字符串是否包含截屏关键字
     */
    private static boolean containsScreenshotKeyword(String name) {
        // Lowercased so "Screenshot_001.png" matches "screenshot"; the Chinese keywords are
        // unaffected. Callers check for emptiness first because a null name would throw here.
        String lower = name.toLowerCase();
        for (String keyword : screenshotKeywords) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds no behaviour of its own; startDetect subclasses it anonymously to supply onChange.
     */
    public static class DetectorContentObserver extends ContentObserver {

        public DetectorContentObserver(Handler handler) {
            super(handler);
        }
    }

    public interface OnScreenshotListener {
        /**
         * 截屏触发回调
         *
         * @param picPath 截屏图片路径，未能获取路径时为图片uri
         * @param isUri picPath是否为图片uri
         */
        void onScreenshot(String picPath, boolean isUri);
    }

    private ScreenshotManager() {
    }

    public static ScreenshotManager getInstance() {
        return ScreenshotManagerHolder.instance;
    }

    /**
     * Null is ignored and duplicates are not checked, so the same listener added twice is notified
     * twice.
     */
    public void addOnScreenshotListener(OnScreenshotListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Empties the list but keeps the list object, so later adds reuse it.
     */
    public void clearOnScreenshotListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void removeOnScreenshotListener(OnScreenshotListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are added before the observer is registered, so no change event finds the list
     * still empty of the built-in ones. Null entries from the service loader are skipped.
     */
    public void startDetect() {
        addOnScreenshotListener(new ZenvelixScreenshotTrackImpl());
        zenvelixScreenshotShare = new ZenvelixScreenshotShareImpl();
        addOnScreenshotListener(zenvelixScreenshotShare);
        StaticContext.getApplication().registerActivityLifecycleCallbacks(zenvelixScreenshotShare);

        Iterable<OnScreenshotListener> screenshotListeners = GetItServiceLoader.load(OnScreenshotListener.class);
        for (OnScreenshotListener screenshotListener : screenshotListeners) {
            if(screenshotListener!=null){
                addOnScreenshotListener(screenshotListener);
            }
        }

        // Only the two listed actions change the flag; any other action leaves it as it is.
        screenshotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.taobao.trip.foreground".equals(action)) {
                    mIsInForeground = true;
                    UniApi.getLogger().d("ScreenshotManager", "###foreground");
                } else if ("com.taobao.trip.background".equals(action)) {
                    mIsInForeground = false;
                    UniApi.getLogger().d("ScreenshotManager", "###background");
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addAction("com.taobao.trip.background");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(StaticContext.getContext()).registerReceiver(screenshotReceiver, intentFilter);

        // A null handler means onChange runs on the thread that delivers the notification, not the
        // main thread, so listeners are called off the main thread.
        contentObserver = new DetectorContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                try {
                    // If either flag is false, the change is ignored entirely, including the super
                    // call.
                    if (mIsInForeground && Utils.mIsApplicationOnForcekground) {
                        if (uri == null) {
                            return;
                        }
                        UniApi.getLogger().d("ScreenshotManager", "###onChange--: " + selfChange + ", " + uri.toString());

                        if (uri.toString().matches(externalImageUri) || uri.toString().startsWith(externalImageUri)) {
                            String path = null;
                            // Without read permission no query is made, path stays null and
                            // listeners receive the uri.
                            if (PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Cursor cursor = null;
                                try {
                                    // Sorted newest first, so when the uri is the whole
                                    // collection, the first row is the most recently modified
                                    // image.
                                    cursor = contentResolver.query(uri, projection, null, null,
                                            MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String tmpPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                                        // Divided by 1000 to get seconds, the same unit as
                                        // DATE_MODIFIED.
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        UniApi.getLogger().d("ScreenshotManager", "###path: " + tmpPath + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);
                                        boolean isMatched = (!TextUtils.isEmpty(tmpPath) && containsScreenshotKeyword(tmpPath)) ||
                                                (!TextUtils.isEmpty(name) && containsScreenshotKeyword(name));
                                        // Example: modified at 1000 and now 1008 gives 8, which
                                        // matches; now 1011 gives 11, which is rejected. The
                                        // absolute value also accepts a file time slightly ahead
                                        // of the clock.
                                        boolean timeMatched = Math.abs(currentTime - dateAdded) <= 10;
                                        //图片path或name包含截屏关键字且修改时间在10秒内，才当做截屏
                                        if (isMatched && timeMatched) {
                                            path = tmpPath;
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failed query or column lookup leaves path null, so the uri
                                    // fallback below applies.
                                    UniApi.getLogger().e("ScreenshotManager", "open cursor fail", e);
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                            // True whenever no qualifying screenshot row was found, including
                            // missing permission or a name without a keyword. Listeners are
                            // therefore called on every accepted image change, e.g. a newly saved
                            // "photo.jpg" gives onScreenshot(uriString, true).
                            boolean isUri = TextUtils.isEmpty(path);
                            if (isUri) {
                                path = uri.toString();
                            }
                            if (null != listeners) {
                                // An exception thrown by one listener escapes this loop to the
                                // outer catch, so the listeners after it are not called for this
                                // change.
                                for (OnScreenshotListener listener : listeners) {
                                    if (listener != null) {
                                        listener.onScreenshot(path, isUri);
                                    }
                                }
                            }
                        }
                        // The base implementation forwards to the single-argument onChange.
                        super.onChange(selfChange, uri);
                    }
                } catch (Throwable throwable) {
                    // Throwable is caught so that a failing query or listener never propagates to
                    // the thread delivering notifications.
                    UniApi.getLogger().e("ScreenshotManager", throwable);
                }
            }
        };
        // The application context's resolver is used so the registration is not tied to an
        // activity.
        contentResolver = StaticContext.getContext().getApplicationContext().getContentResolver();
        // notifyForDescendants is true, so changes to individual image uris under the collection
        // are delivered as well.
        contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, contentObserver);
    }

    /**
     * Each step is null-checked, so calling this before startDetect does nothing harmful. The
     * built-in listeners are cleared too and are created again by the next startDetect.
     */
    public void stopDetect() {
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
            contentResolver = null;
        }
        if (screenshotReceiver != null) {
            LocalBroadcastManager.getInstance(StaticContext.getContext()).unregisterReceiver(screenshotReceiver);
        }
        if (zenvelixScreenshotShare != null) {
            StaticContext.getApplication().unregisterActivityLifecycleCallbacks(zenvelixScreenshotShare);
            zenvelixScreenshotShare = null;
        }
        clearOnScreenshotListeners();
    }
}
