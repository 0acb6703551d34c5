/*
 * Serializable value object describing a page by application name, page name, class name,
 * parameter string and a command array that defaults to a single init entry. The constructors
 * differ only in which fields they fill. The accessors read and write the fields directly unless
 * $ipChange is installed; in that case the call and its arguments, with this first, go to
 * ipc$dispatch instead.
 */
package com.taobao.trip.common.app;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class FusionPage implements Serializable {
    /**
     * Being static, this hook is shared by all instances and is never part of the serialized
     * state.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Fixed so that serialized pages stay readable across builds that keep compatible fields.
     */
    private static final long serialVersionUID = 4122048711699308920L;
    private String mAppName;
    private String mName;
    private String mClazz;
    /**
     * Held as one opaque string; nothing in this class parses it.
     */
    private String mParams;
    /**
     * The three-argument constructor keeps this default; the other two overwrite it with whatever
     * array they get, null included.
     */
    private String[] mCommand = {"init"};

    static {
        ReportUtil.a(291754030);
        ReportUtil.a(1028243835);
    }

    /**
     * Leaves mAppName null and mCommand at its default.
     */
    public FusionPage(String name, String clazz, String params) {
        this.mName = name;
        this.mClazz = clazz;
        this.mParams = params;
    }

    public FusionPage(String appName, String name, String clazz, String params, String[] command) {
        this.mAppName = appName;
        this.mName = name;
        this.mClazz = clazz;
        this.mParams = params;
        this.mCommand = command;
    }

    /**
     * Same as the five-argument form without an app name, so mAppName stays null.
     */
    public FusionPage(String name, String clazz, String params, String[] command) {
        this.mName = name;
        this.mClazz = clazz;
        this.mParams = params;
        this.mCommand = command;
    }

    public String getAppName() {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange?(String)change.ipc$dispatch("getAppName.()Ljava/lang/String;", new Object[]{this}):this.mAppName;
    }

    public void setAppName(String appName) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("setAppName.(Ljava/lang/String;)V", new Object[]{this, appName});
        } else {
            this.mAppName = appName;
        }
    }

    public String getName() {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange?(String)change.ipc$dispatch("getName.()Ljava/lang/String;", new Object[]{this}):this.mName;
    }

    public void setName(String name) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("setName.(Ljava/lang/String;)V", new Object[]{this, name});
        } else {
            this.mName = name;
        }
    }

    public String getClazz() {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange?(String)change.ipc$dispatch("getClazz.()Ljava/lang/String;", new Object[]{this}):this.mClazz;
    }

    public void setClazz(String clazz) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("setClazz.(Ljava/lang/String;)V", new Object[]{this, clazz});
        } else {
            this.mClazz = clazz;
        }
    }

    public String getParams() {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange?(String)change.ipc$dispatch("getParams.()Ljava/lang/String;", new Object[]{this}):this.mParams;
    }

    public void setParams(String params) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("setParams.(Ljava/lang/String;)V", new Object[]{this, params});
        } else {
            this.mParams = params;
        }
    }

    /**
     * Returns the stored array itself, so changing its elements changes this page's command.
     */
    public String[] getCommand() {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange?(String[])change.ipc$dispatch("getCommand.()[Ljava/lang/String;", new Object[]{this}):this.mCommand;
    }

    /**
     * Stores the caller's array without copying, so later edits to that array show through
     * getCommand.
     */
    public void setCommand(String[] command) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("setCommand.([Ljava/lang/String;)V", new Object[]{this, command});
        } else {
            this.mCommand = command;
        }
    }
}
