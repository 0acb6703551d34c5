/*
 * A horizontal scroller with no left fading edge. While more content lies to the right, it paints
 * a thin vertical divider at the right edge of the visible area, using a light-dark-light gradient
 * running top to bottom.
 */
package com.zenvelix.commonui.searchbar.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taobao.trip.commonui.util.UIUtils;

public class SearchBarHorizontalScrollView extends HorizontalScrollView {

    public SearchBarHorizontalScrollView(Context context) {
        this(context, null);
    }

    private Paint paint = new Paint();
    private final int dividerWidth = UIUtils.dip2px(1);

    public SearchBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true); // 消除锯齿
        int[] colors = new int[]{Color.parseColor("#F8F8F8"), Color.parseColor("#dddddd"), Color.parseColor("#F8F8F8")};
        // The gradient spans 0 to 30 dp down the view; with CLAMP, any height past 30 dp keeps the
        // end colour.
        LinearGradient shader = new LinearGradient(0, UIUtils.dip2px(0), 0,
                UIUtils.dip2px(30), colors, null, Shader.TileMode.CLAMP);// 创建上下渲染效果的Shader
        paint.setShader(shader);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (canScrollHorizontally(1)) {
            // Canvas coordinates include the scroll offset, so width + scrollX is the visible
            // right edge. For example, width 300 and scrollX 120 give x = 420, and the rect starts
            // dividerWidth below the top.
            int x = getWidth() + getScrollX();
            canvas.drawRect(x - dividerWidth, dividerWidth, x, getHeight(), paint);
        }
    }

}
