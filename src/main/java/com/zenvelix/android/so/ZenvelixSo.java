/*
 * Downloads, checks and loads native libraries described by SoConfigContainer entries. The public
 * downloadAndInstall overloads pick enabled config items and pass each one to installSo. installSo
 * loads a copy packaged with the app, loads a downloaded file whose MD5 matches the config, or
 * starts a download, either in the background or through the UI callback. Loaded names and names
 * confirmed as valid downloads are kept in static collections shared by all callers, and the
 * singleton constructor creates them. getSoPath returns a path instead of loading, and may start a
 * silent download when no valid file is present.
 */
package com.zenvelix.android.so;

import android.text.TextUtils;

import com.zenvelix.android.so.config.SoConfigContainer;
import com.zenvelix.android.so.config.SoConfigItem;
import com.zenvelix.android.so.download.SoDownloader;
import com.zenvelix.android.so.util.FileUtils;
import com.zenvelix.android.so.util.SoUtils;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import dalvik.system.BaseDexClassLoader;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZenvelixSo {

    /**
     * Names of libraries that loaded successfully; loadSo returns early for any name already here,
     * so it is not loaded again.
     */
    private static Set<String> loadedSoNames;

    /**
     * Names whose downloaded file passed the MD5 check. Once a name is here, installSo no longer
     * chooses the packaged copy for it.
     */
    private static ConcurrentHashMap<String, String> downloadedSoStatus;

    private DownloadUICallback downloadUICallback;

    public interface DownloadUICallback {
        void onSuccess();
        void onFail();
    }

    /**
     * The holder creates the instance on the first getInstance call, and that call is also when
     * the two static collections are created.
     */
    private static class ZenvelixSoHolder {
        private static ZenvelixSo instance = new ZenvelixSo();
    }

    //for native checking
    private static boolean hasNativeLibrary(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        BaseDexClassLoader classLoader = (BaseDexClassLoader) ZenvelixSo.class.getClassLoader();
        if (classLoader == null) {
            return false;
        }
        // findLibrary is given whatever getMiddleName returns for the full name; an empty result
        // counts as not packaged.
        String libName = SoUtils.getMiddleName(name);
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        try {
            // A non-null path means the class loader found the library among the app's native
            // libraries. Any throwable is logged and treated as absent.
            return classLoader.findLibrary(libName) != null;
        } catch (Throwable t) {
            UniApi.getLogger().e("ZenvelixSo", t.getMessage());
            return false;
        }
    }

    private ZenvelixSo() {
        loadedSoNames = new HashSet<>(5);
        downloadedSoStatus = new ConcurrentHashMap<>(5);
    }

    public static ZenvelixSo getInstance() {
        return ZenvelixSoHolder.instance;
    }

    /**
     * requireFlag selects the items through getConfigItems. Each enabled item is installed with
     * isAppLaunch true, so it is only checked or downloaded, never loaded here.
     */
    public void downloadAndInstall(String requireFlag) {
        List<SoConfigItem> soItems = SoConfigContainer.getInstance().getConfigItems(requireFlag);
        if (soItems != null) {
            for (SoConfigItem item: soItems) {
                if ("true".equalsIgnoreCase(item.enable)) {
                    installSo(item, true);
                }
            }
        }
    }

    public boolean downloadAndInstall(boolean isAppLaunch, String name) {
        // Requires a full name containing .so, such as libfoo.so; a short name such as foo is
        // rejected with a warning.
        if (TextUtils.isEmpty(name) || !name.contains(".so")) {
            UniApi.getLogger().w("ZenvelixSo", "need full lib name");
            return false;
        }
        SoConfigItem item = SoConfigContainer.getInstance().getConfigItem(name);
        if (item == null) {
            return false;
        }
        // enable is a string compared case-insensitively with true, so any other value, null
        // included, counts as disabled.
        if ("true".equalsIgnoreCase(item.enable)) {
            return installSo(item, isAppLaunch);
        } else {
            UniApi.getLogger().d("ZenvelixSo", "item disable");
            return false;
        }
    }

    public void downloadAndInstall(boolean isAppLaunch) {
        List<SoConfigItem> items = SoConfigContainer.getInstance().getConfigItems();
        if (items != null) {
            for (SoConfigItem item : items) {
                if ("true".equalsIgnoreCase(item.enable)) {
                    installSo(item, isAppLaunch);
                }
            }
        }
    }

    /**
     * Valid means a file with the item's name exists in the so libs directory and its MD5 equals
     * the md5 of at least one of the item's so variants.
     */
    private static boolean isSoFileValid(SoConfigItem item) {
        String name = item.name;
        File f = new File(FileUtils.getSoLibsDir(), name);
        if (!f.exists()) {
            UniApi.getLogger().d("ZenvelixSo", "so not exist");
            return false;
        }
        String fileMd5 = FileUtils.getFileMD5(f.getAbsolutePath());
        for (SoConfigItem.SoItem so : item.so) {
            if (TextUtils.equals(so.md5, fileMd5)) {
                return true;
            }
        }
        return false;
    }

    private static boolean installSo(SoConfigItem item, boolean isAppLaunch) {
        // The packaged copy is used only when the name is not yet a confirmed download, the app
        // contains the library, and load is remote. During app launch this path returns true
        // without loading anything.
        if (!downloadedSoStatus.containsKey(item.name) && hasNativeLibrary(item.name) && "remote".equalsIgnoreCase(item.load)) {
            if (isAppLaunch) {
                UniApi.getLogger().d("ZenvelixSo", item.name + " don't load in app launch");
                return true;
            }
            return loadSo(item, true);
        } else {
            // A valid downloaded file is recorded as downloaded and loaded by absolute path,
            // except during app launch, where the method returns false without loading.
            if (isSoFileValid(item)) {
                UniApi.getLogger().d("ZenvelixSo", item.name + " already download");
                downloadedSoStatus.put(item.name, "true");
                if (!isAppLaunch) {
                    return loadSo(item, false);
                } else {
                    return false;
                }
            } else {
                // A missing or invalid file starts a download. Silent mode and app launch both
                // download in the background; every other mode goes through the UI alert with the
                // registered callback, which may be null. Here, true means a download started, not
                // that the library is loaded.
                if (item.mode.equalsIgnoreCase("silent") || isAppLaunch) {
                    UniApi.getLogger().d("ZenvelixSo", item.name + " silent download");
                    downloadSilently(item);
                } else {
                    UniApi.getLogger().d("ZenvelixSo", item.name + " non-silent download");
                    if (ZenvelixSo.getInstance().getDownloadUICallback() != null) {
                        downloadWithUi(item, ZenvelixSo.getInstance().getDownloadUICallback());
                    } else {
                        downloadWithUi(item, null);
                    }
                }
                return true;
            }
        }
    }

    private static void fillDownloadItem(SoConfigItem item, Item downloadItem) {
        // The download URL, md5 and size come from the variant that getMostCompatItem picks for
        // this item.
        SoConfigItem.SoItem mostCompatibleItem = SoConfigContainer.getInstance().getMostCompatItem(item);
        UniApi.getLogger().d("ZenvelixSo", "config item: " + mostCompatibleItem.toString());
        downloadItem.url = mostCompatibleItem.downloadUrl;
        downloadItem.md5 = mostCompatibleItem.md5;
        downloadItem.size = mostCompatibleItem.size;
    }

    private static void downloadSilently(SoConfigItem item) {
        Item downloadItem = new Item();
        fillDownloadItem(item, downloadItem);
        downloadItem.name = item.name;
        DownloadRequest downRequest = new DownloadRequest();
        ArrayList<Item> downloadList = new ArrayList<>();
        downloadList.add(downloadItem);
        downRequest.downloadList = downloadList;
        downRequest.downloadParam.fileStorePath = FileUtils.getSoLibsDir().getAbsolutePath();
        // Three retries, not in the foreground. Files are stored in the same so libs directory
        // where isSoFileValid later looks for them.
        downRequest.downloadParam.retryTimes = 3;
        downRequest.downloadParam.foreground = false;
        downRequest.downloadParam.bizId = "zenvelix_so";
        SoDownloader.getInstance().download(item, downRequest, null);
    }

    private static void downloadWithUi(SoConfigItem item, DownloadUICallback callback) {
        Item downloadItem = new Item();
        fillDownloadItem(item, downloadItem);
        downloadItem.name = item.name;
        DownloadRequest downRequest = new DownloadRequest();
        ArrayList<Item> downloadList = new ArrayList<>();
        downloadList.add(downloadItem);
        downRequest.downloadList = downloadList;
        downRequest.downloadParam.fileStorePath = FileUtils.getSoLibsDir().getAbsolutePath();
        downRequest.downloadParam.retryTimes = 3;
        // Same settings as the silent download except that foreground is true and
        // SoDownloader.alert receives the UI callback.
        downRequest.downloadParam.foreground = true;
        downRequest.downloadParam.bizId = "zenvelix_so";
        SoDownloader.getInstance().alert(item, downRequest, callback);
    }

    private static boolean loadSo(SoConfigItem item, boolean fromNativePath) {
        if (loadedSoNames != null && loadedSoNames.contains(item.name)) {
            //already load
            UniApi.getLogger().d("ZenvelixSo", "already loaded");
            return true;
        }
        // true loads the packaged library by name; false loads the downloaded file by path.
        if (fromNativePath) {
            //load from lib path if native exist
            if (SoUtils.loadSoFromNativePath(item.name)) {
                loadedSoNames.add(item.name);
                UniApi.getLogger().d("ZenvelixSo", item.name + " loaded from apk");
                return true;
            }
        } else {
            // The name is recorded only when loading succeeds, so a failed load can be tried again
            // on a later call.
            File file = FileUtils.loadSoFile(item.name);
            if (SoUtils.loadSoByAbsPath(file)) {
                loadedSoNames.add(item.name);
                return true;
            }
        }
        return false;
    }

    public void setDownloadUICallback(DownloadUICallback callback) {
        this.downloadUICallback = callback;
    }

    public DownloadUICallback getDownloadUICallback() {
        return this.downloadUICallback;
    }

    public String getSoPath(String libName) {
        String soPath = "";
        // Returns an empty string for a name without .so, an unknown or disabled item, or when no
        // file is present.
        if (TextUtils.isEmpty(libName) || !libName.contains(".so")) {
            UniApi.getLogger().w("ZenvelixSo", "need full lib name");
            return soPath;
        }
        SoConfigItem item = SoConfigContainer.getInstance().getConfigItem(libName);
        if (item == null) {
            return soPath;
        }
        if ("true".equalsIgnoreCase(item.enable)) {
            // Unlike installSo, this check ignores confirmed downloads. A packaged remote library
            // yields the path from getNativeSoLibsDir; a downloaded one yields the full file path.
            if (hasNativeLibrary(item.name) && "remote".equalsIgnoreCase(item.load)) {
                File nativeParent = FileUtils.getNativeSoLibsDir(item.name);
                if (nativeParent.exists()) {
                    soPath = nativeParent.getAbsolutePath();
                }
            } else {
                if (isSoFileValid(item)) {
                    UniApi.getLogger().d("ZenvelixSo", item.name + " already download");
                    File parent = FileUtils.getSoLibsDir();
                    File dest = new File(parent, item.name);
                    if (dest.exists()) {
                        soPath = dest.getAbsolutePath();
                    }
                } else {
                    // Only silent mode starts a download here; a non-silent item with no valid
                    // file just gets an empty path.
                    if ("silent".equalsIgnoreCase(item.mode)) {
                        downloadSilently(item);
                    }
                }
            }
        } else {
            UniApi.getLogger().d("ZenvelixSo", "item disable");
        }
        return soPath;
    }

}
