package mivevan.android.appcompat;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the "blockmapping" config: a message containing one of includes and none of
 * excludes (compared in lower case) is shown as showText instead.
 */
public class BlockMappingConfig implements Serializable {

    public List<String> includes;
    public List<String> excludes;
    public String showText;
}
