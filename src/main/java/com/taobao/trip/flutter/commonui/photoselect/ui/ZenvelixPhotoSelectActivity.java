/*
 * Hosts ZenvelixPhotoSelectFragment in a BaseFragmentActivity and routes resume, activity results
 * and key presses to it. The paged-item hooks return no items, so the page comes only from
 * addFragment in onCreate, which passes on the activity's arguments.
 */
package com.taobao.trip.flutter.commonui.photoselect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.taobao.trip.flutter.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.page.BaseFragmentActivity;

public class ZenvelixPhotoSelectActivity extends BaseFragmentActivity{

    @Override
    public String getPageSpmCnt() {
        return "181.8947314.0.0";
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * The page is added into the layout's container by addFragment; the pager has no items.
     */
    @Override
    protected Fragment createItemFragment(int index) {
        return null;
    }

    @Override
    protected int getItemCount() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation fix and the decor view lookup run before super.onCreate, so they apply
        // before the base class sets up the page.
        UIHelper helper = new UIHelper(this);
        helper.fixOrientation();
        Window window = getWindow();
        if(window != null){
            // makes sure the decor view is installed before the content is set
            window.getDecorView();
        }

        super.onCreate(savedInstanceState);
        // The layout must provide fragment_container, which getContainerId returns for addFragment
        // to use.
        setContentView(R.layout.activity_photo_select);
        addFragment(ZenvelixPhotoSelectFragment.class, getArguments(),null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is also passed on explicitly to the current fragment, which must be a
        // ZenvelixPhotoSelectFragment.
        ZenvelixPhotoSelectFragment fragment = (ZenvelixPhotoSelectFragment)getCurrentFragment();
        // A null current fragment is skipped, so resume before any fragment is added is a no-op.
        if(fragment!=null) {
            fragment.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on only when the current page is a ZenvelixPhotoSelectFragment; any
        // other fragment gets them only through the base class.
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof ZenvelixPhotoSelectFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment reports the key as handled, true is returned and super.onKeyDown is
        // skipped; otherwise the default handling runs.
        boolean hide = false;
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof ZenvelixPhotoSelectFragment){
            hide =  ((ZenvelixPhotoSelectFragment) currentFragment).onKeyDown(keyCode,event);
        }
        if(!hide){
            return super.onKeyDown(keyCode,event);
        }
        return hide;
    }
}
