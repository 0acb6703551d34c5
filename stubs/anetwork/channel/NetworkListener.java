// Replacement for the network layer's listener marker: asyncSend takes any of the NetworkCallBack listeners.
package anetwork.channel;

public interface NetworkListener {
}
