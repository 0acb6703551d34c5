// Stand-in for the file uploader's default environment: utdid and version from this app; signing,
// SSL tickets and decryption (security guard work) give nothing.
package com.brinoro.portal;

import android.content.Context;

import com.brinoro.export.UploaderEnvironment;
import com.ta.utdid2.device.UTDevice;

public class UploaderEnvironmentImpl2 extends UploaderEnvironment {

    private final Context context;
    private volatile int environment;

    public UploaderEnvironmentImpl2(Context context) {
        super(0);
        this.context = context;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    @Override
    public int getEnvironment() {
        return environment;
    }

    @Override
    public String getAppVersion() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null || version.isEmpty() ? "0" : version;
        } catch (Throwable t) {
            return "0";
        }
    }

    @Override
    public String getUtdid() {
        return UTDevice.a(context);
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public boolean enableFlowControl() {
        return false;
    }

    @Override
    public String signature(String input) {
        return null;
    }

    @Override
    public int putSslTicket(Context context, String host, byte[] ticket) {
        return -1;
    }

    @Override
    public byte[] getSslTicket(Context context, String host) {
        return null;
    }

    @Override
    public byte[] decrypt(Context context, String token, byte[] input) {
        return null;
    }
}
