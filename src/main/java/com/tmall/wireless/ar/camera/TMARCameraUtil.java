/*
 * Declares a public class with no fields or methods.
 */
package com.tmall.wireless.ar.camera;

public class TMARCameraUtil
{
}
