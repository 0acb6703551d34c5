// Stand-in for the ACCS manager types: only the request a caller hands to ACCSClient.sendData.
package com.taobao.accs;

public class ACCSManager {

    /**
     * One message to a service on the push connection.
     */
    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }
}
