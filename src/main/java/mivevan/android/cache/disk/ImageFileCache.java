/*
 * Provides one shared disk cache whose files live in an "image" subdirectory of the directory from
 * CacheUtil.getDiskCacheDir, with its size limit from CacheUtil.getDiskCacheSize. getInstance
 * builds that instance on first use, under the class lock. It creates the directory if needed and
 * supplies a key transformer that turns each string key into a lowercase MD5 hex string. The
 * constructor opens a DiskLruCache with one value per entry and creates a single-thread executor
 * and a concurrent map of pending writers. transformKey passes a caller's key through the stored
 * transformer.
 */
package mivevan.android.cache.disk;

import android.content.Context;
import android.util.Log;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.common.Cache;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Disk cache for images, backed by a DiskLruCache stored in the "image"
 * directory. Keys are turned into MD5 hex strings before use.
 */
public class ImageFileCache implements Cache<String, InputStream> {
  private static ImageFileCache instance;

  private DiskLruCache diskCache;
  private KeyTransformer keyTransformer;
  private ExecutorService executor;
  private Map<String, Writer> pendingWriters;

  private static class Writer implements Runnable {
    public void run() {

    }
  }

  /**
   * Package-private, so getInstance is the usual way in. If DiskLruCache.open throws IOException,
   * the exception is only logged and every field stays null, so transformKey then returns null.
   */
  ImageFileCache(
      File dir, int version, long maxCacheSize, KeyTransformer keyTransformer) {
    try {
      this.diskCache = DiskLruCache.open(dir, version, 1, maxCacheSize);
      this.keyTransformer = keyTransformer;
      this.executor = Executors.newSingleThreadExecutor();
      this.pendingWriters = new ConcurrentHashMap<String, Writer>();
    } catch (IOException ex) {
      Log.w("StackTrace", ex);
    }
  }

  /**
   * A null context falls back to StaticContext.getContext(). Once the instance exists, later calls
   * return it whatever context they pass.
   */
  public synchronized static ImageFileCache getInstance(Context context) {
    if (context == null) {
      context = StaticContext.getContext();
    }

    if (instance == null) {
      String cacheDir = CacheUtil.getDiskCacheDir(context);
      File diskCacheDir = new File(cacheDir, "image");
      diskCacheDir.getAbsolutePath();
      if (!diskCacheDir.exists()) {
        diskCacheDir.mkdir();
      }
      instance = new ImageFileCache(
          diskCacheDir,
          VersionUtils.getVersionCode(context),
          CacheUtil.getDiskCacheSize(diskCacheDir),
          new KeyTransformer() {
              @Override
              public <K> K transform(K key) {
                String keyString = (String) key;
                try {
                  MessageDigest digest = MessageDigest.getInstance("MD5");
                  // getBytes() with no argument encodes the key in the platform default charset.
                  digest.update(keyString.getBytes());
                  byte[] messageDigest = digest.digest();
                  StringBuilder hexString = new StringBuilder();
                  for (int i = 0; i < messageDigest.length; i += 1) {
                    String h = Integer.toHexString(
                        0xff & messageDigest[i]);
                    // Integer.toHexString drops leading zeros, so byte 0x0a gives "a" and is
                    // padded to "0a". Every byte yields two digits, giving 32 characters for the
                    // 16-byte MD5 digest.
                    if (h.length() == 1) {
                      hexString.append('0');
                    }
                    hexString.append(h);
                  }
                  return (K) hexString.toString();
                } catch (NoSuchAlgorithmException ex) {
                  // If MD5 is unavailable, the key becomes the decimal string of the original
                  // key's hashCode.
                  return (K) String.valueOf(key.hashCode());
                }
              }
          });
    }
    return instance;
  }

  public String transformKey(String key) {
    if (keyTransformer == null) {
      return null;
    }
    return keyTransformer.transform(key);
  }
}
