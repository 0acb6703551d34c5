/*
 * Splits image URLs into their parts. The public parseImageUrl only cuts off a fragment or query
 * and reads the extension of the last path segment. The package-private overload instead finds a
 * trailing size, quality or format suffix in the last segment with one shared regex, fills width,
 * height, crop, xz, quality and size tags into an ImageUrlInfo, and strips that suffix to give
 * baseUrl. The overload returns null when the URL has no dot or no such suffix, so callers of it
 * must handle null.
 */
package com.taobao.tao.util;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.image.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageStrategyExtra {
    /**
     * Compiled on the first call of the two-argument parseImageUrl and reused after that; it stays
     * null until then.
     */
    private static Pattern sizePattern;

    static {
        ReportUtil.a(880904335);
    }

    /**
     * Plain result holder. Unset fields keep Java defaults, except xzTag, which starts as an empty
     * string, so it is never null while qualityTag and sizeTag may be.
     */
    public static class ImageUrlInfo{
        public String baseUrl;
        public String query;
        public String extension;
        public int width;
        public int height;
        public boolean hasCrop;
        public boolean hasCo0;
        public String xzTag = "";
        public String qualityTag;//格式like Q50
        public String sizeTag;//格式like s10,s200等

        static {
            ReportUtil.a(-1864997129);
        }
    }
    /**
     * Cuts at the first '#' if it lies past position 0, else at the first '?', so query keeps its
     * leading mark; e.g. "a/b.jpg?x=1" gives baseUrl "a/b.jpg", query "?x=1", extension ".jpg". A
     * dot that sits before the last '/' sets no extension, which then stays null.
     */
    public static ImageUrlInfo parseImageUrl(String url){
        ImageUrlInfo info = new ImageUrlInfo();
        int index = url.indexOf("#");
        if(index>0){
            info.query = url.substring(index);
            info.baseUrl = url.substring(0,index);
        }else {
            index = url.indexOf("?");
            if(index>0){
                info.query = url.substring(index);
                info.baseUrl = url.substring(0,index);
            }else {
                info.query = "";
                info.baseUrl = url;
            }
        }
        index = info.baseUrl.lastIndexOf('.');
        if(index>0 && index>info.baseUrl.lastIndexOf('/')){
            info.extension = info.baseUrl.substring(index);
        }
        return info;
    }
    /**
     * A passed-in info is filled, not cleared, so any field whose regex group is empty keeps its
     * earlier value.
     */
    static ImageUrlInfo parseImageUrl(String url,ImageUrlInfo info){
        if(info==null){
            info = new ImageUrlInfo();
        }
        int index = url.lastIndexOf('.');
        if(index<0){
            return null;
        }
        // Taken from the whole url, which is not split here, so it may include any text that
        // follows the last dot.
        info.extension = url.substring(index);
        if(sizePattern==null){
            // 用于匹配uri中最后一部分带尺寸的后缀(_$width$height$crop...), 包括_Q, _s
            sizePattern = Pattern.compile("_(?:(?:(?:\\.webp)|(?:\\.heic))|((?:(?:(\\d+)x(\\d+)(xz)?(co0)?(c[xy]\\d+i\\d)?)|([Qq]\\d{2})|(s\\d{2,3})){1,3}(?:\\.jpg)?(?:_(?:(?:\\.webp)|(?:\\.heic)))?))(?:END_IMAGE_URL)?$");
        }
        Matcher matcher = sizePattern.matcher(url);
        int lastpathIndex = url.lastIndexOf('/');
        int startIndex = lastpathIndex<0?0:lastpathIndex;
        // Searching from the last '/' keeps the match inside the final path segment; e.g.
        // ".../a.jpg_100x200xz.jpg_.webp" matches "_100x200xz.jpg_.webp", giving width 100, height
        // 200 and xzTag "xz".
        if(!matcher.find(startIndex)){
            return null;//不要误伤
        }
        int cnt = matcher.groupCount();
        if(cnt<6){
            return null;
        }
        // width/height
        try{
            // When the size, quality and size-tag parts repeat (up to three times), each group
            // holds only its last capture.
            String wStr = matcher.group(2);
            String hStr = matcher.group(3);
            String xz = matcher.group(4);
            String co0 = matcher.group(5);
            String crop = matcher.group(6);
            String q = matcher.group(7);
            String s = matcher.group(8);
            info.hasCo0 = !TextUtils.isEmpty(co0);
            info.hasCrop = !TextUtils.isEmpty(crop);
            if (!TextUtils.isEmpty(wStr)) {
                info.width = Integer.parseInt(wStr);
            }
            if (!TextUtils.isEmpty(hStr)) {
                info.height = Integer.parseInt(hStr);
            }
            if(!TextUtils.isEmpty(xz)){
                info.xzTag = xz;
            }
            if(!TextUtils.isEmpty(q)){
                info.qualityTag = q;
            }
            if(!TextUtils.isEmpty(s)){
                info.sizeTag = s;
            }
        }catch (NumberFormatException exp){
            // Digit runs too long for an int land here; fields after the failing parse stay unset,
            // yet baseUrl is still stripped and info is still returned.
            exp.printStackTrace();
            Logger.d("STRATEGY.ALL","ImageStrategyExtra parseImageUrl convert number error:%s",exp.getMessage());
        }
        // Removes the matched suffix, leaving ".../a.jpg" in the example above.
        info.baseUrl = matcher.replaceFirst("");
        return info;
    }
}
