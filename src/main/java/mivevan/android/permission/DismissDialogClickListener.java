/*
 * Click listener that dismisses the package-visible alertDialog, but only when it is set and
 * currently showing.
 */
package mivevan.android.permission;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

  AlertDialog alertDialog;

  @Override
  public void onClick(View v) {
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
  }

}
