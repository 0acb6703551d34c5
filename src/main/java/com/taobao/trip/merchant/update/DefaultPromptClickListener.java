/*
 * Maps update prompt dialog buttons to an IUpdateAgent: positive starts the update, neutral
 * ignores it, and negative or any other button calls nothing on the agent.
 */
package com.taobao.trip.merchant.update;

import android.content.DialogInterface;

public class DefaultPromptClickListener implements DialogInterface.OnClickListener {
    private final IUpdateAgent mAgent;
    private final boolean mIsAutoDismiss;

    public DefaultPromptClickListener(IUpdateAgent agent, boolean isAutoDismiss) {
        mAgent = agent;
        mIsAutoDismiss = isAutoDismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        switch (button) {
        case DialogInterface.BUTTON_POSITIVE:
            mAgent.update();
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            mAgent.ignore();
            break;
        }
        // The dialog closes after any button only when isAutoDismiss was set.
        if (mIsAutoDismiss) {
            dialog.dismiss();
        }
    }
}
