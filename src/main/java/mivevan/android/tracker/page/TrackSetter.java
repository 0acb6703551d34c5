/*
 * Declares the two setters through which a page's name and its SPM string are assigned.
 */
package mivevan.android.tracker.page;

public interface TrackSetter{

    void setPageName(String s);

    void setPageSpm(String s);

}
