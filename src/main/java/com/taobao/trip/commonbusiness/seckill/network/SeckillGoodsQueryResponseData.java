package com.taobao.trip.commonbusiness.seckill.network;

import java.io.Serializable;

/**
 * Data of the seckill goods query: the item's seckill detail.
 */
public class SeckillGoodsQueryResponseData implements Serializable {
    private SecKillDetailDo secKillDetailDo;

    public SecKillDetailDo getSecKillDetailDo() {
        return secKillDetailDo;
    }

    public void setSecKillDetailDo(SecKillDetailDo secKillDetailDo) {
        this.secKillDetailDo = secKillDetailDo;
    }
}
