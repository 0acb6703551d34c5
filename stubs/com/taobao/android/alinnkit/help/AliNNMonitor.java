// Stand-in for the on-device neural network kit's inference monitor: records are logged, since there is no
// performance upload service here.
package com.taobao.android.alinnkit.help;

public class AliNNMonitor {

    public static class InferenceRecords {
        public long inferenceCostTime;
        public long memoryIncSize;

        public void commit(String bizName, String modelId, String modelFiles, String errorCode, float successRate,
                float failRate, boolean passDevice) {
            KLog.d("AliNNMonitor", bizName + "/" + modelId + " code=" + errorCode + " cost=" + inferenceCostTime
                    + "ms memory=" + memoryIncSize);
        }
    }
}
