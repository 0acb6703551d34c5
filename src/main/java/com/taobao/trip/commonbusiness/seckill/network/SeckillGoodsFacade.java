/*
 * Sends a goods query for one item id over the MTOP message bus and passes the parsed result to a
 * listener, while tying a progress dialog on the host fragment to the request's lifecycle.
 * queryGoods builds the request, attaches a callback bound to the fragment and dispatches it. The
 * callback's onStart shows the dialog, and onCancel, onFailed and onFinish each dismiss it.
 * Success and failure are also committed as AppMonitor alarms.
 */
package com.taobao.trip.commonbusiness.seckill.network;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class SeckillGoodsFacade {

    final String TAG="SeckillGoodsFacade";

    /**
     * Lazily created shared instance: getInstance builds it on the first call and returns that
     * same object afterwards.
     */
    static SeckillGoodsFacade seckillGoodsFacade;

    public static SeckillGoodsFacade getInstance() {
        if (seckillGoodsFacade == null) {
            seckillGoodsFacade = new SeckillGoodsFacade();
        }
        return seckillGoodsFacade;
    }

     /**
      * Returns right after dispatching; the result arrives later through the callback, and the
      * listener is called only from onFinish.
      */
     public void queryGoods(String itemId,final TripBaseFragment hostFragment,final SeckillGoodsListener seckillGoodsListener){
         UniApi.getLogger().d(TAG, "queryGoods");
         SeckillGoodsMtopQuery.Request requestData = new SeckillGoodsMtopQuery.Request();
         requestData.setItemID(itemId);

         // Pairs the request with the response class so the bus can parse the reply into
         // SeckillGoodsMtopQuery.Response, which onFinish casts back.
         MTopNetTaskMessage<SeckillGoodsMtopQuery.Request> mtopMessage = new MTopNetTaskMessage<SeckillGoodsMtopQuery.Request>(requestData,
                 SeckillGoodsMtopQuery.Response.class);


         mtopMessage.setFusionCallBack(new FusionCallBack(hostFragment){
             @Override
             public void onCancel() {
                 UniApi.getLogger().d(TAG, "onCancel");
                 hostFragment.dismissProgressDialog();
             }

             @Override
             public void onFailed(FusionMessage message) {
                 super.onFailed(message);
                 hostFragment.dismissProgressDialog();
                 UniApi.getLogger().d(TAG, "onFailed msg.getErrorCode()=" + message.getErrorCode() + " getErrorMsg()=" + message.getErrorMsg() + " getErrorDesp()=" + message.getErrorDesp());
                 hostFragment.toast(message.getErrorDesp(), Toast.LENGTH_SHORT);
                 // An exception from the monitoring call is logged as a warning so it does not
                 // escape the callback.
                 try{
                     AppMonitor.Alarm.commitFail("Page_Miao", "GetGoods", message.getErrorDesp(), message.getErrorMsg());
                 }catch (Exception e){
                     Log.w("StackTrace",e);
                 }
             }

             @Override
             public void onFinish(FusionMessage message) {
                 // The cast, the listener call and commitSuccess share one try block, with
                 // commitSuccess last, so a wrong response type or a throwing listener is logged
                 // and committed as a failed alarm instead of a success.
                 try{
                     super.onFinish(message);
                     hostFragment.dismissProgressDialog();
                     UniApi.getLogger().d(TAG, "onFinish");
                     SeckillGoodsMtopQuery.Response response = (SeckillGoodsMtopQuery.Response) message.getResponseData();
                     SeckillGoodsQueryResponseData data = response.getData();
                     seckillGoodsListener.callbackQueryResult(data);
                     AppMonitor.Alarm.commitSuccess("Page_Miao", "GetGoods");
                 }
                 catch (Exception e){
                     UniApi.getLogger().e(TAG, "MTOP返回异常，异常原因" + (e != null ? e.toString() : ""));
                     AppMonitor.Alarm.commitFail("Page_Miao", "GetGoods", e.getMessage(), "");
                 }
             }

             @Override
             public void onStart() {
                 UniApi.getLogger().d(TAG, "onStart");
                 hostFragment.showProgressDialog();
             }
         });

         UniApi.getLogger().d(TAG, "sendMessage");
         FusionBus.getInstance().dispatch(mtopMessage);
     }

}
