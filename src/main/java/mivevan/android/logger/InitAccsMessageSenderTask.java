/*
 * A startup task, registered through AutoService as an InitTask and listing InitAccsTask under
 * require. It creates a TLogMessage and passes it to the TLogInitializer singleton. Any exception
 * is printed and swallowed, so execute returns normally.
 */
package mivevan.android.logger;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.tao.log.TLogInitializer;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * Accs通道回传日志
 */
@TaskInfo(
        name = "InitAccsMessageSenderTask",
        require = {"InitAccsTask"}
)
@AutoService(InitTask.class)
public class InitAccsMessageSenderTask implements InitTask {

    @Override
    public void execute(Context context) {
        try{
            TLogMessage message = new TLogMessage();
            TLogInitializer.getInstance().A(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
