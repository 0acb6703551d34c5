/*
 * Holds the state of one tracked page visit. TripUserScenesManager creates it on a navigation
 * start, looks it up by scene id, page key or scene object, and fills it in as the page is
 * created, shown, given a tracking value, finished and destroyed. The accessors are plain and do
 * no locking of their own; the manager guards the finish and destroy checks with its own monitor.
 */
package mivevan.android.userscenes;

public class TripUserScene {

    private String sceneId;
    private String pageKey;
    private String spm;
    /**
     * True once a tracking value has been reported for the current showing. The manager ignores
     * further values while it is set and clears it when the page disappears.
     */
    private boolean spmSet = false;

    private String pageName;
    /**
     * Times are held as doubles of milliseconds; the manager sets the start time from
     * System.currentTimeMillis() at navigation start.
     */
    private double startTime;
    /**
     * The manager compares this by identity, not equals, when it searches for a scene.
     */
    private Object sceneObject;
    private TripUserSceneNavType navType;
    private TripUserScenePageContainerType pageContainerType;
    private double createTime;
    private TripUserScenePageFinishingType finishingType;
    private String fromPage;
    /**
     * Zero means not yet finished, and the manager uses a non-zero value to finish a scene only
     * once.
     */
    private double finishTime;

    /**
     * The manager sets this just before dropping the scene from its list, and a destroyed scene is
     * never finished afterwards.
     */
    private boolean destroyed = false;

    public void setSpmSet(boolean spmSet) {
        this.spmSet = spmSet;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public String getPageName() {
        return pageName;
    }

    public TripUserScenePageContainerType getPageContainerType() {
        return pageContainerType;
    }

    public double getCreateTime() {
        return createTime;
    }

    public String getFromPage() {
        return fromPage;
    }

    public double getFinishTime() {
        return finishTime;
    }

    public TripUserScenePageFinishingType getFinishingType() {
        return finishingType;
    }

    public TripUserSceneNavType getNavType() {
        return navType;
    }

    public Object getSceneObject() {
        return sceneObject;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getSpm() {
        return spm;
    }

    public double getStartTime() {
        return startTime;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isSpmSet() {
        return spmSet;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageContainerType(TripUserScenePageContainerType pageContainerType) {
        this.pageContainerType = pageContainerType;
    }

    /**
     * Takes a long and widens it to double, which keeps millisecond values exact below 2^53.
     */
    public void setCreateTime(long t) {
        this.createTime = t;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinishingType(TripUserScenePageFinishingType finishingType) {
        this.finishingType = finishingType;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void setNavType(TripUserSceneNavType navType) {
        this.navType = navType;
    }

    public void setSceneObject(Object sceneObject) {
        this.sceneObject = sceneObject;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }
}
