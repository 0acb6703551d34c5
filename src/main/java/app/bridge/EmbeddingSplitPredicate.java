/*
 * Predicate whose target is either a Set or a SplitRule. It forwards the tested object, cast to
 * Activity, Intent or WindowMetrics, together with that target to the matching EmbeddingAdapter
 * static method.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowMetrics;

import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.embedding.SplitRule;

import java.util.Set;
import java.util.function.Predicate;

// 按 kind 分派到 EmbeddingAdapter 的 Activity、Intent 或 WindowMetrics 判定方法
public final class EmbeddingSplitPredicate implements Predicate {

    public final int kind;
    public final Object target;

    /**
     * With a Set target, kind 0 tests Activities and kind 1 tests Intents.
     */
    public EmbeddingSplitPredicate(Set target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A SplitRule target always gets kind 2, so test takes the WindowMetrics branch.
     */
    public EmbeddingSplitPredicate(SplitRule target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 0:
                return EmbeddingAdapter.a((Set) target, (Activity) obj);
            case 1:
                return EmbeddingAdapter.e((Set) target, (Intent) obj);
            default:
                return EmbeddingAdapter.b((SplitRule) target, (WindowMetrics) obj);
        }
    }
}
