package com.taobao.trip.commonbusiness.mendel;

import java.io.Serializable;
import java.util.Map;

/**
 * One experiment's result from the A/B service: the bucket the user is in and the extra
 * information configured for it (for example "configs").
 */
public class MendelBeanData implements Serializable {
    public String bucketName;
    public String percentPoint;
    public Map<String, Object> extInfo;
}
