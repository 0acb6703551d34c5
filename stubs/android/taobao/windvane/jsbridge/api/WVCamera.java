// Stand-in for WindVane's camera API holder: keeps the upload service class the app registers.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    private static volatile Class<?> sUploadService;

    private WVCamera() {
    }

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }

    public static void a(Class<?> uploadService) {
        registerUploadService(uploadService);
    }
}
