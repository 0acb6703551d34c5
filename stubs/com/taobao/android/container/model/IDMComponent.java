// Container engine stand-in: the data component behind a container model, with its field values.
package com.taobao.android.container.model;

import com.alibaba.fastjson.JSONObject;

public interface IDMComponent {
    JSONObject getFields();
}
