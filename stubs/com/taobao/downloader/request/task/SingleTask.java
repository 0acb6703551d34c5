// Replacement for the downloader SDK's task of one item.
package com.taobao.downloader.request.task;

import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

public class SingleTask {
    public Item item;
    public Param param;
}
