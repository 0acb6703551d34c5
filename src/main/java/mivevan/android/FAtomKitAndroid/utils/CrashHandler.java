/*
 * Installs itself as the default handler for uncaught exceptions, writes each crash's message and
 * stack trace chain to a timestamped file in the crashlog directory of the app cache, then passes
 * the exception on to the handler that was in place before. install keeps one instance across
 * calls and registers it again each time, so a later call restores it if another component has
 * replaced the default handler. Files older than seven days are removed before each new crash file
 * is written.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    /**
     * The handler that was the default at first install; uncaughtException forwards to it after
     * writing the log so the earlier crash handling still runs.
     */
    public Thread.UncaughtExceptionHandler previousHandler; // 系统默认的UncaughtException处理类 
    public static CrashHandler instance = null; // CrashHandler实例

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler)
    {
        this.previousHandler = previousHandler;
    }

    public static void install()
    {
        try
        {
            // The previous handler is captured only on the first call, so a second install cannot
            // chain the instance to itself and recurse forever.
            if (instance == null)
            {
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler=Thread.getDefaultUncaughtExceptionHandler();
                instance = new CrashHandler(defaultUncaughtExceptionHandler);
                Log.d("CrashHandler", "setDefaultUncaughtExceptionHandler success:"+defaultUncaughtExceptionHandler.getClass().getName());
            }
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        catch (Throwable throwable)
        {
            Log.d("CrashHandler", "setDefaultUncaughtExceptionHandler fail");
            throwable.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e)
    {
        StringBuilder sb = new StringBuilder(e.toString());
        appendStackTrace(sb, e);
        // The log is written before forwarding because the previous handler may end the process.
        writeCrashLog(sb);

        previousHandler.uncaughtException(t, e);
    }

    public void writeCrashLog(StringBuilder sb)
    {
        if (sb != null && !TextUtils.isEmpty(sb.toString()))
        {
            // StaticContext must already hold a context; the directory sits under the app cache,
            // which the system may clear.
            String docDir = StaticContext.getContext().getCacheDir().getPath();
            File crashlogFile = new File(docDir + "/crashlog/");

            // A plain file named crashlog would block creating the directory, so it is deleted
            // first.
            if (crashlogFile.isFile())
            {
                crashlogFile.delete();
                crashlogFile = new File(docDir + "/crashlog/");
            }
            if (!crashlogFile.exists())
            {
                crashlogFile.mkdir();
            }

            File[] subFiles = crashlogFile.listFiles();
            long currentTime = System.currentTimeMillis();
            if (subFiles != null && subFiles.length > 0)
            {
                for (File file : subFiles)
                {
                    // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so files last
                    // modified more than seven days ago are removed on each crash.
                    if (currentTime - file.lastModified() > 7 * 24 * 60 * 60 * 1000)
                    {
                        file.delete();
                    }
                }
            }

            // The file name carries milliseconds, so two crashes within the same second still get
            // distinct files.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日_HH:mm:ss_SSS", Locale.CHINA);
            String time = formatter.format(new Date(System.currentTimeMillis()));

            File logfile = new File(docDir + "/crashlog/" + time + ".crash");
            try
            {
                FileOutputStream outputStream = new FileOutputStream(logfile);
                outputStream.write(sb.toString().getBytes("utf-8"));
                outputStream.flush();
                outputStream.close();
            }
            catch (Throwable throwable)
            {
                // Write failures are only printed, so the crash still reaches the previous
                // handler.
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Appends one entry per frame in the form Class.method(File:line), then recurses into the
     * cause chain, adding a "Caused by:" separator before each cause.
     */
    private StringBuilder appendStackTrace(StringBuilder toAppend, Throwable e)
    {
        StackTraceElement[] stackTraceElements = e.getStackTrace();

        if (stackTraceElements != null && stackTraceElements.length > 0)
        {
            for (int i = 0; i < stackTraceElements.length; i++)
            {
                toAppend.append("\r\n\r\n");
                toAppend.append(stackTraceElements[i].getClassName());
                toAppend.append(".");
                toAppend.append(stackTraceElements[i].getMethodName());
                toAppend.append("(");
                // A non-positive line number means none is available (native frames use -2), so
                // the file name is left out as well.
                if (stackTraceElements[i].getLineNumber() > 0)
                {
                    toAppend.append(stackTraceElements[i].getFileName());
                    toAppend.append(":");
                    toAppend.append(stackTraceElements[i].getLineNumber());
                }
                else
                {
                    toAppend.append("Unknown Source");
                }
                toAppend.append(")");
            }
        }
        Throwable cause = e.getCause();
        if (cause != null)
        {
            // Add the stack trace for the next throwable down the chain
            toAppend.append("Caused by:");
            toAppend.append("\r\n\r\n");
            appendStackTrace(toAppend, cause);
        }
        return toAppend;
    }
}
