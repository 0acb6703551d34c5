package mivevan.android.getit;

/**
 * Hands GetIt one instance of a service; GetItServiceLoader asks it only when iteration reaches it.
 */
public interface ServiceProvider<T> {

    T get();
}
