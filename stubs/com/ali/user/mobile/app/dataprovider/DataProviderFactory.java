// Stand-in for the account SDK's holder of the app settings provider and the application context.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static DataProvider dataProvider;
    private static Context applicationContext;

    public static void setDataProvider(Context context, DataProvider provider) {
        applicationContext = context;
        dataProvider = provider;
    }

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
