/*
 * Starts AtomKit through the "atomDisguiserBridge" JS API with AtomKitTest's start helper, then
 * checks that the opened intent targets AtomEmptyActivity with "should_hide" set. The default of
 * false means a missing extra fails the check.
 */
package mivevan.android.Atom_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import mivevan.android.Atom_Android.widgets.AtomEmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disguised start (its own class: AtomKit, once started, stays for the process). */
@RunWith(RobolectricTestRunner.class)
public class AtomDisguiserTest {

    @Test
    public void atomDisguiserBridgeOpensTheAtomPageHidden() throws Exception {
        Intent opened = AtomKitTest.start("atomDisguiserBridge");
        assertEquals(AtomEmptyActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("should_hide", false));
    }
}
