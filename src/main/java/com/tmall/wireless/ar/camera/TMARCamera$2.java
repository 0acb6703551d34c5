/*
 * A runnable posted to the camera thread that calls TMARCamera.startPreview with the camera and
 * display it was given.
 */
package com.tmall.wireless.ar.camera;

class TMARCamera$2 implements java.lang.Runnable {
    final TMARCamera camera;
    final TMARCamera.PreviewDisplay previewDisplay;

    TMARCamera$2(TMARCamera camera, TMARCamera.PreviewDisplay previewDisplay)
    {
        this.camera = camera;
        this.previewDisplay = previewDisplay;
    }

    @Override
    public void run()
    {
        TMARCamera.startPreview(camera, previewDisplay);
    }
}
