/*
 * Models a nested splash bid payload as plain serializable beans. SplashItem2 holds a list of
 * SeatBean, each seat holds a list of BidsBean, and each bid branches into template, adgroup,
 * creative, monitor, landing and pmp beans, with creative split further into text, media and
 * display-rule beans. Data enters through setters or a bean mapper and leaves through getters; no
 * method validates, copies or derives anything. SplashCacheData, SplashDecideModel and
 * SplashNetModel name SplashItem2.SeatBean.BidsBean by its full nested path, so moving or renaming
 * these nested classes breaks them.
 */
package com.taobao.trip.splash.splashmama.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level holder whose three fields start null; the seat list is kept by reference, so a caller
 * that changes it after setSeat also changes this object.
 */
public class SplashItem2 implements Serializable
{
    /**
     * Every class in this tree implements Serializable with a fixed serialVersionUID; changing an
     * id, or changing a field in an incompatible way, makes earlier Java-serialized instances fail
     * to read with InvalidClassException.
     */
    private static final long serialVersionUID = -4401197174685361337L;

    private String id;
    private String source;
    /**
     * May be null or empty when the payload has no seats, and nothing here sorts or deduplicates
     * it.
     */
    private List<SeatBean> seat;

    public String getId() {
        return id;
    }

    public List<SeatBean> getSeat() {
        return seat;
    }

    public String getSource() {
        return source;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeat(List<SeatBean> seat) {
        this.seat = seat;
    }

    public void setSource(String source) {
        this.source = source;
    }


    /**
     * One seat, named by impId and carrying a list of bids; it has no selection logic, so which
     * bid gets used is up to callers.
     */
    public static class SeatBean implements Serializable {
        private static final long serialVersionUID = 9152267037719085717L;

        private String impId;
        /**
         * Bids keep whatever order the caller or mapper gave them; getBids returns this same list,
         * not a copy.
         */
        private List<BidsBean> bids;

        public List<BidsBean> getBids() {
            return bids;
        }

        public String getImpId() {
            return impId;
        }

        /**
         * Replaces the whole list; there is no add method, so callers build the list first and
         * then set it.
         */
        public void setBids(List<BidsBean> bids) {
            this.bids = bids;
        }

        public void setImpId(String impId) {
            this.impId = impId;
        }

        /**
         * A single bid, and the type most shared across the model: the cache, the decide model and
         * seat lists all hold it. Primitive fields read as 0 or false when never set, so an absent
         * timeOut is 0 and an absent endTimestamp is 0.
         */
        public static class BidsBean implements Serializable {
            private static final long serialVersionUID = -8118722281953224075L;

            /**
             * Together with strategyId this forms the identity pair also stored in
             * SplashCacheIdentify and GlobalCnfBean, with matching String and long types, so
             * values can be compared across them directly.
             */
            private String uniqueId;
            /**
             * Reads 0 when unset, so a real strategy id of 0 cannot be told apart from a missing
             * one.
             */
            private long strategyId;
            /**
             * Separate from SplashItem2.source; the two are stored independently and nothing keeps
             * them equal.
             */
            private String source;
            private TemplateBean template;
            /**
             * Height and width are Strings, not numbers; any parsing is left to callers, which
             * must handle null or non-numeric text.
             */
            private String height;
            private String width;
            /**
             * A plain int, so a sent value of 0 looks the same as no value at all.
             */
            private int timeOut;
            private String splashButtonName;
            /**
             * The field is named isPredict, but its accessors are isPredict() and setPredict(), so
             * under JavaBean naming the property is predict, not isPredict.
             */
            private boolean isPredict;
            /**
             * topView and outputRequired are primitive booleans that read false when never set, so
             * a payload that omits them cannot be told apart from one that sends false.
             */
            private boolean topView;
            /**
             * fromDate and toDate are kept as text alongside the long startTimestamp and
             * endTimestamp; nothing here converts between them or checks that they agree.
             */
            private String fromDate;
            private String toDate;
            /**
             * Both timestamps are long and default to 0 when unset; no code here requires
             * startTimestamp to be at most endTimestamp.
             */
            private long startTimestamp;
            private long endTimestamp;
            /**
             * adgroup, creative, monitor, landing, template and pmp are nested beans that stay
             * null when absent, so each access path needs its own null check.
             */
            private AdgroupBean adgroup;
            private CreativeBean creative;
            private MonitorBean monitor;
            private LandingBean landing;
            /**
             * The underscore name gives accessors getMedia_creativeId and setMedia_creativeId, so
             * the bean property keeps the underscore.
             */
            private String media_creativeId;
            /**
             * dspName and splashButtonName are plain text with no set of allowed values here.
             */
            private String dspName;
            private boolean outputRequired;
            /**
             * exposeData and trackArgs are fastjson JSONObject values kept untyped; their keys are
             * not modeled here, and the getters return the stored object itself.
             */
            private JSONObject exposeData;
            private JSONObject trackArgs;
            private PmpBean pmp;

            private String creativeId;

            public AdgroupBean getAdgroup() {
                return adgroup;
            }

            public CreativeBean getCreative() {
                return creative;
            }

            @Deprecated
            public String getCreativeId() {
                return creativeId;
            }

            public String getDspName() {
                return dspName;
            }

            public long getEndTimestamp() {
                return endTimestamp;
            }

            public JSONObject getExposeData() {
                return exposeData;
            }

            public String getFromDate() {
                return fromDate;
            }

            public String getHeight() {
                return height;
            }

            public LandingBean getLanding() {
                return landing;
            }

            public String getMedia_creativeId() {
                return media_creativeId;
            }

            public MonitorBean getMonitor() {
                return monitor;
            }

            public PmpBean getPmp() {
                return pmp;
            }

            public String getSource() {
                return source;
            }

            public String getSplashButtonName() {
                return splashButtonName;
            }

            public long getStartTimestamp() {
                return startTimestamp;
            }

            public long getStrategyId() {
                return strategyId;
            }

            public TemplateBean getTemplate() {
                return template;
            }

            public int getTimeOut() {
                return timeOut;
            }

            public String getToDate() {
                return toDate;
            }

            public JSONObject getTrackArgs() {
                return trackArgs;
            }

            public String getUniqueId() {
                return uniqueId;
            }

            public String getWidth() {
                return width;
            }

            public boolean isOutputRequired() {
                return outputRequired;
            }

            public boolean isPredict() {
                return isPredict;
            }

            public boolean isTopView() {
                return topView;
            }

            public void setAdgroup(AdgroupBean adgroup) {
                this.adgroup = adgroup;
            }

            public void setCreative(CreativeBean creative) {
                this.creative = creative;
            }

            public void setCreativeId(String creativeId) {
                this.creativeId = creativeId;
            }

            public void setDspName(String dspName) {
                this.dspName = dspName;
            }

            public void setEndTimestamp(long endTimestamp) {
                this.endTimestamp = endTimestamp;
            }

            public void setExposeData(JSONObject exposeData) {
                this.exposeData = exposeData;
            }

            public void setFromDate(String fromDate) {
                this.fromDate = fromDate;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setLanding(LandingBean landing) {
                this.landing = landing;
            }

            public void setMedia_creativeId(String media_creativeId) {
                this.media_creativeId = media_creativeId;
            }

            public void setMonitor(MonitorBean monitor) {
                this.monitor = monitor;
            }

            public void setOutputRequired(boolean outputRequired) {
                this.outputRequired = outputRequired;
            }

            public void setPmp(PmpBean pmp) {
                this.pmp = pmp;
            }

            public void setPredict(boolean predict) {
                isPredict = predict;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setSplashButtonName(String splashButtonName) {
                this.splashButtonName = splashButtonName;
            }

            public void setStartTimestamp(long startTimestamp) {
                this.startTimestamp = startTimestamp;
            }

            public void setStrategyId(long strategyId) {
                this.strategyId = strategyId;
            }

            public void setTemplate(TemplateBean template) {
                this.template = template;
            }

            public void setTimeOut(int timeOut) {
                this.timeOut = timeOut;
            }

            public void setToDate(String toDate) {
                this.toDate = toDate;
            }

            public void setTopView(boolean topView) {
                this.topView = topView;
            }

            public void setTrackArgs(JSONObject trackArgs) {
                this.trackArgs = trackArgs;
            }

            public void setUniqueId(String uniqueId) {
                this.uniqueId = uniqueId;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public static class AdgroupBean implements Serializable {
                private static final long serialVersionUID = 2992399406558696738L;
                /**
                 * adgroupId and solutionType are Strings; no fixed set of solutionType values is
                 * defined here.
                 */
                private String adgroupId;
                /**
                 * Its accessors are getIsSerialized and setIsSerialized, unlike
                 * BidsBean.isPredict, so the JavaBean property name is isSerialized; it reads
                 * false when never set.
                 */
                private boolean isSerialized;
                private String solutionType;

                public String getAdgroupId() {
                    return adgroupId;
                }

                public boolean getIsSerialized() {
                    return isSerialized;
                }

                public String getSolutionType() {
                    return solutionType;
                }

                public void setAdgroupId(String adgroupId) {
                    this.adgroupId = adgroupId;
                }

                public void setIsSerialized(boolean serialized) {
                    isSerialized = serialized;
                }

                public void setSolutionType(String solutionType) {
                    this.solutionType = solutionType;
                }
            }

            /**
             * Creative content of a bid. templateType, triggerType and prefixText are plain
             * Strings, and every other field is a small nested bean; any of them may be null when
             * the payload lacks it, so a chain like getCreative().getTitle().getValue() needs a
             * null check at each step.
             */
            public static class CreativeBean implements Serializable {
                private static final long serialVersionUID = 8322252703612027112L;

                private TitleBean title;
                /**
                 * templateType and triggerType are free-form Strings; no enum limits them, so
                 * comparisons must match the text exactly, including case.
                 */
                private String templateType;
                private SubTitleBean subTitle;
                private ImageBean image;
                private VideoBean video;
                private CloseTxtBean closeTxt;
                private String triggerType;
                /**
                 * clickZone, showFrequency and showTime each wrap one int in its own bean, so a
                 * missing bean (null) and a present bean holding 0 are different states.
                 */
                private ClickZoneBean clickZone;
                private ShowFrequencyBean showFrequency;
                private ShowTimeBean showTime;
                /**
                 * image and imageDynamic are independent fields of different types; either, both
                 * or neither may be set.
                 */
                private ImageDynamicBean imageDynamic;
                private String prefixText;

                public ClickZoneBean getClickZone() {
                    return clickZone;
                }

                public CloseTxtBean getCloseTxt() {
                    return closeTxt;
                }

                public ImageBean getImage() {
                    return image;
                }

                public ImageDynamicBean getImageDynamic() {
                    return imageDynamic;
                }

                public String getPrefixText() {
                    return prefixText;
                }

                public ShowFrequencyBean getShowFrequency() {
                    return showFrequency;
                }

                public ShowTimeBean getShowTime() {
                    return showTime;
                }

                public SubTitleBean getSubTitle() {
                    return subTitle;
                }

                public String getTemplateType() {
                    return templateType;
                }

                public TitleBean getTitle() {
                    return title;
                }

                public String getTriggerType() {
                    return triggerType;
                }

                public VideoBean getVideo() {
                    return video;
                }

                public void setClickZone(ClickZoneBean clickZone) {
                    this.clickZone = clickZone;
                }

                public void setCloseTxt(CloseTxtBean closeTxt) {
                    this.closeTxt = closeTxt;
                }

                public void setImage(ImageBean image) {
                    this.image = image;
                }

                public void setImageDynamic(ImageDynamicBean imageDynamic) {
                    this.imageDynamic = imageDynamic;
                }

                public void setPrefixText(String prefixText) {
                    this.prefixText = prefixText;
                }

                public void setShowFrequency(ShowFrequencyBean showFrequency) {
                    this.showFrequency = showFrequency;
                }

                public void setShowTime(ShowTimeBean showTime) {
                    this.showTime = showTime;
                }

                public void setSubTitle(SubTitleBean subTitle) {
                    this.subTitle = subTitle;
                }

                public void setTemplateType(String templateType) {
                    this.templateType = templateType;
                }

                public void setTitle(TitleBean title) {
                    this.title = title;
                }

                public void setTriggerType(String triggerType) {
                    this.triggerType = triggerType;
                }

                public void setVideo(VideoBean video) {
                    this.video = video;
                }

                /**
                 * TitleBean, SubTitleBean and CloseTxtBean each wrap one String value; they differ
                 * only in type and serialVersionUID.
                 */
                public static class TitleBean implements Serializable {
                    private static final long serialVersionUID = -7403485634679504696L;

                    private String value;

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }

                public static class SubTitleBean implements Serializable {
                    private static final long serialVersionUID = 6451718741375141386L;

                    private String value;

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }

                /**
                 * Static image data whose dimensions are Strings, as in BidsBean; it also has
                 * localResPath, which ImageDynamicBean lacks.
                 */
                public static class ImageBean implements Serializable {
                    private static final long serialVersionUID = -4867878077035959263L;

                    private String type;
                    private String value;
                    /**
                     * A local path kept apart from value; nothing here fills or clears it, so it
                     * stays null until a caller sets it.
                     */
                    private String localResPath;
                    /**
                     * Stored as text next to value; this class neither computes nor compares it.
                     */
                    private String md5;
                    private String height;
                    private String width;

                    public String getHeight() {
                        return height;
                    }

                    public String getLocalResPath() {
                        return localResPath;
                    }

                    public String getMd5() {
                        return md5;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getValue() {
                        return value;
                    }

                    public String getWidth() {
                        return width;
                    }

                    public void setHeight(String height) {
                        this.height = height;
                    }

                    public void setLocalResPath(String localResPath) {
                        this.localResPath = localResPath;
                    }

                    public void setMd5(String md5) {
                        this.md5 = md5;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public void setWidth(String width) {
                        this.width = width;
                    }
                }

                /**
                 * Has the same fields as ImageBean except localResPath but is a separate type, so
                 * code that handles both must read each one on its own.
                 */
                public static class ImageDynamicBean implements Serializable {
                    private static final long serialVersionUID = 194901756749037154L;

                    private String type;
                    private String value;
                    private String md5;
                    private String height;
                    private String width;

                    public String getHeight() {
                        return height;
                    }

                    public String getMd5() {
                        return md5;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getValue() {
                        return value;
                    }

                    public String getWidth() {
                        return width;
                    }

                    public void setHeight(String height) {
                        this.height = height;
                    }

                    public void setMd5(String md5) {
                        this.md5 = md5;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public void setWidth(String width) {
                        this.width = width;
                    }
                }

                /**
                 * Video data held in eight String fields, including two local paths and duration;
                 * all of them start null.
                 */
                public static class VideoBean implements Serializable {
                    private static final long serialVersionUID = 1432764458060366580L;

                    private String type;
                    private String value;
                    private String actionTxt;
                    private String localResPath;
                    /**
                     * A second local path, kept separately from localResPath; the two are filled
                     * and read independently.
                     */
                    private String localExtraResPath;
                    private String vid;
                    /**
                     * Text, not a number; callers that parse it must handle null or a malformed
                     * value.
                     */
                    private String duration;
                    /**
                     * Kept as a String rather than an ImageBean, so it carries no md5 or size
                     * fields.
                     */
                    private String lastFrameImage;


                    public String getActionTxt() {
                        return actionTxt;
                    }

                    public String getDuration() {
                        return duration;
                    }

                    public String getLastFrameImage() {
                        return lastFrameImage;
                    }

                    public String getLocalExtraResPath() {
                        return localExtraResPath;
                    }

                    public String getLocalResPath() {
                        return localResPath;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getValue() {
                        return value;
                    }

                    public String getVid() {
                        return vid;
                    }

                    public void setActionTxt(String actionTxt) {
                        this.actionTxt = actionTxt;
                    }

                    public void setDuration(String duration) {
                        this.duration = duration;
                    }

                    public void setLastFrameImage(String lastFrameImage) {
                        this.lastFrameImage = lastFrameImage;
                    }

                    public void setLocalExtraResPath(String localExtraResPath) {
                        this.localExtraResPath = localExtraResPath;
                    }

                    public void setLocalResPath(String localResPath) {
                        this.localResPath = localResPath;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public void setVid(String vid) {
                        this.vid = vid;
                    }
                }

                public static class CloseTxtBean implements Serializable {
                    private static final long serialVersionUID = 60051869431277182L;

                    private String value;

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }

                public static class ClickZoneBean implements Serializable {
                    private static final long serialVersionUID = 7521072557735967627L;

                    /**
                     * Reading getClickZone().getValue() on a creative without clickZone throws
                     * NullPointerException instead of returning 0.
                     */
                    private int value;

                    public int getValue() {
                        return value;
                    }

                    public void setValue(int value) {
                        this.value = value;
                    }
                }

                public static class ShowFrequencyBean implements Serializable {
                    private static final long serialVersionUID = -2156463128261084187L;

                    private int value;

                    public int getValue() {
                        return value;
                    }

                    public void setValue(int value) {
                        this.value = value;
                    }
                }

                public static class ShowTimeBean implements Serializable {
                    private static final long serialVersionUID = 5662324858299419577L;

                    private int value;

                    public int getValue() {
                        return value;
                    }

                    public void setValue(int value) {
                        this.value = value;
                    }
                }
            }

            /**
             * Four tracking lists, for impression, click, close and play end; each may be null,
             * and each holds TrackingBean entries made of an int sdk and a String url.
             */
            public static class MonitorBean implements Serializable {
                private static final long serialVersionUID = 4789081143197561672L;

                private List<TrackingBean> impressionTracking;
                private List<TrackingBean> clickTracking;
                private List<TrackingBean> closeTracking;
                private List<TrackingBean> playEndTracking;

                public List<TrackingBean> getClickTracking() {
                    return clickTracking;
                }

                public List<TrackingBean> getCloseTracking() {
                    return closeTracking;
                }

                public List<TrackingBean> getImpressionTracking() {
                    return impressionTracking;
                }

                public List<TrackingBean> getPlayEndTracking() {
                    return playEndTracking;
                }

                public void setClickTracking(List<TrackingBean> clickTracking) {
                    this.clickTracking = clickTracking;
                }

                public void setCloseTracking(List<TrackingBean> closeTracking) {
                    this.closeTracking = closeTracking;
                }

                public void setImpressionTracking(List<TrackingBean> impressionTracking) {
                    this.impressionTracking = impressionTracking;
                }

                public void setPlayEndTracking(List<TrackingBean> playEndTracking) {
                    this.playEndTracking = playEndTracking;
                }

                /**
                 * One tracking entry; sdk is a plain int with no named constants here and defaults
                 * to 0.
                 */
                public static class TrackingBean implements Serializable {
                    private static final long serialVersionUID = -1647179343144803732L;

                    private int sdk;
                    private String url;

                    public int getSdk() {
                        return sdk;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setSdk(int sdk) {
                        this.sdk = sdk;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }


                }
            }

            /**
             * Holds only a list of DefaultLandingBean; calling getDefaultLanding().get(0) throws
             * IndexOutOfBoundsException on an empty list and NullPointerException when the list is
             * null.
             */
            public static class LandingBean implements Serializable {
                private static final long serialVersionUID = -5550006613621736664L;
                private List<DefaultLandingBean> defaultLanding;

                public List<DefaultLandingBean> getDefaultLanding() {
                    return defaultLanding;
                }

                public void setDefaultLanding(List<DefaultLandingBean> defaultLanding) {
                    this.defaultLanding = defaultLanding;
                }

                public static class DefaultLandingBean implements Serializable {
                    private static final long serialVersionUID = 7568742844475718302L;

                    private String url;
                    /**
                     * An int with no constants defined here; an unset value reads as 0.
                     */
                    private int openType;
                    /**
                     * A single String, unrelated in type to the MonitorBean field on BidsBean.
                     */
                    private String monitor;

                    public String getMonitor() {
                        return monitor;
                    }

                    public int getOpenType() {
                        return openType;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setMonitor(String monitor) {
                        this.monitor = monitor;
                    }

                    public void setOpenType(int openType) {
                        this.openType = openType;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }

            /**
             * PmpBean and TemplateBean each hold one String field, dealId and id; nothing in this
             * tree links TemplateBean.id to CreativeBean.templateType.
             */
            public static class PmpBean implements Serializable {
                private static final long serialVersionUID = 2722520503566657443L;
                private String dealId;

                public String getDealId() {
                    return dealId;
                }

                public void setDealId(String dealId) {
                    this.dealId = dealId;
                }
            }

            public static class TemplateBean implements Serializable {
                private static final long serialVersionUID = -253790692871539072L;

                /**
                 * BidsBean reaches this through getTemplate().getId(), which throws
                 * NullPointerException when template is unset.
                 */
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }

}
