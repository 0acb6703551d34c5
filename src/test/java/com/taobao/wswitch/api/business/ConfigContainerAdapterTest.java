/*
 * Calls the adapter's init with groups while its config-center service is still null, then puts a
 * proxy service into the static field and lets the queued work run. AsyncTask work goes to a
 * paused executor, so nothing runs until the field is set. runAll executes the background steps
 * and idling the main looper runs whatever they posted. The proxy records the groups handed to the
 * service's init.
 */
package com.taobao.wswitch.api.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.wswitch.api.service.IConfigCenterService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The config-center adapter's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigContainerAdapterTest {

    @Test
    public void initBeforeTheLookupInitializesTheServiceWithItsGroupsOnceFound() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        final List<String> inited = new ArrayList<>();
        IConfigCenterService service = (IConfigCenterService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConfigCenterService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("init")) {
                        // args[4] is the fifth parameter of the service's init, cast to String[]
                        // as the groups array passed at the adapter's init.
                        inited.addAll(Arrays.asList((String[]) args[4]));
                    }
                    return null;
                });
        ConfigContainerAdapter adapter = ConfigContainerAdapter.getInstance();
        adapter.init(RuntimeEnvironment.getApplication());
        adapter.init("key", "device", "1.0", true, new String[] {"group"});

        // the lookup finds the service
        Field field = ConfigContainerAdapter.class.getDeclaredField("configCenterService");
        field.setAccessible(true);
        // The null target works because the field is static. The field is set after both init
        // calls, so the adapter has already started with no service.
        field.set(null, service);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("group"), inited);
    }
}
