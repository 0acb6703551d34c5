package mivevan.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Plain stand-in for the device's camera under the host, registered for every run in robolectric.properties: one back
 * camera, whose sensor is turned by 90 degrees, seeing the picture the system property {@code app.camera} names (a
 * plain grey scene without one). While it previews, the page's preview callback gets a frame of it every 33 ms of the
 * main looper's clock, in NV21 at the preview size; a picture taken is a JPEG of it at the picture size, handed to the
 * page's jpeg callback; an app not granted the camera gets neither. Everything else is the host's own camera. {@link #takePhoto} is the device's plain camera app.
 */
@Implements(Camera.class)
public class PlainCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    /** The preview's frames now being sent; a new start of the preview sends anew. */
    private Runnable frames;

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = nv21(scene(size.width, size.height, -90));
        Handler main = new Handler(Looper.getMainLooper());
        frames = new Runnable() {
            @Override
            public void run() {
                if (frames == this && isPreviewing() && !isReleased()) {
                    if (granted()) {
                        invokePreviewCallback(frame.clone());
                    }
                    main.postDelayed(this, 33);
                }
            }
        };
        main.post(frames);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null && granted()) {
            Camera.Size size = camera.getParameters().getPictureSize();
            jpeg.onPictureTaken(jpeg(scene(size.width, size.height, -90)), camera);
        }
    }

    /** What the camera sees reaches only an app granted the camera, as on a device. */
    private static boolean granted() {
        return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The device's plain camera app, answering an {@link MediaStore#ACTION_IMAGE_CAPTURE} the asker started: it
     * writes a 640x480 JPEG of what the camera sees where {@link MediaStore#EXTRA_OUTPUT} points (the content resolver
     * keeps it there) and answers OK with no data.
     */
    public static void takePhoto(Activity asker, Intent capture) {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = jpeg(scene(640, 480, 0));
        shadowOf(asker.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(picture));
        shadowOf(asker).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** What the camera sees, turned by the given degrees and scaled to the size. */
    private static Bitmap scene(int width, int height, int degrees) {
        Bitmap picture = BitmapFactory.decodeFile(System.getProperty("app.camera", ""));
        if (picture == null) {
            picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
        }
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
        return Bitmap.createScaledBitmap(picture, width, height, true);
    }

    private static byte[] jpeg(Bitmap scene) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A preview frame in NV21, the preview's format: the luma of each pixel, then V and U of each 2x2 block. */
    private static byte[] nv21(Bitmap scene) {
        int width = scene.getWidth();
        int height = scene.getHeight();
        int[] argb = new int[width * height];
        scene.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < argb.length; i++) {
            int r = argb[i] >> 16 & 0xff, g = argb[i] >> 8 & 0xff, b = argb[i] & 0xff;
            frame[i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
            if (i / width % 2 == 0 && i % width % 2 == 0) {
                int vu = width * height + i / width / 2 * width + i % width;
                frame[vu] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                frame[vu + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
            }
        }
        return frame;
    }
}
