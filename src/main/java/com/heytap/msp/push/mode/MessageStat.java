/*
 * Builds one statistic record and turns it into a JSON string through a(). Fields are filled by
 * the one-letter setters, which the six-argument constructor calls in turn, and are read only by
 * a(). eventTime is fixed at construction from the system clock and has no setter. Each setter,
 * like a(), forwards to $ipChange when one is set, and then the field is not written locally.
 */
package com.heytap.msp.push.mode;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.heytap.mcssdk.f.c;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class MessageStat {
    public static transient volatile IpChange $ipChange;

    /**
     * Defaults to 4096, the same value the three-argument constructor passes explicitly.
     */
    private int messageType = 4096;
    private String taskId;
    private String appPackage;
    private String globalId;
    private String eventId;
    private String property;
    /**
     * Milliseconds since the epoch at the moment the object was created, not when a() is later
     * called.
     */
    private long eventTime = System.currentTimeMillis();

    static {
        ReportUtil.a(-162125883);
    }

    public MessageStat() {
    }

    public MessageStat(int messageType, String appPackage, String globalId, String taskId, String eventId, String property) {
        // Goes through the setters rather than direct field writes, so an installed dispatcher
        // also intercepts the values given at construction.
        a(messageType);
        b(appPackage);
        c(globalId);
        a(taskId);
        d(eventId);
        e(property);
    }

    public MessageStat(String appPackage, String eventId, String property) {
        // Example: new MessageStat("pkg", "e1", null) gives messageType 4096 and null globalId,
        // taskId and property, so a() writes only messageType, eventID, appPackage and eventTime.
        this(4096, appPackage, null, null, eventId, property);
    }

    // Serializes this statistic to a JSON string; empty optional values are left out.
    public String a() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String)ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        JSONObject mObject = new JSONObject();

        try {
            // putOpt does nothing for a null value, so a null eventId or appPackage leaves its key
            // out even without the emptiness checks below; an empty string is still written.
            mObject.putOpt("messageType", messageType);
            mObject.putOpt("eventID", eventId);
            mObject.putOpt("appPackage", appPackage);
            mObject.putOpt("eventTime", eventTime);

            // TextUtils.isEmpty treats null and "" alike, so these three keys appear only when
            // they hold non-empty text.
            if (!TextUtils.isEmpty(globalId)) {
                mObject.putOpt("globalID", globalId);
            }

            if (!TextUtils.isEmpty(taskId)) {
                mObject.putOpt("taskID", taskId);
            }

            if (!TextUtils.isEmpty(property)) {
                mObject.putOpt("property", property);
            }
        } catch (Exception e) {
            // On failure the message is passed to c.b, and whatever keys were already added are
            // still returned below.
            c.b(e.getLocalizedMessage());
        }
        return mObject.toString();
    }

    // Sets the message type.
    public void a(int type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(type)});
        } else {
            // No range check is made; any int is stored and later written as messageType.
            messageType = type;
        }
    }

    // Sets the task id.
    public void a(String taskId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, taskId});
        } else {
            this.taskId = taskId;
        }
    }

    // Sets the app package.
    public void b(String appPackage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, appPackage});
        } else {
            this.appPackage = appPackage;
        }
    }

    // Sets the global id.
    public void c(String globalId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, globalId});
        } else {
            this.globalId = globalId;
        }
    }

    // Sets the event id.
    public void d(String eventId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d.(Ljava/lang/String;)V", new Object[]{this, eventId});
        } else {
            this.eventId = eventId;
        }
    }

    // Sets the property.
    public void e(String property) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e.(Ljava/lang/String;)V", new Object[]{this, property});
        } else {
            this.property = property;
        }
    }
}
