/*
 * Wraps a plain Dialog around the dialog_alert layout to show a bundle download prompt: a title, a
 * size subtitle, body text, and two buttons whose text and listeners the caller sets. The
 * constructor finds the views, styles the card in density-scaled pixels, and adds a hidden
 * LVLineText progress bar to the body container. showWaiting swaps the body for that bar and hides
 * the negative button, and setProgress then moves the bar. The setters change the views directly,
 * and show and dismiss pass through to the Dialog.
 */
package com.taobao.update.lightapk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.merchant.R;

public class BundleDownloadDialog {
    private Dialog dialog;
    private CardView cardView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView bodyView;
    private Button positiveButton;
    private Button negativeButton;

    private LinearLayout buttonsPanel;
    private LVLineText progressText;

    public BundleDownloadDialog(Activity activity ) {
        dialog = new Dialog(activity,0);
        // A transparent window background lets the card's own rounded corners and shadow show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Android requires window features to be requested before setContentView, which happens at
        // the end of this constructor.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater=LayoutInflater.from(activity.getApplicationContext());
        // Inflated without a parent; setContentView attaches the tree later.
        ViewGroup dialogContentview= (ViewGroup) inflater.inflate(R.layout.dialog_alert,null);

        cardView = dialogContentview.findViewById(R.id.card_view);
        titleView = dialogContentview.findViewById(R.id.title);
        subTitleView = dialogContentview.findViewById(R.id.sub_title);
        bodyView = dialogContentview.findViewById(R.id.body);
        positiveButton = dialogContentview.findViewById(R.id.position);
        negativeButton = dialogContentview.findViewById(R.id.negative);
        buttonsPanel =  dialogContentview.findViewById(R.id.buttons_panel);
        // Density turns dp into pixels: at density 3 the radius is 24 px, the elevation 30 px and
        // the progress bar 90 px high.
        float d=activity.getResources().getDisplayMetrics().density;

        cardView.setRadius(8*d);
        // setElevation exists only from API 21, so older devices get no elevation from this line.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(10*d);
        }
        // Compat padding reserves room around the card so the shadow is not clipped.
        cardView.setUseCompatPadding(true);
        cardView.setCardBackgroundColor(Color.WHITE);

        FrameLayout fl_body_container= dialogContentview.findViewById(R.id.fl_body_container);
        LVLineText progressTextview=new LVLineText(fl_body_container.getContext());
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(30*d));
        lp.topMargin= (int) (8*d);
        lp.leftMargin=lp.rightMargin= (int) (16*d);
        lp.gravity= Gravity.CENTER;
        fl_body_container.addView(progressTextview,lp);
        // Hidden until showWaiting makes it visible.
        progressTextview.setVisibility(View.GONE);
        progressTextview.setViewColor(Color.rgb(196,196,196));
        progressTextview.setTextColor(Color.rgb(255,69,0));
        this.progressText=progressTextview;

        dialog.setContentView(dialogContentview);
        // Taps outside the dialog no longer close it; the back key is not blocked here.
        dialog.setCanceledOnTouchOutside(false);
    }



    /**
     * Nothing in this class switches back to the prompt state once this is called.
     */
    public void showWaiting(){
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText("请稍后");
        // INVISIBLE rather than GONE keeps the body's layout space.
        bodyView.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    public void show() {
        if(dialog!=null)
        dialog.show();
    }

    public void dismiss() {
        if(dialog!=null)
        dialog.dismiss();
    }


    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String title) {
        subTitleView.setText(title);
    }

    public void setBody(String body) {
        bodyView.setText(body);
    }



    /**
     * The value goes straight to the LVLineText; its range is whatever the install flow publishes.
     */
    public void setProgress(int p){
        progressText.setValue(p);
    }

}
