package mivevan.android.poplayer;

import java.util.Map;

/**
 * A page that adds its own parameters to the pop layer request.
 */
public interface PoplayerExtraParams {

    Map<String, String> getPoplayerExtraParams();
}
