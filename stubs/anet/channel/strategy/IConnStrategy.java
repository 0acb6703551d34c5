// Replacement for the network library's connection strategy (an ip/port/protocol choice for a host).
package anet.channel.strategy;

public interface IConnStrategy {
    String getIp();

    int getPort();
}
