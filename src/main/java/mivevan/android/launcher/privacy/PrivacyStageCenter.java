/*
 * Dialog that hosts the consent pages as stages at indices 0 to 2. Each stage is built on first
 * display from its builder, cached, and reused after that. Button actions reach the current stage,
 * which calls back into showStage, confirmAgree or refuse. The final choice dismisses the dialog
 * and is reported through OnUserActionCallback.
 */
package mivevan.android.launcher.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class PrivacyStageCenter extends Dialog {
    private Context context;
    private SparseArray<Stage> stages;
    private SparseArray<StageBuilder> stageBuilders;
    private OnUserActionCallback userActionCallback;
    private Stage currentStage;

    PrivacyStageCenter(Context context) {
        super(context);
        this.context = context;
        // Capacity hints match the three stages.
        stages = new SparseArray<>(3);
        stageBuilders = new SparseArray<>(3);
        StageBuilder[] builders = new StageBuilder[]{new PrivacyTipsStage.PrivacyTipsStageBuilder(),
                new PrivacyDenialStage1.PrivacyDeinalStage1Builder(),
                new PrivacyDenialStage2.PrivacyDenialStage2Builder()};
        // Index i maps to builder i: 0 is the tips stage, 1 and 2 are the denial stages.
        for (int i = 0; i < 3; i++) {
            stageBuilders.put(i, builders[i]);
        }

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes it, so back cannot close the dialog; other keys
                // get false and are handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    /**
     * Requires currentStage, which is set once showStage has run, as onCreate does.
     */
    void approve(){
        currentStage.onApproval();

    }

    void confirmAgree(){
        // Without a callback nothing happens and the dialog stays open; any exception from dismiss
        // or the callback is printed.
        if(userActionCallback!=null){
            try {
                // Dismissed before the callback so the callback sees a closed dialog.
                dismiss();
                userActionCallback.onAgreed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void deny(){

        currentStage.onDenial();
    }

    void refuse(){
        // Same rules as confirmAgree, reporting onRefused instead.
        if(userActionCallback != null){
            try {
                dismiss();
                userActionCallback.onRefused();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void handleOther(){
        currentStage.onOther();
    }


    public void setUserActionCallback(@NonNull OnUserActionCallback userActionCallback) {
        this.userActionCallback = userActionCallback;
    }

    /**
     * Only indices 0 to 2 have builders. For example, showStage(1) the first time calls onFall on
     * stage 0, builds stage 1, caches it and calls onRise; a later showStage(1) reuses that
     * instance with its state.
     */
    void showStage(int stage){
        if(currentStage!=null) {
            currentStage.onFall();
        }
        if(stages.get(stage) !=null){
            currentStage = stages.get(stage);
        }else {
            Stage toShowStage = stageBuilders.get(stage).create(context,this);
            stages.put(stage,toShowStage);
            currentStage = toShowStage;
        }
        currentStage.onRise();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Zero decor padding and a full-width, content-height transparent window let the stage
        // view fill the width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close it, and together with the back-key listener the dialog
        // closes only through confirmAgree or refuse.
        setCanceledOnTouchOutside(false);
        // Shows stage 0 as soon as the dialog is created.
        showStage(0);
    }

    public interface OnUserActionCallback {
        void onAgreed();

        void onRefused();

    }
}
