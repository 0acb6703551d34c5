/*
 * Holds one entry of an init-flow JSON config. It carries the name that other entries reference in
 * their deps, the class to instantiate, the dependency names, a thread flag and a debug flag.
 */
package com.taobao.trip.launcher.tasks;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable {
    private String name;
    private String className;
    private List<String> deps;
    /**
     * InitWorkManager runs the task on the main thread only when this is 1; any other value means
     * a background task.
     */
    private int isMainThread;
    private boolean isDebug;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<String> getDeps() {
        return deps;
    }

    public void setDeps(List<String> deps) {
        this.deps = deps;
    }

    public int getIsMainThread() {
        return isMainThread;
    }

    public void setIsMainThread(int isMainThread) {
        this.isMainThread = isMainThread;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }
}
