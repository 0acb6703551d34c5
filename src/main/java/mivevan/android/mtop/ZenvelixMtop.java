package mivevan.android.mtop;

/**
 * Service type under which AutoService registers FusionZenvelixMtop.
 */
public interface ZenvelixMtop {
    <T> MtopCall<T> newCall(Request request);
}
