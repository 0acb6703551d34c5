/*
 * A full-size preview page holding a gesture image view and a spinner. loadImage sends http and
 * https URLs to a network load, and everything else, null included, to a local load run in a
 * LoadLocalImageAsyncTask. Taps on the image go to the listener given to setOnClickListener, which
 * this view stores rather than registers on itself.
 */
package com.zenvelix.photoselect.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.polites.GestureImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhotoPreview extends LinearLayout implements View.OnClickListener {
    private GestureImageView imageView;
    private Activity activity;
    private ProgressBar progressBar;
    private OnClickListener clickListener;

    public PhotoPreview(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.pc_galleryfragment, this, true);
        progressBar = findViewById(R.id.spinner);
        imageView = findViewById(R.id.img);
        imageView.setOnClickListener(this);
    }

    public void loadImage(PhotoModel model) {
        loadImage(model.getOriginalPath());
    }

    void Debug(String msg) {
    }

    public void loadImageLocal(String url) {
        // Null or empty paths return at once, so the spinner is not shown for them.
        if (TextUtils.isEmpty(url)) return;
        // A new task is made for each call; it shows and hides the spinner itself and holds the
        // views only weakly.
        LoadLocalImageAsyncTask loadLocalImageAsyncTask = new LoadLocalImageAsyncTask(activity, imageView, progressBar);
        loadLocalImageAsyncTask.execute(url);
    }

    public void loadImageNetwork(String url) {
        progressBar.setVisibility(VISIBLE);
        PhenixCreator creator = Phenix.v().A(url);
        creator.y(R.drawable.pc_bg_default_selector_pic);
        // Both the success and failure handlers hide the spinner; on success the bitmap is set
        // only if the event and its payload are non-null.
        creator.H(new IPhenixListener<SuccPhenixEvent>() {

            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event != null && event.d() != null)
                    imageView.setImageBitmap(event.d().getBitmap());
                progressBar.setVisibility(GONE);
                return true;
            }
        });
        creator.j(new IPhenixListener<FailPhenixEvent>() {

            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                progressBar.setVisibility(GONE);
                return true;
            }
        });
        creator.k();
    }

    /**
     * Stores the listener instead of attaching it, because the image view already sends its clicks
     * to this object's onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the view with id img are forwarded, and the image view is passed on
        // rather than this layout.
        if (v.getId() == R.id.img) {
            if (clickListener != null) {
                clickListener.onClick(imageView);
            }
        }
    }

    public void loadImage(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            loadImageNetwork(url);
        } else {
            loadImageLocal(url);
        }
    }

    public PhotoPreview(Activity activity, AttributeSet attrs) {
        this(activity);
        if (attrs != null)
            Log.w("StackTrace", attrs.toString());
    }

    public PhotoPreview(Activity activity, AttributeSet attrs, int defStyle) {
        this(activity);
        if (attrs != null)
            Log.w("StackTrace", attrs.toString());
        Log.w("StackTrace", defStyle + "");
    }

}
