/*
 * Process-wide front end for one ZenvelixCacheManager, which init creates from a Builder in a
 * folder under the app cache directory. Each read and write first checks for the manager and logs
 * exceptions through TrackCacheUtils instead of throwing. Calls made before init therefore return
 * defaults (null bytes, an empty string, the current time) or do nothing. cacheResponse connects
 * it to Mtop: it looks up a remote config per request, reconfigures the manager through
 * applyBuilder, then stores the response bytes either through put or in memory only.
 */
package mivevan.android.fusion.mtop.cache;

import mivevan.android.context.StaticContext;

import java.io.File;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixCache {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ZenvelixCache instance;

    public static ZenvelixCache getInstance() {
        if(instance==null){
            synchronized (ZenvelixCache.class){
                if(instance == null){
                    instance = new ZenvelixCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init succeeds; later init calls keep the first manager.
     */
    private ZenvelixCacheManager cacheManager;

    public byte[] getBytes(String key){
        byte[] data = null;
        try {
            if(cacheManager !=null) {
                // Null when there is no manager, no entry, or the lookup throws.
                data = cacheManager.get(key);
            }
        }catch (Exception e){
            TrackCacheUtils.logError("ZenvelixCache",e.getMessage());
        }
        return data;
    }


    public long getCurrentTime() {
        try {
            if (cacheManager != null) {
                // Returns the manager's last expiry value; the wall clock in milliseconds is only
                // the fallback without a manager or on error.
                return cacheManager.getLastExpiry();
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCache",e.getMessage());
        }
        return System.currentTimeMillis();
    }

    /**
     * Returns "" when there is no manager, the key has no entry or the read throws. Decoding uses
     * the platform default charset.
     */
    public String getString(String key) {
        String result = "";
        try {
            if (cacheManager != null) {
                byte[] data = cacheManager.get(key);
                result = data != null ? new String(data) : "";
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCache",e.getMessage());
        }
        return result;
    }

    public void init(Builder builder) {
        try {
            // The folder name comes from the Builder ("offlinefcache" by default); a failed mkdirs
            // is only logged and the manager is still created.
            File folder = new File(StaticContext.getContext().getCacheDir(), builder.directoryName);
            if (!folder.exists()){
                boolean created = folder.mkdirs();
                if (!created){
                    TrackCacheUtils.logError("ZenvelixCache","can't make dirs in " + folder.getAbsolutePath());
                }
            }
            // The first successful init fixes memory size, expiry and disk size; later builders do
            // not change them.
            if (cacheManager == null){
                cacheManager = new ZenvelixCacheManager(folder,builder.memoryCapacity,builder.expireTime,
                        builder.maxDiskSize);
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCache",e.getMessage());
        }
    }

    /**
     * 写缓存接口
     *
     * @param key
     * @param imagebyte
     */
    public void put(String key, byte[] imagebyte) {
        try {
            if (cacheManager != null){
                cacheManager.writeBack(key,imagebyte);
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCache",e.getMessage());
        }
    }

    /**
     * Does nothing without a remote config. Otherwise it reconfigures the shared manager with mode
     * 1, the config's expiry and the key as cache name before storing. Example key: "mtop.a.b" +
     * "1.0" gives "mtop.a.b1.0".
     */
    public void cacheResponse(final MtopRequest request, final MtopResponse response){
        final ZenvelixCacheConfig zenvelixCacheConfig = RemoteCacheConfigManager.getConfig(request);
        if (zenvelixCacheConfig == null){
            return;
        }
        String key = request.getApiName().toLowerCase() + request.getVersion().toLowerCase();
        MtopBuilder mtopBuilder = new MtopBuilder();
        // The expiry comes from the remote config, whose default is -1.
        mtopBuilder.expire = zenvelixCacheConfig.getOfflineExpire();
        // Mode 1 replaces MtopBuilder's default of 10; the directory name is the raw key, which
        // applyBuilder encodes.
        mtopBuilder.setCacheMode(1).setDirectoryName(key);
        // This reconfigures the single shared manager, so the settings of the request cached last
        // stay in effect for all later calls.
        applyBuilder(mtopBuilder);
        // Configs that ask for disk go through write-back; the others are kept only through
        // putMemory.
        if(zenvelixCacheConfig.isNeedDiskCache()) {
            byte[] imagebyte = response.getBytedata();
            put(key, imagebyte);
        }else {
            byte[] imagebyte = response.getBytedata();
            try {
                if (cacheManager != null) {
                    cacheManager.putMemory(key, imagebyte);
                }
            } catch (Exception e) {
                TrackCacheUtils.logError("ZenvelixCache", e.getMessage());
            }
        }

    }
    /**
     * 立刻执行缓存内容的写回磁盘操作
     */
    public void clearCache() {

        try {
            // Before init there is no manager, so this does nothing.
            if (cacheManager!= null)
                cacheManager.flushPending();
        }catch (Exception e){
            TrackCacheUtils.logError("ZenvelixCache",e.getMessage());
        }

    }
    public  void applyBuilder(MtopBuilder builder) {
        try {
            if (cacheManager != null) {
                // The directory name is passed through ZenvelixCacheUtils.encodeKey before it
                // reaches the manager.
                cacheManager.configure(builder.cacheMode, builder.expire, ZenvelixCacheUtils.encodeKey(builder.directoryName));
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCache", e.getMessage());
        }
    }
    public static class MtopBuilder {
        /**
         * -1 stays in place when no expiry is set.
         */
        public int expire = -1;

        /*
        * 缓存模式
        * */
        private int cacheMode = 10;

        private String directoryName;

        public MtopBuilder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public MtopBuilder setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
            return this;
        }
    }

    /**
     * Only expireTime is public; the other fields keep their defaults unless set inside
     * ZenvelixCache.
     */
    public static  class Builder {
        /**
         * 缓存过期时间
         */
        public int expireTime = -1;

        /**
         * 缓存目录大小
         */
        private int maxDiskSize = 10485760;

        /**
         * 缓存根目录名称
         */
        private String directoryName = "offlinefcache";

        /**
         * 基于内存容量定额，取最大可用内存（KB）的 1/30
         */
        private int memoryCapacity = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 30;
    }

}
