/*
 * Reads the comment stored in the app's own APK, parses it as JSON and caches it per package name,
 * and also extracts zip archives into a directory. getPackageJson finds the APK path through the
 * package manager and passes it to readZipComment, which scans the end of the file for the zip
 * end-of-central-directory record and returns its trailing comment text. unzipStream walks a
 * ZipInputStream entry by entry and writes each entry under the target directory, and unzipFile
 * only opens a file stream for it.
 */
package mivevan.android.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipUtils {

  /**
   * Maps a package name to its parsed comment, and is also the lock that getPackageJson takes
   * before filling it.
   */
  private static final Map<String, JSONObject> packageJsonCache = new HashMap<>();

  public static final JSONObject getPackageJson(Context context) {
    String packageName = context.getPackageName();
    JSONObject jo = packageJsonCache.get(packageName);
    if (jo == null) {
      synchronized (packageJsonCache) {
        // Checks again under the lock, so only one of several threads that missed the cache reads
        // and parses the APK.
        jo = packageJsonCache.get(packageName);
        if (jo == null) {
          try {
            final String comment = readZipComment(
                context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.sourceDir);
            if (!TextUtils.isEmpty(comment)) {
              jo = new JSONObject(comment);
            }
          } catch (Exception e) {
            Log.w("StackTrace", e);
          }

          // A missing, empty or unparsable comment is cached as an empty object, so later calls
          // return it and do not read the APK again.
          if (jo == null) {
            jo = new JSONObject();
          }

          packageJsonCache.put(packageName, jo);
        }
      }
    }
    return jo;
  }

  public static String readZipComment(String apkPath) {
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(apkPath, "r");
      long index = raf.length();

      byte[] buffer;

      // find eocd location
      index = index - 22;
      if (index < 0) {
        throw new ZipException("File too short to be a zip file: " + raf.length());
      }

      // A zip comment holds at most 65535 bytes, so the backward scan stops at most that far
      // before the last possible signature position.
      long stopAt = index - 65536; // EOCD_COMMENT_SZ
      if (stopAt < 0) {
        stopAt = 0;
      }

      while (true) {
        raf.seek(index);
        // The signature is stored little-endian, so the int read by RandomAccessFile is
        // byte-reversed before it is compared.
        if (Integer.reverseBytes(raf.readInt()) == 0x06054b50) {// EOCD_SIG
          break;
        }
        index--;
        if (index < stopAt) {
          throw new ZipException("EOCD not found; not a zip file?");
        }
      }

      buffer = new byte[18]; // EOCD_COMMENT_OFFSET - 4
      raf.readFully(buffer);
      // Bytes 16 and 17 of the 18 bytes after the signature hold the comment length in
      // little-endian order; for example 0x2A then 0x01 give 0x012A = 298 bytes.
      int len = (0xFF & buffer[16]) | (0xFF & buffer[17]) << 8;
      if (len > 0) {
        buffer = new byte[len];
        raf.readFully(buffer);

        return new String(buffer, "UTF-8");
      }
    } catch (Exception e) {
      Log.w("StackTrace", e);
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          Log.w("StackTrace", e);
        }
      }
    }

    // Null comes back both on any failure and when the comment length is zero.
    return null;
  }

  /**
   * 解压zip文件
   *
   * @param zipFilePath 文件路径
   * @param unzipDir    解压路径
   * @return 是否解压成功
   */
  public static boolean unzipFile(String zipFilePath, String unzipDir) {
    if (zipFilePath == null || unzipDir == null) {
      return false;
    }
    try {
      return unzipStream(new FileInputStream(zipFilePath), unzipDir);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean unzipStream(InputStream in, String unzipDir) {
    if (in == null || unzipDir == null) {
      return false;
    }
    // Entry names are appended to this string, so it must end in a separator to form a child path.
    if (!unzipDir.endsWith("/")) {
      unzipDir += "/";
    }
    ZipInputStream zis = null;
    FileOutputStream fos = null;
    try {
      zis = new ZipInputStream(in);
      ZipEntry ze;
      byte[] buffer = new byte[1024];
      int length;
      while ((ze = zis.getNextEntry()) != null) {

        String name = ze.getName();
        //过滤穿越行为的zip文件，规避zipslip漏洞
        if (name == null || name.startsWith("../") || name.endsWith("/..") || name.contains("/../")) {
          continue;
        }
        File file = new File(unzipDir + name);
        if (ze.isDirectory()) {
          file.mkdirs();
        } else {
          //确保上级目录先创建
          if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
          }
          fos = new FileOutputStream(file);
          while ((length = (zis.read(buffer, 0, 1024))) > 0) {
            fos.write(buffer, 0, length);
          }
          fos.close();
          // Cleared after closing so that the finally block does not close the same stream a
          // second time.
          fos = null;
        }
      }
      // True only when every entry was handled without an exception; a failure partway through
      // leaves earlier files on disk and returns false.
      return true;
    } catch (Exception e) {
      Log.e("unzip", "unzip: IOException:" + e.getMessage(), e);
    } finally {
      try {
        if (null != fos) {
          fos.close();
        }
        if (null != zis) {
          zis.close();
        }
        if (null != in) {
          // The caller's stream is closed here as well, so the caller must not reuse it.
          in.close();
        }
      } catch (IOException e) {
        Log.e("unzip", "close Stream Exception:" + e.getMessage());
      }
    }
    return false;
  }
}
