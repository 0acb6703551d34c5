/*
 * Holds one scanned result for ORMLite storage in table scan_history_result_cache. It keeps the
 * scanned content, which is the row key, plus a description, a result type, a display type and an
 * update time. Public constants carry the column names, so the annotations and any query code
 * share one spelling. Each getter and setter first checks the static $ipChange and touches its
 * field only when that is null; otherwise it hands the call to ipc$dispatch.
 */
package com.taobao.trip.scancode.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

@DatabaseTable(tableName = "scan_history_result_cache")
public class ScanCodeDataSaveBean implements Serializable {
    public static transient volatile IpChange $ipChange = null;
    public static final String RESULT_CONTENT = "reusltContent";
    public static final String RESULT_DES = "reusltDes";
    public static final String RESULT_DISPALY_TYPE = "displayType";
    public static final String RESULT_TYPE = "resultType";
    public static final String RESULT_UPDATE_TIME = "resultUpdateTime";
    /**
     * Kept fixed because Java serialization compares this number when reading, and a mismatch
     * makes the stored or sent form fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    @DatabaseField(columnName = RESULT_DISPALY_TYPE)
    private int displayType;
    @DatabaseField(columnName = RESULT_TYPE)
    private String resultType;
    @DatabaseField(columnName = RESULT_UPDATE_TIME)
    private long resultUpdateTime;
    /**
     * The content string is the primary key (id = true), so two scans with identical content
     * resolve to the same row, and lookups by id go by the raw content.
     */
    @DatabaseField(columnName = RESULT_CONTENT, id = true)
    private String reusltContent;
    @DatabaseField(columnName = RESULT_DES)
    private String reusltDes;

    static {
        ReportUtil.a(676583573);
        ReportUtil.a(1028243835);
    }

    public String getResultType() {
        IpChange ipChange = $ipChange;
        // With no dispatcher the field is returned directly. Otherwise the call is forwarded under
        // its JVM method signature, with this bean as the only argument, and the result is cast
        // back to String.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.resultType : (String) ipChange.ipc$dispatch("getResultType.()Ljava/lang/String;", new Object[]{this});
    }

    public void setResultType(String resultType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.resultType = resultType;
        } else {
            ipChange.ipc$dispatch("setResultType.(Ljava/lang/String;)V", new Object[]{this, resultType});
        }
    }

    public String getReusltDes() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.reusltDes : (String) ipChange.ipc$dispatch("getReusltDes.()Ljava/lang/String;", new Object[]{this});
    }

    public void setReusltDes(String reusltDes) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.reusltDes = reusltDes;
        } else {
            ipChange.ipc$dispatch("setReusltDes.(Ljava/lang/String;)V", new Object[]{this, reusltDes});
        }
    }

    public String getReusltContent() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.reusltContent : (String) ipChange.ipc$dispatch("getReusltContent.()Ljava/lang/String;", new Object[]{this});
    }

    public void setReusltContent(String reusltContent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.reusltContent = reusltContent;
        } else {
            ipChange.ipc$dispatch("setReusltContent.(Ljava/lang/String;)V", new Object[]{this, reusltContent});
        }
    }

    public long getResultUpdateTime() {
        IpChange ipChange = $ipChange;
        // A forwarded result arrives as an Object and is unboxed through Number, so any numeric
        // wrapper is accepted; a null return would throw NullPointerException here.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.resultUpdateTime : ((Number) ipChange.ipc$dispatch("getResultUpdateTime.()J", new Object[]{this})).longValue();
    }

    public void setResultUpdateTime(long resultUpdateTime) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.resultUpdateTime = resultUpdateTime;
        } else {
            // ipc$dispatch takes an Object array, so the long is boxed to Long; J in the signature
            // string is the JVM descriptor for that long parameter.
            ipChange.ipc$dispatch("setResultUpdateTime.(J)V", new Object[]{this, new Long(resultUpdateTime)});
        }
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
}
