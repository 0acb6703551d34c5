// Stand-in for TLog's command channel over ACCS (a push service): the app registers it with
// TLogInitializer; no remote log command ever arrives.
package com.taobao.android.tlog.message;

public class TLogMessage {

    public TLogMessage() {
    }
}
