package mivevan.android.Atom_Android.widgets;

import android.content.Intent;

/**
 * One-shot listener for the next result AtomEmptyActivity receives.
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
