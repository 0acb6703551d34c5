/*
 * Records the screen and microphone to an MP4 file while running as a foreground service, then
 * copies the result into the device's media collection. onStartCommand posts the foreground
 * notification and calls startRecord with the consent extras from ScreenRecorderActivity.
 * startRecord builds a MediaProjection, configures a MediaRecorder and mirrors the screen into the
 * recorder's surface through a virtual display. isRunning is the shared guard: it blocks a second
 * start and makes stopRecord do nothing when no recording is running. Stopping the service
 * triggers onDestroy, whose stopRecord call finishes the file, saves it to the album and releases
 * the display.
 */
package com.taobao.trip.commonbusiness.screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.taobao.trip.commonbusiness.R;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderService extends Service {
    private static final String TAG = ScreenRecorderService.class.getSimpleName();
    /**
     * Screen size and density captured in startRecord and reused by createVirtualDisplay, so the
     * virtual display matches the video size.
     */
    private int mWidth;
    private int mHeight;
    private int mDpi;
    private MediaRecorder mMediaRecorder;
    /**
     * True only between a successful MediaRecorder.start and the next stopRecord.
     */
    private boolean isRunning;
    /**
     * Full path of the current recording, built in startRecord and read when saving.
     */
    private String mMediaPath = "";
    private String mMediaName = "";

    private MediaProjection mMediaProjection;
    private VirtualDisplay virtualDisplay;

    private NotificationManager mNotificationManager;
    /**
     * Notification channel id and name, used on Android 8 and later.
     */
    private static final String ID = "com.taobao.trip";
    private static final String NAME = "RECORDER";
    /**
     * The same id is passed to startForeground and to cancel in stopRecord.
     */
    private static final int notificationId = 0x10086;

    public ScreenRecorderService() {}

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and stopped, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While recording, further start commands are ignored apart from the return value, and so
        // is the system's restart after a kill, which brings no intent.
        if(!isRunning && intent != null){
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // Android 8 and later need a channel before a notification can be posted to it.
            // Creating it again on a later start leaves the existing channel in place.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(ID, NAME, importance);
                channel.enableLights(true);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(this)
                        .setChannelId(ID);
            }else{
                builder = new NotificationCompat.Builder(this);
            }
            builder.setContentTitle("标题")
                    .setContentText("内容")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.zenvelix_trip_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.zenvelix_trip_logo))
                    .build();
            Notification notification = builder.build();
            // The service enters the foreground before the projection is created and stays there
            // for the whole recording.
            startForeground(notificationId, notification);

            startRecord(intent);
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because saving happens here, any path that stops the service also finalises and saves
        // the recording.
        stopRecord();
    }

    public boolean startRecord(Intent intent){
        // A projection that already exists or a recorder that is already running makes this return
        // false without touching any state.
        if(mMediaProjection == null && !isRunning){
            // Extras written by ScreenRecorderActivity.startRecordService; resultCode defaults to
            // -1 if absent.
            Intent data = intent.getParcelableExtra("data");
            int resultCode = intent.getIntExtra("resultCode", -1);
            mMediaProjection = ((MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
            // The video size and density come from the default display's metrics.
            wm.getDefaultDisplay().getMetrics(metrics);
            mWidth = metrics.widthPixels;
            mHeight = metrics.heightPixels;
            mDpi = metrics.densityDpi;
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs its sources set before the output format, and the format before
            // the file, size and encoders; prepare comes last.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // The name is the current time in milliseconds, giving for example <external storage
            // root>/record/<millis>.mp4 when external storage is mounted.
            mMediaName = System.currentTimeMillis() + ".mp4";
            mMediaPath = getSaveDirectory() + mMediaName;
            mMediaRecorder.setOutputFile(mMediaPath);
            mMediaRecorder.setVideoSize(mWidth, mHeight);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setVideoEncodingBitRate(4147200);
            mMediaRecorder.setVideoFrameRate(18);
            // On a prepare failure only a toast is shown; the later start then fails and is
            // handled by its own catch.
            try {
                mMediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Recorder录像机prepare失败，无法使用，请重新初始化！", Toast.LENGTH_SHORT).show();
            }
            // The virtual display is created after prepare, because the recorder's input surface
            // exists only once prepared. It is created before start so frames reach the recorder
            // as soon as it runs.
            createVirtualDisplay();
            try {
                mMediaRecorder.start();
                isRunning = true;
                return true;
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, throwable.getMessage());
                Toast.makeText(this, "开启失败，没有开始录屏", Toast.LENGTH_SHORT).show();
                // On failure isRunning stays false, so stopRecord later does nothing.
                isRunning = false;
            }
        }
        return false;
    }

    public void createVirtualDisplay(){
        try{
            // AUTO_MIRROR mirrors the default display into the recorder surface at the recorded
            // size and density. An error is logged and leaves virtualDisplay unset.
            virtualDisplay = mMediaProjection.createVirtualDisplay("VirtualScreen", mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);
        }catch (Throwable e){
            UniApi.getLogger().e(TAG, e.getMessage());
        }

    }

    public boolean stopRecord(){
        if(!isRunning){
            return false;
        }else{
            // Clearing the flag first makes a repeated call, such as an explicit stop followed by
            // onDestroy, return false without running the sequence twice.
            isRunning = false;
            // Any throwable in this sequence skips the remaining steps, shows the failure toast
            // and returns false.
            try {
                mMediaRecorder.stop();
                // the recorder must finish the file before it is copied
                saveVideoToAlbum();
                // reset returns the recorder to its idle state once the file has been saved.
                mMediaRecorder.reset();
                virtualDisplay.release();
                mNotificationManager.cancel(notificationId);
                Toast.makeText(this, "录屏结束，保存成功！", Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e.getMessage());
                Toast.makeText(this, "录屏出现异常，视频保存失败！", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    public String getSaveDirectory(){
        // Returns a path ending in "/" so a file name can be appended directly. Returns the app's
        // own files folder when external storage isn't mounted or the directory can't be created.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "record" + "/";
            File dirFile = new File(dirPath);

            if(!dirFile.exists()){
                if(!dirFile.mkdirs()){
                    return getFilesDir().getAbsolutePath() + "/";
                }
            }
            return dirPath;
        }
        return getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Creates a MediaStore video row for the file. On Android 10 and later, for apps targeting API
     * 29 or higher, it also copies the bytes into that row and deletes the source. Returns false
     * if any step throws.
     */
    private boolean insertVideoToMediaStore(Context context, String filePath){
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File file = new File(filePath);
            long dateTaken = System.currentTimeMillis();
            // The values are read before the copy, so SIZE holds the length of the source file
            // while it still exists.
            ContentValues values = getVideoContentValues(context, file, dateTaken);
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= 29) {
                OutputStream out = contentResolver.openOutputStream(uri);
                Files.copy(file.toPath(), out);
                out.close();
                file.delete();
            }
            values.clear();
            // Marks the new row as no longer pending and then asks the media scanner to index its
            // uri.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    private void copyVideoToDcim(Context context, String filePath){
        File dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File sourceFile = new File(filePath);
        File desFile = new File(dcimPath, context.getPackageName() + File.separator + sourceFile.getName());
        FileInputStream fli = null;
        BufferedOutputStream outPutStream = null;
        try{
            fli = new FileInputStream(sourceFile);
            desFile.getParentFile().mkdirs();
            outPutStream = new BufferedOutputStream(new FileOutputStream(desFile));
            // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] temp = new byte[1024];
            int i;
            while((i = fli.read(temp))>0){
                outPutStream.write(temp, 0, i);
            }
            MediaScannerConnection.scanFile(context, new String[]{desFile.getAbsolutePath()}, new String[]{"video/*"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    }
            );
        }catch (Throwable e){
            UniApi.getLogger().e(TAG, e.getMessage());
        }finally {
            try {
                if(fli != null){
                    fli.close();
                }
                if(outPutStream != null){
                    outPutStream.close();
                }

            } catch (IOException e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Picks the MediaStore route on Android 10 and later and the DCIM file copy before that. The
     * boolean from insertVideoToMediaStore is ignored.
     */
    public void saveVideoToAlbum(){
        try {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                insertVideoToMediaStore(this, mMediaPath);
            }else{
                copyVideoToDcim(this,  mMediaPath);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * The column constants come from MediaStore.Images.Media but name the shared media columns, so
     * they apply to the video row. RELATIVE_PATH exists only from Android 10 and files the video
     * under DCIM/<package name>. All three dates use the same timestamp.
     */
    public ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Images.Media.DATE_ADDED, time);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return values;
    }
}
