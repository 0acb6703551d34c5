/*
 * Startup task that the service loader finds through AutoService, running after InitPreLoginWork
 * and InitZenvelixKVTask. It logs the current login state, marks login initialization done on
 * DynamicRouterTask and then asks it to request data.
 */
package com.taobao.trip.dynamicrouter.task

import android.content.Context
import androidx.annotation.Keep
import com.google.auto.service.AutoService
import mivevan.android.launchman.TaskInfo
import mivevan.android.launchman.inittask.InitTask
import mivevan.android.uniapi.UniApi

@Keep
@TaskInfo(
    name = "DynamicRouterDataRequestTask",
    require = ["InitPreLoginWork", "InitZenvelixKVTask"]
)
@AutoService(InitTask::class)
class DynamicRouterDataRequestTask : InitTask {

    override fun execute(context: Context?) {
        UniApi.c().w("DynamicRouterDataRequestTask", "execute")
        // Set before requestData, so the flag is already true when that request starts.
        DynamicRouterTask.isLoginInitDone.set(true)
        UniApi.c().w(
            "DynamicRouterDataRequestTask",
            "isLoginInitDone, now request data login info: ${UniApi.d().f()} userId:${UniApi.d().userId}"
        )
        DynamicRouterTask.requestData(null)
    }
}
