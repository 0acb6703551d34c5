/*
 * Loads a work's class by name through the loader that loaded this class, and returns null on any
 * failure, including a null className.
 */
package com.zenvelix.initflow.core;

import com.zenvelix.initflow.api.InitWorkInfo;

//默认使用InitFlow的classloader加载启动任务类
public class InitWorkClassLoader {

    public Class loadWorkClass(InitWorkInfo initWorkInfo) {
        try {
            return getClass().getClassLoader().loadClass(initWorkInfo.className);
        } catch (Throwable e) {
            return null;
        }
    }
}
