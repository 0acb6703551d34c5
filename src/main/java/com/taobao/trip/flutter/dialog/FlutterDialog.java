/*
 * Configures a full-screen Android dialog window with transparent status and navigation bars,
 * drawing under them and, on API 28 and later, into short-edge display cutouts. The constructor
 * stores a parameter map that onCreate reads for the _fli_show_on_dialog flag. setAnim picks the
 * window animation that onStart applies, so it must be called before the dialog starts to take
 * effect.
 */
package com.taobao.trip.flutter.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class FlutterDialog extends AppCompatDialog {

    /**
     * Defaults to present when setAnim is never called.
     */
    private Anim anim = Anim.present;


    private Map params;

    public FlutterDialog(@NonNull Context context, Map params) {
        super(context, 2131951932);
        // A window feature must be requested before content is set, so it is done here rather than
        // in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.params = params;
    }

    public FlutterDialog setAnim(Anim anim) {
        this.anim = anim;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This local params is the window's layout attributes and shadows the map field; the edits
        // below take effect only at setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setNavigationBarColor(Color.TRANSPARENT);
        boolean showOnDialog = false;
        if (this.params != null && this.params.containsKey("_fli_show_on_dialog")) {
            Object showOnDialogOrg = this.params.get("_fli_show_on_dialog");
            // Any value whose text equals "true" ignoring case enables the flag, e.g. Boolean.TRUE
            // or "TRUE"; "1", "yes" or a null value give false.
            showOnDialog = showOnDialogOrg != null && Boolean.parseBoolean(showOnDialogOrg.toString());
            UniApi.c().i("FlutterDialog","showOnDialog result="+showOnDialog);
        }
        // Without the flag the window becomes an application panel type; with it the default
        // window type is kept.
        if (!showOnDialog) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // present and push share one animation, as do slide and city_guide; any other Anim value
        // leaves the window animations unchanged.
        switch (anim) {
            case present:
                getWindow().setWindowAnimations(2131951928);
                break;
            case present_inverse:
                getWindow().setWindowAnimations(2131951927);
                break;
            case push:
                getWindow().setWindowAnimations(2131951928);
                break;
            case push_inverse:
                getWindow().setWindowAnimations(2131951929);
                break;
            case fade:
                getWindow().setWindowAnimations(2131951925);
                break;
            case slide:
            case city_guide:
                getWindow().setWindowAnimations(2131951930);
                break;
            case slide_inverse:
                getWindow().setWindowAnimations(2131951931);
                break;
        }
    }

}
