package mivevan.android.share;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * The fusion service "share" that the JS APIs custom_share (actor preload_share) and execute_share send to.
 */
@Service(actorList = {@Actor(name = "preload_share", value = ShareActor.class), @Actor(name = "execute_share", value = ShareActor.class)})
public class ShareService extends FusionService {
}
