package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.List;

/**
 * The rows returned by a suggest request.
 */
public class CSSuggestResponse implements Serializable {
    private static final long serialVersionUID = 6021437751904218337L;

    public List<CSSuggestItemData> itemDataList;
}
