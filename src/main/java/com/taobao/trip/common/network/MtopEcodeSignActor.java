/*
 * Keeps the normal sign actor's behaviour but reports the ECODE signature type for every message.
 */
package com.taobao.trip.common.network;

import com.taobao.trip.common.api.FusionMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;

public class MtopEcodeSignActor extends MtopNomalSignActor {
    @Override
    public SignitureType getSignType(FusionMessage message){
        return SignitureType.SIGN_TYPE_ECODE;
    }
}
