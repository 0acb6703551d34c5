/*
 * Builds the patch model objects. It makes so-text records from raw values, makes SoPatch
 * instances from so-texts whose local file exists, and makes a SoPatchGroup from a zip entry. When
 * building a group, so-texts with no file found are dropped, so a group can hold fewer patches
 * than the zip lists.
 */
package com.taobao.android.sopatch.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.sopatch.storage.FileStorageProxy;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.util.List;

public class SoPatchFactory {
    static {
        ReportUtil.a(-1065395462);
    }

    @Nullable
    public static SoPatch createSoPatchFromSoText(SoPatchSoText soText) {
        // When the storage has no file for this entry, the caller receives null instead of a
        // patch.
        File soFile = FileStorageProxy.getSoFile(soText);
        if (soFile == null) {
            return null;
        }
        return new SoPatch(soText.name(), soFile.getAbsolutePath(), soText.md5(), soText.patchVersion());
    }

    @NonNull
    public static SoPatchSoText createSoPatchSoText(String libName, String md5, long size, int patchVersion) {
        // The constructor takes its arguments in a different order: the version comes before md5
        // and size.
        return new SoPatchSoText(libName, patchVersion, md5, size);
    }

    @NonNull
    public static SoPatchGroup createSoPatchGroup(SoPatchZipText zipText, String mode) {
        List<SoPatchSoText> list = zipText.getSoTexts();
        // The group takes its version from the zip entry, not from the individual so-texts.
        SoPatchGroup group = new SoPatchGroup(zipText.patchVersion(), mode);
        if (list != null) {
            for (SoPatchSoText soText : list) {
                // addPatch ignores a null result, and a later entry with the same library name
                // overwrites an earlier one.
                group.addPatch(createSoPatchFromSoText(soText));
            }
        }
        return group;
    }
}
