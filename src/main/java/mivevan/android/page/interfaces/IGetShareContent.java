package mivevan.android.page.interfaces;

import java9.util.concurrent.CompletableFuture;

/**
 * Implemented by a page that supplies its own share content (JSON) for a screenshot share.
 */
public interface IGetShareContent {

    CompletableFuture<String> getShareContent();
}
