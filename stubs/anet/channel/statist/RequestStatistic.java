// Replacement for the network library's per-request statistics: sizes and timing of one request.
package anet.channel.statist;

public class RequestStatistic {
    public volatile long sendDataSize;
    public volatile long recDataSize;
    public volatile long contentLength;
    public volatile long oneWayTime;
}
