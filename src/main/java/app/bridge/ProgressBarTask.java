/*
 * Runnable that hands the stored ContentLoadingProgressBar to one static method of that class: d
 * for kind 0, a for kind 1, c for kind 2, b for any other value. The choice is fixed at
 * construction, so each run repeats the same call.
 */
package app.bridge;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarTask implements Runnable {
    public final int kind;
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarTask(ContentLoadingProgressBar progressBar, int kind) {
        this.kind = kind;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ContentLoadingProgressBar.d(progressBar);
                break;
            case 1:
                ContentLoadingProgressBar.a(progressBar);
                break;
            case 2:
                ContentLoadingProgressBar.c(progressBar);
                break;
            default:
                ContentLoadingProgressBar.b(progressBar);
        }
    }
}
