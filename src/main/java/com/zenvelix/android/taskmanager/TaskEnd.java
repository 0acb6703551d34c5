/*
 * Abstract callback whose subclasses implement doAfterEnd, a hook taking no arguments and
 * returning nothing.
 */
package com.zenvelix.android.taskmanager;

public abstract class TaskEnd {
    public  abstract void doAfterEnd();
}
