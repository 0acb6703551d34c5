// Replacement for the on-device neural network kit's base of networks: the business, model id and model files it
// runs for, and release.
package com.taobao.android.alinnkit.net;

public abstract class AliNNKitBaseNet {
    protected String mBizName;
    protected String mModelId;
    protected String mModelFiles;

    public abstract void release();
}
