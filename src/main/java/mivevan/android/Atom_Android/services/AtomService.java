/*
 * Fusion service that registers two actors, "atom_service" and "atom_disguiser", by name; its init
 * only delegates to FusionService.
 */
package mivevan.android.Atom_Android.services;

import android.content.Context;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

@Service(actorList = {@Actor(name = "atom_service", value = AtomServiceActor.class), @Actor(name = "atom_disguiser", value = AtomDisguiserActor.class)})
public class AtomService extends FusionService {


    @Override
    public void init(Context context) {
        super.init(context);
    }
}
