// Stand-in for the mtop gateway client's pushed commands (they arrive from a push channel): keeps listeners; nothing is pushed here.
package mtopsdk.mtop.xcommand;

import java.util.concurrent.CopyOnWriteArrayList;

public class XcmdEventMgr {
    private static final XcmdEventMgr INSTANCE = new XcmdEventMgr();

    private final CopyOnWriteArrayList<NewXcmdListener> listeners = new CopyOnWriteArrayList<>();

    public static XcmdEventMgr getInstance() {
        return INSTANCE;
    }

    public void addNewXcmdListener(NewXcmdListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeNewXcmdListener(NewXcmdListener listener) {
        listeners.remove(listener);
    }
}
