// Replacement for WindVane's app parameters. The one-letter fields are the same values under another build's names (a ttid, b imei, c imsi, e appKey, g appTag, h appVersion, i ucsdkappkeySec).
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appVersion;
    public String appTag;
    public boolean open4GDownload;
    public String[] ucsdkappkeySec;

    public String a;
    public String b;
    public String c;
    public String e;
    public String g;
    public String h;
    public String[] i;
}
