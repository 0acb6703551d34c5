// Replacement for the network layer's response: status, headers, body, and the error when the request failed.
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

public interface Response {
    int getStatusCode();

    String getDesc();

    Map<String, List<String>> getConnHeadFields();

    byte[] getBytedata();

    Throwable getError();

    StatisticData getStatisticData();
}
