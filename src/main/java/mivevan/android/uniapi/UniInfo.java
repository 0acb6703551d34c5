package mivevan.android.uniapi;

/**
 * Label and bucket of the uni (unified) build the app runs in, shown by the debug kit. While no
 * provider is registered with GetIt, UniApi hands out NONE, which reports itself unavailable.
 */
public interface UniInfo {

    UniInfo NONE = new UniInfo() {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getBucket() {
            return null;
        }
    };

    boolean isAvailable();

    String getLabel();

    String getBucket();
}
