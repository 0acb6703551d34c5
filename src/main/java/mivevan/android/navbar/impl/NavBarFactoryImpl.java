/*
 * Supplies a navigation bar through the INavBarFactory service, registered for ServiceLoader
 * lookup by AutoService, and picks one of two implementations per call.
 */
package mivevan.android.navbar.impl;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarFactory;

@Singleton
@AutoService(INavBarFactory.class)
public class NavBarFactoryImpl implements INavBarFactory {


    @Override
    public INavBar createNavBar(Context context, boolean useNewUi, boolean bigTitleUI) {
        // A true useNewUi builds NavBarViewImpl, false builds NavBarGhostViewImpl; bigTitleUI
        // passes unchanged to either.
        return useNewUi ? NavBarViewImpl.create(context, bigTitleUI) : NavBarGhostViewImpl.create(context, bigTitleUI);
    }
}
