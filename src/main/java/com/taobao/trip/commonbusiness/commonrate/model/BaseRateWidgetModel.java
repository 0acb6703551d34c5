package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

/**
 * Data of one rate list row; the subclass says which widget shows it.
 */
public class BaseRateWidgetModel implements Serializable {
    private static final long serialVersionUID = -6150468431093425512L;
}
