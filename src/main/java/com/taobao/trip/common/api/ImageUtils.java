/*
 * Chooses thumbnail size suffixes for CDN image URLs and extracts or strips such suffixes from
 * existing URLs. getBestCdnSizeSuffix(int,int) lazily parses a fixed table of suffix names mapped
 * to "width,height" pairs, keeps the entries whose area is from 1x to under 3x the requested area
 * and that cover both dimensions, sorts them and returns the first as "_name", caching it per
 * width and height. The overloads built on it drop "xz" when not allowed and add a "_.webp" tail
 * depending on PNG detection and webp support, while getBestCdnUrl appends the bare suffix to a
 * URL.
 */
package com.taobao.trip.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bridge.KeyBuilder;
import app.bridge.ConcatDebugLogger;
import app.bridge.MessageFormatter;

public class ImageUtils {
    /**
     * Parsed from the inline JSON on first need; maps a suffix name to a "width,height" string and
     * stays null if parsing fails, so a later call tries again.
     */
    public static Map<String, String> thumbnail_config = null;
    /**
     * Maps "width_height" to the chosen "_name" suffix; only non-empty results are stored, so
     * sizes with no match are recomputed on every call.
     */
    public static Map<String, String> cachedBestCdn = new HashMap<String, String>();

    public static String getCdnSizeFromUrl(String url) {
        // Keeps the last "NxM" match rather than the first, so "a_100x100.jpg_60x60.jpg" yields
        // "60x60"; an empty string means no match.
        Pattern pattern = Pattern.compile("[0-9]+x[0-9]+");
        Matcher matcher = pattern.matcher(url);
        String result = "";
        while (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }

    public static String getSuffixFromUrl(String url) {
        // Same last-match rule, but the match keeps the leading underscore and an optional "xz":
        // "x.jpg_120x120xz.jpg" gives "_120x120xz".
        Pattern pattern = Pattern.compile("_[0-9]+x[0-9]+(xz|)");
        Matcher matcher = pattern.matcher(url);
        String result = "";
        while (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }

    public static boolean isWebpUrl(String url) {
        // Case-sensitive check on the very end of the string, so a query string after ".webp"
        // makes this false.
        return url.endsWith(".webp");
    }

    public static String getRawCdnUrl(String url) {
        // Matches a size with optional "xz", "qN" and "sN" parts, or a lone "_qN", plus an
        // optional extension; "x.jpg_120x120q90.jpg" matches "_120x120q90.jpg" and yields "x.jpg".
        Pattern pattern = Pattern.compile("((_[0-9]+x[0-9]+(xz|)(q[0-9]+|)(s[0-9]+|)|_q[0-9]+)(_.webp|.jpg|.png|.jpeg|))");
        Matcher matcher = pattern.matcher(url);
        String result = "";
        while (matcher.find()) {
            result = matcher.group();
        }
        if (!TextUtils.isEmpty(result)) {
            // replace removes every occurrence of the last matched text, not only the occurrence
            // at the match position.
            return url.replace(result, "");
        }
        return url;
    }

    public static String getBestCdnUrl(String url, int width, int height) {
        UniApi.c().d("ImageUtils", "original url:" + url);
        // Only the size part is appended, with no xz filtering or webp handling; an empty suffix
        // returns the URL unchanged.
        String result = url + getBestCdnSizeSuffix(width, height);
        ConcatDebugLogger.logMessage("best cdn url:", result, UniApi.c(), "ImageUtils");
        return result;
    }

    public static String getBestCdnSizeSuffix(String url, int width, int height, boolean allowXz, boolean is_support_webp) {
        // PNG detection looks only at the text after the last dot of the whole URL.
        boolean isPng = isPng(url);
        UniApi.c().d("CdnImageUrlParser", "common>>>> ispng:" + isPng);
        return getBestCdnSizeSuffix(width, height, allowXz, is_support_webp, isPng);
    }

    public static String getBestCdnSizeSuffix(int width, int height, boolean allowXz, boolean is_support_webp, boolean isPng) {
        String suffix = getBestCdnSizeSuffix(width, height);
        // Removes every "xz" in the suffix, turning "_100x100xz" into "_100x100".
        if (!allowXz) {
            suffix = suffix.replace("xz", "");
        }
        // PNG images only get the webp suffix when webp is supported
        if (!isPng) {
            suffix = KeyBuilder.append(suffix, "_.webp");
        } else {
            if (is_support_webp) {
                suffix = KeyBuilder.append(suffix, "_.webp");
            }
        }
        return suffix;
    }

    public static boolean isPng(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }

        // The extension includes the dot and runs to the end, so "a.PNG" counts as PNG but
        // "a.png?w=1" does not; a URL without a dot is never PNG.
        int extIndex = url.lastIndexOf('.');
        if (extIndex < 0) {
            return false;
        }

        String ext = url.substring(extIndex);

        return ".png".equalsIgnoreCase(ext);
    }

    public static String getBestCdnSizeSuffix(int width, int height) {
        String result = "";
        // A zero width or height makes the area 0, which skips the search below and returns an
        // empty suffix.
        float originWH = width * height;
        String line = MessageFormatter.format("width:", width, ",height:", height);
        UniApi.c().d("ImageUtils", line);
        // The cache is read before the table is parsed, so a cached size never touches the JSON.
        String key = width + "_" + height;
        String cached = cachedBestCdn.get(key);
        if (cached != null) {
            ConcatDebugLogger.logMessage("read from cache:", cached, UniApi.c(), "ImageUtils");
            return cached;
        }
        // On a parse failure the map stays null, this call returns an empty suffix, and the next
        // uncached call parses again.
        if (null == thumbnail_config) {
            try {
                UniApi.c().d("ImageUtils", "parse json");
                thumbnail_config = (Map<String, String>) (Map) JSON.parseObject("{\"m\":\"120,120\",\"b\":\"220,220\",\"sum\":\"80,80\",\"16x16\":\"16,16\",\"20x20\":\"20,20\",\"24x24\":\"24,24\",\"30x30\":\"30,30\",\"32x32\":\"32,32\",\"36x36\":\"36,36\",\"40x40\":\"40,40\",\"48x48\":\"48,48\",\"50x50\":\"50,50\",\"50x50xz\":\"50,50\",\"60x30\":\"63,63\",\"60x60\":\"60,60\",\"60x90\":\"60,90\",\"64x64\":\"64,64\",\"64x64xz\":\"64,64\",\"70x70\":\"70,70\",\"70x1000\":\"70,1000\",\"72x72\":\"72,72\",\"72x72xz\":\"72,72\",\"75x75\":\"75,75\",\"75x100\":\"75,100\",\"80x40\":\"84,84\",\"80x60\":\"80,60\",\"80x65\":\"80,65\",\"81x65\":\"81,65\",\"80x80\":\"80,80\",\"80x80xz\":\"80,80\",\"80x1000\":\"80,1000\",\"88x88\":\"88,88\",\"88x88xz\":\"88,88\",\"90x45\":\"90,45\",\"90x60\":\"90,60\",\"90x90\":\"90,90\",\"90x90xz\":\"90,90\",\"90x135\":\"90,135\",\"96x54\":\"96,54\",\"100x50\":\"100,50\",\"100x75\":\"100,75\",\"100x75xz\":\"100,75\",\"100x100\":\"100,100\",\"100x100xz\":\"100,100\",\"100x150\":\"100,150\",\"100x1000\":\"100,1000\",\"110x90\":\"110,90\",\"110x110\":\"110,110\",\"110x110xz\":\"110,110\",\"110x10000\":\"110,10000\",\"115x100\":\"115,100\",\"120x0\":\"120,0\",\"120x60\":\"120,60\",\"120x97\":\"120,97\",\"120x90\":\"120,90\",\"120x120\":\"120,120\",\"120x120xz\":\"120,120\",\"120x160\":\"120,160\",\"120x160xz\":\"120,160\",\"121x75\":\"121,75\",\"121x75xz\":\"121,75\",\"125x125\":\"125,125\",\"125x125xz\":\"125,125\",\"128x128\":\"128,128\",\"130x130\":\"130,130\",\"135x240\":\"135,240\",\"140x70\":\"140,70\",\"140x100\":\"140,100\",\"140x140\":\"140,140\",\"140x140xz\":\"140,140\",\"140x10000\":\"140,10000\",\"142x142\":\"142,142\",\"145x145\":\"145,145\",\"145x145xz\":\"145,145\",\"150x150\":\"150,150\",\"150x200\":\"150,200\",\"150x10000\":\"150,10000\",\"157x280\":\"157,280\",\"160x0\":\"160,0\",\"160x80\":\"160,80\",\"160x90\":\"160,90\",\"160x130\":\"160,130\",\"160x160\":\"160,160\",\"160x160xz\":\"160,160\",\"160x180\":\"160,180\",\"160x240\":\"160,240\",\"160x240xz\":\"160,240\",\"165x5000\":\"165,5000\",\"170x170\":\"170,170\",\"170x170xz\":\"170,170\",\"170x10000\":\"170,10000\",\"170x120\":\"170,120\",\"170x120xz\":\"170,120\",\"180x90\":\"180,90\",\"180x180\":\"180,180\",\"180x180xz\":\"180,180\",\"180x230\":\"180,230\",\"190x43\":\"190,43\",\"190x190\":\"190,190\",\"196x196\":\"196,196\",\"200x0\":\"200,0\",\"200x100\":\"200,100\",\"200x200\":\"200,200\",\"200x200xz\":\"200,200\",\"200x162\":\"200,162\",\"210x140\":\"210,140\",\"210x210\":\"210,210\",\"210x1000\":\"210,1000\",\"220x178\":\"220,178\",\"220x220\":\"220,220\",\"220x330\":\"220,330\",\"220x330xz\":\"220,330\",\"220x5000\":\"220,5000\",\"220x10000\":\"220,10000\",\"240x5000\":\"240,5000\",\"230x87\":\"230,87\",\"230x230\":\"230,230\",\"230x230xz\":\"230,230\",\"230x10000\":\"230,10000\",\"234x234\":\"234,234\",\"240x180\":\"240,180\",\"240x180xz\":\"240,180\",\"240x195\":\"240,195\",\"240x240\":\"240,240\",\"240x240xz\":\"240,240\",\"240x5000\":\"240,5000\",\"240x10000\":\"240,10000\",\"250x225\":\"250,225\",\"250x250\":\"250,250\",\"250x250xz\":\"250,250\",\"260x212\":\"260,212\",\"260x260\":\"260,260\",\"264x100\":\"264,100\",\"270x0\":\"270,0\",\"320x0\":\"320,0\",\"270x180\":\"270,180\",\"270x270\":\"270,270\",\"270x270xz\":\"270,270\",\"270x450\":\"270,450\",\"270x450xz\":\"270,450\",\"280x192\":\"280,192\",\"280x192xz\":\"280,192\",\"280x410\":\"280,410\",\"284x284\":\"284,284\",\"288x480\":\"288,480\",\"288x480xz\":\"288,480\",\"290x290\":\"290,290\",\"290x290xz\":\"290,290\",\"290x10000\":\"290,10000\",\"292x292\":\"292,292\",\"294x430\":\"294,430\",\"294x430xz\":\"294,430\",\"300x1000\":\"300,1000\",\"300x10000\":\"300,10000\",\"310x310\":\"310,310\",\"310x310xz\":\"310,310\",\"312x312\":\"312,312\",\"312x312xz\":\"312,312\",\"300x300\":\"300,300\",\"315x315\":\"315,315\",\"320x260\":\"320,260\",\"320x320\":\"320,320\",\"320x480\":\"320,480\",\"320x5000\":\"320,5000\",\"336x336\":\"336,336\",\"350x350\":\"350,350\",\"350x1000\":\"350,1000\",\"354x354\":\"354,354\",\"360x360\":\"360,360\",\"360x360xz\":\"360,360\",\"360x10000\":\"360,10000\",\"375x280\":\"375,280\",\"375x280xz\":\"375,280\",\"375x375\":\"375,375\",\"375x375xz\":\"375,375\",\"400x152\":\"400,152\",\"400x200\":\"400,200\",\"400x200xz\":\"400,200\",\"400x400\":\"400,400\",\"420x280\":\"420,280\",\"430x430\":\"430,430\",\"430x430xz\":\"430,430\",\"438x438\":\"438,438\",\"438x438xz\":\"438,438\",\"440x440\":\"440,440\",\"450x600\":\"450,600\",\"450x5000\":\"450,5000\",\"450x10000\":\"450,10000\",\"460x460\":\"460,460\",\"460x460xz\":\"460,460\",\"468x468\":\"468,468\",\"480x0\":\"480,0\",\"480x420\":\"480,420\",\"480x480\":\"480,480\",\"485x175\":\"485,175\",\"490x330\":\"490,330\",\"490x490\":\"490,490\",\"500x375\":\"500,375\",\"500x375xz\":\"500,375\",\"500x450\":\"500,450\",\"500x500\":\"500,500\",\"500x500xz\":\"500,500\",\"500x1000\":\"500,1000\",\"540x540\":\"540,540\",\"560x370\":\"560,370\",\"560x560\":\"560,560\",\"560x840\":\"560,840\",\"560x840xz\":\"560,840\",\"568x568\":\"568,568\",\"570x570\":\"570,570\",\"570x10000\":\"570,10000\",\"580x580\":\"580,580\",\"580x580xz\":\"580,580\",\"580x10000\":\"580,10000\",\"600x600\":\"600,600\",\"600x800\":\"600,800\",\"600x800xz\":\"600,800\",\"620x10000\":\"620,10000\",\"640x0\":\"640,0\",\"640x360\":\"640,360\",\"640x360xz\":\"640,360\",\"640x480\":\"640,480\",\"640x640\":\"640,640\",\"640x640xz\":\"640,640\",\"660x440\":\"660,440\",\"667x667\":\"667,667\",\"670x670\":\"670,670\",\"720x720\":\"720,720\",\"728x728\":\"728,728\",\"750x388\":\"750,388\",\"750x388xz\":\"750,388\",\"750x750xc\":\"750,750\",\"760x760\":\"760,760\",\"790x420\":\"790,420\",\"790x10000\":\"790,10000\",\"800x0\":\"800,0\",\"800x800\":\"800,800\",\"800x800xz\":\"800,800\",\"960x960\":\"960,960\",\"970x970\":\"970,970\",\"1080x0\":\"1080,0\",\"1080x1800\":\"1080,1800\",\"1080x1800xz\":\"1080,1800\",\"1136x1136\":\"1136,1136\",\"1152x1920\":\"1152,1920\",\"1152x1920xz\":\"1152,1920\",\"1200x1200\":\"1200,1200\",\"1280x0\":\"1280,0\",\"1280x960\":\"1280,960\",\"1280x1280\":\"1280,1280\",\"1280x1280xz\":\"1280,1280\",\"2200x2200\":\"2200,2200\",\"10000x220\":\"10000,220\",\"10000x340\":\"10000,340\",\"10000x170\":\"10000,170\",\"10000x500\":\"10000,500\"}");
            } catch (Exception ie) {
                UniApi.c().d("ImageUtils", "" + ie.toString());
                Log.w("StackTrace", ie);
            }
        }
        ArrayList<SuffixInfo> choosenConfigs = new ArrayList<SuffixInfo>();
        if (null != thumbnail_config && originWH != 0) {
            // keep sizes that cover the requested box with 1x to 3x its area
            for (Map.Entry<String, String> entry : thumbnail_config.entrySet()) {
                // Each value is "width,height"; the key is the suffix name and need not match the
                // numbers, as with "m" or "60x30".
                String[] strWH = entry.getValue().split(",");
                int configW = Integer.parseInt(strWH[0].trim());
                int configH = Integer.parseInt(strWH[1].trim());
                // For a 100x100 request the area is 10000: "100x100" gives 1.0 and is kept,
                // "160x160" gives 2.56 and is kept, "180x180" gives 3.24 and is dropped.
                float percent = configW * configH / originWH;
                if (percent < 1 || percent >= 3) {
                    continue;
                }
                // Area alone is not enough; the entry must also be at least as wide and as tall,
                // so for 100x100 the entry "200x100" (2.0) qualifies but "160x80" (1.28) does not.
                if (configW >= width && configH >= height) {
                    SuffixInfo info = new SuffixInfo();
                    info.fill = percent;
                    info.suffix = entry.getKey();
                    choosenConfigs.add(info);
                }
            }

            if (choosenConfigs.size() > 0) {
                // Order comes from SuffixInfo's own comparison; whichever entry sorts first
                // becomes the suffix, prefixed with an underscore.
                Collections.sort(choosenConfigs);
                result = "_" + choosenConfigs.get(0).suffix;
                // Stored under the same "width_height" key that is read at the top.
                cachedBestCdn.put(width + "_" + height, result);
                UniApi.c().d("ImageUtils", choosenConfigs.get(0).suffix);
            }
        }
        return result;
    }
}
