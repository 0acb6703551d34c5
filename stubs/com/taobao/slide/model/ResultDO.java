// Replacement for the slide remote-config SDK's result of one pod: name, version, resources and the stat record.
package com.taobao.slide.model;

import com.taobao.slide.stat.BizStatData;

import java.util.ArrayList;
import java.util.List;

public class ResultDO {
    public String name;
    public String version;
    public List<ResourceDO> resources = new ArrayList<>();
    public BizStatData statData;

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + ", resources=" + resources + "}";
    }

    public static class ResourceDO {
        public String url;
        public String digest;

        @Override
        public String toString() {
            return "ResourceDO{url=" + url + ", digest=" + digest + "}";
        }
    }
}
