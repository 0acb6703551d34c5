/*
 * Runs as a sandboxed service that logs its own start and each bind request under the "sandbox"
 * tag and otherwise defers to SandboxedProcessService. Each lifecycle method first checks the
 * static $ipChange; when a patch is set, the call goes to its ipc$dispatch with the signature and
 * arguments, and none of the local code, logging included, runs. The static ipc$super lets patch
 * code still run the parent versions through the private super$ helpers.
 */
package com.taobao.uc.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.uc.sandboxExport.SandboxedProcessService;

public class SandboxedProcessService0 extends SandboxedProcessService {
    /**
     * Null means no patch; each method reads it once into a local so the check and the call use
     * the same value.
     */
    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.a(1487315884);
    }

    @Override
    public void onCreate() {
    	IpChange ipChange = $ipChange;
    	if (ipChange != null && ipChange instanceof IpChange) {
    		ipChange.ipc$dispatch("onCreate.()V", new Object[]{ this });
    		return;
    	}
        super.onCreate();

        // Logged after super.onCreate returns, so it appears only if parent setup did not throw.
        Log.i("sandbox", "use sandboxed process");
    }

    @Override
    public IBinder onBind(Intent intent) {
    	IpChange ipChange = $ipChange;
    	if (ipChange != null && ipChange instanceof IpChange) {
    		return (IBinder)ipChange.ipc$dispatch("onBind.(Landroid/content/Intent;)Landroid/os/IBinder;", new Object[]{ this, intent });
    	}

        // Calls toString on the intent, so a null intent throws before the parent's onBind runs.
        Log.i("sandbox", intent.toString());

        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
    	IpChange ipChange = $ipChange;
    	if (ipChange != null && ipChange instanceof IpChange) {
    		ipChange.ipc$dispatch("onDestroy.()V", new Object[]{ this });
    		return;
    	}
        super.onDestroy();
    }

    // Runs the super method an instant-reload patch asks for, picked by the hash of its signature.
    public static Object ipc$super(SandboxedProcessService0 service, String s, Object... os) {
        try {
            int hashCode = s.hashCode();
            if (hashCode != -1504501726) {
                if (hashCode != 51128253) {
                    // A signature whose hash matches none of the three branches ends here with
                    // InstantReloadException.
                    if (hashCode != 413640386) {
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                                s, Integer.valueOf(s.hashCode()), "com/taobao/uc/service/SandboxedProcessService0"));
                    }
                    service.super$onCreate();
                    return null;
                }
                return service.super$onBind((Intent) os[0]);
            }
            service.super$onDestroy();
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows the Throwable as is, without wrapping checked ones; it is declared as returning
     * RuntimeException only so callers can throw its result.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate() {
        super.onCreate();
    }

    private IBinder super$onBind(Intent intent) {
        return super.onBind(intent);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
