/*
 * Callback for CarListRes responses whose two handlers both do nothing, so every result is
 * dropped.
 */
package mivevan.android.mtop;

public class SampleCallback implements Callback<Sample.CarListRes> {
    @Override
    public void onSuccess(Response<Sample.CarListRes> response) {

    }

    @Override
    public void onFailure(Response<Sample.CarListRes> response) {

    }
}
