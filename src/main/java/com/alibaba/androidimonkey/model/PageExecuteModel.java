/*
 * Records which page a step's execution reached, along with the run id and config id it belongs
 * to, whether it succeeded, and any error text. It reuses the page fields of PageBaseModel and
 * overrides setFromPage. Storing the page there also flags it as home when it equals the
 * "home_activity" config value. toString renders every field for logs. Each method defers to
 * $ipChange when one is set, and ipc$super always ends in an exception.
 */
package com.alibaba.androidimonkey.model;

import android.text.TextUtils;

import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 记录MStep执行过程中跳转了哪个page
 *
 */

public class PageExecuteModel extends PageBaseModel {
    /**
     * This static hides the base-class field of the same name. Methods declared here check this
     * one, while inherited accessors such as getFromPage still check PageBaseModel's.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * 本次执行的Mstep所属于的case
     */
    private String runId;
    /**
     * 执行的Mstep的mcid
     */
    private String configId;
    /**
     * 执行是否成功
     */
    private boolean success;
    private String error;
    /**
     * Only setFromPage sets this, and nothing ever clears it. Once one call matches the home page
     * it stays true, even if a later call passes another page.
     */
    private boolean isHome;

    static {
        ReportUtil.a(-1787708726);
    }

    public void setRunId(String runId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f.(Ljava/lang/String;)V", new Object[]{this, runId});
        } else {
            this.runId = runId;
        }
    }

    public void setConfigId(String configId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("g.(Ljava/lang/String;)V", new Object[]{this, configId});
        } else {
            this.configId = configId;
        }
    }

    @Override
    public void setFromPage(String fromPage) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // This writes currentPage, just as the base setter does, and it happens before the
            // home check, so the page is stored whether or not it is home.
            this.currentPage = fromPage;
            // The home config value is looked up on every call. Null or empty input is never
            // flagged as home.
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals(ConfigUtil.getConfig("home_activity"))) {
                this.isHome = true;
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, fromPage});
    }

    public void setSuccess(boolean success) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(success)});
        } else {
            this.success = success;
        }
    }

    public void setError(String error) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("h.(Ljava/lang/String;)V", new Object[]{this, error});
        } else {
            this.error = error;
        }
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // The result spans three lines, each joined by a newline, in the form ** current_page='A'
        // <<<<<<<  from_page='B', then run_id and config_id, then is_home, success and error. Null
        // fields print as null.
        return "** current_page='" + this.currentPage + "'  <<<<<<<  from_page='" + this.fromPage + "' \n, run_id='" + this.runId + "', config_id='" + this.configId + "'\n, is_home=" + this.isHome + ", success=" + this.success + ", error='" + this.error + "'}";
    }

    /**
     * 热修复运行时调用父类方法的入口，未找到对应方法时抛出异常
     */
    public static Object ipc$super(PageExecuteModel model, String methodName, Object... args) {
        try {
            // Every method name reaches the throw, so any super call routed here fails with an
            // InstantReloadException that names the method and its hash.
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/androidimonkey/model/PageExecuteModel"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * 不经声明地重新抛出任意异常
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged and the compiler
        // treats it as unchecked. The RuntimeException return type only lets callers write "throw
        // rethrow$(...)".
        throw (T) thrown;
    }
}
