/*
 * Adapts the ITitleBar calls onto one NavgationbarView, which holds all of the state. Each method
 * either reads or replaces a component in the bar's LEFT, MIDDLE, RIGHT or THIRD slot, or forwards
 * a styling or visibility call. Methods that target a slot take an align string ("left", "middle",
 * "right", "third") and ignore values they do not handle. For "left", a TitleBarLeftComponent
 * already in the slot keeps its place and only its back part is swapped. Popup menu items are
 * built from JSON objects with "title" and "icon" keys and report back to the caller's listener by
 * position.
 */
package mivevan.android.unicorn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.components.IZenvelixTextComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.widget.TitleBarLeftComponent;

import java.util.ArrayList;

public class TitleBarImpl implements ITitleBar {

    /**
     * The wrapped bar, assigned by the constructor and used by every method here; the class holds
     * no other state.
     */
    protected NavgationbarView mHeaderView;

    public TitleBarImpl(NavgationbarView headerView) {
        this.mHeaderView = headerView;
    }

    /**
     * Adds one item to what the bar already shows; its click always reports index 0 to the
     * listener.
     */
    @Override
    public void addPopupMenuItem(JSONObject item, final OnPopupMenuClickListener listener) {
        String navBarIcon = item.getString("icon");
        String navBarTitle = item.getString("title");
        NavigationPopupItem menuItem = new NavigationPopupItem(navBarTitle, navBarIcon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(0);
                    }
                });
        mHeaderView.addNavigationItem(menuItem);
    }

    /**
     * Builds the whole list first and then hands it over in one addNavigationItemList call. Null
     * entries are skipped, but the index still counts them, so the listener gets the array
     * position: for [a, null, b], tapping b reports 2. A null or empty array still calls
     * addNavigationItemList, with an empty list.
     */
    @Override
    public void addPopupMenuItems(JSONArray menuItemArray, final OnPopupMenuClickListener listener) {
        ArrayList<NavigationPopupItem> popupList = new ArrayList<>();
        if (menuItemArray != null && menuItemArray.size() > 0) {
            for (int i = 0; i < menuItemArray.size(); i++) {
                JSONObject menuItemJsonObj = menuItemArray.getJSONObject(i);
                if (menuItemJsonObj != null) {
                    String navBarTitle = menuItemJsonObj.getString("title");
                    String navBarIcon = menuItemJsonObj.getString("icon");
                    // The anonymous listener needs a final copy; the changing loop variable cannot
                    // be captured.
                    final int index = i;
                    NavigationPopupItem menuItem = new NavigationPopupItem(navBarTitle, navBarIcon,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onClick(index);
                                }
                            });
                    popupList.add(menuItem);
                }
            }
        }
        mHeaderView.addNavigationItemList(popupList);
    }

    @Override
    public int geTitleBarHeight() {
        return mHeaderView.getNavationBarHeight();
    }

    @Override
    public Context getContext() {
        return mHeaderView.getContext();
    }

    /**
     * Not an ITitleBar override; it gives callers the wrapped view for calls this adapter does not
     * forward.
     */
    public NavgationbarView getNavgationbarView() {
        return mHeaderView;
    }

    @Override
    public CharSequence getSubTitleText() {
        // Returns null when the middle slot holds no IZenvelixTitleComponent, for example after
        // removeItem("middle").
        INavBarComponent titleComponent = mHeaderView.getComponent(NavgationbarView.ComponentType.MIDDLE);
        if (titleComponent instanceof IZenvelixTitleComponent) {
            IZenvelixTitleComponent zenvelixTitleComponent = (IZenvelixTitleComponent) titleComponent;
            return zenvelixTitleComponent.getSubTitleText();
        }
        return null;
    }

    /**
     * Uses the same MIDDLE-slot lookup as getSubTitleText, so it is also null when that slot holds
     * no title component.
     */
    @Override
    public CharSequence getTitleText() {
        INavBarComponent titleComponent = mHeaderView.getComponent(NavgationbarView.ComponentType.MIDDLE);
        if (titleComponent instanceof IZenvelixTitleComponent) {
            IZenvelixTitleComponent zenvelixTitleComponent = (IZenvelixTitleComponent) titleComponent;
            return zenvelixTitleComponent.getTitleText();
        }
        return null;
    }

    @Override
    public void hidePopupMenuIcon() {
        mHeaderView.setHideNavigationView();
    }

    /**
     * The literal is the receiver of each equals call, so a null or unknown align removes nothing.
     */
    @Override
    public void removeItem(String align) {
        if ("left".equals(align)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.LEFT);
        } else if ("middle".equals(align)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.MIDDLE);
        } else if ("right".equals(align)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.RIGHT);
        } else if ("third".equals(align)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.THIRD);
        }
    }

    /**
     * Only a TitleBarLeftComponent can restore its back button; any other left component is left
     * as it is.
     */
    @Override
    public void resetLeftBackIcon() {
        INavBarComponent component = mHeaderView.getComponent(NavgationbarView.ComponentType.LEFT);
        if (component instanceof TitleBarLeftComponent) {
            ((TitleBarLeftComponent) component).setBackBtn();
        }
    }

    @Override
    public void setBackgroundAlpha(float backgroundAlpha) {
        mHeaderView.setBackgroundAlpha(backgroundAlpha);
    }

    @Override
    public void setDividerColor(String color) {
        mHeaderView.setDividerColor(color);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        mHeaderView.setDividerVisibility(visibility);
    }

    /**
     * A new image component is created on every call, so the slot's previous component is replaced
     * rather than updated. For any align other than left, right or third, including "middle", the
     * bar is not changed.
     */
    @Override
    public void setImageBitmap(final String align, Bitmap bitmap, Bitmap clickBitmap) {
        IZenvelixImageComponent component = ComponentFactory.createImageComponent(mHeaderView.getContext());
        component.setImageBitmap(bitmap, clickBitmap);
        if ("left".equals(align)) { //需要更新back图标
            INavBarComponent leftComp = mHeaderView.getComponent(
                    NavgationbarView.ComponentType.LEFT);
            // An existing left container keeps its place and gets the image as its back part;
            // otherwise the image becomes the whole left component.
            if (leftComp instanceof TitleBarLeftComponent) {
                ((TitleBarLeftComponent) leftComp).setBackComponent(component);
            } else {
                mHeaderView.setLeftComponent(component);
            }
        } else if ("right".equals(align)) {
            mHeaderView.setRightComponent(component);
        } else if ("third".equals(align)) {
            mHeaderView.setThirdComponent(component);
        }

    }

    /**
     * Both image-title methods call setTitleComponent() on the bar and set the images on the
     * component it returns.
     */
    @Override
    public void setImageTitleBitmap(Bitmap imageTitleBitmap, Bitmap imageClickTitleBitmap) {
        mHeaderView.setTitleComponent().setImageTitleBitmap(imageTitleBitmap, imageClickTitleBitmap);
    }

    @Override
    public void setImageTitleUrl(String image, String clickImage) {
        mHeaderView.setTitleComponent().setImageTitleUrl(image, clickImage);
    }

    /**
     * Follows the same slot rules as setImageBitmap, but the image component loads from URLs
     * instead of bitmaps.
     */
    @Override
    public void setImageUrl(String align, String imgUrl, String clickImgUrl) {
        IZenvelixImageComponent component = ComponentFactory.createImageComponent(mHeaderView.getContext());
        component.setImageUrl(imgUrl, clickImgUrl);
        if ("left".equals(align)) { //需要更新back图标
            INavBarComponent backComp = mHeaderView.getComponent(
                    NavgationbarView.ComponentType.LEFT);
            if (backComp instanceof TitleBarLeftComponent) {
                ((TitleBarLeftComponent) backComp).setBackComponent(component);
            } else {
                mHeaderView.setLeftComponent(component);
            }
        } else if ("right".equals(align)) {
            mHeaderView.setRightComponent(component);
        } else if ("third".equals(align)) {
            mHeaderView.setThirdComponent(component);
        }

    }

    /**
     * The caller's listener is wrapped in an OnSingleClickListener before it is registered. Only
     * left, right and third get a listener; any other align drops it.
     */
    @Override
    public void setItemClickListener(String align, final View.OnClickListener l) {
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                l.onClick(v);
            }
        };
        if ("left".equals(align)) {
            mHeaderView.setLeftItemClickListener(listener);
        } else if ("right".equals(align)) {
            mHeaderView.setRightItemClickListener(listener);
        } else if ("third".equals(align)) {
            mHeaderView.setThirdItemClickListener(listener);
        }
    }

    /**
     * Showing the content also makes the whole bar visible when the bar was GONE, so the content
     * does not stay hidden inside it. A bar that is INVISIBLE is not changed here.
     */
    @Override
    public void setNavContentVisibility(int visibility) {
        mHeaderView.setNavContentVisibility(visibility);
        if (visibility == View.VISIBLE && mHeaderView.getVisibility() == View.GONE) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        mHeaderView.setSubTitle(subTitle);
    }

    /**
     * Picks the kind of component from the text. An exact match with the literal below becomes an
     * icon-font component that shows a string resource. Text that starts with "&#x" goes to an
     * icon-font component as it is. Any other text becomes a plain text component. The result is
     * then placed by the same slot rules as the image methods.
     */
    @Override
    public void setText(String align, String text) {
        INavBarComponent component;
        if (TextUtils.equals(text, "分享")) {
            component = ComponentFactory.createIconFontComponent(mHeaderView.getContext()).setText(
                    mHeaderView.getContext().getResources().getString(2131886952));
        } else if (text.startsWith("&#x")) {
            component = ComponentFactory.createIconFontComponent(mHeaderView.getContext()).setText(text);
        } else {
            Context context = mHeaderView.getContext();
            // Plain text components come from a builder looked up through GetIt on each call, not
            // from ComponentFactory.
            IZenvelixTextComponent.Builder textBuild = GetIt.getService(IZenvelixTextComponent.Builder.class);
            component = textBuild.build(context).setText(text);
        }
        if ("left".equals(align)) {
            INavBarComponent leftComp = mHeaderView.getComponent(
                    NavgationbarView.ComponentType.LEFT);
            if (leftComp instanceof TitleBarLeftComponent) {
                ((TitleBarLeftComponent) leftComp).setBackComponent(component);
            } else {
                mHeaderView.setLeftComponent(component);
            }
        } else if ("right".equals(align)) {
            mHeaderView.setRightComponent(component);
        } else if ("third".equals(align)) {
            mHeaderView.setThirdComponent(component);
        }
    }

    @Override
    public void setTitle(String title) {
        mHeaderView.setTitle(title);
    }

    @Override
    public void setTitleFontColor(int color) {
        mHeaderView.setTitleFontColor(color);
    }

    @Override
    public void setTitleFontSize(float titleFontSize) {
        mHeaderView.setTitleFontSize(titleFontSize);
    }

    @Override
    public void setVisibility(int visibility) {
        mHeaderView.setVisibility(visibility);
    }

    @Override
    public void showPopupMenuIcon() {
        mHeaderView.setShowNavigationView();
    }

    @Override
    public void setTitle(String title, String subtitle) {
        mHeaderView.setTitle(title, subtitle);
    }
}
