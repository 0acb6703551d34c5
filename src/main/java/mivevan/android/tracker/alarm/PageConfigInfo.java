/*
 * Holds five string attributes of a page, filled by the constructor and readable through public
 * fields or getters.
 */
package mivevan.android.tracker.alarm;

public class PageConfigInfo {

    public String name;

    public String url;

    public String title;

    public String spm;

    public String category;

    /**
     * Stores the arguments as given, without null checks.
     */
    public PageConfigInfo(String name, String url, String title, String spm, String category) {
        this.name = name;
        this.url = url;
        this.title = title;
        this.spm = spm;
        this.category = category;
    }

    /**
     * name has no getter, so read it through the field.
     */
    public String getSpm() {
        return spm;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }


}
