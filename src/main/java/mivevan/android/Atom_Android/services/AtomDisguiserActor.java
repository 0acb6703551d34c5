/*
 * Fusion actor that switches to Atom3 in disguised mode and returns whether the switch succeeded.
 */
package mivevan.android.Atom_Android.services;

import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

public class AtomDisguiserActor extends FusionActor {
    @Override
    public boolean processFusionMessage(FusionMessage op) {
        return AtomUtil.switchToAtom3(true);
    }
}
