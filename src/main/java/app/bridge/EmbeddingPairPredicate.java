/*
 * Predicate for Pair elements that tests each one against a set fixed at construction, by calling
 * an EmbeddingAdapter static method with the adapter, the set and the pair.
 */
package app.bridge;

import android.util.Pair;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

// 按 kind 分派到 EmbeddingAdapter 的两个 Pair 判定方法
public final class EmbeddingPairPredicate implements Predicate {

    public final int kind;
    public final EmbeddingAdapter adapter;
    public final Set pairs;

    public EmbeddingPairPredicate(EmbeddingAdapter adapter, Set pairs, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.pairs = pairs;
    }

    @Override
    public final boolean test(Object obj) {
        // Kind 0 goes to d and any other value goes to c; a non-Pair argument throws
        // ClassCastException.
        switch (kind) {
            case 0:
                return EmbeddingAdapter.d(adapter, pairs, (Pair) obj);
            default:
                return EmbeddingAdapter.c(adapter, pairs, (Pair) obj);
        }
    }
}
