/*
 * Stores a target plus three arguments when built and replays them in one call when run()
 * executes. Each of the five constructors fixes kind from 0 to 4 according to its parameter types.
 * run() relies on that pairing to cast the untyped fields back to exactly the types that
 * constructor accepted. Kinds 1 to 3 share the decider and request types and differ only in their
 * options and callback types, which is why the overload the caller hits determines which decider
 * method runs.
 */
package app.bridge;

import com.alibaba.alitrip.ffperformance.SafeResult;
import com.braletro.deploy.FBTemplateDecider;
import com.braletro.deploy.callback.FBTemplateDeciderCallbackFileFromPkg;
import com.braletro.deploy.callback.FBTemplateDeciderCallbackFileFromPredef;
import com.braletro.deploy.callback.FBTemplateDeciderCallbackTplFromPkg;
import com.braletro.deploy.model.FBDeployReq;
import com.braletro.deploy.model.FBPackUpdateOptions;
import com.braletro.deploy.model.FBSingleFileAcquireOptions;

import mivevan.android.Atom_Android.controls.capture.AtomCaptureControl;
import mivevan.android.Atom_Android.controls.capture.AtomNetworkInterceptor;

import java.util.concurrent.atomic.AtomicReference;

// Runnable that forwards its four stored values to one of several deferred calls, selected by kind.
public final class DeployRunnable implements Runnable {

    /**
     * Assigned only by the constructors, so it is always 0 to 4 and the default branch stands for
     * 4.
     */
    public final int kind;
    public final Object target;
    /**
     * The request, options and callback fields are untyped slots whose real types depend on kind,
     * and run() passes them on in that order.
     */
    public final Object request;
    public final Object options;
    public final Object callback;

    /**
     * Kind 0 passes the two strings and the untyped value, in this order, to SafeResult.error.
     */
    public DeployRunnable(SafeResult target, String request, String options, Object callback) {
        this.kind = 0;
        this.target = target;
        this.request = request;
        this.options = options;
        this.callback = callback;
    }

    /**
     * Kinds 1 and 3 take the same first three types, so only the callback's declared type selects
     * which decider method will run.
     */
    public DeployRunnable(FBTemplateDecider target, FBDeployReq request, FBPackUpdateOptions options, FBTemplateDeciderCallbackFileFromPkg callback) {
        this.kind = 1;
        this.target = target;
        this.request = request;
        this.options = options;
        this.callback = callback;
    }

    /**
     * Kind 2 is the only variant that takes single-file acquire options.
     */
    public DeployRunnable(FBTemplateDecider target, FBDeployReq request, FBSingleFileAcquireOptions options, FBTemplateDeciderCallbackFileFromPredef callback) {
        this.kind = 2;
        this.target = target;
        this.request = request;
        this.options = options;
        this.callback = callback;
    }

    public DeployRunnable(FBTemplateDecider target, FBDeployReq request, FBPackUpdateOptions options, FBTemplateDeciderCallbackTplFromPkg callback) {
        this.kind = 3;
        this.target = target;
        this.request = request;
        this.options = options;
        this.callback = callback;
    }

    /**
     * Kind 4 holds two AtomicReference objects and forwards both, unchanged, to judgeMock along
     * with the request info.
     */
    public DeployRunnable(AtomCaptureControl target, AtomNetworkInterceptor.RequestInfo request, AtomicReference options, AtomicReference callback) {
        this.kind = 4;
        this.target = target;
        this.request = request;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each branch casts to the types its constructor stored, and kind 4 is reached through
        // default.
        switch (kind) {
            case 0: {
                int resultState = SafeResult.c;
                ((SafeResult) target).error((String) request, (String) options, callback);
                return;
            }
            case 1: FBTemplateDecider.a((FBTemplateDecider) target, (FBDeployReq) request, (FBPackUpdateOptions) options, (FBTemplateDeciderCallbackFileFromPkg) callback); return;
            case 2: FBTemplateDecider.c((FBTemplateDecider) target, (FBDeployReq) request, (FBSingleFileAcquireOptions) options, (FBTemplateDeciderCallbackFileFromPredef) callback); return;
            case 3: FBTemplateDecider.b((FBTemplateDecider) target, (FBDeployReq) request, (FBPackUpdateOptions) options, (FBTemplateDeciderCallbackTplFromPkg) callback); return;
            default: AtomCaptureControl.judgeMock((AtomCaptureControl) target, (AtomNetworkInterceptor.RequestInfo) request, (AtomicReference) options, (AtomicReference) callback);
        }
    }
}
