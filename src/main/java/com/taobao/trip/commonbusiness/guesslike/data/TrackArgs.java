/*
 * Holds the tracking values for one list item and turns them into an spm string for exposure and
 * click reporting. The setters return the same instance, so calls can be chained. getSpm builds
 * the spm only when both the C and D parts are set. buildSpm takes the first two parts from the
 * explicit spm count or from the top activity's page spm count. setExposureTag and
 * uploadClickProps send the spm, the control name and the optional trackInfo and type to the
 * analytics trackers, and they log any failure instead of throwing.
 */
package com.taobao.trip.commonbusiness.guesslike.data;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.trip.common.app.track.TrackParams;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class TrackArgs {
    private static final String TAG = "TrackArgs";

    private String mCtrlName;
    /**
     * Default C part. The D part has no default, so getSpm yields null until setSpmDPoint is
     * called with a non-empty value.
     */
    private String mSpmCPoint = "cmv2i1"; //C位
    private String mSpmDPoint;
    private String mTrackInfo;
    private String mSpmCnt;
    private String mType;

    public TrackArgs setCtrlName(String ctrlName) {
        this.mCtrlName = ctrlName;
        return this;
    }

    public TrackArgs setSpmCPoint(String spmCPoint) {
        this.mSpmCPoint = spmCPoint;
        return this;
    }

    public TrackArgs setSpmDPoint(String spmDPoint) {
        this.mSpmDPoint = spmDPoint;
        return this;
    }

    public TrackArgs setTrackInfo(String trackInfo) {
        this.mTrackInfo = trackInfo;
        return this;
    }

    public TrackArgs setSpmCnt(String spmCnt) {
        this.mSpmCnt = spmCnt;
        return this;
    }

    public TrackArgs setType(String type) {
        this.mType = type;
        return this;
    }

    private String getSpm() {
        String spm = null;
        try {
            if (!TextUtils.isEmpty(mSpmCPoint) && !TextUtils.isEmpty(mSpmDPoint)) {
                spm = buildSpm(mSpmCPoint, mSpmDPoint);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        return spm;
    }

    public void setExposureTag(View exporsureView) {
        String spm = getSpm();
        if (!TextUtils.isEmpty(spm)) {
            try {
                Map<String, String> args = new HashMap<>(3);
                args.put("spm", spm);
                if (!TextUtils.isEmpty(mTrackInfo)) {
                    args.put("trackInfo", mTrackInfo);
                }
                if (!TextUtils.isEmpty(mType)) {
                    args.put("type", mType);
                }

                String ctrlName = mCtrlName;
                if (TextUtils.isEmpty(ctrlName)) {
                    ctrlName = "NULL";
                }
                // The D part is passed as the exposure's own id as well as inside the spm. A
                // missing control name is sent as the text NULL.
                UTAnalytics.getInstance().getDefaultTracker().setExposureTag(exporsureView, ctrlName, mSpmDPoint, args);
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
    }

    public void uploadClickProps(View targetView) {
        uploadClickProps(targetView, null);
    }

    /**
     * A non-null params map from the caller is filled with trackInfo and type in place, so the
     * caller sees those entries afterwards. A null map is replaced only when one of them is set;
     * otherwise null is sent.
     */
    public void uploadClickProps(View targetView, Map<String, String> params) {
        try {
            String spm = getSpm();
            if (!TextUtils.isEmpty(spm)) {
                String ctrlName = mCtrlName;
                if (TextUtils.isEmpty(ctrlName)) {
                    ctrlName = "NULL";
                }
                if (!TextUtils.isEmpty(mTrackInfo)) {
                    try {
                        if (params == null) {
                            params = new HashMap<>(2);
                        }
                        params.put("trackInfo", mTrackInfo);
                    } catch (Throwable e) {
                        UniApi.getLogger().w(TAG, e);
                    }
                }
                if (!TextUtils.isEmpty(mType)) {
                    if (params == null) {
                        params = new HashMap<>(1);
                    }
                    params.put("type", mType);
                }
                UniApi.getUserTracker().uploadClickProps(targetView, ctrlName, params, spm);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Keeps the first two dot-separated parts of the page spm count and replaces the last two with
     * the given C and D parts: "a.b.c.d" with C "x" and D "y" becomes "a.b.x.y". An empty count,
     * or one that does not split into exactly four parts, falls back to the tracker's own spm for
     * C and D.
     */
    private String buildSpm(String cPoint, String dPoint) {
        String spmCnt = mSpmCnt;
        if (TextUtils.isEmpty(spmCnt)) {
            try {
                Activity activity = RunningPageStack.getTopActivity();
                if (activity instanceof TrackParams) {
                    spmCnt = ((TrackParams) activity).getPageSpmCnt();
                }
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        String newSpm = null;
        try {
            if (!TextUtils.isEmpty(spmCnt)) {
                String[] spmCntArgs = spmCnt.split("\\.");
                StringBuilder spmBuilder = new StringBuilder();
                if (spmCntArgs != null && spmCntArgs.length == 4) {
                    newSpm = spmBuilder.append(spmCntArgs[0])
                            .append(".")
                            .append(spmCntArgs[1])
                            .append(".")
                            .append(cPoint)
                            .append(".")
                            .append(dPoint).toString();
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }

        if (TextUtils.isEmpty(newSpm)) {
            newSpm = UniApi.getUserTracker().getSpmWithSpmCD(cPoint, dPoint);
        }

        return newSpm;
    }
}
