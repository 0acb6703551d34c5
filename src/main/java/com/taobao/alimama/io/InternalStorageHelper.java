/*
 * Stores and loads strings and bitmaps under a subfolder of the app's internal files directory,
 * and deletes single files or whole folders there. Every public method builds its path as
 * getFilesDir() plus a separator plus subPath, then appends filename. Each method gives up at once
 * when both subPath and filename are empty. I/O errors are caught inside each method and reported
 * as false or null, so callers never see an exception from the file work. deletePath picks between
 * the private file and recursive directory helpers, depending on what the built path points to.
 */
package com.taobao.alimama.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class InternalStorageHelper {

    /**
     * 写字符串到本地
     * @param ctx 上下文，为了获取Context.getFilesDir
     * @param stringValue 写入的字符串
     * @param subPath context.getFilesDir包含的子路径
     * @param filename 文件名
     * @return true:成功，否则false
     */
    public static boolean writeString(Context ctx,String stringValue,String subPath,String filename){
        // An empty value is rejected; the path is rejected only when both subPath and filename are
        // empty, so either one alone is enough to continue.
        if(TextUtils.isEmpty(stringValue) || (TextUtils.isEmpty(subPath) && TextUtils.isEmpty(filename))){
            return false;
        }
        boolean hasPath = true;
        File file = new File(ctx.getFilesDir()+File.separator+subPath);
        if(!file.exists()) {
            // Missing directories, parents included, are created first; if mkdirs fails nothing is
            // written and the method returns false.
            hasPath = file.mkdirs();
        }
        if(hasPath) {
            try {
                file = new File(file, filename);
                // Opening the stream creates the file or truncates an existing one, so each call
                // replaces the previous content instead of appending to it.
                FileOutputStream ops = new FileOutputStream(file);
                try {
                    // getBytes() uses the platform default charset, the same one readString
                    // decodes with through new String(bytes), so text round-trips on one device.
                    ops.write(stringValue.getBytes());
                    ops.flush();
                } finally {
                    // Closing in finally releases the file even when write throws; that exception
                    // then reaches the catch below and yields false.
                    ops.close();
                }
                return true;
            } catch (Exception e) {
                // 写入失败时返回false
            }
        }
        return false;
    }

    /**
     * 储存bitmap到本地
     * @param ctx 上下文，为了获取Context.getFilesDir
     * @param bitmap 待保存的图片
     * @param subPath context.getFilesDir包含的子路径
     * @param filename 文件名
     * @return true:成功，否则false
     */
    public static boolean saveBitmap(Context ctx,Bitmap bitmap,String subPath,String filename){
        if(null == bitmap  || (TextUtils.isEmpty(subPath) && TextUtils.isEmpty(filename))){
            return false;
        }
        boolean hasPath = true;
        File file = new File(ctx.getFilesDir()+File.separator+subPath);
        if(!file.exists()) {
            hasPath = file.mkdirs();
        }
        if(hasPath) {
            try {
                file = new File(file, filename);
                FileOutputStream ops = new FileOutputStream(file);
                boolean compressed;
                try {
                    // PNG is lossless, so Android ignores the quality value 80 here.
                    compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 80, ops);
                    ops.flush();
                } finally {
                    ops.close();
                }
                // The result is compress()'s own flag, so false can be returned even though the
                // file was opened and may already exist on disk.
                return compressed;
            } catch (Exception e) {
                // 写入失败时返回false
            }
        }
        return false;
    }

    /**
     * 读取本地保存的字符串数据
     * @param ctx 上下文，为了获取Context.getFilesDir
     * @param subPath context.getFilesDir包含的子路径
     * @param filename 文件名
     * @return 读取成功返回文件内容，否则null
     */
    public static String readString(Context ctx,String subPath,String filename){
        if(TextUtils.isEmpty(subPath) && TextUtils.isEmpty(filename)){
            return null;
        }
        ByteArrayOutputStream bis  = new ByteArrayOutputStream();
        String result = null;
        try {
            // A missing or unreadable file throws here, and the method returns null rather than an
            // empty string.
            FileInputStream mainStream = new FileInputStream(new File(ctx.getFilesDir()+File.separator+subPath,filename));

            try {
                // Reads in 8192-byte chunks until read returns -1; a 20000-byte file, for example,
                // takes reads of 8192, 8192 and 3616 bytes.
                byte[] data = new byte[8192];
                int readCount = 0;
                while ((readCount = mainStream.read(data)) != -1) {
                    bis.write(data, 0, readCount);
                    bis.flush();
                }
            } finally {
                mainStream.close();
            }
            byte[] bts = bis.toByteArray();
            bis.close();
            result = new String(bts);
        }catch (Exception e){
            // 读取失败时返回null
        }
        return result;
    }

    /**
     * 读取本地的图片
     * @param ctx 上下文，为了获取Context.getFilesDir
     * @param subPath context.getFilesDir包含的子路径
     * @param filename 文件名
     * @return 返回所要读取的图片，失败时返回null
     */
    public static Bitmap readBitmap(Context ctx,String subPath,String filename){
        Bitmap result = null;
        if(TextUtils.isEmpty(subPath) && TextUtils.isEmpty(filename)){
            return null;
        }
        try {
            // decodeFile returns null rather than throwing when the file is missing or cannot be
            // decoded, so result also stays null in those cases.
            result =  BitmapFactory.decodeFile(new File(ctx.getFilesDir()+File.separator+subPath,filename).getAbsolutePath());
        }catch (Exception e){
            // 读取失败时返回null
        }
        return result;
    }

    /**
     * 根据目录或者文件名来删除文件(或者文件夹)
     * @param ctx 上下文，获取Context.getFilesDir
     * @param subPath context.getFilesDir包含的子路径,filename为空时整个目录都会删掉
     * @param filename 文件名
     * @return true成功，否则失败
     */
    public static boolean deletePath(Context ctx, String subPath, String filename){
        if(TextUtils.isEmpty(subPath) && TextUtils.isEmpty(filename)){
            return false;
        }
        // Builds the target path: subPath "cache" with an empty filename gives filesDir/cache/ and
        // removes that whole folder, while an empty subPath with "a.txt" gives filesDir/a.txt.
        String filePath = ctx.getFilesDir()+File.separator;
        if(!TextUtils.isEmpty(subPath)){
            filePath = filePath+subPath+File.separator;
        }
        if(!TextUtils.isEmpty(filename)){
            filePath = filePath+filename;
        }
        File file = new File(filePath);
        // A path that does not exist counts as failure, so a second delete of the same target
        // returns false.
        if(!file.exists()){
            return false;
        }
        if(file.isFile()){
            return deleteFile(filePath);
        }
        return deleteDirectory(filePath);
    }

    /**
     * Returns true only when the path exists, is a regular file and delete() succeeds.
     */
    private static boolean deleteFile(String fileName){
        File file = new File(fileName);
        if(file.exists() && file.isFile() && file.delete()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete() cannot
     * remove a directory that still has entries.
     */
    private static boolean deleteDirectory(String dir){
        if (!dir.endsWith(File.separator)){
            dir = dir+File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()){
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // listFiles() returns null on an I/O error or when the path is not a directory; that case
        // is treated as failure.
        if (files == null){
            return false;
        }
        // Stops at the first child that fails, leaving the remaining entries and this directory in
        // place, so false can mean partial deletion; entries that are neither file nor directory
        // are skipped.
        for (int i=0;i<files.length;i++){
            if (files[i].isFile()){
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }else if (files[i].isDirectory()){
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag){
                    break;
                }
            }
        }
        if (!flag){
            return false;
        }
        // Reached only when every child was removed; the now-empty directory itself is deleted
        // last.
        if (dirFile.delete()){
            return true;
        }else {
            return false;
        }
    }
}
