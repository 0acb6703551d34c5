// Stand-in for a FlyBird template-deploy request value (the template engine is not present).
package com.braletro.deploy.model;

public class FBDeployReq {
}
