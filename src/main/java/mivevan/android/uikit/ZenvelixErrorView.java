/*
 * Shows an error or empty state built from an image, a title, a subtitle and up to two buttons,
 * inflated from one layout by every constructor. XML attributes set the Type, image, texts and
 * design width; without an explicit image the Type picks one of four built-in drawables, and empty
 * texts hide their views at inflation. When a positive design width is set, applyDesignWidth
 * scales image size, text sizes, margins and button sizes by designWidth over 375dp. The public
 * setters change the same child views after construction.
 */
package mivevan.android.uikit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.taobao.trip.merchant.R;

public class ZenvelixErrorView extends FrameLayout {

    /**
     * Target width in pixels; 0, the default and the value when the attribute is absent, turns
     * scaling off.
     */
    public float designWidth = 0f;

    /**
     * Ratio last computed by applyDesignWidth; stays 1 until a positive design width is applied.
     */
    private float scale = 1f;

    /**
     * Rescales at once; a value of 0 or less keeps the sizes of the previous scaling rather than
     * restoring the layout's own.
     */
    public void setDesignWidth(float designWidth) {
        this.designWidth = designWidth;
        applyDesignWidth();
    }

    public ImageView ivBg;
    public TextView tvTitle;
    public TextView tvSubtitle;
    public LinearLayout llBtnContainer;
    public SuperTextView btn1;
    public SuperTextView btn2;

    /**
     * The child view fields are filled by initView in every constructor, so these setters work on
     * any constructed instance.
     */
    public void setOnBtn1ClickListener(OnClickListener onClickListener) {
        btn1.setOnClickListener(onClickListener);
    }

    public void setOnBtn2ClickListener(OnClickListener onClickListener) {
        btn2.setOnClickListener(onClickListener);
    }

    public void setImage(Drawable imageDrawable) {
        this.ivBg.setImageDrawable(imageDrawable);
    }

    public void setImage(int imgRes) {
        this.ivBg.setImageResource(imgRes);
    }

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.tvSubtitle.setText(subtitle);
    }

    public void setBtn1Text(String btn1Text) {
        this.btn1.setText(btn1Text);
    }
    public void setBtn2Text(String btn2Text) {
        this.btn2.setText(btn2Text);
    }


    /**
     * Equals the code of Type.Default, which is also used when the type attribute is absent.
     */
    public static final int DEFAULT_TYPE            = 0;


    public enum Type {

        Default         (0),
        BizEmpty        (1),
        NetworkError    (2),
        NoResult        (3);

        public int code = 0;

        Type(int i) {
            this.code = i;
        }

        /**
         * Maps the attribute integer to its constant; an unmatched code such as 7 or -1 falls back
         * to Default instead of failing.
         */
        public static Type valueOf(int i) {
            for (Type type : Type.values()) {
                if (type.code == i) {
                    return type;
                }
            }
            return Default;
        }


    }

    public Type type = Type.Default;

    public ZenvelixErrorView(Context context) {
        super(context);
        initView(null);

    }

    public ZenvelixErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ZenvelixErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public ZenvelixErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Always replaces the current image with the type's built-in drawable, discarding one set by
     * setImage or the image attribute.
     */
    public void setType(Type type) {
        this.type = type;

        Drawable drawable = getDefaultImage(type);

        ivBg.setImageDrawable(drawable);

    }

    private Drawable getDefaultImage(Type type){

        // Starts from the default drawable, so Type.Default and any type not matched below keep
        // it.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_widget_error_default);

        if (type == Type.BizEmpty) {
            drawable = getResources().getDrawable(R.drawable.ic_widget_error_biz_empty);
        } else if (type == Type.NetworkError) {
            drawable = getResources().getDrawable(R.drawable.ic_widget_error_network);
        } else if (type == Type.NoResult) {
            drawable = getResources().getDrawable(R.drawable.ic_widget_error_no_result);
        }

        return drawable;

    }

    /**
     * Everything after the lookups needs attributes; with the one-argument constructor attrs is
     * null, so nothing is hidden, designWidth stays 0 and the image is the layout's own.
     */
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.zenvelix_widget_error_layout, this);
        ivBg = findViewById(R.id.iv_bg);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        llBtnContainer = findViewById(R.id.ll_btn_container);
        btn1 = findViewById(R.id.tv_btn1);
        btn2 = findViewById(R.id.tv_btn2);

        if (attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvelixErrorView);

            // getDimension returns pixels, e.g. 375dp at density 2 becomes 750.
            this.designWidth = typedArray.getDimension(R.styleable.ZenvelixErrorView_designWidth, 0f);

            this.type = Type.valueOf(typedArray.getInteger(R.styleable.ZenvelixErrorView_type, 0));

            // An explicit image attribute wins over the type's default drawable.
            Drawable drawable = typedArray.getDrawable(R.styleable.ZenvelixErrorView_image);
            if (drawable == null) {
                drawable = getDefaultImage(this.type);
            }
            if (drawable != null){
                ivBg.setImageDrawable(drawable);
            }

            // An empty title or subtitle hides its view but the text is still set; a later
            // setTitle or setSubtitle does not make the view visible again.
            String title = typedArray.getString(R.styleable.ZenvelixErrorView_title);
            if (TextUtils.isEmpty(title)){
                tvTitle.setVisibility(GONE);
            }
            tvTitle.setText(title);
            String subtitle = typedArray.getString(R.styleable.ZenvelixErrorView_subtitle);
            if (TextUtils.isEmpty(subtitle)){
                tvSubtitle.setVisibility(GONE);
            }
            tvSubtitle.setText(subtitle);
            String btn1Text = typedArray.getString(R.styleable.ZenvelixErrorView_btn1Text);
            btn1.setText(btn1Text);
            if (TextUtils.isEmpty(btn1Text)){
                btn1.setVisibility(GONE);
            }
            String btn2Text = typedArray.getString(R.styleable.ZenvelixErrorView_btn2Text);
            btn2.setText(btn2Text);
            if (TextUtils.isEmpty(btn2Text)){
                btn2.setVisibility(GONE);
            }

            // The button row is hidden only when both buttons are; with one button present the row
            // stays and shows that button alone.
            if (btn1.getVisibility() == GONE && btn2.getVisibility() == GONE){
                llBtnContainer.setVisibility(GONE);
            }

            // Runs after the texts are set and before recycle, so a designWidth from XML takes
            // effect at inflation.
            applyDesignWidth();

            typedArray.recycle();
        }

    }

    // Scales all child views relative to a 375dp design width
    private void applyDesignWidth(){
        // Example: designWidth 750px with system density 2 gives dpToPx(375)=750.5 and
        // scale≈0.9993, so the image width becomes (int)(566.5×0.9993)=566px.
        if (this.designWidth > 0f) {
            this.scale = this.designWidth / dpToPx(375);

            if(scale > 0f) {
                ivBg.getLayoutParams().width = (int) ((float) dpToPx(279 + 4) * scale);
                ivBg.getLayoutParams().height = (int) ((float) dpToPx(186) * scale);
                ivBg.requestLayout();

                // setTextSize(float) takes sp, so the title scales from 15sp, the subtitle from
                // 12sp and the buttons from 14sp.
                tvTitle.setTextSize(15f * scale);
                ((ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams()).topMargin = (int) ((float) dpToPx(12f) * scale);
                tvTitle.requestLayout();

                tvSubtitle.setTextSize(12f * scale);
                ((ViewGroup.MarginLayoutParams) tvSubtitle.getLayoutParams()).topMargin = (int) ((float) dpToPx(6f) * scale);
                tvSubtitle.requestLayout();

                tvSubtitle.setTextSize(12f * scale);
                ((ViewGroup.MarginLayoutParams) tvSubtitle.getLayoutParams()).topMargin = (int) ((float) dpToPx(6f) * scale);
                tvSubtitle.requestLayout();

                llBtnContainer.getLayoutParams().height = (int) ((float) dpToPx(30) * scale);
                ((ViewGroup.MarginLayoutParams) llBtnContainer.getLayoutParams()).topMargin = (int) ((float) dpToPx(12f) * scale);
                llBtnContainer.requestLayout();

                btn1.getLayoutParams().width = (int) ((float) dpToPx(92) * scale);
                btn1.setTextSize(14f * scale);
                // The corner radius is passed as a float in pixels, 20dp scaled, without
                // truncation.
                btn1.setCorner(dpToPx(20f) * scale);
                btn1.requestLayout();

                // btn2 also gets a scaled 12dp left margin that btn1 does not get.
                btn2.getLayoutParams().width = (int) ((float) dpToPx(92) * scale);
                btn2.setTextSize(14f * scale);
                btn2.setCorner(dpToPx(20f) * scale);
                ((ViewGroup.MarginLayoutParams) btn2.getLayoutParams()).leftMargin = (int) ((float) dpToPx(12f) * scale);
                btn2.requestLayout();
            }

        }
    }

    /**
     * Uses the system display metrics rather than this view's resources; the added 0.5 makes the
     * later int casts come close to rounding instead of truncating.
     */
    private float dpToPx(float dp) {

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        float px = dp * displayMetrics.density;

        return px + 0.5f;
    }
}
