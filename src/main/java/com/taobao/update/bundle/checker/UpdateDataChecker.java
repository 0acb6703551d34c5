/*
 * Checks that a patch zip has "lib" entries for exactly the bundles shipped in full, then hands
 * the patch to the next checker. Each entry name starting with "lib" is cut down to its first path
 * segment without the prefix, with dots turned into underscores. That set must match the names of
 * the bundles that are neither inherit nor reset, converted the same way. A mismatch or an
 * IOException marks the context as failed with -46.
 */
package com.taobao.update.bundle.checker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.datasource.UpdateDataSource;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateDataChecker implements PatchChecker {

    private PatchChecker nextChecker;
    public UpdateDataChecker(PatchChecker nextChecker){
        this.nextChecker = nextChecker;
    }

    @Override
    public boolean check(File patch,BundleUpdateContext context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(patch);

            Enumeration<? extends ZipEntry> soEntries = zipFile.entries();
            Set<String> sonames = new HashSet<>();
            String soName = null;
            while(soEntries.hasMoreElements()){
                ZipEntry current = soEntries.nextElement();
                // The main-dex library is matched by its exact name and mapped to a fixed name
                // instead of being cut at a separator.
                if(current.getName().equals("libcom_taobao_maindex.so")){
                    sonames.add("com_taobao_maindex");
                }else if(current.getName().startsWith("lib")){
                    // Takes the text between "lib" and the first "/", or the first "\" when there
                    // is no "/"; e.g. "libcom.taobao.foo/x.so" gives "com_taobao_foo".
                    if(current.getName().indexOf("/") != -1)
                        soName = current.getName().substring(3,current.getName().indexOf("/"));
                    else if(current.getName().indexOf("\\") != -1)
                        soName = current.getName().substring(3,current.getName().indexOf("\\"));
                    sonames.add(soName.replaceAll("\\.","_"));
                }
            }
            //全量包
            Set<String> bundleNames = new HashSet<>();
            for(UpdateInfo.Item item : context.b.updateBundles) {
                // Only bundles with neither inherit nor reset set are counted; other bundles need
                // no entry in the zip.
                if (!item.inherit && !item.reset) { //全量
                    bundleNames.add(item.name);
                }
            }
            if (matchesBundleNames(bundleNames, sonames)) {
                // A null nextChecker accepts the patch directly.
                return nextChecker == null ? true : nextChecker.check(patch,context);
            } else {
                UpdateDataSource.b().c();
                context.success = false;
                context.errorCode = -46;
                context.errorMessage = "update bundles and tpatch mismatch";
                return false;
            }
        } catch (IOException e) {
            ThrowableExtension.a(e);
        }finally {
            // Runs before either return above, so the zip is closed on every path.
            if(zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    ThrowableExtension.a(e);
                }
            }
        }
        UpdateDataSource.b().c();
        context.success = false;
        context.errorCode = -46;
        context.errorMessage = "update bundles and tpatch mismatch";
        return false;
    }


    /**
     * True only when both sets have the same size and every bundle name, with dots turned into
     * underscores, is in sonames. E.g. {"com.taobao.a"} against {"com_taobao_a"} matches, but one
     * extra so name makes the sizes differ and fails.
     */
    private boolean matchesBundleNames(Set<String> bundleNames,Set<String> sonames){
        if(bundleNames.size() == sonames.size()){
            Iterator<String> iterator = bundleNames.iterator();
            while(iterator.hasNext()){
                String mainBundleName = iterator.next();
                String mainBundleSoName = mainBundleName.replaceAll("\\.","_");
                if(!sonames.contains(mainBundleSoName)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
