/*
 * Returns a new Matrix that, starting from identity, scales by sx horizontally and sy vertically.
 */
package app.bridge;

import android.graphics.Matrix;

public final class ScaleMatrixFactory {
    public static Matrix scaleMatrix(float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return matrix;
    }
}
