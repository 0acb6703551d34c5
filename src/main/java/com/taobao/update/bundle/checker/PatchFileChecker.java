/*
 * Rejects a patch whose file name carries a base version different from the installed app's
 * versionName. Otherwise it passes the patch to the next checker in the chain.
 */
package com.taobao.update.bundle.checker;

import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.util.WrapperUtil;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.datasource.UpdateDataSource;

import java.io.File;
import java.net.URLDecoder;

public class PatchFileChecker implements PatchChecker {

    /**
     * A null value ends the chain, and check then accepts the patch.
     */
    private PatchChecker nextChecker;

    public PatchFileChecker(PatchChecker nextChecker){
        this.nextChecker = nextChecker;
    }

    @Override
    public boolean check(File patch, BundleUpdateContext context) {
        String fileName = URLDecoder.decode(patch.getName());
        String pureName = fileName.substring(6, fileName.length() - 7);
        if(!TextUtils.isEmpty(pureName)){
            String[] parts = pureName.split("@");
            // Names without exactly one "@" skip the version test and go on down the chain.
            if (parts.length == 2) {
                String baseVersion = parts[1];
                String hostVersion = WrapperUtil.getPackageInfo(RuntimeVariables.androidApplication).versionName;
                if(!hostVersion.equals(baseVersion)){
                    UpdateDataSource.b().c();
                    Log.e("PatchMergeProcessor","tpatch mismatch");
                    context.success = false;
                    // BundleUpdater checks for -45 to tell this mismatch apart from other
                    // failures.
                    context.errorCode = -45;
                    context.errorMessage = "tpatch mismatch";
                    return false;
                }
            }
        }
        return nextChecker == null ?  true : nextChecker.check(patch,context);
    }
}
