// Replacement for the network layer's finish event: the HTTP code (negative for a network error), its description and statistics.
package anetwork.channel.aidl;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;

import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

/**
 * Unlike the library's class, it does not implement Parcelable, so it cannot be written to a
 * Parcel across a binder.
 */
public class DefaultFinishEvent implements NetworkEvent.FinishEvent {
    public Request request;
    public RequestStatistic rs;

    private final int code;
    private final String desc;
    private final StatisticData statisticData = new StatisticData();

    public DefaultFinishEvent(int code) {
        this(code, null, null);
    }

    public DefaultFinishEvent(int code, String desc, Request request) {
        this.code = code;
        this.desc = desc != null ? desc : (code >= 0 ? "SUCCESS" : "ERROR");
        this.request = request;
        this.rs = request != null ? request.rs : new RequestStatistic();
    }

    @Override
    public int getHttpCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }

    @Override
    public String toString() {
        return "DefaultFinishEvent [code=" + code + ", desc=" + desc + "]";
    }
}
