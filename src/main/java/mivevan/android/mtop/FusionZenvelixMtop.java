package mivevan.android.mtop;

import com.google.auto.service.AutoService;

/**
 * Registered through AutoService so ZenvelixMtop implementations can be found through ServiceLoader.
 */
@AutoService(ZenvelixMtop.class)
public class FusionZenvelixMtop implements ZenvelixMtop {
    @Override
    public <T> MtopCall<T> newCall(Request request) {
        // Each call gets its own FusionMtopCall, so finished state is never shared between calls.
        return new FusionMtopCall<>(request);
    }
}
