/*
 * Static helpers that copy a BottomTabBarItem's titles, colors, icons, lottie paths and badge onto
 * a BottomTabBarTab. BottomTabBar.initialise calls refreshTabWithData once per tab, and it calls
 * the tab's own initialise last, so the tab is built from the values just set. setBadgePoint and
 * setMessageBadgePoint both take their shape from getBadgeDrawable. They choose margins, size and
 * text by point type, and hide their view when there is nothing to show.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.merchant.R;

public class BottomTabBarHelper {

    /**
     * Builds a filled rectangle with corners of the common_dimen_16 size, in pixels.
     */
    public static GradientDrawable getBadgeDrawable(BadgePointItem item,Context context){
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.common_dimen_16);
        if(item.getPointType() == BadgePointItem.PointType.TEXT){
            // text badges keep the bottom-left corner square
            shapeDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f});
        }else{
            shapeDrawable.setCornerRadius(cornerRadius);
        }
        shapeDrawable.setColor(item.getBackgroundColor(context));
        // Border width is passed through to GradientDrawable.setStroke, which takes pixels.
        shapeDrawable.setStroke(item.getBorderWidth(),item.getBorderColor(context));
        return shapeDrawable;
    }

    public static void refreshTabWithData(BottomTabBarItem item, BottomTabBarTab bottomTab) {
        // Does nothing unless both the tab and the item are present.
        if(null==bottomTab)return;
        if(null == item)return;
        Context context = bottomTab.getContext();
        bottomTab.setNormalLabel(item.getNormalTitle(context));
        bottomTab.setSelectedLabel(item.getSelectedTitle(context));
        bottomTab.setItemBackgroundColor(item.getmBackGroundColor(context));
        bottomTab.setSelectedColor(item.getSelectedColor(context));
        bottomTab.setNormalColor(item.getNormalColor(context));
        bottomTab.setSelectedIcon(item.getSelectedIcon(context));
        bottomTab.setSelectedTextBold(item.isSelectedTextBold());
        bottomTab.setNormalIcon(item.getNormalIcon(context));
        BottomTabBarHelper.setBadgePoint(item.getBadgePointItem(),bottomTab);
        // When the main badge shows, the message badge is made INVISIBLE, which hides it but keeps
        // its layout space. Otherwise the message badge's visibility is left untouched.
        if(bottomTab.getBadgePointView().getVisibility()==View.VISIBLE){
            bottomTab.getMessageBadgePointView().setVisibility(View.INVISIBLE);
        }
        setNetLottiePath(item,bottomTab);
        // The tab's own initialise runs after every setter above.
        bottomTab.initialise();
    }
    public static void setNetLottiePath(BottomTabBarItem item,BottomTabBarTab bottomTab){
        // The boolean picks the selected (true) or normal (false) lottie slot; both slots are
        // always set, whatever the item returns.
        bottomTab.setNetLottie(item.getSelectedLottie(),true,item.isAutoSelectLottiePlay());
        bottomTab.setNetLottie(item.getNormalLottie(),false,item.isAutoNormalLottiePlay());
    }


    /**
     * A non-null badge is first made visible and bound to the view. The switch then sets its
     * layout, or hides it again when the text is empty or the type is not handled; a null badge
     * just hides the view.
     */
    public static void setBadgePoint(BadgePointItem badgePointItem, BottomTabBarTab bottomTab) {
        if(null != badgePointItem){
            Context context = bottomTab.getContext();
            GradientDrawable shapeDrawable = getBadgeDrawable(badgePointItem,context);
            bottomTab.mBadgePointView.setBackground(shapeDrawable);
            badgePointItem.setView(bottomTab.mBadgePointView);
            bottomTab.mBadgePointView.setVisibility(View.VISIBLE);
            bottomTab.setBadgePointComponent(badgePointItem);
            switch (badgePointItem.getPointType()){
                case POINT:
                    bottomTab.setPointMargin(34,11,true);
                    bottomTab.setPointSize(9,9);
                    // A POINT badge is a fixed 9 by 9 dot, so any old text is cleared.
                    bottomTab.mBadgePointView.setText("");
                    break;
                case TEXT:
                    if(!TextUtils.isEmpty(badgePointItem.getText())){
                        // The margin depends on text length: "9" (1 character) gives 30,7,true,
                        // "NEW" (3) gives 26,7,true, and "HOT!!" (5) gives 0,7,false.
                        int len = badgePointItem.getText().length();
                        if(len<=1){
                            bottomTab.setPointMargin(30,7,true);
                        }else if(len<=3){
                            bottomTab.setPointMargin(26,7,true);
                        }else{
                            bottomTab.setPointMargin(0,7,false);
                        }
                        bottomTab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomTab.mBadgePointView.setTextColor(badgePointItem.getTextColor(context));
                        bottomTab.mBadgePointView.setText(badgePointItem.getText());
                    }else{
                        bottomTab.mBadgePointView.setVisibility(View.GONE);
                    }
                    break;
                case NUM:
                    // Unlike TEXT, a NUM badge uses one margin whatever its text length.
                    if(!TextUtils.isEmpty(badgePointItem.getText())){

                        bottomTab.setPointMargin(32,7,true);
                        bottomTab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomTab.mBadgePointView.setTextColor(badgePointItem.getTextColor(context));
                        bottomTab.mBadgePointView.setText(badgePointItem.getText());
                    }else{
                        bottomTab.mBadgePointView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    bottomTab.mBadgePointView.setVisibility(View.GONE);
                    break;
            }
        }else{
            bottomTab.mBadgePointView.setVisibility(View.GONE);
        }
    }
    /**
     * Styles mMessageBadgePointView the same way setBadgePoint styles the main badge. There is no
     * TEXT case, so a TEXT badge falls to default and is hidden.
     */
    public static void setMessageBadgePoint(BadgePointItem badgePointItem, BottomTabBarTab bottomTab) {
        if(null != badgePointItem){
            Context context = bottomTab.getContext();
            GradientDrawable shapeDrawable = getBadgeDrawable(badgePointItem,context);
            bottomTab.mMessageBadgePointView.setBackground(shapeDrawable);
            badgePointItem.setView(bottomTab.mMessageBadgePointView);
            bottomTab.mMessageBadgePointView.setVisibility(View.VISIBLE);
            bottomTab.setMessageBadgePointComponent(badgePointItem);
            switch (badgePointItem.getPointType()){
                case POINT:
                    bottomTab.setMessagePointMargin(34,11,true);
                    bottomTab.setMessagePointSize(9,9);
                    bottomTab.mMessageBadgePointView.setText("");
                    break;
                case NUM:
                    if(!TextUtils.isEmpty(badgePointItem.getText())){
                        bottomTab.setMessagePointMargin(32,7,true);
                        bottomTab.setMessagePointSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomTab.mMessageBadgePointView.setTextColor(badgePointItem.getTextColor(context));
                        bottomTab.mMessageBadgePointView.setText(badgePointItem.getText());
                    }else{
                        bottomTab.mMessageBadgePointView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    bottomTab.mMessageBadgePointView.setVisibility(View.GONE);
                    break;
            }
        }else{
            bottomTab.mMessageBadgePointView.setVisibility(View.GONE);
        }
    }
}
