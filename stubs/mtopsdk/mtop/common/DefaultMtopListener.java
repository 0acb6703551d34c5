// Replacement for the mtop gateway client's base listener that also takes cache events.
package mtopsdk.mtop.common;

public class DefaultMtopListener extends DefaultMtopCallback implements MtopCallback.MtopCacheListener {
    @Override
    public void onCached(MtopCacheEvent event, Object context) {
    }
}
