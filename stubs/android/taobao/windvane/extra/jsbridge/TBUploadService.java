// Stand-in for the Taobao upload service WindVane's camera API uses to upload photos; no upload server is reachable here, so it is only a name to register.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
