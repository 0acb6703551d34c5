package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

/**
 * One task of an event rule: the python script it runs and the filter items naming the scenes and
 * business types it serves.
 */
public class BrTaskModel implements Serializable {
    public String pythonName;
    public List<BrTaskItemModel> filter;
}
