package mivevan.android.tracker.api;

/**
 * setNextPageFpt takes no page, while every other method takes the page object itself.
 */
public interface FptTracker extends Tracker {

    // 获取当前页中key关联的fpt内容
    String getFpt(Object pageObject, String key);

    // 获取当前页中已存在的fpt内容，返回type=core的内容
    String getFptCore(Object pageObject);

    // 设置下一个页面的fpt内容
    boolean setNextPageFpt(String key, String value);

    // 更新对应的fpt内容
    boolean setFpt(Object pageObject, String key, String value);

    // 合并对应的fpt内容
    String mergeFpt(Object pageObject, String key, String value);

    // 删除对应的fpt内容
    boolean deleteFpt(Object pageObject, String key, String value);

}
