/*
 * Reads the device's OpenGL ES version once and maps it to a coarse level code. detectGlEsVersion
 * fills glEsVersion and then levelCode from it, so callers should read both only after that call.
 * In each method, a non-null $ipChange takes over the call through ipc$dispatch and the local code
 * is skipped.
 */
package com.ali.alihadeviceevaluator.opengl;

import android.app.ActivityManager;
import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * OpenGL detecting class
 */
public class AliHAOpenGL {
    public static transient volatile IpChange $ipChange;
    public int levelCode;
    /**
     * Zero means not yet detected; any other value makes detectGlEsVersion return without doing
     * anything.
     */
    public float glEsVersion = 0.0f;

    static {
        ReportUtil.a(1995278004);
    }

    public void detectGlEsVersion(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
        } else if (this.glEsVersion != 0.0f) {
            // already detected
        } else {
            if (context == null) {
                return;
            }
            // Stays 2.0 when the version string is null or when reading or parsing throws, which
            // gives level 3.
            float ver = 2.0f;
            try {
                String versionString = ((ActivityManager) context.getSystemService("activity")).getDeviceConfigurationInfo().getGlEsVersion();
                if (versionString != null) {
                    ver = Float.parseFloat(versionString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.glEsVersion = ver;
            this.levelCode = levelForGlVersion(this.glEsVersion);
        }
    }

    @Deprecated
    public int levelForGlVersion(float glVersion) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(F)I", new Object[]{this, new Float(glVersion)})).intValue();
        }
        // Example: 3.0 gives 6, 2.0 gives 3, 4.5 gives 10, and anything below 2.0 gives 1.
        double d = (double) glVersion;
        if (d > 4.0d) {
            return 10;
        }
        if (d >= 4.0d) {
            return 9;
        }
        if (d >= 3.2d) {
            return 8;
        }
        if (d >= 3.1d) {
            return 7;
        }
        if (d >= 3.0d) {
            return 6;
        }
        return d >= 2.0d ? 3 : 1;
    }
}
