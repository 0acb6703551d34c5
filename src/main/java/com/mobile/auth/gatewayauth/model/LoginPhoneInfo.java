/*
 * Holds a phone number together with vendor, protocol name and protocol URL strings. An instance
 * can be made with the public no-arg constructor and setters, with the nested Builder, or by
 * filling it from a JSONObject. Every method first reads the static $ipChange field. When that
 * field holds an IpChange, the method passes its descriptor string and arguments to ipc$dispatch
 * and returns that result instead of running its own body. Otherwise the body runs inside a try
 * block whose catch hands the Throwable to ErrorHandler.handle, and methods that return a value
 * then return null.
 */
package com.mobile.auth.gatewayauth.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

/**
 * Implements Jsoner so that toJson and fromJson exist, and both hand the work to JSONUtils.a
 * overloads instead of naming fields one by one.
 */
public class LoginPhoneInfo implements Jsoner {

    /**
     * Each call reads this once into a local. When it is null or not an IpChange, the method runs
     * its own body. Because it is volatile, a value written by one thread is seen by calls on
     * other threads.
     */
    public static transient volatile IpChange $ipChange;
    private String phoneNumber;

    private String vendor;

    private String protocolName;

    private String protocolUrl;

    static {
        // Runs once when the class is initialized, before any method below can execute.
        ReportUtil.a(799732612);
        ReportUtil.a(-310996525);
    }

    /**
     * Leaves all four fields null until the setters or fromJson assign them.
     */
    public LoginPhoneInfo() {
    }

    /**
     * Copies the builder's four references at the moment build runs, so later Builder calls do not
     * alter an instance that was already built.
     */
    private LoginPhoneInfo(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.vendor = builder.vendor;
        this.protocolName = builder.protocolName;
        this.protocolUrl = builder.protocolUrl;
    }

    /**
     * The only way to obtain a Builder, since its constructor is private. It returns null only if
     * constructing it throws and ErrorHandler.handle then returns normally.
     */
    public static Builder newLoginPhoneInfo() {
        // Copying the volatile field into a local makes the instanceof check and the dispatch use
        // the same value, even if another thread reassigns $ipChange in between.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // A static method has no receiver, so the arguments array is empty. The descriptor
            // string names the method and its return type in JVM form.
            return (Builder) ipChange.ipc$dispatch("newLoginPhoneInfo.()Lcom/mobile/auth/gatewayauth/model/LoginPhoneInfo$Builder;", new Object[0]);
        }
        try {
            return new Builder();
        } catch (Throwable th) {
            try {
                // Returns null after reporting. If handle itself throws, the inner catch reports
                // that second Throwable, and a throw from that call propagates to the caller.
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    @Override // com.pellalix.tools.jsoner.Jsoner
    public void fromJson(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Instance methods put this first in the arguments array, followed by their parameters
            // in order.
            ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, jSONObject});
            return;
        }
        try {
            // Passes the source object, this instance and null to JSONUtils.a. A failure is
            // reported to ErrorHandler rather than thrown, so the caller gets no signal that the
            // fill did not complete.
            JSONUtils.a(jSONObject, this, null);
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
            }
        }
    }

    /**
     * Returns null both when the field was never set and when a failure was reported, so callers
     * cannot tell those two cases apart.
     */
    public String getPhoneNumber() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPhoneNumber.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.phoneNumber;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    public String getProtocolName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getProtocolName.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.protocolName;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    public String getProtocolUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getProtocolUrl.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.protocolUrl;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    public String getVendor() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getVendor.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.vendor;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    /**
     * Accepts null or any string without checks. A null here shows up in toString as the text null
     * for this field.
     */
    public void setPhoneNumber(String phoneNumber) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setPhoneNumber.(Ljava/lang/String;)V", new Object[]{this, phoneNumber});
            return;
        }
        try {
            this.phoneNumber = phoneNumber;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
            }
        }
    }

    /**
     * Stores the value as given with no validation. It only changes this instance, not any Builder
     * it came from.
     */
    public void setProtocolName(String protocolName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setProtocolName.(Ljava/lang/String;)V", new Object[]{this, protocolName});
            return;
        }
        try {
            this.protocolName = protocolName;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
            }
        }
    }

    /**
     * Stores the URL string unchanged; nothing checks that it is well formed.
     */
    public void setProtocolUrl(String protocolUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setProtocolUrl.(Ljava/lang/String;)V", new Object[]{this, protocolUrl});
            return;
        }
        try {
            this.protocolUrl = protocolUrl;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
            }
        }
    }

    /**
     * Overwrites the previous vendor value; a null argument clears it.
     */
    public void setVendor(String vendor) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setVendor.(Ljava/lang/String;)V", new Object[]{this, vendor});
            return;
        }
        try {
            this.vendor = vendor;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
            }
        }
    }

    @Override // com.pellalix.tools.jsoner.Jsoner
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
        }
        try {
            // Returns null rather than throwing when JSONUtils.a fails, so callers must null-check
            // the result before using it.
            return JSONUtils.a(this, null);
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            // Uses string concatenation, so null fields print as null. For example, phoneNumber
            // "138" with the other fields unset gives LoginPhoneInfo{phoneNumber='138',
            // vendor='null', protocolName='null', protocolUrl='null'}.
            return "LoginPhoneInfo{phoneNumber='" + this.phoneNumber + '\'' + ", vendor='" + this.vendor + '\'' + ", protocolName='" + this.protocolName + '\'' + ", protocolUrl='" + this.protocolUrl + '\'' + '}';
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    /**
     * Mutable and reusable: each setter returns this for chaining. Each call to build makes a
     * fresh LoginPhoneInfo from the values set so far.
     */
    public static final class Builder {
        /**
         * Separate from the outer class's field, so whether Builder methods are dispatched is
         * controlled independently of LoginPhoneInfo's methods.
         */
        public static transient volatile IpChange $ipChange;
        private String phoneNumber;
        private String protocolName;
        private String protocolUrl;
        private String vendor;

        static {
            ReportUtil.a(1526203995);
        }

        /**
         * Private so that callers go through newLoginPhoneInfo, whose catch path can return null.
         */
        private Builder() {
        }

        public LoginPhoneInfo build() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (LoginPhoneInfo) ipChange.ipc$dispatch("build.()Lcom/mobile/auth/gatewayauth/model/LoginPhoneInfo;", new Object[]{this});
            }
            try {
                // Hands this builder to the private constructor, which copies the current four
                // values. Unset values stay null in the result.
                return new LoginPhoneInfo(this);
            } catch (Throwable th) {
                try {
                    ErrorHandler.handle(th);
                    return null;
                } catch (Throwable th2) {
                    ErrorHandler.handle(th2);
                    return null;
                }
            }
        }

        /**
         * Overwrites any earlier value and returns this. For example,
         * newLoginPhoneInfo().phoneNumber(n).vendor(v).build() leaves protocolName and protocolUrl
         * null.
         */
        public Builder phoneNumber(String phoneNumber) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("phoneNumber.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/LoginPhoneInfo$Builder;", new Object[]{this, phoneNumber});
            }
            try {
                this.phoneNumber = phoneNumber;
                return this;
            } catch (Throwable th) {
                try {
                    ErrorHandler.handle(th);
                    return null;
                } catch (Throwable th2) {
                    ErrorHandler.handle(th2);
                    return null;
                }
            }
        }

        /**
         * Same pattern as phoneNumber. If the value is set twice before build, the last call wins.
         */
        public Builder protocolName(String protocolName) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("protocolName.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/LoginPhoneInfo$Builder;", new Object[]{this, protocolName});
            }
            try {
                this.protocolName = protocolName;
                return this;
            } catch (Throwable th) {
                try {
                    ErrorHandler.handle(th);
                    return null;
                } catch (Throwable th2) {
                    ErrorHandler.handle(th2);
                    return null;
                }
            }
        }

        /**
         * Stores the URL as given, and returns null instead of this only if an exception was
         * reported.
         */
        public Builder protocolUrl(String protocolUrl) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("protocolUrl.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/LoginPhoneInfo$Builder;", new Object[]{this, protocolUrl});
            }
            try {
                this.protocolUrl = protocolUrl;
                return this;
            } catch (Throwable th) {
                try {
                    ErrorHandler.handle(th);
                    return null;
                } catch (Throwable th2) {
                    ErrorHandler.handle(th2);
                    return null;
                }
            }
        }

        /**
         * Completes the four chainable setters. Calling them in any order gives the same built
         * result.
         */
        public Builder vendor(String vendor) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("vendor.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/LoginPhoneInfo$Builder;", new Object[]{this, vendor});
            }
            try {
                this.vendor = vendor;
                return this;
            } catch (Throwable th) {
                try {
                    ErrorHandler.handle(th);
                    return null;
                } catch (Throwable th2) {
                    ErrorHandler.handle(th2);
                    return null;
                }
            }
        }
    }
}
