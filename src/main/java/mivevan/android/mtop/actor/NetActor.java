/*
 * Declares an abstract FusionActor subtype that adds no members or behavior.
 */
package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionActor;

public abstract class NetActor extends FusionActor {
}
