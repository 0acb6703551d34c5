/*
 * Runs on-device text recognition on a cropped camera frame, sends the recognized text to a
 * Flutter parser, and reports the result to one registered listener. A caller registers with
 * start(), turns preview frames into bitmaps with getPreviewBitmap(), and calls ocr() when
 * canOcr() is true. ocr() sends a FusionMessage to "local_ocr_service". Its callback puts the
 * returned text list, the certificate type and the supported types into a map and passes it to
 * ocrRecognizedTexts(), which calls Flutter and then notifies the listener. The shared isOcring
 * flag makes ocr() refuse new frames until the current one is finished. A successful result also
 * clears the listener.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalOcrManager {
    //最短识别时间间隔
    final static Long OCR_INTERVAL = 0l;


    /**
     * Created eagerly, and every caller shares this one instance, so isOcring and listener are
     * global to the process.
     */
    static  LocalOcrManager mInstance = new LocalOcrManager();
    public static LocalOcrManager getInstance() {
        return mInstance;
    }

    /**
     * Set when ocr() accepts a frame and cleared on a null bitmap, on a dispatch failure, or after
     * the Flutter result has been handled.
     */
    boolean isOcring = false;
    OcrResultListener listener;
    public interface OcrResultListener{
        void localOcrSuccess(Bitmap pic, String text);
        void localOcrTips(String tips);
    }


    /**
     * Applies the same guard that ocr() checks itself, so callers can skip building a bitmap for a
     * frame that would be ignored.
     */
    public boolean canOcr(){
        return !isOcring && listener != null;
    }

    /**
     * Treats data as an NV21 frame at the camera's current preview size, encodes the whole frame
     * as JPEG at quality 90 and decodes it through CameraHelper. Any Throwable along the way gives
     * null.
     */
    public Bitmap getPreviewBitmap(byte[] data, Camera camera){
        try{
            //原始尺寸
            Camera.Size previewSize =  camera.getParameters().getPreviewSize();
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int width = previewSize.width;
            int height = previewSize.height;

            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[]bbb = out.toByteArray();
            return CameraHelper.Bytes2Bitmap(bbb);
        }catch (Throwable e){

        }
        return null;
    }
     /**
      * Returns silently while busy or when no listener is registered. certType and
      * supportCertTypes are not read here and go to Flutter unchanged.
      */
     public void ocr(final Bitmap cutedBitmap , String certType,String supportCertTypes){


        if(isOcring || listener == null){
            return;
        }
        isOcring = true;
        // Clears the flag again so that a null frame does not block the next attempt.
        if(cutedBitmap == null){
                isOcring = false;
                return;
        }


        FusionMessage fusionMessage = new FusionMessage("local_ocr_service", "ocr");
        fusionMessage.setParam("cutedBitmap", cutedBitmap);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                isOcring = false;
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                ArrayList<String> list = new ArrayList<>();
                LocalOcrResult result = null;
                // A non-string response or a parse failure leaves the list empty, and Flutter is
                // still called with it; a response of {"texts":["A","B"]} gives the list [A, B].
                if(fusionMessage.getResponseData() instanceof String){
                    try {
                        result = JSON.parseObject((String)fusionMessage.getResponseData(), LocalOcrResult.class);
                    }catch (Throwable e){

                    }
                    if(result != null && result.texts != null) {
                        list.addAll(result.texts);
                    }
                }
                HashMap<String,Object> map = new HashMap<>();
                map.put("texts",list);
                map.put("type",certType);
                map.put("supportCertTypes",supportCertTypes);
                ocrRecognizedTexts(cutedBitmap,map);



            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
     }


     /**
      * The JSON shape expected from the local service; only the texts array is read.
      */
     static public class LocalOcrResult implements Serializable{
        public List<String> texts;
     }

     /**
      * Calls the Flutter method "ocrRecognizedTexts" in "fbuy" and reads a JSONObject result with
      * isSuccess, outputs and tipInfo.tip; any other result type counts as a failure with no tip.
      */
     void ocrRecognizedTexts(final Bitmap cutedBitmap , Map<String,Object> params){
         FlutterUtil.invokeWithCallback("fbuy","ocrRecognizedTexts",params, new OnFlutterResult.OnResult() {
             @Override
             public void onResult(Object o) {
                 boolean isSuccess = false;
                 String text = "";
                 String tips = "";
                  if(o instanceof JSONObject){
                      try {
                          isSuccess = ((JSONObject)o).getBoolean("isSuccess");
                          if(isSuccess){
                              // A string output is passed through as it is; any other value is
                              // serialized, so a map output reaches the listener as JSON text.
                              Object object = ((JSONObject)o).get("outputs");
                              if(object instanceof String){
                                  text = (String)object;
                              }else{
                                  text = JSON.toJSONString(object);
                              }
                          }


                      }catch (Throwable throwable){
                          // Reached, for example, when isSuccess is missing: getBoolean then
                          // returns null, and unboxing it throws.
                          isSuccess = false;
                          text = "";
                      }
                        // The tip is read whatever the outcome, but it is shown only when
                        // recognition failed.
                        if(((JSONObject)o).get("tipInfo") instanceof JSONObject){
                            if(!TextUtils.isEmpty(((JSONObject)o).getJSONObject("tipInfo").getString("tip"))){
                                tips = ((JSONObject)o).getJSONObject("tipInfo").getString("tip");
                            }
                        }

                  }

                 if(listener != null){
                     if(isSuccess){

                         listener.localOcrSuccess(cutedBitmap,text);
                         // Clearing the listener makes canOcr() false, so no more frames are
                         // recognized until start() is called again.
                         listener = null;
                     }else{
                         // A failure with an empty tip is silent, and the caller just keeps
                         // sending frames.
                         if(!TextUtils.isEmpty(tips)){
                             listener.localOcrTips(tips);
                         }

                     }
                 }

                 // Reset after every outcome, even when the listener was cleared by stop() while
                 // the request was pending.
                 isOcring = false;
             }
         });
     }

    public void start(OcrResultListener listener){
        this.listener = listener;
    }
    public void stop(){
       // A recognition already in flight still finishes, but its result is dropped because the
       // listener is null.
       listener = null;
    }

}
