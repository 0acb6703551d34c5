// Replacement for the network layer's request parameter (key and value).
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}
