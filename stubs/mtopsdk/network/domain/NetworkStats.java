// Replacement for the mtop gateway client's network timing of one call.
package mtopsdk.network.domain;

public class NetworkStats {
    public long processTime;
    public long sendWaitTime;
    public long netTotalTime;
    public int resultCode;
}
