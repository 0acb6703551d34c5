package com.taobao.trip.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.trip.merchant.R;

import mivevan.android.FAtomKitAndroid.plugins.AtomScanCopy.AtomScanCopyPlugin;
import mivevan.android.FAtomKitAndroid.ui.AtomSettingActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.io.File;
import java.io.FileOutputStream;

import mivevan.android.launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * A QR code picked from the album, or seen by the device's camera, on the scan page is decoded: the page it names is
 * opened, or, on the page the debug kit's 扫码复制 opened for its result, the code's text is handed back and the kit
 * copies it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAlbumDecodeTest {

    /** The gallery's stand-in: answers the picked image's file path, or no row where it has none. */
    public static class Album extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the scan page with the intent (or its own), taps its album button and picks a QR code of the text (null: an image the gallery has no file for). */
    private static Activity pickAQrCode(Intent opening, String text) throws Exception {
        Album.path = text == null ? null : qrPicture(text).getAbsolutePath();
        Robolectric.buildContentProvider(Album.class).create("scan.album");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity scan = openScan(app, opening);
        scan.findViewById(R.id.btn_scan_select_photo).performClick();
        Intent pick = app.getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://scan.album/1")));
        return scan;
    }

    @Test
    public void aPickedQrCodeOpensThePageItNames() throws Exception {
        pickAQrCode(null, "page://scan_history");
        assertEquals(ScanHistoryActivity.class.getName(), opened(shadowOf(RuntimeEnvironment.getApplication())).getComponent().getClassName());
    }

    @Test
    public void anImageTheGalleryHasNoFileForLeavesTheScanPageOpen() throws Exception {
        Activity scan = pickAQrCode(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.isFinishing());
    }

    @Test
    public void aQrCodeTheCameraSeesOpensThePageItNames() throws Exception {
        System.setProperty("app.camera", qrPicture("page://scan_helper").getAbsolutePath());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA);

        // the page's preview gets its surface, and the camera its frames
        AppHost.makeSurfaces(openScan(app, null).getWindow().getDecorView());

        assertEquals(ScanHelperActivity.class.getName(), opened(app).getComponent().getClassName());
    }

    /** A photo of a QR code of the text, the code in its middle. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(90 + x, 200 + y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Activity openScan(ShadowApplication app, Intent opening) {
        Activity scan = Robolectric.buildActivity(ScanHomeActivity.class, opening).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (app.getNextStartedActivity() != null) {
            // what the app's start and the page opened
        }
        return scan;
    }

    /** The activity the page opens next, waiting for its decoding in the background. */
    private static Intent opened(ShadowApplication app) throws Exception {
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 10000; opened == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = app.getNextStartedActivity();
        }
        assertNotNull(opened);
        return opened;
    }

    @Test
    public void theKitsScanCopyCopiesTheTextOfAPickedQrCode() throws Exception {
        Activity kit = Robolectric.buildActivity(AtomSettingActivity.class).setup().get();
        new AtomScanCopyPlugin().notifyEnter(kit);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opening = shadowOf(kit).getNextStartedActivity();
        Activity scan = pickAQrCode(opening, "ROOM-4711 checked in");
        for (long end = System.currentTimeMillis() + 10000; shadowOf(scan).getResultIntent() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the scan page hands the code's text back to the kit, which copies it
        shadowOf(kit).receiveResult(opening, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("ROOM-4711 checked in", AtomUtil.getClipboardText(kit));
    }
}
