/*
 * Handles messages exactly as MtopNomalSignActor does, but signs every one with the ecode
 * signature type.
 */
package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;

public class MtopEcodeSignActor extends MtopNomalSignActor {

    @Override
    protected SignitureType getSignType(FusionMessage fusionMessage) {
        return SignitureType.SIGN_TYPE_ECODE;
    }

}
