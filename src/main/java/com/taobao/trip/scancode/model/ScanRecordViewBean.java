/*
 * Carries one scan record as a list view item: the scanned content, a description, an icon path,
 * an icon resource id, a display type and the time it was recorded. Ordering comes only from
 * recordTime through compareTo, newest first, so sorting a list of these beans puts the latest
 * scan at index 0. Accessors read or write their fields directly unless the static $ipChange is
 * set, in which case they forward to ipc$dispatch.
 */
package com.taobao.trip.scancode.model;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;

/**
 * Implements the raw Comparable, so compareTo accepts any Object and casts it; if a list mixes in
 * items of another type, sorting it fails with ClassCastException.
 */
public class ScanRecordViewBean extends BaseViewItemBean implements Comparable {
    public static transient volatile IpChange $ipChange;
    private String desCribeTxt;
    private int displayType;
    private String iconPath;
    private String iconResId;
    /**
     * Sole sort key for compareTo; no other field affects ordering.
     */
    private long recordTime;
    private String scanResultContent;

    static {
        ReportUtil.a(1961723159);
        ReportUtil.a(415966670);
    }

    public int getDisplayType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.displayType : ((Number) ipChange.ipc$dispatch("getDisplayType.()I", new Object[]{this})).intValue();
    }

    public void setDisplayType(int displayType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.displayType = displayType;
        } else {
            ipChange.ipc$dispatch("setDisplayType.(I)V", new Object[]{this, new Integer(displayType)});
        }
    }

    public String getIconPath() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.iconPath : (String) ipChange.ipc$dispatch("getIconPath.()Ljava/lang/String;", new Object[]{this});
    }

    public void setIconPath(String iconPath) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.iconPath = iconPath;
        } else {
            ipChange.ipc$dispatch("setIconPath.(Ljava/lang/String;)V", new Object[]{this, iconPath});
        }
    }

    public String getIconResId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.iconResId : (String) ipChange.ipc$dispatch("getIconResId.()Ljava/lang/String;", new Object[]{this});
    }

    public void setIconResId(String iconResId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.iconResId = iconResId;
        } else {
            ipChange.ipc$dispatch("setIconResId.(Ljava/lang/String;)V", new Object[]{this, iconResId});
        }
    }

    public String getDesCribeTxt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.desCribeTxt : (String) ipChange.ipc$dispatch("getDesCribeTxt.()Ljava/lang/String;", new Object[]{this});
    }

    public void setDesCribeTxt(String desCribeTxt) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.desCribeTxt = desCribeTxt;
        } else {
            ipChange.ipc$dispatch("setDesCribeTxt.(Ljava/lang/String;)V", new Object[]{this, desCribeTxt});
        }
    }

    public String getScanResultContent() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.scanResultContent : (String) ipChange.ipc$dispatch("getScanResultContent.()Ljava/lang/String;", new Object[]{this});
    }

    public void setScanResultContent(String scanResultContent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.scanResultContent = scanResultContent;
        } else {
            ipChange.ipc$dispatch("setScanResultContent.(Ljava/lang/String;)V", new Object[]{this, scanResultContent});
        }
    }

    public long getRecordTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.recordTime : ((Number) ipChange.ipc$dispatch("getRecordTime.()J", new Object[]{this})).longValue();
    }

    public void setRecordTime(long recordTime) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.recordTime = recordTime;
        } else {
            ipChange.ipc$dispatch("setRecordTime.(J)V", new Object[]{this, new Long(recordTime)});
        }
    }

    /**
     * The arguments to Long.compare are swapped. With this at 100 and obj at 200,
     * Long.compare(200, 100) is positive, so this sorts after obj. Equal times return 0 and leave
     * their relative order to the sort routine. A null obj throws NullPointerException when
     * getRecordTime is called on it.
     */
    @Override
    public int compareTo(Object obj) {
        IpChange ipChange = $ipChange;
        // Newest record first
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Long.compare(((ScanRecordViewBean) obj).getRecordTime(), getRecordTime()) : ((Number) ipChange.ipc$dispatch("compareTo.(Ljava/lang/Object;)I", new Object[]{this, obj})).intValue();
    }

    // Instant-patch hook: no superclass methods are routed through here
    public static Object ipc$super(ScanRecordViewBean bean, String methodSignature, Object... args) {
        // Every signature reaches the throw. The message names the requested signature, its hash
        // code and this class's path, and the catch hands that InstantReloadException to rethrow$,
        // which throws it again unchanged.
        try {
            methodSignature.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/trip/scancode/model/ScanRecordViewBean"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable propagates as is while the compiler sees
     * only the inferred unchecked type. The RuntimeException return type only lets callers write
     * throw rethrow$(...), since this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
