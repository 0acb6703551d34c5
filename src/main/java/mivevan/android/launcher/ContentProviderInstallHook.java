/*
 * Defers installation of a fixed set of content providers until it is asked for. At attach time it
 * reaches the running ActivityThread by reflection and moves each provider whose class name is in
 * hmsProviderNames out of the bound application's provider list. It keeps those providers together
 * with the framework's installContentProviders method, and a later installHmsProviders call
 * installs them and drops every reference. hookContentProviders must run before the framework
 * installs the bound providers, and installHmsProviders only does work after a hook run that found
 * a bound application.
 */
package mivevan.android.launcher;

import android.content.Context;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentProviderInstallHook {

    private static Object activityThread;
    private static Method installMethod;
    /**
     * Held providers; null until collectHmsProviders runs, and null again after a successful
     * install.
     */
    private static List<ProviderInfo> hmsProviders;
    /**
     * Compared by exact equality against ProviderInfo.name, so any other class name stays in the
     * normal list.
     */
    private static List<String> hmsProviderNames = Arrays.asList(
            "com.huawei.hms.aaid.InitProvider",
            "com.huawei.hms.support.api.push.PushProvider",
            "com.huawei.hms.update.provider.UpdateProvider",
            "com.huawei.hms.device.provider.CheckHmsProvider",
            "com.huawei.updatesdk.fileprovider.UpdateSdkFileProvider",
            "com.huawei.agconnect.core.provider.AGConnectInitializeProvider"
    );

    public static void hookContentProviders() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            activityThread = currentActivityThreadMethod.invoke(null);

            collectHmsProviders(activityThreadClass);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void collectHmsProviders(Class<?> activityThreadClass) throws Exception {
        Field mBoundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
        mBoundApplicationField.setAccessible(true);
        Object mBoundApplication = mBoundApplicationField.get(activityThread);

        // With no bound application nothing is split and installMethod stays null, so
        // installHmsProviders later does nothing.
        if (mBoundApplication != null) {
            Field providersField = mBoundApplication.getClass().getDeclaredField("providers");
            providersField.setAccessible(true);
            Object originalProviders = providersField.get(mBoundApplication);

            // 分离 HMS Providers
            hmsProviders = new ArrayList<>();
            List<ProviderInfo> filteredProviders = new ArrayList<>();

            // A provider value that is not a List, or is an empty list, still leaves the field set
            // to a new empty list.
            if (originalProviders instanceof List && !((List) originalProviders).isEmpty()) {
                List<ProviderInfo> originalList = (List<ProviderInfo>) originalProviders;
                for (ProviderInfo info : originalList) {
                    if (hmsProviderNames.contains(info.name)) {
                        hmsProviders.add(info);
                    } else {
                        filteredProviders.add(info);
                    }
                }
            }

            // 用过滤后的列表替换原 Providers，HMS Providers 推迟安装
            providersField.set(mBoundApplication, filteredProviders);

            installMethod = activityThreadClass.getDeclaredMethod("installContentProviders", Context.class, List.class);
            installMethod.setAccessible(true);
        }
    }

    public static void installHmsProviders(Context context) {
        try {
            if (installMethod != null && activityThread != null) {
                // An empty or missing list returns early without clearing the other references.
                if (hmsProviders == null || hmsProviders.isEmpty()) {
                    return;
                }

                // If invoke throws, the fields below stay set, so a later call can try the install
                // again.
                installMethod.invoke(activityThread, context, hmsProviders);

                // 安装完成后释放引用
                hmsProviders = null;
                installMethod = null;
                activityThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
