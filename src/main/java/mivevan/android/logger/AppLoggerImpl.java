/*
 * Implements AppLogger on top of TLog. Each level method funnels into log, which picks the
 * matching TLog call. In the normal path the message first goes through formatMessage, which adds
 * a seq prefix built from the seqId fixed at construction and the parentLogId set later through
 * setParentLogId. The constructor is package-private, so outside code gets instances through
 * AppLoggerBuilder, which AutoService registers as an AppLogger.Builder.
 */
package mivevan.android.logger;

import com.google.auto.service.AutoService;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;

import mivevan.android.appcompat.utils.EnvironUtils;

public class AppLoggerImpl implements AppLogger {
    protected String tag = "";
    protected String seqId;
    protected String parentLogId;

    AppLoggerImpl(String tag, String logId) {
        this.tag = tag;
        this.seqId = logId;
    }

    @AutoService(AppLogger.Builder.class)
    public static class AppLoggerBuilder implements AppLogger.Builder {
        @Override
        public AppLogger create(String tag, String logId) {
            return new AppLoggerImpl(tag, logId);
        }
    }

    /**
     * Only level E forwards the Throwable; other levels ignore t. Any exception thrown while
     * formatting or logging, such as a format string that does not match args, is handled in one
     * of two ways. In debuggable builds it is rethrown so it surfaces at once. Otherwise it is
     * logged at error level with the raw msg, without prefix or formatting, so the entry is still
     * kept.
     */
    private void log(LogLevel level, String module, String msg, Throwable t, Object... args){
        try {
            switch (level){
                case V:
                    TLog.logv(tag, module, formatMessage(msg, args));
                    break;
                case D:
                    TLog.logd(tag, module, formatMessage(msg, args));
                    break;
                case I:
                    TLog.logi(tag, module, formatMessage(msg, args));
                    break;
                case W:
                    TLog.logw(tag, module, formatMessage(msg, args));
                    break;
                case E:
                    TLog.loge(tag, module, formatMessage(msg, args), t);
                    break;
                // Levels without their own case fall back to debug output.
                default:
                    TLog.logd(tag, module, formatMessage(msg, args));
            }
        }catch (Exception e){
            if(EnvironUtils.isDebuggable()){
                throw  e;
            }
            TLog.loge(tag, module, msg, e);
        }
    }

    @Override
    public void logError(String module, String msg, Throwable t, Object... args) {
        log(LogLevel.E, module, msg, t, args);
    }

    @Override
    public String getSeqId() {
        return seqId;
    }

    /**
     * Example: seqId "42", parentLogId "7", msg "user %s" and args {"bob"} give "[seq:42.7] user
     * bob". With a null parentLogId the result is "[seq:42] user bob". With a null seqId there is
     * no prefix at all, even when parentLogId is set.
     */
    protected String formatMessage(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();

        if(seqId != null && parentLogId != null){
            sb.append(String.format("[seq:%s.%s] ", seqId, parentLogId));
        } else if(seqId != null){
            sb.append(String.format("[seq:%s] ", seqId));
        }
        // With no args, msg is appended unchanged, so a literal % in it is not treated as a format
        // specifier.
        if(args != null && args.length > 0){
            sb.append(String.format(msg, args));
        }else{
            sb.append(msg);
        }
        return sb.toString();
    }

    @Override
    public void d(String module, String msg, Object... args) {
        log(LogLevel.D, module, msg, null, args);
    }

    @Override
    public void e(String module, String msg, Object... args) {
        // Logs at error level with no Throwable; use logError to attach one.
        log(LogLevel.E, module, msg, null, args);
    }

    @Override
    public void i(String module, String msg, Object... args) {
        log(LogLevel.I, module, msg, null, args);
    }

    @Override
    public void setParentLogId(String seq) {
        this.parentLogId = seq;
    }

    @Override
    public void v(String module, String msg, Object... args) {
        log(LogLevel.V, module, msg, null, args);
    }

    @Override
    public void w(String module, String msg, Object... args) {
        log(LogLevel.W, module, msg, null, args);
    }
}
