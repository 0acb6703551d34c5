/*
 * Loads one image per call through Phenix and reports the outcome to an optional DownloadListener.
 * Each instance fixes a width, a height, a strategy config and an optional bizCode at
 * construction. download() uses these to choose the URL actually requested, rewriting it through
 * ImageStrategyDecider only for non-small sources with positive dimensions. The request is tagged
 * with bizCode when one is present. Phenix success and failure events are then mapped onto the
 * listener's bitmap, animated or failure callback, each of which receives both the original URL
 * and the decided URL.
 */
package com.taobao.alimama.io;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

/**
 * 图片加载Utils类，这里使用Phenix内部线程池和生命周期管理线程。
 */
public class ImageDownloader {



    /**
     * Every callback carries both the caller's URL and the URL actually requested, so a caller can
     * match a result to its request even when the decider rewrote it.
     */
    public interface DownloadListener{
        /**
         * onBitmapLoaded,图片下载成功后的回调
         * @param url download前传入的url
         * @param decidedUrl 实际下载的url，该url可能跟url相同，参考ImageStrategyDecider
         * @param bitmap 下载成功的图片
         */
        void onBitmapLoaded(String url,String decidedUrl,Bitmap bitmap);
        /**
         * onAnimatedLoaded,图片下载成功后回调（动图）
         * @param url download前传入的url
         * @param decidedUrl 实际下载的url，该url可能跟url相同，参考ImageStrategyDecider
         * @param animatedImageDrawable 下载成功的AnimatedImageDrawable
         */
        void onAnimatedLoaded(String url, String decidedUrl, AnimatedImageDrawable animatedImageDrawable);
        /**
         * 图片下载失败时的回调
         * @param url download前传入的url
         * @param decidedUrl 实际下载的url，该url可能跟url相同，参考ImageStrategyDecider
         * @param errorCode 失败时图片加载器返回的错误码
         * @param errorMsg 失败时图片加载器返回的错误信息
         */
        void onLoadFailed(String url, String decidedUrl, String errorCode, String errorMsg);
    }
    /**
     * Strategy inputs are set once in the constructor and reused by every download() call on this
     * instance; a width or height of zero or less turns URL rewriting off.
     */
    private ImageStrategyConfig strategyConfig;
    private int width;
    private int height;
    private String bizCode;

    /**
     * 构造函数
     * @param bizCode 业务标识，变量非必须
     * @param width 图片宽，详情参考ImageStrategyDecider
     * @param height 图片高,同上
     * @param strategyConfig decide使用的配置，详情参考ImageStrategyDecider
     */
    public ImageDownloader(@Nullable String bizCode,int width,int height,ImageStrategyConfig strategyConfig){
        this.bizCode = bizCode;
        this.width = width;
        this.height = height;
        this.strategyConfig = strategyConfig;
    }


    /**
     * download方法，使用Phenix内置线程池下载图片，传入DownloadListener接收结果
     * @param isSmallSource true表示这次的图尺寸相对较小，不需要压缩，则不会经过图片处理逻辑ImageStrategyDecider.a
     * @param sourceUrl 图片原始url
     * @param listener 结果回调，可为null
     */
    public void download(boolean isSmallSource, final String sourceUrl, final DownloadListener listener){
        // Declared final so the anonymous listeners below can capture it along with sourceUrl and
        // listener.
        final String decidedUrl;
        // Rewriting is skipped for small sources and whenever either dimension is not positive.
        // For example, width 300, height 0 and isSmallSource false still request sourceUrl
        // unchanged, and nothing is logged.
        if(isSmallSource || (width<=0 || height<=0)){
            decidedUrl = sourceUrl;
        }else {
            // The decider is called only in this branch, so decidedUrl can differ from sourceUrl
            // only here.
            decidedUrl = ImageStrategyDecider.a(sourceUrl,this.width,this.height,strategyConfig);

            TaoLog.Logd("AlimamaSdk", "Decide url: " + decidedUrl);
        }
        PhenixCreator creator = Phenix.h().a(decidedUrl);
        // An empty or null bizCode sends the request without the bundle_biz_code tag.
        if(!TextUtils.isEmpty(bizCode)){
            creator.a("bundle_biz_code",bizCode);
        }
        // A result is delivered only when the event's drawable is non-null and c() returns false;
        // otherwise this event reaches the listener through neither a success nor a failure
        // callback.
        creator.b(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        if(succPhenixEvent.a()!=null && !succPhenixEvent.c()){
                            BitmapDrawable bitmap = succPhenixEvent.a();
                            // A null listener is allowed: the request still runs, but its result
                            // is dropped.
                            if(listener!=null){
                                // AnimatedImageDrawable results go to onAnimatedLoaded as the
                                // drawable itself; every other BitmapDrawable is unwrapped with
                                // getBitmap() for onBitmapLoaded.
                                if(bitmap instanceof AnimatedImageDrawable) {
                                    listener.onAnimatedLoaded(sourceUrl,decidedUrl,(AnimatedImageDrawable) bitmap);
                                }else {
                                    listener.onBitmapLoaded(sourceUrl, decidedUrl, bitmap.getBitmap());
                                }
                            }
                        }
                        return true;
                    }
                }
        ).a(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    if(listener!=null){
                        // The failure code is turned into text with String.valueOf, so errorCode
                        // is always a String, while the message from c() is passed on unchanged.
                        listener.onLoadFailed(sourceUrl,decidedUrl,String.valueOf(failPhenixEvent.b()),failPhenixEvent.c());
                    }
                    return true;
                }
        }).d();
    }
}
