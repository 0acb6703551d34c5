// Replacement for the network layer's interceptor list: every request goes through these in order before it is sent.
package anetwork.channel.interceptor;

import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorManager {
    private static final CopyOnWriteArrayList<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.addIfAbsent(interceptor);
        }
    }

    public static void removeInterceptor(Interceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public static boolean contains(Interceptor interceptor) {
        return interceptors.contains(interceptor);
    }

    public static int getSize() {
        return interceptors.size();
    }

    public static Interceptor getInterceptor(int index) {
        return interceptors.get(index);
    }
}
