/*
 * Holds one splash advertisement as a Serializable bean: media and link addresses, a countdown, a
 * validity window given as strings and as epoch milliseconds, and display and click state. Every
 * getter and setter first reads the shared static $ipChange; when it is set, the call goes to its
 * ipc$dispatch with a JVM-style method descriptor and the arguments, and the field is left alone.
 * setFrom and setTo also parse their string into the matching millisecond field, so the two forms
 * agree only when those setters are used. toString writes each declared field that has a non-null
 * value into a JSON string through reflection.
 */
package com.taobao.trip.splash.request;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SplashItem implements Serializable {

    /**
     * One value shared by all instances; when non-null, every accessor below hands its work to it
     * instead of using the fields. volatile makes a value written by one thread visible to
     * accessors running on others, and each accessor copies it into a local once so the null check
     * and the call use the same reference.
     */
    public static transient volatile IpChange $ipChange;

    private String id;
    private String bgimage;// 广告大图，图片链接地址
    private String trackname;
    private String href;
    private String video;// 视频链接地址
    private String wholeScreen;
    private String thirdCallback;
    private int countdownTime;// 倒计时时间

    private String from;//广告开始时间字符串
    /**
     * Stays 0 until setFrom parses successfully or setFromTimeMillis is called; a failed parse
     * keeps whatever value was there before.
     */
    private long fromTimeMillis;//from -> 时间戳

    private String to;//广告结束时间字符串
    /**
     * Same rules as fromTimeMillis, fed by setTo or setToTimeMillis.
     */
    private long toTimeMillis;//to -> 时间戳

    /**
     * No bounds are enforced on displayCount or autoOpenHrefCount; any int, including a negative
     * one, is stored as given.
     */
    private int displayCount;//展示次数
    private boolean clicked;//广告是否已通过点击打开
    private boolean autoOpenHref;//是否是启动自动打开
    private int autoOpenHrefCount;//自动打开次数
    private String activity;//跳转的Activity

    static {
        ReportUtil.a(1027640299);
        ReportUtil.a(1028243835);
    }

    public String getVideo() {
        IpChange ipChange = $ipChange;
        // The descriptor names the method and its JVM signature, here no arguments returning a
        // String, and the first array element is always the receiver; the dispatch result is cast
        // straight to the getter's return type.
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getVideo.()Ljava/lang/String;",new Object[]{this});
        }
        return video;
    }

    public void setVideo(String video) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // A setter that dispatches returns at once, so the field keeps its old value unless
            // the handler changes it.
            ipChange.ipc$dispatch("setVideo.(Ljava/lang/String;)V",new Object[]{this,video});
            return;
        }
        this.video = video;
    }

    public String getThirdCallback() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getThirdCallback.()Ljava/lang/String;",new Object[]{this});
        }
        return thirdCallback;
    }

    public void setThirdCallback(String thirdCallback) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setThirdCallback.(Ljava/lang/String;)V",new Object[]{this,thirdCallback});
            return;
        }
        this.thirdCallback = thirdCallback;
    }

    public boolean isClicked() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // The dispatch result is unboxed, so a null result would throw a NullPointerException
            // here rather than yield false.
            return ((Boolean)ipChange.ipc$dispatch("isClicked.()Z",new Object[]{this})).booleanValue();
        }
        return clicked;
    }

    public void setClicked(boolean clicked) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // The boolean argument is autoboxed into a Boolean so it can sit in the Object array.
            ipChange.ipc$dispatch("setClicked.(Z)V",new Object[]{this,clicked});
            return;
        }
        this.clicked = clicked;
    }

    public boolean isAutoOpenHref() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Boolean)ipChange.ipc$dispatch("isAutoOpenHref.()Z",new Object[]{this})).booleanValue();
        }
        return autoOpenHref;
    }

    public void setAutoOpenHref(boolean autoOpenHref) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setAutoOpenHref.(Z)V",new Object[]{this,autoOpenHref});
            return;
        }
        this.autoOpenHref = autoOpenHref;
    }

    public int getAutoOpenHrefCount() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // Casting to Number rather than Integer accepts any boxed numeric result and narrows
            // it with intValue.
            return ((Number)ipChange.ipc$dispatch("getAutoOpenHrefCount.()I",new Object[]{this})).intValue();
        }
        return autoOpenHrefCount;
    }

    public void setAutoOpenHrefCount(int autoOpenHrefCount) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setAutoOpenHrefCount.(I)V",new Object[]{this,autoOpenHrefCount});
            return;
        }
        this.autoOpenHrefCount = autoOpenHrefCount;
    }

    public String getActivity() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getActivity.()Ljava/lang/String;",new Object[]{this});
        }
        return activity;
    }

    public void setActivity(String activity) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setActivity.(Ljava/lang/String;)V",new Object[]{this,activity});
            return;
        }
        this.activity = activity;
    }

    public int getDisplayCount() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number)ipChange.ipc$dispatch("getDisplayCount.()I",new Object[]{this})).intValue();
        }
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setDisplayCount.(I)V",new Object[]{this,displayCount});
            return;
        }
        this.displayCount = displayCount;
    }

    public String getId() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getId.()Ljava/lang/String;",new Object[]{this});
        }
        return id;
    }

    public void setId(String id) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setId.(Ljava/lang/String;)V",new Object[]{this,id});
            return;
        }
        this.id = id;
    }

    public String getTarget() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getTarget.()Ljava/lang/String;",new Object[]{this});
        }
        // Returns null until setTarget is called, since the field has no initializer.
        return target;
    }

    public void setTarget(String target) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setTarget.(Ljava/lang/String;)V",new Object[]{this,target});
            return;
        }
        this.target = target;
    }

    /**
     * Declared after its accessors; field order in the class does not affect the accessors, though
     * it can change the order reflection reports in toString.
     */
    private String target;

    public String getBgimage() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getBgimage.()Ljava/lang/String;",new Object[]{this});
        }
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setBgimage.(Ljava/lang/String;)V",new Object[]{this,bgimage});
            return;
        }
        this.bgimage = bgimage;
    }

    public int getCountdownTime() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number)ipChange.ipc$dispatch("getCountdownTime.()I",new Object[]{this})).intValue();
        }
        return countdownTime;
    }

    public void setCountdownTime(int countdownTime) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setCountdownTime.(I)V",new Object[]{this,countdownTime});
            return;
        }
        this.countdownTime = countdownTime;
    }

    public String getHref() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getHref.()Ljava/lang/String;",new Object[]{this});
        }
        return href;
    }

    public void setHref(String href) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setHref.(Ljava/lang/String;)V",new Object[]{this,href});
            return;
        }
        this.href = href;
    }

    public String getTrackname() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getTrackname.()Ljava/lang/String;",new Object[]{this});
        }
        return trackname;
    }

    public void setTrackname(String trackname) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setTrackname.(Ljava/lang/String;)V",new Object[]{this,trackname});
            return;
        }
        this.trackname = trackname;
    }

    public String getWholeScreen() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getWholeScreen.()Ljava/lang/String;",new Object[]{this});
        }
        return wholeScreen;
    }

    public void setWholeScreen(String wholeScreen) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setWholeScreen.(Ljava/lang/String;)V",new Object[]{this,wholeScreen});
            return;
        }
        this.wholeScreen = wholeScreen;
    }

    public String getFrom() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getFrom.()Ljava/lang/String;",new Object[]{this});
        }
        return from;
    }

    public void setFrom(String from) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setFrom.(Ljava/lang/String;)V",new Object[]{this,from});
            return;
        }
        // The string is stored before parsing, so getFrom returns the new text even when parsing
        // fails and fromTimeMillis still holds an older value.
        this.from = from;
        try {
            // The text must match the pattern of four-digit year, month and day joined by dashes,
            // a space, then 24-hour hours, minutes and seconds joined by colons; it is read in the
            // device's default time zone, so the same string gives different millisecond values in
            // different zones.
            fromTimeMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.from).getTime();
        } catch (Exception e) {
            // Catches ParseException for text that does not fit the pattern and the
            // NullPointerException that SimpleDateFormat.parse throws on null, logs it, and leaves
            // fromTimeMillis unchanged.
            Log.w("w", e);
        }
    }

    public String getTo() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return (String)ipChange.ipc$dispatch("getTo.()Ljava/lang/String;",new Object[]{this});
        }
        return to;
    }

    public void setTo(String to) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setTo.(Ljava/lang/String;)V",new Object[]{this,to});
            return;
        }
        this.to = to;
        try {
            // Parsed the same way as in setFrom; a failure keeps the previous toTimeMillis while
            // to already holds the new string.
            toTimeMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.to).getTime();
        } catch (Exception e) {
            Log.w("w", e);
        }
    }

    public long getFromTimeMillis() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number)ipChange.ipc$dispatch("getFromTimeMillis.()J",new Object[]{this})).longValue();
        }
        return fromTimeMillis;
    }

    /**
     * Writes only the millisecond value; from is not reformatted, so after this call getFrom and
     * getFromTimeMillis can describe different moments.
     */
    public void setFromTimeMillis(long fromTimeMillis) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // The long is boxed explicitly as a Long because the dispatch arguments travel as an
            // Object array.
            ipChange.ipc$dispatch("setFromTimeMillis.(J)V",new Object[]{this,new Long(fromTimeMillis)});
            return;
        }
        this.fromTimeMillis = fromTimeMillis;
    }

    public long getToTimeMillis() {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            return ((Number)ipChange.ipc$dispatch("getToTimeMillis.()J",new Object[]{this})).longValue();
        }
        return toTimeMillis;
    }

    public void setToTimeMillis(long toTimeMillis) {
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            // Boxed the same way as in setFromTimeMillis; to is likewise not updated by this
            // setter.
            ipChange.ipc$dispatch("setToTimeMillis.(J)V",new Object[]{this,new Long(toTimeMillis)});
            return;
        }
        this.toTimeMillis = toTimeMillis;
    }

    @Override
    public String toString() {
        // Locks on this instance only while building the string; the setters do not take the same
        // lock, so a concurrent setter can still change a field mid-dump.
        synchronized (this) {
            String json = "";
            try {
                JSONObject res = new JSONObject();
                // getDeclaredFields returns private, static and transient fields too, so the
                // static $ipChange is included, and the order of the returned array is not
                // guaranteed.
                Field[] fields = SplashItem.class.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    // Needed because the fields are private; without it field.get throws
                    // IllegalAccessException, which would drop the whole result to an empty
                    // string.
                    field.setAccessible(true);
                    // For the static field, get ignores the instance and reads the shared value; a
                    // null value makes put remove the key, so unset strings such as a missing
                    // video simply do not appear in the JSON.
                    res.put(field.getName(), field.get(this));
                }
                json = res.toString();
            } catch (Exception e) {
                // Any failure during reflection or JSON building is logged, and the method returns
                // the empty string it started with.
                Log.w("w", e);
            }
            return json;
        }
    }

}
