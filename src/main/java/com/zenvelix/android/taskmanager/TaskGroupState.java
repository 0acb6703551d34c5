/*
 * Lists three task group states: idle, running and ended.
 */
package com.zenvelix.android.taskmanager;

public enum TaskGroupState {
    IDLE,
    RUNNING,
    END;

}
