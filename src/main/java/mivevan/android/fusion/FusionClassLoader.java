/*
 * Singleton with only a private constructor, created lazily through Holder.
 */
package mivevan.android.fusion;

public class FusionClassLoader {
    private FusionClassLoader() {

    }

    static class Holder {
        static FusionClassLoader instance = new FusionClassLoader();
    }

}
