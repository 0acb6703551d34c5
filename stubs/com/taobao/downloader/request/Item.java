// Replacement for the downloader SDK's download item: one file to fetch.
package com.taobao.downloader.request;

public class Item {
    public String url;
    /** expected md5 (hex); empty skips the check */
    public String md5;
    /** expected size in bytes; 0 skips the check */
    public long size;
    /** file name under the store path; empty uses the url's md5 */
    public String name;

    public Item() {
    }

    public Item(String url) {
        this.url = url;
    }
}
