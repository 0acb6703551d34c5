// Replacement for the ad SDK's ad answer data: the ads.
package com.taobao.alimama.net.pojo.response;

import java.util.List;

public class AlimamaZzAdGetResponseData {
    public List<AlimamaZzAd> model;
}
