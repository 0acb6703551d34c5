/*
 * Registers five network actors through the Service annotation, each under its own name: the
 * synchronous task actor, an asynchronous Mtop actor, the file downloader and two signing actors.
 * init adds nothing beyond the parent's setup.
 */
package com.taobao.trip.common.network;

import android.content.Context;

import com.taobao.trip.common.api.FusionService;
import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;

/**
 * 注册网络相关Actor的服务
 */
@Service(actorList = {
    @Actor(name = "defaultNetTaskActor", value = DefaultNetTaskActor.class),
    @Actor(name = "defaultMTopAyncActor", value = DefaultMTopAyncActor.class),
    @Actor(name = "file_download", value = FileDownloadActor.class),
    @Actor(name = "mtop_ecode_sign", value = MtopEcodeSignActor.class),
    @Actor(name = "mtop_normal_sign", value = MtopNomalSignActor.class) })
public class HttpService extends FusionService {
    
    @Override
    public void init(Context context) {
        super.init(context);
    }

}
