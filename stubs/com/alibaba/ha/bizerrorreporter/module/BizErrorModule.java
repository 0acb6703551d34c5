// Stand-in for the business-error reporter's report record: the fields its callers fill in.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    /**
     * Business type.
     */
    public String a;

    public AggregationType b;

    /**
     * Error id.
     */
    public String c;

    /**
     * Error message.
     */
    public String d;

    /**
     * App version.
     */
    public String e;

    /**
     * Extra data or tag.
     */
    public String f;

    /**
     * Error detail or stack.
     */
    public String j;

    /**
     * The exception, when there is one.
     */
    public Throwable k;

    /**
     * The thread the error happened on.
     */
    public Thread l;
}
