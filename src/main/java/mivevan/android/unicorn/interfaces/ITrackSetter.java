/*
 * Receives the page name and SPM-CNT value of a tracked page.
 */
package mivevan.android.unicorn.interfaces;

public interface ITrackSetter {
    /**
     * 设置页面名字
     */
    void setPageName(String pageName);

    /**
     * 设置SPM-CNT
     */
    void setSpmCnt(String spmCnt);
}
