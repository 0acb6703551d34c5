/*
 * Location listener that passes each non-null location to the Mtop client as coordinates,
 * longitude first, as decimal strings from Double.toString. Failures and null locations are
 * ignored.
 */
package mivevan.android.location;

import android.content.Context;

import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.intf.Mtop;

class MtopCoordinatesUpdater implements LocationChangeListener{
final Context context;

/**
 * The InitLocationTask argument is not stored; only the context is kept, for Mtop.instance.
 */
MtopCoordinatesUpdater(InitLocationTask this$0, Context context) {
        this.context = context;
    }

@Override
public void onLocationChange(LocationVO location) {
        if(location!=null) {
            double ltitude = location.getLongtitude();
            double latitude = location.getLatitude();
            String longitude = Double.toString(ltitude);
            String latitudestr = Double.toString(latitude);

            UniApi.getLogger().d("InitLocationTask","longtitude="+longitude+",latitude"+latitudestr);
            // The instance is looked up with the environment's ttid each time a location arrives.
            Mtop mtopInstance = Mtop.instance(null, context, UniApi.getEnvironment().getTtid());
            mtopInstance.setCoordinates(longitude, latitudestr);
        }
    }

@Override
public void onLocationFailed(int errorCode, String errorInfo) {

    }
}
