/*
 * Handles the "resize_poplayer" script call on the main thread, letting page script resize and
 * reposition its own pop layer view and limit where it can be dragged. It edits the view's
 * FrameLayout.LayoutParams in this order: gravity, then width and height, then margins. It applies
 * them with setLayoutParams, and only then sets the move axes and move area on the IPoplayer.
 * Values from the page are in dp and are turned into px with UiUtils.dip2px. Every failure reports
 * an error code and returns false; success is sent only after all steps finish.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IWebView;

/**
 * 调整Poplayer布局
 */
@JsApiMetaData(method = "resize_poplayer",runOnMainThread = true,securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ResizePoplayerPlugin extends JsApiPlugin {

    /**
     * H5传过来的宽高、边距和move_area参数都是dp单位，这里转换成px
     */
    @Override
    protected boolean execute(String methodName, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        // The web view is later cast both to View and to IPoplayer, and mContext is used for
        // screen sizes; anything else falls through to error -3.
        if (mWebView.getContext() instanceof Activity && mWebView instanceof IPoplayer) {
            try {
                IPoplayer popLayerView = ((IPoplayer) mWebView);
                // Moving is switched on before any parameter is checked, so it stays on even when
                // a later check fails with -4 or -2.
                popLayerView.setMovePoplayer(true);

                View view = ((View) mWebView);
                // The cast assumes the web view's parent is a FrameLayout; a ClassCastException is
                // caught and reported as -1.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                //1. gravity
                if (jsonObject.containsKey("gravity")) {
                    String gravity = jsonObject.getString("gravity");
                    // Tokens are joined with "|", so "RIGHT|BOTTOM" becomes Gravity.RIGHT |
                    // Gravity.BOTTOM. Unknown tokens are ignored, and if none match, gravity ends
                    // up 0.
                    String[] splitG = gravity.split("\\|");
                    int gr = 0;
                    for (int i = 0; i < splitG.length; i++) {
                        switch (splitG[i]) {
                            case "LEFT":
                                gr = gr | Gravity.LEFT;
                                break;
                            case "TOP":
                                gr = gr | Gravity.TOP;
                                break;
                            case "RIGHT":
                                gr = gr | Gravity.RIGHT;
                                break;
                            case "BOTTOM":
                                gr = gr | Gravity.BOTTOM;
                                break;
                            case "CENTER":
                                gr = gr | Gravity.CENTER;
                                break;
                        }
                    }
                    params.gravity = gr;
                }

                //2.width
                //TODO 现在的实现，重置过后，就没有办法高度自适应了；
                if (jsonObject.getString("width")!=null && jsonObject.getString("height")!=null){
                    if ("MATCH_PARENT".equals(jsonObject.getString("width"))) {
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        // Any value other than "MATCH_PARENT" is read as a dp integer, e.g. "100"
                        // becomes dip2px(100) px.
                        params.width = UiUtils.dip2px(jsonObject.getIntValue("width"));
                    }

                    //3.height
                    if ("MATCH_PARENT".equals(jsonObject.getString("height"))) {
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        params.height = UiUtils.dip2px(jsonObject.getIntValue("height"));
                    }
                } else {
                    jsCallBackContext.error("-4", "width,height参数不能为空", true);
                    return false;
                }

                //4.setMargin
                if (jsonObject.containsKey("left_margin")) {
                    params.leftMargin = UiUtils.dip2px(jsonObject.getIntValue("left_margin"));
                }
                if (jsonObject.containsKey("right_margin")) {
                    params.rightMargin = UiUtils.dip2px(jsonObject.getIntValue("right_margin"));
                }
                if (jsonObject.containsKey("top_margin")) {
                    params.topMargin = UiUtils.dip2px(jsonObject.getIntValue("top_margin"));
                }
                if (jsonObject.containsKey("bottom_margin")) {
                    params.bottomMargin = UiUtils.dip2px(jsonObject.getIntValue("bottom_margin"));
                }
                // Gravity, size and margins take effect together through this single
                // setLayoutParams call.
                view.setLayoutParams(params);

                if (jsonObject.containsKey("move_direction")) {
                    String showDirection = jsonObject.getString("move_direction"); //X,Y 表示水平方向移动，垂直方向移动；
                    // This is a letter search: "XY" enables both axes, "X" only horizontal, and a
                    // string with neither letter disables movement on both axes.
                    boolean isMoveDeltaX = showDirection.indexOf("X") >= 0;
                    popLayerView.setMoveX(isMoveDeltaX);
                    boolean isMoveDeltaY = showDirection.indexOf("Y") >= 0;
                    popLayerView.setMoveY(isMoveDeltaY);
                } else {
                    //默认是horizontalAndVertical
                    popLayerView.setMoveX(true);
                    popLayerView.setMoveY(true);
                }

                //5.move_area
                if (jsonObject.containsKey("move_area")) {
                    JSONArray areaJsonArray = jsonObject.getJSONArray("move_area");
                    // The array is read in top, right, bottom, left order, so it needs at least
                    // four entries; three or fewer gives -2.
                    if (areaJsonArray.size() <= 3) {
                        jsCallBackContext.error("-2", "moveArea 参数错误", true);
                        return false;
                    }
                    int screenWidth = (int) UiUtils.getScreenWidth(mContext);
                    int screenHeight = (int) UiUtils.getScreenHeight(mContext);
                    int addDp = StatusBarUtils.getStatusBarHeight(mContext);
                    // The status bar height is added so the bottom bound is measured from the full
                    // screen height.
                    screenHeight += addDp;
                    // The result is ordered left, top, right, bottom in px, with right and bottom
                    // taken as insets from the screen edges. For example, with a 1080 px wide
                    // screen and a right inset of 10 dp at density 3, right = 1080 - 30 = 1050.
                    int[] moveAreas = new int[]{
                            UiUtils.dip2px(areaJsonArray.getIntValue(3)),//left
                            UiUtils.dip2px(areaJsonArray.getIntValue(0)),//top
                            screenWidth-UiUtils.dip2px(areaJsonArray.getIntValue(1)),//right
                            screenHeight-UiUtils.dip2px(areaJsonArray.getIntValue(2))//bottom
                    };
                    popLayerView.setMoveArea(moveAreas);
                    PoplayerLogger.d("resize_poplayer", "moveArea: " + JSON.toJSONString(moveAreas));
                }
                jsCallBackContext.success();
                return true;

            } catch (Exception e) {
                // Any exception from the steps above, such as a bad cast, is sent back as -1 with
                // its message.
                jsCallBackContext.error("-1", e.getMessage(), true);
                return false;
            }
        }
        jsCallBackContext.error("-3", "只能在poplayer里调用", true);
        return false;
    }
}
