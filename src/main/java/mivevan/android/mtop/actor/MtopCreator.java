/*
 * Builds a configured MtopBusiness for an mtop request before it is sent. It picks the ttid, fixes
 * 3 retries and a 20-second socket timeout, and adds project and login headers to the caller's
 * headers. It then chooses HTTPS or HTTP from the current environment constant and sets the
 * request method from the HTTP type.
 */
package mivevan.android.mtop.actor;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class MtopCreator {

    static MtopBusiness createBusiness(Context context, MtopRequest request, FusionMessage fusionMessage
            , NetTaskMessage.HTTP_TYPE httpType, Map<String, String> headers,String customTtid) {
        Environment mEnv = UniApi.getEnvironment();

        String ttid = null;
        // A custom ttid wins only when it is non-empty; both null and "" fall back to the
        // environment's ttid.
        if(TextUtils.isEmpty(customTtid)){

            ttid = mEnv.getTtid();
        }else{
            ttid = customTtid;
        }
        UniApi.getLogger().d("mtop.MtopCreator", "use MtopBusiness");
        MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(null, context), request, ttid);

        mtopBusiness.retryTime(3);
        mtopBusiness.setSocketTimeoutMilliSecond(20000);

        // Copying into a fresh map keeps the caller's map untouched, while the keys added below
        // overwrite caller headers of the same name.
        HashMap<String, String> header = new HashMap<>();
        if (headers != null) {
            header.putAll(headers);
        }

        //mtop请求header标记
        String scmProjectId = mEnv.getConfig("projectId");
        if (!TextUtils.isEmpty(scmProjectId)) {
            header.put("tb_eagleeyex_scm_project", scmProjectId);
        }

        String uid = UniApi.getLogin().getUserId();

        String nick= UniApi.getLogin().getNick();

        // User id and nick headers are added only when non-empty, so a logged-out user sends
        // neither.
        if (!TextUtils.isEmpty(uid)) {
            header.put("zenvelix-uid", uid);
        }

        if (!TextUtils.isEmpty(nick)) {
            header.put("zenvelix-nick", nick);
        }

        mtopBusiness.headers(header);
        EnvConstant env = GetIt.getService(Environment.class).getEnvConstant();
        // PRECAST, RELEASE and SPEC use the secure protocol; every other environment constant uses
        // plain HTTP.
        if (env == EnvConstant.PRECAST || env == EnvConstant.RELEASE || env == EnvConstant.SPEC) {
            mtopBusiness.protocol(ProtocolEnum.HTTPSECURE);
        } else {
            mtopBusiness.protocol(ProtocolEnum.HTTP);
        }


        // A null type sets no method and leaves MtopBusiness's own default; any type outside the
        // three listed maps to POST.
        if (httpType != null) {
            switch (httpType) {
                case HTTP_TYPE_POST:
                    mtopBusiness.reqMethod(MethodEnum.POST);
                    break;
                case HTTP_TYPE_GET:
                    mtopBusiness.reqMethod(MethodEnum.GET);
                    break;
                case HTTP_TYPE_PATCH:
                    mtopBusiness.reqMethod(MethodEnum.PATCH);
                    break;
                default:
                    mtopBusiness.reqMethod(MethodEnum.POST);
                    break;
            }
        }
        return mtopBusiness;
    }
}
