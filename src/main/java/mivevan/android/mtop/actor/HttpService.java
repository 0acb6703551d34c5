/*
 * Registers four named actor classes through the @Service annotation and hands the Android context
 * to the parent FusionService. setContext first checks a static IpChange hook and routes the call
 * through it when set; ipc$super lets that hook reach the parent's setContext.
 */
package mivevan.android.mtop.actor;

import android.content.Context;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

@Service(
        actorList = {
                @Actor(name = "defaultMTopAyncActor", value = DefaultMTopAyncActor.class),
                @Actor(name = "file_download", value = FileDownloadActor.class),
                @Actor(name = "mtop_ecode_sign", value = MtopEcodeSignActor.class),
                @Actor(name = "mtop_normal_sign", value = MtopNomalSignActor.class)
        }
)
public class HttpService extends FusionService {

    // Static hook read by setContext; volatile so a value set on another thread is seen.
    public static  transient  volatile IpChange $ipChange;

    static {
        ReportUtil.a(719717305);
    }

    @Override
    public void setContext(Context context) {
       if($ipChange!=null&& $ipChange instanceof IpChange) {$ipChange.ipc$dispatch("a.(Landroid/content/Context;)V",new Object[]{this,context});return;}

        super.setContext(context);
    }

    public static Object ipc$super(HttpService service, String methodName, Object... args) {
        try {
            // Only the one accepted method-name hash is dispatched; any other name throws
            // InstantReloadException.
            if (methodName.hashCode() != -1642240928) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "mivevan/android/mtop/actor/HttpService"));
            }
            service.super$setContext((Context) args[0]);
            return null;
        } catch (Throwable undeclared$) {
            // The unchecked generic cast rethrows the caught throwable unchanged, checked or not.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // A static method cannot use super, so ipc$super calls the parent's setContext through this.
    private void super$setContext(Context context) {
        super.setContext(context);
    }

}
