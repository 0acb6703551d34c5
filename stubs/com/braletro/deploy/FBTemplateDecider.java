// Stand-in for the FlyBird template deployer (the template engine is not present): no template package is
// deployed, so requests are dropped and their callbacks never answer.
package com.braletro.deploy;

import com.braletro.deploy.callback.FBTemplateDeciderCallbackFileFromPkg;
import com.braletro.deploy.callback.FBTemplateDeciderCallbackFileFromPredef;
import com.braletro.deploy.callback.FBTemplateDeciderCallbackTplFromPkg;
import com.braletro.deploy.model.FBDeployReq;
import com.braletro.deploy.model.FBPackUpdateOptions;
import com.braletro.deploy.model.FBSingleFileAcquireOptions;

public class FBTemplateDecider {

    public static void a(FBTemplateDecider decider, FBDeployReq request, FBPackUpdateOptions options,
                         FBTemplateDeciderCallbackFileFromPkg callback) {
    }

    public static void b(FBTemplateDecider decider, FBDeployReq request, FBPackUpdateOptions options,
                         FBTemplateDeciderCallbackTplFromPkg callback) {
    }

    public static void c(FBTemplateDecider decider, FBDeployReq request, FBSingleFileAcquireOptions options,
                         FBTemplateDeciderCallbackFileFromPredef callback) {
    }
}
