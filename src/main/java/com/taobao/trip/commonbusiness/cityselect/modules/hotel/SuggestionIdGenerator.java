/*
 * Creates and holds a suggestion id, built from the device id followed by a "yyyy-MM-dd HH:mm:ss"
 * timestamp. generateSuggid replaces the stored id, and getSuggid returns the latest one, which is
 * null until the first generation.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 生成 suggId
 */
public class SuggestionIdGenerator {
    private final static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SuggestionIdGenerator instance;

    private String suggid;

    private SimpleDateFormat dateFormat;

    private SuggestionIdGenerator(){
        dateFormat = new SimpleDateFormat(TIME_FORMAT);
    }

    public final static synchronized SuggestionIdGenerator getInstance(){

        if(instance == null){
            instance = new SuggestionIdGenerator();
        }
        return instance;
    }

    /**
     * 使用设备id+时间戳生成一个 suggId
     */
    public void generateSuggid(Context context){

        StringBuilder id = new StringBuilder();
        // With a null context the id is only the timestamp.
        if(context != null){
            id.append(UTDevice.b(context));
        }
        // The timestamp comes from the MTOP SDK's time helper rather than directly from the device
        // clock.
        long time = SDKUtils.getCorrectionTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // The format has one-second resolution, so two generations within the same second on one
        // device give equal ids.
        id.append(dateFormat.format(calendar.getTime()));

        synchronized (this){
            this.suggid = id.toString();
        }
    }

    /**
     * 获取最近一次生成的suggId
     * @return 最近一次生成的suggId
     */
    public String getSuggid(){
        synchronized (this){
            return this.suggid;
        }
    }
}
