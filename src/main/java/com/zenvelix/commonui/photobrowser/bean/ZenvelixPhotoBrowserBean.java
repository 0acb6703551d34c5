package com.zenvelix.commonui.photobrowser.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One page of the photo browser: the image, the texts shown over it, where a tap on the text
 * leads, and the screen bounds of the thumbnail it opens from.
 */
public class ZenvelixPhotoBrowserBean implements Serializable {
    public String url;
    public String avatarUrl;
    public String title;
    public String subTitle;
    public String detail;
    public CommonuiJumpInfo contentJumpInfo;
    public String footerTextBlockName;
    public String footerTextSpm;
    public HashMap<String, String> utParams;
    public int left;
    public int top;
    public int width;
    public int height;
}
