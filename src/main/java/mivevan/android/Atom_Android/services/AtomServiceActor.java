/*
 * Fusion actor that starts a non-disguised switch to Atom3 and reports true whatever the switch
 * returns.
 */
package mivevan.android.Atom_Android.services;

import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

public class AtomServiceActor extends FusionActor {
    @Override
    public boolean processFusionMessage(FusionMessage op) {
        AtomUtil.switchToAtom3(false);
        return true;
    }
}
