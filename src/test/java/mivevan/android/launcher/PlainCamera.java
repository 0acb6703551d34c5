package mivevan.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Plain stand-in for the device's camera under the host, registered for every run in robolectric.properties: one back
 * camera, and a picture taken is a plain frame (a grey JPEG of the camera's picture size) handed to the page's jpeg
 * callback. Everything else is the host's own camera. {@link #takePhoto} is the device's plain camera app.
 */
@Implements(Camera.class)
public class PlainCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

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
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = camera.getParameters().getPictureSize();
            jpeg.onPictureTaken(frame(size.width, size.height), camera);
        }
    }

    /**
     * The device's plain camera app, answering an {@link MediaStore#ACTION_IMAGE_CAPTURE} the asker started: it
     * writes a plain 640x480 frame where {@link MediaStore#EXTRA_OUTPUT} points (the content resolver keeps it
     * there) and answers OK with no data.
     */
    public static void takePhoto(Activity asker, Intent capture) {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = frame(640, 480);
        shadowOf(asker.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(picture));
        shadowOf(asker).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static byte[] frame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
