/*
 * Shows an image URL in a dialog whose content is inflated from a layout holding an image view, a
 * close button, a cover view and a height-limited scroll view. The image load is started before
 * the dialog is shown. When it reports back, the image is sized to the screen width minus 48dp
 * with its aspect ratio kept, and the close button becomes visible. The two shorter overloads pass
 * null for the click listeners they leave out.
 */
package com.zenvelix.commonui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.merchant.R;

public class ZenvelixImagePopLayer {
    public static void showPopImage(final Context context, final String imageUrl){
        showPopImage(context, imageUrl, null);
    }

    public static void showPopImage(final Context context, final String imageUrl, final View.OnClickListener imageClickListener){
        showPopImage(context, imageUrl, imageClickListener, null);
    }

    public static void showPopImage(final Context context, final String imageUrl,
                                    final View.OnClickListener imageClickListener,
                                    final View.OnClickListener closeClickListener){

        // A null context shows nothing.
        if (context == null) return;

        final Dialog dialog = new Dialog(context, 2131952541);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131558777, null, false);
        final ZenvelixImageView fiv = view.findViewById(R.id.iiv);
        final View closeView = view.findViewById(R.id.close);
        final View coverView = view.findViewById(R.id.ivCover);
        ZenvelixMaxHeightScrollView scrollView = view.findViewById(R.id.sv);
        // Read once before loading; the cover view uses it as the visible height for tall images.
        final int maxHeight = scrollView.getMaxHeight();

        PhenixCreator creator = Phenix.v().A(imageUrl);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Resizing and setting the bitmap happen only when both checks on the event pass,
                // but the close button is shown either way.
                if (succPhenixEvent.d() != null && !succPhenixEvent.f()) {
                    BitmapDrawable bd = succPhenixEvent.d();
                    int newWidth = (int) (UIUtils.getScreenWidth(context) - Utils.dip2px(context, 48));
                    // Height follows the intrinsic aspect ratio: a 600x900 image on a 1080px-wide
                    // screen where 48dp is 144px gets width 936 and height 936 * 900 / 600 = 1404.
                    int newHeight = bd.getIntrinsicHeight() * newWidth / bd.getIntrinsicWidth();

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fiv.getLayoutParams();
                    if (lp != null) {
                        lp.width = newWidth;
                        lp.height = newHeight;
                    }

                    // When the scaled image is taller than the scroll view's maximum, the cover
                    // view is sized to the visible area and shown.
                    if (newHeight > maxHeight) {
                        lp = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                        if (lp != null) {
                            lp.width = newWidth;
                            lp.height = maxHeight;
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }

                    fiv.setImageBitmap(bd.getBitmap());
                }
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        creator.j(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                // On the failure event a fallback drawable replaces the image, and the close
                // button still appears so the dialog can be dismissed.
                fiv.setImageResource(2131231974);
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        creator.k();

        fiv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageClickListener != null)
                    imageClickListener.onClick(v);
            }
        });

        closeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The caller's close listener runs before the dialog is cancelled; touches outside
                // the dialog also cancel it, without calling that listener.
                if (closeClickListener != null)
                    closeClickListener.onClick(v);

                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
}
