/*
 * Contract for a chain of checks on a patch file; false rejects it.
 */
package com.taobao.update.bundle.checker;

import com.taobao.update.bundle.BundleUpdateContext;

import java.io.File;

public interface PatchChecker {
    boolean check(File patch,BundleUpdateContext context);
}
