/*
 * Holds the requested camera preview width and height.
 */
package com.tmall.wireless.ar.camera;

public class CameraConfig
{
    public CameraConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
    public int width;
    public int height;
}
