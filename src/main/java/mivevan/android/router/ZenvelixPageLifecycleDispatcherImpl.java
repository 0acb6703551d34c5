package mivevan.android.router;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;

@Singleton
@AutoService(ZenvelixPageLifecycleDispatcher.class)
public class ZenvelixPageLifecycleDispatcherImpl implements ZenvelixPageLifecycleDispatcher{

    @Override
    public void dispatchLifecycle(String eventName, ZenvelixPage page) {
        // The navigator is looked up on every call. If the registered navigator is not a
        // ZenvelixNavigatorImpl, the event is dropped without any error.
        ZenvelixNavigator navigator = GetIt.getService(ZenvelixNavigator.class);
        if (navigator instanceof ZenvelixNavigatorImpl) {
            ((ZenvelixNavigatorImpl) navigator).dispatchPageEvent(eventName, page);
        }
    }
}
