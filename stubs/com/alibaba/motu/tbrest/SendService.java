// Replacement for the report sender's settings: context (a), app id (b), app key (c), version (d),
// channel (e), user nick (f) and server host (g). Nothing is sent (see RestReqSend).
package com.alibaba.motu.tbrest;

import android.content.Context;

public class SendService {

    private static final SendService INSTANCE = new SendService();

    public Context a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;

    private SendService() {
    }

    public static SendService b() {
        return INSTANCE;
    }
}
