/*
 * Describes one local photo or video item: its url, video address and cover image, a media type
 * that starts as a photo, public selection and order fields, zoom and type flags, tag, location
 * and time strings, and video id, size, duration and dimensions. equals and hashCode take identity
 * from url and fall back to videoURL, so hash-based sets and list lookups treat two items with the
 * same non-empty url as one. compareTo ranks items by the public order field, so a list of them
 * can be sorted by it. clone gives a field-by-field copy. Every method except hashCode and the
 * constructors first defers to the $ipChange hook when it is set.
 */
package com.taobao.trip.flutter.commonui.photoselect.model;

import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaConstant;

import java.io.Serializable;

/**
 * 本地图片信息
 */
public class MediaInfo implements Serializable , Cloneable, Comparable {
    /**
     * When non-null, methods forward to ipc$dispatch; getters unbox its result through Number or
     * Boolean, so a null result from the hook would throw NullPointerException.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Fixed so serialized items keep deserializing after compatible field changes; altering it
     * makes previously serialized data unreadable.
     */
    private static final long serialVersionUID = 8180545313420261418L;

    //视频地址
    private String videoURL;
    private String coverImage;
    /**
     * An item counts as a photo until setMediaType replaces this value.
     */
    private String mediaType = MediaConstant.mediaPhoto;


    /**
     * Public and read or written directly, with no accessor and no hook check.
     */
    public boolean isChecked = false;
    /**
     * Starts at -1 and is what compareTo orders by, so an item left at -1 sorts before any item
     * with order 0 or more.
     */
    public int order = -1;
    /**
     * Another public position starting at -1; nothing in this class reads it.
     */
    public int pageOrder = -1;

    /**
     * Primary identity: equals and hashCode use it whenever it is non-empty.
     */
    private String url;
    private int type;

    private int canZoom;

    private String tagIds;
    private String gps_info;
    private String produce_time;

    static {
        // Passes four fixed ids to ReportUtil.a once, when the class is loaded.
        ReportUtil.a(-130164123);
        ReportUtil.a(1028243835);
        ReportUtil.a(-723128125);
        ReportUtil.a(415966670);
    }

    public MediaInfo() {
    }

    /**
     * Sets only url; every other field keeps its default, so a non-empty url already gives the
     * item its equals and hashCode identity.
     */
    public MediaInfo(String url) {
        this.url = url;
    }

    public String getVideoURL() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getVideoURL.()Ljava/lang/String;",new Object[]{this});

        }
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setVideoURL.(Ljava/lang/String;)V",new Object[]{this,videoURL});
            return;
        }
        // videoURL is the fallback identity when url is empty, so changing it re-keys such an item
        // in any HashSet or HashMap holding it.
        this.videoURL = videoURL;
    }

    public String getCoverImage() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getCoverImage.()Ljava/lang/String;",new Object[]{this});

        }
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setCoverImage.(Ljava/lang/String;)V",new Object[]{this,coverImage});
            return;
        }
        this.coverImage = coverImage;
    }

    public String getMediaType() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getMediaType.()Ljava/lang/String;",new Object[]{this});

        }
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setMediaType.(Ljava/lang/String;)V",new Object[]{this,mediaType});
            return;
        }
        // Accepts any string, including null, and getMediaType then returns that value instead of
        // the photo default.
        this.mediaType = mediaType;
    }

    public String getTagIds() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getTagIds.()Ljava/lang/String;",new Object[]{this});

        }
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setTagIds.(Ljava/lang/String;)V",new Object[]{this,tagIds});
            return;
        }
        this.tagIds = tagIds;
    }

    public String getGps_info() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getGps_info.()Ljava/lang/String;",new Object[]{this});

        }
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setGps_info.(Ljava/lang/String;)V",new Object[]{this,gps_info});
            return;
        }
        this.gps_info = gps_info;
    }

    public String getProduce_time() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getProduce_time.()Ljava/lang/String;",new Object[]{this});

        }
        return produce_time;
    }

    public void setProduce_time(String produce_time) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setProduce_time.(Ljava/lang/String;)V",new Object[]{this,produce_time});
            return;
        }
        this.produce_time = produce_time;
    }

    public int getCanZoom() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("getCanZoom.()I",new Object[]{this})).intValue();

        }
        return canZoom;
    }

    public void setCanZoom(int canZoom) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // Primitive arguments are boxed because the hook receives them in an Object array.
            ipChange.ipc$dispatch("setCanZoom.(I)V",new Object[]{this,new Integer(canZoom)});
            return;
        }
        this.canZoom = canZoom;
    }

    public int getType() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("getType.()I",new Object[]{this})).intValue();

        }
        return type;
    }

    public void setType(int type) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setType.(I)V",new Object[]{this,new Integer(type)});
            return;
        }
        this.type = type;
    }

    public String getUrl() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String) ipChange.ipc$dispatch("getUrl.()Ljava/lang/String;",new Object[]{this});

        }
        return url;
    }

    public void setUrl(String url) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setUrl.(Ljava/lang/String;)V",new Object[]{this,url});
            return;
        }
        // Changing url changes equals and hashCode, so an item must not be re-keyed while it sits
        // in a HashSet or as a HashMap key.
        this.url = url;
    }

    /**
     * The class implements Cloneable, so super.clone copies every field, shallowly; the strings
     * are shared, which is harmless since they are immutable.
     */
    @Override public Object clone() throws CloneNotSupportedException {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ipChange.ipc$dispatch("clone.()Ljava/lang/Object;",new Object[]{this});

        }
        // Starts null so that, if the copy ever throws, the warning is logged and null is returned
        // instead of the exception reaching the caller.
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.w("StackTrace", e);
        }
        return mediaInfo;
    }

    /**
     * Identity is the url when it is non-empty, otherwise the videoURL. Example: two items with
     * url "a.jpg" are equal whatever their videoURL. An item with both empty equals nothing, not
     * even itself. hashCode follows the same url, then videoURL, choice.
     */
    @Override public boolean equals(Object obj) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Boolean) ipChange.ipc$dispatch("equals.(Ljava/lang/Object;)Z",new Object[]{this,obj})).booleanValue();

        }
        // instanceof is false for null, so a null argument also gives false here.
        if (! (obj instanceof MediaInfo)) return false;
        MediaInfo info = (MediaInfo) obj;
        // TextUtils.isEmpty is true for null and for a zero-length string, so either falls through
        // to the videoURL check.
        if (!TextUtils.isEmpty(url)) {
            // Only the other item's url is compared, so an item whose url is null never matches
            // here, even with the same videoURL.
            return url.equals(info.getUrl());
        } else if (!TextUtils.isEmpty(videoURL)) {
            // Reached only when this item's url is empty; matches on the other item's videoURL.
            return videoURL.equals(info.getVideoURL());
        } else {
            return false;
        }
    }

    /**
     * Picks the same field as equals, so items equal by url share a hash; with both fields empty
     * it falls back to Object's identity hash, and unlike the other methods it does not consult
     * $ipChange.
     */
    @Override public int hashCode() {
        if (!TextUtils.isEmpty(url)) {
            return url.hashCode();
        } else if (!TextUtils.isEmpty(videoURL)) {
            return videoURL.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Returns 1 when the other item's order is smaller, 0 for equal orders, and -1 for a larger
     * order and for null. Example: this.order 3 against 1 gives 1, and 2 against 2 gives 0. A
     * non-MediaInfo argument throws ClassCastException.
     */
    @Override public int compareTo(Object another) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("compareTo.(Ljava/lang/Object;)I",new Object[]{this,another})).intValue();

        }
        // Example: sorting items whose order is 2, -1 and 0 with this method gives -1, 0, 2,
        // because a larger order returns 1 and places this item later.
        if (another != null) {
            MediaInfo tmp = (MediaInfo) another;
            // Reads the public order field directly rather than through any accessor.
            if (tmp.order < this.order) return 1;
            if (tmp.order == this.order) return 0;
        }
        return -1;
    }
    private int videoId;
    private long mSize;  // 视频文件大小
    private int mDuration;
    private long width;  // 视频文件宽
    private long height; // 视频文件高

    /**
     * Has no getter or setter in this class.
     */
    private String videoRecordTime;

    public int getVideoId() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("getVideoId.()I",new Object[]{this})).intValue();

        }
        return videoId;
    }

    public void setVideoId(int videoId) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setVideoId.(I)V",new Object[]{this,new Integer(videoId)});
            return;
        }
        this.videoId = videoId;
    }

    public int getDuration() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("getDuration.()I",new Object[]{this})).intValue();

        }
        return mDuration;
    }

    public void setDuration(int duration) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setDuration.(I)V",new Object[]{this,new Integer(duration)});
            return;
        }
        this.mDuration = duration;
    }

    public long getSize() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // Any Number returned by the hook is accepted and narrowed or widened through
            // longValue.
            return ((Number) ipChange.ipc$dispatch("getSize.()J",new Object[]{this})).longValue();

        }
        return mSize;
    }

    public void setSize(long size) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setSize.(J)V",new Object[]{this,new Long(size)});
            return;
        }
        this.mSize = size;
    }

    public long getWidth() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("getWidth.()J",new Object[]{this})).longValue();

        }
        return width;
    }

    public void setWidth(long width) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setWidth.(J)V",new Object[]{this,new Long(width)});
            return;
        }
        this.width = width;
    }

    public long getHeight() {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number) ipChange.ipc$dispatch("getHeight.()J",new Object[]{this})).longValue();

        }
        return height;
    }

    public void setHeight(long height) {
        IpChange ipChange= $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setHeight.(J)V",new Object[]{this,new Long(height)});
            return;
        }
        this.height = height;
    }
}
