/*
 * Runs one check per row that services() returns, with the runner passing each row to the
 * constructor and naming the run after the row's first column. The check reads the manifest entry
 * for the service class and requires its process name to equal the package name plus the row's
 * suffix. It then builds and creates the service through Robolectric and requires onBind to return
 * null.
 */
package com.taobao.uc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The web core's renderer services are declared in their own processes; bound here, where no renderer of the web
 * core runs, they give no binder.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class SandboxedProcessServiceTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> services() {
        // Each row is {service class, process suffix}. The suffix begins with a colon, so joining
        // it to the package name gives a private process name such as the package name followed by
        // ":sandboxed_process0".
        return Arrays.asList(new Object[][]{
                {SandboxedProcessService0.class, ":sandboxed_process0"},
                {SandboxedPrivilegedProcessService0.class, ":privileged_process0"},
        });
    }

    private final Class<? extends Service> service;
    private final String process;

    public SandboxedProcessServiceTest(Class<? extends Service> service, String process) {
        this.service = service;
        this.process = process;
    }

    @Test
    public void declaredInItsOwnProcessAndBindsToNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Flag 0 asks for no extra metadata. getServiceInfo throws NameNotFoundException when the
        // manifest does not declare the class, and the throws clause lets that fail the test.
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, service), 0);
        assertEquals(app.getPackageName() + process, info.processName);
        // create() runs onCreate before onBind is called, the same order the system follows when
        // it binds a service.
        Service created = Robolectric.buildService(service).create().get();
        assertNull(created.onBind(new android.content.Intent(app, service)));
    }
}
