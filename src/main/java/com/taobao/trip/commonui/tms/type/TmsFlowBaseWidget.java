package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.trip.commonui.tms.TmsWidget;

import org.json.JSONObject;

/**
 * A block placed by TmsFlowWidget on its grid: it knows its grid cell, its own size once drawn,
 * and whether its place in a row is settled (fixed).
 */
public class TmsFlowBaseWidget extends TmsWidget {

    private int pointX;
    private int pointY;
    private boolean fixed;

    public TmsFlowBaseWidget(Context context) {
        super(context);
    }

    public TmsFlowBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsFlowBaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The scale of the flow's grid, put into the content as "factor"; 1 without it.
     */
    protected double caculateFactor(JSONObject content) {
        double factor = content == null ? 1.0 : content.optDouble("factor", 1.0);
        return Double.isNaN(factor) || factor <= 0 ? 1.0 : factor;
    }

    /**
     * The width the block draws itself at; 0 when it takes the width of its grid cells.
     */
    public int getInitialWidth() {
        return 0;
    }

    /**
     * The height the block draws itself at; 0 when it takes the height of its grid cells.
     */
    public int getInitialHeight() {
        return 0;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
