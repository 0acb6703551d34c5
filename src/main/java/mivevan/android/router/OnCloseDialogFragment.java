package mivevan.android.router;

import android.content.Intent;

/**
 * Implemented by an activity that receives the result of a page shown as a dialog fragment.
 */
public interface OnCloseDialogFragment {

    void onCloseDialogFragment(int requestCode, int resultCode, Intent data);
}
