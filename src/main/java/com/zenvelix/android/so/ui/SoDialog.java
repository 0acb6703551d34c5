/*
 * Builds a dialog in code as a vertical column: title, subtitle, body, a hidden horizontal
 * progress bar and a row of two equal-width buttons. Callers fill in the texts and click handlers
 * through the setters. startDownload shows the bar at zero and disables the positive button; after
 * that, publishProgress moves the bar on a 0 to 100 scale.
 */
package com.zenvelix.android.so.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Asks the user to download a resource package and then shows its download progress.
 */
public class SoDialog extends Dialog {

    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView bodyView;
    private final ProgressBar progressBar;
    private final Button positiveButton;
    private final Button negativeButton;

    public SoDialog(Context context) {
        super(context);
        // 16 dp in pixels: at density 2.0 this is 32 px, and the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        subTitleView = new TextView(context);
        bodyView = new TextView(context);
        // The horizontal style gives a determinate bar; the plain constructor would make a spinner
        // that shows no progress value.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row evenly; the negative button is
        // added first, so it sits on the left.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(subTitleView);
        root.addView(bodyView);
        root.addView(progressBar);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) with a String parameter, so a String argument
     * sets the custom title view, not the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setBody(String body) {
        bodyView.setText(body);
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    public void setOnPositiveClicked(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeClicked(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Switches the dialog from the question to the progress bar.
     */
    public void startDownload() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // The positive button is disabled so it cannot start the download a second time; the
        // negative button stays enabled.
        positiveButton.setEnabled(false);
    }

    public void publishProgress(int progress) {
        // Values use the 0 to 100 scale set by setMax; ProgressBar clamps values outside that
        // range.
        progressBar.setProgress(progress);
    }
}
