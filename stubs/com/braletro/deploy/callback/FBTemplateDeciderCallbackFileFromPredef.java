// Stand-in for a FlyBird template-deploy callback (the template engine is not present).
package com.braletro.deploy.callback;

public interface FBTemplateDeciderCallbackFileFromPredef {
}
