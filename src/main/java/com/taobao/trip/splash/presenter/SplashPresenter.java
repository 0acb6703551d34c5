/*
 * Presenter holding a splash view and item, with static accessors that the separate Runnable and
 * callback classes use to reach them. Its CountDownHandler counts down one second per message on
 * the Handler's thread and reports each tick and the end to a CountDownCallback.
 */
package com.taobao.trip.splash.presenter;

import android.os.Handler;
import android.os.Message;

import com.taobao.trip.splash.request.SplashItem;

public class SplashPresenter {
    private ISplashView view;
    private SplashItem item;       //将view和Model便为了成员变量

    public static SplashItem getItem(SplashPresenter presenter){
        return presenter.item;
    }

    public static ISplashView getView(SplashPresenter presenter){
        return presenter.view;
    }

    public static class CountDownHandler extends Handler{
        private int state = 0;
        private int totalSeconds;
        private int remainingSeconds;
        private CountDownCallback callback;
        private boolean callbackFinished;
        private final static int STATE_INIT = 0;
        private final static int STATE_FINISHED = 2;
        private final static int MSG_TICK = 0;

        @Override
        public void handleMessage(Message msg){
            if(this.state == STATE_FINISHED){
                this.removeMessages(MSG_TICK);
                return;
            }
            if(this.callback != null ){
                this.callback.onCountDownTick(remainingSeconds);
            }
            // Worked case: with remainingSeconds 3, messages report ticks 3, 2, 1 and 0, one
            // second apart. On the 0 message the countdown is cancelled and onCountDownFinish
            // runs. With a negative totalSeconds, 0 does not finish; the count drops to -1 and no
            // further message is sent.
            if(totalSeconds>=0 && remainingSeconds ==0){
                cancelCountDown();
                if(callback != null){
                    this.callback.onCountDownFinish();
                }
                return;
            }
            if(remainingSeconds < 0){
                cancelCountDown();
                if(!callbackFinished && callback != null){
                    this.callbackFinished = true;
                }
            }
            remainingSeconds--;
            if(remainingSeconds >= 0){
                sendEmptyMessageDelayed(MSG_TICK,1000);
            }
        }
        /**
         * Marks the countdown finished and drops queued ticks. Any tick still delivered afterwards
         * returns at the state check without calling back.
         */
        public void cancelCountDown(){
            this.state = STATE_FINISHED;
            this.removeMessages(CountDownHandler.MSG_TICK);
        }

        public static interface CountDownCallback{
            void onCountDownTick(int remainingSeconds);
            void onCountDownFinish();
        }
    }

}
