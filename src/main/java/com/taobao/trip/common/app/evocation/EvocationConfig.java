/*
 * Serializable holder for the settings of one evocation: package name, destination URL, display
 * name, icon URL, source and a back URL. Values arrive either through the six-argument constructor
 * or through the no-arg constructor followed by field assignment, and the @JSONField annotation
 * maps backUrl to the JSON key "scheme". Each accessor first forwards to $ipChange when it is set,
 * and otherwise reads or writes the field directly.
 */
package com.taobao.trip.common.app.evocation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class EvocationConfig implements Serializable {

    public static transient volatile IpChange $ipChange;
    @Nullable
    private String packageName;
    @NonNull
    private String destUrl;
    @Nullable
    private String name;
    @Nullable
    private String iconUrl;
    @Nullable
    private String source;
    /**
     * Written and read under the JSON key "scheme" rather than "backUrl"; like destUrl it has a
     * getter but no setter.
     */
    @NonNull
    @JSONField(name = "scheme")
    private String backUrl;

    static {
        ReportUtil.a(1823222296);
        ReportUtil.a(1028243835);
    }

    public EvocationConfig() {
    }

    /**
     * The argument order differs from the field order: backUrl comes first and destUrl fourth, so
     * positional mix-ups compile silently since all six are Strings. No argument is null-checked
     * despite the annotations.
     */
    public EvocationConfig(@NonNull String backUrl, @Nullable String name, @Nullable String packageName, @NonNull String destUrl, @Nullable String iconUrl, @Nullable String source) {
        this.backUrl = backUrl;
        this.name = name;
        this.packageName = packageName;
        this.destUrl = destUrl;
        this.iconUrl = iconUrl;
        this.source = source;
    }

    /**
     * Every getter and setter below works the same way: when $ipChange is set, the call goes to it
     * with a signature string and the receiver as the first array element, and the field is not
     * touched.
     */
    public String getSource() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getSource.()Ljava/lang/String;", new Object[]{this});
        }
        return source;
    }

    public void setSource(String source) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setSource.(Ljava/lang/String;)V", new Object[]{this, source});
            return;
        }
        this.source = source;
    }

    public String getIconUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getIconUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setIconUrl.(Ljava/lang/String;)V", new Object[]{this, iconUrl});
            return;
        }
        this.iconUrl = iconUrl;
    }

    public String getName() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getName.()Ljava/lang/String;", new Object[]{this});
        }
        return name;
    }

    public void setName(String name) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setName.(Ljava/lang/String;)V", new Object[]{this, name});
            return;
        }
        this.name = name;
    }

    /**
     * When the object was filled from JSON, this returns the value that came from the "scheme"
     * key.
     */
    public String getBackUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getBackUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return backUrl;
    }

    public String getPackageName() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getPackageName.()Ljava/lang/String;", new Object[]{this});
        }
        return packageName;
    }

    public String getDestUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getDestUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return destUrl;
    }

    public void setPackageName(String packageName) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setPackageName.(Ljava/lang/String;)V", new Object[]{this, packageName});
            return;
        }
        this.packageName = packageName;
    }
}
