// Replacement for the app-update SDK's processing step of a task.
package com.taobao.update.framework;

public interface Processor<T extends TaskContext> {

    void execute(T context);
}
