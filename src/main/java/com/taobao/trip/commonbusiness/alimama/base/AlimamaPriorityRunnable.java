package com.taobao.trip.commonbusiness.alimama.base;

/**
 * A task of AlimamaPriorityExecutor. Lower priority values run first; SEQ is the submission order
 * the executor stamps on it.
 */
public abstract class AlimamaPriorityRunnable implements Runnable {
    int priority;
    long SEQ;

    public AlimamaPriorityRunnable(int priority) {
        this.priority = priority;
    }
}
