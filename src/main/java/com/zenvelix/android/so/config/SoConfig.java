package com.zenvelix.android.so.config;

import java.io.Serializable;
import java.util.List;

/**
 * The remote so config: its version and one item per library. Fields are bound by name when the
 * JSON is parsed.
 */
public class SoConfig implements Serializable {
    public String version;
    public List<SoConfigItem> soList;
}
