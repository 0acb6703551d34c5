// Stand-in for the video SDK's aspect ratio modes.
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_FIT_CENTER,
    DW_CENTER_CROP,
    DW_FIT_X_Y
}
