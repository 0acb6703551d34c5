// Replacement for the ad SDK's ad in a server answer: slot id, impression and click URLs, image, template and cache
// time (seconds).
package com.taobao.alimama.net.pojo.response;

public class AlimamaZzAd {
    public String pid;
    public String ifs;
    public String eurl;
    public String tbgoodslink;
    public String tmpl;
    public long cachetime;
}
