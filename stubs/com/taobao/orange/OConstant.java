// Replacement for the config center's constants: environments and update modes.
package com.taobao.orange;

public class OConstant {

    private OConstant() {
    }

    public enum ENV {
        ONLINE(0),
        PREPARE(1),
        TEST(2);

        private final int envMode;

        ENV(int envMode) {
            this.envMode = envMode;
        }

        public int getEnvMode() {
            return envMode;
        }
    }

    public enum UPDMODE {
        O_ALL
    }
}
