// Replacement for the network layer's speed levels.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
