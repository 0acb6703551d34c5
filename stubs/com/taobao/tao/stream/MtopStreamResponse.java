// Replacement for one chunk of a streamed mtop call: ret code (a), message (b), api (c), version (d),
// body bytes (e), headers (f) and ret list (g).
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class MtopStreamResponse {

    public String a;
    public String b;
    public String c;
    public String d;
    public byte[] e;
    public Map<String, List<String>> f;
    public String[] g;
}
