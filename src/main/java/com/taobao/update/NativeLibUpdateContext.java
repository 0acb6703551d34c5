/*
 * Holds the inputs for one native library update run: the library entries, the target directory
 * and the listener.
 */
package com.taobao.update;

import com.taobao.update.adapter.NativeLibUpdateListener;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.model.NativeLibInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * natve so更新上下文
 */
public class NativeLibUpdateContext extends TaskContext {
    public List<NativeLibInfo> libInfos = new ArrayList<NativeLibInfo>();
    public String libDir;
    public NativeLibUpdateListener listener;
}
