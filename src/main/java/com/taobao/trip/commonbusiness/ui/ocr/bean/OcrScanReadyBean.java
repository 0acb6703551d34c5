package com.taobao.trip.commonbusiness.ui.ocr.bean;

import java.io.Serializable;

/**
 * Whether the scan service can be used now, and why not.
 */
public class OcrScanReadyBean implements Serializable {
    private static final long serialVersionUID = 1609483926114250719L;

    public boolean canBeUsed;
    public String desc;
}
