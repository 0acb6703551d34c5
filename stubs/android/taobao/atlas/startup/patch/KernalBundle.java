// Stand-in for the Atlas kernel bundle state: no kernel patch is ever installed here.
package android.taobao.atlas.startup.patch;

public class KernalBundle {
    public static boolean nativeLibPatched = false;
}
