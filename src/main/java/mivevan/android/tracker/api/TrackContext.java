package mivevan.android.tracker.api;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Per-page tracking state shared by the trackers. OtherTrackerImpl uses these properties as base
 * values that hit arguments override. UTClickTracker does the reverse: page properties override
 * click arguments of the same name. Bundle ut parameters are merged into clicks only while a page
 * object is set.
 */
public interface TrackContext {
    /**
     * 设置当前页面名称
     * @param name 页面名称
     */
    void setPageName(String name);

    /**
     * 设置当前页面spm信息
     * @param spmCnt 页面spmCnt
     */
    void setSpmCnt(String spmCnt);

    /**
     * 页面名称 和 页面spm信息
     * @param pname 页面名称
     * @param spmUrl 页面spmUrl
     */
    void setPageInfo(String pname, String spmUrl);

    /**
     * 获取页面Activity
     * @return activity
     */
    Object getPageObject();

    /**
     * 设置页面Activity
     * @param activity 页面Activity
     */
    void setPageObject(Object activity);

    /**
     * 获取页面Bundle参数信息
     * @return Bundle
     */
    Bundle getPageBundle();

    /**
     * 设置页面Bundle
     * @param bundle Bundle对象
     */
    void setPageBundle(Bundle bundle);

    /**
     * 更新页面级别的属性字段
     * @param key 字段
     * @param value 值
     */
    void updatePageProperty(String key, String value);

    /**
     * 页面名称，SPM前段
     * @return 页面名称
     */
    String getPageName();

    /**
     * 获得spmCnt
     * @return spmCnt
     */
    String getSpmCnt();

    /**
     * 获得扩展属性
     * @return Map<String, String>
     */
    Map<String, String> getProperties();

    /**
     * 获取对应key的属性值
     * @param key
     */
    String getProperty(@NonNull String key);
    
    /**
     * 删除指定的扩展属性
     * @param key
     */
    void removeProperty(@NonNull String key);
    
    /**
     * 添加指定的扩展属性
     * @param key,value
     */
    void putProperty(@NonNull String key, @NonNull String value);

    /**
     * 获取组合spm
     */
    String getSpm();
    
    /**
     * 获取页面的spm-url
     */
    String getPageSpmUrl();
    
    /**
     * 主动设置页面的spm-url
     * @param spmUrl
     */
    void setPageSpmUrl(String spmUrl);
    
    /**
     * 设置pageId
     * @param pageId
     */
    void setPageId(String pageId);
    
    /**
     * 获取pageId
     */
    String getPageId();

    /**
     * 最近一次点击的spm，读取后不清除
     */
    String getCachedClickedSpm();

    /**
     * 添加点击扩展属性
     */
    void putClickProperty(String key, String value);

    /**
     * 删除点击扩展属性
     */
    void removeClickProperty(String key);

    /**
     * 业务设置的fpt，用于下一次跳转
     */
    String getBizFpt();

    /**
     * 设置业务fpt及其所属页面，传null清除
     */
    void setBizFpt(String bizFpt, String pageName);
}
