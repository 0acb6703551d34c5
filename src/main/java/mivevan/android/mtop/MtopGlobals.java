package mivevan.android.mtop;

/**
 * Process-wide mtop hooks.
 */
public class MtopGlobals {

    /**
     * Supplies headers added to every mtop request.
     */
    public interface GlobalHeaderProvider {
    }
}
