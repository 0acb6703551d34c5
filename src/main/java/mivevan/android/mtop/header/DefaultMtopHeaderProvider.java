/*
 * Supplies a GlobalHeaderProvider for Mtop with an empty class body that adds no members.
 */
package mivevan.android.mtop.header;

import mivevan.android.mtop.MtopGlobals;

public class DefaultMtopHeaderProvider implements MtopGlobals.GlobalHeaderProvider {
}
