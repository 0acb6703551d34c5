/*
 * Applies bsdiff binary patches through the native "FCachePatcher" library, loaded once when the
 * class is initialized. combinedPatch first checks that the patch file begins with the 8-byte
 * "BSDIFF40" header and only then calls the native applyPatch. Every failure is logged and
 * reported as false.
 */
package com.zenvelix.android.fcache.utils;

import com.zenvelix.android.fcache.log.FLog;

import java.io.FileInputStream;

public class PatchHelper {

    static {

        try {
            // A load failure is only logged, so the class still initializes; a later applyPatch
            // call then throws, which combinedPatch catches and turns into false.
            System.loadLibrary("FCachePatcher");
        } catch (UnsatisfiedLinkError e) {
            FLog.e("loadLibrary", e.getMessage(), e);
        } catch (Exception e) {
            FLog.e("loadLibrary", e.getMessage(), e);
        }
    }

    public static boolean combinedPatch(String oldFilePath, String newFilePath, String patchFilePath) {
        try {

            if (isBsdiffPatch(patchFilePath)) {
                applyPatch(oldFilePath, newFilePath, patchFilePath);
                // True only means the native call returned without throwing; the new file is not
                // checked here.
                return true;
            } else {

                FLog.e("combinedPatch", "checkPatchMagic: " + patchFilePath);
                return false;
            }
        } catch (Throwable e) {
            FLog.e("combinedPatch", e.getMessage(), e);
        }
        return false;
    }

    private static native void applyPatch(String oldFilePath, String newFilePath, String patchFilePath);

    public static boolean isBsdiffPatch(String patchFilePath) {
        try {
            byte[] magic = new byte[]{'B', 'S', 'D', 'I', 'F', 'F', '4', '0'};
            byte[] buff = new byte[8];
            FileInputStream fileInputStream = new FileInputStream(patchFilePath);
            // A single read may fill fewer than 8 bytes; the unfilled bytes stay 0, which never
            // match the header, so a short file is rejected.
            fileInputStream.read(buff);
            fileInputStream.close();

            for (int i = 0; i < 8; i++) {
                if (magic[i] != buff[i]) {
                    return false;
                }
            }
            return true;

        } catch (Throwable throwable) {
            FLog.e("isBsdiffPatch", throwable.getMessage(), throwable);
        }
        return false;
    }
}
