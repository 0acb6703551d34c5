// DinamicX rendering engine stand-in: identifies a template by name, version and download URL.
package com.taobao.android.dinamicx.template.download;

import java.util.Objects;

public class DXTemplateItem {
    public String name;
    public long version;
    public String templateUrl;

    /**
     * The name and version that identify the template, e.g. "card_3".
     */
    public String getIdentifier() {
        return name + "_" + version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DXTemplateItem)) {
            return false;
        }
        DXTemplateItem other = (DXTemplateItem) o;
        return version == other.version && Objects.equals(name, other.name) && Objects.equals(templateUrl, other.templateUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version, templateUrl);
    }
}
