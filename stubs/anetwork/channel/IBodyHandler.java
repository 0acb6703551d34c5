// Replacement for the network layer's streamed request body: read until isCompleted() says the body is done.
package anetwork.channel;

public interface IBodyHandler {
    boolean isCompleted();

    int read(byte[] buffer);
}
