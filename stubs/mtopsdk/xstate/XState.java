// Stand-in for the mtop gateway client's device state store (feeds request signing): keeps only the context.
package mtopsdk.xstate;

import android.content.Context;

public class XState {
    private static volatile Context context;

    public static void d(Context c) {
        context = c;
    }
}
