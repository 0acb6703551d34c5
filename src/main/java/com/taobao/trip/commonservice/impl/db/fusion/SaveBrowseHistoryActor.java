/*
 * Saves one browse-history record carried as a JSON string in a fusion message. The JSON is parsed
 * into a BrowseHistoryBean with fastjson and handed to a new TripBrowseHistoryManager, which is
 * released in finally whether or not the save succeeds.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.impl.db.TripBrowseHistoryManager;

public class SaveBrowseHistoryActor extends FusionActor {
    @Override
    public boolean processFusionMessage(FusionMessage message) {
        // Declared outside the try so finally can release it even if a later step throws; it stays
        // null if construction fails.
        ITripBrowseHistoryManager tripBrowseHistoryManager = null;
        try {
			tripBrowseHistoryManager = new TripBrowseHistoryManager(StaticContext.context());
            String json = message.getParamsForJsonString();

            // Empty or missing params skip the save but still release the manager.
            if(!TextUtils.isEmpty(json)){
                BrowseHistoryBean browseHistoryBean = (BrowseHistoryBean) JSON.parseObject(json, BrowseHistoryBean.class);
                if(null != browseHistoryBean){
                    // 将原有的相同item去掉
                    tripBrowseHistoryManager.addOrUpdateBrowseHistoryBean(browseHistoryBean);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally{
        	if(null != tripBrowseHistoryManager){
        		tripBrowseHistoryManager.release();
        	}
        }
        // Returns true on every path, including failures.
        return true;
    }
}
