/*
 * Maps each resource URL to a JSON object holding the local "filePath" of its downloaded file and
 * the "network" type it was fetched on, all in one in-memory JSONObject. SplashCache builds it
 * from the stored "file_index" string and routes lookups and updates here. Changes stay in memory
 * until toJsonString is saved back. clearExpiredIndex prunes entries whose file is missing or
 * stale.
 */
package com.taobao.trip.splash.cache;

import com.taobao.trip.splash.utils.TLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FileIndex {

    private org.json.JSONObject index;

    /**
     * If parsing throws, the index starts empty rather than passing the exception on.
     */
    public FileIndex(String indexMaping){
        try{
            TLogger.debug("SplashTrip","indexMaping:" + indexMaping);
            index = new JSONObject(indexMaping);
        }catch (Throwable e){
            index = new JSONObject();
        }
    }

    /**
     * Returns "" both when the URL has no entry and when its entry has no filePath, so callers
     * cannot tell the two apart.
     */
    public String getFilePath(String resUrl){
        try{
            JSONObject fileIndex =  index.optJSONObject(resUrl);
            if(fileIndex != null){
                return fileIndex.optString("filePath", "");
            }
            return "";
        }catch (Throwable e){
            TLogger.debug("SplashTrip","getFilePath:" + e);
            return "";
        }
    }

    public void putFileIndex(String resUrl, String value){
        putFileIndexWithNetwork(resUrl, value, "");
    }

    /**
     * Creates the URL's entry on first use and otherwise overwrites both fields in place;
     * putFileIndex comes through here with an empty network type.
     */
    public synchronized void putFileIndexWithNetwork(String resUrl, String value, String networkType){
        try{
            JSONObject fileIndex = index.optJSONObject(resUrl);
            if(fileIndex == null){
                fileIndex = new JSONObject();
                index.put(resUrl, fileIndex);
            }
            fileIndex.put("filePath", value);
            fileIndex.put("network", networkType);
        }catch (Throwable e){
            TLogger.debug("SplashTrip","setFileIndex:" + e);
        }
    }

    public synchronized void removeFileIndex(String resUrl){
        index.remove(resUrl);
    }

    public String toJsonString(){
        return index.toString();
    }

    /**
     * 删除过期图片的索引，同时也做过期图片的清理工作。
     */
    public synchronized void clearExpiredIndex(){
        // Keys are gathered first and removed after the scan, because removing from the index
        // while its key iterator is still walking it can throw ConcurrentModificationException.
        List<String> matchKeys = new ArrayList<String>();
        Iterator<String> iter = index.keys();
        while(iter != null && iter.hasNext()){
            boolean needRemove = false;
            String resUrl = iter.next();
            String filePath = getFilePath(resUrl);
            //文件路径为空、文件不存在或超过30天未修改时移除索引
            if(filePath != null && filePath.length() > 0){
                File tmpFile = new File(filePath);
                if(tmpFile.exists()){
                    TLogger.debug("SplashTrip", "last modify time:" + tmpFile.lastModified());
                    TLogger.debug("SplashTrip", "current time:" + System.currentTimeMillis());
                    TLogger.debug("SplashTrip", "expried time:2592000000");
                    TLogger.debug("SplashTrip", "gap time:" + (System.currentTimeMillis() - tmpFile.lastModified()));
                    // 2592000000 ms is 30 × 24 × 3600 × 1000. A file last modified 31 days ago
                    // gives a gap over this limit and is removed, while one from 29 days ago
                    // stays.
                    if(System.currentTimeMillis() - tmpFile.lastModified() > 2592000000L){
                        TLogger.debug("SplashTrip", "delete file:" + filePath);
                        // The file is deleted now, and its index entry is dropped with it.
                        tmpFile.delete();
                        needRemove = true;
                    }
                }else{
                    needRemove = true;
                }
            }else{
                needRemove = true;
            }
            if(needRemove){
                matchKeys.add(resUrl);
            }
        }
        Iterator<String> matchIter = matchKeys.iterator();
        String key;
        while(matchIter.hasNext()){
            key = matchIter.next();
            removeFileIndex(key);
        }
    }
}
