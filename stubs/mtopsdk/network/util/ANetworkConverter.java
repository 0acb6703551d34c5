// Replacement for the mtop gateway client's header converter: a header map to the network layer's header list.
package mtopsdk.network.util;

import anetwork.channel.Header;
import anetwork.channel.entity.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ANetworkConverter {
    public static List<Header> a(Map<String, String> headers) {
        return c(headers);
    }

    public static List<Header> c(Map<String, String> headers) {
        List<Header> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    list.add(new BasicHeader(entry.getKey(), entry.getValue()));
                }
            }
        }
        return list;
    }
}
