/*
 * Builds an Iterable of service instances. Providers registered in ServiceRegistry take
 * precedence, and only when there are none for the class does iteration fall back to
 * java.util.ServiceLoader with the stored class loader. The provider list is copied into an
 * unmodifiable view at construction, so a loader keeps the providers it started with.
 */
package mivevan.android.getit.internal;

import android.util.Log;

import mivevan.android.getit.ServiceProvider;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class GetItServiceLoader<T> implements Iterable<T> {
    private final List<ServiceProvider<T>> providers;
    private final Class<T> serviceClass;
    private final ClassLoader classLoader;

    private GetItServiceLoader(Class<T> svcClass, ClassLoader cl) {
        this.serviceClass = svcClass;
        this.classLoader = cl;
        this.providers = Collections.unmodifiableList(ServiceRegistry.getProviders(svcClass));
    }

    public static <T> GetItServiceLoader<T> load(Class<T> svcClass) {
        // Uses the calling thread's context class loader, whereas GetIt passes the main thread's
        // loader through loadWithClassLoader.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return new GetItServiceLoader(svcClass, cl);
    }

    public static <T> GetItServiceLoader<T> loadWithClassLoader(Class<T> svcClass, ClassLoader cl) {
        return new GetItServiceLoader(svcClass, cl);
    }

    public Iterator<T> iterator() {
        // The source is chosen on each call and the choice is logged, so the log shows whether
        // registry providers or the system loader supplied the service.
        if(!providers.isEmpty()) {
            Log.d("GetIt", "load "+serviceClass.getSimpleName()+" from GetItServiceLoader");
            return new LazyIterator(this.providers);
        } else {
            Log.d("GetIt", "load "+serviceClass.getSimpleName()+" from system ServiceLoader");
            return ServiceLoader.load(this.serviceClass , this.classLoader).iterator();
        }
    }

    /**
     * Calls provider.get only inside next, so an instance is built just for each element actually
     * pulled; GetIt pulls at most one.
     */
    private static class LazyIterator<T> implements Iterator<T> {
        final Iterator<ServiceProvider<T>> providerIterator;

        LazyIterator(List<ServiceProvider<T>> providers) {
            this.providerIterator = providers.iterator();
        }

        public boolean hasNext() {
            return providerIterator.hasNext();
        }

        public T next() {
            ServiceProvider<T> provider = providerIterator.next();
            return provider.get();
        }

        public void remove() {
            throw new UnsupportedOperationException("GetItServiceLoader$LazyIterator does not support remove");
        }
    }
}
