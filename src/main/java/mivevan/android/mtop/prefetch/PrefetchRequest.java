package mivevan.android.mtop.prefetch;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A request whose response may be prefetched; its policy says where a prefetched result is kept.
 */
public interface PrefetchRequest extends IMTOPDataObject {
    PrefetchPolicy getPrefetchPolicy();
}
