/*
 * Decodes a QR or GEN3 code from an image file path and reports QR results to the UT analytics
 * tracker. decodeFile loads the file as a bitmap bounded to 1024 by 1024 and decodes it while
 * holding the MaDecode class lock. It then maps the decoded type and subtype to a MaResult.
 * registerParser appends to a static list shared by all callers.
 */
package com.taobao.ma.analyze.api;

import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.core.Ma;
import com.taobao.ma.decode.DecodeResult;
import com.taobao.ma.decode.MaDecode;
import com.taobao.ma.parser.MaParSer;
import com.taobao.ma.util.ImageTool;
import com.taobao.ma.util.StringUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bridge.MapFactory;

public class MaAnalyzeAPI {

    /**
     * Filled only through registerParser and kept for the life of the class.
     */
    private static List<MaParSer> parsers = new ArrayList<MaParSer>();

    static {
        new ArrayList<>();
    }

    //识别文件中含有二维、条形码图形报
    public static MaResult decodeFile(String filePath){
        // Stays null for an empty path, a missing file, an exception, empty decoded text, or any
        // type other than 1.
        MaResult result = null;
        if(!StringUtils.isEmpty(filePath)){
            DecodeResult decodeResult = null;
            // decoding shares the MaDecode class lock
            synchronized (MaDecode.class) {
                try {
                    if (!StringUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            decodeResult = MaDecode.decode(ImageTool.loadBitmap(file, 1024, 1024), 512);
                        }
                    }
                } catch (Exception e) {
                    // An exception from loading or decoding is swallowed and treated as no code
                    // found.
                    decodeResult = null;
                }
            }
            if (decodeResult != null && !StringUtils.isEmpty(decodeResult.strCode)) {
                if (decodeResult.type == 1) {
                    if(decodeResult.subType == 32768){
                        // GEN3 codes are returned without tracking
                        return new MaResult(MaType.GEN3, decodeResult.strCode);
                    }
                    result = new MaResult(MaType.QR, decodeResult.strCode);
                }
                if(result != null){
                    // Properties are a fixed sdkversion, the config value as onesdkversion when
                    // non-empty, and the result's type and text.
                    HashMap<String,String> uTParams = MapFactory.newSingleEntryMap(1, "sdkversion", "1.2.6");
                    if(!StringUtils.isEmpty(Ma.getConfig().config)){
                        uTParams.put("onesdkversion", Ma.getConfig().config);	
                    }
                    uTParams.put("type", result.getType().toString());
                    uTParams.put("content", result.getText());
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("ma_decode");
                    builder.setProperties(uTParams);
                    UTAnalytics.getInstance().getTracker("ma_tracker").send(builder.build());
                }
            }
        }
        return result;
    }
    /**
     * No null or duplicate check is made, so a parser registered twice is stored twice.
     */
    public static void registerParser(MaParSer parser){
        parsers.add(parser);
    }

}
