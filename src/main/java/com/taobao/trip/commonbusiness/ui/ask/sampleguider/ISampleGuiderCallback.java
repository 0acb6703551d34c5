/*
 * Reports which sample guide page was closed, continued or opened for experience.
 */
package com.taobao.trip.commonbusiness.ui.ask.sampleguider;

public interface ISampleGuiderCallback {
    void onSampleGuiderClose(int index);
    void onSampleGuiderContinue(int index);
    void onSampleGuiderExperience(int index, String resultPic, String url);
}
