/*
 * Builds a serializable snapshot of a file or a whole directory tree from java.io.File, recording
 * name parts, absolute path, byte size with a readable label, path depth and modification date.
 * makeByFile recurses into each listed child, so every directory node holds its children and the
 * sum of their byte sizes, and getFileSize turns a byte count into a B, KB or M label.
 */
package com.taobao.trip.coeus.bean;

import android.text.TextUtils;

import com.taobao.trip.coeus.CoeusUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DirectoryStruck implements Serializable {
    /**
     * 1 for a directory, 0 for anything else.
     */
    public int fileType;
    public String extension;
    public String name;
    public String fullPath;
    public String fileName;
    /**
     * Count of segments from splitting the absolute path on '/', so "/sdcard/a.txt" gives 3
     * because the leading slash yields an empty first segment.
     */
    public int index;
    /**
     * Raw bytes: the file length for files, the sum of the children's originalSize for
     * directories.
     */
    public long originalSize;
    public String size;
    public String modifDate;
    public String typeStr;
    public String icon;
    /**
     * Filled only for directories; left null for files.
     */
    public List<DirectoryStruck> children;

    public static DirectoryStruck makeByFile(File file) {
        if (file == null) {
            return null;
        }
        DirectoryStruck directoryStruck = new DirectoryStruck();
        directoryStruck.name = file.getName();

        // Name parts are split at the last dot only when a character follows it: "a.tar.gz" gives
        // "gz" and "a.tar", ".bashrc" gives "bashrc" and an empty name, and "readme." leaves both
        // null.
        if (!file.isDirectory() && !TextUtils.isEmpty(file.getName())) {
            String fileName = file.getName();
            int dotPos = fileName.lastIndexOf('.');
            if (0 <= dotPos && dotPos < fileName.length() - 1) {
                directoryStruck.extension = fileName.substring(dotPos + 1);
                directoryStruck.fileName = fileName.substring(0, dotPos);
            }
        }

        directoryStruck.fullPath = file.getAbsolutePath();

        if (file.isDirectory()) {

            directoryStruck.fileType = 1;
            List<DirectoryStruck> directoryStruckList = new ArrayList<DirectoryStruck>();
            // 判断是否是文件夹
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File oneFile : files) {
                        // Null entries are skipped, and each child is built recursively, so the
                        // whole subtree is read before this node's size is summed.
                        if (oneFile != null) {
                            DirectoryStruck oneStruck = DirectoryStruck.makeByFile(oneFile);
                            directoryStruckList.add(oneStruck);
                        }
                    }
                }
            }
            directoryStruck.children = directoryStruckList;

            long sum = 0;
            if (directoryStruck.children.size() > 0) {
                for (DirectoryStruck oneFile1 : directoryStruck.children) {
                    sum = sum + oneFile1.originalSize;
                }
            }
            directoryStruck.originalSize = sum;
            directoryStruck.size = getFileSize(sum);
            directoryStruck.typeStr = "folder";
            directoryStruck.icon = "folder";
        } else {
            directoryStruck.fileType = 0;
            directoryStruck.originalSize = file.length();
            directoryStruck.size = getFileSize(file.length());
            directoryStruck.typeStr = "file";
            directoryStruck.icon = "file";
        }
        String[] fullPathKyo = file.getAbsolutePath().split("/");

        if (fullPathKyo != null) {
            directoryStruck.index = fullPathKyo.length;
        }

        directoryStruck.modifDate = CoeusUtils.formatDate(new Date(file.lastModified()));
        return directoryStruck;
      
    }

    public static String getFileSize(long size) {
        // Under 1024 bytes the count is shown raw, under 1 MiB in KB, otherwise in M, with at most
        // two decimals: 500 gives "500B", 1536 gives "1.5KB", 1500000 gives "1.43M".
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        float tempFileSize = 0;
   
        float tempKFileSize = ((float) size) / 1024;
        tempFileSize = ((float) size) / (1024 * 1024);

        if (size < 1024) {
            return (size + "B");

        } else if (tempFileSize < 1) {
            tempFileSize = new Float(tempKFileSize).floatValue();
            return decimalFormat.format(tempFileSize) + "KB";
        } else {
            tempFileSize = new Float(tempFileSize).floatValue();
            return decimalFormat.format(tempFileSize) + "M";
        }
    }
}
