// Replacement for the AR scan request sent through MTOP (API mtop.tmw.ar.scan 1.0): the encoded image, the business id and tags, and the wanted reliability.
package com.tmall.android.arscan.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTmwArScanRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.tmw.ar.scan";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String imgData;
    private String productId;
    private String tags;
    private Float reliability;

    public String getImgData() {
        return imgData;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Float getReliability() {
        return reliability;
    }

    public void setReliability(float reliability) {
        this.reliability = reliability;
    }
}
