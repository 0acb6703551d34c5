package com.taobao.trip.commonbusiness.urlprocesser.databean;

import java.io.Serializable;

/**
 * One route rewrite entry of the A/B config: the route it applies to (authorityAndPath), how to
 * rewrite it (processType "ADD" appends suffixValue to the query, "REPLACE" swaps in url).
 */
public class AbBucketInfoNet implements Serializable {
    public String authorityAndPath;
    public String processType;
    public String suffixValue;
    public String url;
}
