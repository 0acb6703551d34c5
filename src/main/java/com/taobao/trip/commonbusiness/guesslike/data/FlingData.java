/*
 * Estimates how much of a fling's vertical speed is left when it is read. setVelocityY records a
 * starting speed and a timestamp. getVelocityY caps that speed and works out how long a
 * deceleration curve takes to reach zero; the curve is built from the scroll friction and a
 * density-based coefficient. It then returns the speed left on that curve after the elapsed time.
 */
package com.taobao.trip.commonbusiness.guesslike.data;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public class FlingData {

    private static final float INFLEXION = .35f;
    private float mFlingFriction = ViewConfiguration.getScrollFriction();
    private long markTime = System.currentTimeMillis();
    private int velocityY = 0;
    private float mPhysicalCoeff;
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    private static final int MAX_VELOCITY = 8500;

    public int getVelocityY() {

        int desVelocity = 0;
        if (velocityY != 0) {

            int velocity = Math.abs(velocityY) / velocityY;//1或-1,1向上，-1向下
            desVelocity = velocityY;

            if (Math.abs(velocityY) > MAX_VELOCITY) {
                desVelocity = velocity * MAX_VELOCITY; //控制指定的速度上限
            }

            long deltaT = AnimationUtils.currentAnimationTimeMillis() - markTime;

            float length = INFLEXION * Math.abs(desVelocity) / (mFlingFriction * mPhysicalCoeff);
            int time = (int) (Math.exp(Math.log(length) / (DECELERATION_RATE - 1.0)) * 1000);//求出开始减速到0需要的时间
            if (time - deltaT <= 0) {
                desVelocity = 0;
            } else {
                // At elapsed time zero this inverts the time formula and gives back the capped
                // speed, so the result starts at 0.75 of it: 1000 in reports about 750, which then
                // decays toward zero.
                desVelocity = (int) (Math.exp((DECELERATION_RATE - 1.0) * Math.log((time - deltaT) / 1000.0)) * (mFlingFriction * mPhysicalCoeff) / INFLEXION
                        * velocity * 0.75);
            }
            // Small leftover speeds are reported as a stopped fling.
            if (Math.abs(desVelocity) < 20) {
                desVelocity = 0;
            }
        }
        return desVelocity;
    }

    public FlingData(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        mPhysicalCoeff = ppi * 386.0878f * 0.84f;
    }

    public void setVelocityY(int pVelocityY) {
        this.velocityY = pVelocityY;
        markTime = AnimationUtils.currentAnimationTimeMillis();
    }
}
