package com.tmall.wireless.ar.camera;

import android.hardware.Camera;

class TMARCamera$3 implements android.hardware.Camera.PreviewCallback
{
    final TMARCamera parent;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // Frames arriving after stopPreviewInternal are neither dispatched nor re-queued. The lock
        // keeps release from closing the camera while a frame is handled.
        synchronized (parent)
        {
            if (parent.previewing)
            {
                TMARCamera.dispatchFrame(parent, data, parent.getPreviewWidth(), parent.getPreviewHeight());
                // The buffer goes back to the camera right after listeners return, so listeners must
                // not keep data.
                parent.buffer.recycle(data);
                parent.addCallbackBuffers();
            }
        }
    }

    TMARCamera$3(TMARCamera camera)
    {
        this.parent = camera;
    }
}
