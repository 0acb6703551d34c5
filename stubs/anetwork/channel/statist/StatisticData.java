// Replacement for the network layer's statistics of one request.
package anetwork.channel.statist;

import java.io.Serializable;

public class StatisticData implements Serializable {
    public String host;
    public String connectionType = "http";
    public boolean isSSL = false;
    public boolean isSpdy = false;
    public long tcpLinkDate;
    public long firstDataTime;
    public long serverRT;
    public long rtt;
    public long oneWayTime;
    public long totalSize;
}
