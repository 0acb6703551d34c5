/*
 * Holds one component's record: its id, a type taken from the id, its data in three forms, extra
 * info, an update time and an Option. create builds a record with the default Option, and copy
 * makes a shallow duplicate.
 */
package com.zenvelix.android.performancev2.data.vo;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.config.Option;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * describe 组件数据
 */

public class ItemVO implements Serializable {

    public static transient volatile IpChange $ipChange;

    public String id;
    public String type;
    public Object data;
    public Object fullData;
    public Object fullWebData;
    public Map<String,Object> extraInfo;
    public long updateTime;
    public Option option;

    static {
        ReportUtil.a(-378514165);
        ReportUtil.a(1028243835);
    }

    /**
     * The type is everything before the id's last underscore: banner_home_3 splits into three
     * parts and gives banner_home. A null or empty id, or one with no underscore, leaves type
     * null. So does a_, because split drops the trailing empty part.
     */
    public static ItemVO create(String id){
        IpChange ipChange = $ipChange;
        if(ipChange!=null && ipChange instanceof IpChange){
            return (ItemVO) ipChange.ipc$dispatch("create.(Ljava/lang/String;)Lcom/zenvelix/android/performancev2/data/vo/ItemVO;",new Object[]{id});
        }
        if(!TextUtils.isEmpty(id) && id.contains("_")){
            String[] strs = id.split("_");
            if(strs.length>1){
                StringBuilder stringBuilder = new StringBuilder();
                for (int i=0;i<strs.length-1;i++){
                    stringBuilder.append(strs[i]);
                    stringBuilder.append("_");
                }
                if(stringBuilder.length()>0){
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                }
                ItemVO item = new ItemVO(id);
                item.option = Option.defaultOption();
                item.type = stringBuilder.toString();
                return item;
            }
        }
        ItemVO item = new ItemVO(id);
        item.option = Option.defaultOption();
        return item;
    }

    public ItemVO(String id) {
        this.id = id;
    }

    /**
     * Fields are copied by reference, so data, fullData, fullWebData, extraInfo and option are the
     * same objects in both records; changing one of those objects shows in both, and only
     * reassigning a field stays separate.
     */
    public ItemVO copy(){
        IpChange ipChange = $ipChange;
        if(ipChange!=null && ipChange instanceof IpChange){
            return (ItemVO) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/performancev2/data/vo/ItemVO;",new Object[]{this});
        }
        ItemVO result = new ItemVO(id);
        result.type = type;
        result.data = data;
        result.fullData = fullData;
        result.fullWebData = fullWebData;
        result.extraInfo = extraInfo;
        result.updateTime = updateTime;
        result.option = option;
        return result;
    }
}
