// Replacement for the mtop gateway client's statistics of one call: ret code, host, HTTP status and timings.
package mtopsdk.mtop.util;

import anetwork.channel.statist.StatisticData;

import mtopsdk.network.domain.NetworkStats;

public class MtopStatistics {
    public String retCode;
    public String domain;
    public int statusCode;
    public long netTotalTime;
    public long totalTime;

    private StatisticData netStat;
    private NetworkStats networkStats;

    public StatisticData getNetStat() {
        return netStat;
    }

    public void setNetStat(StatisticData netStat) {
        this.netStat = netStat;
    }

    public NetworkStats getNetworkStats() {
        return networkStats;
    }

    public void setNetworkStats(NetworkStats networkStats) {
        this.networkStats = networkStats;
    }
}
