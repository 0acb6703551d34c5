/*
 * Full-screen dialog that shows a QR code for a share URL. The constructor applies the
 * AtomShareDialog style, sizes the window to the full screen and binds the close button, title,
 * image and hint views, so showQrCode is called after construction. showQrCode shows a translucent
 * placeholder with a "generating" hint, asks ShareUtils for the share URL and then shows the
 * dialog. On success a 280dp QR bitmap is drawn from the returned string; on a failed request or a
 * null bitmap the dialog shows a red error message.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomShare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.ShareUtils;

public class AtomShareQrCodeDialog extends Dialog {
    public ImageView qrCodeImage;
    public TextView hintText;
    public TextView titleView;
    public String shareUrl;

    static {
        ReportUtil.markClassUsed(1774096584);
    }

    public AtomShareQrCodeDialog(@NonNull Context context) {
        super(context , R.style.AtomShareDialog);
        initViews();
    }

    public void initViews(){
        // Window attributes are set before setContentView. Zero decor padding plus MATCH_PARENT
        // width and height let the layout fill the screen instead of the dialog's usual size.
        setFullScreen();
        setContentView(R.layout.atom_share_qrcode_dialog);
        findViewById(R.id.qrcode_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = findViewById(R.id.qrcode_title);
        qrCodeImage = findViewById(R.id.qrcode_image);
        hintText = findViewById(R.id.qrcode_hint);
    }


    private void setFullScreen() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0,0,0,0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Tells the dialog that the edited attributes changed so that they take effect on the
            // window.
            onWindowAttributesChanged(params);
        }
    }

    public void showQrCode(String url){
        shareUrl = url;
        // A translucent black placeholder covers the image area while the code is pending.
        qrCodeImage.setBackgroundColor(Color.parseColor("#56000000"));
        hintText.setVisibility(View.VISIBLE);
        hintText.setTextColor(Color.parseColor("#ffffff"));
        hintText.setText("二维码生成中");
        // The string handed to onSuccess, not the url passed in, is what gets encoded into the QR
        // code.
        ShareUtils.requestShareUrl(shareUrl, new ShareUtils.GetShareUrlListener() {
            @Override
            public void onSuccess(String accsitoken) {
                renderQrCode(accsitoken);
            }

            @Override
            public void onFailure(String reason) {
                showError();
            }
        });
        // The dialog is shown after the request starts, so it appears with the placeholder already
        // set.
        super.show();
    }

    public void renderQrCode(String url){
        Bitmap qrBitmap = null;
        try {
            Log.d("AtomSharePlugin","url:"+url);
            // Encoding errors are swallowed and handled like a null bitmap; the 280dp size is
            // converted to pixels for the current screen.
            qrBitmap = AtomUtil.createQrCode(url, AtomUtil.dpToPx(getContext(), 280.0f));
        }catch (Throwable e){
        }
        if(qrBitmap == null){
            showError();
        }else{
            qrCodeImage.setImageBitmap(qrBitmap);
            // The background is cleared to transparent so that the placeholder tint no longer
            // shows behind the finished code.
            qrCodeImage.setBackgroundColor(Color.parseColor("#00000000"));
            hintText.setVisibility(View.GONE);
        }
    }


    public void showError(){
        hintText.setText("二维码生成失败,点击重新生成");
        qrCodeImage.setBackgroundColor(Color.parseColor("#56000000"));
        // Any earlier bitmap is cleared so that a stale code is not shown next to the error text.
        qrCodeImage.setImageBitmap(null);
        hintText.setTextColor(Color.parseColor("#ff0000"));
    }



}
