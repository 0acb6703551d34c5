/*
 * Maps each HttpMethod ordinal to a case number: GET 1, POST 2, PATCH 3, while HEAD and PUT stay
 * 0.
 */
package mivevan.android.mtop;

public class MtopRequestConvert$2 {
    public static final int[] $SwitchMap$mivevan$android$mtop$HttpMethod = new int[HttpMethod.values().length];

    static {
        // A NoSuchFieldError for a constant absent at run time is ignored, leaving that entry 0.
        try {
            $SwitchMap$mivevan$android$mtop$HttpMethod[HttpMethod.GET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$mivevan$android$mtop$HttpMethod[HttpMethod.POST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$mivevan$android$mtop$HttpMethod[HttpMethod.PATCH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
