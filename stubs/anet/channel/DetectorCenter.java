// Stand-in for the network library's network detectors (probes to remote hosts): nothing is probed.
package anet.channel;

public class DetectorCenter {
    public static void init() {
    }
}
