// Replacement for mtop's event for the failure of a streamed mtop call: headers (a), ret code (b), message (c), chunks received
// (d), mapping code (e) and HTTP status (f).
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class MtopStreamErrorEvent {

    public Map<String, List<String>> a;
    public String b;
    public String c;
    public int d;
    public String e;
    public int f;
}
